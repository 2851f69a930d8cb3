package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class DomainRowsDownAction
  extends AbstractAction
{
  private final DomainDefinitionTable owner;
  
  DomainRowsDownAction(DomainDefinitionTable owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e) {
    if (this.owner.domainTable.isEditing()) {
      this.owner.domainTable.getCellEditor().stopCellEditing();
    }
    int[] selRows = this.owner.domainTable.getSelectedRows();
    this.owner.domainTable.clearSelection();
    
    // Move each selected row down by one, starting from the bottom; the last row, and a selected
    // row right above one that stays, stay in place
    int bottom = this.owner.sdfeditorController.domainList.size();
    for (int i = selRows.length - 1; i >= 0; i--) {
      // Going bottom-up means a row that has already moved is not pushed again by a later move in
      // the same pass.
      int destRow = selRows[i] + 1;
      
      // Checked against the first row that stays below, so a row at the end, or right above such a
      // row, stays where it is and is reselected.
      if (destRow < bottom) {
        Object moveRow = this.owner.sdfeditorController.domainList.remove(selRows[i]);
        this.owner.sdfeditorController.domainList.add(destRow, moveRow);
        // Repaints the two swapped rows; for example, moving row 2 repaints rows 2 and 3.
        this.owner.domainTableModel.fireTableRowsUpdated(destRow, selRows[i]);
      } else {
        destRow = selRows[i];
        bottom = destRow;
      }
      this.owner.domainTable.addRowSelectionInterval(destRow, destRow);
    }
    
    // Same order sync as moving up: a refused order only warns, and the list is not rolled back.
    String[] domainOrder = new String[this.owner.sdfeditorController.domainList.size()];
    for (int i = 0; i < domainOrder.length; i++) {
      domainOrder[i] = ((String)((Hashtable)this.owner.sdfeditorController.domainList.get(i)).get("DOMAIN_ID"));
    }
    try {
      boolean orderOK = this.owner.sdfeditorController.setDomainOrder(domainOrder);
      if (!orderOK) {
        JOptionPane.showMessageDialog(this.owner, RB.getStringResource("DomainDefinitionTable.strMsgOrder.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
      }
    }
    catch (Exception ex) {
      SDFEditorController.handleException(this, "An error occurred setting the column order.", ex);
    }
  }
}
