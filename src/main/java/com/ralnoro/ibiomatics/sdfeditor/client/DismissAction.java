/*
 * Disposes the panel's main dialog; the event argument is never read, so the action can also be
 * invoked with null.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that disposes the main dialog.
 */
class DismissAction extends AbstractAction {
    private final SDFEditorPanel panel;
	
	DismissAction(SDFEditorPanel panel, String name) {
		super(name);
        this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.dlgMain.dispose();
	}
}
