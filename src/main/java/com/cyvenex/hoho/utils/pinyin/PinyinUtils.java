package com.cyvenex.hoho.utils.pinyin;

/**
 * utils.index.PinyinUtils under the utils.pinyin name.
 */
public class PinyinUtils extends com.cyvenex.hoho.utils.index.PinyinUtils {
}
