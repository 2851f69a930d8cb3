/*
 * Stand-in for the selector's chooser field: a folder path that can be typed or chosen with
 * Browse.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SelectorChooserField extends JPanel {
    private final JTextField path = new JTextField(30);
    private FileInfo fileInfo;

    public SelectorChooserField(final Hashtable props, String label, final SelectorController controller) {
        super(new BorderLayout());
        // The row keeps its own height at the top, however tall the caller makes the field.
        JPanel row = new JPanel(new BorderLayout(4, 4));
        row.add(new JLabel(label), BorderLayout.WEST);
        row.add(path, BorderLayout.CENTER);
        add(row, BorderLayout.NORTH);
        JButton browse = new JButton(Utils.getCommonStringResource("common.Browse.txt"));
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Hashtable chooserProps = new Hashtable(props);
                chooserProps.put("dialogMode", "openContainer");
                FileInfo current = getSelectedFileInfo();
                if (current != null) {
                    chooserProps.put("startingFile", current);
                }
                Hashtable chosen = new SelectorItemChooser(chooserProps, controller).showDialog(SelectorChooserField.this);
                if (chosen != null) {
                    setFileInfo((FileInfo) chosen.get(new Integer(0)));
                }
            }
        });
        row.add(browse, BorderLayout.EAST);
    }

    public void setFileInfo(FileInfo file) {
        fileInfo = file;
        path.setText(file == null ? "" : file.getId());
    }

    /** The folder shown: the one set if its path is unchanged, null when the field is empty. */
    public FileInfo getSelectedFileInfo() {
        String text = path.getText().trim();
        if (text.length() == 0) {
            return null;
        }
        if (fileInfo != null && text.equals(fileInfo.getId())) {
            return fileInfo;
        }
        return new FileInfo("LOCAL", "localhost", text, "Container", null);
    }
}
