package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.client.SelectorItemChooser;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;

/**
 * This class is used to retrieve a list of domains and
 *  add them to the domain list of a DomainDefinitionTable.
 *
 */
class OpenDomainsAction extends AbstractAction
{
    private final DomainDefinitionTable table;

    /**
     * Construct an OpenDomainsAction. This will be associated with the
     * specified table as the DomainDefinitionTable that the domains
     * selected will be added to.
     * The resulting OpenDomainsAction will have its name set to the
     * specified name.
     * @param parent This action will be associated with this
     *               DomainDefinitionTable such that the files selected
     *               will get added to its domain list.
     * @param name 	 The name for the action.
     */
    OpenDomainsAction(final DomainDefinitionTable parent, final String name)
    {
        // The table is kept so the handler can reach its controller and chooser, and report rows
        // it adds.
        super(name);
        table = parent;
    }

    /**
     * What to do when the action is called.
     * @param ae the event that characterizes the action.
     */
    public void actionPerformed(final ActionEvent ae)
    {
        SelectorController controller = SDFEditorController.getSelectorController();
        Hashtable popupProperties = new Hashtable();
        popupProperties.put("dialogMode", "open");
        popupProperties.put("itemsOrContainers", "items");
        popupProperties.put("selectMultiple", "true");

        // filterList maps each type key to a display value. The combined entry under defaultFilter
        // lists every key, while the loop adds one entry per value with only its own key.
        Hashtable filterList = controller.getFileListFromTypes(new String[] { "TABLE" });

        String defaultFilter = (String)controller.getCategoryList().get("TABLE");
        Hashtable filterHash = new Hashtable();
        filterHash.put(defaultFilter, Collections.list(filterList.keys()).toArray(new String[0]));
        Enumeration keyEnum = filterList.keys();
        // This runs after the combined entry is stored, so a value equal to defaultFilter replaces
        // that entry.
        while(keyEnum.hasMoreElements())
        {
            String key = (String)keyEnum.nextElement();
            String value = (String)filterList.get(key);
            filterHash.put(value, new String[] { key });
        }
        popupProperties.put("defaultFilter", defaultFilter);
        popupProperties.put("filterHash", filterHash);
        popupProperties.put("includeAllFilter", "false");

        //Set up the base path as the location on the server:
        FileInfo basePathFileInfo = table.sdfeditorController.getBasePath();
        // Relative selection is offered only when a base path or an open file exists.
        if(basePathFileInfo == null)
        {
            basePathFileInfo = table.sdfeditorController.getCurrentOpenFileInfo();
        }
        if(basePathFileInfo != null)
        {
            popupProperties.put("relativeEnabled", "relative");
            popupProperties.put("relativeRoot", basePathFileInfo);
        }

        popupProperties.put("sourceApplication", new StringBuffer(DomainDefinitionTable.CLASS_NAME).append("_OPEN").toString());
        table.selectorItemChooser = new SelectorItemChooser(popupProperties, controller);
        String fullpath = null;
        Hashtable selectedFiles = null;
        try
        {
            selectedFiles = table.selectorItemChooser.showDialog(table);
            // Files are uploaded only when at least one was chosen.
            if (selectedFiles != null && selectedFiles.size() > 0)
            {
                // The base path is read again here rather than reusing the value from before the
                // dialog.
                basePathFileInfo = table.sdfeditorController.getBasePath();
                if(basePathFileInfo == null)
                {
                    basePathFileInfo = table.sdfeditorController.getCurrentOpenFileInfo();
                }
                controller.putFilesOnServer(selectedFiles, basePathFileInfo);
            }
        }
        catch (Exception e)
        {
            SDFEditorController.handleException(this, "An error occurred when selecting the file '" + fullpath + ".", e);
            // Files that did not reach the server are not added as domains.
            selectedFiles = null;
        }
        try
        {
            if (selectedFiles != null)
            {
                table.sdfeditorController.addDomains(selectedFiles);
                // The added rows are taken to be the last entries of domainList. For example,
                // adding 2 files that grow it to 5 gives rows 3 to 4.
                table.getDomainTableModel().fireTableRowsInserted(
                    table.sdfeditorController.domainList.size() - selectedFiles.size(),
                    table.sdfeditorController.domainList.size() - 1);
            }
        }
        catch (Exception e)
        {
            SDFEditorController.handleException(this, "An error occurred adding the tables you selected.", e);
        }
    }
};
