/*
 * Displays and edits the metadata settings of one selected column in a Swing panel. The
 * constructor lays out labels, checkboxes, a text field, two radio buttons, a statistics list and
 * a defaults button in the inherited extendedPane. setValues fills these controls from the
 * column's Hashtable and from the statistics table fetched through the controller. getValues reads
 * the controls back into a new Hashtable. The fields use, statsList and defaultArray are set in
 * setValues and then read by getValues and the defaults button, so setValues is expected to run
 * before either.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a panel that displays the metadata settings for the selected column.
 */

public class ColumnAttrPanel extends AttrPanel {

	private static final String CLASS_NAME = ColumnAttrPanel.class.getName();
	/**
	 * The simple class name plus a dot, e.g. "ColumnAttrPanel.", used as the prefix of every
	 * resource key such as "ColumnAttrPanel.strColumnName.txt".
	 */
	private static final String MAIN_RESOURCE_TAG = new StringBuffer().append( CLASS_NAME.substring( CLASS_NAME.lastIndexOf('.')+1 )).append( "." ).toString();
	private static final Log logger = LogFactory.getLog(CLASS_NAME);

	/** The client controller **/
	protected SDFEditorController sdfeditorController = null;
	/** The attribute label */
	protected JLabel label = null;
	/** The columnName label */
	protected JLabel columnName = null;
	/** The domainName label */
	protected JLabel domainName = null;
	/** The location label */
	protected JLabel location = null;
	/** An inclusion checkbox */
	protected JCheckBox chbInclude = null;
	/** The Label text box */
	protected JTextField labelText = null;
	/** The Analysis Type Combo Box */
	protected JComboBox analysisTypeComboBox = null;
	/** The Cross-Visit Statistics checkbox */
	protected JCheckBox chbCrossVisitStats = null;
	/** The Difference from Baseline checkbox */
	protected JCheckBox chbDiffBaseline = null;
	/** The Missing Value Indicator text box */
	protected JTextField missingValue = null;
	/** The statistics selection list **/
	protected JList statistics = null;
	/** The Statistics label */
	protected JLabel statsLabel = null;
	/** The scroller for the statistics list **/
	protected JScrollPane scrollPane = null;

        protected JLabel valLabel = null;
        protected JRadioButton valueNone = null;
        protected JRadioButton valueAll = null;
        protected JRadioButton valueKeys = null;
        protected ButtonGroup groupValueButtons = null;
	protected JRadioButton allStats = null;
	protected JRadioButton selectStats = null;
	protected ButtonGroup groupStatsButtons = null;
        protected JButton btnDefaultStats = null;

	protected Hashtable tabledef  = null;
	/**
	 * Statistics table from the controller, looked up by the column's USE code; each value is a
	 * String[][] whose rows hold a statistic name, its display text and a "Y" default flag.
	 */
	protected Hashtable statsHT = null;
	protected JLabel lblDefault    = null;
        protected JTextField txtDefault = null;
	protected Hashtable defaultVal = null;
	/**
	 * The column's USE value from setValues; "R" hides the cross-visit checkbox and only "C" shows
	 * the baseline checkbox, both here and in getValues.
	 */
	protected String use = null;
	/**
	 * Statistic rows for the current use, in the same order as the list entries, so a list index
	 * maps straight back to a row.
	 */
	protected String[][] statsList = null;
	/**
	 * Ascending list indices of the statistics flagged as defaults, trimmed to exactly that count.
	 */
	protected int[] defaultArray = null;

	/**
	 *
	 * @param sc the client controller
	 */
	public ColumnAttrPanel(SDFEditorController sc ) {
		super();

		logger.debug( ">> Constructor ColumnAttrPanel" );

		sdfeditorController = sc;

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for every component, so each block resets the settings
		// it needs; fill is only reset at some blocks and otherwise carries over to the next
		// component.
		gbc.fill = GridBagConstraints.BOTH;

		extendedPane.setLayout(gridBag);

		//******************************************************************************************
		// Create Column Name
		//******************************************************************************************
		label = new JLabel( RB.getStringResource( MAIN_RESOURCE_TAG + "strColumnName.txt" ));
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( label, gbc );
                extendedPane.add( label );

		columnName = new JLabel();
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		// HORIZONTAL fill set here stays in force for the components that follow until the
		// statistics list sets BOTH.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints( columnName, gbc );
		extendedPane.add( columnName );

		//******************************************************************************************
		// Create Domain Name 
		//******************************************************************************************
		label = new JLabel( RB.getStringResource( MAIN_RESOURCE_TAG + "strDomainName.txt" ));
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( label, gbc );
                extendedPane.add( label );

		domainName = new JLabel();
		// A weightx of 1.0 lets the second column absorb extra width when the panel grows.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints( domainName, gbc );
		extendedPane.add( domainName );

		//******************************************************************************************
		// Create cross-visit statistics calculations checkbox
		//******************************************************************************************
		chbCrossVisitStats = new JCheckBox( RB.getStringResource( MAIN_RESOURCE_TAG + "strXVisitStats.txt" ));
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 2;
		// A gridwidth of 2 makes the checkbox span both the caption and value columns.
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( chbCrossVisitStats, gbc );
                extendedPane.add( chbCrossVisitStats );

		//******************************************************************************************
		// Create baseline difference calculations checkbox
		//******************************************************************************************
		chbDiffBaseline = new JCheckBox( RB.getStringResource( MAIN_RESOURCE_TAG + "strBaselineDiff.txt" ));
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( chbDiffBaseline, gbc );
                extendedPane.add( chbDiffBaseline );

		//******************************************************************************************
		// Create missing value indicator text box
		//******************************************************************************************
		label = new JLabel( RB.getStringResource( MAIN_RESOURCE_TAG + "strMissingValue.txt" ));
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( label, gbc );
                extendedPane.add( label );

		missingValue = new JTextField();
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints( missingValue, gbc );
		extendedPane.add( missingValue );

		//******************************************************************************************
		// Create statistics selection list header
		//******************************************************************************************
		statsLabel = new JLabel( RB.getStringResource( MAIN_RESOURCE_TAG + "strStats.txt" ));
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( statsLabel, gbc );
                extendedPane.add( statsLabel );

		//******************************************************************************************
		// Create radio butons for all or select stats
		//******************************************************************************************
		allStats = new JRadioButton(RB.getStringResource( MAIN_RESOURCE_TAG + "strAllStats.txt"));
		selectStats = new JRadioButton(RB.getStringResource( MAIN_RESOURCE_TAG + "strSelectStats.txt" ));
		// Adding both radio buttons to one group makes them mutually exclusive, so selecting one
		// deselects the other and fires both item listeners.
		ButtonGroup groupStatsButtons = new ButtonGroup();
		groupStatsButtons.add(allStats);
		groupStatsButtons.add(selectStats);
        allStats.setActionCommand("all");
        selectStats.setActionCommand("select");
        // Choosing all statistics empties and disables the list, which getValues then reports as
        // the single marker "ALL".
        allStats.addItemListener(new ItemListener() {
                // when all stats is selected, unselect the stats in the list and disable the list
                public void itemStateChanged(ItemEvent e) {
                    if ( e.getStateChange() == ItemEvent.SELECTED) {
                        if(logger.isDebugEnabled()){
                            logger.debug("all stats has been selected!!!");
                        }
                        statistics.clearSelection();
                        statistics.setEnabled(false);
                    }
                }
            });
        selectStats.addItemListener(new ItemListener() {
                // when select stats is selected then re-enable the statistics list
                public void itemStateChanged(ItemEvent e) {
                    if ( e.getStateChange() == ItemEvent.SELECTED) {
                        if(logger.isDebugEnabled()){
                            logger.debug("select stats has been selected!!!");
                        }
                        // unselect all stats in the list for refresh
                        statistics.clearSelection();
                        // enable stats list
                        statistics.setEnabled(true);
                    }
                }
            });
        gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( allStats, gbc );
                extendedPane.add( allStats );
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints( selectStats, gbc );
                extendedPane.add( selectStats );

		//******************************************************************************************
		// Create lstStats selection list
		//*****************************************************************************************
		statistics = new JList();
		// Multiple interval selection lets the user pick any combination of statistics, not just
		// one contiguous range.
		statistics.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;

		// The list sits in a scroll pane because setValues caps its visible rows at four.
		scrollPane = new JScrollPane(statistics);
                gridBag.setConstraints( scrollPane, gbc );
                extendedPane.add( scrollPane );
                statistics.setEnabled(true);
                // This enables the missing value caption, the last one assigned to label.
                label.setEnabled(true);

		//******************************************************************************************
		// Create Reset Default Stats Button
		//*****************************************************************************************
		btnDefaultStats = new JButton(RB.getStringResource( MAIN_RESOURCE_TAG + "strSelectDefaultStats.txt" ));
		btnDefaultStats.setActionCommand( "DefaultStats" );
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 8;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1,1,1,1);
        gbc.anchor = GridBagConstraints.NORTH;
        gridBag.setConstraints( btnDefaultStats, gbc );
        extendedPane.add( btnDefaultStats );

        // Restores the default statistics: selecting selectStats first fires its listener, which
        // clears and enables the list, and only then are the default indices selected; in the
        // reverse order the listener would wipe the defaults.
        btnDefaultStats.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if("DefaultStats".equalsIgnoreCase(e.getActionCommand())) {
                        if(logger.isDebugEnabled()){
                            logger.debug("default stats has been selected!!!");
                        }
                        selectStats.setSelected(true);
                        // Relies on defaultArray having been built by setValues; the button is
                        // only enabled there once a statistics list exists.
                        statistics.setSelectedIndices(defaultArray);

                    }
                }
            }
        );

		logger.debug( "<< Constructor ColumnAttrPanel" );
	}


	/**
	 * Loads one column's settings into the controls and rebuilds the statistics list;
	 * selectedColumnHT must hold a "USE" entry, since use is dereferenced unguarded below.
	 */
	public void setValues( Hashtable selectedColumnHT, Hashtable defaults ) {

		logger.debug( ">> setValues" );

		// Lets the superclass apply its own part of the column settings before this panel's fields
		// are filled.
		super.setValues( selectedColumnHT, defaults );
		String name = null;
		String[] statArray = null;
		String[] statNameArray = null;
		String[] selectedStatArray = null;

		logger.debug("selectedColumnHT is: " + selectedColumnHT.toString());

		// The USE value drives which checkboxes are visible here and which keys getValues writes.
		use = (String)selectedColumnHT.get("USE");

		if(selectedColumnHT.containsKey("NAME")) {
			logger.debug("stepped into contains name");
			name = (String)selectedColumnHT.get("NAME");
			logger.debug("name is: " + name);
			// If the NAME or DOMAIN_LABEL key is absent, the label keeps the text of the
			// previously shown column.
			columnName.setText(name);
		}
		logger.debug("done with contains name");

		if(selectedColumnHT.containsKey("DOMAIN_LABEL")) {
			domainName.setText((String)selectedColumnHT.get("DOMAIN_LABEL"));
		}

		//*********************************************************************
		// Retrieve cross-visit statistics setting
		//*********************************************************************
		if(!use.equalsIgnoreCase("R")) {
			// Cross-visit settings come from a nested Hashtable whose VALUE sets the tick and
			// whose ENABLE sets editability, each true only for exactly "Y"; without the key the
			// checkbox keeps its prior state.
			chbCrossVisitStats.setVisible(true);
			if(selectedColumnHT.containsKey("XVISITSTATS")) {
				Hashtable xvisitstats = (Hashtable)selectedColumnHT.get("XVISITSTATS");
				if("Y".equals(xvisitstats.get("VALUE"))) {
					chbCrossVisitStats.setSelected(true);
				} else {
					chbCrossVisitStats.setSelected(false);
				}
				if("Y".equals(xvisitstats.get("ENABLE"))) {
					chbCrossVisitStats.setEnabled(true);
				} else {
					chbCrossVisitStats.setEnabled(false);
				}
			}
		} else {
			chbCrossVisitStats.setVisible(false);
		}

		//*******************************************************************************
		// Retrieve baseline difference setting
		//*******************************************************************************
		if(use.equalsIgnoreCase("C")) {
			// Same VALUE and ENABLE scheme as cross-visit, but the checkbox is shown only for use
			// "C".
			chbDiffBaseline.setVisible(true);
			if(selectedColumnHT.containsKey("BASELINEDIFFS")) {
				Hashtable diffBaseline = (Hashtable)selectedColumnHT.get("BASELINEDIFFS");
				if("Y".equals(diffBaseline.get("VALUE"))) {
					chbDiffBaseline.setSelected(true);
				} else {
					chbDiffBaseline.setSelected(false);
				}
				if("Y".equals(diffBaseline.get("ENABLE"))) {
					chbDiffBaseline.setEnabled(true);
				} else {
					chbDiffBaseline.setEnabled(false);
				}
			}
		} else {
			chbDiffBaseline.setVisible(false);
		}

		//********************************************************************************
		// Retrieve Missing Value indicator
		//********************************************************************************

		if(selectedColumnHT.containsKey("MISSINGVALUE")) {
			// When the key is absent the field keeps its current text.
			missingValue.setText((String)selectedColumnHT.get("MISSINGVALUE"));
		}

		//****************************************************************************************************
		// Retrieve stats to create stats selection list
		//****************************************************************************************************
		try {
			// Statistics are fetched again on every call, so the list reflects the controller's
			// current table.
			statsHT = sdfeditorController.getStatistics();
		} catch(Exception ex) {
			// handleException reports the failure and execution continues, so statsHT keeps
			// whatever value it held before; with none, the statistics are shown as unavailable.
			SDFEditorController.handleException( this, "Exception occurred retrieving statistics from the server", ex );
		}

		// Without a STATS entry or a statistics table every statistics control is disabled;
		// getValues then writes no STATS key because neither radio ALL nor an enabled list
		// applies.
		if(!selectedColumnHT.containsKey("STATS") || statsHT == null) {
			statsLabel.setEnabled(false);
			statistics.setEnabled(false);
			allStats.setEnabled(false);
			selectStats.setEnabled(false);
			btnDefaultStats.setEnabled(false);
		} else { //only build the stats list if the column carries a STATS entry
			statsLabel.setEnabled(true);
			allStats.setEnabled(true);
			selectStats.setEnabled(true);
			btnDefaultStats.setEnabled(true);
			// STATS holds either a single "ALL" or "DEFAULT" marker, or a list of statistic names.
			selectedStatArray = (String[])selectedColumnHT.get("STATS");
			// Rows are picked by the column's use code.
			statsList = (String[][])statsHT.get(use);
			if(logger.isDebugEnabled()){
				logger.debug("use is: " + use);
			}

			// statArray holds the display texts shown in the list and statNameArray the names
			// stored in STATS; both share row order.
			statArray = new String[statsList.length];
			statNameArray = new String[statsList.length];
			defaultArray = new int[statsList.length];
			int defaultArrayIndex = 0;
			// Example: rows {MEAN,Mean,Y},{MED,Median,N},{SD,Std dev,Y} give statArray [Mean,
			// Median, Std dev], statNameArray [MEAN, MED, SD] and default indices 0 and 2.
			for(int i=0; i<statsList.length; i++) {
				statArray[i] = statsList[i][1];
				statNameArray[i] = statsList[i][0];
				if("Y".equalsIgnoreCase(statsList[i][2])) {
					defaultArray[defaultArrayIndex] = i;
					defaultArrayIndex++;
				}
			}
			// Trimming keeps the zero-filled tail from selecting index 0 and lets getValues
			// compare against getSelectedIndices with Arrays.equals; in the example, [0,2,0]
			// becomes [0,2].
			if(defaultArrayIndex < statsList.length) {
				int[] tempArray = defaultArray;
				defaultArray = new int[defaultArrayIndex];
				for(int i=0; i<defaultArrayIndex; i++) {
					defaultArray[i] = tempArray[i];
				}
			}
			// DefaultComboBoxModel also implements ListModel, so it can serve as the JList's data.
			statistics.setModel(new DefaultComboBoxModel(statArray));
			// Visible rows are capped at four, so seven statistics show four rows with scrolling
			// while three show exactly three.
			if(statArray.length > 4) {
				statistics.setVisibleRowCount(4);
			} else {
				statistics.setVisibleRowCount(statArray.length);
			}

			if(selectedStatArray != null) {
				if(logger.isDebugEnabled()){
					logger.debug("STATS is not null, creating list with selections");
				}
				// Only the first element is checked for the ALL or DEFAULT marker; an empty array
				// (no statistics chosen) has none.
				if(selectedStatArray.length > 0 && "ALL".equalsIgnoreCase(selectedStatArray[0])) {
					// ALL selects the all button, which empties and disables the list.
					if(logger.isDebugEnabled()){
						logger.debug("STATS IS ALL");
					}
					allStats.setSelected(true);
					selectStats.setSelected(false);
					statistics.clearSelection();
					statistics.setEnabled(false);
				} else if(selectedStatArray.length > 0 && "DEFAULT".equalsIgnoreCase(selectedStatArray[0])) {
					if(logger.isDebugEnabled()){
						logger.debug("STATS IS DEFAULT");
					}
					allStats.setSelected(false);
					// Selecting selectStats triggers its listener before the default indices are
					// set, so the defaults survive.
					selectStats.setSelected(true);
					statistics.clearSelection();
					statistics.setSelectedIndices(defaultArray);
					statistics.setEnabled(true);
				} else {
					if(logger.isDebugEnabled()){
						logger.debug("STATS IS NOT DEFAULT OR ALL");
					}
					allStats.setSelected(false);
					selectStats.setSelected(true);
					// Each stored name is located by its position in statNameArray, so STATS {SD,
					// MEAN} with the example rows selects indices 2 and 0.
					int[] selInds = new int[selectedStatArray.length];
					List allItemList = Arrays.asList(statNameArray);
					for(int i=0; i<selectedStatArray.length; i++){
						selInds[i] = allItemList.indexOf(selectedStatArray[i]);
					}
					statistics.setSelectedIndices(selInds);
					statistics.setEnabled(true);
				}
			} else {
				// A null STATS value is shown the same way as DEFAULT.
				allStats.setSelected(false);
				selectStats.setSelected(true);
				statistics.clearSelection();
				statistics.setSelectedIndices(defaultArray);
				statistics.setEnabled(true);
			}
		}

	}

	/**
	 * Builds a new Hashtable of the edited settings from the controls; it reads use, statsList and
	 * defaultArray as left by setValues.
	 */
	public Hashtable getValues( Hashtable input ) {

		Hashtable ht = new Hashtable();
		String[] statResults = null;

		//********************************************************************************
		// Store cross-visit statistics calculations, unless use is R
		//********************************************************************************
		if(!use.equalsIgnoreCase("R")) {
			// Written as a plain "Y" or "N" string under the same USE rule that controls the
			// checkbox's visibility.
			if(chbCrossVisitStats.isSelected()) {
				ht.put("XVISITSTATS", "Y");
			} else {
				ht.put("XVISITSTATS", "N");
			}
		}

		//********************************************************************************
		// Store baseline difference calculations indicator, if use is C
		//********************************************************************************
		if(use.equalsIgnoreCase("C")) {
			// Written only for use "C", matching when the checkbox is shown.
			if(chbDiffBaseline.isSelected()) {
				ht.put("BASELINEDIFFS", "Y");
			} else {
				ht.put("BASELINEDIFFS", "N");
			}
		}

		//********************************************************************************
		// Store missing value indicator
		//********************************************************************************
		ht.put("MISSINGVALUE", missingValue.getText());

		//********************************************************************************
		// Store statistics selected
		//********************************************************************************

		if(allStats.isSelected()){
			statResults = new String[1];
			statResults[0] = "ALL";
		} else if(statistics.isEnabled()){
			// getSelectedIndices returns ascending indices, the same order defaultArray is built
			// in, so equality means exactly the default set is chosen: [0,2] in the example yields
			// "DEFAULT", while [0] yields {"MEAN"}.
			int[] statResultsIndices = statistics.getSelectedIndices();
			// An empty selection matches only when no statistic is flagged as default; otherwise
			// it produces an empty name array.
			if(Arrays.equals(statResultsIndices, defaultArray)) {
				statResults = new String[1];
				statResults[0] = "DEFAULT";
				if(logger.isDebugEnabled()) {
					logger.debug("returning DEFAULT");
				}
			} else {
				statResults = new String[statResultsIndices.length];
				for(int i=0; i<statResultsIndices.length; i++){
					// Maps each list index back to the statistic name in column 0, the inverse of
					// the lookup in setValues.
					statResults[i] = statsList[statResultsIndices[i]][0];
				}
			}
		}

		// STATS is left out entirely when all is not chosen and the list is disabled.
		if(statResults != null) {
			ht.put("STATS", statResults);
		}

		if(logger.isDebugEnabled()){
			logger.debug("columnInfo hashtable for setColumnMetadata is: " + ht.toString());
		}

		return ht;

	}
}
