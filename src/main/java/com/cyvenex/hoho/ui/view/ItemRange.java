package com.cyvenex.hoho.ui.view;

/**
 * A run of count item indexes starting at first, e.g. first 6 and count 3 holds 6, 7 and 8.
 */
public class ItemRange {

    private final int first;
    private final int count;

    public ItemRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public boolean contains(int index) {
        // The end is exclusive: first 6 and count 3 stop before 9; a count of 0 holds nothing.
        return index >= first && index < first + count;
    }
}
