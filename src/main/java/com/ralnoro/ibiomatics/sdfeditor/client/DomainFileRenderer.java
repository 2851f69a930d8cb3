/*
 * Renders a FileInfo cell as its name and attaches an HTML tooltip with its name, version, path
 * and source. For a file whose source is RELATIVE, the tooltip also shows the path it resolves to.
 * That path is resolved against the editor's base path, or against the currently open file when no
 * base path is set.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.utils.HtmlUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DomainFileRenderer
  extends DefaultTableCellRenderer
{
  private final DomainDefinitionTable owner;
  
  DomainFileRenderer(DomainDefinitionTable owner) {
    this.owner = owner;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    FileInfo fi = (FileInfo)value;
    String renderedValue = SelectorController.parseFileHashForDisplay(fi, "%N");
    // Encoded before the html and body tags are added, so only those tags and the BR breaks act as
    // markup.
    String renderedToolTip = HtmlUtils.htmlEncodeWithoutSpace(SelectorController.parseFileHashForDisplay(fi, "%N-%V(%P) from %S"));
    
    // Relative paths also show what they resolve to in the current context
    if ("RELATIVE".equals(fi.getSource()))
    {
      FileInfo basePathFileInfo = this.owner.sdfeditorController.getBasePath();
      if (basePathFileInfo == null) {
        basePathFileInfo = this.owner.sdfeditorController.getCurrentOpenFileInfo();
      }
      renderedToolTip = renderedToolTip + "<BR>current context resolves to:<BR>" + HtmlUtils.htmlEncodeWithoutSpace(SelectorController.parseFileHashForDisplay(fi.resolveRelativePathToBase(basePathFileInfo), "%N-%V(%P)from %S"));
    }
    
    renderedToolTip = "<html><body>" + renderedToolTip + "</body></html>";
    
    // The name string, not the FileInfo, is passed to the default renderer as the cell text.
    JLabel ret = (JLabel)super.getTableCellRendererComponent(table, renderedValue, isSelected, hasFocus, row, column);
    ret.setToolTipText(renderedToolTip);
    
    return ret;
  }
}
