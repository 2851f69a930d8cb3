/*
 * Stand-in for the framework's SAS utilities: the rule for a SAS name.
 */
package com.ralnoro.ibiomatics.utils;

public class SASutils {
    /** 1 to 32 letters, digits and underscores, not starting with a digit. */
    public static boolean isValidSASName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]{0,31}");
    }
}
