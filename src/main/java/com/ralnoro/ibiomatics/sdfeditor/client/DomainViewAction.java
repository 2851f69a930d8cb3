/*
 * Opens the server file behind each selected domain in a data explorer dialog. It commits any
 * pending cell edit, then for each selected row, last first, wraps the row's SERVER_FILEINFO in a
 * one-entry map. It adds that map to a copy of the controller's connection properties under
 * initialFileInfos and shows a new explorer built from them.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.de.applet.DataExplorer;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

class DomainViewAction extends AbstractAction {
	private final DomainDefinitionTable owner;	
	
	DomainViewAction(DomainDefinitionTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Commit the edit first so a label being typed is saved before the explorer dialog opens.
		if (this.owner.domainTable.isEditing()) {
			this.owner.domainTable.getCellEditor().stopCellEditing();
		} // end if
		int[] selRows = this.owner.domainTable.getSelectedRows();
		for (int i = selRows.length - 1; i >= 0; i--) {
			FileInfo file = (FileInfo) ((Hashtable) this.owner.sdfeditorController.domainList
					.get(selRows[i])).get("SERVER_FILEINFO");
			
			if (file != null) {
				try {

					Hashtable testHash = new Hashtable();
					// The map holds this row's file alone, under key 0.
					testHash.put(new Integer(0), file);

					// A copy, so adding initialFileInfos leaves the controller's own properties
					// unchanged.
					Hashtable props = new Hashtable(this.owner.sdfeditorController.getConnectionProps());
					props.put("initialFileInfos", testHash);

					DomainDefinitionTable.logger.info(
							"preparing to display DE for testing");
					// The explorer is kept on the owner; with several selected rows, each new one
					// replaces the previous reference.
					this.owner.dataExplorer = new DataExplorer(props,
							this.owner.sdfeditorController
									.getApplicationFactory());
					this.owner.dataExplorer
							.setFileOpenOperationsEnabled(false);

					this.owner.dataExplorer.showDialog(this.owner);
				} catch (Exception ex) {
					// A failure on one row is reported, and the loop goes on to the next row.
					SDFEditorController.handleException(this.owner, "An error occurred opening the table in the data explorer.", ex);
				}
			} // end if file != null
		} // end for i
	} // end actionPerformed method
}
