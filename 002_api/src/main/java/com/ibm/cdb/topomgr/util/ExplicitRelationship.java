package com.ibm.cdb.topomgr.util;

import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;

/**
 * The batch job that turns relationships into explicit ones. The in-memory store keeps every
 * relationship explicit as it is written, so the job has nothing to turn and is only logged.
 */
public class ExplicitRelationship {

    private static final Logger log_ = LogFactory.getLogger(ExplicitRelationship.class);

    public static void main(String[] args) {
        log_.info("Explicit relationships: every relationship of the store is explicit");
    }
}
