/*
 * Checks the client classes over a live session: objects are written through the shared API stub,
 * then read back through the DataResultSet and ControlApi that OalDataApiImpl builds on that
 * session. Each test opens its own session. Names carry a nanoTime suffix so that queries match
 * only the objects that test wrote into the shared server store.
 */
package com.ibm.cdb.api.server;

import static com.ibm.cdb.api.server.ApiTestServer.API;
import static com.ibm.cdb.api.server.ApiTestServer.model;
import static com.ibm.cdb.api.server.ApiTestServer.objs;
import static org.junit.jupiter.api.Assertions.*;

import com.collation.platform.model.topology.process.ManagementSoftwareSystem;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiSession;
import com.collation.proxy.api.client.ControlApi;
import com.collation.proxy.api.client.DataResultSet;
import com.ibm.cdb.api.ApiFactory;
import com.ibm.cdb.api.client.OalDataApiImpl;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The client classes, on a session that ApiFactory opens over RMI. */
class ApiClientTest {

    /**
     * Opens a new session on every call, using the test server's fixed port and credentials.
     */
    private static ApiSession session() throws Exception {
        return ApiFactory.getInstance().getSession("localhost", ApiTestServer.PORT, "admin", "secret");
    }

    @Test
    void resultSet() throws Exception {
        ApiSession s = session();
        String host = "rs" + System.nanoTime();
        for (String p : new String[] { "a", "b", "c" }) {
            ManagementSoftwareSystem mss = model(ManagementSoftwareSystem.class);
            mss.setProductName(p);
            mss.setHostname(host);
            API.update(s.getSessionId(), objs(mss), null);
        }
        // The hostname filter limits the result to the three rows written above. The checks expect
        // them in write order, so the third row carries "c".
        DataResultSet rs = new OalDataApiImpl(s).executeQuery("select productName, hostname from ManagementSoftwareSystem where hostname == '" + host + "'");
        assertTrue(rs.isBeforeFirst());
        assertTrue(rs.next() && rs.next() && rs.next());
        assertTrue(rs.isLast());
        assertEquals("c", rs.getString(2));
        assertFalse(rs.next());
        assertTrue(rs.isAfterLast());
        // Past the last row a read fails instead of returning null; previous then steps back onto
        // the third row.
        assertThrows(ApiException.class, () -> rs.getString(2));
        assertTrue(rs.previous());
        assertEquals("c", rs.getString("productName"));
        assertTrue(rs.first() && rs.isFirst());
        // From the first row, previous returns false and leaves the cursor before the first row;
        // absolute(2) then jumps to the second row.
        assertFalse(rs.previous());
        assertTrue(rs.isBeforeFirst());
        assertTrue(rs.absolute(2));
        assertEquals(host, rs.getString("hostname"));
        assertTrue(rs.hasAttribute(2));
        // Index 0 and a column that is not in the select list are both rejected.
        assertThrows(ApiException.class, () -> rs.getString(0));
        assertThrows(ApiException.class, () -> rs.getString("MSSName"));
        assertTrue(rs.relative(1));
        assertEquals("c", ((ManagementSoftwareSystem) rs.getModelObject(1)).getProductName());
        assertTrue(rs.getXML(2).startsWith("<objects class=\"com.collation.platform.model.topology.process.ManagementSoftwareSystem\">"));
        assertTrue(rs.last());
        rs.close();
        // Navigation after close is expected to fail.
        assertThrows(ApiException.class, rs::next);
    }

    @Test
    void resultSetAfterFailedFetch() throws Exception {
        ApiSession s = session();
        ManagementSoftwareSystem mss = model(ManagementSoftwareSystem.class);
        mss.setMSSName("fetch" + System.nanoTime());
        API.update(s.getSessionId(), objs(mss, model(ManagementSoftwareSystem.class)), null);
        DataResultSet rs = new OalDataApiImpl(s).executeQuery("select MSSName from ManagementSoftwareSystem");
        assertTrue(rs.next());
        // Logging the session out between fetches makes the next fetch fail. After that the set
        // reports after-last and refuses reads.
        API.logout(s.getSessionId());
        assertThrows(ApiException.class, rs::next);
        assertTrue(rs.isAfterLast());
        assertThrows(ApiException.class, () -> rs.getString(1));
    }

    @Test
    void controlApi() throws Exception {
        ApiSession s = session();
        ControlApi control = new OalDataApiImpl(s).getControlApi();
        control.registerLocale(Locale.FRENCH);
        // A newly made worker with null arguments still sees the locale, so the session locale is
        // held outside any one worker instance.
        assertEquals(Locale.FRENCH, new ApiServerWorker(null, null).getSessionLocale(s.getSessionId()));
        control.unregisterLocale();
        assertNull(new ApiServerWorker(null, null).getSessionLocale(s.getSessionId()));
        long id = control.startBulkload(120);
        // initId_ holds the id of the running bulkload and drops back to -1 when it ends.
        assertEquals(id, ApiServerWorker.initId_);
        control.endBulkload(id);
        assertEquals(-1, ApiServerWorker.initId_);
        control.rebuildTopology();
        // getStatus is expected to throw on this server.
        assertThrows(ApiException.class, control::getStatus);
    }
}
