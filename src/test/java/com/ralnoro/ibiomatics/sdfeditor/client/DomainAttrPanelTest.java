package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 11: Customize domain. */
class DomainAttrPanelTest {
    private final Fixture fixture;

    DomainAttrPanelTest() throws Exception {
        fixture = new Fixture();
    }

    @AfterEach
    void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    /** Opens Customize on the given row of the domain table. */
    static JDialog customize(int row) throws Exception {
        final DomainDefinitionTable ddt = SDFEditorPanel.getDomainDefinitionTable();
        Ui.edt(() -> ddt.domainTable.setRowSelectionInterval(row, row));
        Ui.press(ddt, "Customize...");
        return Ui.dialog("Customizing");
    }

    @Test
    void dialogIsLaidOutAndLeavingColumnsShowsTheDomainMessages() throws Exception {
        SDFEditorPanel panel = fixture.editor("vs.csv");
        panel.sdfEditorController.setPatientIDs(new String[]{"SUBJID"});
        JDialog dialog = customize(0);
        final JTabbedPane tabs = Ui.find(dialog, JTabbedPane.class, null);
        assertEquals(4, tabs.getTabCount());
        assertTrue(tabs.getWidth() > 0 && tabs.getHeight() > 0, "the tabs are laid out");
        Ui.edt(() -> tabs.setSelectedIndex(1));
        Ui.later(() -> tabs.setSelectedIndex(0));
        JDialog messages = Ui.dialog("Domain messages");
        Ui.press(messages, "OK");
        Ui.closed(messages);
        Ui.press(dialog, "Cancel");
        Ui.closed(dialog);
    }
}
