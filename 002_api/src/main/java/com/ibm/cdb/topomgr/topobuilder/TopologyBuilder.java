package com.ibm.cdb.topomgr.topobuilder;

import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;

/**
 * Builds the topology after its objects changed. The in-memory store keeps every object and
 * reference as it is written, so a build has nothing derived to compute and is only logged.
 */
public class TopologyBuilder {

    private static final Logger log_ = LogFactory.getLogger(TopologyBuilder.class);

    public void startBuild() {
        log_.info("Topology build started");
    }
}
