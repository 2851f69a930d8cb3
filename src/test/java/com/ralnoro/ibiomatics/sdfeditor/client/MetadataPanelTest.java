/*
 * Drives the study metadata panel (patient keys, visit and baseline, treatment and period) on an
 * editor holding dm.csv and vs.csv. Results are checked in the panel's widgets and in the study
 * XML the controller saves. Choices are made as a user would, opening the combo's popup before
 * selecting; a choice that takes a role another column holds brings up a Warning, which answer
 * settles with Yes or No. Each test calls editor() first to set panel and study.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 7 to 9: patient keys, visit and baseline, treatment and period. */
class MetadataPanelTest {
    private final Fixture fixture;
    private SDFEditorPanel panel;
    private MetadataPanel study;

    MetadataPanelTest() throws Exception {
        fixture = new Fixture();
    }

    @AfterEach
    void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    private void editor() throws Exception {
        panel = fixture.editor("dm.csv", "vs.csv");
        study = Ui.find(panel, MetadataPanel.class, null);
    }

    /** The study as the server would save it. */
    private String saved() throws Exception {
        // save returns a file path; its bytes are read as UTF-8 so the XML text can be searched.
        return new String(Files.readAllBytes(new File(panel.sdfEditorController.save()).toPath()), "UTF-8");
    }

    /** Opens the list, as the user does, and chooses the item; a role conflict may ask first. */
    private static void choose(final JComboBox combo, final String item) throws Exception {
        Ui.later(() -> {
            // The popup event is fired before the selection, as when the user opens the list.
            combo.firePopupMenuWillBecomeVisible();
            combo.setSelectedItem(item);
        });
    }

    private static void answer(String button) throws Exception {
        JDialog ask = Ui.dialog("Warning");
        Ui.press(ask, button);
        Ui.closed(ask);
        Ui.flush();
    }

    @Test
    void patientKeysFromTheDialogAndAVisitThatTakesOneAsks() throws Exception {
        editor();
        Ui.press(study, "Browse...");
        // Moving USUBJID across and pressing Set makes it the patient key; the saved XML then has
        // a patientKey element and the first domain's UNIQUE_CURRENT is Y.
        final PatientIDDialog keys = (PatientIDDialog) Ui.dialog("PatientID selector");
        Ui.edt(() -> keys.list.setSelectedValue("USUBJID", false));
        Ui.press(keys, "Add >>");
        Ui.press(keys, "Set");
        Ui.closed(keys);
        Ui.flush();
        assertEquals("USUBJID", study.patientIDs.getModel().getElementAt(0));
        assertTrue(saved().contains("<patientKey name=\"USUBJID\"/>"));
        assertEquals("Y", DomainDefinitionTableTest.domain(panel, 0).get("UNIQUE_CURRENT"));
        // VISIT is added, but the dialog is closed instead of Set, so only USUBJID stays a key.
        Ui.press(study, "Browse...");
        final PatientIDDialog closed = (PatientIDDialog) Ui.dialog("PatientID selector");
        Ui.edt(() -> closed.list.setSelectedValue("VISIT", false));
        Ui.press(closed, "Add >>");
        Ui.closeWindow(closed);
        assertEquals(1, study.patientIDs.getModel().getSize(), "closing the dialog keeps the keys it was given");

        // Choosing the patient key USUBJID as visit asks first: No keeps the key, Yes drops it and
        // saves USUBJID as the visit with no patientKey left.
        choose(study.visitComboBox, "USUBJID");
        answer("No");
        assertEquals(1, study.patientIDs.getModel().getSize(), "declined: the key stays");
        choose(study.visitComboBox, "USUBJID");
        answer("Yes");
        assertEquals(0, study.patientIDs.getModel().getSize());
        assertTrue(saved().contains("visit=\"USUBJID\"") && !saved().contains("patientKey"));
    }

    @Test
    void baselineValuesComeFromTheVisitColumnsData() throws Exception {
        editor();
        // VISIT's data holds the values 1 and 2, which become the baseline choices in that order.
        choose(study.visitComboBox, "VISIT");
        Ui.flush();
        assertEquals(2, study.baselineComboBox.getItemCount());
        assertEquals("1", study.baselineComboBox.getItemAt(0));
        assertEquals("2", study.baselineComboBox.getItemAt(1));
        choose(study.baselineComboBox, "2");
        Ui.flush();
        assertTrue(saved().contains("baseline=\"2\" visit=\"VISIT\""), saved());
        // Dirty is cleared before File > New (menu 0, item 0), so there are no unsaved changes to
        // ask about.
        panel.sdfEditorController.setDirty(false);
        SDFEditorPanelTest.menu(panel, 0, 0);
        Ui.flush();
        // The new study leaves one item in the baseline list and the list disabled.
        assertEquals(1, study.baselineComboBox.getItemCount());
        assertFalse(study.baselineComboBox.isEnabled(), "a new study has no visit, so no baseline");
    }

    @Test
    void multiPhaseTreatmentAndPeriodTakeTheirRoles() throws Exception {
        editor();
        choose(study.visitComboBox, "VISIT");
        Ui.flush();
        // The first checkbox in the panel turns on multi-phase, after which the treatment and
        // period lists are enabled.
        Ui.later(() -> Ui.find(study, JCheckBox.class, null).doClick());
        Ui.flush();
        assertTrue(study.treatmentComboBox.isEnabled() && study.periodComboBox.isEnabled());
        choose(study.treatmentComboBox, "ARM");
        Ui.flush();
        // VISIT is already the visit, so making it the period asks; Yes moves the role, and the
        // saved XML has no visit attribute.
        choose(study.periodComboBox, "VISIT");
        answer("Yes");
        String saved = saved();
        assertTrue(saved.contains("period=\"VISIT\"") && saved.contains("treatment=\"ARM\"") && !saved.contains("visit="), saved);
        // With a treatment set, the first domain's USE_TREATMENT Hashtable has ENABLE Y.
        assertEquals("Y", ((Hashtable) panel.sdfEditorController.getDomains()[0].get("USE_TREATMENT")).get("ENABLE"));
    }
}
