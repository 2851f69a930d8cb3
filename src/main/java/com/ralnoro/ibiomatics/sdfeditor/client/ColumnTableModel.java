package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.nls.Utils;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Model for {@link com.ralnoro.ibiomatics.sdfeditor.client.ColumnDefinitionTable}
 */
public class ColumnTableModel extends AbstractTableModel {

	/** Class name for LOGGER */
	private static final String CLASS_NAME = ColumnTableModel.class.getName();

	/** This string is pre-pended to the property keys used to retrieve
	 * resource properties when the keys are not fully qualified. */
	private final static String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";

	/** Used for logging debug information */
	private static final Log logger = LogFactory.getLog(CLASS_NAME);

	/** The controller object for this component */
	private SDFEditorController sdfeditorController = null;

	/** The list of valid use values for the current domain */
	public String [] uses = null;

	/** A lookup for use codes to use labels */
	Hashtable useLabelLookup = null;

	/** The column names */
	public String [] columnNames = {
			/* 0 */ "#",
                    /* 1 */ RB.getStringResource("SDFEditorCommon.strColHeaderName.txt"),
                    /* 2 */ RB.getStringResource("ColumnDefinitionTable.strColHeaderAlias.txt"),
                    /* 3 */ RB.getStringResource("SDFEditorCommon.strColHeaderLabel.txt"),
                    /* 4 */ RB.getStringResource("ColumnDefinitionTable.strColHeaderUse.txt"),
                    /* 5 */ RB.getStringResource("ColumnDefinitionTable.strColHeaderType.txt"),
                    /* 6 */ RB.getStringResource("ColumnDefinitionTable.strColHeaderFormat.txt")
                };

	/** Construct a ColumnTableModel
	 * 
	 * @param sdfc The SDFEditorController object for the parent component
	 */
	public ColumnTableModel(SDFEditorController sdfc) {
		super();

		// Remember the controller
		this.sdfeditorController = sdfc;

		// Get the column uses
		try {
			useLabelLookup = sdfeditorController.getColumnUses();
		} catch (Exception ex) {
			SDFEditorController.handleException(this, "An error occurred getting the list of column uses.", ex);
			// Fall back to an empty lookup so later lookups do not fail on null. With it empty,
			// the USE column shows "<null>" and no USE edit matches a label.
			useLabelLookup = new Hashtable();
		}
	}

	/** Return the number of columns in the model */
	public int getColumnCount() {
		// Must stay equal to the length of columnNames and to the cases 0 to 6 handled in
		// getValueAt and setValueAt.
		return 7;
	}

	/** Return the name of the specified column
	 *
	 * @param columnIndex The index of the column whose name to return
	 */
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	/** Return the number of rows in the model */
	public int getRowCount() {
		// The row count is read live from the controller's list. The model keeps no copy, so any
		// change to that list needs a fire...Table call to repaint.
		return sdfeditorController.columnList.size();
	}// EndOf getRowCount()	
	/**
	 * Return the value at the specified location in the model
	 *
	 * @param rowIndex The row index of the value
	 * @param columnIndex The column index of the value
	 * @return The value
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object ret = null;

                /*
		 * Switch on the column index and return the field from the hashtable for the current row. For
		 * columns with fixed options, return the human-readable label.
		 */
                switch(columnIndex) {
                        case 0: // #
				// Row numbers are shown 1-based, so row index 0 displays as 1.
				ret = new Integer(rowIndex + 1);
				break;
                        case 1: // NAME
				ret = ((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("NAME");
				break;
                        case 2: // ALIAS
				ret = ((Hashtable) sdfeditorController.columnList.get(rowIndex)).get("ALIAS");
				break;
                        case 3: // LABEL
				ret = ((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("LABEL");
				break;
                        case 4: // USE
				String tmp = (String)(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("USE"));
				// This public field is overwritten on every render of a USE cell, so it holds the
				// list of whichever row was drawn last.
				uses = (String[])(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("USELIST"));

				/*
				 * Without a list of valid uses, return the use label in <>s.
				 */
				if ((uses == null) || (uses.length == 0)) {
					// Return the value in <>s
					ret = "<" + useLabelLookup.get(tmp) + ">";
				} else {
					// Find the use value in the list of valid values
					int j = 0;
					// The match ignores case, and the label is looked up with the list's entry. If
					// the value is not in the list, ret stays null and the cell is blank.
					for (j = 0; j < uses.length; j++) {
						if (uses[j].equalsIgnoreCase(tmp)) {
							ret = useLabelLookup.get(uses[j]);
							break; // from for
						}
					}
				}
				break;
			case 5: // TYPE
				ret = ((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("TYPE");
				break;
			case 6: // FORMAT
				ret = ((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("FORMAT");
				break;
                }

		return ret;
	}

	/** Return boolean indicating whether the cell at [rowIndex,columnIndex] is editable
	 * 
	 * @param rowIndex The row index of the value
	 * @param columnIndex The column index of the value
	 * @return boolean indicating whether the cell at [rowIndex,columnIndex] is editable
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Columns 5 and 6 and any out-of-range index fall to the default and are read-only.
		boolean ret = true;

                /*
		 * Only ALIAS, LABEL and USE are editable.
		 */
                switch(columnIndex) {
			case 0: // #
				ret = false;
				break;
			case 1: // NAME
				ret = false;
				break;
			case 2: // ALIAS
				ret = true;
				break;
			case 3: // LABEL
				ret = true;
				break;
			case 4: // USE
				ret = true;
				break;
			default:
				ret = false;
				break;
		}

		return ret;
	}//EndOf isCellEditable()

	/** Set the value at location: [rowIndex,columnIndex]
	 * 
	 * @param aValue The new value
	 * @param rowIndex The row index of the new value
	 * @param columnIndex The column index of the new value
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		boolean labelOK = true;
		Hashtable h = null;

		logger.debug("Trying to set " + aValue + " at " + rowIndex + ", " + columnIndex);

                /*
		 * Switch on the column index and set the value in columnList.
		 */
                switch(columnIndex) {
			// # and NAME are read-only, so edits to them are ignored.
			case 0: // #
				break;
			case 1: // NAME
				break;
			case 2: // ALIAS
				try {
					h = sdfeditorController.setColumnAlias(
							(String)(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("DOMAIN_ID")),
							(String)(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("NAME")),
							(String)aValue
							);
					// A null result means the controller rejected the alias. The warning is shown
					// and no table is refreshed.
					if(h == null)
						JOptionPane.showMessageDialog(
								SDFEditorPanel.getColumnDefinitionTable(),
								RB.getStringResource("ColumnTableModel.strMsgAliasInvalid.txt"),
								Utils.getCommonStringResource("common.Warning.txt"),
								JOptionPane.WARNING_MESSAGE
								);
					else {
						// The controller's message is shown before the tables are refreshed.
						if (h != null && h.containsKey("METHOD_MESSAGE"))
							com.ralnoro.ibiomatics.framework.client.CodedMessageHelper.showMessageDialog(
									SDFEditorPanel.getColumnDefinitionTable(),
									"",
									(CodedMessage)h.get("METHOD_MESSAGE")
									);

						// Update column table
						SDFEditorPanel.getColumnDefinitionTable().getColumnTableModel().fireTableDataChanged();

						// Update domain table
						int domainSelected = SDFEditorPanel.getDomainDefinitionTable().domainTable.getSelectedRow();
						// The selected domain row is repainted because it may show data that
						// depends on the new alias.
						SDFEditorPanel.getDomainDefinitionTable().getDomainTableModel().fireTableRowsUpdated(domainSelected, domainSelected);

						// Update local controls
						SDFEditorPanel.getDomainDefinitionTable().setActions();
					}
				} catch ( Exception ex ) {
					SDFEditorController.handleException(this, "An error occurred setting the column alias.", ex);
				}
				break;
			case 3: // LABEL
				try {
					labelOK = sdfeditorController.setColumnLabel(
							(String)(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("DOMAIN_ID")),
							(String)(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("NAME")),
							(String)aValue
							);
				} catch ( Exception ex ) {
					labelOK = false;
					SDFEditorController.handleException(this, "An error occurred setting the column label.", ex);
				}
				// The cached row is changed only after the controller accepts the label. On
				// failure the cell keeps its old value.
				if(labelOK == true)
					((Hashtable) sdfeditorController.columnList.get(rowIndex)).put("LABEL", aValue);
				else
					JOptionPane.showMessageDialog(
							SDFEditorPanel.getColumnDefinitionTable(),
							RB.getStringResource("ColumnTableModel.strMsgLabel.txt"),
							Utils.getCommonStringResource("common.Warning.txt"),
							JOptionPane.WARNING_MESSAGE
							);
				break;
			case 4: // USE
				// The editor supplies a label, so the code is found by scanning the lookup. If no
				// label matches, nothing is set. If several codes share the label, setColumnUse
				// runs for each one.
				Enumeration e = useLabelLookup.keys();
				while (e.hasMoreElements()) {
					String key = (String)e.nextElement();
					// This get cannot return null because each key comes from the same table.
					if (useLabelLookup.get(key).equals(aValue)) {
						try {
							h = sdfeditorController.setColumnUse(
									(String)(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("DOMAIN_ID")),
									(String)(((Hashtable)sdfeditorController.columnList.get(rowIndex)).get("NAME")),
									key
									);

							if (h != null && h.containsKey("METHOD_MESSAGE"))
								com.ralnoro.ibiomatics.framework.client.CodedMessageHelper.showMessageDialog(
										SDFEditorPanel.getColumnDefinitionTable(),
										"",
										(CodedMessage)h.get("METHOD_MESSAGE")
										);

							// Update local controls
							SDFEditorPanel.getColumnDefinitionTable().getColumnTableModel().fireTableRowsUpdated(rowIndex, rowIndex);
						} catch (Exception ex) {
							SDFEditorController.handleException(this, "An error occurred setting the column use.", ex);
						}
					}
				}
				break;
			// TYPE and FORMAT are written only to the cached row and never to the controller.
			// isCellEditable blocks them, so only direct calls reach these cases.
			case 5: // TYPE
				((Hashtable) sdfeditorController.columnList.get(rowIndex)).put("TYPE", aValue);
				break;
			case 6: // FORMAT
				((Hashtable) sdfeditorController.columnList.get(rowIndex)).put("FORMAT", aValue);
				break;
                }//EndOf Switch
	}//EndOf setValueAt()
}//EndOf Class
