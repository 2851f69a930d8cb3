/*
 * Lets the user pick one or more table items in a selector dialog, copies them to the server and
 * adds them as domains of the editor. A props Hashtable configures the SelectorItemChooser,
 * including a file filter built from the selector's TABLE types. When a base exists, it also sets
 * a relative root, taken from the base path or else the currently open file. Selection and upload
 * share one try block, so a failure there leaves selectedDomains null and the second block adds
 * nothing. Otherwise addDomains runs and the table model is told about the appended rows.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.client.SelectorItemChooser;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;

class DomainAddAction
  extends AbstractAction
{
  private final DomainDefinitionTable owner;
  
  DomainAddAction(DomainDefinitionTable owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e) {
    SelectorController sc = SDFEditorController.getSelectorController();
    
    Hashtable props = new Hashtable();
    props.put("dialogMode", "open");
    props.put("itemsOrContainers", "items");
    props.put("includeSASLibs", "items");
    props.put("selectMultiple", "true");
    
    // One filter for all table types plus one filter per individual type
    Hashtable fileTypes = sc.getFileListFromTypes(new String[] { "TABLE" });
    // The category label names the combined filter and is also the default filter set below. For
    // two types A and B the map gets label -> {A, B}, then the description of A -> {A} and the
    // description of B -> {B}.
    String label = (String)sc.getCategoryList().get("TABLE");
    Hashtable filterHash = new Hashtable();
    filterHash.put(label, Collections.list(fileTypes.keys()).toArray(new String[0]));
    Enumeration i = fileTypes.keys();
    while (i.hasMoreElements()) {
      String key = (String)i.nextElement();
      String value = (String)fileTypes.get(key);
      filterHash.put(value, new String[] { key });
    }
    props.put("defaultFilter", label);
    props.put("filterHash", filterHash);
    props.put("includeAllFilter", "false");
    
    FileInfo basePathFileInfo = this.owner.sdfeditorController.getBasePath();
    // With no base path the open file serves as the base; if both are null, the relative settings
    // are left out.
    if (basePathFileInfo == null) {
      basePathFileInfo = this.owner.sdfeditorController.getCurrentOpenFileInfo();
    }
    
    if (basePathFileInfo != null) {
      props.put("relativeEnabled", "relative");
      props.put("relativeRoot", basePathFileInfo);
    }
    
    props.put("sourceApplication", DomainDefinitionTable.CLASS_NAME + "_" + "OPEN");
    
    // The chooser is stored on the owner, replacing any chooser from an earlier add, before it is
    // shown.
    this.owner.selectorItemChooser = new SelectorItemChooser(props, sc);
    Hashtable selectedDomains = null;String fullpath = null;
    try {
      selectedDomains = this.owner.selectorItemChooser.showDialog(this.owner);
      if ((selectedDomains != null) && (selectedDomains.size() > 0)) {
        // The base is read again with the same fallback, so the upload uses the value that holds
        // after the dialog closes.
        basePathFileInfo = this.owner.sdfeditorController.getBasePath();
        if (basePathFileInfo == null) {
          basePathFileInfo = this.owner.sdfeditorController.getCurrentOpenFileInfo();
        }
        sc.putFilesOnServer(selectedDomains, basePathFileInfo);
      }
    } catch (Exception ex) {
      SDFEditorController.handleException(this, "An error occurred when selecting the file '" + fullpath + ".", ex);
      // Tables that did not reach the server are not added as domains.
      selectedDomains = null;
    }
    
    try
    {
      if (selectedDomains != null) {
        this.owner.sdfeditorController.addDomains(selectedDomains);
        
        // The new rows are taken to be the last selectedDomains.size() entries; for example, 5
        // rows after adding 2 gives rows 3 to 4.
        this.owner.getDomainTableModel().fireTableRowsInserted(this.owner.sdfeditorController.domainList.size() - selectedDomains.size(), this.owner.sdfeditorController.domainList.size() - 1);
      }
    }
    catch (Exception ex) {
      SDFEditorController.handleException(this, "An error occurred adding the tables you selected.", ex);
    }
  }
}
