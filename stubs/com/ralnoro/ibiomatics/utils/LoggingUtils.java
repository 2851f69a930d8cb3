/*
 * Stand-in for the framework's logging utilities: commons-logging writes through java.util.logging
 * here, so its configuration is read again.
 */
package com.ralnoro.ibiomatics.utils;

import java.util.logging.LogManager;

public class LoggingUtils {
    public static void reloadLoggingConfiguration() throws Exception {
        LogManager.getLogManager().readConfiguration();
    }
}
