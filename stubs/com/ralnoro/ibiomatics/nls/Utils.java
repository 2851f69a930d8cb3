/*
 * Stand-in for the framework's common strings (Warning, Browse, Up, ...), read from common.properties
 * beside this class.
 */
package com.ralnoro.ibiomatics.nls;

import java.util.ResourceBundle;

public class Utils {
    public static String getCommonStringResource(String key) {
        return ResourceBundle.getBundle("com.ralnoro.ibiomatics.nls.common").getString(key);
    }
}
