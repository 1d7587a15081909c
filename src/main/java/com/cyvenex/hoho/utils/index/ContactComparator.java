/*
 * Orders Contact objects by their alpha index letter, with "@" before every other value and "#"
 * after every other value; all other values compare as plain strings.
 */
package com.cyvenex.hoho.utils.index;

import com.cyvenex.hoho.model.Contact;

import java.util.Comparator;

public class ContactComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareAlpha((Contact) o1, (Contact) o2);
    }

    /**
     * For example, "@" vs "B" gives -1, "B" vs "#" gives -1 and "#" vs "A" gives 1; a null alpha
     * throws NullPointerException.
     */
    public int compareAlpha(Contact contact1, Contact contact2) {
        if (contact1.alpha.equals(contact2.alpha)) {
            return 0;
        } else if (contact1.alpha.equals("@")
                || contact2.alpha.equals("#")) {
            return -1;
        } else if (contact1.alpha.equals("#")
                || contact2.alpha.equals("@")) {
            return 1;
        } else {
            return contact1.alpha.compareTo(contact2.alpha);
        }
    }
}
