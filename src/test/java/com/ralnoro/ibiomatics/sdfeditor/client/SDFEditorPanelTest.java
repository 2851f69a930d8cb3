/*
 * Tests the editor window that Fixture.editor() opens, by clicking its menus as a user would and
 * answering the dialogs and file choosers it shows. Clicks that may open a modal dialog go through
 * menu() and Ui.later, so the event thread can block in that dialog while the test thread finds it
 * with Ui.dialog or Ui.choose and presses its buttons. Actions without a dialog are followed by
 * Ui.flush before their result is read. In these tests File is menu 0 (New, Open, Save, Save As),
 * menu 1 holds format catalogs, Test and Set Base Path, and menu 2 opens About.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.de.applet.DataExplorer;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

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
        // Ui.dialog and explorer() search every window, so a window left over from one test would
        // be found by the next.
        Ui.disposeAll();
    }

    @Test
    void closeStaysOpenOnCancelAndClosesOnNo() throws Exception {
        final SDFEditorPanel panel = fixture.editor();
        JFrame window = panel.dlgMain;
        JMenu file = window.getJMenuBar().getMenu(0);
        // Close is the last item of menu 0, the File menu.
        assertEquals("Close", file.getItem(file.getItemCount() - 1).getText());
        // Only a dirty study makes Close ask before closing.
        panel.sdfEditorController.setDirty(true);
        // invokeAndWait would not return while the modal warning is open, and the test thread has
        // to press that warning's buttons, so the action is only queued.
        Ui.later(() -> panel.closeAction.actionPerformed(null));
        JDialog ask = Ui.dialog("Warning");
        Ui.press(ask, "Cancel");
        Ui.closed(ask);
        assertTrue(window.isDisplayable(), "Cancel keeps the editor open");

        Ui.later(() -> panel.closeAction.actionPerformed(null));
        ask = Ui.dialog("Warning");
        Ui.press(ask, "No");
        Ui.closed(ask);
        // With No the close goes ahead, and the frame is disposed rather than just hidden.
        Ui.closed(window);
        assertFalse(window.isDisplayable());
    }

    /** Clicks the menu item without waiting: it may open a modal dialog. */
    static void menu(SDFEditorPanel panel, int menu, int item) {
        JMenuItem menuItem = panel.getMenuBar().getMenu(menu).getItem(item);
        // The caller must then wait on the dialog or chooser that opens, or call Ui.flush when
        // none does.
        Ui.later(menuItem::doClick);
    }

    @Test
    void saveAsWritesWhereChosenOpenReadsBackAndSaveRewrites() throws Exception {
        final SDFEditorPanel panel = fixture.editor("dm.csv", "vs.csv");
        final MetadataPanel study = Ui.find(panel, MetadataPanel.class, null);
        Ui.edt(() -> study.studyLabelValue.setText("Study 7"));
        menu(panel, 0, 3);
        // The chosen name has no extension; the file written is study.sdfxml.
        Ui.choose(new File(fixture.folder, "study"));
        File written = new File(fixture.folder, "study.sdfxml");
        assertTrue(new String(Files.readAllBytes(written.toPath()), "UTF-8").contains("label=\"Study 7\""));
        // The title ends with the file name, its folder in parentheses, and "from LOCAL".
        assertTrue(panel.dlgMain.getTitle().endsWith("study.sdfxml-(" + fixture.folder + ") from LOCAL"), panel.dlgMain.getTitle());

        menu(panel, 0, 0);
        // New opens no dialog here, so the flush just waits for the queued click before domainList
        // is read.
        Ui.flush();
        assertEquals(0, panel.sdfEditorController.domainList.size());
        // The field is changed first, so the label after Open must come from the file.
        Ui.edt(() -> study.studyLabelValue.setText("other"));
        menu(panel, 0, 1);
        Ui.choose(written);
        assertEquals(2, panel.sdfEditorController.domainList.size());
        assertEquals("Study 7", study.studyLabelValue.getText());
        assertFalse(panel.sdfEditorController.isDirty());

        Ui.edt(() -> study.studyLabelValue.setText("Study 8"));
        // Save opens no chooser: it rewrites the file that Open read.
        menu(panel, 0, 2);
        Ui.flush();
        assertTrue(new String(Files.readAllBytes(written.toPath()), "UTF-8").contains("label=\"Study 8\""));
    }

    @Test
    void newClearsTheStudyLabelAndSaveAsWritesNone() throws Exception {
        final SDFEditorPanel panel = fixture.editor();
        final MetadataPanel study = Ui.find(panel, MetadataPanel.class, null);
        Ui.edt(() -> study.studyLabelValue.setText("Alpha"));
        menu(panel, 0, 0);
        Ui.flush();
        assertEquals("", study.studyLabelValue.getText());
        menu(panel, 0, 3);
        Ui.choose(new File(fixture.folder, "new"));
        // With an empty label, no label attribute is written at all.
        assertFalse(new String(Files.readAllBytes(new File(fixture.folder, "new.sdfxml").toPath()), "UTF-8").contains("label="));
    }

    /** The data explorer window that the program opened. */
    static DataExplorer explorer() throws Exception {
        // Polls up to 200 times at 50 ms, which is ten seconds, as Ui.dialog does.
        for (int i = 0; i < 200; i++) {
            Frame[] frames = Frame.getFrames();
            for (int f = 0; f < frames.length; f++) {
                if (frames[f] instanceof DataExplorer && frames[f].isShowing()) {
                    return (DataExplorer) frames[f];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no data explorer");
    }

    static String tabs(DataExplorer explorer) {
        JTabbedPane tabs = Ui.find(explorer, JTabbedPane.class, null);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Text between "study" and "sdfxml" in a tab title is collapsed, so "study42.sdfxml"
            // reads "study.sdfxml" and the expected list can be written out in full.
            titles.append(i == 0 ? "" : ", ").append(tabs.getTitleAt(i).replaceAll("study.*sdfxml", "study.sdfxml"));
        }
        return "[" + titles + "]";
    }

    @Test
    void testOpensTheExplorerOnTheSavedStudyAndSaysWhenItIsEmpty() throws Exception {
        final SDFEditorPanel panel = fixture.editor();
        // With no domains, Test only warns "no tables" and opens no explorer.
        menu(panel, 1, 1);
        JDialog warning = Ui.dialog("Warning");
        assertTrue(Ui.find(warning, JOptionPane.class, null).getMessage().toString().contains("no tables"));
        Ui.press(warning, "OK");
        Ui.closed(warning);

        final Hashtable tables = Fixture.files(fixture.table("dm.csv"), fixture.table("vs.csv"));
        Ui.edt(() -> panel.sdfEditorController.addDomains(tables));
        menu(panel, 1, 1);
        // The explorer's first tab is the study file, followed by one tab per table in domain
        // order.
        assertEquals("[study.sdfxml, dm.csv, vs.csv]", tabs(explorer()));
    }

    @Test
    void formatCatalogsAreAddedRemovedAndKept() throws Exception {
        final SDFEditorPanel panel = fixture.editor();
        File catalog = fixture.table("dm.csv");
        menu(panel, 1, 0);
        JDialog catalogs = Ui.dialog("Format catalogs");
        Ui.press(catalogs, "Add...");
        // The chooser accepts any file as a catalog; the table file serves here.
        Ui.choose(catalog);
        Ui.press(catalogs, "OK");
        Ui.closed(catalogs);
        Ui.flush();
        // After OK, the format search path starts with the chosen file, identified by its path.
        assertEquals(catalog.getPath(), panel.sdfEditorController.getFormatSearchPath()[0].getId());

        menu(panel, 1, 0);
        catalogs = Ui.dialog("Format catalogs");
        final JList list = Ui.find(catalogs, JList.class, null);
        // The dialog opens again with the catalog kept from the first visit.
        assertEquals(1, list.getModel().getSize());
        Ui.edt(() -> list.setSelectedIndex(0));
        Ui.press(catalogs, "Remove");
        Ui.press(catalogs, "OK");
        Ui.closed(catalogs);
        Ui.flush();
        assertEquals(0, panel.sdfEditorController.getFormatSearchPath().length);
    }

    /** Tools > Set Base Path: types the new path and answers OK; returns the path it showed first. */
    private static String setBasePath(SDFEditorPanel panel, final String newPath) throws Exception {
        menu(panel, 1, 2);
        JDialog dialog = Ui.dialog("Set Base Path");
        final JTextField path = Ui.find(dialog, JTextField.class, null);
        String shown = path.getText();
        Ui.edt(() -> path.setText(newPath));
        Ui.press(dialog, "OK");
        Ui.closed(dialog);
        return shown;
    }

    @Test
    void setBasePathShowsTheCurrentOneAndResolvesRelativeDomainsAgain() throws Exception {
        final SDFEditorPanel panel = fixture.editor();
        // Both folders hold a vs.csv, so the relative domain resolves in either.
        fixture.table("vs.csv");
        final Fixture other = new Fixture();
        other.table("vs.csv");
        final Hashtable relative = new Hashtable();
        // A RELATIVE file holds only the name vs.csv and is found through the base path.
        relative.put(new Integer(0), new FileInfo("RELATIVE", "localhost", "vs.csv", "Item", null));
        Ui.edt(() -> {
            // The base path is set before the domain is added, so the domain resolves in
            // fixture.folder.
            panel.sdfEditorController.setBasePath(Fixture.local(fixture.folder));
            panel.sdfEditorController.addDomains(relative);
        });
        assertEquals(fixture.folder.getPath(), setBasePath(panel, other.folder.getPath()));
        // A second dialog asks whether to resolve the domains again against the new path; with Yes
        // the domain's SERVER_FILEINFO moves to the other folder's vs.csv.
        JDialog refresh = Ui.dialog("Set Base Path");
        Ui.press(refresh, "Yes");
        Ui.closed(refresh);
        Ui.flush();
        assertEquals(other.folder.getPath(), panel.sdfEditorController.getBasePath().getId());
        FileInfo table = (FileInfo) ((Hashtable) panel.sdfEditorController.domainList.get(0)).get("SERVER_FILEINFO");
        assertEquals(new File(other.folder, "vs.csv").getPath(), table.getId());

        // With no base path and no study file, relative domains have nothing to resolve against.
        setBasePath(panel, "");
        Ui.flush();
        // The domain is not kept unresolved but removed.
        assertEquals(0, panel.sdfEditorController.getDomains().length);
    }

    @Test
    void aboutTogglesAuditOnCtrlShiftDoubleClickAndLogsMemoryOnAltClick() throws Exception {
        final SDFEditorPanel panel = fixture.editor("dm.csv");
        final StringBuilder log = new StringBuilder();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                log.append(record.getMessage()).append('\n');
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Menu 2 item 0 opens the About dialog.
        menu(panel, 2, 0);
        final JDialog about = Ui.dialog("About");
        // Turning audit on reads the logging configuration again, which drops added handlers.
        click(about, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 2);
        Logger.getLogger("").addHandler(handler);
        try {
            assertTrue(panel.sdfEditorController.getAudit());
            assertTrue(Ui.find(about, JOptionPane.class, null).getMessage().toString().contains("Audit ON"));
            // With audit on, a controller call logs an AUDIT line naming the method.
            panel.sdfEditorController.setDomainLabel((String) DomainDefinitionTableTest.domain(panel, 0).get("DOMAIN_ID"), "Audited");
            assertTrue(log.toString().contains("AUDIT setDomainLabel[D"), log.toString());
            // Alt-click logs memory totals; Alt+Shift-click runs a garbage collection and logs
            // when it is done.
            click(about, InputEvent.ALT_DOWN_MASK, 1);
            assertTrue(log.toString().contains("MEMORY: total="), log.toString());
            click(about, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 1);
            assertTrue(log.toString().contains("collection done"), log.toString());
            // The same Ctrl+Shift double click turns audit off again.
            click(about, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 2);
            assertFalse(panel.sdfEditorController.getAudit());
            Ui.press(about, "OK");
            Ui.closed(about);
        } finally {
            // Removed even when an assertion fails, so the root logger does not keep collecting
            // into this test's buffer.
            Logger.getLogger("").removeHandler(handler);
        }
    }

    private static void click(final Component c, final int modifiers, final int count) throws Exception {
        // Only a MOUSE_CLICKED event is sent, with no press or release, at (5, 5) on the component
        // with the given modifiers and click count.
        Ui.edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, modifiers, 5, 5, count, false)));
    }

    @Test
    void waitCursorCoversTheEditorsWindow() throws Exception {
        SDFEditorPanel panel = fixture.editor();
        // The wait cursor is shown by making the frame's glass pane visible with that cursor, and
        // it is hidden again afterwards.
        Component glass = panel.dlgMain.getGlassPane();
        Ui.edt(panel.sdfEditorController::showWaitCursor);
        assertTrue(glass.isVisible());
        assertEquals(Cursor.WAIT_CURSOR, glass.getCursor().getType());
        Ui.edt(panel.sdfEditorController::showNormalCursor);
        assertFalse(glass.isVisible());
    }
}
