/*
 * Stand-in for the framework's resource bundle base: a subclass reads the properties bundle
 * "resources" in its own package (src/main/resources); a missing key throws
 * MissingResourceException.
 */
package com.ralnoro.ibiomatics.nls;

import java.util.Locale;
import java.util.ResourceBundle;

public class RBBase {
    private ResourceBundle resources;

    private String bundleName() {
        String name = getClass().getName();
        return name.substring(0, name.lastIndexOf('.') + 1) + "resources";
    }

    protected ResourceBundle _getResources() {
        if (resources == null) {
            resources = ResourceBundle.getBundle(bundleName(), Locale.getDefault(), getClass().getClassLoader());
        }
        return resources;
    }

    protected String _getStringResource(String key) {
        return _getResources().getString(key);
    }

    protected String _getStringResource(String key, Locale locale) {
        return ResourceBundle.getBundle(bundleName(), locale, getClass().getClassLoader()).getString(key);
    }
}
