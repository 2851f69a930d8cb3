/*
 * Starts the editor through SDFEditorAppLoader.main and checks the main frame, its menus and
 * panels, the study named by fileID0 arguments, the window bounds kept in user Preferences on Exit
 * and on a session timeout, and the error shown when the start fails. The tests share the
 * Preferences node of the loader's package, which is cleared before each test so stored bounds
 * never carry over. The timeout test runs the editor in a separate JVM with its own preferences
 * root, so the editor closing itself ends only that process.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 18: the editor starts from main, or says why it cannot; Exit and the session timeout keep its window's size and place. */
class SDFEditorAppLoaderTest {
    /**
     * Exit writes MAIN_FRAME_LOCATION and MAIN_FRAME_SIZE under this node, as the Exit test reads
     * them back from it.
     */
    private final Preferences prefs = Preferences.userNodeForPackage(SDFEditorAppLoader.class).node("SDFEditorAppLoader.");

    @BeforeEach
    void forgetWindow() throws Exception {
        prefs.clear();
    }

    @AfterEach
    void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    @Test
    void startShowsTitledWindowWithMenusAndPanels() throws Exception {
        SDFEditorAppLoader.main(new String[0]);
        SDFEditorAppLoader frame = Ui.mainFrame();
        assertEquals("Study Definition Editor", frame.getTitle());
        // With no stored bounds the frame opens at 800 by 600.
        assertEquals(800, frame.getWidth());
        assertEquals(600, frame.getHeight());
        JMenuBar bar = frame.getJMenuBar();
        assertEquals("[File, Tools, Help]", menuNames(bar));
        // The null entry is the separator between Save As... and Exit.
        assertEquals("[New, Open..., Save, Save As..., null, Exit]", itemNames(bar.getMenu(0)));
        assertEquals("[Format Catalogs..., Test, Set Base Path...]", itemNames(bar.getMenu(1)));
        assertEquals("[About]", itemNames(bar.getMenu(2)));
        assertNotNull(Ui.find(frame, MetadataPanel.class, null));
        assertNotNull(Ui.find(frame, DomainDefinitionTable.class, null));
        assertNotNull(Ui.find(frame, ColumnDefinitionTable.class, null));
        // showWaitCursor sets the wait cursor on the frame's glass pane.
        Ui.edt(frame.sdfEditorPanel.sdfEditorController::showWaitCursor);
        assertEquals(Cursor.WAIT_CURSOR, frame.getGlassPane().getCursor().getType());
    }

    @Test
    void exitStoresSizeAndPlaceThatTheNextStartRestores() throws Exception {
        SDFEditorAppLoader.main(new String[0]);
        final SDFEditorAppLoader frame = Ui.mainFrame();
        // The window system may still be placing the new window: move it until it stays put.
        final Rectangle bounds = new Rectangle(40, 30, 700, 500);
        // At most 100 tries 50 ms apart, about five seconds.
        for (int i = 0; i < 100 && !frame.getBounds().equals(bounds); i++) {
            Ui.edt(() -> frame.setBounds(bounds));
            Thread.sleep(50);
        }
        // Unsaved changes make Exit ask first; Cancel keeps the program running.
        frame.sdfEditorPanel.sdfEditorController.setDirty(true);
        // File item 5 is Exit, item 4 being the separator; the bounds are already stored once
        // Cancel has kept the frame open.
        Ui.later(() -> frame.getJMenuBar().getMenu(0).getItem(5).doClick());
        JDialog ask = Ui.dialog("Warning");
        Ui.press(ask, "Cancel");
        Ui.closed(ask);
        assertTrue(frame.isShowing());
        // Location is stored as "x,y" and size as "width,height".
        assertEquals("40,30", prefs.get("MAIN_FRAME_LOCATION", null));
        assertEquals("700,500", prefs.get("MAIN_FRAME_SIZE", null));

        // With every window disposed, a second main builds a new frame that takes the stored
        // bounds.
        Ui.disposeAll();
        SDFEditorAppLoader.main(new String[0]);
        SDFEditorAppLoader next = Ui.mainFrame();
        assertEquals(new Point(40, 30), next.getLocation());
        assertEquals(700, next.getWidth());
        assertEquals(500, next.getHeight());
    }

    @Test
    void startOpensTheStudyThatTheArgumentsName() throws Exception {
        Fixture fixture = new Fixture();
        SDFEditorController controller = new SDFEditorController(new Hashtable(), null);
        controller.getStudyMetadata(null);
        controller.addDomains(Fixture.files(fixture.table("dm.csv"), fixture.table("vs.csv")));
        File study = new File(fixture.folder, "start.sdfxml");
        // save writes the study to a file whose path it returns; the copy start.sdfxml is what the
        // arguments name.
        Files.copy(new File(controller.save()).toPath(), study.toPath());
        // The five fileID0 arguments describe one LOCAL file at version 3; the title shows it as
        // name-version(folder) from source, and both domains load.
        SDFEditorAppLoader.main(new String[]{"fileID0source=LOCAL", "fileID0id=" + study, "fileID0system=localhost",
            "fileID0type=Item", "fileID0version=3"});
        SDFEditorAppLoader frame = Ui.mainFrame();
        assertEquals("Study Definition Editor - start.sdfxml-3(" + fixture.folder + ") from LOCAL", frame.getTitle());
        assertEquals(2, SDFEditorPanel.getDomainDefinitionTable().domainTable.getRowCount());
    }

    @Test
    void sessionTimeoutClosesTheEditorAndKeepsItsWindow() throws Exception {
        File prefsRoot = Files.createTempDirectory("prefs").toFile();
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        long start = System.nanoTime();
        // The child JVM gets the test class path, a private preferences root and sessionTimeout=2.
        Process editor = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + prefsRoot, SDFEditorAppLoader.class.getName(), "sessionTimeout=2")
                .inheritIO().start();
        assertTrue(editor.waitFor(40, TimeUnit.SECONDS), "the editor closes itself");
        assertEquals(0, editor.exitValue());
        // The child must have run at least 2000000000 ns, two seconds, before closing with exit
        // code 0.
        assertTrue(System.nanoTime() - start >= 2000000000L);
        try (Stream<Path> files = Files.walk(prefsRoot.toPath())) {
            // The bounds written on timeout must appear in an .xml file under the private root;
            // the walk stream is closed by try-with-resources.
            assertTrue(files.anyMatch(p -> p.toString().endsWith(".xml") && read(p).contains("MAIN_FRAME_SIZE")));
        }
    }

    @Test
    void aFailedServerConnectionIsShownAndTheStartEnds() throws Exception {
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        // main runs on its own thread because the Error dialog holds it until OK is pressed; the
        // thread keeps whatever main throws.
        Thread start = new Thread(() -> {
            try {
                // An unparsable sessionTimeout makes the start fail with the connection error.
                SDFEditorAppLoader.main(new String[]{"sessionTimeout=abc"});
            } catch (Throwable ex) {
                failure.set(ex);
            }
        });
        start.start();
        JDialog error = Ui.dialog("Error");
        assertTrue(Ui.find(error, JOptionPane.class, null).getMessage().toString().startsWith("Connection to server NOT established"));
        Ui.press(error, "OK");
        // join waits at most ten seconds; then main must have thrown IllegalStateException and no
        // window, the splash included, may still be showing.
        start.join(10000);
        assertTrue(failure.get() instanceof IllegalStateException);
        assertTrue(Stream.of(Window.getWindows()).noneMatch(Window::isShowing), "the splash is closed");
    }

    /**
     * Wraps any failure in a RuntimeException so the read can be used inside the anyMatch lambda.
     */
    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file), "UTF-8");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String menuNames(JMenuBar bar) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(bar.getMenu(i).getText());
        }
        return "[" + names + "]";
    }

    private static String itemNames(JMenu menu) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < menu.getItemCount(); i++) {
            // A separator has no JMenuItem, so getItem returns null and "null" is appended in its
            // place.
            names.append(i == 0 ? "" : ", ").append(menu.getItem(i) == null ? null : menu.getItem(i).getText());
        }
        return "[" + names + "]";
    }
}
