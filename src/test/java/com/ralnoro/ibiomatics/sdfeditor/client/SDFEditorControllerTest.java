/*
 * Tests SDFEditorController directly, without a window. Each test first builds a two-domain study
 * from dm.csv and vs.csv through study(), which stores the domains' DOMAIN_ID handles in dm and vs
 * for later calls, so study() must run before anything that uses those fields. JUnit makes a new
 * instance for each test method, so every test gets its own Fixture and controller. One test makes
 * edits, takes a text snapshot with describe(), saves, loads the file back and compares snapshots.
 * The other tests check uniqueness flags and messages, and the edits the controller refuses.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.ibiomatics.common.CodedMessage;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** The study jobs as the controller sends them to the study server. */
class SDFEditorControllerTest {
    private final Fixture fixture;
    private final SDFEditorController controller;
    /**
     * Set by study(): the handles that every domain and column call below passes in place of a
     * name.
     */
    private String dm;
    private String vs;

    SDFEditorControllerTest() throws Exception {
        fixture = new Fixture();
        controller = new SDFEditorController(new Hashtable(), null);
    }

    /** A new study with dm.csv and vs.csv as domains, patient key USUBJID and visit VISIT. */
    private void study() throws Exception {
        controller.getStudyMetadata(null);
        // The tests take domainList entry 0 as dm.csv and entry 1 as vs.csv, the order the files
        // are given here.
        controller.addDomains(Fixture.files(fixture.table("dm.csv"), fixture.table("vs.csv")));
        dm = (String) ((Hashtable) controller.domainList.get(0)).get("DOMAIN_ID");
        vs = (String) ((Hashtable) controller.domainList.get(1)).get("DOMAIN_ID");
        controller.setPatientIDs(new String[]{"USUBJID"});
        // The second argument comes back after a reload as VISIT_BASELINE=1 in the study metadata,
        // beside VISIT_ID=VISIT.
        controller.setVisitID("VISIT", "1");
    }

    @Test
    void studySavesAndLoadsBackEqual() throws Exception {
        study();
        controller.setStudyInfo("Study 1", "Subject");
        assertTrue(controller.setDomainLabel(vs, "Vital signs"));
        // dm's columns are read before the column edits below, as in refusalsAndAMissingTable.
        controller.getDomainColumns(dm);
        assertNotNull(controller.setColumnAlias(dm, "AGE", "AGEYRS"));
        assertEquals("R", controller.setColumnUse(dm, "SEX", "R").get("USE"));
        assertTrue(controller.setColumnLabel(dm, "ARM", "Planned arm"));
        // The order names all four dm columns; getAllDomainColumns otherwise lists them as
        // USUBJID, AGE, SEX, ARM, so this moves SEX ahead of AGE.
        assertTrue(controller.setColumnOrder(dm, new String[]{"USUBJID", "SEX", "AGE", "ARM"}));
        Hashtable info = new Hashtable();
        info.put("MISSINGVALUE", ".");
        // STATS is an array, which plain() turns into "[MEAN]" so that snapshots compare by
        // content.
        info.put("STATS", new String[]{"MEAN"});
        controller.setColumnMetadata(dm, "AGE", info);
        assertTrue(controller.initCustomizeDomain(vs));
        controller.setUniqueOption(vs, "F");
        controller.setRMTime(vs, "HOUR", "H", "0");
        // Ending with false keeps the customization: the snapshot below still holds RM_TIME=HOUR
        // for vs.
        controller.termCustomizeDomain(vs, false);
        assertTrue(controller.initCustomizeDomain(dm));
        controller.setDomainLabel(dm, "Changed");
        controller.setRMTime(dm, "AGEYRS", "D", null);
        // Ending with true drops what changed since initCustomizeDomain, so neither the "Changed"
        // label nor the AGEYRS time stays; the next assertion checks this.
        controller.termCustomizeDomain(dm, true);

        String before = describe();
        // dm keeps the label DM, which it got when it was added, not from any call above.
        assertTrue(before.contains("DOMAIN_LABEL=DM") && before.contains("RM_TIME=HOUR") && !before.contains("Changed"), before);
        assertTrue(before.contains("NAME=SEX, TYPE=C, USE=R") && before.contains("ALIAS=AGEYRS"), before);
        File saved = new File(controller.save());
        Hashtable metadata = controller.getStudyMetadata(Fixture.files(saved));
        // MULTI_PHASE=N is never set here, yet comes back with the saved study; keys print in
        // order because plain() copies the map into a TreeMap.
        assertEquals("{MULTI_PHASE=N, PATIENT_IDS=[USUBJID], PATIENT_LABEL=Subject, STUDY_LABEL=Study 1, VISIT_BASELINE=1, "
                + "VISIT_ID=VISIT}", plain(metadata).toString());
        // The reload must rebuild every domain and column exactly, including the alias, use, order
        // and label changes made above.
        assertEquals(before, describe());
    }

    @Test
    void uniquenessValuesAndMessagesFollowTheData() throws Exception {
        study();
        Hashtable vsDomain = controller.getDomain(vs);
        assertEquals("Y", controller.getDomain(dm).get("UNIQUE_CURRENT"), "dm has no visit: USUBJID is its key");
        assertEquals("N", vsDomain.get("UNIQUE_CURRENT"), "USUBJID and VISIT repeat in vs");
        // The first message has type 3 while the USUBJID and VISIT key repeats in vs.
        assertEquals(3, ((CodedMessage[]) vsDomain.get("MESSAGES"))[0].getMessageType());
        controller.setUniqueOption(vs, "F");
        // The MESSAGES key is removed, not set to an empty array, so get returns null.
        assertNull(controller.getDomain(vs).get("MESSAGES"), "a chosen option answers for the duplicates");

        Hashtable keys = new Hashtable();
        keys.put("MDC_COLUMN", "TEST");
        keys.put("MDC_TYPE", "E");
        // A single space is the blank entry, the same one that heads the lists from
        // getAllDomainColumns and getRMColumns below.
        keys.put("MGC_COLUMN", " ");
        assertEquals("N", controller.setDomainKeys(vs, keys).get("UNIQUE_CURRENT"), "S02, visit 2, SBP twice");
        // setRMTime returns the domain; adding HOUR as the time within a visit makes the key
        // unique.
        assertEquals("Y", controller.setRMTime(vs, "HOUR", "H", "0").get("UNIQUE_CURRENT"));
        // The same keys table is reused: MDC_TYPE stays E, the visit is dropped and TEST is
        // blanked out again.
        keys.put("USE_VISIT", "N");
        keys.put("MDC_COLUMN", " ");
        assertEquals("N", controller.setDomainKeys(vs, keys).get("UNIQUE_CURRENT"), "HOUR alone repeats");

        assertArrayEquals(new String[]{"1", "2"}, controller.getColumnValues("VISIT", "A"));
        assertArrayEquals(new String[]{"A", "B"}, controller.getDomainColumnValues(dm, "ARM"));
        // A union in domain order with one blank first: USUBJID, shared by dm and vs, appears
        // once.
        assertArrayEquals(new String[]{" ", "USUBJID", "AGE", "SEX", "ARM", "VISIT", "TEST", "VALUE", "HOUR"},
                controller.getAllDomainColumns());
        // USUBJID and TEST are left out of vs's list, which keeps only blank, VISIT, VALUE and
        // HOUR.
        assertArrayEquals(new String[]{" ", "VISIT", "VALUE", "HOUR"}, controller.getRMColumns(vs));
        Hashtable[] columns = controller.getDomainColumns(dm);
        // Entry 1 is AGE (order USUBJID, AGE, SEX, ARM). Its type N offers uses C, D and R, while
        // SEX, of type C, offers only D and R.
        assertEquals("N", columns[1].get("TYPE"));
        assertArrayEquals(new String[]{"C", "D", "R"}, (String[]) columns[1].get("USELIST"));
        assertArrayEquals(new String[]{"D", "R"}, (String[]) columns[2].get("USELIST"));

        // SUBJID is not a column of either table, so dm's key is unknown: "?" with a type 2
        // message.
        controller.setPatientIDs(new String[]{"SUBJID"});
        Hashtable dmDomain = controller.getDomain(dm);
        assertEquals("?", dmDomain.get("UNIQUE_CURRENT"));
        assertEquals(2, ((CodedMessage[]) dmDomain.get("MESSAGES"))[0].getMessageType());
    }

    @Test
    void refusalsAndAMissingTable() throws Exception {
        study();
        controller.getDomainColumns(dm);
        assertFalse(controller.setDomainLabel(vs, "DM"), "another domain holds the label");
        assertNull(controller.setColumnAlias(dm, "AGE", "1AGE"), "not a SAS name");
        // Lower-case "sex" is refused as well, so the check against other column names ignores
        // case.
        assertNull(controller.setColumnAlias(dm, "AGE", "sex"), "another column's name");
        assertFalse(controller.setColumnLabel(dm, "AGE", "SEX"), "another column's label");
        assertNotNull(controller.setColumnAlias(dm, "AGE", "AGEYRS"));
        controller.setColumnAlias(dm, "AGE", "");
        assertNull(controller.getDomainColumns(dm)[1].get("ALIAS"), "an empty alias clears it");
        // The order must name every domain once; leaving out dm makes the call return false.
        assertFalse(controller.setDomainOrder(new String[]{vs}), "not a permutation");
        assertTrue(controller.setDomainOrder(new String[]{vs, dm}));

        File missing = new File(fixture.folder, "gone.csv");
        // A missing file does not throw: the domain comes back with a type 4 message naming the
        // file, and its uniqueness unknown.
        Hashtable moved = controller.setDomainLocation(dm, Fixture.files(missing));
        CodedMessage[] messages = (CodedMessage[]) moved.get("MESSAGES");
        assertEquals(4, messages[0].getMessageType());
        assertTrue(messages[0].getText().contains("gone.csv"), messages[0].getText());
        assertEquals("?", moved.get("UNIQUE_CURRENT"));
    }

    /** The domains and their columns as the client reads them, without the server's handles. */
    private String describe() throws Exception {
        StringBuilder text = new StringBuilder();
        // Domains are walked in their current order, so reordering them changes the snapshot even
        // when their contents match.
        Hashtable[] domains = controller.getDomains();
        for (int i = 0; i < domains.length; i++) {
            text.append(plain(domains[i])).append('\n');
            Hashtable[] columns = controller.getDomainColumns((String) domains[i].get("DOMAIN_ID"));
            for (int j = 0; j < columns.length; j++) {
                text.append(plain(columns[j])).append('\n');
            }
        }
        return text.toString();
    }

    private static Object plain(Object value) {
        if (value instanceof Map) {
            // A TreeMap gives a fixed key order for toString, whatever order the Hashtable had;
            // DOMAIN_ID is dropped so that snapshots compare without it.
            Map sorted = new TreeMap((Map) value);
            sorted.remove("DOMAIN_ID");
            for (Object key : sorted.keySet()) {
                // Replacing the value of an existing key does not change the TreeMap's structure,
                // so this loop over keySet does not throw ConcurrentModificationException.
                sorted.put(key, plain(sorted.get(key)));
            }
            return sorted;
        }
        // Arrays print by identity with their own toString, so equal contents would compare
        // unequal; deepToString prints their elements instead.
        return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value;
    }
}
