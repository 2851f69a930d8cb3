/*
 * Moves each selected domain row up by one in the controller's domainList and keeps the moved rows
 * selected. It then sends the full resulting order of DOMAIN_IDs to the controller and shows a
 * warning when that call returns false.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class DomainRowsUpAction
  extends AbstractAction
{
  private final DomainDefinitionTable owner;
  
  DomainRowsUpAction(DomainDefinitionTable owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e) { if (this.owner.domainTable.isEditing()) {
      this.owner.domainTable.getCellEditor().stopCellEditing();
    }
    int[] selRows = this.owner.domainTable.getSelectedRows();
    
    this.owner.domainTable.clearSelection();
    // Move each selected row up by one; the first row, and a selected row right below one that
    // stays, stay in place
    int top = 0;
    // top is the first row a selected row may move into. For selected rows 0, 1 and 3: row 0 stays
    // and top becomes 1; row 1 stays because 0 < 1 and top becomes 2; row 3 moves to 2, giving
    // selection 0, 1, 2.
    for (int i = 0; i < selRows.length; i++) {
      int destRow = selRows[i] - 1;
      
      if (destRow >= top) {
        Object moveRow = this.owner.sdfeditorController.domainList.remove(selRows[i]);
        this.owner.sdfeditorController.domainList.add(destRow, moveRow);
        // The event covers both rows whose contents swapped.
        this.owner.domainTableModel.fireTableRowsUpdated(destRow, selRows[i]);
      } else {
        destRow = selRows[i];
        top = destRow + 1;
      }
      this.owner.domainTable.addRowSelectionInterval(destRow, destRow);
    }
    
    String[] domainOrder = new String[this.owner.sdfeditorController.domainList.size()];
    for (int i = 0; i < domainOrder.length; i++) {
      domainOrder[i] = ((String)((Hashtable)this.owner.sdfeditorController.domainList.get(i)).get("DOMAIN_ID"));
    }
    try
    {
      boolean orderOK = this.owner.sdfeditorController.setDomainOrder(domainOrder);
      if (!orderOK) {
        JOptionPane.showMessageDialog(this.owner, RB.getStringResource("DomainDefinitionTable.strMsgOrder.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
      }
    }
    catch (Exception ex) {
      SDFEditorController.handleException(this, "", ex);
    }
  }
}
