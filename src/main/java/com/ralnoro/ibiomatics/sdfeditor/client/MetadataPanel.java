package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The MetadataPanel displays the study and patient information as well as
 * the event and treatment columns. The patient information panel displays
 * the patient key columns and lets the user enter the study and patient
 * labels. The visit, baseline, treatment, and period panel displays
 * information about the event and treatment columns.
 *
 * @see com.ralnoro.ibiomatics.sdfeditor.client.SDFEditorPanel
 */

public class MetadataPanel extends JPanel {

    //**********************************
    //CONSTANTS
    //**********************************
    private static final String CLASS_NAME =  MetadataPanel.class.getName();
    /**
     * This holds the simple class name plus a dot, e.g. "MetadataPanel.".
     */
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.')+1) + ".";

    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    //**********************************
    //VARIABLES
    //**********************************
    private Hashtable setupParameters = new Hashtable();
    private SDFEditorController sdfeditorController = null;

    private JComboBox cboResolutions = null;
    private JComboBox cboTypes = null;

    private AttrDialog dlgAttrCust = null;

    private JPanel leftPanel = null;
    private JPanel rightPanel = null;

    // for study label
    private JLabel label = null;
    protected JTextField studyLabelValue = null;
    private String studyLabel = null;

    // for patID
    protected JList patientIDs = null;
    protected DefaultListModel patIdModel = null;
    private JScrollPane scrollPane = null;
    /**
     * patArray and patIdModel hold the same keys and are reset together.
     */
    protected Object[] patArray = null;
    private String patientLabel = null;
    protected JTextField patientLabelValue = null;
    private JButton browseButton = null;
    protected JComboBox visitComboBox = null;
    protected String[] columnList = null;
    protected String visit = null;
    protected JLabel baseLineLabel = null;
    protected JComboBox baselineComboBox = null;
    protected String baselineValue = null;
    protected DefaultComboBoxModel baselineModel = null;
    protected String [] columnValuesList = null;

    private JCheckBox checkbox = null;
    protected JLabel treatmentLabel = null;
    protected JComboBox treatmentComboBox = null;
    protected String treatment = null;
    protected boolean multiPhaseBool = false;
    protected JLabel periodLabel = null;
    protected JComboBox periodComboBox = null;
    protected String period = null;

    //**********************************
    //CONSTANTS
    //**********************************
    protected static final int EVENT_VISIT           = 0;
    protected static final int EVENT_BASELINE        = 1;
    protected static final int EVENT_PATID           = 2;
    protected static final int EVENT_TREATMENT       = 3;
    protected static final int EVENT_PERIOD          = 4;
    protected static final int EVENT_MULTIPHASE_TRUE = 5;
    protected static final int EVENT_MULTIPHASE_FALSE= 6;

    /**
     * Creates the MetadataPanel and prepares it for user input. There are also
     * listener events created for the UI components.
     *
     * @param parms contains the table of default values used to update the
     * UI components based on user input
     * @param controller the controller used to read and write the settings on the server
     */
    public MetadataPanel( Hashtable parms, SDFEditorController controller) {

      logger.debug(">> Constructor MetadataPanel");

      sdfeditorController = controller;

      // Use a Grid Bag Layout
      GridBagLayout gridBag = new GridBagLayout();
      // One constraints object is reused for every component. Any field not reset before
      // setConstraints carries over from the previous component. setConstraints stores a copy, so
      // later changes do not affect components already added.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      setLayout(gridBag);

      // border
      setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
      setBorder( BorderFactory.createEmptyBorder(10,0,0,0) );

      // add the left panel
      leftPanel = new JPanel();
      leftPanel.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
      leftPanel.setLayout(gridBag);

      // add the right panel
      rightPanel = new JPanel();
      rightPanel.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
      rightPanel.setLayout(gridBag);

      label = new JLabel (RB.getStringResource("MetadataPanel.strStudyLabel.txt") );
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Zero weights keep the label column from taking any extra space.
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(1, 1, 1, 1);
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gridBag.setConstraints(label, gbc);
      leftPanel.add(label);

      studyLabelValue = new JTextField();
      studyLabelValue.setEditable(true);
      label.setEnabled(true);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(1, 1, 1, 1);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gridBag.setConstraints( studyLabelValue, gbc);
      leftPanel.add(studyLabelValue);

      label = new JLabel(RB.getStringResource("MetadataPanel.strPatientKeys.txt"));
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gridBag.setConstraints(label, gbc);
      leftPanel.add(label);

      patientIDs = new JList();

      // The list is display-only. Its contents change only through the Browse dialog, setValues,
      // or a role conflict in updatePanel.
      patientIDs.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      patientIDs.setEnabled(false);

      // Three rows are shown, and the scroll pane reaches the rest.
      patientIDs.setVisibleRowCount(3);

     // define GridBagConstraints for the scrollpane and associated listbox
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;

      // create scroll pane to host list box
      scrollPane = new JScrollPane(patientIDs);

     // set scrollpane constraints
      gridBag.setConstraints(scrollPane, gbc);

      patientIDs.setEnabled(false);
      label.setEnabled(true);

      leftPanel.add(scrollPane);

      // for Browse button
      browseButton = new JButton(Utils.getCommonStringResource("common.Browse.txt"));

      // add a listener for the Browse Button
      browseButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {

            // get all the domain columns
            try {
              // On failure, columnList keeps its earlier value, so the dialog may get an older
              // list.
              columnList = sdfeditorController.getAllDomainColumns();
            }
            catch (Exception ex) {
              SDFEditorController.handleException(this, "Exception occurred retrieving domain columns from the server", ex);
            }

            // display a patient ID dialog
            String title = "Information";
            String text = "No column list available at this time.";

            // if null, display a message
            if (columnList == null) {
              JOptionPane.showMessageDialog(MetadataPanel.this,
                  text, title, JOptionPane.ERROR_MESSAGE);
            }             // else there is data available. Bring up the patient selection dialog
            else {
              // The current selection is passed in and replaced by the dialog's result. A null
              // result clears the list shown below.
              patArray = PatientIDDialog.showDialog(MetadataPanel.this, browseButton,
                  "PatientID selector", (String []) columnList, patArray);
              if (patArray == null) {
                // create table model for the list of patientID
                patIdModel = new DefaultListModel();
                patientIDs.setModel(patIdModel);
              }
              else {
              //   create table model for the list of patientID
               patIdModel = new DefaultListModel();

              for (int i = 0; i < patArray.length; i++) {
                patIdModel.addElement(patArray[i]);
              }
              patientIDs.setModel(patIdModel);

            }
            // This runs even when the dialog returned null, so the cleared key list is also sent
            // to the server.
            updatePanel(MetadataPanel.EVENT_PATID);
            }
          }
        }
    );
      browseButton.setEnabled(true);

      // define GridBagConstraints for the browse button: column 2
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      // set the constraints for the Browse button window
      gridBag.setConstraints(browseButton, gbc);
      leftPanel.add(browseButton);

      label = new JLabel(RB.getStringResource("MetadataPanel.strPatientLabel.txt"));
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gridBag.setConstraints(label, gbc);
      leftPanel.add(label);

      patientLabelValue = new JTextField();
      patientLabelValue.setEditable(true);
      label.setEnabled(true);

      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gridBag.setConstraints( patientLabelValue, gbc);
      leftPanel.add(patientLabelValue);

      //add the leftPanel using gridbag constraints
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gridBag.setConstraints(leftPanel, gbc);
      add(leftPanel);


      // label for visit combo box
      label = new JLabel(RB.getStringResource("MetadataPanel.strVisit.txt"));
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gridBag.setConstraints(label, gbc);
      rightPanel.add(label);

      visitComboBox = new JComboBox();
      // Editable, so the user may type a column name that is not in the list. updatePanel reads
      // the typed text as the selection.
      visitComboBox.setEditable(true);
      visitComboBox.setEnabled(true);
      label.setEnabled(true);
      // create the event listener for the visit combo box
      visitComboBox.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if ( logger.isDebugEnabled() ) {
              logger.debug("visit action event triggered");
            }
            updatePanel(EVENT_VISIT);
          }
        });
      // Add PopupMenuListener to bring up the data when the combo box is opened
      visitComboBox.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
      }

        public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
        }

        // The model is rebuilt from a fresh server list each time the popup opens. Restoring the
        // earlier choice goes through setSelectedItem, which fires the visit action listener.
        public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
          if ( logger.isDebugEnabled() ) {
            logger.debug("Popup about to become visible");
          }

            // get all the domain columns
            try {
              columnList = sdfeditorController.getAllDomainColumns();
            }
            catch (Exception ex) {
              SDFEditorController.handleException(this, "Exception occurred retrieving domain columns from the server", ex);
            }

            if (columnList != null) {
              visitComboBox.setModel(
                new DefaultComboBoxModel(columnList));
              // set the combo box to be what the user already chose
              if (visit != null) {
                visitComboBox.setSelectedItem(visit);
                // The visit action can replace the baseline model through updateVisit, so the
                // remembered baseline is selected again here.
                if (baselineValue != null) {
                  baselineComboBox.setSelectedItem(baselineValue);
                }
              }
            }
        }
      });
      // define grid bag constraints for the visit combo box
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTH;
      gridBag.setConstraints(visitComboBox, gbc);
      rightPanel.add(visitComboBox);

      // label for baseline combo box
      baseLineLabel = new JLabel(RB.getStringResource("MetadataPanel.strBaseline.txt"));
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gridBag.setConstraints(baseLineLabel, gbc);
      rightPanel.add(baseLineLabel);

      baselineComboBox = new JComboBox();

      baselineComboBox.setEditable(true);

      // add action listener for baseline combo box
      baselineComboBox.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if ( logger.isDebugEnabled() ) {
              logger.debug("baseline action event triggered");
            }
            updatePanel(EVENT_BASELINE);
          }
        });

      // when opened, load the current values of the visit column

      baselineComboBox.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
      }

        public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
        }

        public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
          // Get the current values for the selected domain columns and put into combo box
          try {
            // The values of the current visit column are fetched every time the popup opens. visit
            // is passed as it stands, even when null.
            columnValuesList = sdfeditorController.getColumnValues(visit, "A");
          }
          catch (Exception ex) {
            SDFEditorController.handleException(this, "Exception occurred retrieving column values from the server", ex);
          }

          // When the fetch fails or returns null, the old baseline model stays in place.
          if (columnValuesList != null) {
            baselineModel = new DefaultComboBoxModel(columnValuesList);
            baselineComboBox.setModel(baselineModel);
            if (baselineValue != null) {
              // set the combo box to be what the user already chose
              baselineComboBox.setSelectedItem(baselineValue);
            }
          }
        }
    });

      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = gbc.HORIZONTAL;
      gbc.anchor = gbc.NORTH;
      gridBag.setConstraints(baselineComboBox, gbc);
      rightPanel.add(baselineComboBox);

      checkbox = new javax.swing.JCheckBox(RB.getStringResource("MetadataPanel.strMultiPhase.txt"));
      checkbox.setEnabled( true);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = gbc.HORIZONTAL;
      gbc.anchor = gbc.NORTHEAST;
      gridBag.setConstraints(checkbox, gbc);
      rightPanel.add(checkbox);

      // add the event listener for the checkbox
      checkbox.addItemListener(
        new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            int stateChange = e.getStateChange();
            if ( logger.isDebugEnabled() ) {
              logger.debug("e.getStateChange is: " + stateChange);
            }
            // Any state other than DESELECTED is treated as selected.
            if (ItemEvent.DESELECTED == stateChange) {
             updatePanel(EVENT_MULTIPHASE_FALSE);
            }
            else {
             updatePanel(EVENT_MULTIPHASE_TRUE);
            }
          }
        });

      treatmentLabel = new JLabel(RB.getStringResource("MetadataPanel.strTreatment.txt"));
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.anchor = gbc.NORTHEAST;
      gridBag.setConstraints(treatmentLabel, gbc);
      rightPanel.add(treatmentLabel);

      treatmentComboBox = new JComboBox();
      // Treatment and period accept only listed columns.
      treatmentComboBox.setEditable(false);

      // add action listener for treatment combo box
      treatmentComboBox.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if ( logger.isDebugEnabled() ) {
              logger.debug("treatment action event triggered");
            }
           updatePanel(EVENT_TREATMENT);
          }
        });

      // Add popdown listener. Change the values for the treatment combo box
      treatmentComboBox.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
      }

        public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
        }

        public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
          if ( logger.isDebugEnabled() ) {
            logger.debug("Popup about to become visible");
          }

            // get all the domain columns
            try {
              columnList = sdfeditorController.getAllDomainColumns();
            }
            catch (Exception ex) {
              SDFEditorController.handleException(this, "Exception occurred retrieving domain columns from the server", ex);
            }

            if (columnList != null) {
              // Let's create a combo box with the new values
              treatmentComboBox.setModel(new DefaultComboBoxModel(columnList));
              if (treatment != null) {
                // set the combo box to be what the user already chose
                treatmentComboBox.setSelectedItem(treatment);
              }
            }
        }
    });

      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = gbc.HORIZONTAL;
      gbc.anchor = gbc.NORTH;
      gridBag.setConstraints(treatmentComboBox, gbc);
      rightPanel.add(treatmentComboBox);

      // Add the period label and combo box
      periodLabel = new JLabel(RB.getStringResource("MetadataPanel.strPeriod.txt"));
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.anchor = gbc.NORTHEAST;
      gridBag.setConstraints(periodLabel, gbc);
      rightPanel.add(periodLabel);

      periodComboBox = new JComboBox();
      periodComboBox.setEditable(false);

      // add action listener for period combo box
      periodComboBox.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if ( logger.isDebugEnabled() ) {
              logger.debug("period action event triggered");
            }
            updatePanel(EVENT_PERIOD);
          }
        });

        // Add popdown listener. Change the values for the period combo box
      periodComboBox.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
      }

        public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
        }

        public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
          if ( logger.isDebugEnabled() ) {
            logger.debug("Popup about to become visible");
          }

            // get all the domain columns
            try {
              columnList = sdfeditorController.getAllDomainColumns();
            }
            catch (Exception ex) {
              SDFEditorController.handleException(this, "Exception occurred retrieving domain columns from the server", ex);
            }

            if (columnList != null) {
              // Let's create a combo box with the new values
              periodComboBox.setModel(new DefaultComboBoxModel(columnList));
              if (period != null) {
                // set the combo box to be what the user already chose
                periodComboBox.setSelectedItem(period);
              }
            }
        }
    });

      gbc.gridx = 1;
      gbc.gridy = 4;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = gbc.HORIZONTAL;
      gbc.anchor = gbc.NORTH;
      gridBag.setConstraints(periodComboBox, gbc);
      rightPanel.add(periodComboBox);


      // the right panel
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.anchor = gbc.NORTHEAST;
      gbc.fill = gbc.BOTH;

      gridBag.setConstraints(rightPanel, gbc);
      add(rightPanel);

       // setValues runs last because it writes to every component built above; called any earlier,
       // it would reach fields that are still null.
       setValues(parms);
       logger.debug("<< Constructor MetadataPanel");
    }

     /**
     * The setValues() method is responsible for displaying the saved values
     * on the components of this panel.
     *
     * @param setupParameters contains the saved values, such as the patient ids,
     * visit, treatment and period; may be null
     *
     * @see com.ralnoro.ibiomatics.sdfeditor.client.SDFEditorPanel
     */

    public void setValues(Hashtable setupParameters) {

      // if given, take the values from the parameters; otherwise keep the current ones
      if (setupParameters != null) {
        // When setupParameters is null, the fields keep their current values and the panel is
        // simply redrawn from them.
        studyLabel = (String ) setupParameters.get("STUDY_LABEL");
        // PATIENT_IDS is read as Object[], but updatePatientIDs later casts each element to
        // String.
        patArray =  (Object []) setupParameters.get("PATIENT_IDS");
        patientLabel =(String ) setupParameters.get("PATIENT_LABEL");
        visit = (String ) setupParameters.get("VISIT_ID");
        baselineValue = (String ) setupParameters.get("VISIT_BASELINE");
        // Only the exact string "Y" turns multi-phase on; a missing key or any other value turns
        // it off.
        if ("Y".equals(setupParameters.get("MULTI_PHASE")) ) {
          multiPhaseBool = true;
        }
        else {
          multiPhaseBool = false;
        }
        treatment = (String) setupParameters.get("TREATMENT_ID");
        period = (String) setupParameters.get("PERIOD_ID");
      }

      // set the various values on the panel; a null study label leaves the text field empty
      studyLabelValue.setText(studyLabel);
      if (patArray == null) {
        if (logger.isDebugEnabled()) {
          logger.debug("patArray is null, creating default combo box");
        }
        patIdModel = new DefaultListModel();
      }
      else {
        if (logger.isDebugEnabled()) {
          logger.debug("valArray is not null, creating list with vals");
        }
        patIdModel = new DefaultListModel();
        for (int i = 0; i < patArray.length; i++) {
          patIdModel.addElement(patArray[i]);
        }
      }
      patientIDs.setModel(patIdModel);

      // A null patient label leaves the text field empty.
      patientLabelValue.setText(patientLabel);

      // Get a list of columns to set the event, treatment, period combo boxes
      try {
        // If this call throws, the assignment never happens and columnList keeps whatever it held
        // before.
        columnList = sdfeditorController.getAllDomainColumns();
        // The saved values may name columns missing from the list. If so,
        // make sure they are contained in the list.
        if (columnList != null) {
          // Saved columns that the server list lacks are appended at the end, so their combo boxes
          // can still show them. Example: server list ["SUBJID","VISIT"] with a saved treatment
          // "ARM" gives ["SUBJID","VISIT","ARM"]. Vector.contains matches exactly, unlike the
          // case-insensitive role checks in updatePanel.
          Vector v = new Vector();
          for (int i = 0; i < columnList.length; i++) {
             v.add(columnList[i]);
          }
          // verify each client value is in the list
          if (treatment != null && !v.contains(treatment)) {
            v.add(treatment);
          }
          if (period != null && !v.contains(period)) {
            v.add(period);
          }
          if (visit != null && !v.contains(visit)) {
            v.add(visit);
          }
          columnList = (String [])v.toArray(new String[0]);
        }
      }
      catch (Exception ex) {
        SDFEditorController.handleException(this, "Exception occurred retrieving domain columns from the server", ex);
      }

      // The checkbox state decides whether treatment and period can be edited.
      checkbox.setSelected(multiPhaseBool);
      if (multiPhaseBool) {
        treatmentComboBox.setEnabled(true);
        treatmentLabel.setEnabled(true);
        periodComboBox.setEnabled(true);
        periodLabel.setEnabled(true);
      }
      else {
        treatmentComboBox.setEnabled(false);
        treatmentLabel.setEnabled(false);
        periodComboBox.setEnabled(false);
        periodLabel.setEnabled(false);
      }

      SDFEditorPanel.getDomainDefinitionTable();

      // Without a column list, the treatment and period combo boxes get empty models.
      if (columnList == null) {
        if ( logger.isDebugEnabled() ) {
          logger.debug("columnList is null, creating default combo box");
        }
        treatmentComboBox.setModel(new DefaultComboBoxModel());
        periodComboBox.setModel(new DefaultComboBoxModel());

      }
      else {
        if (logger.isDebugEnabled()) {
          logger.debug("columnList is not null, creating combobox with vals");
        }
        treatmentComboBox.setModel(new DefaultComboBoxModel(columnList));
        periodComboBox.setModel(new DefaultComboBoxModel(columnList));

        // select the previously chosen treatment and period columns
        if (treatment != null) {
          treatmentComboBox.setSelectedItem(treatment);
        }
        if (period != null) {
          periodComboBox.setSelectedItem(period);
        }
      }

      if (columnList == null) {
        if (logger.isDebugEnabled()) {
          logger.debug("columnList is null, creating default combo box");
        }
        visitComboBox.setModel(new DefaultComboBoxModel());
      }
      else {
        if (logger.isDebugEnabled()) {
          logger.debug("columnList is not null, creating combobox with vals");
        }
        visitComboBox.setModel(new DefaultComboBoxModel(columnList));

        if (visit != null) {
          // set the combo box to be what the user already chose
          visitComboBox.setSelectedItem(visit);
        }
      }

      // get the values for the Visit column in order to populate the baseline combo box
      columnValuesList = null;
      if (visit != null) {
        try {
          columnValuesList = sdfeditorController.getColumnValues(visit, "A");
        }
        catch (Exception ex ) {
          SDFEditorController.handleException(this, "Exception occurred retrieving column values from the server", ex);
        }
      }

      // When visit is null or the fetch fails, there is no list, and the saved baseline, if any,
      // is shown alone.
      if (columnValuesList == null) {
        if (logger.isDebugEnabled()) {
          logger.debug("valueList is null, creating default combo box");
        }
        if (baselineValue != null) {
          // set the combo box to be what is in memory
          baselineModel = new DefaultComboBoxModel(new String [] {"", baselineValue});
          baselineComboBox.setModel(baselineModel);
          baselineComboBox.setEnabled(true);
          baseLineLabel.setEnabled(true);
          baselineComboBox.setSelectedItem(baselineValue);
        }
        else {
          // With no values and no saved baseline, the combo box holds one blank item and stays
          // disabled until a visit column is chosen.
          baselineModel = new DefaultComboBoxModel(new String [] {""});
          baselineComboBox.setModel(baselineModel);
          baselineComboBox.setEnabled(false);
          baseLineLabel.setEnabled(false);
        }
      }
      else {
        if (logger.isDebugEnabled()) {
          logger.debug("valueList is not null, creating combobox with vals");
        }
        baselineModel = new DefaultComboBoxModel(columnValuesList);
        baselineComboBox.setModel(baselineModel);
        baselineComboBox.setEnabled(true);
        baseLineLabel.setEnabled(true);
        if (baselineValue != null) {
          // set the combo box to be what the user already chose
          baselineComboBox.setSelectedItem(baselineValue);
        }
      }
    }

     /**
     * The updatePanel() method is called whenever the user changes one of the
     * controls, such as a combo box or the checkbox, in this panel.
     * The updatePanel() updates the related components in response to the
     * user's selection.
     *
     * @param widget specifies the UI component changed by the user
     */

    public void updatePanel( int widget ) {
      switch (widget) {
        case EVENT_VISIT:
          // User has changed the event (visit) column.
          if (logger.isDebugEnabled()) {
            logger.debug("visit event triggered");
          }
          // getSelectedItem is null when the model is empty, and then nothing below runs.
          visit = (String) visitComboBox.getSelectedItem();
          if (visit != null) {
            // A single space stands for "no column". It skips the role checks and just sends the
            // cleared value to the server.
            if (" ".equals(visit)) {
              updateVisit();
              return;
            }
            // if somebody else has this column, set the OTHER one to null.
            if ( visit.equalsIgnoreCase(treatment) ) {
              if (replaceKey()) {
               // Selecting index 0 fires that combo box's action listener, so updatePanel runs
               // again for the other key before the field on the next line is cleared.
               treatmentComboBox.setSelectedIndex(0);
               treatment = null;
              }
              else {  // do not want to replace also null out this one
                // When the user declines, the new visit choice is reverted, and the baseline is
                // cleared too because it belongs to the visit column.
                visitComboBox.setSelectedIndex(0);
                visit = null;
                baselineComboBox.setSelectedIndex(0);
                baselineValue = null;
              }
            }
            else if ( visit.equalsIgnoreCase(period) ) {
              if (replaceKey()) {
               periodComboBox.setSelectedIndex(0);
               period = null;
              }
              else {  // do not want to replace also null out this one
                visitComboBox.setSelectedIndex(0);
                visit = null;
                baselineComboBox.setSelectedIndex(0);
                baselineValue = null;
              }
            }
            else if ( patIdModelContains(visit) ) {
              if (replaceKey()) {
               // remove the previous values and their model
               patArray = null;
               // patArray and the model are both emptied so that patIdModelContains and
               // updatePatientIDs agree.
               patIdModel.removeAllElements();
               updatePatientIDs();
              }
              else {  // do not want to replace also null out this one
                visitComboBox.setSelectedIndex(0);
                visit = null;
                baselineComboBox.setSelectedIndex(0);
                baselineValue = null;
              }
            }
            updateVisit();
          }
          break;

        case EVENT_BASELINE:
          // User has changed the baseline value
          if (logger.isDebugEnabled()) {
            logger.debug("baseline event triggered");
          }
          // The baseline is always sent together with the current visit column. It may be the
          // blank first item.
          baselineValue = (String) baselineComboBox.getSelectedItem();
          try {
            sdfeditorController.setVisitID(visit, baselineValue);
          }
          catch (Exception ex) {
            SDFEditorController.handleException(this, "Exception occurred when setting visitID and baseline on the server", ex);
          }
          break;

        case EVENT_PATID:
          // User has changed the PatientID or invoked the list button. The PatientID list was changed.
          if (logger.isDebugEnabled()) {
            logger.debug("patid event triggered");
          }
          // Since there are > 1 items to check, ask user what to do about treatment or period or visit
          if ( patArray != null ) {
            // The three checks are separate ifs, so a patient key list that overlaps several roles
            // asks the user once for each role it overlaps.
            if ( patIdModelContains(visit) ) {
              if (replacePatientIdKey()) {
                visitComboBox.setSelectedIndex(0);
                visit = null;
                updateVisit();
              }
              else {
                // Declining reopens the Browse dialog through doClick. Its listener runs
                // synchronously and ends in a nested updatePanel(EVENT_PATID) before the remaining
                // checks here continue.
                browseButton.doClick();
              }
            }
            if ( patIdModelContains(treatment) ) {
               if (replacePatientIdKey()) {
                treatmentComboBox.setSelectedIndex(0);
                treatment = null;
                updateMultiIDs();
              }
              else {
                browseButton.doClick();
              }
            }
            if ( patIdModelContains(period) ) {
               if (replacePatientIdKey()) {
                periodComboBox.setSelectedIndex(0);
                period = null;
                updateMultiIDs();
              }
              else {
                browseButton.doClick();
              }
            }
          }
          // The patient keys are always written to the server, even when a conflict was just
          // resolved by clearing another role.
          updatePatientIDs();
          break;

        case EVENT_TREATMENT:
          // User has changed the treatment column. Value in the combo box changed.
          if (logger.isDebugEnabled()) {
            logger.debug("treatment event triggered");
          }
          // The cast assumes every model item is a String, which holds for models built from
          // columnList.
          treatment = (String)treatmentComboBox.getSelectedItem();
          if (logger.isDebugEnabled()) {
            logger.debug("treatment is " + treatment);
          }
          if (treatment != null) {
            // A single space clears the treatment. It is still sent to the server, together with
            // the current period.
            if (" ".equals(treatment)) {
              updateMultiIDs();
              return;
            }
            // Set the OTHER key to null
            if (treatment.equalsIgnoreCase(period)) {
              if (replaceKey()) {
               periodComboBox.setSelectedIndex(0);
               period = null;
              }
              else {
                treatmentComboBox.setSelectedIndex(0);
                treatment = null;
              }
            }
            else if (treatment.equalsIgnoreCase(visit)) {

              if (replaceKey()) {
               visitComboBox.setSelectedIndex(0);
               visit = null;
               baselineComboBox.setSelectedIndex(0);
               baselineValue = null;
              }
              else {
                treatmentComboBox.setSelectedIndex(0);
                treatment = null;
              }
            }
            // verify that patient id does not have this as well
            else if ( patIdModelContains(treatment) ) {
              if (replaceKey()) {
               patArray = null;
               patIdModel.removeAllElements();
               updatePatientIDs();
              }
              else {
                treatmentComboBox.setSelectedIndex(0);
                treatment = null;
              }
            }
            updateMultiIDs();
          }
          break;

        case EVENT_PERIOD:
          // User has changed the period column.
          if (logger.isDebugEnabled()) {
            logger.debug("period event triggered");
          }
          period = (String) periodComboBox.getSelectedItem();
          if (period != null) {
            if (" ".equals(period)) {
              updateMultiIDs();
              return;
            }
            // check if another column has this action
            if ( period.equalsIgnoreCase(treatment)) {

              if (replaceKey()) {
               treatmentComboBox.setSelectedIndex(0);
               treatment = null;
              }
              else {
                periodComboBox.setSelectedIndex(0);
                period = null;
              }
            }
            else if ( period.equalsIgnoreCase(visit)) {
              if (replaceKey()) {
                visitComboBox.setSelectedIndex(0);
                visit = null;
                baselineComboBox.setSelectedIndex(0);
                baselineValue = null;
              }
              else {
                periodComboBox.setSelectedIndex(0);
                period = null;
              }
            }
            // check the patient id collection for a match
            else if ( patIdModelContains(period) ) {
              if (replaceKey()) {
               patArray = null;
               patIdModel.removeAllElements();
               updatePatientIDs();
              }
              else {
                periodComboBox.setSelectedIndex(0);
                period = null;
              }
            }
            updateMultiIDs();
          }
          break;

        case EVENT_MULTIPHASE_TRUE:
          // User has changed the checkbox to set to TRUE
          if (logger.isDebugEnabled()) {
            logger.debug("multiphase true event triggered");
          }
          periodComboBox.setEnabled(true);
          periodLabel.setEnabled(true);
          treatmentComboBox.setEnabled(true);
          treatmentLabel.setEnabled(true);
          // New models start at their first item, and the treatment and period fields are not
          // changed here.
          if (columnList == null) {
            periodComboBox.setModel(new DefaultComboBoxModel());
            treatmentComboBox.setModel(new DefaultComboBoxModel());
          }
          else {
            periodComboBox.setModel(new DefaultComboBoxModel(columnList));
            treatmentComboBox.setModel(new DefaultComboBoxModel(columnList));
          }
          break;

        case EVENT_MULTIPHASE_FALSE:
          // User has changed the checkbox to set to FALSE
          if (logger.isDebugEnabled()) {
            logger.debug("multiphase false event triggered");
          }
          periodComboBox.setEnabled(false);
          periodLabel.setEnabled(false);
          treatmentComboBox.setEnabled(false);
          treatmentLabel.setEnabled(false);
          if (columnList != null) {
            // Programmatic selection still fires the action listeners even though the combo boxes
            // were just disabled. The guard exists because index 0 must exist in the model.
            periodComboBox.setSelectedIndex(0);
            treatmentComboBox.setSelectedIndex(0);
          }
          break;

        default:
          // unknown widget, nothing to do
          break;
      }
    }

    /**
     * The updateVisit() method sends the visit column to the server and
     * reloads the baseline values.
     */
    protected void updateVisit() {
      // send the visit with an empty baseline to the server
      try {
        // The baseline is sent as null. A new baseline reaches the server only when the user picks
        // one (EVENT_BASELINE).
        sdfeditorController.setVisitID(visit, null);
      }
      catch (Exception ex) {
        SDFEditorController.handleException(this, "Exception occurred when setting visitID and baseline on the server", ex);
      }

      // user had selected " ". Offer only a blank baseline and disable it
      if (" ".equals(visit)) {
        // For the " " visit, the baseline list holds a single blank item and is disabled, and the
        // remembered baseline is dropped.
        columnValuesList = new String [] {" "};
        baseLineLabel.setEnabled(false);
        baselineComboBox.setEnabled(false);
        baselineValue = null;
      }
      else {
        // get the values for the Visit column in order to populate the baseline combo box
        try {
          // On failure, columnValuesList keeps its earlier contents.
          columnValuesList = sdfeditorController.getColumnValues(visit, "A");
        }
        catch (Exception ex ) {
          SDFEditorController.handleException(this, "Exception occurred retrieving column values from the server", ex);
        }
        baseLineLabel.setEnabled(true);
        baselineComboBox.setEnabled(true);
      }
      // only update baseline values if there are data items
      if (columnValuesList != null) {
        // If the fetch returned null or threw, the baseline combo box keeps its previous model.
        baselineModel = new DefaultComboBoxModel(columnValuesList);
        baselineComboBox.setModel(baselineModel);
      }
      updateTables();
    }

    /**
     * The updateMultiIDs() method updates the treatment and period columns.
     *
     */
    protected void updateMultiIDs() {
      // User has changed the period and treatment column.
      if (logger.isDebugEnabled()) {
        logger.debug("about to set multiIDs. period is " + period +
                   " treatment is " + treatment);
      }
      try {
        // Treatment and period always travel together, so each change resends both, including a
        // null for the one that is unset.
        sdfeditorController.setMultiIDs(treatment, period);
      }
      catch (Exception ex) {
        SDFEditorController.handleException(this, "Exception occurred when setting period and treatment on the server", ex);
      }
      updateTables();
    }

    /**
     * The updatePatientIDs() method updates the Patient ID values.
     *
     */

    protected void updatePatientIDs() {
      // Write values to the server
      if (logger.isDebugEnabled()) {
        logger.debug("about to set patientIDs.");
      }
      try {
        // A null patArray is sent as null, which clears the patient keys on the server.
        if (patArray == null) {
           sdfeditorController.setPatientIDs(null);
        }
        else {
          // Each patient key is cast to String. A non-String element throws ClassCastException,
          // which the catch below hands to handleException.
          String [] stringPatArray = new String[patArray.length];
          for (int i = 0; i < patArray.length; i++) {
            stringPatArray[i] = (String) patArray[i];
          }
          sdfeditorController.setPatientIDs(stringPatArray);
        }
      }
      catch (Exception ex) {
        SDFEditorController.handleException(this, "Exception occurred when setting patientIDs on the server", ex);
      }
      updateTables();
    }

    /**
     * This method returns the study label.
     *
     */

    public String getStudyLabel() {
      String sLabel = studyLabelValue.getText();
      // An empty field is returned as null. Text that is only whitespace is returned as it stands.
      if ("".equals(sLabel)) {
        return null;
      }
      return sLabel;
    }

    /**
     * This method returns the patient label.
     *
     */

    public String getPatientLabel() {
      String patLabel = patientLabelValue.getText();
      // An empty field is returned as null, matching getStudyLabel.
      if ("".equals(patLabel)) {
        return null;
      }
      return patLabel;
    }

    /**
     * The updateTables() method updates the domain and column tables
     * based on the new user-specified values.
     */

   public void updateTables() {
      // Populate the domain and column definition tables with any updates
      String currentDomain = null;
      if (columnList != null) {  // there were columns for this domain
        if (!sdfeditorController.columnList.isEmpty()) {
          // The current domain is the DOMAIN_ID of the first entry in the controller's columnList,
          // which is a different object from this panel's columnList array. It is looked up only
          // when the panel has a column list and the controller list is not empty.
          currentDomain = (String) ((Hashtable) sdfeditorController.columnList.get(0)).get("DOMAIN_ID");
        }
      }
      logger.debug("currentDomain is: " + currentDomain);

      // getDomains runs first so that domainList is refreshed before the domain table is told its
      // rows changed.
      try {
        // Also retrieve the list of current domains from the controller. Gracefully handle error.
        sdfeditorController.getDomains();
        // Update the domain table definition model to display the existing data
        SDFEditorPanel.getDomainDefinitionTable().getDomainTableModel().
                fireTableRowsUpdated(0, sdfeditorController.domainList.size());
        // reset the rows that the user can select
        SDFEditorPanel.getDomainDefinitionTable().setActions();
      }
      catch (Exception ex) {
        SDFEditorController.handleException(this, "Exception occurred when setting current domain list in the server", ex);
      }

      // Populate the columns with the current domain and get their values from the server
      if (currentDomain != null) {  // there were columns so load them in the column list
        try {
          // The controller reloads the columns for the domain before the column table model is
          // told its data changed.
          sdfeditorController.getDomainColumns(currentDomain);
          SDFEditorPanel.getColumnDefinitionTable().getColumnTableModel().
              fireTableDataChanged();
        }
        catch (Exception ex) {
          SDFEditorController.handleException(this, "Exception occurred when setting current column list in the server", ex);
        }
      }
    }

    /**
     * This method prompts the user to replace a key when certain conditions occur.
     *
     */

    public boolean replaceKey() {
      String title = "Warning";
      String text = "This Column has already been assigned to another key. If you complete this assignment, the previous setting will be lost. Do you want to continue?";

      // Only Yes returns true; No, Cancel and closing the dialog all count as declining.
      int result = JOptionPane.showConfirmDialog(MetadataPanel.this,
          text, title, JOptionPane.YES_NO_CANCEL_OPTION);
      if (result == JOptionPane.YES_OPTION) {
        return true;
      }
      else
        return false;
    }

    /**
     * This method prompts the user to replace a Patient ID key when certain conditions occur.
     *
     */

    public boolean replacePatientIdKey() {
      String title = "Warning";
      String text = "One of these columns has already been assigned to another key. If you complete this assignment, the previous setting will be lost. Do you want to continue?";

      int result = JOptionPane.showConfirmDialog(MetadataPanel.this,
          text, title, JOptionPane.YES_NO_CANCEL_OPTION);
      if (result == JOptionPane.YES_OPTION) {
        return true;
      }
      else
        return false;
    }

    /**
     * This method checks, ignoring case, whether the patIdModel contains the given column name.
     *
     */

    protected boolean patIdModelContains(String compareStr) {
      Enumeration enumPatIdList;
      Object currVal;
      boolean found = false;

      // A null name or an empty list returns false without looping. The loop stops at the first
      // case-insensitive match on toString().
      if ( compareStr != null && !patIdModel.isEmpty() ) {
          enumPatIdList = patIdModel.elements();
          while (enumPatIdList.hasMoreElements() && !found) {
            currVal =  enumPatIdList.nextElement();
            if (compareStr.equalsIgnoreCase(currVal.toString())) {
              found = true;
            }
          }
        }
      return found;
    }

  }
