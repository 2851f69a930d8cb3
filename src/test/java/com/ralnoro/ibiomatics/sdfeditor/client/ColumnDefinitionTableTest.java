/*
 * Drives the column table of the selected domain through a running editor. Cells are changed by
 * typing into their cell editors, columns are moved with the Up and Down buttons, and the
 * per-column Customize dialog is closed with OK, Cancel or the window close. Each test builds its
 * own editor over copies of dm.csv or vs.csv and selects the first domain so the column table
 * shows its columns. Results are checked both in the table and in the column Hashtables the
 * controller returns, and any windows left open are disposed after each test.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 12 and 13: the columns of the selected domain. */
class ColumnDefinitionTableTest {
    /**
     * A new Fixture per test instance gives each test its own temporary folder, so the
     * columns.sdfxml one test saves is never seen by another.
     */
    private final Fixture fixture;

    ColumnDefinitionTableTest() throws Exception {
        fixture = new Fixture();
    }

    @AfterEach
    void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    /** The editor with the table as its one domain, selected; visit VISIT with baseline 1. */
    private SDFEditorPanel editor(String table) throws Exception {
        SDFEditorPanel panel = fixture.editor(table);
        // Visit VISIT with baseline 1 is set first; with it set, the Customize test expects the
        // cross-visit and baseline-difference checkboxes to be enabled.
        panel.sdfEditorController.setVisitID("VISIT", "1");
        // Selecting the first domain row makes the column table show that domain's columns, as
        // DomainDefinitionTableTest checks.
        Ui.edt(() -> SDFEditorPanel.getDomainDefinitionTable().domainTable.setRowSelectionInterval(0, 0));
        return panel;
    }

    /** Types the value into the cell through its editor. */
    static void edit(final JTable table, final int row, final int column, final String value) throws Exception {
        // Opens the cell's editor, sets the value on whichever component the column uses (a
        // JComboBox for choice columns such as the use column, a JTextField otherwise), then
        // commits it with stopCellEditing.
        Ui.later(() -> {
            table.editCellAt(row, column);
            if (table.getEditorComponent() instanceof JComboBox) {
                ((JComboBox) table.getEditorComponent()).setSelectedItem(value);
            } else {
                ((JTextField) table.getEditorComponent()).setText(value);
            }
            // Setting a combo item may already end the edit, and getCellEditor returns null when
            // nothing is being edited, so the commit is only made while editing.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        });
        Ui.flush();
    }

    @Test
    void aliasLabelUseAndOrderStayAfterSaveAndOpen() throws Exception {
        // dm.csv's columns start as USUBJID, AGE, SEX, ARM; in the table column 1 holds the name,
        // 2 the alias, 3 the label and 4 the use.
        SDFEditorPanel panel = editor("dm.csv");
        ColumnDefinitionTable cdt = SDFEditorPanel.getColumnDefinitionTable();
        final JTable table = cdt.columnTable;
        // Row 1 is AGE, so AGEYRS becomes its alias and the next line sets its label.
        edit(table, 1, 2, "AGEYRS");
        edit(table, 1, 3, "Age in years");
        // The use editor of row 2 (SEX) is fetched directly so its choices can be counted before
        // one is picked.
        JComboBox uses = Ui.get(() -> (JComboBox) table.getCellEditor(2, 4).getTableCellEditorComponent(table, null, true, 2, 4));
        assertEquals(2, uses.getItemCount(), "a character column is Discrete or Report only");
        // Report only lands on SEX while it is still row 2; after the Up below SEX sits in row 3,
        // which is where the reopened study is checked.
        edit(table, 2, 4, "Report only");
        // Up on row 3 (ARM) swaps it with SEX: [USUBJID, AGE, SEX, ARM] becomes [USUBJID, AGE,
        // ARM, SEX].
        Ui.edt(() -> table.setRowSelectionInterval(3, 3));
        Ui.press(cdt, "Up");
        Ui.flush();
        assertEquals("[USUBJID, AGE, ARM, SEX]", DomainDefinitionTableTest.columnNames(panel));
        // Down then Up must cancel out, leaving the order unchanged.
        Ui.press(cdt, "Down");
        Ui.press(cdt, "Up");
        Ui.flush();
        assertEquals("[USUBJID, AGE, ARM, SEX]", DomainDefinitionTableTest.columnNames(panel));

        // Menu 0 is File; item 3 is Save As... and item 1 is Open..., so the study goes to
        // columns.sdfxml and is read back from it.
        SDFEditorPanelTest.menu(panel, 0, 3);
        Ui.choose(new File(fixture.folder, "columns.sdfxml"));
        SDFEditorPanelTest.menu(panel, 0, 1);
        Ui.choose(new File(fixture.folder, "columns.sdfxml"));
        // The first domain is selected again so the column table shows the reopened study's
        // columns.
        Ui.edt(() -> SDFEditorPanel.getDomainDefinitionTable().domainTable.setRowSelectionInterval(0, 0));
        assertEquals("[USUBJID, AGE, ARM, SEX]", DomainDefinitionTableTest.columnNames(panel));
        assertEquals("AGEYRS", table.getValueAt(1, 2));
        assertEquals("Age in years", table.getValueAt(1, 3));
        // The use is checked on row 3 because SEX moved there before the save.
        assertEquals("Report only", table.getValueAt(3, 4));
    }

    @Test
    void badAliasAndTakenLabelAreRefusedWithAWarning() throws Exception {
        editor("dm.csv");
        JTable table = SDFEditorPanel.getColumnDefinitionTable().columnTable;
        // 1AGE starts with a digit and sex is SEX in lower case; each is refused with a message
        // starting "The alias must be".
        String[] refusals = {"1AGE", "sex"};
        for (int i = 0; i < refusals.length; i++) {
            edit(table, 1, 2, refusals[i]);
            JDialog warning = Ui.dialog("Warning");
            assertTrue(Ui.find(warning, JOptionPane.class, null).getMessage().toString().startsWith("The alias must be"));
            Ui.press(warning, "OK");
            Ui.closed(warning);
        }
        // The message shows that the label SEX is already held by another column.
        edit(table, 1, 3, "SEX");
        JDialog warning = Ui.dialog("Warning");
        assertEquals("Another column already has this label.", Ui.find(warning, JOptionPane.class, null).getMessage());
        Ui.press(warning, "OK");
        Ui.closed(warning);
        // After the three refusals AGE's alias is still null and its label still AGE, so a refused
        // value leaves the cell as it was.
        assertEquals(null, table.getValueAt(1, 2));
        assertEquals("AGE", table.getValueAt(1, 3));
    }

    @Test
    void customizeShowsTheColumnOkKeepsCancelDoesNot() throws Exception {
        // vs.csv's columns are USUBJID, VISIT, TEST, VALUE, HOUR; row 3 is VALUE, the name in the
        // dialog title.
        SDFEditorPanel panel = editor("vs.csv");
        ColumnDefinitionTable cdt = SDFEditorPanel.getColumnDefinitionTable();
        Ui.edt(() -> cdt.columnTable.setRowSelectionInterval(3, 3));
        Ui.press(cdt, "Customize...");
        JDialog dialog = Ui.dialog("Customizing VALUE");
        final ColumnAttrPanel attributes = Ui.find(dialog, ColumnAttrPanel.class, null);
        assertTrue(attributes.missingValue.getWidth() > 0, "the fields are laid out");
        // Seven statistics are offered, with indices 0, 1, 2, 3 and 5 chosen before any change.
        assertEquals(7, attributes.statistics.getModel().getSize());
        assertArrayEquals(new int[]{0, 1, 2, 3, 5}, attributes.statistics.getSelectedIndices());
        assertTrue(attributes.chbCrossVisitStats.isEnabled() && attributes.chbDiffBaseline.isEnabled());
        // Cross-visit stats on, missing value ".", and only the statistic at index 1; OK must
        // carry all three into the column's Hashtable.
        Ui.edt(() -> {
            attributes.chbCrossVisitStats.setSelected(true);
            attributes.missingValue.setText(".");
            attributes.statistics.setSelectedIndices(new int[]{1});
        });
        Ui.press(dialog, "OK");
        Ui.closed(dialog);
        Ui.flush();
        // The column is looked up again from the controller by the domain's DOMAIN_ID, index 3
        // being VALUE; XVISITSTATS is a nested Hashtable whose VALUE is Y when checked, and
        // statistic index 1 is stored as MEAN.
        Hashtable column = panel.sdfEditorController.getDomainColumns((String) DomainDefinitionTableTest.domain(panel, 0).get("DOMAIN_ID"))[3];
        assertEquals("Y", ((Hashtable) column.get("XVISITSTATS")).get("VALUE"));
        assertEquals(".", column.get("MISSINGVALUE"));
        assertArrayEquals(new String[]{"MEAN"}, (String[]) column.get("STATS"));

        // Reopening shows the stored values; Cancel then discards the -9 typed over the missing
        // value.
        Ui.press(cdt, "Customize...");
        dialog = Ui.dialog("Customizing VALUE");
        final ColumnAttrPanel again = Ui.find(dialog, ColumnAttrPanel.class, null);
        assertEquals(".", again.missingValue.getText());
        assertTrue(again.chbCrossVisitStats.isSelected());
        assertArrayEquals(new int[]{1}, again.statistics.getSelectedIndices());
        Ui.edt(() -> again.missingValue.setText("-9"));
        Ui.press(dialog, "Cancel");
        Ui.closed(dialog);
        Ui.flush();
        column = panel.sdfEditorController.getDomainColumns((String) DomainDefinitionTableTest.domain(panel, 0).get("DOMAIN_ID"))[3];
        assertEquals(".", column.get("MISSINGVALUE"));

        // No statistics chosen is kept, shown again, and closing the window after an OK keeps nothing.
        Ui.press(cdt, "Customize...");
        dialog = Ui.dialog("Customizing VALUE");
        final ColumnAttrPanel none = Ui.find(dialog, ColumnAttrPanel.class, null);
        // Clearing every statistic and pressing OK stores an empty STATS array rather than the
        // starting choice, and the reopened dialog shows selectStats checked with nothing
        // selected.
        Ui.edt(() -> none.statistics.clearSelection());
        Ui.press(dialog, "OK");
        Ui.closed(dialog);
        Ui.flush();
        Ui.press(cdt, "Customize...");
        dialog = Ui.dialog("Customizing VALUE");
        final ColumnAttrPanel noneAgain = Ui.find(dialog, ColumnAttrPanel.class, null);
        assertTrue(noneAgain.selectStats.isSelected() && noneAgain.statistics.isSelectionEmpty());
        Ui.edt(() -> noneAgain.missingValue.setText("-9"));
        // Closing the window acts like Cancel: the -9 is not stored, STATS stays empty and the
        // missing value stays ".".
        Ui.closeWindow(dialog);
        column = panel.sdfEditorController.getDomainColumns((String) DomainDefinitionTableTest.domain(panel, 0).get("DOMAIN_ID"))[3];
        assertEquals(0, ((String[]) column.get("STATS")).length);
        assertEquals(".", column.get("MISSINGVALUE"));
    }
}
