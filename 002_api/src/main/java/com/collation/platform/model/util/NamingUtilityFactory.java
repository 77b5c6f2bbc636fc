package com.collation.platform.model.util;

import com.collation.platform.model.topology.meta.ObjectClass;

import java.util.List;

/**
 * Makes the naming utility for a list of class meta data.
 */
public class NamingUtilityFactory {

    /** source names the caller (e.g. "API"); the rules are the same for every source. */
    public static NamingUtility getNamingUtility(List<ObjectClass> meta, String source) throws Exception {
        return new NamingUtility(meta);
    }
}
