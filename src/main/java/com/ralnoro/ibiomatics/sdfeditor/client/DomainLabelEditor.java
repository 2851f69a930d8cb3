/*
 * Cell editor whose value comes from the owner's domainLabel text rather than its own field, and
 * which lets any event start editing.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

class DomainLabelEditor
  extends DefaultCellEditor
{
  private final DomainDefinitionTable owner;
  
  DomainLabelEditor(DomainDefinitionTable owner, JTextField textField)
  {
    super(textField);
    this.owner = owner;
  }
  
  public Object getCellEditorValue() {
    return this.owner.domainLabel.getText();
  }
  
  public boolean isCellEditable(EventObject anEvent) {
    return true;
  }
}
