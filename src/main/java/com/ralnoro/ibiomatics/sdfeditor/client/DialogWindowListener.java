package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//
//  When the window is closing, dismiss the dialog if the panel agrees to close
//
class DialogWindowListener extends WindowAdapter {
    private final SDFEditorPanel panel;

    DialogWindowListener(SDFEditorPanel panel) {
        this.panel = panel;
    }

    /**
     * The close action gets a null event, so it must not read it.
     */
    public void windowClosing(WindowEvent e) {
        // Does it want to close?
        if (panel.close(false))
            // Yes, so dismiss the dialog
            panel.closeAction.actionPerformed(null);
    }
}
