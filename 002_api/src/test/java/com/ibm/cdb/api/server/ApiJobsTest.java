/*
 * Drives the core server jobs through the shared API stub: sessions, writes with nested and cyclic
 * references, add, queries with paged and cursor reads, deletes and MSS links, merges and
 * transactions. Most objects are MSS identified by MSSName. The names are made unique with
 * nanoTime so that tests sharing the server store do not collide.
 */
package com.ibm.cdb.api.server;

import static com.ibm.cdb.api.server.ApiTestServer.API;
import static com.ibm.cdb.api.server.ApiTestServer.login;
import static com.ibm.cdb.api.server.ApiTestServer.model;
import static com.ibm.cdb.api.server.ApiTestServer.objs;
import static org.junit.jupiter.api.Assertions.*;

import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.app.Application;
import com.collation.platform.model.topology.app.FunctionalGroup;
import com.collation.platform.model.topology.extattrib.UserData;
import com.collation.platform.model.topology.process.ManagementSoftwareSystem;
import com.collation.platform.model.topology.sys.BusinessSystem;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ObjectAlreadyExistsException;
import com.ibm.cdb.topomgr.ObjectNotExistsException;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The core jobs, each called by a client over RMI on the server as the start creates it. */
class ApiJobsTest {

    /**
     * Only MSSName is set; the writes below rely on it to identify the object.
     */
    private static ManagementSoftwareSystem mss(String name) {
        ManagementSoftwareSystem mss = model(ManagementSoftwareSystem.class);
        mss.setMSSName(name);
        return mss;
    }

    private static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /**
     * Runs a query string at depth 1 with no guid list.
     */
    private static ModelObject[] find(String sid, String query) throws Exception {
        return API.find(sid, null, query, 1, null, null, null, null);
    }

    @Test
    void sessions() throws Exception {
        String sid = login();
        assertEquals("admin", API.getUser(sid));
        // Session ids are numeric, and logging in with an existing id returns that same session.
        assertEquals(sid, API.login(Long.parseLong(sid), 0L));
        API.registerLocale(sid, Locale.GERMAN);
        assertEquals(Locale.GERMAN, new ApiServerWorker(null, null).getSessionLocale(sid));
        // Logout drops the session's locale. Afterwards, both reading the user and rejoining by id
        // fail.
        API.logout(sid);
        assertNull(new ApiServerWorker(null, null).getSessionLocale(sid));
        assertThrows(RemoteException.class, () -> API.getUser(sid));
        assertThrows(RemoteException.class, () -> API.login(Long.parseLong(sid), 0L));
    }

    @Test
    void writeObjects() throws Exception {
        String sid = login();
        String name = unique("Hostname=h1+ProductName=p1+n=");
        Guid g = API.update(sid, objs(mss(name)), null)[0];
        ManagementSoftwareSystem stored = (ManagementSoftwareSystem) API.find(sid, new Guid[] { g }, null, 1, null, null, null, null)[0];
        // Only the name was set, yet the stored object has hostname h1, taken from the Hostname=
        // part of MSSName.
        assertEquals("h1", stored.getHostname());
        // Writing the same name again resolves to the stored object's guid.
        assertEquals(g, API.update(sid, objs(mss(name)), null)[0]);

        FunctionalGroup group = model(FunctionalGroup.class);
        group.setMembers(objs(stored));
        Application app = model(Application.class);
        app.setGroups(new FunctionalGroup[] { group });
        BusinessSystem bs = model(BusinessSystem.class);
        bs.setComponents(objs(app));
        // The null entry is skipped, so one id comes back for the business system; its nested
        // application, group and member are written along with it.
        Guid[] ids = API.update(sid, objs(null, bs), null);
        assertEquals(1, ids.length);
        // Depth 4 reaches the business system, application, group and member, so the member's guid
        // can be compared.
        BusinessSystem read = (BusinessSystem) API.find(sid, ids, null, 4, null, null, null, null)[0];
        Application readApp = (Application) read.getComponents()[0];
        assertEquals(g, readApp.getGroups()[0].getMembers()[0].getGuid());
        // objects that refer to each other are stored once each
        FunctionalGroup loop = model(FunctionalGroup.class);
        Application member = model(Application.class);
        loop.setMembers(objs(member));
        member.setGroups(new FunctionalGroup[] { loop });
        Guid looped = API.update(sid, objs(member), null)[0];
        // Depth 3 follows the application, the group and back to the member, whose guid is the one
        // that was written.
        Application readLoop = (Application) API.find(sid, new Guid[] { looped }, null, 3, null, null, null, null)[0];
        assertEquals(looped, readLoop.getGroups()[0].getMembers()[0].getGuid());

        assertEquals(1, API.add(sid, objs(mss(unique("n="))), null).length);
        // A name that is already stored makes add fail with ObjectAlreadyExistsException.
        assertThrows(ObjectAlreadyExistsException.class, () -> API.add(sid, objs(mss(name)), null));
        String twin = unique("n=");
        // Two objects with the same new name in one add make the call fail, and the query shows
        // that neither was stored.
        assertThrows(ApiException.class, () -> API.add(sid, objs(mss(twin), mss(twin)), null));
        assertEquals(0, find(sid, "select * from ManagementSoftwareSystem where MSSName == '" + twin + "'").length);
    }

    @Test
    void find() throws Exception {
        String sid = login();
        String host = unique("host");
        // The host is taken from the Hostname= part of each name, so both objects share it.
        Guid a = API.update(sid, objs(mss("Hostname=" + host + ",n=a")), null)[0];
        Guid b = API.update(sid, objs(mss("Hostname=" + host + ",n=b")), null)[0];
        assertEquals(2, find(sid, "select * from ManagementSoftwareSystem where hostname == '" + host + "'").length);
        // The filter form names attributes with a trailing underscore and accepts either double or
        // single quotes.
        assertEquals(a, API.find(sid, null, "ManagementSoftwareSystem", 1, "hostname_ == \"" + host + "\" && MSSName_ == 'Hostname=" + host + ",n=a'", "", null, null)[0].getGuid());
        assertEquals(b, API.find(sid, new Guid[] { b }, null, 1, null, null, null, null)[0].getGuid());

        API.findInitData(sid, "ManagementSoftwareSystem", null, "hostname_ == '" + host + "'", "", null, null);
        // With the second argument at 0, 1 and 2 the results are a, b and none, in write order; a
        // call after the empty one fails.
        assertEquals(a, API.nextDataResult(sid, 0, 1, 1)[0].getGuid());
        assertEquals(b, API.nextDataResult(sid, 1, 1, 1)[0].getGuid());
        assertEquals(0, API.nextDataResult(sid, 2, 1, 1).length);
        assertThrows(RemoteException.class, () -> API.nextDataResult(sid, 2, 1, 1));

        String cursor = API.findInitCursor(sid, "select * from ManagementSoftwareSystem where hostname == '" + host + "'", null, null);
        // The cursor counts both objects, and a read with second argument 1 starts at b. After the
        // cursor is closed, it is unknown to the server.
        assertEquals(2, API.cursorSize(sid, cursor));
        assertEquals(b, API.nextDataCursor(sid, cursor, 1, 5, 1)[0].getGuid());
        API.closeCursor(sid, cursor);
        assertThrows(ApiException.class, () -> API.cursorSize(sid, cursor));
    }

    @Test
    void deleteAndMerge() throws Exception {
        String sid = login();
        Guid mss1 = API.update(sid, objs(mss(unique("n="))), null)[0];
        Guid mss2 = API.update(sid, objs(mss(unique("n="))), null)[0];
        // The application is written under mss1 and then again under mss2, which gives it two MSS
        // links.
        Guid app = API.update(sid, objs(model(Application.class)), mss1)[0];
        API.update(sid, objs(API.find(sid, new Guid[] { app }, null, 1, null, null, null, null)[0]), mss2);
        UserData note = model(UserData.class);
        note.setObjGuid(app);
        Guid noteId = API.update(sid, objs(note), null)[0];

        // Deleting with mss1 counts 1, yet the object can still be found.
        assertEquals(1, API.deleteById(sid, app, mss1));
        assertEquals(1, API.find(sid, new Guid[] { app }, null, 1, null, null, null, null).length);
        API.deleteMssObjLink(sid, app, mss2);
        // With the mss2 link also gone no link remains, so deleting with mss2 counts 0.
        assertEquals(0, find(sid, "select * from MSSObjectLink where obj == '" + app + "'").length);
        assertEquals(0, API.deleteById(sid, app, mss2));
        // Deleting with no MSS removes the object itself, and the UserData attached to it by
        // objGuid goes with it. A second delete counts 0.
        assertEquals(1, API.deleteById(sid, app, null));
        assertThrows(ObjectNotExistsException.class, () -> API.find(sid, new Guid[] { app }, null, 1, null, null, null, null));
        assertThrows(ObjectNotExistsException.class, () -> API.find(sid, new Guid[] { noteId }, null, 1, null, null, null, null));
        assertEquals(0, API.deleteById(sid, app, null));

        Guid durable = API.update(sid, objs(mss(unique("n="))), null)[0];
        ManagementSoftwareSystem t = mss(unique("n="));
        t.setManufacturerName("maker");
        Guid trans = API.update(sid, objs(t), null)[0];
        // Merging returns 0. The transient guid then finds the durable object, which has taken the
        // transient's manufacturer name.
        assertEquals(0, API.mergeObjects(sid, durable, trans, 0));
        ManagementSoftwareSystem merged = (ManagementSoftwareSystem) API.find(sid, new Guid[] { trans }, null, 1, null, null, null, null)[0];
        assertEquals(durable, merged.getGuid());
        assertEquals("maker", merged.getManufacturerName());

        ManagementSoftwareSystem a = mss(unique("n="));
        a.setSourceToken("a");
        // The source token "a" maps to the MSS's stored guid. All three objects end up with
        // distinct guids, and the MSS gets a link to mss1.
        Map ids = API.updateMerge(sid, objs(a, model(Application.class), model(Application.class)), mss1);
        assertEquals(API.find(sid, null, "ManagementSoftwareSystem", 1, "MSSName_ == '" + a.getMSSName() + "'", "", null, null)[0].getGuid(), ids.get("a"));
        assertEquals(3, ids.values().stream().distinct().count());
        assertEquals(1, find(sid, "select * from MSSObjectLink where obj == '" + ids.get("a") + "' and mss == '" + mss1 + "'").length);
    }

    @Test
    void transactions() throws Exception {
        String sid = login();
        String query = "select * from ManagementSoftwareSystem where MSSName == '";
        String n1 = unique("n="), n2 = unique("n="), n3 = unique("n=");
        API.beginTransaction(sid, 60);
        API.update(sid, objs(mss(n1)), null);
        // Rollback discards the write, while commit below keeps it.
        API.rollback(sid);
        assertEquals(0, find(sid, query + n1 + "'").length);
        API.beginTransaction(sid, 60);
        API.update(sid, objs(mss(n2)), null);
        API.commitTransaction(sid);
        assertEquals(1, find(sid, query + n2 + "'").length);
        API.beginTransaction(sid, 1);
        API.update(sid, objs(mss(n3)), null);
        // The transaction has a 1-second limit and is left for 1.5 seconds, so its write is gone
        // and the commit fails.
        Thread.sleep(1500);
        assertEquals(0, find(sid, query + n3 + "'").length);
        assertThrows(ApiException.class, () -> API.commitTransaction(sid));
    }

    @Test
    void rollbackOfMerge() throws Exception {
        // Two sessions, so that one session's rollback can be checked against the other session's
        // merge.
        String sid = login(), other = login();
        Guid durable = API.update(sid, objs(mss(unique("n="))), null)[0];
        Guid trans = API.update(sid, objs(mss(unique("n="))), null)[0];
        API.beginTransaction(sid, 60);
        API.mergeObjects(sid, durable, trans, 0);
        Guid durable2 = API.update(other, objs(mss(unique("n="))), null)[0];
        Guid trans2 = API.update(other, objs(mss(unique("n="))), null)[0];
        API.mergeObjects(other, durable2, trans2, 0);
        // Rolling back the first session undoes only its own merge. The second session merged
        // outside a transaction, so its alias stays.
        API.rollback(sid);
        assertEquals(0, API.getGuidAliases(sid, durable).size());
        assertEquals(Arrays.asList(trans2), API.getGuidAliases(other, durable2));
    }
}
