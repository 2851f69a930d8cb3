/*
 * Renders a domain status cell with the default look, then sets its background from the most
 * serious type among the domain's MESSAGES entry.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DomainStatusRenderer
  extends DefaultTableCellRenderer
{
  private final DomainDefinitionTable owner;
  
  DomainStatusRenderer(DomainDefinitionTable owner) {
    this.owner = owner;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Calling super first lets the default renderer set the text and selection colours before the
    // background is replaced.
    JLabel ret = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    // Colour the cell by the most serious message attached to the domain
    CodedMessage[] codedMessages = (CodedMessage[])((Hashtable)this.owner.sdfeditorController.domainList.get(row)).get("MESSAGES");
    // The table's row index goes straight into domainList, so table rows must follow list order; a
    // null or empty MESSAGES entry gives light gray.
    if ((codedMessages != null) && (codedMessages.length > 0))
    {
      int type = CodedMessageHelper.getMostSeriousType(codedMessages);
      if ((type == 5) || (type == 4))
      {
        ret.setBackground(Color.RED);
      }
      else if (type == 3)
      {
        ret.setBackground(Color.ORANGE);
      }
      else if (type == 2)
      {
        ret.setBackground(Color.YELLOW);
      }
      else if (type == 1) {
        ret.setBackground(Color.BLUE);
      } else {
        // Any type outside 1 to 5 also gets light gray.
        ret.setBackground(Color.LIGHT_GRAY);
      }
    }
    else {
      ret.setBackground(Color.LIGHT_GRAY);
    }
    return ret;
  }
}
