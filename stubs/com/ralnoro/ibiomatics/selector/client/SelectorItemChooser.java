/*
 * Stand-in for the selector's item chooser, a file chooser for this machine. Properties:
 * dialogMode (open, save, openContainer), itemsOrContainers (items, containers, both),
 * selectMultiple, filterHash (label to extensions), defaultFilter, includeAllFilter, startingFile,
 * and relativeEnabled with relativeRoot: a file chosen under the root's folder comes back RELATIVE.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Component;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SelectorItemChooser {
    private final Hashtable props;

    public SelectorItemChooser(Hashtable props, SelectorController controller) {
        this.props = props;
    }

    /** The chosen files under Integer(0), Integer(1), ...; null on cancel. */
    public Hashtable showDialog(Component parent) {
        String mode = (String) props.get("dialogMode");
        String kinds = (String) props.get("itemsOrContainers");
        FileInfo root = "relative".equals(props.get("relativeEnabled")) ? (FileInfo) props.get("relativeRoot") : null;
        JFileChooser chooser = new JFileChooser();
        if ("openContainer".equals(mode) || "containers".equals(kinds)) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        } else if ("both".equals(kinds)) {
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
        chooser.setMultiSelectionEnabled("true".equals(props.get("selectMultiple")));
        chooser.setAcceptAllFileFilterUsed(!"false".equals(props.get("includeAllFilter")));
        Hashtable filterHash = (Hashtable) props.get("filterHash");
        if (filterHash != null) {
            for (Enumeration e = filterHash.keys(); e.hasMoreElements(); ) {
                String label = (String) e.nextElement();
                FileFilter filter = new FileNameExtensionFilter(label, (String[]) filterHash.get(label));
                chooser.addChoosableFileFilter(filter);
                if (label.equals(props.get("defaultFilter"))) {
                    chooser.setFileFilter(filter);
                }
            }
        }
        FileInfo start = (FileInfo) props.get("startingFile");
        if (start != null) {
            File file = new File(start.resolveRelativePathToBase(root).getId());
            if ("Container".equals(start.getType())) {
                chooser.setCurrentDirectory(file);
            } else {
                chooser.setSelectedFile(file);
            }
        } else if (root != null && root.getFolder() != null) {
            chooser.setCurrentDirectory(new File(root.getFolder()));
        }
        int answer = "save".equals(mode) ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[]{chooser.getSelectedFile()};
        Hashtable result = new Hashtable();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if ("save".equals(mode) && file.getName().indexOf('.') < 0
                    && chooser.getFileFilter() instanceof FileNameExtensionFilter) {
                file = new File(file.getPath() + "." + ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0]);
            }
            result.put(new Integer(i), toFileInfo(file.getAbsoluteFile(), root));
        }
        return result;
    }

    private static FileInfo toFileInfo(File file, FileInfo root) {
        String type = file.isDirectory() ? "Container" : "Item";
        if (root != null && root.getFolder() != null) {
            String folder = new File(root.getFolder()).getAbsolutePath() + File.separator;
            if (file.getPath().startsWith(folder)) {
                return new FileInfo("RELATIVE", root.getSystem(), file.getPath().substring(folder.length()), type, null);
            }
        }
        return new FileInfo("LOCAL", "localhost", file.getPath(), type, null);
    }
}
