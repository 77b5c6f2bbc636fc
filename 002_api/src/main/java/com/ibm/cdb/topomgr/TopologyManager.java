package com.ibm.cdb.topomgr;

import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;
import com.collation.securitymgr.client.AuthorizationException;
import com.ibm.cdb.topomgr.context.TopologyRequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A session's view of the topology store: finds, writes, removes and merges model objects, in
 * transactions or one call at a time. JDO filters take the form
 * <code>attr_ == "value" &amp;&amp; attr2_ == 'value'</code> (an attribute's field is its name
 * with "_"); a reference compares by the guid of the object it refers to.
 */
public interface TopologyManager {

    ModelObject getObjectByGuid(Guid guid) throws ObjectNotExistsException, AuthorizationException;

    ModelObject getObjectByGuid(Guid guid, String[] permissions) throws ObjectNotExistsException, AuthorizationException;

    /** The stored object that has the guid or the naming of mo; null when none is stored. */
    ModelObject getObject(ModelObject mo) throws InvalidParameterException;

    Collection find(Class cls, String jdoQuery, String jdoVarDecl, boolean excludeSubclasses)
            throws RemoteException, InvalidParameterException, AuthorizationException;

    Collection find(Class cls, String jdoQuery, String jdoVarDecl, boolean excludeSubclasses, String[] permissions)
            throws InvalidParameterException;

    Collection getAllObjects(Class cls, boolean excludeSubclasses);

    Collection getAllObjects(Class cls, boolean excludeSubclasses, boolean unused1, boolean unused2, String[] permissions);

    ArrayList getTopLevelClasses() throws Exception;

    void setAutoCommit(boolean autoCommit);

    void beginTransaction();

    void commitTransaction();

    void abortTransaction();

    /**
     * Stores mo, and the objects it refers to, by guid or naming: new, or merged into the stored
     * one. Each object stored gets its guid set.
     */
    Guid persistObject(ModelObject mo) throws InvalidParameterException;

    Guid persistObject(ModelObject mo, TopologyRequestContext ctx) throws InvalidParameterException;

    /**
     * As persistObject; under the context's MSS each stored object is also linked to it. Returns
     * each stored object's guid by its source token, and under "" the Set of guids of the objects
     * without one.
     */
    Map persistObject2(ModelObject mo, TopologyRequestContext ctx) throws InvalidParameterException;

    Guid[] persistObjects(ModelObject[] mos) throws InvalidParameterException;

    /** Removes the object (and, cascading, the MSS links to it); returns the removed guids. */
    Set removeObjectByGuid2(Guid guid, boolean cascade);

    void removeObjectByGuid(Guid guid, boolean cascade) throws ObjectNotExistsException;

    void removeObject2(ModelObject mo, boolean cascade) throws ObjectNotExistsException, InvalidParameterException;

    /** Merges the transient object into the durable one, whose guid it then stands for. */
    int mergeObjects(Guid durable, Guid transientGuid, int mergeType) throws ObjectNotExistsException;

    int mergeObjects(Guid durable, Guid transientGuid, int mergeType, TopologyRequestContext ctx) throws ObjectNotExistsException;

    String[] getAttributesWithReplacementValues(String className);

    String[] getReplacementValues(String className, String attribute);

    /** The guids merged into this one. */
    List getGuidAliases(Guid guid);

    /** The table of each class, by table name. */
    HashMap getModelTableInfo() throws Exception;
}
