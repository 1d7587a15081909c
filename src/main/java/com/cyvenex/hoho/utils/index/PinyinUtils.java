/*
 * Turns Chinese names into uppercase pinyin and single index letters using pinyin4j, and builds
 * side-bar letter arrays for contact and group-member lists. toPinyin feeds getSortLetter, while
 * getContactIndex and getMemberIndex each reduce every name's first character through
 * getFirstSpell, deduplicate, drop non-letters, sort and append "#". The remaining public methods
 * only delegate to these.
 */
package com.cyvenex.hoho.utils.index;

import android.text.TextUtils;

import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PinyinUtils {

    /**
     * 获取汉字的全拼
     */
    public static String toPinyin(String hanzi) {
        // Trimming happens here only; getFirstSpell keeps leading spaces.
        char[] cha = hanzi.trim().toCharArray();
        // 汉语拼音格式输出类
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat hanYuPinOutputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        // 输出设置，大小写，音标方式
        hanYuPinOutputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        hanYuPinOutputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        hanYuPinOutputFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);

        String pinyinStr = "";
        try {
            for (char ch : cha) {
                // Only characters in U+4E00 to U+9FA5 are looked up; digits, Latin letters and
                // symbols pass through unchanged.
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    // 转换成拼音
                    String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, hanYuPinOutputFormat);
                    // For a character with several readings only the first is used; for example
                    // "张a" becomes "zhang" plus "a", returned as "ZHANGA".
                    if(pinyin != null)
                        pinyinStr += pinyin[0];
                    else
                        pinyinStr += Character.toString(ch);
                } else {
                    pinyinStr += Character.toString(ch);
                }
            }
        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            // On this exception the characters converted so far are still returned.
            Logger2.error("PinYinUtil", "getPingYin error = " + e);
        }
        return pinyinStr.toUpperCase();
    }

    /**
     * 获取汉字的首字母
     */
    public static String getFirstSpell(String hanzi){
        char[] chars = hanzi.toCharArray();
        String pinyin = "";
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        for (char ch : chars) {
            // Every char above 128 is looked up, not only Chinese ones; one with no reading adds
            // nothing, so "é" alone yields an empty string and then "#".
            if (ch > 128) {
                try {
                    String[] array = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
                    if (array != null && array.length != 0) {
                        pinyin += array[0].charAt(0);
                    }
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                    Logger2.error("PinYinUtil", "converterToFirstSpell error = " + e);
                }
            } else {
                pinyin += ch;
            }
        }
        // An empty or null-free empty input also ends here as "#".
        if(TextUtils.isEmpty(pinyin))
            pinyin = "#";
        return pinyin;
    }

    /**
     * 获取拼音的首字母
     */
    public static String getFirstLetter(String pinyin) {
        String c = "#";
        try {
            // An empty or null pinyin throws inside the try and leaves c as "#".
            final String pinyinChar = pinyin.substring(0,1);
            char firstChar = pinyinChar.charAt(0);
            if ((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')){
                c = pinyinChar.toUpperCase();
            }
        } catch (Exception e) {
        }

        return c;
    }

    public static String getSortLetter(String name) {
        final String pinyin = toPinyin(name);
        final String firstLetter = getFirstLetter(pinyin);
        String letters = "#";
        // The letter comes from the pinyin itself, so "李四" gives "L" and "1abc" gives "#".
        if (!(TextUtils.isEmpty(pinyin) || firstLetter.equals("#"))) {
            letters = pinyin.substring(0, 1).toUpperCase();
            if (TextUtils.isEmpty(letters)) {
                letters = "#";
            }
        }
        return letters;
    }

    /**
     * Deduplicates in place through a HashSet, so the list order is lost; callers sort afterwards.
     */
    private static List distinct(List list) {
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Example: names "李", "Bob" and "" give "L", "B" and "#"; "#" is removed as a non-letter,
     * sorting gives B, L, and the result is "BL#". An empty list yields just "#".
     */
    public char[] getContactIndex(List<Contact> mList) {
        List<String> indexList = new ArrayList();
        for (Contact c : mList) {
            if (c.getUIName() == null) {
                indexList.add("#");
            } else {
                if ("".equals(c.getUIName())) {
                    indexList.add("#");
                    continue;
                }
                // Only the first character is converted, so getFirstSpell returns at most one
                // letter, or "#".
                indexList.add(getFirstSpell(c.getUIName().toUpperCase().substring(0, 1)));
            }
        }
        indexList = distinct(indexList);
        for (int i = 0; i < indexList.size(); i++) {
            char first = indexList.get(i).charAt(0);
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                // pass
            } else {
                indexList.remove(i);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                i--;
            }
        }
        final StringBuilder stringBuilder = new StringBuilder();
        Collections.sort(indexList);
        for (int i = 0; i < indexList.size(); i++) {
            stringBuilder.append(indexList.get(i).toUpperCase());
        }
        // "#" is appended once at the end whether or not any name mapped to it.
        stringBuilder.append("#");
        return stringBuilder.toString().toCharArray();
    }

    /**
     * Same steps as getContactIndex, keyed on getName instead of getUIName.
     */
    public char[] getMemberIndex(List<LocalGroupMemberDTO> mList) {
        List<String> indexList = new ArrayList();
        for (LocalGroupMemberDTO c : mList) {
            if (c.getName() == null) {
                indexList.add("#");
            } else {
                if ("".equals(c.getName())) {
                    indexList.add("#");
                    continue;
                }
                indexList.add(getFirstSpell(c.getName().toUpperCase().substring(0, 1)));
            }
        }
        indexList = distinct(indexList);
        for (int i = 0; i < indexList.size(); i++) {
            char first = indexList.get(i).charAt(0);
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                // pass
            } else {
                indexList.remove(i);
                i--;
            }
        }
        final StringBuilder stringBuilder = new StringBuilder();
        Collections.sort(indexList);
        for (int i = 0; i < indexList.size(); i++) {
            stringBuilder.append(indexList.get(i).toUpperCase());
        }
        stringBuilder.append("#");
        return stringBuilder.toString().toCharArray();
    }

    /**
     * These wrappers add no logic: each returns exactly what toPinyin, getContactIndex or
     * getMemberIndex returns.
     */
    public static String getPinyin(String hanzi) {
        return toPinyin(hanzi);
    }

    public char[] getAlphaIndex(List<Contact> mList) {
        return getContactIndex(mList);
    }

    public char[] getIndexChars(List<Contact> mList) {
        return getContactIndex(mList);
    }

    public char[] getSections(List<Contact> mList) {
        return getContactIndex(mList);
    }

    public char[] getSideLetters(List<LocalGroupMemberDTO> mList) {
        return getMemberIndex(mList);
    }

}
