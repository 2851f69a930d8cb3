/*
 * Stand-in for the framework's application factory, which creates the server side of an
 * application. Here the server runs in this JVM: createApplication instantiates the class by name.
 * The argument sessionTimeout=N (seconds) ends the session: a warning at N/2, the shutdown at N.
 */
package com.ralnoro.ibiomatics.framework.client;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class ApplicationFactory {
    private final List applications = new ArrayList();
    private final List listeners = new ArrayList();

    public ApplicationFactory(Map props) {
        Object timeout = props.get("sessionTimeout");
        final int total = timeout == null ? 0 : Integer.parseInt(timeout.toString().trim());
        if (total > 0) {
            final int left = total - total / 2;
            Timer warning = new Timer(total / 2 * 1000, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fire(false, new int[]{left, total});
                }
            });
            Timer shutdown = new Timer(total * 1000, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fire(true, new int[]{0, total});
                }
            });
            warning.setRepeats(false);
            shutdown.setRepeats(false);
            warning.start();
            shutdown.start();
        }
    }

    private void fire(boolean shutdown, int[] data) {
        ApplicationTimeoutShutdownEvent event = new ApplicationTimeoutShutdownEvent(this, data);
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ApplicationTimeoutShutdownListenerAdapter l = (ApplicationTimeoutShutdownListenerAdapter) all[i];
            if (shutdown) {
                l.timeoutShutdown(event);
            } else {
                l.timeoutShutdownWarning(event);
            }
        }
    }

    public Object createApplication(String className, String connectionID) throws Exception {
        Object application = Class.forName(className).newInstance();
        applications.add(application);
        return application;
    }

    public void releaseApplication(Object application, String className, String connectionID) {
        applications.remove(application);
    }

    public void addApplicationTimeoutShutdownListener(ApplicationTimeoutShutdownListenerAdapter listener) {
        listeners.add(listener);
    }

    /** Tells the user, without blocking, how many seconds of the session are left. */
    public void handleTimeoutWarning(Component parent, int secondsLeft, int totalSeconds) {
        JOptionPane pane = new JOptionPane("The session ends in " + secondsLeft + " seconds (session timeout: "
                + totalSeconds + " seconds). Save your work.", JOptionPane.WARNING_MESSAGE);
        JDialog dialog = pane.createDialog(parent, "Session timeout");
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
