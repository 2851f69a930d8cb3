package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives the Swing interface from a test: runs code on the event thread, and finds and answers the
 * dialogs that the program opens, so that no test waits on a modal dialog.
 */
final class Ui {
    private Ui() {
    }

    interface Block {
        void run() throws Exception;
    }

    /** Runs the block on the event thread and waits for it. */
    static void edt(final Block block) throws Exception {
        get(new Callable<Object>() {
            public Object call() throws Exception {
                block.run();
                return null;
            }
        });
    }

    /** Computes a value on the event thread. */
    static <T> T get(final Callable<T> callable) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception ex) {
                    failure.set(ex);
                }
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Starts the block on the event thread without waiting: for actions that open a modal dialog. */
    static void later(final Block block) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    block.run();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /** Waits up to ten seconds for a showing dialog whose title starts with the given text. */
    static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = windows.length - 1; w >= 0; w--) {
                if (windows[w] instanceof JDialog && windows[w].isShowing()
                        && String.valueOf(((JDialog) windows[w]).getTitle()).startsWith(title)) {
                    return (JDialog) windows[w];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Clicks the button with the given text in the container. */
    static void press(final Container container, final String text) throws Exception {
        final AbstractButton button = find(container, AbstractButton.class, text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        later(new Block() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** The first component of the type in the container (with the text, for a button). */
    static <T> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                T found = find(children[i], type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the file chooser that the program opened, chooses the files in it and approves. */
    static void choose(final File... files) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                final JFileChooser chooser = windows[w].isShowing() ? find(windows[w], JFileChooser.class, null) : null;
                if (chooser != null) {
                    edt(() -> {
                        if (chooser.isMultiSelectionEnabled()) {
                            chooser.setSelectedFiles(files);
                        } else {
                            chooser.setSelectedFile(files[0]);
                        }
                        chooser.approveSelection();
                    });
                    closed(windows[w]);
                    flush();
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser");
    }

    /** Waits until the event thread has handled everything queued so far. */
    static void flush() throws Exception {
        edt(() -> { });
    }

    /** Every component of the type in the container, in order. */
    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                found.addAll(all(children[i], type));
            }
        }
        return found;
    }

    /** Closes the window with its close button, as the user does, and waits until it is gone. */
    static void closeWindow(final Window window) throws Exception {
        later(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        closed(window);
        flush();
    }

    /** Waits until the dialog is gone. */
    static void closed(Window dialog) throws Exception {
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (dialog.isShowing()) {
            throw new AssertionError("still open: " + dialog);
        }
    }

    /** Disposes every window, so that the next test starts with none. */
    static void disposeAll() throws Exception {
        edt(new Block() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    /** The editor's main frame once main has started it. */
    static SDFEditorAppLoader mainFrame() {
        Frame[] frames = Frame.getFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i] instanceof SDFEditorAppLoader && frames[i].isShowing()) {
                return (SDFEditorAppLoader) frames[i];
            }
        }
        throw new AssertionError("the editor is not showing");
    }
}
