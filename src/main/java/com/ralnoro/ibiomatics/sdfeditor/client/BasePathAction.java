package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.selector.client.SelectorChooserField;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

//
// Lets the user choose a new base path and refreshes the domain if it changed.
//
class BasePathAction extends AbstractAction {
    private final SDFEditorPanel panel;

    BasePathAction(SDFEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // This hash table will be used to control which items are selectable
        Hashtable hash = new Hashtable(1);
        hash.put("itemsOrContainers", "containers");

        // Show the JOptionPane with a borrowed Selector
        SelectorChooserField scField =
            new SelectorChooserField(hash, "", SDFEditorController.getSelectorController());
        scField.setPreferredSize(new Dimension(550, 100));
        FileInfo oldFileInfo = panel.sdfEditorController.getBasePath();
        scField.setFileInfo(oldFileInfo);
        // Cancel or closing the dialog leaves the base path untouched.
        if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(panel, scField, "Set Base Path",
                                                                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) {
            FileInfo fi = scField.getSelectedFileInfo();
            // Stored even when unchanged. Only a real change triggers the refresh below.
            panel.sdfEditorController.setBasePath(fi);

            // Refresh only when the path changed. Both null means no change. Exactly one null
            // counts as a change. Otherwise equals decides, and fi is known non-null here.
            if ((null != fi || null != oldFileInfo) && (null == fi || !fi.equals(oldFileInfo))) {
                panel.checkForDomainRefresh();
            }
        }
    }
}
