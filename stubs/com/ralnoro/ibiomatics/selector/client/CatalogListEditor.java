/*
 * Stand-in for the selector's catalog list editor: a modal list of the files given in
 * initialFileInfos, with Add, Remove, OK and Cancel. OK returns the list, Cancel the list given.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CatalogListEditor {
    private final Hashtable args;
    private final SelectorController controller;

    public CatalogListEditor(Hashtable args, SelectorController controller) {
        this.args = args;
        this.controller = controller;
    }

    public FileInfo[] showDialog(final Component parent) {
        FileInfo[] initial = (FileInfo[]) args.get("initialFileInfos");
        final DefaultListModel model = new DefaultListModel();
        for (int i = 0; initial != null && i < initial.length; i++) {
            model.addElement(initial[i]);
        }
        final JList list = new JList(model);
        final JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(parent), "Format catalogs", true);
        final boolean[] ok = {false};
        JPanel buttons = new JPanel();
        buttons.add(button("Add...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Hashtable props = new Hashtable();
                props.put("dialogMode", "open");
                props.put("itemsOrContainers", "items");
                props.put("selectMultiple", "true");
                Hashtable chosen = new SelectorItemChooser(props, controller).showDialog(dialog);
                for (int i = 0; chosen != null && i < chosen.size(); i++) {
                    model.addElement(chosen.get(new Integer(i)));
                }
            }
        }));
        buttons.add(button(Utils.getCommonStringResource("common.Remove.txt"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] rows = list.getSelectedIndices();
                for (int i = rows.length - 1; i >= 0; i--) {
                    model.remove(rows[i]);
                }
            }
        }));
        buttons.add(button("OK", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok[0] = true;
                dialog.dispose();
            }
        }));
        buttons.add(button(Utils.getCommonStringResource("common.Cancel.txt"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }));
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(500, 300);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        if (!ok[0]) {
            return initial;
        }
        FileInfo[] files = new FileInfo[model.size()];
        model.copyInto(files);
        return files;
    }

    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }
}
