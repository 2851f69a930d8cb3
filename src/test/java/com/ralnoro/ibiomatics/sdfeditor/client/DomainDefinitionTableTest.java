/*
 * Checks the editor's domain table. Selecting a row by code or by the keyboard action fills the
 * column table, Add... turns chosen files into domains with RELATIVE or LOCAL file info, and Up,
 * Down, label edits and Remove change the controller's domain list. The status column shows the
 * patient-key message in yellow, and View opens the table in DataExplorer. The helpers domain and
 * columnNames read the controller's list and the column table's names, and the other test classes
 * use them too.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.ibiomatics.de.applet.DataExplorer;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 10: the domain table. */
class DomainDefinitionTableTest {
    private final Fixture fixture;

    DomainDefinitionTableTest() throws Exception {
        fixture = new Fixture();
    }

    @AfterEach
    void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    @Test
    void domainChosenByCodeOrKeyboardShowsItsColumns() throws Exception {
        SDFEditorPanel panel = fixture.editor("dm.csv", "vs.csv");
        final JTable domains = SDFEditorPanel.getDomainDefinitionTable().domainTable;
        // Row 1 is vs.csv; selectPreviousRow is the table's Up-arrow action, so the keyboard path
        // must refresh the columns as well.
        Ui.edt(() -> domains.setRowSelectionInterval(1, 1));
        assertEquals("[USUBJID, VISIT, TEST, VALUE, HOUR]", columnNames(panel));
        Ui.edt(() -> domains.getActionMap().get("selectPreviousRow").actionPerformed(new ActionEvent(domains, 0, "")));
        assertEquals("[USUBJID, AGE, SEX, ARM]", columnNames(panel));
    }

    @Test
    void addPicksTablesAndOneUnderTheBasePathComesBackRelative() throws Exception {
        final SDFEditorPanel panel = fixture.editor();
        File dm = fixture.table("dm.csv");
        File vs = fixture.table("vs.csv");
        File elsewhere = new Fixture().table("vs.csv");
        // The base path is this fixture's folder: files under it are stored RELATIVE, the copy
        // from the other fixture LOCAL with its full path.
        panel.sdfEditorController.setBasePath(Fixture.local(fixture.folder));
        final DomainDefinitionTable ddt = SDFEditorPanel.getDomainDefinitionTable();
        Ui.press(ddt, "Add...");
        // dm.csv and vs.csv are chosen together; the third file comes in a second Add.
        Ui.choose(dm, vs);
        Ui.press(ddt, "Add...");
        Ui.choose(elsewhere);
        assertEquals(3, ddt.domainTable.getRowCount());
        assertEquals("RELATIVE:dm.csv", domain(panel, 0).get("DOMAIN_FILEINFO").toString());
        assertEquals("RELATIVE:vs.csv", domain(panel, 1).get("DOMAIN_FILEINFO").toString());
        assertEquals("LOCAL:" + elsewhere, domain(panel, 2).get("DOMAIN_FILEINFO").toString());
        // Column 1 shows just the file name, with a tooltip telling where the relative path
        // resolves.
        JLabel cell = Ui.get(() -> (JLabel) ddt.domainTable.prepareRenderer(ddt.domainTable.getCellRenderer(0, 1), 0, 1));
        assertEquals("dm.csv", cell.getText());
        assertTrue(cell.getToolTipText().contains("resolves to:<BR>dm.csv-(" + fixture.folder + ")from LOCAL"), cell.getToolTipText());
    }

    @Test
    void domainsMoveAreRelabelledAndRemoved() throws Exception {
        final SDFEditorPanel panel = fixture.editor("dm.csv", "vs.csv");
        final DomainDefinitionTable ddt = SDFEditorPanel.getDomainDefinitionTable();
        final JTable table = ddt.domainTable;
        // Up on row 1 puts VS first, Down puts DM back, and the last Up leaves VS in row 0 and DM
        // in row 1 for the rest of the test.
        Ui.edt(() -> table.setRowSelectionInterval(1, 1));
        Ui.press(ddt, "Up");
        Ui.flush();
        assertEquals("VS", panel.sdfEditorController.getDomains()[0].get("NAME"));
        Ui.press(ddt, "Down");
        Ui.flush();
        assertEquals("DM", panel.sdfEditorController.getDomains()[0].get("NAME"));
        Ui.press(ddt, "Up");
        Ui.flush();

        // Column 2 is the label, edited through the domainLabel field, so its text is set there
        // before the commit.
        Ui.edt(() -> {
            table.editCellAt(0, 2);
            ddt.domainLabel.setText("Vitals");
            table.getCellEditor().stopCellEditing();
        });
        assertEquals("Vitals", panel.sdfEditorController.getDomains()[0].get("DOMAIN_LABEL"));
        // The same label Vitals on row 1 duplicates row 0's; the commit is refused with a Warning
        // and DM keeps its label.
        Ui.later(() -> {
            table.editCellAt(1, 2);
            ddt.domainLabel.setText("Vitals");
            table.getCellEditor().stopCellEditing();
        });
        JDialog refused = Ui.dialog("Warning");
        Ui.press(refused, "OK");
        Ui.closed(refused);
        assertEquals("DM", panel.sdfEditorController.getDomains()[1].get("DOMAIN_LABEL"));

        // Removing row 0, which is VS, leaves only DM.
        Ui.edt(() -> table.setRowSelectionInterval(0, 0));
        Ui.press(ddt, "Remove");
        Ui.flush();
        assertEquals(1, table.getRowCount());
        assertEquals("DM", panel.sdfEditorController.getDomains()[0].get("NAME"));
    }

    @Test
    void statusShowsTheMostSeriousMessageInItsColourAndDetailsListsThem() throws Exception {
        final SDFEditorPanel panel = fixture.editor("vs.csv");
        final DomainDefinitionTable ddt = SDFEditorPanel.getDomainDefinitionTable();
        Ui.edt(() -> {
            // SUBJID is not in vs.csv; fireTableDataChanged makes the table show the new status
            // before row 0 is read.
            panel.sdfEditorController.setPatientIDs(new String[]{"SUBJID"});
            panel.sdfEditorController.getDomains();
            ddt.getDomainTableModel().fireTableDataChanged();
            ddt.domainTable.setRowSelectionInterval(0, 0);
        });
        // Column 5 is the status, showing the text of the most serious message.
        assertEquals("The patient key column SUBJID is missing.", ddt.domainTable.getValueAt(0, 5));
        Component status = Ui.get(() -> ddt.domainTable.prepareRenderer(ddt.domainTable.getCellRenderer(0, 5), 0, 5));
        // The missing patient key is drawn on a yellow background.
        assertEquals(Color.YELLOW, status.getBackground());
        Ui.press(ddt, "Details...");
        JDialog details = Ui.dialog("Domain messages");
        Ui.press(details, "OK");
        Ui.closed(details);
    }

    @Test
    void viewOpensTheDomainsTableInTheExplorer() throws Exception {
        fixture.editor("vs.csv");
        final DomainDefinitionTable ddt = SDFEditorPanel.getDomainDefinitionTable();
        Ui.edt(() -> ddt.domainTable.setRowSelectionInterval(0, 0));
        Ui.press(ddt, "View");
        DataExplorer explorer = SDFEditorPanelTest.explorer();
        assertEquals("[vs.csv]", SDFEditorPanelTest.tabs(explorer));
        // The explorer's one tab is named after the file, and its table shows six rows.
        assertEquals(6, Ui.find(explorer, JTable.class, null).getRowCount());
    }

    /**
     * Returns the Hashtable the controller keeps in domainList at that row, used with the domain
     * table's row numbers.
     */
    static Hashtable domain(SDFEditorPanel panel, int row) {
        return (Hashtable) panel.sdfEditorController.domainList.get(row);
    }

    /** The names the column table shows. */
    static String columnNames(SDFEditorPanel panel) throws Exception {
        // Joins column 1 (the name) of every row like List.toString, e.g. [USUBJID, AGE, SEX,
        // ARM]; an empty table gives [].
        return Ui.get(() -> {
            JTable table = SDFEditorPanel.getColumnDefinitionTable().columnTable;
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < table.getRowCount(); i++) {
                names.append(i == 0 ? "" : ", ").append(table.getValueAt(i, 1));
            }
            return "[" + names + "]";
        });
    }
}
