package com.ibm.cdb.topomgr;

import com.collation.securitymgr.client.SessionContext;

/**
 * Hands out topology managers over one in-memory store, which every manager of this factory
 * shares. The store holds the current topology only, so every version gives the same one.
 */
public class TopologyManagerFactory {

    private static TopologyManagerFactory default_;

    private final TopologyManagerImpl.Store store_ = new TopologyManagerImpl.Store();

    public static synchronized TopologyManagerFactory getDefaultFactory() {
        if (default_ == null)
            default_ = new TopologyManagerFactory();
        return default_;
    }

    public TopologyManager getTopologyManager(long version) {
        return new TopologyManagerImpl(store_);
    }

    public TopologyManager getTopologyManager(boolean readOnly) {
        return new TopologyManagerImpl(store_);
    }

    public TopologyManager getTopologyManager(long version, SessionContext session) {
        return new TopologyManagerImpl(store_);
    }
}
