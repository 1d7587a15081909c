/*
 * Maps file extensions to code-language labels. Each constant's name is the upper-case extension
 * and its value is the label, found by name in getCodeType or by position in valueOf.
 */
package com.cyvenex.hoho.model.enums;

import android.text.TextUtils;

/**
 * 代码
 *
 */
public enum CodeType {
    TXT("txt"),
    MD("markdown"),
    C("c"),
    CS("c#"),
    CPP("C++"),
    OC("objective-C"),
    JAVA("java"),
    HTML("html"),
    PHP("php"),
    XML("xml"),
    PY("python"),
    ASP("ruby"),
    SWIFT("swift"),
    BAK("pascal"),
    JS("javascript"),
    CSS("css"),
    SQL("SQL"),
    GO("Go"),
    VB("vb"),
    PAS("delphi"),
    PL("perl"),
    PS("powershell"),
    AIR("actionScript"),
    FSX("F#"),
    CSV("txt");


    private final String value;

    CodeType(String val) {
        value = val;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the constant at that declaration position, so reordering constants changes results;
     * 0 gives TXT, and any value outside 0 to 24 throws.
     */
    public static CodeType valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException(" enum CodeType Invalid ordinal");
        }
        return values()[ordinal];
    }

    /**
     * Upper-cases the extension and compares it with each constant name, e.g. "cpp" becomes "CPP"
     * and yields "C++"; a null or unmatched extension returns null.
     */
    public static String getCodeType(String extension) {
        String code = null;
        if (null != extension) {
            extension = extension.toUpperCase();
            CodeType[] codeTypes = values();
            for (CodeType codeType : codeTypes) {
                if (TextUtils.equals(codeType.name(), extension)) {
                    code = codeType.getValue();
                    break;
                }
            }
        }

        return code;
    }
}
