package com.cyvenex.hoho.utils.translate;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Translates a value using a lookup table.
 */
public class LookupTranslator extends CharSequenceTranslator {

    private final HashMap<String, String> lookupMap;
    private final HashSet<Character> prefixSet;
    private final int shortest;
    private final int longest;

    /**
     * Define the lookup table to be used in translation
     *
     * The key to the lookup table is converted to a java.lang.String so that
     * it supports hashCode and equals(Object) as the key of a HashMap.
     * 
     * @param lookup CharSequence[][] table of size [*][2]
     */
    public LookupTranslator(final CharSequence[]... lookup) {
        // Each row is {key, replacement}. A duplicate key keeps the last replacement.
        lookupMap = new HashMap<String, String>();
        prefixSet = new HashSet<Character>();
        int _shortest = Integer.MAX_VALUE;
        int _longest = 0;
        if (lookup != null) {
            for (final CharSequence[] seq : lookup) {
                this.lookupMap.put(seq[0].toString(), seq[1].toString());
                // The first characters give a quick reject before any substring is built.
                this.prefixSet.add(seq[0].charAt(0));
                final int sz = seq[0].length();
                if (sz < _shortest) {
                    _shortest = sz;
                }
                if (sz > _longest) {
                    _longest = sz;
                }
            }
        }
        // With no rows, shortest stays at Integer.MAX_VALUE, so translate never matches.
        shortest = _shortest;
        longest = _longest;
    }

    /** {@inheritDoc} */
    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        // Caps the match length at what is left of the input.
        int max = longest;
        if (index + longest > input.length()) {
            max = input.length() - index;
        }
        // descend so as to get a greedy algorithm
        if (prefixSet.contains(input.charAt(index))) {
            // Tries the longest lengths first. With keys "ab" and "abc", input "abcd" matches
            // "abc" and returns 3.
            for (int i = max; i >= shortest; i--) {
                final CharSequence subSeq = input.subSequence(index, index + i);
                final String result = lookupMap.get(subSeq.toString());
                if (result != null) {
                    out.write(result);
                    return i;
                }
            }
        }
        return 0;
    }
}
