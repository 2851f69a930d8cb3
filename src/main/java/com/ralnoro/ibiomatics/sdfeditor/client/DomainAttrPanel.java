package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.client.SelectorItemChooser;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Edits one domain's attributes across four tabs: general, columns, uniqueness and repeated
 * measures. Changes go to the controller when the user leaves a tab, or through getValues for the
 * tab still open. Each call returns the updated domain hashtable, which setValues displays again.
 */
public class DomainAttrPanel extends AttrPanel
{
	/**
	 * This string represents the name of the class. It's used as an easy way
	 * to prefix messages and messages keys.
	 */
	private static final String CLASS_NAME = DomainAttrPanel.class.getName();

	/**
	 * This string contains the class name with a trailing ".". It is used
	 * when the resource bundle gets a string passed to it.
	 */
	private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";

	/**
	 * This is a reference to the Commons Logging facility.
	 */
	private static final Log logger = LogFactory.getLog(CLASS_NAME);

	/**
	 * Used to remember a reference to the controller.
	 */
	private SDFEditorController sdfeditorController = null;
	private ColumnDefinitionTable columnDefinitionTable = null;

	private JPanel attributePanel = null; // Holds the attributes for the domain.
	private JPanel uniquePanel = null; // Holds the uniqueness information for the domain.
	private JPanel repeatedPanel = null; // Holds the repeated measures information for the domain.
	private JTabbedPane tabbedPane = null; // Tabbed pane used to anchor the panels above.

	// Attribute panel
	private JLabel lblName = null; // label for the name
	private JLabel lblNameValue = null; // label for the name's value

	private JLabel lblDomainLabel = null; // label for the domain label
	private JTextField txtDomainLabel = null; // field holding the domain label

	private JLabel lblLocation = null; // label for the location
	private JTextField txtLocation = null; // field holding the location path
	private JButton btnBrowse = null; // button used to select a new location

	private JCheckBox chbUseVisit = null; // checkbox for the use visit options
	private JCheckBox chbUsePeriod = null; // checkbox for the use period options
	private JCheckBox chbUseTreatment = null; // checkbox for the use treatment options

	private JLabel lblMDC = null; // label for the Major Distinguishing Column info.
	private JComboBox cboMDC = null; // combo for the available MDC's
	private JLabel lblMDCType = null; // label for the MDC's Type
	private JRadioButton rdoMDCEvent = null; // radio button for the event MDC type
	private JRadioButton rdoMDCStruct = null; // radio button for the structural MDC type
	private JLabel lblMGC = null; // label for the Major Grouping Column info.
	private JComboBox cboMGC = null; // combo for the available MGC's

	// Repeated Measures panel
	private JCheckBox chbRepeatMeasures = null; // checkbox for Repeated Measures
	private JLabel lblTime = null; // label for Time
	private JComboBox cboTime = null; // combo for Time
	private JLabel lblTimeBaseline = null; // label for Time Baseline
	private JComboBox cboTimeBaseline = null; // combo for Time Baseline
	private JLabel lblTimeUnits = null; // label for Time Units
	private JRadioButton rdoDays = null; // radio button for Days
	private JRadioButton rdoHours = null; // radio button for Hours
	private JRadioButton rdoMinutes = null; // radio button for Minutes
	private JRadioButton rdoSeconds = null; // radio button for Seconds
	private ButtonGroup mdcTypeGroup = null; // button grouping for use with the MDC type radio buttons
	private ButtonGroup timeUnitsGroup = null; // button grouping for use with the Time Units radio buttons

	// Unique panel
	private JLabel lblUnique = null; // label for IsUnique flag
	private JLabel lblIsUnique = null; // label for the unique information
	private JCheckBox chbIsUnique = null; // checkbox representing the unique flag

	private JLabel lblIfNotUnique = null; // label for the unique options
	private JRadioButton rdoNoneSet = null; // radio button for the no unique option
	private JRadioButton rdoForceNonUnique = null; // radio button for the set non-unique keys option
	private JRadioButton rdoDeleteNonUnique = null; // radio button for the delete non-unique keys option
	private ButtonGroup uniqueGroup = null; // button group grouping the unique option buttons

	private GridBagLayout gridBag = null;
	private GridBagConstraints gbc = null;

	private String currentDomainID = null; // representation for the current domain id;
	private Hashtable currentDomain = null; // representation for the current domain structure;
	/**
	 * Column lists from the controller, fetched once and then reused by setValues.
	 */
	private String[] mdcCols = null;
	private String[] rmCols = null;
	/**
	 * Index of the tab whose edits are pending; the tab listener moves it only after that tab's
	 * checks pass.
	 */
	private int lastSelTab = 0;

	private String initialDomainLabel = null;
	/**
	 * Set by the item listeners of each tab, and cleared at the end of setValues.
	 */
	private boolean generalDirty = false;
	private boolean uniqueDirty = false;
	private boolean rmDirty = false;

	/**
	 * Constructs a DomainAttrPanel with tabs for the general, column, uniqueness
	 * and repeated measures settings of a domain.
	 *
	 * @param sdfc A reference to the controller
	 */
	public DomainAttrPanel(SDFEditorController sdfc)
	{
		// Set up the panel/constraints
		logger.debug(">> Constructor DomainAttrPanel");
		// One GridBagLayout and one constraints object serve all three tab panels and
		// extendedPane. setConstraints stores a copy, so gbc can be reused, but any field not
		// reset carries over to the next component. fill stays BOTH for every component.
		gridBag = new GridBagLayout();
		gbc = new GridBagConstraints();
		gbc.fill = gbc.BOTH;
		extendedPane.setLayout(gridBag); // set layout manager

		attributePanel = new JPanel();
		attributePanel.setLayout(gridBag);

		uniquePanel = new JPanel();
		uniquePanel.setLayout(gridBag);

		repeatedPanel = new JPanel();
		repeatedPanel.setLayout(gridBag);

		sdfeditorController = sdfc; // remember the controller for later use.

		// Set up the name label and its value.
		lblName = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strName.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 0; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblName, gbc);
		attributePanel.add(lblName); // add current comp to the panel

		lblNameValue = new JLabel();
		gbc.weightx = 1.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 0; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblNameValue, gbc);
		attributePanel.add(lblNameValue); // add current comp to the panel

		// Resource keys are the simple class name plus a suffix, for example
		// "DomainAttrPanel.strLabel.txt".
		lblDomainLabel = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strLabel.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 1; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblDomainLabel, gbc);
		attributePanel.add(lblDomainLabel); // add current comp to the panel

		txtDomainLabel = new JTextField();
		gbc.weightx = 1.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 1; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(txtDomainLabel, gbc);
		attributePanel.add(txtDomainLabel); // add current comp to the panel

		lblLocation = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strLocation.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 2; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblLocation, gbc);
		attributePanel.add(lblLocation); // add current comp to the panel

		txtLocation = new JTextField();
		txtLocation.setEditable(false);
		gbc.weightx = 1.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 2; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(txtLocation, gbc);
		attributePanel.add(txtLocation); // add current comp to the panel

		btnBrowse = new JButton(Utils.getCommonStringResource("common.Browse.txt"));
		btnBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				SelectorController sc = SDFEditorController.getSelectorController();
				Hashtable props = new Properties();
				props.put("dialogMode", "open"); // "open", "select", "save"
				props.put("itemsOrContainers", "items"); // "items", "containers", "both"
				props.put("selectMultiple", "false"); // "true" indicates that selection of multiple items allowed
				props.put("includeSASLibs", "items"); // add sas libraries to tree

				// Add file filter list to the properties for the details table
				// First, get the file filter hashtable for this parent
				Hashtable fileTypes = sc.getFileListFromTypes(new String[] { "TABLE" });

				// Now, build the file filter hash that is used in the properties
				String label = (String)sc.getCategoryList().get("TABLE");
				Hashtable filterHash = new Hashtable();
				// The category label maps to every key of fileTypes, and each value maps to a
				// one-element array holding its own key. For example, {k1=v1, k2=v2} gives
				// {label=[k1, k2], v1=[k1], v2=[k2]}; the order of keys within the array follows
				// the Hashtable.
				filterHash.put(label, Collections.list(fileTypes.keys()).toArray(new String[0]));
				for (Enumeration i = fileTypes.keys(); i.hasMoreElements(); )
				{
					String key = (String)i.nextElement();
					String value = (String)fileTypes.get(key);
					filterHash.put(value, new String[] { key });
				}
				props.put("defaultFilter", label);
				props.put("filterHash", filterHash);
				props.put("includeAllFilter", "false");

				// see if we have a base path we need to set up
				FileInfo basePathFileInfo = sdfeditorController.getBasePath();
				// With no base path set, the currently open file serves as the root. When either
				// one exists, the chooser offers paths relative to it.
				if (basePathFileInfo == null)
				{
					basePathFileInfo = sdfeditorController.getCurrentOpenFileInfo();
				}
				if (basePathFileInfo != null)
				{
					props.put("relativeEnabled", "relative");
					props.put("relativeRoot", basePathFileInfo);
				}

				// start the chooser at the domain's current file, if there is one
				if (currentDomain.get("DOMAIN_FILEINFO") != null)
				{
					props.put("startingFile", currentDomain.get("DOMAIN_FILEINFO"));
				}

				props.put("sourceApplication", CLASS_NAME);

                // create the selector panel
                SelectorItemChooser sp = new SelectorItemChooser(props, sc);

                String fullpath = null;

                try
                {

                    // show the dialog and get the item
                    Hashtable inputFiles = sp.showDialog(DomainAttrPanel.this);


				    if (inputFiles != null && inputFiles.size() > 0)
				    {
						// see if we have a base path we need to set up
						basePathFileInfo = sdfeditorController.getBasePath();
						if (basePathFileInfo == null)
						{
							basePathFileInfo = sdfeditorController.getCurrentOpenFileInfo();
						}

						// Make sure that the file(s) exist on the correct server before continuing.
						sc.putFilesOnServer(inputFiles, basePathFileInfo);

						// we may need to move the file(s) to be on the same server as the SDF, so we may start with
						// one set of files and end up with another.
						FileInfo file = (FileInfo)inputFiles.get(new Integer(0));

					    try
					    {
					        // The controller returns the updated domain, which replaces
					        // currentDomain and is then displayed again.
					        currentDomain = sdfeditorController.setDomainLocation(currentDomainID, inputFiles);
			                if (currentDomain != null && currentDomain.containsKey("METHOD_MESSAGE"))
			                {
								CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, "", (CodedMessage)currentDomain.get("METHOD_MESSAGE"));
							}
					        generalDirty = true;
					        setValues(currentDomain, new Hashtable());

							String dispFile = SelectorController.parseFileHashForDisplay(file, "%N-%V(%P) from %S");
			                // The location text is set after setValues, so this display of the
			                // newly chosen file is the one that remains.
			                txtLocation.setText(dispFile);
			                txtLocation.setCaretPosition(0); // show beginning of file
			                txtLocation.setToolTipText(dispFile);

					    }
					    catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the domain location.", ex); }
					}
				}
				catch (Exception ex) { SDFEditorController.handleException(DomainAttrPanel.this, "An error occurred setting the new location.", ex); }
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 2; // upper left corner of gbc
		gbc.gridy = 2; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		// Only the browse button and the time unit buttons use the smaller 1-pixel insets.
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(btnBrowse, gbc);
		attributePanel.add(btnBrowse); // add current comp to the panel

		JLabel useLabel = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strUses.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 3; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(useLabel, gbc);
		attributePanel.add(useLabel); // add current comp to the panel

		chbUseVisit = new JCheckBox(RB.getStringResource(MAIN_RESOURCE_TAG + "strUseVisit.txt"));
		chbUseVisit.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				generalDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 3; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(chbUseVisit, gbc);
		attributePanel.add(chbUseVisit); // add current comp to the panel

		chbUseTreatment = new JCheckBox(RB.getStringResource(MAIN_RESOURCE_TAG + "strUseTrt.txt"));
		chbUseTreatment.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				generalDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 4; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(chbUseTreatment, gbc);
		attributePanel.add(chbUseTreatment); // add current comp to the panel

		chbUsePeriod = new JCheckBox(RB.getStringResource(MAIN_RESOURCE_TAG + "strUsePeriod.txt"));
		chbUsePeriod.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				generalDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 5; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(chbUsePeriod, gbc);
		attributePanel.add(chbUsePeriod); // add current comp to the panel

		lblMDC = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strSummCol.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 6; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblMDC, gbc);
		attributePanel.add(lblMDC); // add current comp to the panel

		cboMDC = new JComboBox();
		cboMDC.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Swing fires DESELECTED for the old item and then SELECTED for the new one, and
				// getSelectedItem already returns the new item by then. Acting only on the
				// non-SELECTED event runs this block once per change. The first item added to an
				// empty combo fires only SELECTED, so this block is skipped for it.
				if (e.getStateChange() != ItemEvent.SELECTED)
				{
					String mdcColSelected = (String)cboMDC.getSelectedItem();
					// A single space means no column. Choosing a real column enables the type
					// buttons and the grouping combo. Choosing the space disables them and moves
					// the grouping combo back to the space entry.
					if (!" ".equals(mdcColSelected))
					{
						rdoMDCEvent.setEnabled(true);
						rdoMDCStruct.setEnabled(true);
						// Structural is the default type when neither button is set yet.
						if(!rdoMDCEvent.isSelected() && !rdoMDCStruct.isSelected()) { rdoMDCStruct.setSelected(true); } // set default
						cboMGC.setEnabled(true);

						// The grouping list is rebuilt from the cached column list without the
						// chosen MDC, so one column cannot be both. For example, columns {A, B, C}
						// with B chosen leave {A, C}.
						cboMGC.removeAllItems();
						for (int i = 0, n = mdcCols != null ? mdcCols.length : 0; i < n; i++)
						{
							if (!mdcCols[i].equals(mdcColSelected)) { cboMGC.addItem(mdcCols[i]); }
						}
					}
					else
					{
						rdoMDCEvent.setEnabled(false);
						rdoMDCStruct.setEnabled(false);
						cboMGC.setSelectedItem(" ");
						cboMGC.setEnabled(false);
					}
				}
				// Every change marks the general tab dirty, including the programmatic ones made
				// in setValues.
				generalDirty = true;
			}
		});
		gbc.weightx = 1.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 6; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(cboMDC, gbc);
		attributePanel.add(cboMDC); // add current comp to the panel

		lblMDCType = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strSummType.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 7; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblMDCType, gbc);
		attributePanel.add(lblMDCType); // add current comp to the panel

		rdoMDCStruct = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strSummStruct.txt"));
		rdoMDCStruct.setActionCommand("S");
		rdoMDCStruct.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				generalDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 7; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(rdoMDCStruct, gbc);
		attributePanel.add(rdoMDCStruct); // add current comp to the panel

		rdoMDCEvent = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strSummEvent.txt"));
		rdoMDCEvent.setActionCommand("E");
		rdoMDCEvent.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				generalDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 8; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(rdoMDCEvent, gbc);
		attributePanel.add(rdoMDCEvent); // add current comp to the panel

		mdcTypeGroup = new ButtonGroup();
		mdcTypeGroup.add(rdoMDCEvent);
		mdcTypeGroup.add(rdoMDCStruct);

		lblMGC = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strSummGrp.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 9; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblMGC, gbc);
		attributePanel.add(lblMGC); // add current comp to the panel

		cboMGC = new JComboBox();
		cboMGC.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				generalDirty = true;
			}
		});
		gbc.weightx = 1.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 9; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(cboMGC, gbc);
		attributePanel.add(cboMGC); // add current comp to the panel

		//--------- BEGIN UNIQUE PANEL ---------------
		lblUnique = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strUniqueStatus.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 0; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gridBag.setConstraints(lblUnique, gbc);
		uniquePanel.add(lblUnique); // add current comp to the panel

		lblIsUnique = new JLabel();
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 0; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblIsUnique, gbc);
		uniquePanel.add(lblIsUnique); // add current comp to the panel

		lblIfNotUnique = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strUniqueOpts.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 1; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblIfNotUnique, gbc);
		uniquePanel.add(lblIfNotUnique); // add current comp to the panel

		rdoNoneSet = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strUniqueOptsN.txt"));
		rdoNoneSet.setActionCommand("N");
		rdoNoneSet.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				uniqueDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 1; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(rdoNoneSet, gbc);
		uniquePanel.add(rdoNoneSet); // add current comp to the panel

		rdoForceNonUnique = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strUniqueOptsF.txt"));
		rdoForceNonUnique.setActionCommand("F");
		rdoForceNonUnique.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				uniqueDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 2; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(rdoForceNonUnique, gbc);
		uniquePanel.add(rdoForceNonUnique); // add current comp to the panel

		rdoDeleteNonUnique = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strUniqueOptsD.txt"));
		rdoDeleteNonUnique.setActionCommand("D");
		rdoDeleteNonUnique.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				uniqueDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 1; // upper left corner of gbc
		gbc.gridy = 3; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(rdoDeleteNonUnique, gbc);
		uniquePanel.add(rdoDeleteNonUnique); // add current comp to the panel

		uniqueGroup = new ButtonGroup();
		uniqueGroup.add(rdoNoneSet);
		uniqueGroup.add(rdoForceNonUnique);
		uniqueGroup.add(rdoDeleteNonUnique);

		//---------- BEGIN REPEATED PANEL---------------
		chbRepeatMeasures = new JCheckBox(RB.getStringResource(MAIN_RESOURCE_TAG + "strRM.txt"));
		chbRepeatMeasures.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Checking repeated measures enables the time controls and selects days as the
				// default unit.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
			   		cboTime.setEnabled(true);
			   		cboTimeBaseline.setEnabled(true);
			   		rdoDays.setEnabled(true);
			   		rdoDays.setSelected(true);
			   		rdoHours.setEnabled(true);
			   		rdoMinutes.setEnabled(true);
			   		rdoSeconds.setEnabled(true);
				}
			   	else
			   	{
			   		cboTime.setEnabled(false);
			   		cboTimeBaseline.setEnabled(false);
			   		rdoDays.setEnabled(false);
			   		rdoDays.setSelected(false);
			   		rdoHours.setEnabled(false);
			   		rdoHours.setSelected(false);
			   		rdoMinutes.setEnabled(false);
			   		rdoMinutes.setSelected(false);
			   		rdoSeconds.setEnabled(false);
			   		rdoSeconds.setSelected(false);
			   	}
			    rmDirty = true;
			}
		});
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 0; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(chbRepeatMeasures, gbc);
		repeatedPanel.add(chbRepeatMeasures); // add current comp to the panel

		lblTime = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strTimeCol.txt"));
		gbc.weightx = 0.0; // horzontal weight
		gbc.weighty = 0.0; // vertical weight
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 1; // upper left corner of gbc
		gbc.gridwidth = 1; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(lblTime, gbc);
		repeatedPanel.add(lblTime); // add current comp to the panel

	    cboTime = new JComboBox();
	    cboTime.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	        	String mdcSelected = (String)cboMDC.getSelectedItem();
	        	String mgcSelected = (String)cboMGC.getSelectedItem();
	        	if (e.getStateChange() != ItemEvent.SELECTED)
	        	{
					String timeColSelected = (String)cboTime.getSelectedItem();
					// This uses the same single-space rule as the MDC combo. A real time column
					// enables the unit buttons and the baseline, and days is picked as the default
					// unit if none is set.
					if (!" ".equals(timeColSelected))
					{
			            rdoDays.setEnabled(true);
			            rdoMinutes.setEnabled(true);
			            rdoHours.setEnabled(true);
			            rdoSeconds.setEnabled(true);
		   				if(!rdoDays.isSelected() && !rdoMinutes.isSelected() && !rdoHours.isSelected() && !rdoSeconds.isSelected())
		   				{ rdoDays.setSelected(true); } // set default
						cboTimeBaseline.setEnabled(true);

						String[] timeValues = null;
						if (currentDomainID != null && timeColSelected != null)
						{
							// On failure the error is reported, timeValues stays null and the
							// baseline list ends up empty.
							try { timeValues = sdfeditorController.getDomainColumnValues(currentDomainID, timeColSelected); }
							catch (Exception ex)
							{ SDFEditorController.handleException(DomainAttrPanel.this, new StringBuffer().append("An error occurred getting the values for ").append(timeColSelected).append(".").toString(), ex); }
						}

						// The baseline choices are replaced by the values the controller returns
						// for the chosen time column.
						cboTimeBaseline.removeAllItems();
						for (int i = 0, n = timeValues != null ? timeValues.length : 0; i < n; i++) { cboTimeBaseline.addItem(timeValues[i]); }

					}
					else
					{
						rdoDays.setEnabled(false);
						rdoMinutes.setEnabled(false);
						rdoHours.setEnabled(false);
						rdoSeconds.setEnabled(false);
						cboTimeBaseline.setEnabled(false);
					}
		   		}
	        	rmDirty = true;
	        }
	    });
	    gbc.weightx = 1.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 1; // upper left corner of gbc
	    gbc.gridy = 1; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(2, 2, 2, 2);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(cboTime, gbc);
	    repeatedPanel.add(cboTime); // add current comp to the panel

	    lblTimeBaseline = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strTimeBase.txt"));
	    gbc.weightx = 0.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 0; // upper left corner of gbc
	    gbc.gridy = 2; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(2, 2, 2, 2);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(lblTimeBaseline, gbc);
	    repeatedPanel.add(lblTimeBaseline); // add current comp to the panel

	    cboTimeBaseline = new JComboBox();
	    cboTimeBaseline.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	        	rmDirty = true;
	        }
	    });
	    gbc.weightx = 1.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 1; // upper left corner of gbc
	    gbc.gridy = 2; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(2, 2, 2, 2);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(cboTimeBaseline, gbc);
	    repeatedPanel.add(cboTimeBaseline); // add current comp to the panel

	    lblTimeUnits = new JLabel(RB.getStringResource(MAIN_RESOURCE_TAG + "strUnits.txt"));
	    gbc.weightx = 0.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 0; // upper left corner of gbc
	    gbc.gridy = 3; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(2, 2, 2, 2);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(lblTimeUnits, gbc);
	    repeatedPanel.add(lblTimeUnits); // add current comp to the panel

	    rdoDays = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strUnitsDays.txt"));
	    rdoDays.setActionCommand("D");
	    rdoDays.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	        	rmDirty = true;
	        }
	    });
	    gbc.weightx = 0.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 1; // upper left corner of gbc
	    gbc.gridy = 3; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(1, 1, 1, 1);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(rdoDays, gbc);
	    repeatedPanel.add(rdoDays); // add current comp to the panel

	    rdoHours = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strUnitsHours.txt"));
	    rdoHours.setActionCommand("H");
	    rdoHours.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	        	rmDirty = true;
	        }
	    });
	    gbc.weightx = 0.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 1; // upper left corner of gbc
	    gbc.gridy = 4; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(1, 1, 1, 1);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(rdoHours, gbc);
	    repeatedPanel.add(rdoHours); // add current comp to the panel

	    rdoMinutes = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strUnitsMinutes.txt"));
	    rdoMinutes.setActionCommand("M");
	    rdoMinutes.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	        	rmDirty = true;
	        }
	    });
	    gbc.weightx = 0.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 1; // upper left corner of gbc
	    gbc.gridy = 5; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(1, 1, 1, 1);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(rdoMinutes, gbc);
	    repeatedPanel.add(rdoMinutes); // add current comp to the panel

	    rdoSeconds = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG + "strUnitsSeconds.txt"));
	    rdoSeconds.setActionCommand("S");
	    rdoSeconds.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	        	rmDirty = true;
	        }
	    });
	    gbc.weightx = 0.0; // horzontal weight
	    gbc.weighty = 0.0; // vertical weight
	    gbc.gridx = 1; // upper left corner of gbc
	    gbc.gridy = 6; // upper left corner of gbc
	    gbc.gridwidth = 1; // columns to span
	    gbc.gridheight = 1; // rows to span
	    gbc.insets = new Insets(1, 1, 1, 1);
	    gbc.anchor = GridBagConstraints.WEST;
	    gridBag.setConstraints(rdoSeconds, gbc);
	    repeatedPanel.add(rdoSeconds); // add current comp to the panel

	    timeUnitsGroup = new ButtonGroup();
	    timeUnitsGroup.add(rdoDays);
	    timeUnitsGroup.add(rdoHours);
	    timeUnitsGroup.add(rdoMinutes);
	    timeUnitsGroup.add(rdoSeconds);

	    //---------- BEGIN COLUMNS PANEL---------------
        columnDefinitionTable = new ColumnDefinitionTable(null, sdfeditorController, SDFEditorPanel.getColumnTableModel());
        columnDefinitionTable.setPreferredSize(new Dimension(466,280));


		//--------- FINISH SET UP OF PANEL ---------------
		tabbedPane = new JTabbedPane();
		// Tab indices 0 to 3 follow this order. The change listener and getValues switch on these
		// numbers, so reordering the tabs means renumbering their cases.
		tabbedPane.addTab(RB.getStringResource(MAIN_RESOURCE_TAG + "strTabGeneral.txt"), attributePanel);
		tabbedPane.addTab(RB.getStringResource(MAIN_RESOURCE_TAG + "strTabColumns.txt"), columnDefinitionTable);
		tabbedPane.addTab(RB.getStringResource(MAIN_RESOURCE_TAG + "strTabUniqueness.txt"), uniquePanel);
		tabbedPane.addTab(RB.getStringResource(MAIN_RESOURCE_TAG + "strTabRM.txt"), repeatedPanel);
		tabbedPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				// lastSelTab is still the tab being left, so its pending edits are committed
				// first; selectedTab is the tab being entered. The case numbers below follow the
				// addTab order.
				int selectedTab = tabbedPane.getSelectedIndex();
				boolean labelOK = true;
				boolean rmOK = true;
				try
				{
					if (lastSelTab == 0 && !initialDomainLabel.equals(txtDomainLabel.getText()))
					{
						labelOK = sdfeditorController.setDomainLabel(currentDomainID, txtDomainLabel.getText());
						if (!labelOK)
						{
							JOptionPane.showMessageDialog(DomainAttrPanel.this, RB.getStringResource(MAIN_RESOURCE_TAG + "strMsgLabel.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
							// The listener is removed while jumping back so that the forced
							// selection does not re-enter this method and commit again.
							tabbedPane.removeChangeListener(this);
							tabbedPane.setSelectedIndex(0);
							tabbedPane.addChangeListener(this);
							lastSelTab = 0; // reset this in case the following code is executed.
						}
					}
				}
				catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the label.", ex); }

				// A single space in cboTime means no time column. With repeated measures checked,
				// the user cannot leave this tab until a real column is chosen.
				if (lastSelTab == 3 && chbRepeatMeasures.isSelected() && cboTime.getSelectedItem().equals(" "))
				{
					JOptionPane.showMessageDialog(DomainAttrPanel.this, RB.getStringResource(MAIN_RESOURCE_TAG + "strMsgTimeCol.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
					rmOK = false;
					tabbedPane.removeChangeListener(this);
					tabbedPane.setSelectedIndex(3);
					tabbedPane.addChangeListener(this);
					lastSelTab = 3; // reset this in case the following code is executed.
				}

				// When either check failed, nothing is committed and lastSelTab is not moved, so
				// the user stays on the tab with the problem.
				if (labelOK && rmOK)
				{
					switch(lastSelTab)
					{
						case 0: // General Tab
							// update the domain keys stuff
							if (generalDirty)
							{
								Hashtable keyHash = new Hashtable();
		 	        			// Flags are sent as Y or N, and a missing MDC type as a single
		 	        			// space.
		 	        			keyHash.put("USE_PERIOD", chbUsePeriod.isSelected() ? "Y" : "N");
		 	        			keyHash.put("USE_TREATMENT", chbUseTreatment.isSelected() ? "Y" : "N");
		 	        			keyHash.put("USE_VISIT", chbUseVisit.isSelected() ? "Y" : "N");
		 	        			keyHash.put("MDC_COLUMN", cboMDC.getSelectedItem());
	                			keyHash.put("MDC_TYPE", mdcTypeGroup.getSelection() != null ? mdcTypeGroup.getSelection().getActionCommand() : " ");
		 	        			keyHash.put("MGC_COLUMN", cboMGC.getSelectedItem());
								try
								{
									currentDomain = sdfeditorController.setDomainKeys(currentDomainID, keyHash);
				                    if (currentDomain != null && currentDomain.containsKey("METHOD_MESSAGE"))
				                    {
										CodedMessage cm = (CodedMessage)currentDomain.get("METHOD_MESSAGE");
										if (cm.getMessageType() > 0) { CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, "", cm); }
									}
									setValues(currentDomain, new Hashtable());
								}
								catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the key information.", ex); }
							}
							break;
						case 1: // Column Tab
							try
							{
								// Column edits are made through the column table, not through this
								// panel, so leaving that tab reloads the whole domain from the
								// controller.
								currentDomain = sdfeditorController.getDomain(currentDomainID);
			                    if (currentDomain != null && currentDomain.containsKey("MESSAGES"))
			                    {
				                    CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, RB.getStringResource("DomainDefinitionTable.strDomainMsgWinTitle.txt"), (CodedMessage[])currentDomain.get("MESSAGES"));
							    }
								setValues(currentDomain, new Hashtable());
							}
							catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred refreshing the current domain.", ex); }
							break;
						case 2: // Unique Panel
							try
							{
	                            // update the unique option
	                            if (uniqueDirty)
	                            {
	                                if (uniqueGroup.getSelection() != null)
	                                {
	                                    currentDomain = sdfeditorController.setUniqueOption(currentDomainID, uniqueGroup.getSelection().getActionCommand());
				                        if (currentDomain != null && currentDomain.containsKey("METHOD_MESSAGE"))
				                        {
											CodedMessage cm = (CodedMessage)currentDomain.get("METHOD_MESSAGE");
											if (cm.getMessageType() > 0) { CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, "", cm); }
										}
									}
									// Redisplay runs whenever the tab was dirty, even when no
									// option was selected and nothing was sent.
									setValues(currentDomain, new Hashtable());
								}
							}
							catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the uniqueness information.", ex); }
							break;
						case 3: // RM Panel
							try
							{
								if (rmDirty)
								{
									if (chbRepeatMeasures.isSelected())
									{
										// With no time unit selected, no controller call is made.
										// The message check and setValues below still run on the
										// current domain.
										if (timeUnitsGroup.getSelection() != null)
										{ currentDomain = sdfeditorController.setRMTime(currentDomainID, (String)cboTime.getSelectedItem(), timeUnitsGroup.getSelection().getActionCommand(), (String)cboTimeBaseline.getSelectedItem()); }
									}
									else
									{ currentDomain = sdfeditorController.setRMTime(currentDomainID, null, null, null); }
				                    if (currentDomain != null && currentDomain.containsKey("METHOD_MESSAGE"))
				                    {
										CodedMessage cm = (CodedMessage)currentDomain.get("METHOD_MESSAGE");
										if (cm.getMessageType() > 0) { CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, "", cm); }
									}
									setValues(currentDomain, new Hashtable());
								}
							}
							catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the repeated measure information.", ex); }
							break;
						default:
							break;
					}
					switch(selectedTab)
					{
						case 0: // General Tab
							lastSelTab = 0;
							break;
						case 1: // Column Tab
							lastSelTab = 1;
							// On entering the column tab, the current domain's columns are passed
							// to the controller before the table is used.
							try { sdfeditorController.setCurrentColumnList(sdfeditorController.getDomainColumns(currentDomainID)); }
							catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred getting the column information.", ex); }
							break;
						case 2: // Uniqueness Panel
							lastSelTab = 2;
							break;
						case 3: // RM Panel
							lastSelTab = 3;
							break;
						default:
							//stay where you are
							break;
					}
				}
			}
		});
		// insets and fill are not reset here, so the tab pane keeps fill BOTH and the 1-pixel
		// insets last set for rdoSeconds.
		gbc.gridx = 0; // upper left corner of gbc
		gbc.gridy = 0; // upper left corner of gbc
		gbc.weightx = 1.0; // horzontal weight
		gbc.weighty = 1.0; // vertical weight
		gbc.gridwidth = 2; // columns to span
		gbc.gridheight = 1; // rows to span
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(tabbedPane, gbc);
		extendedPane.add(tabbedPane);

		logger.debug("<< Constructor DomainAttrPanel");
	}

	/**
	 * Sets the data for this panel.
	 *
	 * @param selectedDomainHT Hash containing data for this panel
	 * @param defaults Hash containing default values
	 */

    public void setValues(Hashtable selectedDomainHT, Hashtable defaults)
    {
		// The superclass handles its own fields first.
		super.setValues(selectedDomainHT, defaults);

		// The browse and tab listeners read and replace this field, so it always holds the domain
		// last displayed.
		currentDomain = selectedDomainHT;


      if (selectedDomainHT != null)
      {
         if (selectedDomainHT.containsKey("NAME"))
         {
             lblNameValue.setText((String) selectedDomainHT.get("NAME"));
             // DOMAIN_ID is read only when NAME is present, so a hash without NAME keeps the
             // previous domain id.
             currentDomainID = (String)selectedDomainHT.get("DOMAIN_ID");
         }

         if (selectedDomainHT.containsKey("DOMAIN_LABEL"))
         {
             // The tab listener, getValues and isInputValid compare the text field against this value
             // to detect an edit. They need it to be set before they run.
             initialDomainLabel = (String)selectedDomainHT.get("DOMAIN_LABEL");
             txtDomainLabel.setText(initialDomainLabel);
         }

         if (selectedDomainHT.containsKey("DOMAIN_LOCATION"))
         {
         	FileInfo file = (FileInfo)selectedDomainHT.get("DOMAIN_FILEINFO");


			// Use a single format for displaying file information.
			String dispFile = SelectorController.parseFileHashForDisplay(file, "%N-%V(%P) from %S");
			txtLocation.setText(dispFile);
	        txtLocation.setCaretPosition(0); // show beginning of file
	        txtLocation.setToolTipText(dispFile);
	     }

         if (selectedDomainHT.containsKey("USE_TREATMENT"))
         {
             // Each USE_* entry is a hashtable holding VALUE and ENABLE strings, compared without
             // regard to case.
             Hashtable treat = (Hashtable) selectedDomainHT.get("USE_TREATMENT");

             if (((String) treat.get("VALUE")).equalsIgnoreCase("Y"))
             { chbUseTreatment.setSelected(true); }
             else
             { chbUseTreatment.setSelected(false); }

             if (((String) treat.get("ENABLE")).equalsIgnoreCase("N"))
             { chbUseTreatment.setEnabled(false); }
             else
             { chbUseTreatment.setEnabled(true); }
         }

         if (selectedDomainHT.containsKey("USE_PERIOD"))
         {
             Hashtable period = (Hashtable) selectedDomainHT.get("USE_PERIOD");

             if (((String) period.get("VALUE")).equalsIgnoreCase("Y"))
             { chbUsePeriod.setSelected(true); }
             else
             { chbUsePeriod.setSelected(false); }

             if (((String) period.get("ENABLE")).equalsIgnoreCase("N"))
             { chbUsePeriod.setEnabled(false); }
             else
             { chbUsePeriod.setEnabled(true); }
         }

         // Visit is handled after treatment and period because its enabled state depends on
         // theirs.
         if (selectedDomainHT.containsKey("USE_VISIT"))
         {
             Hashtable visit = (Hashtable) selectedDomainHT.get("USE_VISIT");

             if (((String) visit.get("VALUE")).equalsIgnoreCase("Y"))
             { chbUseVisit.setSelected(true); }
             else
             { chbUseVisit.setSelected(false); }

             if (((String) visit.get("ENABLE")).equalsIgnoreCase("N"))
             { chbUseVisit.setEnabled(false); }
             else
             { // If used with all in, and one or the other is not selected, disable the use all checkbox.
                   // Visit stays enabled when treatment and period are both disabled, or when at
                   // least one of them is selected. For example, both enabled with neither checked
                   // disables visit.
                   if((!chbUseTreatment.isEnabled() && !chbUsePeriod.isEnabled()) || chbUseTreatment.isSelected() || chbUsePeriod.isSelected())
                   { chbUseVisit.setEnabled(true); }
                   else
                   { chbUseVisit.setEnabled(false); }
             }
         }

         // set up how the MDCs are shown.
         cboMDC.removeAllItems();
         cboMGC.removeAllItems();
         // The list is fetched on every call, as columns, aliases and the location may have changed;
         // on failure the last list is kept. The MDC and MGC combos start out with the same items.
         try { mdcCols = sdfeditorController.getMDCColumns(currentDomainID); }
         catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred getting the list of columns.", ex); }
         for (int i = 0, n = mdcCols != null ? mdcCols.length : 0; i < n; i++)
         {
        	 cboMDC.addItem(mdcCols[i]);
        	 cboMGC.addItem(mdcCols[i]);
         }

         // A missing MDC_COLUMN and a single space both mean there is no major distinguishing
         // column.
         if (selectedDomainHT.containsKey("MDC_COLUMN") && !" ".equalsIgnoreCase((String) selectedDomainHT.get("MDC_COLUMN")))
         {
        	 String mdcCol = (String) selectedDomainHT.get("MDC_COLUMN");
        	 cboMDC.setSelectedItem(mdcCol);
        	 rdoMDCEvent.setEnabled(true);
        	 rdoMDCStruct.setEnabled(true);

        	 // get the MDC type, if possible
        	 if (selectedDomainHT.containsKey("MDC_TYPE"))
        	 {
        		 String mdcType = (String)selectedDomainHT.get("MDC_TYPE");
        		 // Any type other than E or S leaves the buttons as they were.
        		 if (mdcType.equalsIgnoreCase("E")) { rdoMDCEvent.setSelected(true); }
        		 else
        		 {
        			 if (mdcType.equalsIgnoreCase("S")) { rdoMDCStruct.setSelected(true); }
        		 }
        	 }

        	 // handle MGC
        	 cboMGC.setEnabled(true);
        	 // Removing the MDC from the grouping list mirrors the rule in the cboMDC listener.
        	 cboMGC.removeItem(mdcCol);
        	 if (selectedDomainHT.containsKey("MGC_COLUMN"))
        	 {
        		 cboMGC.setSelectedItem(selectedDomainHT.get("MGC_COLUMN"));
        	 }
         }
         else
         {
        	 cboMDC.setSelectedItem(" ");
        	 rdoMDCEvent.setEnabled(false);
        	 rdoMDCStruct.setEnabled(false);
        	 cboMGC.setEnabled(false);
         }

         // set up how the RM information is shown.
         cboTime.removeAllItems();
         // This is fetched the same way as mdcCols.
         try { rmCols = sdfeditorController.getRMColumns(currentDomainID); }
         catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred getting the list of columns.", ex); }
         for (int i = 0, n = rmCols != null ? rmCols.length : 0; i < n; i++)
         { cboTime.addItem(rmCols[i]); }

         // This first pass may be overridden below by RM_OPTION, which can either disable
         // everything or reselect the stored values.
         if (selectedDomainHT.containsKey("RM_TIME"))
         {
        	 cboTime.setSelectedItem(selectedDomainHT.get("RM_TIME"));
         }
         else
         {
        	 cboTime.setSelectedItem(" ");
        	 cboTimeBaseline.setEnabled(false);
        	 rdoDays.setEnabled(false);
        	 rdoHours.setEnabled(false);
        	 rdoMinutes.setEnabled(false);
        	 rdoSeconds.setEnabled(false);
         }

         if (selectedDomainHT.containsKey("RM_OPTION"))
         {
             Hashtable rmOption = (Hashtable) selectedDomainHT.get("RM_OPTION");

             // ENABLE set to N wins over VALUE: repeated measures are shown as off and locked.
             if (((String) rmOption.get("ENABLE")).equalsIgnoreCase("N"))
             {
            	 chbRepeatMeasures.setEnabled(false);
            	 cboTime.setSelectedItem(" ");
            	 cboTime.setEnabled(false);
            	 cboTimeBaseline.setEnabled(false);
            	 rdoDays.setEnabled(false);
            	 rdoHours.setEnabled(false);
            	 rdoMinutes.setEnabled(false);
            	 rdoSeconds.setEnabled(false);
             }
             else
             {
            	 if (((String) rmOption.get("VALUE")).equalsIgnoreCase("Y"))
            	 {
            		 chbRepeatMeasures.setEnabled(true);
            		 chbRepeatMeasures.setSelected(true);
            		 cboTime.setEnabled(true);
            		 cboTimeBaseline.setEnabled(true);
            		 rdoDays.setEnabled(true);
            		 rdoHours.setEnabled(true);
            		 rdoMinutes.setEnabled(true);
            		 rdoSeconds.setEnabled(true);

            		 if (selectedDomainHT.containsKey("RM_TIME"))
            		 {
                		 cboTime.setSelectedItem(selectedDomainHT.get("RM_TIME"));
            		 }
            		 if (selectedDomainHT.containsKey("RM_BASELINE"))
            		 {
            			 cboTimeBaseline.setSelectedItem(selectedDomainHT.get("RM_BASELINE"));
            		 }

            		 if (selectedDomainHT.containsKey("RM_UNITS"))
            		 {
            			 String rmUnit = (String)selectedDomainHT.get("RM_UNITS");
            			 // The unit codes D, H, M and S match the action commands of the unit
            			 // buttons. Any other value leaves the current selection.
            			 if ("D".equalsIgnoreCase(rmUnit)) { rdoDays.setSelected(true); }
            			 else
            			 {
            				 if ("H".equalsIgnoreCase(rmUnit)) { rdoHours.setSelected(true); }
            				 else
            				 {
            					 if ("M".equalsIgnoreCase(rmUnit)) { rdoMinutes.setSelected(true); }
            					 else
            					 {
            						 if ("S".equalsIgnoreCase(rmUnit)) { rdoSeconds.setSelected(true); }
            					 }
            				 }
            			 }
            		 }
            	 }
            	 else
            	 {
            		 chbRepeatMeasures.setEnabled(true);
            		 chbRepeatMeasures.setSelected(false);
            		 cboTime.setEnabled(false);
            		 cboTimeBaseline.setEnabled(false);
            		 rdoDays.setEnabled(false);
            		 rdoHours.setEnabled(false);
            		 rdoMinutes.setEnabled(false);
            		 rdoSeconds.setEnabled(false);
            	 }
             }
         }

		//set up the unique info
		if (selectedDomainHT.containsKey("UNIQUE_CURRENT"))
		{
			String isUnique = (String)selectedDomainHT.get("UNIQUE_CURRENT");
			// "?" means uniqueness could not be determined.
			if ("?".equals(isUnique)) { lblIsUnique.setText("Could not be determined"); }
			else { lblIsUnique.setText(isUnique); }
		}

	    Hashtable unique = (Hashtable)selectedDomainHT.get("UNIQUE_OPTION");
	    if (unique != null)
	    {
	    	String uniqueOption = null;
			// Without a VALUE, the option defaults to the none button.
			if (unique.containsKey("VALUE"))
		    {
	       		uniqueOption = (String)unique.get("VALUE");
	       		logger.debug(new StringBuffer().append("uniqueOption is: ").append(uniqueOption).toString());

	       		// The option codes N, F and D match the action commands sent to setUniqueOption.
	       		if ("N".equalsIgnoreCase(uniqueOption))
	       		{ rdoNoneSet.setSelected(true); }
	       		else
	       		{
	       			if ("F".equalsIgnoreCase(uniqueOption))
	       			{ rdoForceNonUnique.setSelected(true); }
	       			else
	       			{
	           			if ("D".equalsIgnoreCase(uniqueOption))
	           			{ rdoDeleteNonUnique.setSelected(true); }
	       			}
	           	}
			}
			else
			{
	       		rdoNoneSet.setSelected(true);
		    }

	    	if ("Y".equalsIgnoreCase((String)unique.get("ENABLE")))
	    	{
	    		rdoNoneSet.setEnabled(true);
	    		rdoForceNonUnique.setEnabled(true);
	    		rdoDeleteNonUnique.setEnabled(true);
	    	}
	    	else
	    	{
	    		rdoNoneSet.setEnabled(false);
	    		rdoForceNonUnique.setEnabled(false);
	    		rdoDeleteNonUnique.setEnabled(false);
	    	}

	    	// ENABLEDIS is applied after ENABLE, so N here disables only the delete option even
	    	// when the others are enabled.
	    	if ("N".equalsIgnoreCase((String)unique.get("ENABLEDIS")))
	    	{ rdoDeleteNonUnique.setEnabled(false); }
		}
     }

	// The setSelected, setSelectedItem and removeAllItems calls above fire the item listeners, and
	// those mark the tabs dirty. Clearing the flags last means only edits made after loading count
	// as changes, so keep this after every programmatic update.
	generalDirty = false;
	uniqueDirty = false;
	rmDirty = false;

	}

    /**
     * Associates a controller with this panel.
     * @param pc The controller reference
     */

    public void setController(SDFEditorController pc)
    {
	    System.out.println(new StringBuffer().append("in setController method, pc is: ").append(pc).toString());
        sdfeditorController=pc;
    }

    /**
     * Saves the data in the UI fields into the Hashtable and then returns it.
     * @param input Hash that acts a placemarker for the data.
     * @return Hashtable containing the values in the UI
     */
    public Hashtable getValues(Hashtable input)
    {
    	Hashtable ht = super.getValues(input);

    	// Only the tab still showing is committed here. Edits on the other tabs were committed by
    	// the tab listener when the user left them.
    	switch(lastSelTab)
    	{
    	case 0: // General Panel
    		// The label is pushed only when the general tab is dirty.
    		if (generalDirty)
    		{
    			// first update the label;
				boolean labelOK = true;
				try
				{
					// This needs initialDomainLabel to have been set by setValues.
					if (!initialDomainLabel.equals(txtDomainLabel.getText()))
					{
						labelOK = sdfeditorController.setDomainLabel(currentDomainID, txtDomainLabel.getText());
					}
				}
		        catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the domain label.", ex); }

    			// update the domain keys stuff
    			Hashtable keyHash = new Hashtable();
    			// These keys and codes match the ones the tab listener sends for the general tab,
    			// so keep the two in step.
    			keyHash.put("USE_PERIOD", chbUsePeriod.isSelected() ? "Y" : "N");
    			keyHash.put("USE_TREATMENT", chbUseTreatment.isSelected() ? "Y" : "N");
    			keyHash.put("USE_VISIT", chbUseVisit.isSelected() ? "Y" : "N");
    			keyHash.put("MDC_COLUMN", cboMDC.getSelectedItem());
    			keyHash.put("MDC_TYPE", mdcTypeGroup.getSelection() != null ? mdcTypeGroup.getSelection().getActionCommand() : " ");
    			keyHash.put("MGC_COLUMN", cboMGC.getSelectedItem());
    			try
    			{
    				currentDomain = sdfeditorController.setDomainKeys(currentDomainID, keyHash);
                    if (currentDomain != null && currentDomain.containsKey("METHOD_MESSAGE"))
                    {
						CodedMessage cm = (CodedMessage)currentDomain.get("METHOD_MESSAGE");
						if (cm.getMessageType() > 0) { CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, "", cm); }
					}
    			}
    			catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the key information.", ex); }
    		}
    		break;
    	case 1: // Columns panel - nothing to update
    		break;
    	case 2: // Unique panel
    		try
    		{
                // update the unique option
                if (uniqueDirty)
                {
                    if (uniqueGroup.getSelection() != null)
                    {
                        currentDomain = sdfeditorController.setUniqueOption(currentDomainID, uniqueGroup.getSelection().getActionCommand());
                        if (currentDomain != null && currentDomain.containsKey("METHOD_MESSAGE"))
                        {
							CodedMessage cm = (CodedMessage)currentDomain.get("METHOD_MESSAGE");
							if (cm.getMessageType() > 0) { CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, "", cm); }
						}
					}
				}
    		}
    		catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the uniqueness information.", ex); }
    		break;
    	case 3: // RM Panel
    		try
    		{
    			if (rmDirty)
    			{
    				if (chbRepeatMeasures.isSelected())
    				{
    					if (timeUnitsGroup.getSelection() != null)
    					{ currentDomain = sdfeditorController.setRMTime(currentDomainID, (String)cboTime.getSelectedItem(), timeUnitsGroup.getSelection().getActionCommand(), (String)cboTimeBaseline.getSelectedItem()); }
    				}
    				else
    				{ currentDomain = sdfeditorController.setRMTime(currentDomainID, null, null, null); }
                    if (currentDomain != null && currentDomain.containsKey("METHOD_MESSAGE"))
                    {
						CodedMessage cm = (CodedMessage)currentDomain.get("METHOD_MESSAGE");
						if (cm.getMessageType() > 0) { CodedMessageHelper.showMessageDialog(DomainAttrPanel.this, "", cm); }
					}
    			}
    		}
    		catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the repeated measure information.", ex); }
    	}
    	return ht;
    }

    /**
     * Checks to see if the fields of the panel are valid.
     * @return <code>boolean</code> that identifies whether the user's input is valid
     */
    public boolean isInputValid()
    {
    	// Besides checking, this sends an edited label to the controller. When both checks fail,
    	// the time column message replaces the label message, so only that one is reported.
    	String msg = null;
    	boolean labelOK = true;
		boolean ret = true; // Assume valid

		try
		{
			if (!initialDomainLabel.equals(txtDomainLabel.getText()))
			{ labelOK = sdfeditorController.setDomainLabel(currentDomainID, txtDomainLabel.getText()); }
			if (!labelOK)
			{ msg = RB.getStringResource(MAIN_RESOURCE_TAG + "strMsgLabel.txt"); }
		}
        catch(Exception ex) { SDFEditorController.handleException(this, "An error occurred setting the domain label.", ex); }

    	if (chbRepeatMeasures.isSelected() && cboTime.getSelectedItem().equals(" "))
    	{ msg = RB.getStringResource(MAIN_RESOURCE_TAG + "strMsgTimeCol.txt"); }

		// The caller reads the message from invalidMessage; null means the input is valid.
		invalidMessage = msg;

        logger.debug(new StringBuffer().append("isInputValid message is: ").append(msg).toString());
		if(msg != null) { return false; } // message was returned

		return ret;
	}

    /**
     * Returns the display form of the FileInfo stored under "file" in the "default" hashtable, in
     * the same format as the location field. Returns an empty string when either one is missing.
     */
    public static String renderDefaultAsString(Hashtable ht, SDFEditorController sdfeditorController)
    {
    	Hashtable defaultVal = (Hashtable)ht.get("default");
    	if (defaultVal == null) { defaultVal = new Hashtable(); }

    	FileInfo file = (FileInfo)defaultVal.get("file");
    	String fullpath = "";

		if (file != null)
		{
			SDFEditorController.getSelectorController();
			fullpath = SelectorController.parseFileHashForDisplay(file, "%N-%V(%P) from %S");
		}
       	return fullpath;
    }

	/**
	 * A titled table whose second column is edited with a combo of type names. Each row of types
	 * holds a name at index 0 and a description at index 1.
	 */
	static class VarListTable extends JPanel
	  {
		JTable table = null;
		private JPanel panButtons = new JPanel();
		private JComboBox cboTypes = null;
		private JButton btnAdd = new JButton("Add");
		private JButton btnRemove = new JButton("Remove");

		private String[][] values = new String[0][];
		private String[] colNames = new String[0];
		private String[] typeKeys = new String[0];
		String[][] types = new String[0][];
		private final DomainAttrPanel owner;

		public VarListTable(DomainAttrPanel owner, String label, String[][] typs,
				String[] names)
		{
			this.owner = owner;
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), label, TitledBorder.LEFT, TitledBorder.TOP));

			colNames = names;
			types = typs;
			typeKeys = new String[types.length];
			// The combo holds only the type names, and its renderer shows each name's description
			// instead.
			for (int i = 0; i < typeKeys.length; i++) { typeKeys[i] = types[i][0]; }

			cboTypes = new JComboBox(typeKeys);
			cboTypes.setRenderer(new ListCellRenderer()
			{
				public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean isSelected, boolean cellHasFocus)
				{
					String s = "No type given";
					if (obj != null)
					{
						String ret[] = getType(obj.toString());
						// getType never returns null here because it falls back to types[0], which
						// requires types to be non-empty.
						s = ret != null ? ret[1] : "No description available";
					}
					JLabel jlabel = new JLabel(s);
					jlabel.setOpaque(true);
					if (isSelected)
					{
						jlabel.setBackground(jlist.getSelectionBackground());
						jlabel.setForeground(jlist.getSelectionForeground());
					}
					else
					{
						jlabel.setBackground(jlist.getBackground());
						jlabel.setForeground(jlist.getForeground());
					}
					return jlabel;
				}
			});

			table = new JTable();
			table.setPreferredScrollableViewportSize(new Dimension(400, 75));
			setDataArray(values);
			JScrollPane jsp = new JScrollPane(table);
			add(jsp, BorderLayout.CENTER);
			btnAdd.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((DefaultTableModel)table.getModel()).addRow(new String[]{"?","?"});
				}
			});
			panButtons.add(btnAdd);

			btnRemove.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int[] selRows = table.getSelectedRows();
					// Rows are removed from the highest selected index down, so the remaining
					// indices still point at the right rows. For example, with {1, 3} selected,
					// removing 3 first leaves row 1 where it was.
					for(int i = selRows.length-1; i > -1; i--) ((DefaultTableModel)table.getModel()).removeRow(selRows[i]);
				}
			});
			panButtons.add(btnRemove);

			add(panButtons, BorderLayout.SOUTH);
		}

		/**
		 * Updates the table's data from the specified data array.
		 * @param data 2d array containing String[row][column]
		 */
		public void setDataArray(String[][] data)
		{
			logger.debug(new StringBuffer().append("setDataArray ").append(data).toString());
			values = data;
			table.setModel(new DefaultTableModel(values, colNames));
			// This needs at least two column names. Column 1 gets the type editor and renderer
			// again on every model swap, because a new model rebuilds the columns and drops their
			// earlier setup.
			TableColumn c = table.getColumnModel().getColumn(1);
			c.setCellEditor(new DefaultCellEditor(cboTypes));
			DefaultTableCellRenderer myRend = new DefaultTableCellRenderer()
			{
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
				{
					Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
					JLabel l = (JLabel) result;
					String str[] = getType(value.toString());
					// The tooltip shows the type's description, or the first type's description
					// when the value matches no type.
					l.setToolTipText(str != null ? str[1] : "No description available");
					return l;
				}
			};
			c.setCellRenderer(myRend);
			c.setPreferredWidth(50);
		}

		/**
		 * Gets the contents of the table as a two dimensional array of Strings.
		 * @return 2d array containing String[row][column]
		 */
		public String[][] getDataArray()
		{
			List rows = new ArrayList();
			Vector data = ((DefaultTableModel) table.getModel()).getDataVector();
			if (data != null && data.size() > 0)
			{
				for (Enumeration e = data.elements(); e.hasMoreElements();)
				{
					Vector row = (Vector) e.nextElement();
					// Cells must hold Strings, or toArray into a String array fails.
					rows.add(row.toArray(new String[0]));
				}
				return (String[][]) rows.toArray(new String[0][]);
			}
			else
			{
				// When there are no rows, this returns null rather than an empty array.
				return null;
			}
		}

		/**
		 * Gets a String[2] (name and description) for a specified column type
		 * @param key the column type (name) to retrieve
		 * @return String array
		 */
		final String[] getType(String key)
		{
			for (int i = 0; i < types.length; i++)
			{
				// Matching ignores case. When nothing matches, such as for a new "?" row, the
				// first type is returned.
				if (types[i][0].equalsIgnoreCase(key)) { return types[i]; }
			}
			return types[0];
		}
	}
}
