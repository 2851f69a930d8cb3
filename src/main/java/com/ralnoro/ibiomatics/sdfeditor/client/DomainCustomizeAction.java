/*
 * Opens the attribute dialog for the first selected domain row and runs a customize session on the
 * controller around it: initCustomizeDomain, then the dialog, then termCustomizeDomain. That last
 * call gets false when the dialog returns 0 and true otherwise. The dialog is built once and kept
 * on the owner for reuse. After either outcome the column list is reloaded from the domain's
 * columns, falling back to an empty array on error. Both the domain row and the column table are
 * then refreshed. If the session cannot be started, a warning is shown instead of the dialog.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class DomainCustomizeAction
  extends AbstractAction
{
  private final DomainDefinitionTable owner;
  
  DomainCustomizeAction(DomainDefinitionTable owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e) {
    // Only selRows[0] is used and it is read unchecked, so at least one row must be selected.
    int[] selRows = this.owner.domainTable.getSelectedRows();
    if (this.owner.domainTable.isEditing()) {
      // Commits a pending cell edit so the row entry holds the typed value before it is handed to
      // the dialog.
      this.owner.domainTable.getCellEditor().stopCellEditing();
    }
    
    if (this.owner.dlgAttrCust == null) {
      this.owner.dlgAttrCust = new AttrDialog(JOptionPane.getFrameForComponent(this.owner.domainTable));
    }
    
    // currHT is the list's own Hashtable, not a copy, so the class_client put below changes the
    // domain row itself.
    Hashtable currHT = (Hashtable)this.owner.sdfeditorController.domainList.get(selRows[0]);
    
    DomainDefinitionTable.logger.debug("Selected Custom for: " + currHT);
    
    // If initCustomizeDomain throws, this stays false and the dialog does not open.
    boolean initCustomOK = false;
    try {
      initCustomOK = this.owner.sdfeditorController.initCustomizeDomain((String)currHT.get("DOMAIN_ID"));
    } catch (Exception ex) {
      SDFEditorController.handleException(this, "An error occurred while setting the information for " + currHT.get("NAME") + ".", ex);
    }
    
    if (initCustomOK) {
      currHT.put("class_client", "com.ralnoro.ibiomatics.sdfeditor.client.DomainAttrPanel");
      
      this.owner.dlgAttrCust.setParamInfo(currHT, this.owner.sdfeditorController);
      
      this.owner.dlgAttrCust.setLocationRelativeTo(null);
      if (this.owner.dlgAttrCust.showModal() == 0) {
        this.owner.dlgAttrCust.getValues(currHT);
        
        try
        {
          // False is passed on this path and true on the other; the returned table is only logged
          // here.
          Hashtable h = this.owner.sdfeditorController.termCustomizeDomain((String)currHT.get("DOMAIN_ID"), false);
          DomainDefinitionTable.logger.debug("hashtable returned from termCustomizeDOmain: " + h);
          this.owner.getDomainTableModel().fireTableRowsUpdated(selRows[0], selRows[0]);
          
          this.owner.setActions();
          try {
            this.owner.sdfeditorController.setCurrentColumnList(this.owner.sdfeditorController.getDomainColumns((String)currHT.get("DOMAIN_ID")));
          }
          catch (Exception ex2)
          {
            SDFEditorController.handleException(this, "An error occurred getting the columns for " + ((Hashtable)this.owner.sdfeditorController.domainList.get(this.owner.domainTable.getSelectedRow())).get("NAME") + ".", ex2);
            
            // An empty array leaves the column table with no columns to show.
            this.owner.sdfeditorController.setCurrentColumnList(new Hashtable[0]);
          }
          // Runs whether the column load succeeded or fell back to the empty array.
          SDFEditorPanel.getColumnDefinitionTable().getColumnTableModel().fireTableDataChanged();
        }
        catch (Exception ex) {
          SDFEditorController.handleException(this, "An error occurred while setting the information for " + currHT.get("NAME") + ".", ex);
        }
      }
      else {
        try {
          this.owner.sdfeditorController.termCustomizeDomain((String)currHT.get("DOMAIN_ID"), true);
          try {
            this.owner.sdfeditorController.setCurrentColumnList(this.owner.sdfeditorController.getDomainColumns((String)currHT.get("DOMAIN_ID")));
          }
          catch (Exception ex2)
          {
            SDFEditorController.handleException(this, "An error occurred getting the columns for " + ((Hashtable)this.owner.sdfeditorController.domainList.get(this.owner.domainTable.getSelectedRow())).get("NAME") + ".", ex2);
            
            this.owner.sdfeditorController.setCurrentColumnList(new Hashtable[0]);
          }
          this.owner.getDomainTableModel().fireTableRowsUpdated(selRows[0], selRows[0]);
          SDFEditorPanel.getColumnDefinitionTable().getColumnTableModel().fireTableDataChanged();
        }
        catch (Exception ex) {
          SDFEditorController.handleException(this, "An error occurred terminating the custom window.", ex);
        }
      }
    }
    else {
      // Reached when initCustomizeDomain returned false or threw.
      JOptionPane.showMessageDialog(this.owner, RB.getStringResource("DomainDefinitionTable.strMsgCustomInit.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
    }
  }
}
