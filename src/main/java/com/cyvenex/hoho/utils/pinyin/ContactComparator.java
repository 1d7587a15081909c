package com.cyvenex.hoho.utils.pinyin;

/**
 * utils.index.ContactComparator under the utils.pinyin name.
 */
public class ContactComparator extends com.cyvenex.hoho.utils.index.ContactComparator {
}
