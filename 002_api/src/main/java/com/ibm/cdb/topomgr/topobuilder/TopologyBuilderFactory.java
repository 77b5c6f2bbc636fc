package com.ibm.cdb.topomgr.topobuilder;

/**
 * Hands out the topology builder.
 */
public class TopologyBuilderFactory {

    private final TopologyBuilder builder_ = new TopologyBuilder();

    public TopologyBuilder getTopologyBuilder() {
        return builder_;
    }
}
