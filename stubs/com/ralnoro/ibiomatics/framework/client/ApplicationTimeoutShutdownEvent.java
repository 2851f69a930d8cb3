/*
 * Stand-in for the framework's session timeout event: its data is int[]{secondsLeft, totalSeconds}.
 */
package com.ralnoro.ibiomatics.framework.client;

import java.util.EventObject;

public class ApplicationTimeoutShutdownEvent extends EventObject {
    private final Object data;

    public ApplicationTimeoutShutdownEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
