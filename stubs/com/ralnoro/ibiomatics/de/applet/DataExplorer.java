/*
 * Plain stand-in for the data explorer program, which this project does not hold: a window with
 * one tab per file given in initialFileInfos, a .csv file as a table and any other file as text.
 */
package com.ralnoro.ibiomatics.de.applet;

import com.ralnoro.ibiomatics.framework.client.ApplicationFactory;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Component;
import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class DataExplorer extends JFrame {
    private final JTabbedPane tabs = new JTabbedPane();

    public DataExplorer(Map props, ApplicationFactory applicationFactory) {
        super("Data Explorer");
        Hashtable files = (Hashtable) props.get("initialFileInfos");
        for (int i = 0; files != null && i <= files.size(); i++) {
            FileInfo file = (FileInfo) files.get(new Integer(i));
            if (file != null) {
                tabs.addTab(file.getName(), new JScrollPane(view(new File(file.getId()))));
            }
        }
        getContentPane().add(tabs);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private static Component view(File file) {
        try {
            if (!file.getName().toLowerCase().endsWith(".csv")) {
                return new JTextArea(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
            Vector rows = new Vector();
            Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
            try {
                for (Iterator i = CSVFormat.DEFAULT.parse(in).iterator(); i.hasNext(); ) {
                    rows.add(new Vector(((CSVRecord) i.next()).toList()));
                }
            } finally {
                in.close();
            }
            return new JTable(new Vector(rows.subList(1, rows.size())), (Vector) rows.get(0));
        } catch (Exception ex) {
            return new JTextArea("The file " + file + " cannot be read: " + ex);
        }
    }

    /** This stand-in offers no file operations, so there is nothing to enable or disable. */
    public void setFileOpenOperationsEnabled(boolean enabled) {
    }

    public void showDialog(Component parent) {
        setSize(700, 450);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    public void close(boolean force) {
        dispose();
    }
}
