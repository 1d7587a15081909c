package com.cyvenex.hoho.utils.translate;

import java.io.IOException;
import java.io.Writer;

/**
 * Executes a sequence of translators one after the other. Execution ends whenever
 * the first translator consumes code points from the input.
 */
public class AggregateTranslator extends CharSequenceTranslator {

    /**
     * Order matters: an earlier translator takes precedence over later ones at the same index.
     */
    private final CharSequenceTranslator[] translators;

    /**
     * Specify the translators to be used at creation time.
     *
     * @param translators CharSequenceTranslator array to aggregate
     */
    public AggregateTranslator(final CharSequenceTranslator... translators) {
        // Copied so that later changes to the caller's array do not affect this translator.
        this.translators = cloneArray(translators);
    }

    /**
     * <p>Clone an array of <Code>Object</Code>s generating the new array of same size with
     * references to the same objects.</p>
     *
     * <p>If <code>array</code> is <code>null</code>, return <code>null</code>.</p>
     *
     * @param array the array to clone
     * @return duplicate array with references to the same objects,
     *         this method returns <code>null</code> if <code>array</code> param is <code>null</code>
     */
    public static <T> T[] cloneArray(final T[] array) {
        if (array == null) {
            return null;
        }
        return array.clone();
    }

    /**
     * The first translator to consume code points from the input is the 'winner'.
     * Execution stops with the number of consumed code points being returned.
     * {@inheritDoc}
     */
    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        // A return of 0 means none of the translators matched at this index.
        for (final CharSequenceTranslator translator : translators) {
            final int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
