/*
 * Exercises the four-tab Customize dialog opened from the domain table. Fields on the tabs are
 * set, then OK must write them into the domain Hashtable, while Cancel or closing the window must
 * leave the domain as it was when the dialog opened, even after Browse... swapped its table. It
 * also checks that an alias typed on the columns tab appears in the column choices of the first
 * tab, that an OK refused with a warning keeps nothing, and that leaving the columns tab shows the
 * domain messages.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 11: Customize domain. */
class DomainAttrPanelTest {
    /**
     * Each test gets its own Fixture folder, so table copies never collide.
     */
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
        // The row is selected first so Customize acts on that domain; the dialog's title begins
        // with Customizing.
        final DomainDefinitionTable ddt = SDFEditorPanel.getDomainDefinitionTable();
        Ui.edt(() -> ddt.domainTable.setRowSelectionInterval(row, row));
        Ui.press(ddt, "Customize...");
        return Ui.dialog("Customizing");
    }

    @Test
    void customizeKeepsTheChangesOnOkAndRestoresTheDomainOnCancel() throws Exception {
        final SDFEditorPanel panel = fixture.editor("vs.csv");
        Ui.edt(() -> {
            panel.sdfEditorController.setPatientIDs(new String[]{"USUBJID"});
            panel.sdfEditorController.setVisitID("VISIT", "1");
            panel.sdfEditorController.getDomains();
        });
        JDialog dialog = customize(0);
        final JTabbedPane tabs = Ui.find(dialog, JTabbedPane.class, null);
        final List<JComboBox> combos = Ui.all(tabs, JComboBox.class);
        // Tab 0: label Vitals, Visit unchecked, first combo TEST with Event; tab 2: force
        // non-unique keys; then tab 1, the columns, is shown.
        Ui.edt(() -> {
            Ui.find(tabs, JTextField.class, null).setText("Vitals");
            Ui.find(tabs, JCheckBox.class, "Visit").setSelected(false);
            combos.get(0).setSelectedItem("TEST");
            Ui.find(tabs, JRadioButton.class, "Event").setSelected(true);
            tabs.setSelectedIndex(2);
            Ui.find(tabs, JRadioButton.class, "Force non-unique keys").setSelected(true);
            tabs.setSelectedIndex(1);
        });
        // The columns tab lists vs.csv's five columns.
        assertEquals(5, Ui.find(tabs, JTable.class, null).getRowCount());
        Ui.edt(() -> {
            tabs.setSelectedIndex(3);
            Ui.find(tabs, JCheckBox.class, "Repeated measures").setSelected(true);
            combos.get(2).setSelectedItem("HOUR");
            Ui.find(tabs, JRadioButton.class, "Hours").setSelected(true);
        });
        assertEquals(2, combos.get(3).getItemCount(), "time baselines from the data");
        Ui.press(dialog, "OK");
        Ui.closed(dialog);
        Ui.flush();
        Hashtable domain = panel.sdfEditorController.getDomains()[0];
        // pick gives the keys in sorted order, so the string is stable: Event is stored as
        // MDC_TYPE E, Hours as RM_UNITS H, and Force non-unique keys as UNIQUE_CURRENT N with
        // UNIQUE_OPTION F.
        assertEquals("{DOMAIN_LABEL=Vitals, MDC_COLUMN=TEST, MDC_TYPE=E, RM_TIME=HOUR, RM_UNITS=H, UNIQUE_CURRENT=N}",
                pick(domain, "DOMAIN_LABEL", "MDC_COLUMN", "MDC_TYPE", "RM_TIME", "RM_UNITS", "UNIQUE_CURRENT"));
        assertEquals("N", ((Hashtable) domain.get("USE_VISIT")).get("VALUE"));
        assertEquals("F", ((Hashtable) domain.get("UNIQUE_OPTION")).get("VALUE"));

        // dm.csv copied into a second Fixture, so it lies in another folder.
        final File elsewhere = new Fixture().table("dm.csv");
        dialog = customize(0);
        final JTabbedPane again = Ui.find(dialog, JTabbedPane.class, null);
        Ui.press(again, "Browse...");
        Ui.choose(elsewhere);
        // Browse... changes the domain at once, before OK, so NAME already reads DM.
        assertEquals("DM", panel.sdfEditorController.getDomains()[0].get("NAME"), "the domain reads the new table");
        Ui.edt(() -> {
            Ui.find(again, JTextField.class, null).setText("Changed");
            again.setSelectedIndex(2);
        });
        // Cancel must undo both the new table and the label typed after it, returning to label
        // Vitals and name VS from the earlier OK.
        Ui.press(dialog, "Cancel");
        Ui.closed(dialog);
        Ui.flush();
        domain = panel.sdfEditorController.getDomains()[0];
        assertEquals("{DOMAIN_LABEL=Vitals, NAME=VS}", pick(domain, "DOMAIN_LABEL", "NAME"));
    }

    @Test
    void columnListsFollowAnAliasAndARefusedOkThenCloseKeepsNothing() throws Exception {
        final SDFEditorPanel panel = fixture.editor("vs.csv");
        JDialog dialog = customize(0);
        final JTabbedPane tabs = Ui.find(dialog, JTabbedPane.class, null);
        final List<JComboBox> combos = Ui.all(tabs, JComboBox.class);
        Ui.edt(() -> tabs.setSelectedIndex(1));
        // Row 2 of vs.csv's columns is TEST; its alias TESTCD must replace it as item 3 in the
        // first tab's combo.
        ColumnDefinitionTableTest.edit(Ui.find(tabs, JTable.class, null), 2, 2, "TESTCD");
        Ui.edt(() -> tabs.setSelectedIndex(0));
        assertEquals("TESTCD", combos.get(0).getItemAt(3), "the distinguishing columns show the alias");

        // Repeated measures is turned on and the label changed; the OK that follows is refused
        // with a Warning.
        Ui.edt(() -> {
            Ui.find(tabs, JTextField.class, null).setText("Changed");
            tabs.setSelectedIndex(3);
            Ui.find(tabs, JCheckBox.class, "Repeated measures").setSelected(true);
        });
        Ui.press(dialog, "OK");
        JDialog warning = Ui.dialog("Warning");
        Ui.press(warning, "OK");
        Ui.closed(warning);
        // After the refused OK the dialog is still open; closing its window keeps nothing, so the
        // label stays VS.
        Ui.closeWindow(dialog);
        assertEquals("VS", panel.sdfEditorController.getDomains()[0].get("DOMAIN_LABEL"));
    }

    /**
     * Copies the named keys into a TreeMap so toString lists them sorted, e.g.
     * {DOMAIN_LABEL=Vitals, NAME=VS}; a key the domain lacks shows as =null.
     */
    private static String pick(Hashtable domain, String... keys) {
        Map<Object, Object> picked = new TreeMap<Object, Object>();
        for (int i = 0; i < keys.length; i++) {
            picked.put(keys[i], domain.get(keys[i]));
        }
        return picked.toString();
    }

    @Test
    void dialogIsLaidOutAndLeavingColumnsShowsTheDomainMessages() throws Exception {
        SDFEditorPanel panel = fixture.editor("vs.csv");
        // SUBJID is not a column of vs.csv, so the domain carries a message about the missing
        // patient key.
        panel.sdfEditorController.setPatientIDs(new String[]{"SUBJID"});
        JDialog dialog = customize(0);
        final JTabbedPane tabs = Ui.find(dialog, JTabbedPane.class, null);
        assertEquals(4, tabs.getTabCount());
        assertTrue(tabs.getWidth() > 0 && tabs.getHeight() > 0, "the tabs are laid out");
        Ui.edt(() -> tabs.setSelectedIndex(1));
        // Going back from the columns tab to tab 0 brings up Domain messages, which must be
        // answered before the test can cancel.
        Ui.later(() -> tabs.setSelectedIndex(0));
        JDialog messages = Ui.dialog("Domain messages");
        Ui.press(messages, "OK");
        Ui.closed(messages);
        Ui.press(dialog, "Cancel");
        Ui.closed(dialog);
    }
}
