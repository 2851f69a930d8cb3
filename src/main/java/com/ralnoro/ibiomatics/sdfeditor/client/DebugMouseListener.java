/*
 * Routes each click on the pane by click count and modifier keys to one of three debug branches.
 * The Shift plus Alt or Meta single click is tested before the plain Alt or Meta single click, so
 * memory is logged only when Shift is not held.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

//
// Debug features for a running SDFEditor: toggle auditing, request garbage
// collection and log memory usage
//
class DebugMouseListener extends MouseAdapter {
    private final SDFEditorPanel panel;
    private final JOptionPane optionPane;
    private final String text;

    DebugMouseListener(SDFEditorPanel panel, JOptionPane optionPane, String text) {
        this.panel = panel;
        this.optionPane = optionPane;
        this.text = text;
    }

    public void mouseClicked(MouseEvent e) {
        boolean shiftPressed = e.isShiftDown();
        boolean ctrlPressed = e.isControlDown();
        if (e.getClickCount() == 2 &&
            (shiftPressed && ctrlPressed)) {
            panel.sdfEditorController.setAudit(!panel.sdfEditorController.getAudit());
            // The message is rebuilt from the saved text on every toggle, so the audit note never
            // piles up; when auditing is off, only a newline is added.
            optionPane.setMessage(new StringBuffer().append(text).append(panel.sdfEditorController.getAudit() ? "\nAudit ON\n" : "\n").toString());
            optionPane.repaint();
        } else if (e.getClickCount() == 1 &&
                   shiftPressed &&
                   (e.isAltDown() || e.isMetaDown())) {
            Runtime rt = Runtime.getRuntime();
            SDFEditorPanel.logger.info("Requesting garabage collection...");
            rt.gc();
            SDFEditorPanel.logger.info("Garabage collection done.");
        } else if (e.getClickCount() == 1 &&
                   (e.isAltDown() || e.isMetaDown())) {
            Runtime rt = Runtime.getRuntime();
            long tot = rt.totalMemory();
            long free = rt.freeMemory();
            long use = tot - free;
            // The percentage uses double division before truncating, so with total 200 and free
            // 50, used is 150 and 150/200.0*100 logs 75%.
            SDFEditorPanel.logger.info(new StringBuffer().append("MEMORY: total=").append(tot).append(" free=").append(free).append(" used=").append(use).append(" ").append((long)(use / (double)tot * 100)).append("%").toString());
        }
    }
}
