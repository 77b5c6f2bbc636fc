package com.collation.platform.util;

import com.collation.platform.model.ModelProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes model objects: a new empty one of a model interface, or a detached copy of one.
 */
public class ModelFactory {

    /** A copy of the object to depth levels, limited to the attribute names in attrs when given. */
    public static Object newInstance(Object mo, int depth, Map attrs) {
        return ModelProxy.copy(mo, depth, attrs);
    }

    public static Object newInstance(Class modelInterface) {
        return ModelProxy.create(modelInterface, new LinkedHashMap<String, Object>(), null);
    }
}
