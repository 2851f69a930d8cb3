/*
 * Stand-in for the selector's file description. Sources: LOCAL (a path on this machine),
 * SERVERTEMP (a file the server wrote), RELATIVE (a path relative to a base folder). Types: Item
 * (a file) or Container (a folder).
 */
package com.ralnoro.ibiomatics.selector.fileinfo;

import java.io.File;

public class FileInfo {
    private final String source;
    private final String system;
    private final String id;
    private final String type;
    private String version;

    public FileInfo(String source, String system, String id, String type, String version) {
        this.source = source;
        this.system = system;
        this.id = id;
        this.type = type;
        this.version = version;
    }

    public String getSource() {
        return source;
    }

    public String getSystem() {
        return system;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The last part of the id. */
    public String getName() {
        return new File(id).getName();
    }

    /** The folder that holds the file or folder; null when the id has none. */
    public String getParent() {
        return new File(id).getParent();
    }

    /** A Container is its own folder; an Item's folder is its parent. */
    public String getFolder() {
        return "Container".equals(type) ? id : getParent();
    }

    /**
     * A RELATIVE file joined to the folder of base; anything else, or a null base, is returned
     * as it is.
     */
    public FileInfo resolveRelativePathToBase(FileInfo base) {
        if (!"RELATIVE".equals(source) || base == null) {
            return this;
        }
        String folder = base.getFolder();
        String path = folder == null ? id : new File(folder, id).getPath();
        return new FileInfo(base.getSource(), base.getSystem(), path, type, version);
    }

    public boolean equals(Object o) {
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo f = (FileInfo) o;
        return same(source, f.source) && same(system, f.system) && same(id, f.id) && same(type, f.type)
                && same(version, f.version);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String toString() {
        return source + ":" + id;
    }
}
