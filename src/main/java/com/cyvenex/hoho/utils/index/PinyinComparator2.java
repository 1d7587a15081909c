/*
 * Sorts LocalGroupMemberDTO objects by alpha: "@" always first, "#" always last, and anything else
 * in String.compareTo order.
 */
package com.cyvenex.hoho.utils.index;

import com.cyvenex.hoho.model.LocalGroupMemberDTO;

import java.util.Comparator;

public class PinyinComparator2 implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareAlpha((LocalGroupMemberDTO)o1, (LocalGroupMemberDTO)o2);
    }

    /**
     * Equal letters give 0 before the special cases run, so two "#" members compare equal rather
     * than each claiming to be last.
     */
    public int compareAlpha(LocalGroupMemberDTO member1, LocalGroupMemberDTO member2) {
        if (member1.alpha.equals(member2.alpha)) {
            return 0;
        } else if (member1.alpha.equals("@")
                || member2.alpha.equals("#")) {
            return -1;
        } else if (member1.alpha.equals("#")
                || member2.alpha.equals("@")) {
            return 1;
        } else {
            return member1.alpha.compareTo(member2.alpha);
        }
    }
}
