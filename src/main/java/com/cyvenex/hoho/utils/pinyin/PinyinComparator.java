package com.cyvenex.hoho.utils.pinyin;

/**
 * utils.index.PinyinComparator under the utils.pinyin name.
 */
public class PinyinComparator extends com.cyvenex.hoho.utils.index.PinyinComparator {
}
