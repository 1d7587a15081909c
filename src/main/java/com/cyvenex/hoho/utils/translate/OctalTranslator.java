/*
 * Decodes one octal escape at index: a backslash followed by one to three octal digits is written
 * as a single char, and the count of consumed characters is returned, or 0 when no escape starts
 * there.
 */
package com.cyvenex.hoho.utils.translate;

import java.io.IOException;
import java.io.Writer;

public class OctalTranslator extends CharSequenceTranslator {
    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        final int remaining = (input.length() - index - 1); // how many characters left, ignoring the first \
        final StringBuilder builder = new StringBuilder();

        if(input.charAt(index) == '\\' && remaining > 0 && isOctal(input.charAt(index+1))) {
            int next = index + 1;
            int next2 = index + 2;
            int next3 = index + 3;

            builder.append(input.charAt(next));

            if(remaining > 1 && isOctal(input.charAt(next2))) {
                builder.append(input.charAt(next2));

                // A third digit is taken only when the first is 0 to 3, keeping the value at most
                // 0377 (255): "\101" writes 'A' and returns 4, while "\477" reads only "47",
                // writes 39 and returns 3.
                if(remaining > 2 && isZeroToThree(input.charAt(next)) && isOctal(input.charAt(next3))) {
                    builder.append(input.charAt(next3));
                }
            }

            out.write(Integer.parseInt(builder.toString(), 8));
            // The leading backslash plus the digits read, so "\7" returns 2.
            return 1 + builder.length();
        }
        return 0;
    }

    private boolean isOctal(final char next) {
        return next >= '0' && next <= '7';
    }

    private boolean isZeroToThree(final char next) {
        return next >= '0' && next <= '3';
    }
}
