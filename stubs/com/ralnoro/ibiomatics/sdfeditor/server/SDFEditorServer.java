/*
 * Stand-in for the study server, which this project does not hold. It keeps one study in memory,
 * reads each domain's table from a CSV file (first line: the column names), computes what the
 * client reads back, and saves the study as XML to a new file in its temporary folder.
 */
package com.ralnoro.ibiomatics.sdfeditor.server;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SDFEditorServer implements SDFEditorServerInterface {
    private static final Log logger = LogFactory.getLog(SDFEditorServer.class.getName());

    /** Column uses: code and label. */
    private static final String[][] USES = {{"C", "Continuous"}, {"D", "Discrete"}, {"R", "Report only"}};

    /** Statistics of the uses that have them: name, label, default. */
    private static final String[][] CONTINUOUS_STATS = {{"N", "Number of values", "Y"}, {"MEAN", "Mean", "Y"},
        {"STD", "Standard deviation", "Y"}, {"MIN", "Minimum", "Y"}, {"MEDIAN", "Median", "N"}, {"MAX", "Maximum", "Y"},
        {"NMISS", "Number missing", "N"}};
    private static final String[][] DISCRETE_STATS = {{"COUNT", "Count", "Y"}, {"PCT", "Percent", "Y"},
        {"NMISS", "Number missing", "N"}};

    private String studyLabel;
    private String patientLabel;
    private String[] patientIDs;
    private String visitID;
    private String visitBaseline;
    private String treatmentID;
    private String periodID;
    private FileInfo studyLocation;
    private FileInfo basePath;
    private FileInfo[] formatSearchPath;
    private List domains = new ArrayList();
    private int domainCount = 0;
    /** The copy that initCustomizeDomain keeps, put back when the customization is cancelled. */
    private Domain customizeCopy;
    private boolean audit = false;
    private File tempFolder;

    /** One domain: a table of the study and its settings. */
    private static class Domain implements Cloneable {
        String id;
        String name;
        String label;
        FileInfo file;
        FileInfo serverFile;
        String readError;
        List columns = new ArrayList();
        List rows = new ArrayList();
        String uniqueOption = "N";
        String useVisit = "Y";
        String useTreatment = "Y";
        String usePeriod = "Y";
        String mdcColumn;
        String mdcType;
        String mgcColumn;
        String rmTime;
        String rmUnits;
        String rmBaseline;

        /** A copy whose columns are copies too; the rows, never changed in place, are shared. */
        Domain copy() {
            try {
                Domain d = (Domain) clone();
                d.columns = new ArrayList();
                for (int i = 0; i < columns.size(); i++) {
                    d.columns.add(((Column) columns.get(i)).clone());
                }
                return d;
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** One column of a domain's table; index is its place in the table's rows, -1 when unread. */
    private static class Column implements Cloneable {
        String name;
        String alias;
        String label;
        String type = "C";
        String format;
        String use;
        String[] stats;
        String xvisitStats = "N";
        String baselineDiffs = "N";
        String missingValue;
        int index = -1;

        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /** The name the study knows the column by: its alias, else its name. */
        String studyName() {
            return alias != null ? alias : name;
        }
    }

    // ---------------------------------------------------------------- study

    public Hashtable getStudyMetadata(Hashtable fileInfo) throws Exception {
        newStudy();
        if (fileInfo != null) {
            load((FileInfo) fileInfo.get(new Integer(0)));
        }
        Hashtable h = new Hashtable();
        put(h, "STUDY_LABEL", studyLabel);
        put(h, "PATIENT_LABEL", patientLabel);
        put(h, "PATIENT_IDS", patientIDs);
        put(h, "VISIT_ID", visitID);
        put(h, "VISIT_BASELINE", visitBaseline);
        h.put("MULTI_PHASE", treatmentID != null || periodID != null ? "Y" : "N");
        put(h, "TREATMENT_ID", treatmentID);
        put(h, "PERIOD_ID", periodID);
        return h;
    }

    private void newStudy() {
        studyLabel = patientLabel = visitID = visitBaseline = treatmentID = periodID = null;
        patientIDs = null;
        studyLocation = basePath = null;
        formatSearchPath = null;
        domains = new ArrayList();
        customizeCopy = null;
    }

    public boolean setStudyInfo(String studyLabel, String patientLabel) {
        audit("setStudyInfo", new Object[]{studyLabel, patientLabel});
        this.studyLabel = studyLabel;
        this.patientLabel = patientLabel;
        return true;
    }

    public boolean setPatientIDs(String[] patientIDs) {
        audit("setPatientIDs", new Object[]{patientIDs});
        this.patientIDs = patientIDs == null || patientIDs.length == 0 ? null : patientIDs;
        return true;
    }

    public boolean setVisitID(String visitID, String visitBaseline) {
        audit("setVisitID", new Object[]{visitID, visitBaseline});
        this.visitID = blankToNull(visitID);
        this.visitBaseline = this.visitID == null ? null : blankToNull(visitBaseline);
        return true;
    }

    public boolean setMultiIDs(String treatmentID, String periodID) {
        audit("setMultiIDs", new Object[]{treatmentID, periodID});
        this.treatmentID = blankToNull(treatmentID);
        this.periodID = blankToNull(periodID);
        return true;
    }

    public boolean setFormatSearchPath(FileInfo[] files) {
        audit("setFormatSearchPath", new Object[]{files});
        formatSearchPath = files;
        return true;
    }

    public FileInfo[] getFormatSearchPath() {
        return formatSearchPath;
    }

    public FileInfo getBasePath() {
        return basePath;
    }

    public void setBasePath(FileInfo base) {
        audit("setBasePath", new Object[]{base});
        basePath = base;
    }

    public void setStudyLocation(FileInfo file) {
        audit("setStudyLocation", new Object[]{file});
        studyLocation = file;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    // ---------------------------------------------------------------- domains

    public Hashtable[] addDomains(Hashtable fileInfo) throws Exception {
        audit("addDomains", new Object[]{fileInfo});
        Hashtable[] added = new Hashtable[fileInfo.size()];
        for (int i = 0; i < added.length; i++) {
            Domain d = new Domain();
            d.id = "D" + (++domainCount);
            d.file = (FileInfo) fileInfo.get(new Integer(i));
            d.name = tableName(d.file);
            d.label = d.name;
            for (int n = 2; labelHolder(d.label, null) != null; n++) {
                d.label = d.name + "_" + n;
            }
            read(d);
            domains.add(d);
            added[i] = domainHash(d);
        }
        return added;
    }

    public void removeDomains(String[] domainIDs) throws Exception {
        audit("removeDomains", new Object[]{domainIDs});
        for (int i = 0; i < domainIDs.length; i++) {
            domains.remove(domain(domainIDs[i]));
        }
    }

    public Hashtable getDomain(String domainID) throws Exception {
        return domainHash(domain(domainID));
    }

    public Hashtable[] getDomains() {
        Hashtable[] all = new Hashtable[domains.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = domainHash((Domain) domains.get(i));
        }
        return all;
    }

    public boolean setDomainOrder(String[] domainIDs) throws Exception {
        audit("setDomainOrder", new Object[]{domainIDs});
        List ordered = new ArrayList();
        for (int i = 0; i < domainIDs.length; i++) {
            Domain d = findDomain(domainIDs[i]);
            if (d == null || ordered.contains(d)) {
                return false;
            }
            ordered.add(d);
        }
        if (ordered.size() != domains.size()) {
            return false;
        }
        domains = ordered;
        return true;
    }

    public boolean setDomainLabel(String domainID, String label) throws Exception {
        audit("setDomainLabel", new Object[]{domainID, label});
        Domain d = domain(domainID);
        if (label == null || labelHolder(label, d) != null) {
            return false;
        }
        d.label = label;
        return true;
    }

    public Hashtable setDomainLocation(String domainID, Hashtable fileInfo) throws Exception {
        audit("setDomainLocation", new Object[]{domainID, fileInfo});
        Domain d = domain(domainID);
        d.file = (FileInfo) fileInfo.get(new Integer(0));
        d.name = tableName(d.file);
        read(d);
        return domainHash(d);
    }

    public Hashtable[] refreshDomainLocations() {
        audit("refreshDomainLocations", new Object[0]);
        for (int i = 0; i < domains.size(); i++) {
            Domain d = (Domain) domains.get(i);
            if ("RELATIVE".equals(d.file.getSource())) {
                read(d);
            }
        }
        return getDomains();
    }

    public Hashtable setDomainKeys(String domainID, Hashtable keys) throws Exception {
        audit("setDomainKeys", new Object[]{domainID, keys});
        Domain d = domain(domainID);
        d.useVisit = keys.containsKey("USE_VISIT") ? (String) keys.get("USE_VISIT") : d.useVisit;
        d.useTreatment = keys.containsKey("USE_TREATMENT") ? (String) keys.get("USE_TREATMENT") : d.useTreatment;
        d.usePeriod = keys.containsKey("USE_PERIOD") ? (String) keys.get("USE_PERIOD") : d.usePeriod;
        d.mdcColumn = blankToNull((String) keys.get("MDC_COLUMN"));
        d.mdcType = d.mdcColumn == null ? null : blankToNull((String) keys.get("MDC_TYPE"));
        d.mgcColumn = d.mdcColumn == null ? null : blankToNull((String) keys.get("MGC_COLUMN"));
        return domainHash(d);
    }

    public Hashtable setRMTime(String domainID, String rmColumn, String rmTime, String rmBaseline) throws Exception {
        audit("setRMTime", new Object[]{domainID, rmColumn, rmTime, rmBaseline});
        Domain d = domain(domainID);
        d.rmTime = blankToNull(rmColumn);
        d.rmUnits = d.rmTime == null ? null : rmTime;
        d.rmBaseline = d.rmTime == null ? null : blankToNull(rmBaseline);
        return domainHash(d);
    }

    public Hashtable setUniqueOption(String domainID, String uniqueOption) throws Exception {
        audit("setUniqueOption", new Object[]{domainID, uniqueOption});
        Domain d = domain(domainID);
        d.uniqueOption = uniqueOption;
        return domainHash(d);
    }

    public boolean initCustomizeDomain(String domainID) {
        Domain d = findDomain(domainID);
        customizeCopy = d == null ? null : d.copy();
        return d != null;
    }

    public Hashtable termCustomizeDomain(String domainID, boolean customizeCancelled) throws Exception {
        audit("termCustomizeDomain", new Object[]{domainID, Boolean.valueOf(customizeCancelled)});
        Domain d = domain(domainID);
        if (customizeCancelled && customizeCopy != null && customizeCopy.id.equals(domainID)) {
            domains.set(domains.indexOf(d), customizeCopy);
            d = customizeCopy;
        }
        customizeCopy = null;
        return domainHash(d);
    }

    // ---------------------------------------------------------------- columns

    public Hashtable[] getDomainColumns(String domainID) throws Exception {
        Domain d = domain(domainID);
        Hashtable[] all = new Hashtable[d.columns.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = columnHash(d, (Column) d.columns.get(i));
        }
        return all;
    }

    public Hashtable setColumnUse(String domainID, String columnName, String analysisType) throws Exception {
        audit("setColumnUse", new Object[]{domainID, columnName, analysisType});
        Domain d = domain(domainID);
        Column c = column(d, columnName);
        if (Arrays.asList(useList(c)).contains(analysisType)) {
            c.use = analysisType;
            c.stats = defaultStats(analysisType);
        }
        return columnHash(d, c);
    }

    public Hashtable setColumnAlias(String domainID, String columnName, String alias) throws Exception {
        audit("setColumnAlias", new Object[]{domainID, columnName, alias});
        Domain d = domain(domainID);
        column(d, columnName).alias = alias;
        return domainHash(d);
    }

    public boolean setColumnLabel(String domainID, String columnName, String label) throws Exception {
        audit("setColumnLabel", new Object[]{domainID, columnName, label});
        Domain d = domain(domainID);
        Column c = column(d, columnName);
        for (int i = 0; i < d.columns.size(); i++) {
            Column other = (Column) d.columns.get(i);
            if (other != c && label != null && label.equals(other.label)) {
                return false;
            }
        }
        c.label = label;
        return true;
    }

    public Hashtable setColumnMetadata(String domainID, String columnName, Hashtable columnInfo) throws Exception {
        audit("setColumnMetadata", new Object[]{domainID, columnName, columnInfo});
        Domain d = domain(domainID);
        Column c = column(d, columnName);
        if (columnInfo.containsKey("XVISITSTATS")) {
            c.xvisitStats = (String) columnInfo.get("XVISITSTATS");
        }
        if (columnInfo.containsKey("BASELINEDIFFS")) {
            c.baselineDiffs = (String) columnInfo.get("BASELINEDIFFS");
        }
        if (columnInfo.containsKey("MISSINGVALUE")) {
            c.missingValue = (String) columnInfo.get("MISSINGVALUE");
        }
        if (columnInfo.containsKey("STATS") && defaultStats(c.use) != null) {
            c.stats = (String[]) columnInfo.get("STATS");
        }
        return columnHash(d, c);
    }

    public boolean setColumnOrder(String domainID, String[] columnNames) throws Exception {
        audit("setColumnOrder", new Object[]{domainID, columnNames});
        Domain d = domain(domainID);
        List ordered = new ArrayList();
        for (int i = 0; i < columnNames.length; i++) {
            Column c = findByName(d.columns, columnNames[i]);
            if (c == null || ordered.contains(c)) {
                return false;
            }
            ordered.add(c);
        }
        if (ordered.size() != d.columns.size()) {
            return false;
        }
        d.columns = ordered;
        return true;
    }

    public Hashtable getColumnUses() {
        Hashtable h = new Hashtable();
        for (int i = 0; i < USES.length; i++) {
            h.put(USES[i][0], USES[i][1]);
        }
        return h;
    }

    public Hashtable getStatistics() {
        Hashtable h = new Hashtable();
        h.put("C", CONTINUOUS_STATS);
        h.put("D", DISCRETE_STATS);
        return h;
    }

    /** " " (none), then each column's study name in domain and column order, once. */
    public String[] getAllDomainColumns() {
        List names = new ArrayList();
        names.add(" ");
        Set seen = new HashSet();
        for (int i = 0; i < domains.size(); i++) {
            List columns = ((Domain) domains.get(i)).columns;
            for (int j = 0; j < columns.size(); j++) {
                String name = ((Column) columns.get(j)).studyName();
                if (seen.add(name.toUpperCase())) {
                    names.add(name);
                }
            }
        }
        return (String[]) names.toArray(new String[0]);
    }

    public String[] getMDCColumns(String domainID) throws Exception {
        return domainColumnNames(domain(domainID), false);
    }

    public String[] getRMColumns(String domainID) throws Exception {
        return domainColumnNames(domain(domainID), true);
    }

    private static String[] domainColumnNames(Domain d, boolean numericOnly) {
        List names = new ArrayList();
        names.add(" ");
        for (int i = 0; i < d.columns.size(); i++) {
            Column c = (Column) d.columns.get(i);
            if (!numericOnly || "N".equals(c.type)) {
                names.add(c.studyName());
            }
        }
        return (String[]) names.toArray(new String[0]);
    }

    public String[] getDomainColumnValues(String domainID, String columnName) throws Exception {
        return values(Collections.singletonList(domain(domainID)), columnName);
    }

    /** The distinct values of the column in all domains that have it; columnType is always "A". */
    public String[] getColumnValues(String columnName, String columnType) {
        return values(domains, columnName);
    }

    private static String[] values(List fromDomains, String columnName) {
        Set values = new HashSet();
        boolean numeric = true;
        for (int i = 0; i < fromDomains.size(); i++) {
            Domain d = (Domain) fromDomains.get(i);
            Column c = columnName == null ? null : findColumn(d, columnName);
            for (int r = 0; c != null && c.index >= 0 && r < d.rows.size(); r++) {
                String value = cell((String[]) d.rows.get(r), c);
                if (value.length() > 0) {
                    values.add(value);
                    numeric = numeric && isNumber(value);
                }
            }
        }
        Set sorted = numeric ? new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(Double.parseDouble((String) a), Double.parseDouble((String) b));
            }
        }) : new TreeSet();
        sorted.addAll(values);
        return (String[]) sorted.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- save and load

    /** Writes the study as XML to a new file in the temporary folder and returns its path. */
    public String save() throws Exception {
        if (tempFolder == null) {
            tempFolder = Files.createTempDirectory("sdfeditor").toFile();
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element study = doc.createElement("study");
        doc.appendChild(study);
        attr(study, "label", studyLabel);
        attr(study, "patientLabel", patientLabel);
        attr(study, "visit", visitID);
        attr(study, "baseline", visitBaseline);
        attr(study, "treatment", treatmentID);
        attr(study, "period", periodID);
        for (int i = 0; patientIDs != null && i < patientIDs.length; i++) {
            attr(child(study, "patientKey"), "name", patientIDs[i]);
        }
        fileElement(study, "basePath", basePath);
        for (int i = 0; formatSearchPath != null && i < formatSearchPath.length; i++) {
            fileElement(study, "formatCatalog", formatSearchPath[i]);
        }
        for (int i = 0; i < domains.size(); i++) {
            Domain d = (Domain) domains.get(i);
            Element e = child(study, "domain");
            attr(e, "name", d.name);
            attr(e, "label", d.label);
            attr(e, "uniqueOption", d.uniqueOption);
            attr(e, "useVisit", d.useVisit);
            attr(e, "useTreatment", d.useTreatment);
            attr(e, "usePeriod", d.usePeriod);
            attr(e, "mdcColumn", d.mdcColumn);
            attr(e, "mdcType", d.mdcType);
            attr(e, "mgcColumn", d.mgcColumn);
            attr(e, "rmTime", d.rmTime);
            attr(e, "rmUnits", d.rmUnits);
            attr(e, "rmBaseline", d.rmBaseline);
            fileElement(e, "file", d.file);
            for (int j = 0; j < d.columns.size(); j++) {
                Column c = (Column) d.columns.get(j);
                Element ce = child(e, "column");
                attr(ce, "name", c.name);
                attr(ce, "alias", c.alias);
                attr(ce, "label", c.label);
                attr(ce, "type", c.type);
                attr(ce, "format", c.format);
                attr(ce, "use", c.use);
                attr(ce, "xvisitStats", c.xvisitStats);
                attr(ce, "baselineDiffs", c.baselineDiffs);
                attr(ce, "missingValue", c.missingValue);
                for (int s = 0; c.stats != null && s < c.stats.length; s++) {
                    attr(child(ce, "stat"), "name", c.stats[s]);
                }
            }
        }
        File out = File.createTempFile("study", ".sdfxml", tempFolder);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.getPath();
    }

    /** Saves, then returns the study file under 0 and each domain's table under 1..n. */
    public Hashtable saveToServer() throws Exception {
        Hashtable files = new Hashtable();
        files.put(new Integer(0), new FileInfo("SERVERTEMP", "SERVERTEMP", save(), "Item", null));
        for (int i = 0; i < domains.size(); i++) {
            FileInfo table = ((Domain) domains.get(i)).serverFile;
            if (table != null) {
                files.put(new Integer(files.size()), table);
            }
        }
        return files;
    }

    private void load(FileInfo file) throws Exception {
        Element study = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file.getId()))
                .getDocumentElement();
        studyLocation = file;
        studyLabel = attr(study, "label");
        patientLabel = attr(study, "patientLabel");
        visitID = attr(study, "visit");
        visitBaseline = attr(study, "baseline");
        treatmentID = attr(study, "treatment");
        periodID = attr(study, "period");
        List keys = new ArrayList();
        List catalogs = new ArrayList();
        NodeList children = study.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element e = (Element) children.item(i);
            if ("patientKey".equals(e.getTagName())) {
                keys.add(attr(e, "name"));
            } else if ("basePath".equals(e.getTagName())) {
                basePath = fileInfo(e);
            } else if ("formatCatalog".equals(e.getTagName())) {
                catalogs.add(fileInfo(e));
            } else if ("domain".equals(e.getTagName())) {
                domains.add(loadDomain(e));
            }
        }
        patientIDs = keys.isEmpty() ? null : (String[]) keys.toArray(new String[0]);
        formatSearchPath = catalogs.isEmpty() ? null : (FileInfo[]) catalogs.toArray(new FileInfo[0]);
        for (int i = 0; i < domains.size(); i++) {
            read((Domain) domains.get(i));
        }
    }

    private Domain loadDomain(Element e) {
        Domain d = new Domain();
        d.id = "D" + (++domainCount);
        d.name = attr(e, "name");
        d.label = attr(e, "label");
        d.uniqueOption = attr(e, "uniqueOption");
        d.useVisit = attr(e, "useVisit");
        d.useTreatment = attr(e, "useTreatment");
        d.usePeriod = attr(e, "usePeriod");
        d.mdcColumn = attr(e, "mdcColumn");
        d.mdcType = attr(e, "mdcType");
        d.mgcColumn = attr(e, "mgcColumn");
        d.rmTime = attr(e, "rmTime");
        d.rmUnits = attr(e, "rmUnits");
        d.rmBaseline = attr(e, "rmBaseline");
        d.file = fileInfo((Element) e.getElementsByTagName("file").item(0));
        NodeList columns = e.getElementsByTagName("column");
        for (int j = 0; j < columns.getLength(); j++) {
            Element ce = (Element) columns.item(j);
            Column c = new Column();
            c.name = attr(ce, "name");
            c.alias = attr(ce, "alias");
            c.label = attr(ce, "label");
            c.type = attr(ce, "type");
            c.format = attr(ce, "format");
            c.use = attr(ce, "use");
            c.xvisitStats = attr(ce, "xvisitStats");
            c.baselineDiffs = attr(ce, "baselineDiffs");
            c.missingValue = attr(ce, "missingValue");
            NodeList stats = ce.getElementsByTagName("stat");
            c.stats = stats.getLength() == 0 ? null : new String[stats.getLength()];
            for (int s = 0; s < stats.getLength(); s++) {
                c.stats[s] = attr((Element) stats.item(s), "name");
            }
            d.columns.add(c);
        }
        return d;
    }

    private static Element child(Element parent, String tag) {
        Element e = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(e);
        return e;
    }

    private static void attr(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static void fileElement(Element parent, String tag, FileInfo file) {
        if (file != null) {
            Element e = child(parent, tag);
            attr(e, "source", file.getSource());
            attr(e, "system", file.getSystem());
            attr(e, "id", file.getId());
            attr(e, "type", file.getType());
            attr(e, "version", file.getVersion());
        }
    }

    private static FileInfo fileInfo(Element e) {
        return new FileInfo(attr(e, "source"), attr(e, "system"), attr(e, "id"), attr(e, "type"), attr(e, "version"));
    }

    // ---------------------------------------------------------------- tables and rules

    /**
     * Reads the domain's table again: columns still there keep their settings and order, new ones
     * follow with their defaults. A table that cannot be read keeps its columns and has no rows.
     */
    private void read(Domain d) {
        FileInfo base = basePath != null ? basePath : studyLocation;
        d.serverFile = "RELATIVE".equals(d.file.getSource()) && base == null ? null : d.file.resolveRelativePathToBase(base);
        d.rows = new ArrayList();
        d.readError = null;
        List records;
        try {
            if (d.serverFile == null) {
                throw new Exception("a relative location needs a base path or a saved study");
            }
            Reader in = Files.newBufferedReader(new File(d.serverFile.getId()).toPath(), StandardCharsets.UTF_8);
            try {
                records = CSVFormat.DEFAULT.parse(in).getRecords();
            } finally {
                in.close();
            }
            if (records.isEmpty()) {
                throw new Exception("the table has no column names");
            }
        } catch (Exception ex) {
            d.readError = ex.getMessage();
            for (int i = 0; i < d.columns.size(); i++) {
                ((Column) d.columns.get(i)).index = -1;
            }
            return;
        }
        List header = ((CSVRecord) records.get(0)).toList();
        List columns = new ArrayList();
        for (int i = 0; i < d.columns.size(); i++) {
            Column c = (Column) d.columns.get(i);
            c.index = header.indexOf(c.name);
            if (c.index >= 0) {
                columns.add(c);
            }
        }
        for (int i = 0; i < header.size(); i++) {
            if (findByName(columns, (String) header.get(i)) == null) {
                Column c = new Column();
                c.name = (String) header.get(i);
                c.label = c.name;
                c.index = i;
                columns.add(c);
            }
        }
        d.columns = columns;
        for (int r = 1; r < records.size(); r++) {
            d.rows.add(((CSVRecord) records.get(r)).toList().toArray(new String[0]));
        }
        for (int i = 0; i < columns.size(); i++) {
            Column c = (Column) columns.get(i);
            boolean numeric = false;
            for (int r = 0; r < d.rows.size(); r++) {
                String value = cell((String[]) d.rows.get(r), c);
                if (value.length() > 0) {
                    numeric = isNumber(value);
                    if (!numeric) {
                        break;
                    }
                }
            }
            c.type = numeric ? "N" : "C";
            if (!Arrays.asList(useList(c)).contains(c.use)) {
                c.use = numeric ? "C" : "D";
                c.stats = defaultStats(c.use);
            }
        }
    }

    private Hashtable domainHash(Domain d) {
        List messages = new ArrayList();
        Hashtable h = new Hashtable();
        put(h, "DOMAIN_ID", d.id);
        put(h, "NAME", d.name);
        put(h, "DOMAIN_LABEL", d.label);
        put(h, "DOMAIN_FILEINFO", d.file);
        if (d.serverFile != null) {
            h.put("DOMAIN_LOCATION", d.serverFile.getId());
            h.put("SERVER_FILEINFO", d.serverFile);
        }
        h.put("UNIQUE_CURRENT", unique(d, messages));
        h.put("UNIQUE_OPTION", option(d.uniqueOption, "Y"));
        Hashtable rm = option(d.rmTime != null ? "Y" : "N", domainColumnNames(d, true).length > 1 ? "Y" : "N");
        rm.put("NAME", "RM_OPTION");
        rm.put("LABEL", "Repeated measures");
        h.put("RM_OPTION", rm);
        put(h, "RM_TIME", d.rmTime);
        put(h, "RM_UNITS", d.rmUnits);
        put(h, "RM_BASELINE", d.rmBaseline);
        h.put("USE_VISIT", option(d.useVisit, findColumn(d, visitID) != null ? "Y" : "N"));
        h.put("USE_TREATMENT", option(d.useTreatment, findColumn(d, treatmentID) != null ? "Y" : "N"));
        h.put("USE_PERIOD", option(d.usePeriod, findColumn(d, periodID) != null ? "Y" : "N"));
        h.put("MDC_COLUMN", d.mdcColumn == null ? " " : d.mdcColumn);
        put(h, "MDC_TYPE", d.mdcType);
        put(h, "MGC_COLUMN", d.mgcColumn);
        if (!messages.isEmpty()) {
            h.put("MESSAGES", messages.toArray(new CodedMessage[0]));
        }
        return h;
    }

    /**
     * Y when no two rows share the key columns, N when some do, ? when there are no patient keys or
     * a key column is missing. The messages of the domain are added as they are found.
     */
    private String unique(Domain d, List messages) {
        if (d.readError != null) {
            messages.add(new CodedMessage(4, "The table " + d.file.getId() + " cannot be read: " + d.readError));
        }
        List keys = new ArrayList();
        boolean known = patientIDs != null && d.readError == null;
        for (int i = 0; patientIDs != null && i < patientIDs.length; i++) {
            Column c = findColumn(d, patientIDs[i]);
            if (c == null) {
                messages.add(new CodedMessage(2, "The patient key column " + patientIDs[i] + " is missing."));
            }
            keys.add(c);
        }
        addUsedKey(keys, d, d.useVisit, visitID);
        addUsedKey(keys, d, d.useTreatment, treatmentID);
        addUsedKey(keys, d, d.usePeriod, periodID);
        if (d.mdcColumn != null) {
            keys.add(findColumn(d, d.mdcColumn));
        }
        if (d.rmTime != null) {
            keys.add(findColumn(d, d.rmTime));
        }
        if (!known || keys.contains(null)) {
            return "?";
        }
        Set seen = new HashSet();
        for (int r = 0; r < d.rows.size(); r++) {
            List key = new ArrayList();
            for (Iterator k = keys.iterator(); k.hasNext(); ) {
                key.add(cell((String[]) d.rows.get(r), (Column) k.next()));
            }
            if (!seen.add(key)) {
                if ("N".equals(d.uniqueOption)) {
                    messages.add(new CodedMessage(3, "Rows of " + d.label + " are not unique for their key columns."));
                }
                return "N";
            }
        }
        return "Y";
    }

    /** Adds the study's column when the domain has it and uses it. */
    private static void addUsedKey(List keys, Domain d, String use, String columnName) {
        Column c = findColumn(d, columnName);
        if ("Y".equalsIgnoreCase(use) && c != null) {
            keys.add(c);
        }
    }

    private Hashtable columnHash(Domain d, Column c) {
        Hashtable h = new Hashtable();
        put(h, "DOMAIN_ID", d.id);
        put(h, "DOMAIN_LABEL", d.label);
        put(h, "NAME", c.name);
        put(h, "ALIAS", c.alias);
        put(h, "LABEL", c.label);
        put(h, "TYPE", c.type);
        put(h, "FORMAT", c.format);
        put(h, "USE", c.use);
        h.put("USELIST", useList(c));
        put(h, "STATS", c.stats);
        boolean usesVisit = "Y".equalsIgnoreCase(d.useVisit) && findColumn(d, visitID) != null;
        h.put("XVISITSTATS", option(c.xvisitStats, usesVisit ? "Y" : "N"));
        h.put("BASELINEDIFFS", option(c.baselineDiffs, usesVisit && visitBaseline != null ? "Y" : "N"));
        put(h, "MISSINGVALUE", c.missingValue);
        return h;
    }

    private static String[] useList(Column c) {
        return "N".equals(c.type) ? new String[]{"C", "D", "R"} : new String[]{"D", "R"};
    }

    /** DEFAULT for a use with statistics, null for one without. */
    private static String[] defaultStats(String use) {
        return "C".equals(use) || "D".equals(use) ? new String[]{"DEFAULT"} : null;
    }

    private static Hashtable option(String value, String enable) {
        Hashtable h = new Hashtable();
        h.put("VALUE", value == null ? "N" : value);
        h.put("ENABLE", enable);
        return h;
    }

    private Domain findDomain(String domainID) {
        for (int i = 0; i < domains.size(); i++) {
            Domain d = (Domain) domains.get(i);
            if (d.id.equals(domainID)) {
                return d;
            }
        }
        return null;
    }

    private Domain domain(String domainID) throws Exception {
        Domain d = findDomain(domainID);
        if (d == null) {
            throw new Exception("The study has no domain " + domainID + ".");
        }
        return d;
    }

    /** The other domain that holds the label, if any. */
    private Domain labelHolder(String label, Domain self) {
        for (int i = 0; i < domains.size(); i++) {
            Domain d = (Domain) domains.get(i);
            if (d != self && label.equals(d.label)) {
                return d;
            }
        }
        return null;
    }

    private static Column findByName(List columns, String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (((Column) columns.get(i)).name.equals(name)) {
                return (Column) columns.get(i);
            }
        }
        return null;
    }

    /** The column whose study name is the given one, ignoring case. */
    private static Column findColumn(Domain d, String studyName) {
        for (int i = 0; studyName != null && i < d.columns.size(); i++) {
            Column c = (Column) d.columns.get(i);
            if (c.studyName().equalsIgnoreCase(studyName)) {
                return c;
            }
        }
        return null;
    }

    private static Column column(Domain d, String name) throws Exception {
        Column c = findByName(d.columns, name);
        if (c == null) {
            throw new Exception("The domain " + d.label + " has no column " + name + ".");
        }
        return c;
    }

    private static String cell(String[] row, Column c) {
        return c.index >= 0 && c.index < row.length ? row[c.index] : "";
    }

    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private static String tableName(FileInfo file) {
        String name = file.getName();
        return (name.indexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name).toUpperCase();
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().length() == 0 ? null : s;
    }

    private static void put(Hashtable h, String key, Object value) {
        if (value != null) {
            h.put(key, value);
        }
    }

    /** With audit on, every call that changes the study is logged with its arguments. */
    private void audit(String method, Object[] args) {
        if (audit) {
            logger.info("AUDIT " + method + Arrays.deepToString(args));
        }
    }
}
