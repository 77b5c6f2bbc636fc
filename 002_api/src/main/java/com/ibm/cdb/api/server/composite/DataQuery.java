package com.ibm.cdb.api.server.composite;

import com.ibm.cdb.topomgr.TopologyManagerFactory;

/**
 * The topology manager factory that composite queries run against.
 */
public class DataQuery {

    private static TopologyManagerFactory factory_;

    public static synchronized void init(TopologyManagerFactory factory) {
        factory_ = factory;
    }
}
