package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.de.applet.DataExplorer;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.client.SelectorItemChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel class which holds the Domain Definition table and all required elements
 */

public class DomainDefinitionTable extends JPanel
{
	final static String CLASS_NAME = DomainDefinitionTable.class.getName();

	/**
	 * The simple class name plus a dot; for this class it is "DomainDefinitionTable.".
	 */
	private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(
			CLASS_NAME.lastIndexOf('.') + 1)
			+ '.';

	final static Log logger = LogFactory.getLog(CLASS_NAME);

	// Controller objects
	private Hashtable setupParameters = new Hashtable();

	SDFEditorController sdfeditorController = null;

	SelectorItemChooser selectorItemChooser = null;

	private SelectorController selectorController;

	DataExplorer dataExplorer = null;

	// Swing Components
	public JTable domainTable = null;

	DomainTableModel domainTableModel = new DomainTableModel();

	private JScrollPane tableScrollPane = null;

	// Order Panel and Buttons
	private JPanel orderPanel = null;

	private JButton orderUp = null;

	private JButton orderDown = null;

	// Modify Buttons panel and buttons
	private JPanel modifyButtonsPanel = null;

	private JButton btnAddDomain = null;

	private JButton btnCustomDomain = null;

	private JButton btnRemoveDomain = null;

	private JButton btnViewDomain = null;

	private JButton btnDetailsDomain = null;

	private JPopupMenu popupMenu = null;

	private JComboBox cboResolutions = null;

	private JComboBox cboTypes = null;

	JTextField domainLabel = null;

	// Data objects
	public List domains = new ArrayList();

	public Hashtable[] domainHashtables = null;

	public String[] uses = null;

	public String currentDomain = null;

	AttrDialog dlgAttrCust = null;

	private boolean multiProcsEnabled = false;

	/**
	 * Moves the selected domains one place up and sends the new order to the controller.
	 */
	private AbstractAction rowsUpAction = new DomainRowsUpAction(this, Utils
			.getCommonStringResource("common.Up.txt"));

	/**
	 * Moves the selected domains one place down; this mirrors rowsUpAction.
	 */
	private AbstractAction rowsDownAction = new DomainRowsDownAction(this, Utils
			.getCommonStringResource("common.Down.txt"));

	private AbstractAction domainAddAction = new DomainAddAction(this,
			RB.getStringResource("DomainDefinitionTable.strBtnAdd.txt"));

	/**
	 * Customize the attributes of the first selected domain
	 */
	private AbstractAction domainCustomizeAction = new DomainCustomizeAction(this, RB
			.getStringResource("SDFEditorCommon.strBtnCustom.txt"));

	private AbstractAction domainRemoveAction = new DomainRemoveAction(this, Utils
			.getCommonStringResource("common.Remove.txt"));

	/**
	 * View and Details are separate action classes that reach this panel through the owner passed
	 * here.
	 */
	private AbstractAction domainViewAction = new DomainViewAction(this, RB
			.getStringResource("DomainDefinitionTable.strBtnViewData.txt"));

	private AbstractAction domainDetailsAction = new DomainDetailsAction(this, RB
			.getStringResource("SDFEditorCommon.strBtnDetails.txt"));

	/**
	 * DomainDefinitionTable constructor. Builds the domain table together with
	 * its ordering and modify buttons.
	 */
	public DomainDefinitionTable(Hashtable parms, SDFEditorController pc)
	{
		super();

		logger.debug(">> Constructor DomainDefinitionTable");

		setupParameters = parms;
		sdfeditorController = pc;

		domainLabel = new JTextField();

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = gbc.BOTH;

		// One GridBagLayout serves this panel, orderPanel and modifyButtonsPanel. setConstraints
		// stores a copy of gbc for each component, so reusing gbc is fine.
		this.setLayout(gridBag);

		domainTable = new JTable();

		// Only one row can be selected, so the multi-row paths in the actions see at most one row.
		domainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		domainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Acts once the selection has settled on a row. It loads that domain's columns into
				// the column table.
				if (!e.getValueIsAdjusting() && domainTable.getSelectedRow() > -1)
				{
					currentDomain = (String) ((Hashtable) sdfeditorController.domainList
							.get(domainTable.getSelectedRow())).get("DOMAIN_ID");

					try
					{
						sdfeditorController.getDomainColumns(currentDomain);
					}
					catch (Exception ex)
					{
						SDFEditorController.handleException(this,
								"An error occurred getting the columns for "
										+ ((Hashtable) sdfeditorController.domainList
												.get(domainTable.getSelectedRow())).get("NAME")
										+ ".", ex);

						// On failure the column list is emptied, so the column table does not keep
						// showing the previous domain's columns.
						sdfeditorController.setCurrentColumnList(new Hashtable[0]);
					}
					// Clears the column selection before refreshing, so old row indexes are not
					// applied to the new column list.
					SDFEditorPanel.getColumnDefinitionTable().columnTable.clearSelection();
					SDFEditorPanel.getColumnDefinitionTable().getColumnTableModel()
							.fireTableDataChanged();

					setActions();
				}
			}
		});

		tableScrollPane = new JScrollPane(domainTable);
		tableScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), RB.getStringResource("DomainDefinitionTable.strDomainTableTitle.txt"),
				TitledBorder.CENTER, TitledBorder.TOP));
		// add the table

		gbc.weightx = 1.0;
		// Only the table's cell has weight, so it takes all spare space. The order buttons sit to
		// its right (1,0) and the modify buttons below it (0,1).
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(tableScrollPane, gbc);
		this.add(tableScrollPane);

		//  up/down arrow panel.. 
		orderPanel = new JPanel();
		orderPanel.setLayout(gridBag);

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(orderPanel, gbc);
		this.add(orderPanel);

		// create up and down buttons. 
		orderUp = new JButton(rowsUpAction);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(orderUp, gbc);
		orderPanel.add(orderUp);

		orderDown = new JButton(rowsDownAction);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(orderDown, gbc);
		orderPanel.add(orderDown);

		//add buttons panel
		modifyButtonsPanel = new JPanel();
		modifyButtonsPanel.setLayout(gridBag);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(modifyButtonsPanel, gbc);
		this.add(modifyButtonsPanel);

		btnAddDomain = new JButton(domainAddAction);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(btnAddDomain, gbc);
		modifyButtonsPanel.add(btnAddDomain);

		btnCustomDomain = new JButton(domainCustomizeAction);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(btnCustomDomain, gbc);
		modifyButtonsPanel.add(btnCustomDomain);

		btnRemoveDomain = new JButton(domainRemoveAction);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(btnRemoveDomain, gbc);
		modifyButtonsPanel.add(btnRemoveDomain);

		btnViewDomain = new JButton(domainViewAction);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(btnViewDomain, gbc);
		modifyButtonsPanel.add(btnViewDomain);

		btnDetailsDomain = new JButton(domainDetailsAction);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.WEST;
		gridBag.setConstraints(btnDetailsDomain, gbc);
		modifyButtonsPanel.add(btnDetailsDomain);

		// Runs before initializeTable. With no selection it only enables Add and disables the
		// rest, without touching the model.
		setActions();

		initializeTable();

		logger.debug("<< Constructor DomainDefinitionTable");
	}

	public void initializeTable(String[] paramHeaderList, String[][] paramList)
	{
		List htaList = new ArrayList();
		for (int i = 0; i < paramHeaderList.length; i++)
		{

		}
		if (paramList != null && paramList.length > 0)
		{
			for (int i = 0; i < paramList.length; i++)
			{
				String s = "";
				for (int j = 0; j < paramList[i].length; j++)
				{
					s += ", " + paramList[i][j];
				}
				Hashtable ht = new Hashtable(sdfeditorController.getParameterDefaults("TEXT"));

				// Every paramList row needs at least one element; element 0 becomes the id.
				ht.put("id", paramList[i][0]);
				ht.put("resolution", "INPUT");
				ht.remove("class_server");
				ht.remove("class_client");
				htaList.add(ht);
			}
		}
		initializeTable();
	}

	public void initializeTable(Hashtable[] domainList)
	{
		// The controller's list is replaced first, so the new model counts rows from the new list.
		sdfeditorController.setCurrentDomainList(domainList);

		initializeTable();
	}

	/**
	 * Creates a fresh table model and sets up the column widths, renderers and
	 * the label editor.
	 */
	public void initializeTable()
	{
		domainTableModel = new DomainTableModel();

		// setModel rebuilds the table's columns from the model. Widths, renderers and the editor
		// below must therefore be applied again after every model change.
		domainTable.setModel(domainTableModel);

		TableColumn c = domainTable.getColumnModel().getColumn(0);
		DefaultTableCellRenderer myRend = new DefaultTableCellRenderer()
		{
			public void setValue(Object value)
			{
				if (value instanceof Integer)
				{
					super.setText(value.toString());
				}
			}
		};
		myRend.setHorizontalAlignment(SwingConstants.CENTER);
		// Column 0 holds the row number and is fixed at 20 pixels.
		c.setPreferredWidth(20);
		c.setMaxWidth(20);
		c.setCellRenderer(myRend);

		c = domainTable.getColumnModel().getColumn(1);
		c.setPreferredWidth(100);
		c.setResizable(true);
		c.setCellRenderer(new DomainFileRenderer(this));

		c = domainTable.getColumnModel().getColumn(2);
		c.setCellEditor(new DomainLabelEditor(this, domainLabel));
		c.setPreferredWidth(200);
		c.setResizable(true);

		c = domainTable.getColumnModel().getColumn(3);
		c.setPreferredWidth(60);
		c.setMaxWidth(60);

		c = domainTable.getColumnModel().getColumn(4);
		c.setPreferredWidth(120);
		c.setMaxWidth(120);

		c = domainTable.getColumnModel().getColumn(5);
		c.setPreferredWidth(280);
		c.setResizable(true);
		c.setCellRenderer(new DomainStatusRenderer(this));
	}

	/**
	 * Select the items previously selected after they were moved up/down.
	 */
	private void selectMoved(int[] rows, int nudge)
	{
		// Reselects a block of rows.length rows shifted by nudge (-1 up, +1 down), from row 0 at the
		// least.
		int start = Math.max(rows[0] + nudge, 0);
		int len = rows.length;
		domainTable.getSelectionModel().clearSelection();
		// A block that would end on the last row or past it selects only the last row. With 5
		// rows, start 4 and len 1: 5 <= 4 fails, so row 4 is selected.
		if (start + len <= domainTable.getRowCount() - 1)
		{
			domainTable.setRowSelectionInterval(start, start + len - 1);
			domainTable.scrollRectToVisible(domainTable.getCellRect(start, 0, true));
		}
		else
		{
			domainTable.setRowSelectionInterval(domainTable.getRowCount() - 1, domainTable
					.getRowCount() - 1);
		}
		setActions();
	}

	/**
	 * Set the Enabled / Disabled property of the buttons depending on which
	 * rows are selected
	 */
	protected void setActions()
	{
		// Add is always enabled. Every other action needs a selected row.
		if (domainTable.getSelectedRowCount() == 0)
		{
			// none are selected
			domainAddAction.setEnabled(true);
			domainCustomizeAction.setEnabled(false);
			domainRemoveAction.setEnabled(false);
			domainViewAction.setEnabled(false);
			rowsUpAction.setEnabled(false);
			rowsDownAction.setEnabled(false);
			domainDetailsAction.setEnabled(false);
		}
		else
		{
			int[] selRows = domainTable.getSelectedRows();

			// Details is enabled only when the first selected domain has at least one message.
			if (sdfeditorController.domainList.size() > 0)
			{
				CodedMessage[] codedMessages = (CodedMessage[]) ((Hashtable) sdfeditorController.domainList
						.get(selRows[0])).get("MESSAGES");

				domainCustomizeAction.setEnabled(true);

				if (codedMessages == null || codedMessages.length < 1)
					domainDetailsAction.setEnabled(false);
				else
					domainDetailsAction.setEnabled(true);
			}

			domainAddAction.setEnabled(true);
			domainRemoveAction.setEnabled(true);
			domainViewAction.setEnabled(true);
			// Up and Down stay enabled at the list edges; moves there change nothing because of
			// the bounds check.
			rowsUpAction.setEnabled(true);
			rowsDownAction.setEnabled(true);
		}
	}

	private Hashtable getNewParameterDefinitionForType(String type)
	{
		// Works on a copy, so the removals do not change the controller's defaults.
		Hashtable ht = new Hashtable(sdfeditorController.getParameterDefaults(type));
		ht.remove("class_server");
		ht.remove("class_client");
		// An existing "link" is reset to an empty string; the key is never added when missing.
		if (ht.get("link") != null)
		{
			ht.put("link", "");
		}
		return ht;
	}

	private int getParmaterListIndexForID(String id, List inList)
	{
		// Null or blank ids never match. Ids match case-insensitively, and the first match wins.
		if (id == null || id.trim().length() == 0)
		{
			return -1;
		}
		for (int i = 0; i < inList.size(); i++)
		{
			Hashtable ht = (Hashtable) inList.get(i);
			if (id.equalsIgnoreCase((String) ht.get("id")))
			{
				return i;
			}
		}
		return -1;
	}

	private String getParmaterListIDForIndex(int index, List inList)
	{
		// Returns null for an index outside the list.
		if (index >= 0 && index < inList.size())
		{
			Hashtable ht = (Hashtable) inList.get(index);
			return (String) ht.get("id");
		}
		return null;
	}

	public AbstractTableModel getDomainTableModel()
	{
		return domainTableModel;
	}

	/**
	 * This class specifies the model used for the domain table.
	 */
	class DomainTableModel extends AbstractTableModel
	{
		public String[] columnNames = null;

		/**
		 * DomainTableModel constructor, initialize the column names. This
		 * table uses the resource bundle strings for the columnNames.
		 */
		DomainTableModel()
		{
			// Column order here must match the switch cases below and the column setup in
			// initializeTable.
			columnNames = new String[]
			{ "#", RB.getStringResource("SDFEditorCommon.strColHeaderName.txt"), RB.getStringResource("SDFEditorCommon.strColHeaderLabel.txt"),
					RB.getStringResource("DomainDefinitionTable.strColHeaderUnique.txt"),
					RB.getStringResource("DomainDefinitionTable.strColHeaderRM.txt"),
					RB.getStringResource("DomainDefinitionTable.strColHeaderStatus.txt") };
		}

		/**
		 * Returns the width of the table in columns.
		 * 
		 * @return the number of columns in the table
		 */
		public int getColumnCount()
		{
			return columnNames.length;
		}

		/**
		 * Returns the name of the column at columnIndex. This is used to
		 * initialize the table's column header name. Note: this name does not
		 * need to be unique; two columns in a table can have the same name.
		 * 
		 * @param columnIndex
		 *           the index of the column
		 * @return the name of the column
		 */
		public String getColumnName(int columnIndex)
		{
			return columnNames[columnIndex];
		}

		/**
		 * Returns the number of rows in the model. A JTable uses this method
		 * to determine how many rows it should create and display. This method
		 * should be quick, as it is called frequently during rendering.
		 * 
		 * @return the number of rows in the model
		 * @see #getColumnCount
		 */
		public int getRowCount()
		{
			// Reads the controller's list live, so any change to domainList must be followed by
			// fireTableDataChanged.
			return sdfeditorController.domainList.size();
		}

		/**
		 * Returns the value for the cell at columnIndex and rowIndex.
		 * 
		 * @param rowIndex
		 *           the row whose value is to be queried
		 * @param columnIndex
		 *           the column whose value is to be queried
		 * @return the value Object at the specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret = null;

			switch (columnIndex)
			{
			case 0:
				// Row numbers shown to the user start at 1.
				ret = new Integer(rowIndex + 1);
				break;
			case 1:
				ret = ((Hashtable) sdfeditorController.domainList.get(rowIndex))
						.get("DOMAIN_FILEINFO");
				break;
			case 2:
				ret = ((Hashtable) sdfeditorController.domainList.get(rowIndex))
						.get("DOMAIN_LABEL");
				break;
			case 3:
				ret = ((Hashtable) sdfeditorController.domainList.get(rowIndex))
						.get("UNIQUE_CURRENT");
				break;
			case 4:
				ret = ((Hashtable) ((Hashtable) sdfeditorController.domainList.get(rowIndex))
						.get("RM_OPTION")).get("VALUE");
				break;
			case 5:

				CodedMessage[] codedMessages = (CodedMessage[]) ((Hashtable) sdfeditorController.domainList
						.get(rowIndex)).get("MESSAGES");

				// Shows the first message whose type is the most serious type among this row's
				// messages. No messages shows an empty cell.
				if (codedMessages != null && codedMessages.length > 0)
				{
					for (int i = 0; i < codedMessages.length; i++)
					{
						if (codedMessages[i].getMessageType() == CodedMessageHelper
								.getMostSeriousType(codedMessages))
						{
							ret = CodedMessageHelper.getMessage(codedMessages[i]);
							return ret;
						}
					}
				}
				else
				{
					ret = "";
				}

				break;
			}
			return ret;
		}

		/**
		 * Returns true if the cell at rowIndex and columnIndex is editable.
		 * Otherwise, setValueAt on the cell will not change the value of that
		 * cell.
		 * 
		 * @param rowIndex
		 *           the row whose value to be queried
		 * @param columnIndex
		 *           the column whose value to be queried
		 * @return true if the cell is editable
		 * 
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean ret = true;

			// Only the label column (2) can be edited.
			switch (columnIndex)
			{
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
				ret = false;
				break;
			case 2:
				ret = true;
				break;
			default:
				ret = false;
				break;

			}

			return ret;
		}

		/**
		 * Sets the value of the cell at columnIndex and rowIndex to value.
		 * 
		 * @param aValue
		 *           the new value; this can be null
		 * @param rowIndex
		 *           the row whose value is to be changed
		 * @param columnIndex
		 *           the column whose value is to be changed
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			logger.debug("Trying to set " + aValue + " at " + rowIndex + ", " + columnIndex);

			switch (columnIndex)
			{
			case 1:
				((Hashtable) sdfeditorController.domainList.get(rowIndex)).put("DOMAIN_TABLE",
						aValue);
				break;

			case 2:
			{
				if (isCellEditable(rowIndex, columnIndex))
				{
					String domID = (String) (((Hashtable) sdfeditorController.domainList
							.get(rowIndex)).get("DOMAIN_ID"));
					String currLabel = (String) ((Hashtable) sdfeditorController.domainList
							.get(rowIndex)).get("DOMAIN_LABEL");

					boolean labelOK = true;

					try
					{
						// The controller is asked only when the label really changes. If
						// setDomainLabel returns false, the row keeps its old label and a warning
						// is shown.
						if (!currLabel.equals(aValue))
						{
							labelOK = sdfeditorController.setDomainLabel(domID, (String) aValue);
							if (labelOK)
							{
								((Hashtable) sdfeditorController.domainList.get(rowIndex)).put(
										"DOMAIN_LABEL", aValue);
							}
							else
							{
								JOptionPane
										.showMessageDialog(
												DomainDefinitionTable.this,
												RB.getStringResource("DomainDefinitionTable.strMsgLabelExists.txt"),
												"Warning", JOptionPane.WARNING_MESSAGE);
							}
						}
					}
					catch (Exception ex)
					{
						SDFEditorController
								.handleException(this, "An error occurred setting the label.", ex);
						labelOK = false;

					}
				}
				break;
			}

			case 3:
				if (isCellEditable(rowIndex, columnIndex))
				{
					((Hashtable) sdfeditorController.domainList.get(rowIndex)).put(
							"UNIQUE_CURRENT", aValue);
				}
				break;
			case 4:

				if (isCellEditable(rowIndex, columnIndex))
				{
					((Hashtable) ((Hashtable) sdfeditorController.domainList.get(rowIndex)).get(
							"RM_OPTION")).put("UNIQUE_CURRENT", aValue);
				}
				break;

			default:
				break;

			}

		}

	}
}
