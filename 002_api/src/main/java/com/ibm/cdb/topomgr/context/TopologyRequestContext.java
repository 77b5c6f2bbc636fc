package com.ibm.cdb.topomgr.context;

import com.collation.platform.model.Guid;

/**
 * What a write is part of: the bulkload id (0 outside a bulkload), the data priority, whether it
 * merges into stored objects, and the MSS that reports the objects. The in-memory store merges
 * every write into the stored object and reads only the MSS.
 */
public class TopologyRequestContext {

    private final Guid mss_;

    public TopologyRequestContext(long bulkloadId, Object source, int priority) {
        this(bulkloadId, source, priority, false);
    }

    public TopologyRequestContext(long bulkloadId, Object source, int priority, boolean merge) {
        this(bulkloadId, source, priority, merge, null);
    }

    public TopologyRequestContext(long bulkloadId, Object source, int priority, boolean merge, Guid mss) {
        mss_ = mss;
    }

    /** The in-memory store keeps no record of how data came in. */
    public void setDataInBy(int dataInBy) {
    }

    public Guid getMss() {
        return mss_;
    }
}
