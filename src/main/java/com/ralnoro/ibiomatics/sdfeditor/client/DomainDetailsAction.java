/*
 * Button action for the domain table that shows the coded messages stored on the selected domains.
 * It first commits any pending cell edit, then walks the selected rows from last to first and
 * opens one message dialog per row that has messages.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

class DomainDetailsAction extends AbstractAction {
	private final DomainDefinitionTable owner;
	
	DomainDetailsAction(DomainDefinitionTable owner,
			String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Commit the edit first so a label still being typed is written through the model's
		// setValueAt before the dialog opens.
		if (this.owner.domainTable.isEditing()) {
			this.owner.domainTable.getCellEditor().stopCellEditing();
		} // end if

		int[] selRows = this.owner.domainTable.getSelectedRows();

		for (int i = selRows.length - 1; i >= 0; i--) {

			CodedMessage[] codedMessages = (CodedMessage[]) ((Hashtable) this.owner.sdfeditorController.domainList
					.get(selRows[i])).get("MESSAGES");

			// Only rows whose entry has no MESSAGES value are skipped; an empty array still opens
			// a dialog.
			if (codedMessages != null) {
				CodedMessageHelper
						.showMessageDialog(
								this.owner,
								RB
										.getStringResource("DomainDefinitionTable.strDomainMsgWinTitle.txt"),
								codedMessages);
			} // end if
		} // end for i
	} // end actionPerformed method
}
