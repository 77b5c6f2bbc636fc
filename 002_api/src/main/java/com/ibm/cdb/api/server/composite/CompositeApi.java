/*
 * Declares how composite objects are found, stored and deleted through a topology manager, which
 * setTopologyManager supplies before the other calls use it.
 */
package com.ibm.cdb.api.server.composite;

import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.process.Composite;
import com.ibm.cdb.topomgr.TopologyManager;

/**
 * Finds, stores and deletes composite objects through a topology manager.
 */
public interface CompositeApi {

    void setTopologyManager(TopologyManager tm);

    ModelObject find(Composite composite) throws Exception;

    Guid update(Composite composite) throws Exception;

    boolean delete(Composite composite) throws Exception;
}
