/*
 * Calls the server API through the shared stub to check XML import and export, class meta data and
 * naming, attribute-priority data sources and rules, and the bulkload and rebuild entry points.
 * Each test logs in on its own. Hosts and class names are tagged with nanoTime so that matches
 * stay within the objects that test writes.
 */
package com.ibm.cdb.api.server;

import static com.ibm.cdb.api.server.ApiTestServer.API;
import static com.ibm.cdb.api.server.ApiTestServer.login;
import static com.ibm.cdb.api.server.ApiTestServer.model;
import static com.ibm.cdb.api.server.ApiTestServer.objs;
import static org.junit.jupiter.api.Assertions.*;

import com.collation.platform.model.Guid;
import com.collation.platform.model.attributeprio.AttributePrioDataSources;
import com.collation.platform.model.attributeprio.AttributePrioDefinitions;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.model.topology.process.ManagementSoftwareSystem;
import com.collation.platform.model.util.GuidResult;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ResultMetaData;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** XML, metadata and naming, attribute priority, bulkload and rebuild, called over RMI. */
class ApiDataTest {

    private static ManagementSoftwareSystem mss(String product, String host) {
        ManagementSoftwareSystem mss = model(ManagementSoftwareSystem.class);
        mss.setProductName(product);
        mss.setHostname(host);
        return mss;
    }

    @Test
    void xml() throws Exception {
        String sid = login();
        String host = "xml" + System.nanoTime();
        String mssXml = "<object class=\"com.collation.platform.model.topology.process.ManagementSoftwareSystem\">"
                + "<attr name=\"productName\">%s</attr><attr name=\"hostname\">" + host + "</attr></object>";
        String xml = "<objects><object class=\"com.collation.platform.model.topology.app.Application\">"
                + "<attr name=\"groups\"><object class=\"com.collation.platform.model.topology.app.FunctionalGroup\">"
                + "<attr name=\"sourceToken\">g &amp; 1</attr></object></attr></object>" + String.format(mssXml, "p") + "</objects>";
        // Only the two top-level objects get ids. The FunctionalGroup nested in the Application's
        // groups attribute is stored with it but not listed.
        Guid[] ids = API.insert(sid, xml, false, null);
        assertEquals(2, ids.length);
        // Read to depth 2, the Application's XML includes the nested group with its own guid and
        // keeps the ampersand escaped.
        String app = API.findXML(sid, ids[0], 2, 0, null, null);
        assertTrue(app.contains("<object class=\"com.collation.platform.model.topology.app.FunctionalGroup\" guid="), app);
        assertTrue(app.contains("<attr name=\"sourceToken\">g &amp; 1</attr>"), app);
        // Inserting the XML that was read back, which now carries the guid, resolves to the same
        // object instead of creating a new one.
        assertArrayEquals(new Guid[] { ids[0] }, API.insert(sid, app, false, null));
        // With the boolean flag set, inserting the same objects again is expected to fail.
        assertThrows(RemoteException.class, () -> API.insert(sid, xml, true, null));

        // A second MSS on the same host, so that the XML search below finds two objects; the last
        // argument passes the first MSS's guid.
        API.insert(sid, "<objects>" + String.format(mssXml, "q") + "</objects>", false, ids[1]);
        API.findInitXML(sid, "ManagementSoftwareSystem", null, 1, 1, 2, "hostname_ == '" + host + "'", "", null, null,
                "ManagementSoftwareSystem.hostname");
        String first = API.nextXML(sid);
        // The first chunk starts with a newline and two spaces of indent, and it carries
        // productName but not the host value.
        assertTrue(first.contains("\n  <object class=") && first.contains("productName") && !first.contains(host), first);
        assertNotNull(API.nextXML(sid));
        // Null marks the end of the two results, and a further call fails.
        assertNull(API.nextXML(sid));
        assertThrows(RemoteException.class, () -> API.nextXML(sid));
    }

    @Test
    void metadataAndNaming() throws Exception {
        String sid = login();
        ObjectClass[] all = API.getAllMeta(false);
        // The plain and flat meta data cover the same classes, so the counts match.
        assertEquals(all.length, API.getAllMeta(true).length);
        ObjectClass flat = API.getMetaData("ManagementSoftwareSystem", true);
        // The flat MSS entry carries two naming rules and the inherited guid attribute.
        assertEquals(2, flat.getNamingRules().length);
        assertTrue(Arrays.stream(flat.getObjectAttributes()).anyMatch(a -> safeName(a).equals("guid")));
        assertThrows(ApiException.class, () -> API.getMetaData("NoSuchClass", false));

        // Result meta data for a select lists the selected attributes in order, numbered from 1,
        // so attribute 2 is hostname.
        ResultMetaData rmd = API.getResultMetaData(sid, "select MSSName, hostname from ManagementSoftwareSystem");
        assertEquals(2, rmd.getAttrCount());
        assertEquals("hostname", rmd.getAttrName(2));
        assertTrue(API.getResultMetaData(sid, "ManagementSoftwareSystem", null).getAttrCount() > 5);
        assertThrows(ApiException.class, () -> API.getResultMetaData(sid, "select * from NoSuchClass"));

        List<String> names = Arrays.asList(API.getClassNames(sid));
        // Class names come back fully qualified only.
        assertTrue(names.contains("com.collation.platform.model.topology.app.Application") && !names.contains("Application"));
        assertTrue(API.getTopLevelClasses(sid).contains("com.collation.platform.model.topology.app.Application"));
        String classes = API.getAttrPrioClassMeta();
        // The attribute-priority class XML marks MSSName as a naming attribute, leaves out the
        // MSSObjectLink class and drops sourceToken from the MSS class.
        assertTrue(classes.startsWith("<Classes>") && classes.contains("<attribute name=\"MSSName\" type=\"java.lang.String\" nameAttr=\"true\">"), classes);
        // Cut from the MSS class element to its closing tag, so that the sourceToken check sees
        // only that class.
        String mss = classes.substring(classes.indexOf("<class name=\"ManagementSoftwareSystem\""));
        assertFalse(classes.contains("MSSObjectLink") || mss.substring(0, mss.indexOf("</class>")).contains("sourceToken"));

        ManagementSoftwareSystem m = mss("p", "eval" + System.nanoTime());
        // For an unsaved MSS the first guid entry is null, and the second is the guid that the
        // next update assigns.
        GuidResult guids = (GuidResult) API.evaluateGuids(sid, m).get(0);
        assertNull(guids.getGuidList().get(0));
        assertEquals(guids.getGuidList().get(1), API.update(sid, objs(m), null)[0]);
        Guid other = API.update(sid, objs(mss("p", "eval" + System.nanoTime())), null)[0];
        // After the evaluated object is merged with a second MSS, the aliases of the first guid
        // are exactly the second guid.
        API.mergeObjects(sid, (Guid) guids.getGuidList().get(1), other, 0);
        assertEquals(Arrays.asList(other), API.getGuidAliases(sid, (Guid) guids.getGuidList().get(1)));
    }

    /**
     * Any failure while reading the name yields "", so one odd attribute cannot break anyMatch.
     */
    private static String safeName(Object attr) {
        try {
            return ((com.collation.platform.model.topology.meta.ObjectAttribute) attr).getName();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    void attributePriority() throws Exception {
        String sid = login();
        String host = "prio" + System.nanoTime();
        AttributePrioDataSources ds = model(AttributePrioDataSources.class);
        ds.setProductName("Prod");
        ds.setHostName(host);
        // The data source is stored before any matching MSS exists. Once an MSS with the same
        // product and host is written, the data source reports that MSS's guid.
        Guid[] dsIds = API.setDataSources(sid, new ArrayList<Object>(Arrays.asList(ds)));
        Guid mssId = API.update(sid, objs(mss("Prod", host)), null)[0];
        AttributePrioDataSources stored = find(API.getDataSources(sid), dsIds[0]);
        assertEquals(mssId.toString(), stored.getMssGuidString());
        AttributePrioDataSources again = model(AttributePrioDataSources.class);
        again.setProductName("Prod");
        again.setHostName(host);
        // Setting a data source with the same product and host again returns the same guid and
        // keeps the stored id, so no duplicate is made.
        assertArrayEquals(dsIds, API.setDataSources(sid, new ArrayList<Object>(Arrays.asList(again))));
        assertEquals(stored.getId(), find(API.getDataSources(sid), dsIds[0]).getId());
        Guid otherMss = API.update(sid, objs(mss("Other", host)), null)[0];
        // Reassigning moves the data source to another MSS on the same host. Removing it drops it
        // from the list, which find then reports as null.
        assertTrue(API.assignMssToDataSource(sid, otherMss, stored));
        assertEquals(otherMss.toString(), find(API.getDataSources(sid), dsIds[0]).getMssGuidString());
        API.removeDataSources(sid, new ArrayList<Object>(Arrays.asList(stored)));
        assertNull(find(API.getDataSources(sid), dsIds[0]));

        String cls = "Cls" + System.nanoTime();
        // Each set leaves exactly the given attribute names for the class: a and b, then only
        // ALL-ALL, then only c. Removing c leaves none.
        API.setPriorityRules(sid, rules(cls, "a", "b"));
        assertEquals(Arrays.asList("a", "b"), ruleNames(sid, cls));
        API.setPriorityRules(sid, rules(cls, "ALL-ALL"));
        assertEquals(Arrays.asList("ALL-ALL"), ruleNames(sid, cls));
        API.setPriorityRules(sid, rules(cls, "c"));
        assertEquals(Arrays.asList("c"), ruleNames(sid, cls));
        API.removePriorityRules(sid, rules(cls, "c"));
        assertEquals(Arrays.asList(), ruleNames(sid, cls));
    }

    /**
     * Returns null when no data source has the guid; this is how removal is checked.
     */
    private static AttributePrioDataSources find(ArrayList list, Guid id) throws Exception {
        for (Object o : list)
            if (((AttributePrioDataSources) o).getGuid().equals(id))
                return (AttributePrioDataSources) o;
        return null;
    }

    private static ArrayList rules(String cls, String... attrs) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (String attr : attrs) {
            AttributePrioDefinitions rule = model(AttributePrioDefinitions.class);
            rule.setPrioClassName(cls);
            rule.setPrioAttributeName(attr);
            list.add(rule);
        }
        return list;
    }

    /**
     * Only the rules for this test's unique class are collected and then sorted, so the comparison
     * does not depend on the order the server returns.
     */
    private static List<String> ruleNames(String sid, String cls) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object o : API.getPriorityRules(sid))
            if (((AttributePrioDefinitions) o).getPrioClassName().equals(cls))
                names.add(((AttributePrioDefinitions) o).getPrioAttributeName());
        names.sort(null);
        return names;
    }

    @Test
    void bulkloadAndRebuild() throws Exception {
        String sid = login();
        long id = API.startBulkload(2);
        // Between the start and end of the bulkload, initId_ holds its id, and a write inside it
        // still returns one guid.
        assertEquals(id, ApiServerWorker.initId_);
        assertEquals(1, API.update(sid, objs(mss("bulk", "b" + System.nanoTime())), null).length);
        API.endBulkload(id);
        assertEquals(-1, ApiServerWorker.initId_);
        // updateMerge run outside a bulkload leaves initId_ at -1. The inner update supplies the
        // MSS guid passed as the merge's last argument.
        API.updateMerge(sid, objs(mss("merge", "m" + System.nanoTime())), API.update(sid, objs(mss("src", "s" + System.nanoTime())), null)[0]);
        assertEquals(-1, ApiServerWorker.initId_);
        // These three calls are only expected to return without error.
        API.rebuildTopology();
        API.stopImport(sid, true);
        API.generateExplicitRelationships();
    }
}
