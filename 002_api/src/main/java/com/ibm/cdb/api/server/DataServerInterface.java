/*
 * Declares the remote operations of the data server: finding model objects as XML text or object
 * arrays, paging through results and cursors, change history, inserts and updates, topology
 * versions, class metadata, extended attributes, access control, transactions, bulkload and
 * attribute-priority data sources. Every method declares RemoteException, as RMI remote methods
 * must, so any call can fail on the transport as well as in the server. Most calls carry a session
 * id. The find-init methods return nothing and the matching next methods take no query, so the
 * session id is the only value they share.
 */
package com.ibm.cdb.api.server;

import com.collation.authorizationmgr.client.AccessDecision;
import com.collation.authorizationmgr.client.AccessDefinition;
import com.collation.authorizationmgr.client.Resource;
import com.collation.authorizationmgr.client.RuntimeAccessDecision;
import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.attributeprio.AttributePrioDataSources;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.model.topology.meta.UserDataMeta;
import com.collation.platform.model.topology.process.Person;
import com.collation.platform.model.topology.process.Role;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ResultMetaData;
import com.collation.proxy.api.common.AttrNameValue;
import com.collation.proxy.api.edm.EDMInterface;
import com.collation.reports.data.ChangeHistory;
import com.collation.semaphore.ResourceInUseException;
import com.collation.topomgr.TopologyVersion;
import com.ibm.cdb.topomgr.ObjectNotExistsException;

import java.rmi.RemoteException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DataServerInterface extends ApiServerInterface {
    /**
     * Unlike findInitXML, this returns its result directly as a String instead of leaving it to a
     * later nextXML call.
     */
    public String findXML(String sessionId, Guid resultClassGuid, int start, int num, Guid criteriaGuid, String[] restriction) throws ApiException, RemoteException, ObjectNotExistsException;
    /**
     * Returns void, so nothing about the query comes back to the caller except through later calls
     * on the same session.
     */
    public void findInitXML(String sessionId, String root, Guid[] MssGuids, int start, int num, int depth, String criteria, String order, Guid queryId, String[] restrict, String cId) throws ApiException, RemoteException, ObjectNotExistsException;
    public void findInitData(String sessionId, String root, Guid[] MssGuids, String criteria, String order, Guid queryId, String[] restrict) throws RemoteException, ObjectNotExistsException;
    /**
     * Takes only the session id, so any query it reads from must be reached through that session.
     */
    public String nextXML(String sessionId) throws ApiException, RemoteException;
    /**
     * Returns model objects rather than XML text, and is the only next method here that declares
     * ObjectNotExistsException along with ApiException.
     */
    public ModelObject[] nextDataResult(String sessionId, int tNum, int numRet, int cursor) throws RemoteException, ApiException, ObjectNotExistsException;
    /**
     * The returned String is the handle that nextDataCursor, cursorSize and closeCursor take as
     * cursorId.
     */
    public String findInitCursor(String sessionId, String root, Guid adapterGuid, String[] depth) throws ApiException, ObjectNotExistsException, RemoteException;        
    public ModelObject[] nextDataCursor(String sessionId, String cursorId, int tNum, int numRet, int cursor) throws RemoteException, ObjectNotExistsException, ApiException;
    public int cursorSize(String sessionId, String cursorId) throws RemoteException, ApiException;
    /**
     * Declares only RemoteException, unlike the other cursor methods, which also declare
     * ApiException.
     */
    public void closeCursor(String sessionId, String cursorId) throws RemoteException;
    public String[] getClassNames(String sessionId) throws RemoteException;
    /**
     * Takes the objects as XML text and returns Guid values, where update and add take ModelObject
     * arrays.
     */
    public Guid[] insert(String sessionId, String xml, boolean delete, Guid adapterGuid) throws RemoteException;
    /**
     * The three String-returning getChangeHistory overloads select changes by an array of object
     * ids, by ids plus a changeType, or by a single Guid cursorId. That cursor id is a Guid,
     * whereas the cursor methods above use a String id.
     */
    public String getChangeHistory(String sessionId, Guid[] object, long start, long end, boolean includeSubObject) throws RemoteException;
    public String getChangeHistory(String sessionId, Guid[] object, long start, long end, int changeType, boolean includeSubObject)throws RemoteException;
    public String getChangeHistory(String sessionId, Guid cursorId, long start, long end, boolean includeSubObject) throws RemoteException;
    public String getPropagatedChanges(String sessionId, long lastSync) throws RemoteException;
    /**
     * Each getChangeHistoryInJava overload takes the same parameters as one String-returning
     * getChangeHistory overload but returns ChangeHistory objects. getPropagatedChangesInJava
     * pairs with getPropagatedChanges in the same way.
     */
    public ChangeHistory[] getChangeHistoryInJava(String sessionId, Guid[] object, long start, long end, boolean includeSubObject) throws RemoteException;
    public int getNumberOfChanges(String sessionId, Guid[] object, long start, long end, boolean includeSubObject) throws RemoteException;
    /**
     * The only getChangeHistory overload that returns ChangeHistory objects. Its batch and last
     * ints are extra parameters that the other overloads lack.
     */
    public ChangeHistory[] getChangeHistory(String sessionId, Guid[] object, long start, long end, boolean includeSubObject, int batch, int last) throws RemoteException;
    public ChangeHistory[] getChangeHistoryInJava(String sessionId, Guid[] object, long start, long end, int changeType, boolean includeSubObject) throws RemoteException;
    public ChangeHistory[] getChangeHistoryInJava(String sessionId, Guid cursorId, long start, long end, boolean includeSubObject) throws RemoteException;
    public ChangeHistory[] getPropagatedChangesInJava(String sessionId, long lastSync) throws RemoteException;
    /**
     * Returns an int count instead of void.
     */
    public int deleteById(String sessionId, Guid id, Guid cursorId) throws RemoteException;
    public void deleteMssObjLink(String sessionId, Guid ccObj, Guid MssObj) throws RemoteException;
    /**
     * startImport pairs with stopImport, and startExport with stopExport; only stopImport takes a
     * flush flag.
     */
    public void startImport(String sessionId) throws RemoteException;
    public void stopImport(String sessionId, boolean flush) throws RemoteException;
    public void startExport(String sessionId, String msg) throws RemoteException;
    public void stopExport(String sessionId) throws RemoteException;
    /**
     * A raw ArrayList, so its element type is not declared here.
     */
    public ArrayList getTopLevelClasses(String sessionId) throws RemoteException;
    public void findChangeInit(String sessionId, String root, int lastSync, long start, long end, int changeType, int criteriaId) throws RemoteException;
    public EDMInterface getEDM(String sessionId) throws RemoteException;
    /**
     * Unlike most methods, the version calls put sessionId last, and getInventorySummary puts it
     * second.
     */
    public String getInventorySummary(boolean fullInventory,String sessionId) throws RemoteException;
    /**
     * createVersion and createEmptyVersion return a long, the same type that deleteVersion takes
     * as versionId.
     */
    public long createVersion(String topoComment, String versionName, String sessionId) throws RemoteException;
    public long createEmptyVersion(String topoComment, String versionName, String sessionId) throws RemoteException;
    public void deleteVersion(long versionId, String sessionId) throws RemoteException;
    public TopologyVersion[] getAllVersions(String sessionId) throws RemoteException;
    public Guid[] update(String sessionId, ModelObject[] objs, Guid adapterId) throws RemoteException;
    /**
     * updateMerge returns a raw Map where update returns Guid values; add is the only one of the
     * three that also declares ApiException.
     */
    public Map updateMerge(String sessionId, ModelObject[] objs, Guid adapterId) throws RemoteException;
    public Guid[] add(String sessionId, ModelObject[] objs, Guid adapterId) throws RemoteException, ApiException;
    /**
     * getAllMeta and getMetaData take no session id.
     */
    public ObjectClass[] getAllMeta(boolean isECM) throws ApiException, RemoteException;
    public ObjectClass getMetaData(String root, boolean isECM) throws ApiException, RemoteException;
    /**
     * MetaHelper holds methods with these same two parameter lists plus a leading ApiServerBean.
     */
    public ResultMetaData getResultMetaData(String sessionId, String root, LinkedHashMap attribs) throws ApiException, RemoteException;
    public ResultMetaData getResultMetaData(String sessionId,String query) throws ApiException, RemoteException;
    public void addArrayElements(String sessionId, Guid objId, String arrayAttr, Guid[] arrayElemIds, Guid adapterId) throws RemoteException;
    public void removeArrayElements(String sessionId, Guid objId, String arrayAttr, Guid[] arrayElemIds, Guid adapterId) throws RemoteException;
    public void assignPersonInRoleToAccessCollection(String sessionId, Person person, Role role, Guid[] accessCollectionIds) throws ApiException, RemoteException;
    public void removePersonInRoleToAccessCollection(String sessionId, Person person, Role role, Guid[] accessCollectionIds) throws ApiException, RemoteException;
    /**
     * Returns model objects directly, with no separate init and next calls.
     */
    public ModelObject[] find(String sessionId,Guid[] ids,String rootClass,int depth,String whereClause,String orderBy,Guid queryId, String[] restriction) throws ApiException, RemoteException, ObjectNotExistsException;
    /**
     * beginTransaction takes a timeout in seconds; commitTransaction and rollback take only the
     * session id.
     */
    public void beginTransaction(String sessionId, int timeOutSeconds) throws RemoteException, ApiException;
    public void commitTransaction(String sessionId) throws RemoteException, ApiException;
    public void rollback(String sessionId) throws RemoteException, ApiException;
    /**
     * Takes no session id, while the other extended-attribute calls do.
     */
    public void defineExtendedAttributeMeta(long versionId, UserDataMeta meta) throws RemoteException, ApiException;
    public UserDataMeta[] getExtendedAttributeMeta(long versionId, String sessionId) throws RemoteException, ApiException;
    public void setExtendedAttributes(String sessionId, long versionId, Guid objId, AttrNameValue[] attrs) throws RemoteException, ApiException;
    public AttrNameValue[] getExtendedAttributes(String sessionId, long versionId, Guid objId) throws RemoteException, ApiException;
    public void removeExtendedAttributeMeta(String sessionId, long versionId, String type, Guid mssId) throws RemoteException, ApiException;
    /**
     * These three methods omit the public modifier, which changes nothing because interface
     * methods are always public.
     */
    void addAccess(String sessionId, Principal p,Resource r,String level,String[] roles) throws RemoteException,ApiException;
    void addAccess(String sessionId, Principal p, AccessDefinition[] defns) throws RemoteException,ApiException;
    void deleteAccess(String sessionId, Principal p,Resource r,String level,String[] roles) throws RemoteException,ApiException;
    public Resource[] getEntitlements(String sessionId, Principal p, String[] roles) throws RemoteException,ApiException;
    public Resource[] getEntitlementsForRole(String sessionId, Principal p, String role) throws RemoteException,ApiException;
    public AccessDecision[] getAccessDecisions(String sessionId, Principal person, Resource[] resources, String roles[]) throws RemoteException,ApiException;
    public String[] getDataPermissions(String sessionId, Principal person, Resource[] resourcesInput) throws RemoteException,ApiException;
    public void addRuntimeAccess(String sessionId, Principal p,String level,String[] roles) throws RemoteException,ApiException;
    public void deleteRuntimeAccess(String sessionId, Principal p,String level,String[] roles) throws RemoteException,ApiException;
    public String[] getRuntimeAccess(String sessionId, Principal p) throws RemoteException,ApiException;
    public RuntimeAccessDecision[] getRuntimeAccessDecisions(String sessionId, Principal person, String[] roles) throws RemoteException,ApiException;
    public String[] getRoles(String sessionId, Principal p) throws RemoteException,ApiException;
    public void deleteRole(String sessionId, String role) throws RemoteException,ApiException;
    public void deletePermission(String sessionId, String permission) throws RemoteException,ApiException;
    public void deletePermissionFromRole(String sessionId, String role,String permission) throws RemoteException,ApiException;
    public void addDataPermissionToRole(String sessionId, String role,String permission) throws RemoteException,ApiException;
    public void addRuntimePermissionToRole(String sessionId, String role,String permission) throws RemoteException,ApiException;
    /**
     * None of the calls from disableDiscovery through endBulkload takes a session id.
     */
    public void disableDiscovery() throws RemoteException, ApiException;
    public void enableDiscovery() throws RemoteException, ApiException;
    public void rebuildTopology() throws RemoteException, ApiException;
    public ModelObject[] findChanges(String sessionId, String rootClass, int criteriaId, long start, long end, int objId) throws RemoteException, ApiException;
    public void processChanges() throws RemoteException, ApiException;
    /**
     * startBulkload returns a long and alone can throw ResourceInUseException; endBulkload takes a
     * version.
     */
    public long startBulkload(long version) throws RemoteException, ApiException, ResourceInUseException;
    public void endBulkload(long version) throws RemoteException, ApiException;
    public boolean isECMDB(String sessionId) throws RemoteException, ApiException;
    /**
     * Both return raw HashMaps keyed by nothing but a query name.
     */
    public HashMap getMetaInfo(String queryName) throws RemoteException;
    public HashMap getBlobInfo(String queryName) throws RemoteException;
    public String[] getAttributesWithReplacementValues(String sessionId, String className) throws RemoteException, ApiException;
    public String[] getReplacementValues(String sessionId, String className, String attribute) throws RemoteException, ApiException;
    public String getUser(String sessionId) throws RemoteException;
    public List evaluateGuids(String sessionId, ModelObject incomingObject) throws RemoteException;
    public List getGuidAliases(String sessionId, Guid appId) throws RemoteException;
    public String[] getChangedClasses(long currentvtstart, long endvtstart, int masterchangeid) throws RemoteException;
    public void generateExplicitRelationships() throws RemoteException;
    public String getAttrPrioClassMeta() throws RemoteException, ApiException;
    /**
     * Each of these two groups has a get that returns a raw ArrayList, a set that returns Guid
     * values and a remove that returns void.
     */
    public ArrayList getDataSources(String sessionId) throws RemoteException;
    public Guid[] setDataSources(String sessionId, ArrayList dataSources) throws RemoteException;
    public void removeDataSources(String sessionId, ArrayList dataSources) throws RemoteException;
    public ArrayList getPriorityRules(String sessionId) throws RemoteException;
    public Guid[] setPriorityRules(String sessionId, ArrayList rules) throws RemoteException;
    public void removePriorityRules(String sessionId, ArrayList rules) throws RemoteException;
    /**
     * Returns an int, and takes waitTime as an int.
     */
    public int mergeObjects(String sessionId, Guid firstObjId, Guid secondObjId, int waitTime) throws RemoteException;
    public boolean assignMssToDataSource(String sessionId, Guid primGuid, AttributePrioDataSources assigns) throws RemoteException;
    
}
