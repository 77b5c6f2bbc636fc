package com.ibm.cdb.api.server.composite;

import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.process.Composite;
import com.ibm.cdb.topomgr.TopologyManager;

/**
 * The composite API over the topology store, which keeps a composite as one object with its
 * parts as references: finding one reads it as stored, storing and deleting go to the store.
 */
public class CompositeApiImpl implements CompositeApi {

    private TopologyManager tm_;

    public void setTopologyManager(TopologyManager tm) {
        tm_ = tm;
    }

    public ModelObject find(Composite composite) throws Exception {
        return tm_.getObjectByGuid(composite.getGuid());
    }

    public Guid update(Composite composite) throws Exception {
        return tm_.persistObject(composite);
    }

    public boolean delete(Composite composite) throws Exception {
        return !tm_.removeObjectByGuid2(composite.getGuid(), true).isEmpty();
    }
}
