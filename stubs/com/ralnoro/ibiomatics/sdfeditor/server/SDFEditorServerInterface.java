/*
 * Stand-in for the study server's interface, which this project does not hold: the calls that
 * SDFEditorController makes, answered by SDFEditorServer in this JVM.
 */
package com.ralnoro.ibiomatics.sdfeditor.server;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.util.Hashtable;

public interface SDFEditorServerInterface {
    String save() throws Exception;

    void setStudyLocation(FileInfo file) throws Exception;

    void setAudit(boolean audit) throws Exception;

    Hashtable getStudyMetadata(Hashtable fileInfo) throws Exception;

    String[] getAllDomainColumns() throws Exception;

    Hashtable getDomain(String domainID) throws Exception;

    Hashtable[] getDomains() throws Exception;

    String[] getMDCColumns(String domainID) throws Exception;

    String[] getRMColumns(String domainID) throws Exception;

    String[] getDomainColumnValues(String domainID, String columnName) throws Exception;

    Hashtable[] getDomainColumns(String domainID) throws Exception;

    Hashtable getColumnUses() throws Exception;

    String[] getColumnValues(String columnName, String columnType) throws Exception;

    Hashtable getStatistics() throws Exception;

    Hashtable setDomainLocation(String domainID, Hashtable fileInfo) throws Exception;

    Hashtable[] refreshDomainLocations() throws Exception;

    boolean setVisitID(String visitID, String visitBaseline) throws Exception;

    boolean setPatientIDs(String[] patientIDs) throws Exception;

    boolean setMultiIDs(String treatmentID, String periodID) throws Exception;

    boolean initCustomizeDomain(String domainID) throws Exception;

    Hashtable termCustomizeDomain(String domainID, boolean customizeCancelled) throws Exception;

    boolean setDomainOrder(String[] domainIDs) throws Exception;

    Hashtable setDomainKeys(String domainID, Hashtable keys) throws Exception;

    Hashtable setRMTime(String domainID, String rmColumn, String rmTime, String rmBaseline) throws Exception;

    Hashtable setUniqueOption(String domainID, String uniqueOption) throws Exception;

    boolean setDomainLabel(String domainID, String label) throws Exception;

    Hashtable setColumnUse(String domainID, String columnName, String analysisType) throws Exception;

    boolean setColumnOrder(String domainID, String[] columnNames) throws Exception;

    Hashtable setColumnMetadata(String domainID, String columnName, Hashtable columnInfo) throws Exception;

    Hashtable setColumnAlias(String domainID, String columnName, String alias) throws Exception;

    boolean setColumnLabel(String domainID, String columnName, String label) throws Exception;

    Hashtable[] addDomains(Hashtable fileInfo) throws Exception;

    void removeDomains(String[] domainIDs) throws Exception;

    boolean setStudyInfo(String studyLabel, String patientLabel) throws Exception;

    boolean setFormatSearchPath(FileInfo[] files) throws Exception;

    FileInfo[] getFormatSearchPath() throws Exception;

    Hashtable saveToServer() throws Exception;

    FileInfo getBasePath() throws Exception;

    void setBasePath(FileInfo base) throws Exception;
}
