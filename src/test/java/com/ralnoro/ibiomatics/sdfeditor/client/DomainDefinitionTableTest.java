package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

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
        Ui.edt(() -> domains.setRowSelectionInterval(1, 1));
        assertEquals("[USUBJID, VISIT, TEST, VALUE, HOUR]", columnNames(panel));
        Ui.edt(() -> domains.getActionMap().get("selectPreviousRow").actionPerformed(new ActionEvent(domains, 0, "")));
        assertEquals("[USUBJID, AGE, SEX, ARM]", columnNames(panel));
    }

    /** The names the column table shows. */
    static String columnNames(SDFEditorPanel panel) throws Exception {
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
