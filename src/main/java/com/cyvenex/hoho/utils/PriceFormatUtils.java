/*
 * Converts between integer cents and a yuan string with two decimal places, and from yuan back to
 * cents with rounding.
 */
package com.cyvenex.hoho.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceFormatUtils {

    public static String centsToYuanString(int cents) {
        DecimalFormat decimalFormat;
        String yuanString = "";
        if (cents < 0) {
            int absCents = Math.abs(cents);
            // Locale.ROOT fixes '.' as the decimal separator, which the Double.valueOf checks
            // below rely on. The "#.00" pattern writes no leading zero, so 5 cents gives ".05" and
            // "0" is inserted after the minus sign, giving "-0.05" for -5; -250 gives "-2.50".
            decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            yuanString = decimalFormat.format((double) absCents / 100.0);
            if (Double.valueOf(yuanString) < 1.0f && Double.valueOf(yuanString) > 0) {
                yuanString = "-" + "0" + yuanString;
            } else {
                yuanString = "-" + yuanString;
            }
        } else {
            decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            yuanString = decimalFormat.format((double) cents / 100.0);
            // For amounts above 0 and below one yuan the missing leading zero is added: 5 cents
            // becomes "0.05", while 250 cents is already "2.50".
            if (Double.valueOf(yuanString) < 1.0f && Double.valueOf(yuanString) > 0) {
                yuanString = "0" + yuanString;
            }
        }
        return yuanString;
    }

    /**
     * Multiplies by 100 and rounds to the nearest cent, so 12.3 gives 1230 even when the product
     * is slightly below it; Math.round's long result is cast to int.
     */
    public static int yuanToCents(double yuan) {
        return (int) Math.round(yuan * 100);
    }

}
