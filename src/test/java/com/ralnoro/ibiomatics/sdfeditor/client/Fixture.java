package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Hashtable;

/** Test data: copies of the test tables in a new folder, and an editor that shows them. */
final class Fixture {
    final File folder;

    Fixture() throws Exception {
        folder = Files.createTempDirectory("sdfeditor-test").toFile();
    }

    /** A copy of the test table (dm.csv or vs.csv) in this fixture's folder. */
    File table(String name) throws Exception {
        File copy = new File(folder, name);
        InputStream in = Fixture.class.getResourceAsStream(name);
        try {
            Files.copy(in, copy.toPath());
        } finally {
            in.close();
        }
        return copy;
    }

    static FileInfo local(File file) {
        return new FileInfo("LOCAL", "localhost", file.getPath(), file.isDirectory() ? "Container" : "Item", null);
    }

    /** The files as the selector hands them on: Integer(0), Integer(1), ... */
    static Hashtable files(File... files) {
        Hashtable table = new Hashtable();
        for (int i = 0; i < files.length; i++) {
            table.put(new Integer(i), local(files[i]));
        }
        return table;
    }

    /** The editor in its own window (showDialog), with the test tables added as domains. */
    SDFEditorPanel editor(String... tables) throws Exception {
        final SDFEditorPanel panel = Ui.get(() -> new SDFEditorPanel(new Hashtable(), null));
        Ui.edt(panel::showDialog);
        if (tables.length > 0) {
            File[] files = new File[tables.length];
            for (int i = 0; i < tables.length; i++) {
                files[i] = table(tables[i]);
            }
            Ui.edt(() -> {
                panel.sdfEditorController.addDomains(files(files));
                SDFEditorPanel.getDomainDefinitionTable().getDomainTableModel().fireTableDataChanged();
            });
        }
        return panel;
    }
}
