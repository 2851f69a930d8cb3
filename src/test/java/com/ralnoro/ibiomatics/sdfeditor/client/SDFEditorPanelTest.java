package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 19: the editor in its own window for a calling program, and the File menu jobs. */
class SDFEditorPanelTest {
    private final Fixture fixture;

    SDFEditorPanelTest() throws Exception {
        fixture = new Fixture();
    }

    @AfterEach
    void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    @Test
    void closeStaysOpenOnCancelAndClosesOnNo() throws Exception {
        final SDFEditorPanel panel = fixture.editor();
        JFrame window = panel.dlgMain;
        JMenu file = window.getJMenuBar().getMenu(0);
        assertEquals("Close", file.getItem(file.getItemCount() - 1).getText());
        panel.sdfEditorController.setDirty(true);
        Ui.later(() -> panel.closeAction.actionPerformed(null));
        JDialog ask = Ui.dialog("Warning");
        Ui.press(ask, "Cancel");
        Ui.closed(ask);
        assertTrue(window.isDisplayable(), "Cancel keeps the editor open");

        Ui.later(() -> panel.closeAction.actionPerformed(null));
        ask = Ui.dialog("Warning");
        Ui.press(ask, "No");
        Ui.closed(ask);
        Ui.closed(window);
        assertFalse(window.isDisplayable());
    }

    @Test
    void waitCursorCoversTheEditorsWindow() throws Exception {
        SDFEditorPanel panel = fixture.editor();
        Component glass = panel.dlgMain.getGlassPane();
        Ui.edt(panel.sdfEditorController::showWaitCursor);
        assertTrue(glass.isVisible());
        assertEquals(Cursor.WAIT_CURSOR, glass.getCursor().getType());
        Ui.edt(panel.sdfEditorController::showNormalCursor);
        assertFalse(glass.isVisible());
    }
}
