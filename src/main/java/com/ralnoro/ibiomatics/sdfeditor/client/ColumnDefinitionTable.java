package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel class which holds the Column Definition table of the selected domain, with its ordering
 * and customize buttons.
 */

public class ColumnDefinitionTable extends JPanel
{
	final static String CLASS_NAME = ColumnDefinitionTable.class.getName();

	/**
	 * The simple class name plus a dot; for this class it is "ColumnDefinitionTable.".
	 */
	private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(
			CLASS_NAME.lastIndexOf('.') + 1)
			+ '.';

	final static Log logger = LogFactory.getLog(CLASS_NAME);

	// Controller objects
	SDFEditorController sdfeditorController = null;

	// Swing Components
	public JTable columnTable = null;

	private ColumnTableModel columnTableModel = null;

	private JScrollPane tableScrollPane = null;

	// Order Panel and Buttons
	private JPanel orderPanel = null;

	private JButton orderUp = null;

	private JButton orderDown = null;

	// Modify Buttons panel and buttons
	private JPanel modifyButtonsPanel = null;

	private JButton btnCustomColumn = null;

	AttrDialog dlgAttrCust = null;

	/**
	 * Moves the selected column one place up and sends the new order to the controller.
	 */
	private AbstractAction rowsUpAction = new AbstractAction(Utils
			.getCommonStringResource("common.Up.txt"))
	{
		public void actionPerformed(ActionEvent e)
		{
			moveSelected(-1);
		}
	};

	/**
	 * Moves the selected column one place down; this mirrors rowsUpAction.
	 */
	private AbstractAction rowsDownAction = new AbstractAction(Utils
			.getCommonStringResource("common.Down.txt"))
	{
		public void actionPerformed(ActionEvent e)
		{
			moveSelected(+1);
		}
	};

	/**
	 * Customizes the selected column in the attribute dialog and, on OK, sends its values to the
	 * controller.
	 */
	private AbstractAction columnCustomizeAction = new AbstractAction(RB
			.getStringResource("SDFEditorCommon.strBtnCustom.txt"))
	{
		public void actionPerformed(ActionEvent e)
		{
			if (columnTable.isEditing())
			{
				columnTable.getCellEditor().stopCellEditing();
			}
			int row = columnTable.getSelectedRow();
			Hashtable currHT = (Hashtable) sdfeditorController.columnList.get(row);

			// The dialog is created once and reused for later customisations.
			if (dlgAttrCust == null)
			{
				dlgAttrCust = new AttrDialog(JOptionPane.getFrameForComponent(columnTable));
			}
			currHT.put("class_client", "com.ralnoro.ibiomatics.sdfeditor.client.ColumnAttrPanel");
			dlgAttrCust.setParamInfo(currHT, sdfeditorController);
			dlgAttrCust.setLocationRelativeTo(null);
			if (dlgAttrCust.showModal() == JOptionPane.OK_OPTION)
			{
				try
				{
					sdfeditorController.setColumnMetadata((String) currHT.get("DOMAIN_ID"),
							(String) currHT.get("NAME"), dlgAttrCust.getValues(currHT));
					columnTableModel.fireTableRowsUpdated(row, row);
				}
				catch (Exception ex)
				{
					SDFEditorController.handleException(ColumnDefinitionTable.this,
							"An error occurred setting the column information.", ex);
				}
			}
		}
	};

	/**
	 * ColumnDefinitionTable constructor. Builds the column table over the given model together
	 * with its ordering and customize buttons.
	 */
	public ColumnDefinitionTable(Hashtable parms, SDFEditorController pc, ColumnTableModel model)
	{
		super();

		logger.debug(">> Constructor ColumnDefinitionTable");

		sdfeditorController = pc;
		columnTableModel = model;

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.BOTH;

		this.setLayout(gridBag);

		columnTable = new JTable(columnTableModel);
		columnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		columnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				setActions();
			}
		});
		columnTable.getColumnModel().getColumn(0).setMaxWidth(30);

		// The USE cell is edited in a combo of the labels of the row's own USELIST; the model maps
		// the chosen label back to its code.
		columnTable.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(new JComboBox())
		{
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column)
			{
				JComboBox combo = (JComboBox) getComponent();
				combo.removeAllItems();
				String[] uses = (String[]) ((Hashtable) sdfeditorController.columnList.get(row))
						.get("USELIST");
				for (int i = 0; uses != null && i < uses.length; i++)
				{
					combo.addItem(columnTableModel.useLabelLookup.get(uses[i]));
				}
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		});

		tableScrollPane = new JScrollPane(columnTable);
		tableScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), RB.getStringResource(MAIN_RESOURCE_TAG + "strColumnTableTitle.txt"),
				TitledBorder.CENTER, TitledBorder.TOP));

		// Only the table's cell has weight, so it takes all spare space. The order buttons sit to
		// its right (1,0) and the modify buttons below it (0,1).
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(tableScrollPane, gbc);
		this.add(tableScrollPane);

		//  up/down arrow panel..
		orderPanel = new JPanel();
		orderPanel.setLayout(gridBag);

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gridBag.setConstraints(orderPanel, gbc);
		this.add(orderPanel);

		orderUp = new JButton(rowsUpAction);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(1, 1, 1, 1);
		gridBag.setConstraints(orderUp, gbc);
		orderPanel.add(orderUp);

		orderDown = new JButton(rowsDownAction);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gridBag.setConstraints(orderDown, gbc);
		orderPanel.add(orderDown);

		//add buttons panel
		modifyButtonsPanel = new JPanel();
		modifyButtonsPanel.setLayout(gridBag);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gridBag.setConstraints(modifyButtonsPanel, gbc);
		this.add(modifyButtonsPanel);

		btnCustomColumn = new JButton(columnCustomizeAction);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gridBag.setConstraints(btnCustomColumn, gbc);
		modifyButtonsPanel.add(btnCustomColumn);

		setActions();

		logger.debug("<< Constructor ColumnDefinitionTable");
	}

	/**
	 * Moves the selected column by nudge (-1 up, +1 down) in the controller's column list, sends
	 * the new order and keeps the column selected. A column at the edge stays where it is.
	 */
	private void moveSelected(int nudge)
	{
		if (columnTable.isEditing())
		{
			columnTable.getCellEditor().stopCellEditing();
		}
		List columns = sdfeditorController.columnList;
		int row = columnTable.getSelectedRow();
		int destRow = row + nudge;
		if (row < 0 || destRow < 0 || destRow >= columns.size())
		{
			return;
		}
		columns.add(destRow, columns.remove(row));
		columnTableModel.fireTableDataChanged();
		columnTable.setRowSelectionInterval(destRow, destRow);

		String[] columnOrder = new String[columns.size()];
		for (int i = 0; i < columnOrder.length; i++)
		{
			columnOrder[i] = (String) ((Hashtable) columns.get(i)).get("NAME");
		}
		try
		{
			boolean orderOK = sdfeditorController.setColumnOrder(
					(String) ((Hashtable) columns.get(0)).get("DOMAIN_ID"), columnOrder);
			if (!orderOK)
			{
				JOptionPane.showMessageDialog(this, RB.getStringResource(MAIN_RESOURCE_TAG + "strMsgOrder.txt"),
						Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
			}
		}
		catch (Exception ex)
		{
			SDFEditorController.handleException(this, "An error occurred setting the column order.", ex);
		}
	}

	/**
	 * Set the Enabled / Disabled property of the buttons: every action needs a selected row.
	 */
	protected void setActions()
	{
		boolean selected = columnTable.getSelectedRowCount() > 0;
		rowsUpAction.setEnabled(selected);
		rowsDownAction.setEnabled(selected);
		columnCustomizeAction.setEnabled(selected);
	}

	public ColumnTableModel getColumnTableModel()
	{
		return columnTableModel;
	}
}
