/*
 * Checks the refusals the API server gives over RMI and the merge rules of its topology store.
 * Logins and queries go through the stub from ApiTestServer, whose properties define the admin
 * user and the internal password. The store test calls TopologyManager in-process: it persists,
 * merges, filters and removes one ManagementSoftwareSystem with its link.
 */
package com.ibm.cdb.api.server;

import static com.ibm.cdb.api.server.ApiTestServer.API;
import static com.ibm.cdb.api.server.ApiTestServer.login;
import static com.ibm.cdb.api.server.ApiTestServer.model;
import static com.ibm.cdb.api.server.ApiTestServer.objs;
import static org.junit.jupiter.api.Assertions.*;

import com.collation.platform.model.Guid;
import com.collation.platform.model.topology.app.Application;
import com.collation.platform.model.topology.process.MSSObjectLink;
import com.collation.platform.model.topology.process.ManagementSoftwareSystem;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiPrincipal;
import com.ibm.cdb.topomgr.InvalidParameterException;
import com.ibm.cdb.topomgr.ObjectNotExistsException;
import com.ibm.cdb.topomgr.TopologyManager;
import com.ibm.cdb.topomgr.TopologyManagerFactory;
import com.ibm.cdb.topomgr.context.TopologyRequestContext;

import java.rmi.RemoteException;

import org.junit.jupiter.api.Test;

/** The rules and error paths the jobs rest on: logins, queries, the store's filter and naming. */
class ApiRulesTest {

    @Test
    void refusedLoginsAndSessions() throws Exception {
        // The admin user exists with password secret, so a wrong password reports the
        // INVALID_PASSWORD text, while the unknown user next gives INVALID_USER_NAME.
        assertTrue(assertThrows(RemoteException.class, () -> API.login("admin", "wrong", "test", 0L)).getMessage()
                .contains(ApiLoginInterface.INVALID_PASSWORD));
        assertTrue(assertThrows(RemoteException.class, () -> API.login("nobody", "secret", "test", 0L)).getMessage()
                .contains(ApiLoginInterface.INVALID_USER_NAME));
        // The internal user is refused with no password and accepted with the
        // com.collation.internal.password value ApiTestServer wrote.
        assertThrows(RemoteException.class, () -> API.login("_topomgr", null, "test", 0L));
        assertNotNull(API.login("_topomgr", "internal-secret", "test", 0L));
        assertThrows(RemoteException.class, () -> API.login(new ApiPrincipal("admin"), "test", 0L));
        // A session id that no login returned is refused, and so is a login by that number.
        assertThrows(RemoteException.class, () -> API.find("12345", null, "Application", 1, null, null, null, null));
        assertThrows(RemoteException.class, () -> API.login(12345L, 0L));
    }

    @Test
    void badQueriesAndArguments() throws Exception {
        String sid = login();
        // An unknown class, the > comparison and a malformed where-filter each come back as
        // RemoteException.
        assertThrows(RemoteException.class, () -> API.find(sid, null, "select * from NoSuchClass", 1, null, null, null, null));
        assertThrows(RemoteException.class, () -> API.find(sid, null, "select * from Application where name > 'x'", 1, null, null, null, null));
        assertThrows(RemoteException.class, () -> API.find(sid, null, "Application", 1, "name_ > 3", "", null, null));
        assertThrows(ApiException.class, () -> API.find(sid, null, null, 1, null, null, null, null));
        // A guid absent from the store raises ObjectNotExistsException rather than giving an empty
        // result.
        assertThrows(ObjectNotExistsException.class,
                () -> API.find(sid, new Guid[] { new Guid("0123456789ABCDEF0123456789ABCDEF") }, null, 1, null, null, null, null));
        assertThrows(RemoteException.class, () -> API.updateMerge(sid, objs(model(Application.class)), null));
        // A timeout of 0 is refused and 60 accepted; a second begin while one is open is refused,
        // and a second rollback is refused, so these steps depend on this order.
        assertThrows(ApiException.class, () -> API.beginTransaction(sid, 0));
        API.beginTransaction(sid, 60);
        assertThrows(ApiException.class, () -> API.beginTransaction(sid, 60));
        API.rollback(sid);
        assertThrows(ApiException.class, () -> API.rollback(sid));
    }

    @Test
    void storeFilterNamingAndRemoval() throws Exception {
        TopologyManager tm = new TopologyManagerFactory().getTopologyManager(0L);
        ManagementSoftwareSystem byProduct = model(ManagementSoftwareSystem.class);
        byProduct.setProductName("p");
        byProduct.setHostname("h");
        // The context's Guid AB becomes the mss_ of the one MSSObjectLink the filter below finds
        // for this object.
        Guid id = tm.persistObject(byProduct, new TopologyRequestContext(0, null, 0, false, new Guid("AB")));
        ManagementSoftwareSystem both = model(ManagementSoftwareSystem.class);
        both.setMSSName("m");
        both.setProductName("p");
        both.setHostname("h");
        // With the same product name and host name, persistObject returns the first object's guid
        // and adds the MSS name, so the name alone finds it and the host stays h.
        assertEquals(id, tm.persistObject(both));
        ManagementSoftwareSystem byName = model(ManagementSoftwareSystem.class);
        byName.setMSSName("m");
        assertEquals(id, tm.getObject(byName).getGuid());
        assertEquals("h", ((ManagementSoftwareSystem) tm.getObjectByGuid(id)).getHostname());

        // Double or single quotes both work; another mss_ value or an unknown attribute gives no
        // rows, while a single = with an unquoted value throws.
        assertEquals(1, tm.find(MSSObjectLink.class, "obj_ == \"" + id + "\" && mss_ == 'AB'", null, false).size());
        assertEquals(0, tm.find(MSSObjectLink.class, "obj_ == '" + id + "' && mss_ == 'CD'", null, false).size());
        assertEquals(0, tm.find(ManagementSoftwareSystem.class, "color_ == 'red'", null, false).size());
        assertThrows(InvalidParameterException.class, () -> tm.find(ManagementSoftwareSystem.class, "MSSName_ = m", null, false));

        // Removal with true reports two entries and takes the link with it, so no link remains and
        // the name lookup returns null.
        assertEquals(2, tm.removeObjectByGuid2(id, true).size());
        assertEquals(0, tm.getAllObjects(MSSObjectLink.class, false).size());
        assertNull(tm.getObject(byName));
    }
}
