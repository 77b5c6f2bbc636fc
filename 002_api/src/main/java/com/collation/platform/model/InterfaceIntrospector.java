package com.collation.platform.model;

/**
 * Finds the model interface of a model object, or of a class; null when there is none.
 */
public class InterfaceIntrospector {

    public static Class getModelObjectInterface(Object obj) {
        ModelProxy h = ModelProxy.handler(obj);
        if (h != null)
            return h.iface_;
        Class cls = obj instanceof Class ? (Class) obj : obj == null ? null : obj.getClass();
        if (cls == null || (cls.isInterface() && ModelObject.class.isAssignableFrom(cls)))
            return cls;
        for (Class i : cls.getInterfaces())
            if (ModelObject.class.isAssignableFrom(i))
                return i;
        return null;
    }
}
