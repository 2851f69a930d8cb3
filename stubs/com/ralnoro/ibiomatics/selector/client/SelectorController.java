/*
 * Stand-in for the selector's controller, which moves files between the client's and the
 * server's machines. Here client and server share this machine's file system, so files stay
 * where they are; copyFiles really copies. File types: SDFXML (.sdfxml) and TABLE (.csv).
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.ApplicationFactory;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

public class SelectorController {
    /** Each file type with its extension and the label of that extension's filter. */
    private static final String[][] FILE_TYPES = {
        {"SDFXML", "sdfxml", "Study definition files (*.sdfxml)"},
        {"TABLE", "csv", "CSV tables (*.csv)"}};

    public SelectorController(Hashtable props, ApplicationFactory applicationFactory) {
    }

    /** %N name, %V version, %P folder, %S source; a missing part is left empty. */
    public static String parseFileHashForDisplay(FileInfo file, String format) {
        return format.replace("%N", text(file.getName())).replace("%V", text(file.getVersion()))
                .replace("%P", text(file.getFolder())).replace("%S", text(file.getSource()));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** Rows of {extension, filter label} for the type. */
    public String[][] getFileTypesFromExtension(String type) {
        for (int i = 0; i < FILE_TYPES.length; i++) {
            if (FILE_TYPES[i][0].equals(type)) {
                return new String[][]{{FILE_TYPES[i][1], FILE_TYPES[i][2]}};
            }
        }
        return new String[0][];
    }

    /** Extension to filter label, for each of the types. */
    public Hashtable getFileListFromTypes(String[] types) {
        Hashtable list = new Hashtable();
        for (int t = 0; t < types.length; t++) {
            String[][] rows = getFileTypesFromExtension(types[t]);
            for (int i = 0; i < rows.length; i++) {
                list.put(rows[i][0], rows[i][1]);
            }
        }
        return list;
    }

    /** Category label by type. */
    public Hashtable getCategoryList() {
        Hashtable categories = new Hashtable();
        categories.put("TABLE", "Tables");
        return categories;
    }

    public Hashtable putFilesOnServer(Hashtable files) {
        return files;
    }

    public Hashtable putFilesOnServer(Hashtable files, FileInfo basePath) {
        return files;
    }

    /** Copies the bytes of source to dest and returns dest. */
    public FileInfo copyFiles(FileInfo source, FileInfo dest, Hashtable options) throws Exception {
        Files.copy(new File(source.getId()).toPath(), new File(dest.getId()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return dest;
    }

    /** Plain stand-in: this machine needs no sign-in, so the answer is yes. */
    public boolean authenticateToDomain(FileInfo file, Frame parent, boolean prompt) {
        return true;
    }

    public void close() {
    }
}
