/*
 * Client-side controller for editing a study definition file. It gets a remote SDF editor server
 * object from ApplicationFactory and passes study, domain and column edits to it. It keeps local
 * copies of the domain list and column list, plus a few lookups fetched lazily. Most edit methods
 * set a dirty flag that frames can read. When the server returns an updated domain or column
 * Hashtable, the matching entry in domainList or columnList is replaced with it. The constructor
 * must obtain the server before any forwarding method is used, and close hands the server back to
 * the factory and closes the shared static SelectorController.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.framework.client.ApplicationFactory;
import com.ralnoro.ibiomatics.sdfeditor.server.SDFEditorServerInterface;
import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.utils.LoggingUtils;
import com.ralnoro.ibiomatics.utils.SASutils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SDFEditorController {
  private static final String CLASS_NAME = SDFEditorController.class.getName();
  /**
   * Simple class name plus a dot: lastIndexOf('.') finds the dot before SDFEditorController,
   * substring takes "SDFEditorController", and the append yields "SDFEditorController.".
   */
  private static final String MAIN_RESOURCE_TAG = new StringBuffer().append(CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1)).append(".").toString();
  private static final Log logger = LogFactory.getLog(CLASS_NAME);
  /**
   * The same class name is passed to createApplication in the constructor and to
   * releaseApplication in close.
   */
  private static final String SDFEDITOR_SERVER_CLASS = "com.ralnoro.ibiomatics.sdfeditor.server.SDFEditorServer";

  private File currentDirectory = null;
  private Map props = null;
  private String connectionID = null;
  private Hashtable currFile = null;
  /**
   * Components registered through addGlassPane. Being a set, adding the same component twice keeps
   * one entry, so it is toggled once per cursor change.
   */
  private Set glassPanes = Collections.synchronizedSet(new HashSet());

  /**
   * Static, so once getStatistics fills it, every controller instance in the JVM gets the same
   * table back; clear() does not reset it.
   */
  private static Hashtable statistics = null;
  
  private ApplicationFactory applicationFactory = null;
  private SDFEditorServerInterface sdfEditorServer = null;
  /**
   * Static and overwritten by each constructor, so getSelectorController and close act on the
   * selector made by the most recently constructed controller.
   */
  private static SelectorController selectorController = null;

  private String processID = null;
  private FileInfo sdfFile = null;
  private boolean auditSwitch = false;

  private Hashtable[] parameterDefaults = null;
  private Hashtable[] parameters = null;
  
  /**
   * Domain Hashtables from the server. Lookups match on a String DOMAIN_ID and the label check
   * reads DOMAIN_LABEL, so every entry must carry DOMAIN_ID or the replace loops throw
   * NullPointerException.
   */
  protected List domainList = new ArrayList();
  /**
   * Columns of whichever domain getDomainColumns or setCurrentColumnList loaded last; lookups
   * match on NAME, and the uniqueness checks read ALIAS and LABEL.
   */
  protected List columnList = new ArrayList();
  /**
   * Holds the USELIST array of each column, inserted by position in setCurrentColumnList.
   */
  protected List columnUseList = new ArrayList();
  protected String[] mdcColumns = null;
  /**
   * Cache filled by getAllDomainColumns on first use and refetched after location changes, alias
   * changes, adds and removes; clear() empties it.
   */
  protected String[] allDomainColumns = null;

  /**
   * Fetched once per instance by getColumnUses; clear() leaves it in place.
   */
  protected Hashtable columnUses = null;

  /*
   * flag to allow the frames to indicate that data has been changed
   */
  private boolean dirty = false;

  /*
   * create the controller, connect to the SDF editor server
   * and create the SelectorController
   */
  public SDFEditorController(Map props, ApplicationFactory appFactory) throws Exception {
    this.props = props;
    this.applicationFactory = appFactory;
    // The props map supplies connectionID, currFile and sdfFile; a missing key leaves the field
    // null, and a value of the wrong type throws ClassCastException.
    this.connectionID = (String) props.get("connectionID");
    this.currFile = (Hashtable) props.get("currFile");
    this.sdfFile = (FileInfo) props.get("sdfFile");

    /*
     * create connection to the SDF editor server
     * will be used by any frames which need back end access
     */
    try {
      // Without a factory from the caller, one is built from the same props.
      if (null == applicationFactory) {
        applicationFactory = new ApplicationFactory(props);
      }
      this.sdfEditorServer = (SDFEditorServerInterface) applicationFactory.createApplication(SDFEDITOR_SERVER_CLASS, connectionID);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // Any failure here ends construction, so no controller exists without a server reference.
      throw new Exception("Connection to server NOT established:\n" + ex.toString());
    }
    logger.debug("SDFEditorServer connection established.");

    // Hashtable rejects null keys and values, so props must contain none or this copy throws
    // before the selector is created.
    Hashtable propsSelector = new Hashtable(props);
    try {
      // A selector failure is only logged; the controller stays usable and getSelectorController
      // then returns null.
      selectorController = new SelectorController(propsSelector, applicationFactory);
    }
    catch (Exception ex) {
      logger.error("Error creating SelectorController.", ex);
      selectorController = null;
    }
    
  }
  
  public Map getConnectionProps() {
    return this.props;
  }
  
  public ApplicationFactory getApplicationFactory() {
    return this.applicationFactory;
  }

  public static SelectorController getSelectorController() {
    return selectorController;
  }

  public String save() throws Exception {
    String ret = sdfEditorServer.save();
    return ret;
  }

  public void setStudyLocation(FileInfo file) throws Exception {
    sdfEditorServer.setStudyLocation(file);
  }

// get the fileinfo (remote path) for the currently opened study
  public FileInfo getCurrentOpenFileInfo() {
    return this.sdfFile;
  }
// set the fileinfo (remote path) for the currently opened study
  public void setCurrentOpenFileInfo(FileInfo newVal) {
    this.sdfFile = newVal;
  }

  public void addGlassPane(Component glp) {
    logger.trace(new StringBuffer().append("Adding glassPane as ").append(glp == null ? "null" : glp.getClass().getName()).toString());
    if (glp != null) {
      glassPanes.add(glp);
    }
  }

  /**
   * Makes each registered glass pane visible and gives it the wait cursor; a visible glass pane
   * lies over the whole frame, so the cursor shows wherever the mouse is.
   */
  public void showWaitCursor() {
    if (glassPanes != null && glassPanes.size() > 0) {
      Iterator i = glassPanes.iterator();
      while(i.hasNext()) {
        Component glassPane = (Component)i.next();
        logger.trace(new StringBuffer().append("glassPane is a ").append(glassPane == null ? "null" : glassPane.getClass().getName()).toString());
        if (glassPane == null) {
          continue;
        }
        glassPane.setVisible(true);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
    }
  }

  /**
   * Undoes showWaitCursor in reverse order: the cursor is reset, then the pane is hidden.
   */
  public void showNormalCursor() {
    if (glassPanes != null && glassPanes.size() > 0) {
      Iterator i = glassPanes.iterator();
      while(i.hasNext()) {
        Component glassPane = (Component)i.next();
        logger.trace(new StringBuffer().append("glassPane is a ").append(glassPane == null ? "null" : glassPane.getClass().getName()).toString());
        if (glassPane == null) {
          continue;
        }
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        glassPane.setVisible(false);
      }
    }
  }

 /*
  * was the study changed
  */

  public boolean isDirty() {
    return this.dirty;
  }

  public void setDirty(boolean newVal) {
    this.dirty = newVal;
  }

  /**
   * A failure closing the selector is logged and does not stop the server from being released. The
   * static selector field is not cleared.
   */
  public void close() {
    if(selectorController != null) {
      try {
        logger.debug("Closing selectorController.....");
        selectorController.close();  
      } catch(Exception ex) {
        logger.error("ERROR trying to close SelectorController from SDFEditorController.", ex);
      }
    }
    
    try {
      if (sdfEditorServer != null) {
        applicationFactory.releaseApplication(sdfEditorServer, SDFEDITOR_SERVER_CLASS, connectionID);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      logger.error("Error closing sdfEditorServer server.", ex);
    }
    logger.debug("sdfEditorServer connection closed.");
  }

  public boolean getAudit() {
    return this.auditSwitch;
  }

  /**
   * auditSwitch changes only if the server call succeeds. The logging configuration is reloaded
   * whether or not it did.
   */
  public void setAudit(boolean newVal) {
    try {
      sdfEditorServer.setAudit(newVal);
      this.auditSwitch = newVal;
    } catch(Exception ex) {
      logger.error("ERROR: trying to set audit on server", ex);
    }
    try {
      LoggingUtils.reloadLoggingConfiguration();
    } catch(Exception ex) {
      logger.error("ERROR: trying to reloadLoggingConfiguration", ex);
    }
  }

  /**
   * Returns a new empty table whatever the type.
   */
  public Hashtable getParameterDefaults(String type) {
    return new Hashtable();
  }

  /**
   * Frame is also a Component, so a Frame parent passes both tests and ends up used directly. Any
   * other parent, including null, gives the dialog no owner frame.
   */
  public static void handleException(Object parent, String message, Exception ex) {
    Frame parentFrame = null;
    if (parent instanceof Component)
      parentFrame = JOptionPane.getFrameForComponent((Component) parent);
    if (parent instanceof Frame)
      parentFrame = (Frame) parent;
    JOptionPane.showMessageDialog(parentFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
    ex.printStackTrace();
  }

  public Hashtable getStudyMetadata(Hashtable fileInfo) throws Exception {
    return sdfEditorServer.getStudyMetadata(fileInfo);
  }

  /**
   * Only the first call goes to the server; later calls return the cached array until it is
   * refetched or cleared.
   */
  public String[] getAllDomainColumns() throws Exception {
    if (allDomainColumns == null)
      allDomainColumns = sdfEditorServer.getAllDomainColumns();
    return allDomainColumns;
  }

  public Hashtable getDomain(String domainID) throws Exception{
    return sdfEditorServer.getDomain(domainID);
  }

  /**
   * Replaces domainList with the server's array. A null result empties the list but is still
   * returned as null.
   */
  public Hashtable[] getDomains() throws Exception{
    // a new or blank study may return null
    Hashtable[] domains = sdfEditorServer.getDomains();
    domainList.clear();
    for (int i = 0; i < (domains != null ? domains.length : 0); i++)
      domainList.add(domains[i]);

    return domains;
  }

  public String[] getMDCColumns(String domainID) throws Exception {
    return sdfEditorServer.getMDCColumns(domainID);
  }
  
  public String[] getRMColumns(String domainID) throws Exception {
    return sdfEditorServer.getRMColumns(domainID);
  }
  
  public String[] getDomainColumnValues(String domainID, String columnName) throws Exception{
    return sdfEditorServer.getDomainColumnValues(domainID, columnName);
  }

  /**
   * Same pattern as getDomains, but columnList is replaced with the columns of one domain.
   */
  public Hashtable[] getDomainColumns(String domainID) throws Exception {
    // a new or blank study may return null
    Hashtable[] columns = sdfEditorServer.getDomainColumns(domainID);
    columnList.clear();
    for (int i = 0; i < (columns != null ? columns.length : 0); i++)
      columnList.add(columns[i]);

    return columns;
  }

  public Hashtable getColumnUses() throws Exception {
    if (columnUses == null)
      columnUses = sdfEditorServer.getColumnUses();
    return columnUses;
  }

  public String[] getColumnValues(String columnName, String columnType) throws Exception {
    return sdfEditorServer.getColumnValues(columnName, columnType);
  }

  /**
   * Cached in the static field, so only the first call from any instance reaches the server.
   */
  public Hashtable getStatistics() throws Exception {
    if (statistics == null)
        statistics = sdfEditorServer.getStatistics();

    return statistics;
  }

  /**
   * Copies the list so later changes to the caller's list do not show here. Null or empty gives a
   * fresh empty list, and the study is marked dirty either way.
   */
  public void setCurrentDomainList(List domains){
    if (domains == null || domains.size() == 0)
      domainList = new ArrayList();
    else
      domainList = new ArrayList(domains);
    this.dirty = true;
  }

  /**
   * Delegates to the List overload, which copies the Arrays.asList view, so the caller's array is
   * not held.
   */
  public void setCurrentDomainList(Hashtable[] domains){
    if (domains == null || domains.length == 0)
      this.setCurrentDomainList((List)null);
    else
      this.setCurrentDomainList(Arrays.asList(domains));
  }

  public void setCurrentColumnList(List columns) {
    if (columns == null || columns.size() == 0)
      columnList = new ArrayList();
    else
      columnList = new ArrayList(columns);
    this.dirty = true;
  }

  /**
   * Besides replacing columnList, appends one entry per column to columnUseList, which is not
   * emptied first.
   */
  public void setCurrentColumnList(Hashtable[] columns){
    if (columns == null || columns.length == 0)
      this.setCurrentColumnList((List)null);
    else {
      this.setCurrentColumnList(Arrays.asList(columns));

      for (int i = 0; i < columns.length; i++) {
        Hashtable h = columns[i];
        // USELIST is cast to String[]; a column without that key contributes null.
        String uses[] = (String[])h.get("USELIST");
        // use i rather than compare names
        columnUseList.add(i, uses);
      }
    }
  }

  /**
   * Every domainList entry whose DOMAIN_ID matches is replaced with the server's returned domain,
   * and the all-columns cache is refetched.
   */
  public Hashtable setDomainLocation(String domainID, Hashtable fileInfo) throws Exception {
    Hashtable ret = sdfEditorServer.setDomainLocation(domainID, fileInfo);
    Hashtable domain = null;
    for (int i = 0; i < domainList.size(); i++){
      domain = (Hashtable)domainList.get(i);
      if(((String)domain.get("DOMAIN_ID")).equals(domainID)){
        domainList.set(i, ret);
      }
    }

    allDomainColumns = sdfEditorServer.getAllDomainColumns();
    this.dirty = true;

    return ret;
  }

  /**
   * The server is called before domainList is cleared, so on failure the old list is kept and the
   * error is shown in a dialog instead of thrown.
   */
  public void refreshDomainLocations(){
    Hashtable[] domains = null;
    try {
      domains = sdfEditorServer.refreshDomainLocations();
      domainList.clear();
      for (int i = 0; i < (domains != null ? domains.length : 0); i++)
        domainList.add(domains[i]);
    } catch (Exception ex) {
      logger.error("Error refreshDomainLocations", ex);
      handleException(null, "Error trying to refresh domains.", ex);
    }
  }

  public boolean setVisitID(String visitID, String visitBaseline) throws Exception {
    // Dirty is set before the server call, so it stays set even if the call throws or returns
    // false; the same holds for the other setters that set it first.
    this.dirty = true;
    return sdfEditorServer.setVisitID(visitID, visitBaseline);
  }

  public boolean setPatientIDs(String[] patientIDs) throws Exception {
    this.dirty = true;
    return sdfEditorServer.setPatientIDs(patientIDs);
  }

  // treatmentID & periodID: set
  public boolean setMultiIDs(String treatmentID, String periodID) throws Exception {
    this.dirty = true;
    return sdfEditorServer.setMultiIDs(treatmentID, periodID);
  }

  public boolean initCustomizeDomain(String domainID) throws Exception {
    return sdfEditorServer.initCustomizeDomain(domainID);
  }

  public Hashtable termCustomizeDomain(String domainID, boolean customizeCancelled) throws Exception {
    // A cancelled customization leaves the dirty flag alone, yet the matching domain entry is
    // still replaced with the server's result.
    if (!customizeCancelled) this.dirty = true;

    Hashtable ret = sdfEditorServer.termCustomizeDomain(domainID, customizeCancelled);
    Hashtable domain = null;
    for (int i = 0; i < domainList.size(); i++){
      domain = (Hashtable)domainList.get(i);
      if(((String)domain.get("DOMAIN_ID")).equals(domainID)){
        domainList.set(i, ret);
      }
    }

    return ret;
  }

  /**
   * Sends the full ordered ID array; domainList itself is not reordered.
   */
  public boolean setDomainOrder(String[] domainIDs) throws Exception {
    this.dirty = true;

    return sdfEditorServer.setDomainOrder(domainIDs);
  }

  /**
   * Same replace-by-DOMAIN_ID step as setDomainLocation, but dirty is set only after the server
   * call succeeds.
   */
  public Hashtable setDomainKeys(String domainID, Hashtable keys) throws Exception {
    Hashtable ret = sdfEditorServer.setDomainKeys(domainID, keys);
    Hashtable domain = null;
    for (int i = 0; i < domainList.size(); i++){
      domain = (Hashtable)domainList.get(i);
      if(((String)domain.get("DOMAIN_ID")).equals(domainID)){
        domainList.set(i, ret);
      }
    }

    this.dirty = true;
    return ret;
  }

  /**
   * Same replace-by-DOMAIN_ID step as setDomainKeys, marking dirty only once the server call
   * returns.
   */
  public Hashtable setRMTime(String domainID, String rmColumn, String rmTime, String rmBaseline) throws Exception {
    Hashtable ret = sdfEditorServer.setRMTime(domainID, rmColumn, rmTime, rmBaseline);
    Hashtable domain = null;
    for (int i = 0; i < domainList.size(); i++){
      domain = (Hashtable)domainList.get(i);
      if(((String)domain.get("DOMAIN_ID")).equals(domainID)){
        domainList.set(i, ret);
      }
    }
    
    this.dirty = true;
    return ret;
  }
  
  /**
   * Same replace-by-DOMAIN_ID step, with dirty set only after the server returns.
   */
  public Hashtable setUniqueOption(String domainID, String uniqueOption) throws Exception {
    Hashtable ret = sdfEditorServer.setUniqueOption(domainID, uniqueOption);
    Hashtable domain = null;
    for (int i = 0; i < domainList.size(); i++){
      domain = (Hashtable)domainList.get(i);
      if(((String)domain.get("DOMAIN_ID")).equals(domainID)){
        domainList.set(i, ret);
      }
    }
    
    this.dirty = true;
    return ret;
  }
  
  /**
   * Rejects a label already used by another domain, with an exact case-sensitive match, and
   * returns false without calling the server. Example: with A labelled "Labs" and B "Vitals",
   * giving B "Labs" returns false, while giving A "Labs" goes ahead.
   */
  public boolean setDomainLabel(String domainID, String label) throws Exception {
    boolean labelOK = true;
    Hashtable domainHash = null;
    for(int i = 0; i < domainList.size(); i++){
      domainHash = (Hashtable)domainList.get(i);
      if(!domainID.equals(domainHash.get("DOMAIN_ID"))){
        if(label.equals(domainHash.get("DOMAIN_LABEL"))){
          return false;
        }
      }
    }

    this.dirty = true;
      return sdfEditorServer.setDomainLabel(domainID, label);
  }

  /**
   * Matches on NAME alone, so the replacement applies to whichever domain's columns columnList
   * currently holds.
   */
  public Hashtable setColumnUse(String domainID, String columnName, String analysisType) throws Exception {
    Hashtable ret = sdfEditorServer.setColumnUse(domainID, columnName, analysisType);
    Hashtable col = null;
    for (int i = 0; i < columnList.size(); i++){
      col = (Hashtable)columnList.get(i);
      if(((String)col.get("NAME")).equals(columnName)){
        columnList.set(i, ret);
      }
    }

    this.dirty = true;
    return ret;
  }

  /**
   * The column order goes straight to the server; columnList is not reordered.
   */
  public boolean setColumnOrder(String domainID, String[] columnNames) throws Exception {
    this.dirty = true;

    return sdfEditorServer.setColumnOrder(domainID, columnNames);
  }

  /**
   * Replaces columns matched by NAME with the server's result, as in setColumnUse.
   */
  public Hashtable setColumnMetadata(String domainID, String columnName, Hashtable columnInfo) throws Exception {
    Hashtable ret = sdfEditorServer.setColumnMetadata(domainID, columnName, columnInfo);
    Hashtable col = null;
    for (int i = 0; i < columnList.size(); i++){
      col = (Hashtable)columnList.get(i);
      if(((String)col.get("NAME")).equals(columnName)){
        columnList.set(i, ret);
      }
    }
    this.dirty = true;

    return ret;
  }

  /**
   * An empty alias clears it by sending null. Any other alias must be a valid SAS name and must
   * not equal, ignoring case, the NAME or ALIAS of another column; otherwise null is returned with
   * no server call and no dirty flag. Example: with AGE and SEX aliased GENDER, aliasing AGE as
   * "gender" returns null.
   */
  public Hashtable setColumnAlias(String domainID, String columnName, String alias) throws Exception {
    Hashtable ret = new Hashtable();

    if ("".equals(alias)) {
      ret = sdfEditorServer.setColumnAlias(domainID, columnName, null);
      Hashtable domain = null;
      for (int i = 0; i < domainList.size(); i++){
        domain = (Hashtable)domainList.get(i);
        if(((String)domain.get("DOMAIN_ID")).equals(domainID)){
          // The server's returned table replaces the domainList entry for this domain, not a
          // columnList entry.
          domainList.set(i, ret);
        }
      }
    } else {
      boolean isValidSASName = SASutils.isValidSASName(alias);
      if ( ! isValidSASName ) return null;

      boolean aliasOK = true;
      Hashtable h = null;
      for(int i = 0; i < columnList.size(); i++){
        h = (Hashtable) columnList.get(i);
        if(!columnName.equals(h.get("NAME"))){
          if( alias.equalsIgnoreCase((String)h.get("ALIAS"))
            ||alias.equalsIgnoreCase((String)h.get("NAME"))){
              aliasOK = false;
          }
        }
      }
      if( !aliasOK ) return null;
      ret = sdfEditorServer.setColumnAlias(domainID, columnName, alias);
      Hashtable domain = null;
      for (int i = 0; i < domainList.size(); i++) {
        domain = (Hashtable)domainList.get(i);
        if(((String)domain.get("DOMAIN_ID")).equals(domainID)){
          domainList.set(i, ret);
        }
      }
   }
    // reload domain columns
    getDomainColumns(domainID);
    // After either path, columnList is reloaded for this domain and the all-columns cache
    // refetched, so both reflect the new alias.
    allDomainColumns = sdfEditorServer.getAllDomainColumns();
    this.dirty = true;
    return ret;
}

  /**
   * Same rule as setDomainLabel applied to LABEL among columns: a duplicate, case-sensitive,
   * returns false without contacting the server.
   */
  public boolean setColumnLabel(String domainID, String columnName, String label) throws Exception {
    Hashtable columnHash = null;
    for(int i=0; i<columnList.size(); i++){
      columnHash = (Hashtable)columnList.get(i);
      if(!columnName.equals(columnHash.get("NAME"))){
        if(label.equals(columnHash.get("LABEL"))){
          return false;
        }
      }
    }
    this.dirty = true;

    return sdfEditorServer.setColumnLabel(domainID, columnName, label);
  }
  
  /**
   * Appends the returned domains to domainList; the server must return an array, since its length
   * is read directly.
   */
  public void addDomains(Hashtable fileInfo) throws Exception {
    Hashtable newDomains[] = sdfEditorServer.addDomains(fileInfo);
    for(int i=0; i<newDomains.length; i++){
      domainList.add(newDomains[i]);
    }
    allDomainColumns = sdfEditorServer.getAllDomainColumns();
    this.dirty = true;
  }

  /**
   * domainList keeps the removed entries until getDomains or refreshDomainLocations reloads it or
   * setCurrentDomainList replaces it; the result is always true when no exception is thrown.
   */
  public boolean removeDomains(String domainIDs[]) throws Exception {
    sdfEditorServer.removeDomains(domainIDs);
    allDomainColumns = sdfEditorServer.getAllDomainColumns();
    this.dirty = true;
    return true;
  }

  public boolean setStudyInfo(String studyLabel, String patientLabel) throws Exception {
    this.dirty = true;
    return sdfEditorServer.setStudyInfo(studyLabel, patientLabel);
  }
  
  /**
   * Resets the lists and the per-study column caches; columnUses, columnUseList and the static
   * statistics are kept.
   */
  protected void clear(){
    this.domainList.clear();
    this.columnList.clear();
    this.mdcColumns = null;
    this.allDomainColumns = null;
  }

  public boolean setFormatSearchPath(FileInfo[] files) throws Exception {
    this.dirty = true;
    return sdfEditorServer.setFormatSearchPath(files);
  }

  public FileInfo[] getFormatSearchPath() throws Exception {
    return sdfEditorServer.getFormatSearchPath();
   }

  public Hashtable saveToServer() throws Exception {
    return sdfEditorServer.saveToServer();
  }

  /**
   * Returns null when the server call fails, after logging the error.
   */
  public FileInfo getBasePath() {
    FileInfo base = null;
    try {
      base = sdfEditorServer.getBasePath();
    } catch(Exception ex) {
      logger.error("Error settign base path.", ex);
    }
    return base;
  }
  
  public void setBasePath(FileInfo base) {
    // Dirty is set even when the server call fails, since that failure is only logged.
    this.dirty = true;
    try {
      sdfEditorServer.setBasePath(base);
    } catch(Exception ex) {
      logger.error("Error settign base path.", ex);
    }
  }

  /**
   * The path is resolved from the classpath root through the class loader; if lookup or icon
   * creation throws, the error is logged and null is returned.
   */
  public static ImageIcon createImage(String aFilePath) {
    URL url = null;
    ImageIcon image = null;
    try {
      url = SDFEditorController.class.getClassLoader().getResource(aFilePath);
      image =  new ImageIcon(url);
    } catch (Exception ioe) {
      logger.error("createImage() Error", ioe);
    }
    return image;
  }
  
}
