// Stand-in for 7moor's RegexUtils (com.m7.imkfsdk.utils): text checks.
package com.m7.imkfsdk.utils;

public class RegexUtils {

    /** True when the text is one or more digits 0-9. */
    public static boolean checkDigit(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
