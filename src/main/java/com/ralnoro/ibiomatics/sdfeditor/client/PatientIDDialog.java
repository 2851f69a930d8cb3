/*
 * Shows a modal Swing dialog where the user builds an ordered subset of the given column names: a
 * list of available names, Add, Remove and Remove All buttons, the chosen list, and Up and Down
 * buttons that reorder it. The static showDialog builds a new instance, whose constructor
 * preselects the initial values through setValues, then blocks in setVisible until the Set or
 * Cancel handler hides the dialog. The chosen list's model, the dialog reference, the Set flag and
 * the result are static, so showDialog and the static nested actions reach them without an
 * instance, and each new dialog replaces them. Set returns the chosen names in displayed order;
 * Cancel or closing the window returns the initial values unchanged.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Modal dialog for picking and ordering patient ID columns.
 */
public class PatientIDDialog extends JDialog implements ActionListener {

    /**
     * Used only as the logger's category name.
     */
    private static final String CLASS_NAME = PatientIDDialog.class.getName();
    /**
     * Most recent dialog built by showDialog; actionPerformed hides this one, so it is assigned
     * before the dialog is shown.
     */
    private static PatientIDDialog dialog;
    /**
     * Overwritten by setValues with the initial values each constructor passes in.
     */
    protected static Object[] values = new Object[]{""};
    protected JList list;
    /**
     * Full column list as passed in, including a leading " " placeholder if present; the Remove
     * actions rebuild the available list from it in this order.
     */
    protected String[] columns = null;
    protected DefaultListModel origModel = null;
    /**
     * Ends up as the same object as origModel, so changes through either field show in the left
     * list.
     */
    protected DefaultListModel selectFromListModel = null;
    protected JLabel origLabel = null;
    protected JPanel origPanel = null;
    protected JButton addButton = null;
    protected JButton clearButton = null;
    protected JButton clearAllButton = null;
    protected JButton upButton = null;
    protected JButton downButton = null;
    protected JPanel selectedPanel = null;
    protected ListSelectionModel listSelectionModel = null;
    /**
     * Chosen list's model, static so the static nested actions and showDialog can reach it; each
     * constructor replaces it with a new one.
     */
    protected static DefaultListModel orderedListModel = null;
    /**
     * One GridBagLayout serves all four inner panels; setConstraints stores a copy per component,
     * so the same gbc can be changed and reused after each call.
     */
    protected GridBagLayout gridbag = null;
    protected JPanel orderPanel = null;
    protected JList orderedList = null;
    protected JPanel addPanel = null;
    protected JLabel selectedLabel = null;

    protected static Object[] resultStrings = null;
    /**
     * True only when Set closed the dialog; showDialog resets it before each showing.
     */
    protected static boolean setFlag = false;
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    /**
     * Returns null when Set is pressed with nothing chosen, a new array of the chosen names in
     * list order when Set is pressed with some, or the initialValues reference itself on Cancel or
     * window close. For example, Set with the chosen list showing MRN then Name returns {"MRN",
     * "Name"}.
     */
    public static Object[] showDialog(Component frameComp,
                                      Component locationComp,
                                      String title,
                                      String[] possibleValues,
                                      Object[] initialValues) {

        // getFrameForComponent falls back to the shared root frame when frameComp has no frame, so
        // the dialog always gets an owner.
        Frame frame = JOptionPane.getFrameForComponent(frameComp);
        dialog = new PatientIDDialog(frame,
                locationComp,
                title,
                possibleValues,
                initialValues);
        // This call blocks until actionPerformed hides the dialog. Only after that do setFlag and
        // orderedListModel hold the user's choice; closing the window leaves setFlag false.
        setFlag = false;
        dialog.setVisible(true);

        // get the results of the set cancel button.
        if (setFlag) {

            // The static model was just replaced by the constructor above, so it holds this
            // dialog's choices.
            int resultsNum = orderedListModel.getSize();
            if (resultsNum == 0)
                resultStrings = null;
            else {
                // The enumeration yields elements in index order, so the array matches the order
                // shown after any Up or Down moves.
                Enumeration enumResults = orderedListModel.elements();
                resultStrings = new Object[resultsNum];
                int i = 0;
                while (enumResults.hasMoreElements()) {
                    resultStrings[i] = enumResults.nextElement();
                    i++;
                }
            }

        } else
            resultStrings = initialValues;

        return resultStrings;

    }

    /**
     * Matches each initial value against columns ignoring case and moves each matched column, in
     * the order of newValues and with the column's own spelling, from the available list to the
     * chosen list. For example, columns {" ", "MRN", "Name"} and newValues {"name", "mrn", "age"}
     * give selInds {2, 1, -1}, so the chosen list becomes Name, MRN and "age" is dropped. A null
     * array just clears the chosen list. Needs columns and both list models to exist first.
     */
    private void setValues(Object[] newValues) {

        if (logger.isDebugEnabled())
            logger.debug(">> SetValues");
        values = newValues;

        if (values == null) {
            orderedListModel.clear();
        } else {
            int[] selInds = new int[newValues.length];
            String[] lowerCaseColumns = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Lower-cased copy for lookup only; its indices line up with columns, so a hit
                // indexes the original spelling.
                lowerCaseColumns[i] = new String(columns[i].toLowerCase());
            }
            List allItemList = Arrays.asList(lowerCaseColumns);
            for (int i = 0; i < newValues.length; i++) {
                if (logger.isDebugEnabled())
                    logger.debug("new value is " + newValues[i]);
                // indexOf returns the first case-insensitive match, or -1 when there is none.
                selInds[i] = allItemList.indexOf(newValues[i].toString().toLowerCase());
            }

            for (int i = 0; i < newValues.length; i++) {
                if (logger.isDebugEnabled())
                    logger.debug("i = " + i + " selInds[i] = " + selInds[i] +
                            " columns[selinds[i]] " +
                            (selInds[i] > -1 ? columns[selInds[i]] : null));
                // Values that matched nothing (-1) are skipped without a message.
                if (selInds[i] > -1) {
                    orderedListModel.addElement(columns[selInds[i]]);
                    selectFromListModel.removeElement(columns[selInds[i]]);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("<< SetValues");

        }
    }


    /**
     * Builds the component tree, wires the buttons, then applies initialValues. data must hold at
     * least one element, since data[0] is read.
     */
    private PatientIDDialog(Frame frame, Component locationComp, String title, String[] data, Object[] initialValues) {
        super(frame, title, true);

        //Create and initialize the buttons.
        columns = data;
        final JButton cancelButton = new JButton(Utils.getCommonStringResource("common.Cancel.txt"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        final JButton setButton = new JButton(RB.getStringResource("PatientIDDialog.strSet.txt"));
        setButton.setActionCommand("Set");
        setButton.addActionListener(this);
        // Pressing Enter in the dialog triggers Set.
        getRootPane().setDefaultButton(setButton);

        origModel = new DefaultListModel();
        for (int i = 0; i < data.length; ++i) {
            origModel.addElement(data[i]);
        }
        // A single-space entry in the first position is treated as a placeholder and is not
        // offered; only position 0 is checked.
        if ((" ").equals(data[0]))
            origModel.removeElementAt(0);
        selectFromListModel = new DefaultListModel();
        // The model created on the previous line is replaced; the list shows origModel itself.
        selectFromListModel = origModel;
        list = new JList(selectFromListModel);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(-1);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click presses Set, closing the dialog with the chosen list as it
                // stands; the clicked item is not added.
                if (e.getClickCount() == 2) {
                    setButton.doClick(); //emulate button click
                }
            }
        });

        //Create a scrollable list and put the
        //buttons below the list.
        JScrollPane listScroller = new JScrollPane(list);
        listScroller.setPreferredSize(new Dimension(200, 100));
        listScroller.setAlignmentX(LEFT_ALIGNMENT);

        final JPanel listPane = new JPanel();

        // With LINE_AXIS the panels appear left to right in the order they are added below:
        // available list, add and remove buttons, chosen list, up and down buttons.
        listPane.setLayout(new BoxLayout(listPane,
                BoxLayout.LINE_AXIS));
        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        //create the gridbag layout
        gridbag = new GridBagLayout();

        //--------------Original Panel
        origPanel = new JPanel();
        origPanel.setLayout(gridbag);
        // This gbc is reused by each block below, which overwrites only some fields; others, such
        // as fill, carry over from the block before.
        GridBagConstraints gbc = new GridBagConstraints();


        // set default values and replace as needed
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(origPanel, gbc);
        listPane.add(origPanel);

        // Original Label
        origLabel =
                new JLabel(RB.getStringResource("PatientIDDialog.strSelectColumn.txt"));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(origLabel, gbc);
        origPanel.add(origLabel);


        // Original ScrollPanel
        gbc.gridx = 0;
        gbc.gridy = 1;
        // The label row keeps its natural size while this row takes all extra space and fills it
        // both ways, so the list grows with the dialog.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(listScroller, gbc);
        origPanel.add(listScroller);

        //---------- Add Panel

        addPanel = new JPanel();
        addPanel.setLayout(gridbag);


        // Set defaults and overwrite as needed
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(addPanel, gbc);
        listPane.add(addPanel);


        // Add Button
        addButton = new JButton(new AddAction(this));

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(addButton, gbc);
        addPanel.add(addButton);

        // Clear Button
        clearButton = new JButton(new ClearAction(this));

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(clearButton, gbc);
        addPanel.add(clearButton);

        //Clear All Button
        clearAllButton = new JButton(new ClearAllAction(this));

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(clearAllButton, gbc);
        addPanel.add(clearAllButton);


        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        //-------- Selected Panel
        selectedPanel = new JPanel();
        selectedPanel.setLayout(gridbag);

        // Set Defaults and replace as needed
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(selectedPanel, gbc);
        listPane.add(selectedPanel);


        selectedLabel =
                new JLabel(RB.getStringResource("PatientIDDialog.strSelected.txt"));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(selectedLabel, gbc);
        selectedPanel.add(selectedLabel);


        // SelectedList
        orderedListModel = new DefaultListModel();
        orderedList = new JList(orderedListModel);
        orderedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
          /* listen for selection of list elements */
        listSelectionModel = orderedList.getSelectionModel();

        // Enables Up and Down only when the lowest and highest selected indices match: one row
        // selected, or none, where both are -1. Selecting rows 1 to 3 gives 1 and 3, so both
        // buttons are disabled.
        class SharedListSelectionHandler implements ListSelectionListener {
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                int firstIndex = lsm.getMinSelectionIndex();
                int lastIndex = lsm.getMaxSelectionIndex();

                if (logger.isDebugEnabled()) {
                    logger.debug("first index is " + firstIndex);
                    logger.debug("last index is " + lastIndex);
                }

                if (firstIndex == lastIndex) {
                    // upButton and downButton are assigned further down; the handler runs only on
                    // selection changes after construction, when both exist.
                    upButton.setEnabled(true);
                    downButton.setEnabled(true);
                } else {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }


            }
        }

        listSelectionModel.addListSelectionListener(new SharedListSelectionHandler());


        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;

        JScrollPane orderedScrollPane = new JScrollPane(orderedList);
        orderedScrollPane.setPreferredSize(new Dimension(200, 100));
        orderedScrollPane.setAlignmentX(LEFT_ALIGNMENT);
        gridbag.setConstraints(orderedScrollPane, gbc);
        selectedPanel.add(orderedScrollPane);

        // -------- Order Panel
        orderPanel = new JPanel();
        orderPanel.setLayout(gridbag);
        // Fresh constraints for the order panel, which drops the BOTH fill left over from the
        // chosen list.
        gbc = new GridBagConstraints();

        // Set Defaults and replace as needed
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(orderPanel, gbc);
        listPane.add(orderPanel);


//Up Button
        upButton = new JButton(new UpAction(this));

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(upButton, gbc);
        orderPanel.add(upButton);

//Down Button
        downButton = new JButton(new DownAction(this));

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(downButton, gbc);
        orderPanel.add(downButton);

        //Lay out the buttons from left to right.
        final JPanel buttonPane = new JPanel();

        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPane.setBorder(
                BorderFactory.createEmptyBorder(0, 10, 10, 10));

        buttonPane.add(cancelButton);
        buttonPane.add(setButton);

        //Put everything together, using the content pane's BorderLayout.
        Container contentPane = getContentPane();
        // The center area takes extra space when the window grows, while the Cancel and Set row
        // stays at the bottom.
        contentPane.add(listPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.PAGE_END);

        // Runs last, once columns and both models exist, so pack then sizes the window to the
        // filled lists.
        setValues(initialValues);
        pack();
        // Centers on locationComp, or on the screen when it is null.
        setLocationRelativeTo(locationComp);

    }

    /**
     * Takes the selected items out of the chosen list, then rebuilds the available list from
     * columns so removed names return to their column position, not the end. With columns {"A",
     * "B", "C"} and chosen C, A, removing A leaves chosen C and available A, B.
     */
    private static class ClearAction extends AbstractAction {
        private final PatientIDDialog owner;

        public ClearAction(PatientIDDialog owner) {
            // Set the text in the button
            super(RB.getStringResource("PatientIDDialog.strRemove.txt"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {

            if (logger.isDebugEnabled())
                logger.debug(">> ClearAction");
            Object[] selections = owner.orderedList.getSelectedValues();
            if (selections != null) {
                for (int i = 0; i < selections.length; ++i) {
                    orderedListModel.removeElement(selections[i]);
                }
                // rebuild the list based on what is selected and in the array                 
                owner.selectFromListModel.clear();
                for (int i = 0; i < owner.columns.length; i++) {
                    owner.selectFromListModel.addElement(owner.columns[i]);
                }
                if ((" ").equals(owner.columns[0]))
                    owner.selectFromListModel.removeElementAt(0);
                // drop the ones that are still selected.
                for (int i = 0; i < orderedListModel.getSize(); i++) {
                    owner.selectFromListModel.removeElement(orderedListModel.getElementAt(i));
                }

            }


            if (logger.isDebugEnabled())
                logger.debug("<< ClearAction");

        }
    }

    /**
     * Empties the chosen list and restores every column but a leading " " placeholder to the
     * available list, in column order.
     */
    private static class ClearAllAction extends AbstractAction {
        private final PatientIDDialog owner;

        public ClearAllAction(PatientIDDialog owner) {
            // Set the text in the button
            super(RB.getStringResource("PatientIDDialog.strRemoveAll.txt"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            if (logger.isDebugEnabled())
                logger.debug(">> ClearAllAction");
            orderedListModel.removeAllElements();
            owner.selectFromListModel.clear();
            for (int i = 0; i < owner.columns.length; i++) {
                owner.selectFromListModel.addElement(owner.columns[i]);
            }
            if ((" ").equals(owner.columns[0]))
                owner.selectFromListModel.removeElementAt(0);
            if (logger.isDebugEnabled())
                logger.debug("<< ClearAllAction");
        }
    }

    /**
     * Moves the selected available items to the end of the chosen list in ascending index order,
     * as getSelectedValues returns them. With chosen A and available B above C both selected, the
     * chosen list becomes A, B, C.
     */
    private static class AddAction extends AbstractAction {
        private final PatientIDDialog owner;

        public AddAction(PatientIDDialog owner) {
            super(RB.getStringResource("PatientIDDialog.strAdd.txt"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            if (logger.isDebugEnabled())
                logger.debug(">> AddAction");
            Object[] selections = owner.list.getSelectedValues();
            if (selections != null)
                for (int i = 0; i < selections.length; ++i) {
                    orderedListModel.addElement(selections[i]);
                    // setSelectedValue selects one item and scrolls to it, so after the loop only
                    // the last added item is selected, which leaves Up and Down enabled.
                    owner.orderedList.setSelectedValue(selections[i],
                            true);
                    owner.selectFromListModel.removeElement(selections[i]);
                }
            // The selected items have left this list, so its selection is cleared.
            owner.list.clearSelection();
            if (logger.isDebugEnabled())
                logger.debug("<< AddAction");
        }

    }

    /**
     * Moves the single selected item one row down. With A, B, C and B at index 1, removal gives A,
     * C and inserting at 2 gives A, C, B.
     */
    private static class DownAction extends AbstractAction {
        private final PatientIDDialog owner;

        public DownAction(PatientIDDialog owner) {
            super(RB.getStringResource("PatientIDDialog.strDown.txt"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {

            if (logger.isDebugEnabled())
                logger.debug(">> DownAction");

            Object selection = owner.orderedList.getSelectedValue();
            int index = owner.orderedList.getSelectedIndex();
            if (selection != null) {

                // Comparing with the last element by text, ignoring case, stops a move past the
                // end: a non-last item has index at most size minus 2, so index plus 1 stays in
                // range after the removal.
                if (!(selection.toString().
                        equalsIgnoreCase(orderedListModel.lastElement().
                                toString()))) {
                    // removeElement drops the first equal element, which is the selected row while
                    // the names in the list are distinct.
                    orderedListModel.removeElement(selection);
                    // readd it
                    orderedListModel.add(index + 1, selection);
                    // Reselecting the moved item lets repeated presses keep moving it.
                    owner.orderedList.setSelectedValue(selection, true);
                }
            }

            if (logger.isDebugEnabled())
                logger.debug("<< DownAction");

        }
    }

    /**
     * Moves the single selected item one row up. With A, B, C and B at index 1, removal gives A, C
     * and inserting at 0 gives B, A, C.
     */
    private static class UpAction extends AbstractAction {
        private final PatientIDDialog owner;

        public UpAction(PatientIDDialog owner) {
            super(RB.getStringResource("PatientIDDialog.strUp.txt"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {

            if (logger.isDebugEnabled())
                logger.debug(">> UpAction");

            Object selection = owner.orderedList.getSelectedValue();
            int index = owner.orderedList.getSelectedIndex();
            if (selection != null) {

                // Comparing with the first element keeps index minus 1 at zero or above.
                if (!(selection.toString().
                        equalsIgnoreCase(orderedListModel.firstElement().
                                toString()))) {
                    orderedListModel.removeElement(selection);
                    // readd it
                    orderedListModel.add(index - 1, selection);
                    owner.orderedList.setSelectedValue(selection, true);
                }
            }

            if (logger.isDebugEnabled())
                logger.debug("<< UpAction");

        }

    }


    /**
     * Registered only on the Set and Cancel buttons. Set raises setFlag, Cancel clears it, and
     * either way the static dialog is hidden, which ends the blocking setVisible call in
     * showDialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (logger.isDebugEnabled())
            logger.debug(">> SetCancelAction");
        if ("Set".equals(e.getActionCommand())) {
            setFlag = true;
        }
        else
        if ("Cancel".equals(e.getActionCommand())) {
            setFlag = false;
        }
        dialog.setVisible(false);
        if (logger.isDebugEnabled())
            logger.debug("<< SetCancelAction");
    }
}
