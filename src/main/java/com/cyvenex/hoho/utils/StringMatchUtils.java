/*
 * Tests one string against several candidates, returning false for a null source, a null array or
 * an empty array.
 */
package com.cyvenex.hoho.utils;

public class StringMatchUtils {

    public static boolean anyEquals(String source,String ... target){
        if (source == null || target == null) return false;
        for (String t : target){
            if (source.equals(t)) return true;
        }
        return false;
    }

    public static boolean endsWithAny(String source, String ... target){
        if (source == null || target == null) return false;
        for (String t : target){
            // Null suffixes are skipped; an empty suffix matches any source, since endsWith("") is
            // true.
            if (t != null && source.endsWith(t)) return true;
        }
        return false;
    }

}
