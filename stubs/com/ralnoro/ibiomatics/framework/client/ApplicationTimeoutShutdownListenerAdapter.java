/*
 * Stand-in for the framework's session timeout listener: empty methods that a caller overrides.
 */
package com.ralnoro.ibiomatics.framework.client;

public class ApplicationTimeoutShutdownListenerAdapter {
    /** Half of the session time has passed. */
    public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent e) {
    }

    /** The session time is over. */
    public void timeoutShutdown(ApplicationTimeoutShutdownEvent e) {
    }
}
