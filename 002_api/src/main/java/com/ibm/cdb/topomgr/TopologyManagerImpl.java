/*
 * Keeps model objects in a store shared by every manager of one factory, and each access to that
 * store runs under a lock on the store object. Writes go through put, which also maintains the
 * naming index and, while a transaction is open on this manager, records each object's prior value
 * for abortTransaction. persist stores an object graph depth-first and replaces each reference
 * with a stub that holds only a guid. live wraps a stored object so that those stubs read whatever
 * is stored when they are read. resolve follows guids retired by mergeObjects to their durable
 * object through the alias table.
 */
package com.ibm.cdb.topomgr;

import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.ModelProxy;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.model.topology.process.MSSObjectLink;
import com.collation.platform.model.topology.process.ManagementSoftwareSystem;
import com.collation.platform.model.util.GuidResult;
import com.collation.platform.model.util.NamingUtility;
import com.collation.platform.model.util.NamingUtilityFactory;
import com.ibm.cdb.topomgr.context.TopologyRequestContext;
import com.ibm.cdb.topomgr.util.MetaDataHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The topology manager over an in-memory store that its factory holds. Objects are kept by guid,
 * their references by the guid of the object referred to; a new object takes the guid of its
 * first naming rule (see NamingUtility), or a random one. A transaction keeps the objects as they
 * were before its first change to each, and an abort puts them back.
 */
public class TopologyManagerImpl implements TopologyManager {

    /** The objects of one store, shared by every session's topology manager. */
    static class Store {
        /**
         * Insertion-ordered, so find and getAllObjects return objects in the order they were first
         * stored; a put on an id already present keeps its place.
         */
        final LinkedHashMap<Guid, ModelObject> objects = new LinkedHashMap<Guid, ModelObject>();
        /** Object guid by naming guid. */
        final HashMap<Guid, Guid> names = new HashMap<Guid, Guid>();
        /** Durable guid by the guid of an object merged into it. */
        final HashMap<Guid, Guid> aliases = new HashMap<Guid, Guid>();
        /**
         * Built on first use by namingGuids and then shared by every manager of the store.
         */
        NamingUtility naming;
    }

    /**
     * A filter term is an attribute name ending in an underscore, then ==, then a double- or
     * single-quoted value; e.g. name_ == "web01" gives group 1 name and group 2 web01, and port_
     * == '80' gives port and group 3 80.
     */
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)_\\s*==\\s*(?:\"([^\"]*)\"|'([^']*)')\\s*");

    /**
     * Shared with the other managers of the same factory; it is also the lock that every store
     * access takes.
     */
    private final Store store_;
    /** The objects as they were before the open transaction changed them (null: not stored). */
    private LinkedHashMap<Guid, ModelObject> undo_;
    /** The aliases as they were before the open transaction changed them (null: not set). */
    private LinkedHashMap<Guid, Guid> aliasUndo_;

    /**
     * Managers are created by TopologyManagerFactory, which passes in its one store.
     */
    TopologyManagerImpl(Store store) {
        store_ = store;
    }

    public ModelObject getObjectByGuid(Guid guid) throws ObjectNotExistsException {
        return getObjectByGuid(guid, null);
    }

    public ModelObject getObjectByGuid(Guid guid, String[] permissions) throws ObjectNotExistsException {
        synchronized (store_) {
            // Resolving first lets a guid retired by a merge still find the durable object; the
            // exception names the guid as it was asked for.
            Guid id = resolve(guid);
            if (!store_.objects.containsKey(id))
                throw new ObjectNotExistsException(String.valueOf(guid));
            return live(id);
        }
    }

    public ModelObject getObject(ModelObject mo) throws InvalidParameterException {
        synchronized (store_) {
            // model rejects a non-proxy argument with InvalidParameterException; a null or unknown
            // guid falls through to the naming lookup.
            Guid id = resolve((Guid) model(mo).getAttributes().get("guid"));
            if (id != null && store_.objects.containsKey(id))
                return live(id);
            // The naming guids are tried in order, null ones are skipped, and the first one
            // present in the index wins.
            for (Guid g : namingGuids(mo))
                if (g != null && store_.names.containsKey(g))
                    return live(store_.names.get(g));
            return null;
        }
    }

    public Collection find(Class cls, String jdoQuery, String jdoVarDecl, boolean excludeSubclasses)
            throws InvalidParameterException {
        return find(cls, jdoQuery, jdoVarDecl, excludeSubclasses, null);
    }

    public Collection find(Class cls, String jdoQuery, String jdoVarDecl, boolean excludeSubclasses, String[] permissions)
            throws InvalidParameterException {
        List<String[]> terms = new ArrayList<String[]>();
        // A null or blank filter leaves terms empty, so every object of the class matches;
        // otherwise each part between && must match TERM whole, or the call fails.
        if (jdoQuery != null && jdoQuery.trim().length() > 0)
            for (String term : jdoQuery.split("&&")) {
                Matcher m = TERM.matcher(term);
                if (!m.matches())
                    throw new InvalidParameterException("The filter " + jdoQuery
                            + " is not of the form attr_ == \"value\" && attr2_ == 'value'");
                // Keeps the name without its underscore and whichever quoted group matched; e.g.
                // port_ == '80' becomes {port, 80}.
                terms.add(new String[] { m.group(1), m.group(2) != null ? m.group(2) : m.group(3) });
            }
        List<ModelObject> res = new ArrayList<ModelObject>();
        synchronized (store_) {
            for (Map.Entry<Guid, ModelObject> e : store_.objects.entrySet()) {
                Class iface = ModelProxy.handler(e.getValue()).getInterface();
                // With excludeSubclasses the object's interface must be cls itself; without it,
                // subinterfaces of cls match too.
                if (excludeSubclasses ? iface != cls : !cls.isAssignableFrom(iface))
                    continue;
                Map<String, Object> attrs = ModelProxy.handler(e.getValue()).getAttributes();
                boolean match = true;
                for (String[] t : terms)
                    match = match && attrs.containsKey(t[0]) && text(attrs.get(t[0])).equals(t[1]);
                if (match)
                    res.add(live(e.getKey()));
            }
        }
        return res;
    }

    public Collection getAllObjects(Class cls, boolean excludeSubclasses) {
        return getAllObjects(cls, excludeSubclasses, false, false, null);
    }

    public Collection getAllObjects(Class cls, boolean excludeSubclasses, boolean unused1, boolean unused2, String[] permissions) {
        try {
            // With no filter, find has no term to reject, so the catch only satisfies the declared
            // exception.
            return find(cls, null, null, excludeSubclasses, permissions);
        } catch (InvalidParameterException e) {
            throw new IllegalStateException(e);
        }
    }

    public ArrayList getTopLevelClasses() throws Exception {
        return MetaDataHelper.getTopLevelClasses();
    }

    /** Off, the writes that follow are kept as one transaction; on, it is committed. */
    public void setAutoCommit(boolean autoCommit) {
        synchronized (store_) {
            // Turning auto-commit off opens a transaction only when none is open; turning it on
            // drops the undo log, which commits, because writes already sit in the store.
            if (!autoCommit && undo_ == null)
                beginTransaction();
            else if (autoCommit)
                undo_ = null;
        }
    }

    public void beginTransaction() {
        synchronized (store_) {
            // Replaces any undo log that is already open, so a later abort reverts only the
            // changes made from here on.
            undo_ = new LinkedHashMap<Guid, ModelObject>();
            aliasUndo_ = new LinkedHashMap<Guid, Guid>();
        }
    }

    public void commitTransaction() {
        synchronized (store_) {
            // Writes went into the shared store when they were made, so committing only forgets
            // the prior values; other managers of the store already read those changes.
            undo_ = null;
        }
    }

    public void abortTransaction() {
        synchronized (store_) {
            LinkedHashMap<Guid, ModelObject> undo = undo_;
            // Cleared before restoring, so the puts below are not recorded in it.
            undo_ = null;
            if (undo == null)
                return;
            List<Guid> ids = new ArrayList<Guid>(undo.keySet());
            // Prior values go back in reverse of the order in which they were first changed; each
            // put rebuilds the naming index for its id, so where two objects claim one naming
            // guid, the one changed earliest ends up holding it. A null prior value removes an
            // object that the transaction created.
            Collections.reverse(ids);
            for (Guid id : ids)
                put(id, undo.get(id));
            // A null prior alias means the transaction added it, so it is removed; every other
            // alias gets its old durable guid back.
            for (Map.Entry<Guid, Guid> a : aliasUndo_.entrySet())
                if (a.getValue() == null)
                    store_.aliases.remove(a.getKey());
                else
                    store_.aliases.put(a.getKey(), a.getValue());
        }
    }

    public Guid persistObject(ModelObject mo) throws InvalidParameterException {
        return persistObject(mo, null);
    }

    public Guid persistObject(ModelObject mo, TopologyRequestContext ctx) throws InvalidParameterException {
        synchronized (store_) {
            // A fresh identity map for each call tracks the objects of this graph: no entry means
            // not yet seen, a null value means being stored, and a guid means stored.
            return persist(mo, ctx == null ? null : ctx.getMss(), null, new IdentityHashMap<Object, Guid>());
        }
    }

    public Map persistObject2(ModelObject mo, TopologyRequestContext ctx) throws InvalidParameterException {
        // persist fills this with each stored object's guid under its sourceToken, and the guids
        // of the rest in a Set under ""; e.g. an object with token a that refers to a tokenless
        // one gives {""=[its guid], a=guid}.
        Map<String, Object> tokens = new LinkedHashMap<String, Object>();
        synchronized (store_) {
            persist(mo, ctx == null ? null : ctx.getMss(), tokens, new IdentityHashMap<Object, Guid>());
        }
        return tokens;
    }

    public Guid[] persistObjects(ModelObject[] mos) throws InvalidParameterException {
        Guid[] ids = new Guid[mos.length];
        // Each element is stored by its own persistObject call, which takes the lock on its own,
        // so the array is not stored as one step and the elements share no identity map.
        for (int i = 0; i < mos.length; i++)
            ids[i] = persistObject(mos[i]);
        return ids;
    }

    public Set removeObjectByGuid2(Guid guid, boolean cascade) {
        Set<Guid> removed = new LinkedHashSet<Guid>();
        synchronized (store_) {
            Guid id = resolve(guid);
            if (!store_.objects.containsKey(id))
                return removed;
            // put logs the removal in an open transaction's undo log and drops the object's naming
            // entries.
            put(id, null);
            removed.add(id);
            // Cascade removes only MSSObjectLink objects that refer to the id, iterating over a
            // copy because put changes the map; other objects keep their references, which then
            // read as null through live views.
            if (cascade)
                for (Map.Entry<Guid, ModelObject> e : new ArrayList<Map.Entry<Guid, ModelObject>>(store_.objects.entrySet()))
                    if (e.getValue() instanceof MSSObjectLink && refersTo(e.getValue(), id)) {
                        put(e.getKey(), null);
                        removed.add(e.getKey());
                    }
        }
        return removed;
    }

    public void removeObjectByGuid(Guid guid, boolean cascade) throws ObjectNotExistsException {
        // An empty set means the guid, after alias resolution, matched no stored object.
        if (removeObjectByGuid2(guid, cascade).isEmpty())
            throw new ObjectNotExistsException(String.valueOf(guid));
    }

    public void removeObject2(ModelObject mo, boolean cascade) throws ObjectNotExistsException, InvalidParameterException {
        // Found by guid or by naming, then removed under the stored object's own guid.
        ModelObject stored = getObject(mo);
        if (stored == null)
            throw new ObjectNotExistsException(mo.toString());
        removeObjectByGuid(guid(stored), cascade);
    }

    public int mergeObjects(Guid durable, Guid transientGuid, int mergeType) throws ObjectNotExistsException {
        return mergeObjects(durable, transientGuid, mergeType, null);
    }

    /** The durable object keeps its values and takes those only the transient one has. */
    public int mergeObjects(Guid durable, Guid transientGuid, int mergeType, TopologyRequestContext ctx)
            throws ObjectNotExistsException {
        synchronized (store_) {
            Guid d = resolve(durable);
            Guid t = resolve(transientGuid);
            ModelObject dur = store_.objects.get(d);
            ModelObject tra = store_.objects.get(t);
            if (dur == null || tra == null)
                throw new ObjectNotExistsException(String.valueOf(dur == null ? durable : transientGuid));
            // The transient's values go in first and the durable's over them, so the durable wins
            // every shared key, guid included; e.g. durable {name a} and transient {name b, port
            // 80} merge into {name a, port 80} under the durable's guid.
            Map<String, Object> merged = new LinkedHashMap<String, Object>(ModelProxy.handler(tra).getAttributes());
            merged.putAll(ModelProxy.handler(dur).getAttributes());
            put(t, null);
            put(d, ModelProxy.create(ModelProxy.handler(dur).getInterface(), merged, null));
            // Every stored object that references the transient guid is rebuilt with those
            // references pointing at the durable; the loop reads a snapshot because put edits the
            // map.
            for (Map.Entry<Guid, ModelObject> e : new ArrayList<Map.Entry<Guid, ModelObject>>(store_.objects.entrySet()))
                if (refersTo(e.getValue(), t)) {
                    Map<String, Object> attrs = new LinkedHashMap<String, Object>(ModelProxy.handler(e.getValue()).getAttributes());
                    for (Map.Entry<String, Object> a : attrs.entrySet())
                        a.setValue(repoint(a.getValue(), t, d));
                    ModelObject moved = ModelProxy.create(ModelProxy.handler(e.getValue()).getInterface(), attrs, null);
                    // If the rebuilt object's naming guids already index some other stored object,
                    // it would duplicate that object, so it is removed instead of being stored.
                    boolean twin = false;
                    for (Guid g : namingGuids(moved))
                        twin = twin || (g != null && store_.names.containsKey(g) && !store_.names.get(g).equals(e.getKey()));
                    put(e.getKey(), twin ? null : moved);
                }
            // Aliases that led to the transient now lead to the durable, so chains stay one step
            // long; e.g. after B merges into A and then A into C, both B and A map straight to C.
            for (Map.Entry<Guid, Guid> a : store_.aliases.entrySet())
                if (a.getValue().equals(t)) {
                    keepAlias(a.getKey());
                    a.setValue(d);
                }
            // Logged before the alias is set, so an abort removes the new alias or restores t's
            // earlier value.
            keepAlias(t);
            store_.aliases.put(t, d);
            return 0;
        }
    }

    /** The in-memory store defines no replacement values. */
    public String[] getAttributesWithReplacementValues(String className) {
        return new String[0];
    }

    public String[] getReplacementValues(String className, String attribute) {
        return new String[0];
    }

    public List getGuidAliases(Guid guid) {
        List<Guid> res = new ArrayList<Guid>();
        synchronized (store_) {
            // Because the guid is resolved first, an alias given as input lists every guid merged
            // into its durable, the alias itself included.
            Guid id = resolve(guid);
            for (Map.Entry<Guid, Guid> a : store_.aliases.entrySet())
                if (a.getValue().equals(id))
                    res.add(a.getKey());
        }
        return res;
    }

    /** Each class is its own table, named by the class's simple name. */
    public HashMap getModelTableInfo() throws Exception {
        HashMap<String, String> tables = new HashMap<String, String>();
        for (Object oc : MetaDataHelper.getMetaData()) {
            String name = ((ObjectClass) oc).getName();
            // Keyed by simple name, with the full class name as the value; e.g. a.b.ComputerSystem
            // is stored under ComputerSystem.
            tables.put(name.substring(name.lastIndexOf('.') + 1), name);
        }
        return tables;
    }

    // the store

    private Guid persist(ModelObject mo, Guid mss, Map<String, Object> tokens, IdentityHashMap<Object, Guid> done)
            throws InvalidParameterException {
        // Already stored in this call: its guid is returned, so a graph that reaches an object
        // twice stores it once.
        if (done.get(mo) != null)
            return done.get(mo);
        Map<String, Object> held = model(mo).getAttributes();
        if (done.containsKey(mo)) { // a reference back to an object still being stored: its id now
            // Computed from the object's own guid or naming as it is held now; the outer persist
            // of this object picks this guid up at its id step, so the cycle's references and the
            // stored object share one guid.
            done.put(mo, id((Guid) held.get("guid"), namingGuids(mo)));
            return done.get(mo);
        }
        // Null marks the object as in progress, for the cycle check above.
        done.put(mo, null);
        Class iface = model(mo).getInterface();
        LinkedHashMap<String, Object> attrs = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : held.entrySet()) {
            Object v = e.getValue();
            if (v instanceof ModelObject[]) {
                // Cloned so that the caller's array is not rewritten with stubs.
                Object[] refs = ((Object[]) v).clone();
                for (int i = 0; i < refs.length; i++)
                    refs[i] = reference((ModelObject) refs[i], mss, tokens, done);
                v = refs;
            } else if (v instanceof ModelObject) {
                v = reference((ModelObject) v, mss, tokens, done);
            }
            attrs.put(e.getKey(), v);
        }
        // The guid is taken out of attrs before naming is computed, and it is resolved through
        // aliases, so a merged-away guid stores onto its durable object.
        Guid id = attrs.containsKey("guid") ? resolve((Guid) attrs.remove("guid")) : null;
        // A guid fixed by a cycle wins; otherwise id chooses, using naming computed on a copy
        // whose references are already stubs.
        id = done.get(mo) != null ? done.get(mo) : id(id, namingGuids(ModelProxy.create(iface, attrs, null)));
        LinkedHashMap<String, Object> merged = new LinkedHashMap<String, Object>();
        // Merging over the stored object keeps the attributes the new copy lacks; e.g. stored
        // {name a, port 80} plus new {name b} stores {name b, port 80}.
        ModelObject old = store_.objects.get(id);
        if (old != null)
            merged.putAll(ModelProxy.handler(old).getAttributes());
        merged.putAll(attrs);
        merged.put("guid", id);
        put(id, ModelProxy.create(iface, merged, null));
        // The caller's object receives the guid it was stored under.
        mo.setGuid(id);
        done.put(mo, id);
        // Only persistObject2 passes tokens; an object without a sourceToken goes into the Set
        // kept under the key "".
        if (tokens != null) {
            if (attrs.containsKey("sourceToken"))
                tokens.put((String) attrs.get("sourceToken"), id);
            else
                ((Set<Guid>) tokens.computeIfAbsent("", k -> new LinkedHashSet<Guid>())).add(id);
        }
        // Under an MSS, every stored object other than a link gets an MSSObjectLink to it. The
        // link is stored with no MSS and no tokens, so it gets no link of its own and is not
        // reported, but it shares this call's identity map.
        if (mss != null && !MSSObjectLink.class.isAssignableFrom(iface)) {
            Map<String, Object> link = new LinkedHashMap<String, Object>();
            link.put("obj", stub(iface, id));
            link.put("mss", stub(ManagementSoftwareSystem.class, mss));
            persist(ModelProxy.create(MSSObjectLink.class, link, null), null, null, done);
        }
        return id;
    }

    /** The id to store an object under: its own guid, else the stored object of one of its names, else its first name, else a new one. */
    private Guid id(Guid guid, List<Guid> naming) {
        // An explicit guid is used as it is, even when nothing is stored under it; otherwise, with
        // naming [null, N1, N2] where only N2 is indexed to G7, the id is G7, and with nothing
        // indexed it is N1.
        Guid id = resolve(guid);
        for (Guid g : naming)
            if (id == null && g != null && store_.names.containsKey(g))
                id = store_.names.get(g);
        for (Guid g : naming)
            if (id == null && g != null)
                id = g;
        if (id == null)
            id = new Guid(UUID.randomUUID().toString().replace("-", ""));
        return id;
    }

    /** A reference to the object, stored first unless it is a reference itself (a guid alone). */
    private ModelObject reference(ModelObject ref, Guid mss, Map<String, Object> tokens, IdentityHashMap<Object, Guid> done)
            throws InvalidParameterException {
        if (ref == null)
            return null;
        Map<String, Object> held = model(ref).getAttributes();
        // A reference that holds only a guid counts as a stub: its guid is resolved through
        // aliases and nothing is stored.
        if (held.size() == 1 && held.containsKey("guid"))
            return stub(model(ref).getInterface(), resolve((Guid) held.get("guid")));
        return stub(model(ref).getInterface(), persist(ref, mss, tokens, done));
    }

    /** Stores (or, for null, removes) the object under id, keeping the naming index and the transaction's undo. */
    private void put(Guid id, ModelObject obj) {
        ModelObject old = store_.objects.get(id);
        // Only the first prior value for each id is logged in a transaction, null when the id was
        // not stored, so an abort returns the store to its state at the transaction's start.
        if (undo_ != null && !undo_.containsKey(id))
            undo_.put(id, old);
        // Naming entries are removed only where they still point at this id, which leaves those
        // that another object has since taken.
        if (old != null)
            for (Guid g : namingGuids(old))
                if (g != null && id.equals(store_.names.get(g)))
                    store_.names.remove(g);
        if (obj == null) {
            store_.objects.remove(id);
            return;
        }
        store_.objects.put(id, obj);
        // A naming guid already indexed to another object is taken over by this one.
        for (Guid g : namingGuids(obj))
            if (g != null)
                store_.names.put(g, id);
    }

    /** Keeps the alias as it was before the open transaction first changed it. */
    private void keepAlias(Guid alias) {
        if (undo_ != null && !aliasUndo_.containsKey(alias))
            aliasUndo_.put(alias, store_.aliases.get(alias));
    }

    private List<Guid> namingGuids(ModelObject mo) {
        try {
            // Built once for each store, on first use; every caller already holds the store lock.
            if (store_.naming == null)
                store_.naming = NamingUtilityFactory.getNamingUtility(MetaDataHelper.getMetaData(), "topology");
            // Only the first GuidResult's list is used; its order decides which naming guid id
            // prefers.
            return ((GuidResult) store_.naming.computeGuidResults(mo, new HashMap()).get(0)).getGuidList();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored object as callers see it: its references read the objects stored now. */
    private ModelObject live(Guid id) {
        ModelProxy h = ModelProxy.handler(store_.objects.get(id));
        // Each reference read through this view takes the lock and returns a live view of the
        // object stored under that guid at that moment, or null when none is stored.
        return ModelProxy.create(h.getInterface(), h.getAttributes(), g -> {
            synchronized (store_) {
                return store_.objects.containsKey(g) ? live(g) : null;
            }
        });
    }

    private Guid resolve(Guid guid) {
        Guid id = guid;
        // A guid that is itself stored is never redirected; otherwise aliases are followed, e.g. B
        // aliased to A returns A, and a guid that is neither stored nor an alias comes back
        // unchanged.
        while (id != null && !store_.objects.containsKey(id) && store_.aliases.containsKey(id))
            id = store_.aliases.get(id);
        return id;
    }

    private static ModelProxy model(ModelObject mo) throws InvalidParameterException {
        // No ModelProxy handler means there are no attributes to read.
        if (ModelProxy.handler(mo) == null)
            throw new InvalidParameterException("Not a model object: " + mo);
        return ModelProxy.handler(mo);
    }

    private static Guid guid(ModelObject mo) {
        return (Guid) ModelProxy.handler(mo).getAttributes().get("guid");
    }

    private static ModelObject stub(Class iface, Guid id) {
        Map<String, Object> attrs = new LinkedHashMap<String, Object>();
        attrs.put("guid", id);
        return ModelProxy.create(iface, attrs, null);
    }

    private static String text(Object value) {
        // A reference compares by its guid, so a filter on it is written as attr_ == "guid".
        if (value instanceof ModelObject)
            return String.valueOf(guid((ModelObject) value));
        return String.valueOf(value);
    }

    private static boolean refersTo(ModelObject obj, Guid id) {
        for (Object v : ModelProxy.handler(obj).getAttributes().values())
            if (repoint(v, id, id) != v)
                return true;
        return false;
    }

    /** The value with its references to from made references to to (a new value when any changed). */
    private static Object repoint(Object v, Guid from, Guid to) {
        if (v instanceof ModelObject && from.equals(guid((ModelObject) v)))
            return stub(ModelProxy.handler(v).getInterface(), to);
        if (v instanceof ModelObject[]) {
            // The clone is returned only if some element changed; otherwise v keeps its identity,
            // which refersTo relies on.
            Object[] refs = ((Object[]) v).clone();
            boolean changed = false;
            for (int i = 0; i < refs.length; i++) {
                Object r = repoint(refs[i], from, to);
                changed = changed || r != refs[i];
                refs[i] = r;
            }
            return changed ? refs : v;
        }
        return v;
    }
}
