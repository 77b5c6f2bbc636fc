package com.collation.platform.model;

import com.collation.platform.xml.XMLUtils;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The implementation of every model interface: a dynamic proxy whose attributes live in a map,
 * keyed by the name XMLUtils.normalize gives the accessor's suffix (getMSSName and setMSSName
 * use "MSSName", getHostname "hostname"). An object the store hands out also has a resolver: its
 * references to other model objects are kept by guid, and reading one returns the stored object.
 */
public class ModelProxy implements InvocationHandler, Serializable {

    private static final long serialVersionUID = 1L;

    final Class iface_;
    final LinkedHashMap<String, Object> attrs_;
    private final transient Function<Guid, ModelObject> resolver_;

    private ModelProxy(Class iface, Map<String, Object> attrs, Function<Guid, ModelObject> resolver) {
        iface_ = iface;
        attrs_ = new LinkedHashMap<String, Object>(attrs);
        resolver_ = resolver;
    }

    /** A new model object of the interface with these attributes. */
    public static ModelObject create(Class iface, Map<String, Object> attrs, Function<Guid, ModelObject> resolver) {
        return (ModelObject) Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface },
                new ModelProxy(iface, attrs, resolver));
    }

    /** The handler of a model object made here, or null for anything else. */
    public static ModelProxy handler(Object obj) {
        if (obj != null && Proxy.isProxyClass(obj.getClass()) && Proxy.getInvocationHandler(obj) instanceof ModelProxy)
            return (ModelProxy) Proxy.getInvocationHandler(obj);
        return null;
    }

    public Class getInterface() {
        return iface_;
    }

    /** The attributes as held, references by guid. */
    public Map<String, Object> getAttributes() {
        return attrs_;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        String name = m.getName();
        if (m.getDeclaringClass() == Object.class) {
            if (name.equals("equals"))
                return proxy == args[0];
            if (name.equals("hashCode"))
                return System.identityHashCode(proxy);
            return iface_.getSimpleName() + attrs_;
        }
        if (name.equals("getAllAttributes")) {
            Map<String, Object> all = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : attrs_.entrySet())
                all.put(e.getKey(), resolve(e.getValue()));
            return all;
        }
        int args_ = args == null ? 0 : args.length;
        if (name.startsWith("get") && args_ == 0) {
            String attr = XMLUtils.normalize(name.substring(3));
            if (!attrs_.containsKey(attr))
                throw new AttributeNotSetException(attr);
            return resolve(attrs_.get(attr));
        }
        if (name.startsWith("has") && args_ == 0)
            return attrs_.containsKey(XMLUtils.normalize(name.substring(3)));
        if (name.startsWith("set") && args_ == 1) {
            String attr = XMLUtils.normalize(name.substring(3));
            if (args[0] == null)
                attrs_.remove(attr);
            else
                attrs_.put(attr, args[0]);
            return null;
        }
        throw new UnsupportedOperationException(iface_.getName() + "." + name);
    }

    private Object resolve(Object value) {
        if (resolver_ == null)
            return value;
        if (value instanceof ModelObject) {
            ModelObject stored = null;
            Object guid = handler(value) == null ? null : handler(value).attrs_.get("guid");
            if (guid != null)
                stored = resolver_.apply((Guid) guid);
            return stored == null ? value : stored;
        }
        if (value instanceof ModelObject[]) {
            Object[] refs = (Object[]) value;
            Object[] res = (Object[]) Array.newInstance(refs.getClass().getComponentType(), refs.length);
            for (int i = 0; i < refs.length; i++)
                res[i] = resolve(refs[i]);
            return res;
        }
        return value;
    }

    /**
     * A detached copy of a model object: its attributes (only those named in attrs, and the guid,
     * when attrs is given) and its references copied to depth levels; below that a reference
     * keeps only its guid. Depth 1 copies the object itself.
     */
    public static Object copy(Object obj, int depth, Map attrs) {
        return copy(obj, depth, attrs, new IdentityHashMap<Object, Object>());
    }

    private static Object copy(Object obj, int depth, Map attrs, IdentityHashMap<Object, Object> done) {
        ModelProxy h = handler(obj);
        if (h == null)
            return obj;
        if (done.containsKey(obj))
            return done.get(obj);
        LinkedHashMap<String, Object> copied = new LinkedHashMap<String, Object>();
        ModelObject res = create(h.iface_, copied, null);
        done.put(obj, res);
        Map<String, Object> target = handler(res).attrs_;
        for (Map.Entry<String, Object> e : h.attrs_.entrySet()) {
            if (attrs != null && !attrs.containsKey(e.getKey()) && !e.getKey().equals("guid"))
                continue;
            Object value = h.resolve(e.getValue());
            if (value instanceof ModelObject[]) {
                Object[] refs = (Object[]) value;
                Object[] arr = (Object[]) Array.newInstance(refs.getClass().getComponentType(), refs.length);
                for (int i = 0; i < refs.length; i++)
                    arr[i] = reference(refs[i], depth, done);
                value = arr;
            } else if (value instanceof ModelObject) {
                value = reference(value, depth, done);
            }
            target.put(e.getKey(), value);
        }
        return res;
    }

    private static Object reference(Object ref, int depth, IdentityHashMap<Object, Object> done) {
        ModelProxy h = handler(ref);
        if (depth > 1 || h == null || !h.attrs_.containsKey("guid"))
            return copy(ref, depth - 1, null, done);
        Map<String, Object> guid = new LinkedHashMap<String, Object>();
        guid.put("guid", h.attrs_.get("guid"));
        return create(h.iface_, guid, null);
    }
}
