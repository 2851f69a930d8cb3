/*
 * Stand-in for the framework's application frame, which this project does not hold: a JFrame that
 * reads name=value arguments into commandLineArguments and shows a small splash window.
 */
package com.ralnoro.ibiomatics.framework.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class Application extends JFrame {
    /** The name=value arguments of the command line, by name. */
    protected Hashtable commandLineArguments = new Hashtable();
    protected SplashWindow splashWindow;

    public Application() {
        this(new String[0]);
    }

    public Application(String[] args) {
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                commandLineArguments.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        splashWindow = new SplashWindow();
    }

    /** Sets the title of the frame that holds the component; a component in no frame is left alone. */
    public static void setMainTitle(Component component, String title) {
        Window w = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
        if (w instanceof Frame) {
            ((Frame) w).setTitle(title);
        }
    }

    /** A small window with one line of text, shown while the application starts. */
    public static class SplashWindow extends JWindow {
        private final JLabel message = new JLabel(" ");

        SplashWindow() {
            message.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
            getContentPane().add(message, BorderLayout.CENTER);
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        }

        public void setMessage(String text) {
            message.setText(text);
            pack();
        }

        public void close() {
            dispose();
        }
    }
}
