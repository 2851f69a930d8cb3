/*
 * Stand-in for the framework's HTML utilities.
 */
package com.ralnoro.ibiomatics.utils;

public class HtmlUtils {
    /** Escapes &amp; &lt; &gt; and &quot;; spaces are left as they are. */
    public static String htmlEncodeWithoutSpace(String text) {
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }
}
