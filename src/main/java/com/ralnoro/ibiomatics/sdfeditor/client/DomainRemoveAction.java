/*
 * Removes the selected domain rows from the controller's domainList, firing a delete event for
 * each. It then asks the controller to remove the same domain IDs and empties the column table. If
 * that call fails, the domain list is reloaded and the whole table refreshed.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

class DomainRemoveAction
  extends AbstractAction
{
  private final DomainDefinitionTable owner;
  
  DomainRemoveAction(DomainDefinitionTable owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e) { if (this.owner.domainTable.isEditing()) {
      this.owner.domainTable.getCellEditor().stopCellEditing();
    }
    int[] selRows = this.owner.domainTable.getSelectedRows();
    // Filled in reverse but indexed by i, so domains keeps the selection's top-to-bottom order.
    String[] domains = new String[selRows.length];

    // Remove from the bottom up so the remaining indices stay valid
    for (int i = selRows.length - 1; i >= 0; i--) {
      domains[i] = ((String)((Hashtable)this.owner.sdfeditorController.domainList.get(selRows[i])).get("DOMAIN_ID"));
      this.owner.sdfeditorController.domainList.remove(selRows[i]);
      this.owner.domainTableModel.fireTableRowsDeleted(selRows[i], selRows[i]);
    }
    // removeDomains receives every ID after the local rows are already gone.
    try {
      this.owner.sdfeditorController.removeDomains(domains);
      this.owner.sdfeditorController.columnList.clear();
      SDFEditorPanel.getColumnDefinitionTable().getColumnTableModel().fireTableDataChanged();
    } catch (Exception ex) {
      SDFEditorController.handleException(this, "An error occurred trying to remove the selected table.", ex);
      // The list is read back from the server, so it shows the domains that were not removed.
      try { this.owner.sdfeditorController.getDomains(); }
      catch (Exception ex2) { SDFEditorController.handleException(this, "An error occurred getting the tables.", ex2); }
      this.owner.domainTableModel.fireTableDataChanged();
    }
    // Runs after success and failure alike.
    this.owner.setActions();
  }
}
