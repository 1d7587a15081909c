package com.cyvenex.hoho.utils.translate;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Base of the text translators: translate(input, index, out) consumes code points at index and
 * writes their translation, returning how many it consumed (0 when it does not apply).
 */
public abstract class CharSequenceTranslator {

    /**
     * The return value counts code points, not chars, consumed at index.
     */
    public abstract int translate(CharSequence input, int index, Writer out) throws IOException;

    /** The whole input translated; code points no translator takes are copied. */
    public final String translate(CharSequence input) {
        if (input == null) {
            return null;
        }
        try {
            // Capacity twice the input, so translations that expand text seldom force a resize.
            StringWriter writer = new StringWriter(input.length() * 2);
            int pos = 0;
            while (pos < input.length()) {
                int consumed = translate(input, pos, writer);
                // An untranslated code point is copied whole, so a surrogate pair is never split.
                if (consumed == 0) {
                    int codePoint = Character.codePointAt(input, pos);
                    writer.write(Character.toChars(codePoint));
                    pos += Character.charCount(codePoint);
                } else {
                    // consumed counts code points, so each step moves pos by 1 or 2 chars;
                    // consuming an emoji and "a" moves it by 3.
                    for (int i = 0; i < consumed; i++) {
                        pos += Character.charCount(Character.codePointAt(input, pos));
                    }
                }
            }
            return writer.toString();
        } catch (IOException e) {
            // This method declares no checked exception; an IOException from a translator surfaces
            // as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
