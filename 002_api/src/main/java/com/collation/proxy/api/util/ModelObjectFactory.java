package com.collation.proxy.api.util;

import com.collation.platform.model.ModelObject;
import com.collation.platform.util.ModelFactory;
import com.collation.proxy.api.client.ApiModel;

import java.util.Map;

/**
 * Detached copies of model objects for the API's callers.
 */
public class ModelObjectFactory {

    public static final int DEPTH_INFINITE = Integer.MAX_VALUE;

    public static Object newInstance(Object mo, int depth, Map attrs) {
        return ModelFactory.newInstance(mo, depth, attrs);
    }

    public static Object newInstance(Object mo) {
        return ModelFactory.newInstance(mo, DEPTH_INFINITE, null);
    }

    /** The objects of the class as ApiModel XML to depth levels; mode 4 is the only form there is. */
    public static String toXML(ModelObject[] objs, String className, int mode, int depth) throws Exception {
        ApiModel m = new ApiModel(objs, className, depth, null, -1, null, null);
        m.next();
        return m.toXml(null);
    }
}
