/*
 * Serves the remote data API by holding the topology manager factory, topology builder factory,
 * API properties, bulkload handler and login class name, and handing each call to a short-lived
 * helper built from them. Data reads, writes, cursors, transactions and metadata go to a new
 * DataWorker or MetaHelper per call, bulkload and session calls to a new ApiServerWorker, and
 * logins to a freshly made instance of the class named by loginImplClass. State shared between
 * calls lives outside the instance: the static adapter flag, the session locale map owned by
 * ApiServerWorker, and whatever DataQuery keeps from the factory passed at construction or through
 * setFactory.
 */
package com.ibm.cdb.api.server;

import com.collation.authorizationmgr.client.AccessDecision;
import com.collation.authorizationmgr.client.AccessDefinition;
import com.collation.authorizationmgr.client.Resource;
import com.collation.authorizationmgr.client.RuntimeAccessDecision;
import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.model.Guid;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.attributeprio.AttributePrioDataSources;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.model.topology.meta.UserDataMeta;
import com.collation.platform.model.topology.process.Person;
import com.collation.platform.model.topology.process.Role;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiPrincipal;
import com.collation.proxy.api.client.ResultMetaData;
import com.collation.proxy.api.common.AttrNameValue;
import com.collation.proxy.api.edm.EDMInterface;
import com.collation.reports.data.ChangeHistory;
import com.collation.semaphore.ResourceInUseException;
import com.collation.topomgr.TopologyVersion;
import com.ibm.cdb.api.ApiProps;
import com.ibm.cdb.api.server.composite.DataQuery;
import com.ibm.cdb.topomgr.ObjectNotExistsException;
import com.ibm.cdb.topomgr.TopologyManagerFactory;
import com.ibm.cdb.topomgr.topobuilder.TopologyBuilderFactory;
import com.ibm.cdb.topomgr.util.ExplicitRelationship;

import java.rmi.RemoteException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements DataServerInterface as a thin front: no method keeps per-call state on the instance,
 * and the fields only configure the helpers that each call creates.
 */
public class ApiServerBean implements DataServerInterface {

    /**
     * Static, so one value serves every instance: the seven-argument constructor overwrites it,
     * the six-argument one sets it to true, and the no-argument constructor leaves it as it was,
     * false until some constructor runs.
     */
    private static boolean readAdapterFilesFromFileSystem = false;

    /**
     * Static, so code that holds no reference to a bean can still read the flag.
     */
    public static boolean readAdapterFilesFromFS() {
        return readAdapterFilesFromFileSystem;
    }
	private static final Logger logger = LogFactory.getLogger(ApiServerBean.class);

	private TopologyManagerFactory factory = null;
	
	private TopologyBuilderFactory topobuilderFactory = null;
	
	private ApiProps props = null;
	
	private BulkloadInterface bulkloadHandler = null;
	
	/**
	 * Fully qualified class name loaded by getLoginClass; there is no setter, so only the
	 * constructor can set it.
	 */
	private String loginImplClass = null;
	
	/**
	 * Stays false unless the constructor string parses as true; only the ApiPrincipal login checks
	 * it.
	 */
	private boolean allowPrincipalBasedLogins = false;

	
	/**
	 * Delegates with adapter set to true, so building a bean through this constructor switches on
	 * the shared read-adapter flag for all instances.
	 */
	public ApiServerBean(TopologyManagerFactory factory, TopologyBuilderFactory topobuilderFactory, ApiProps props,BulkloadInterface bulkloadHandler, 
			String loginImplClass, String principalBasedLogins) {
		this(factory, topobuilderFactory, props, bulkloadHandler, loginImplClass, principalBasedLogins, true);
	}
	
	public ApiServerBean(TopologyManagerFactory factory, TopologyBuilderFactory topobuilderFactory, ApiProps props,
				BulkloadInterface bulkloadHandler, String loginImplClass, String principalBasedLogins, boolean adapter) {
	        this.factory = factory;
	        logger.info("Factory is " + factory);
	        this.topobuilderFactory = topobuilderFactory;
	        this.props = props;
	        this.bulkloadHandler = bulkloadHandler;
	        this.loginImplClass = loginImplClass;
	        // Written to the static field, so a later bean built with false turns the flag off for
	        // beans built earlier too.
	        readAdapterFilesFromFileSystem = adapter;
	        try {
	            // Boolean.parseBoolean gives true only for "true" in any letter case; null, empty
	            // or any other text gives false, so "yes" leaves principal logins off.
	            allowPrincipalBasedLogins = Boolean.parseBoolean(principalBasedLogins);

	        }
	        catch (Exception e) {
	            logger.error(e.toString(), e);
	        }
	        // DataQuery.init is a static call, so what it keeps is not tied to this instance; the
	        // latest bean constructed, or the latest setFactory, supplies the factory.
	        DataQuery.init(factory);

	}
	
	public boolean isAllowPrincipalBasedLogins() {
        return allowPrincipalBasedLogins;
    }


    /**
     * Loads the named class by reflection and makes a new instance on every call, so each login
     * gets its own login object; the class needs an accessible no-argument constructor and must
     * implement ApiLoginInterface, otherwise forName, newInstance or the cast throws, and the
     * login methods turn that into RemoteException.
     */
    public ApiLoginInterface getLoginClass() throws Exception {
        return (ApiLoginInterface) Class.forName(loginImplClass)
                .newInstance();
    }


    public BulkloadInterface getBulkloadHandler() {
        return bulkloadHandler;
    }


    /**
     * Takes effect on the next insert, deleteById, update, updateMerge or add, since each passes
     * this field to a new DataWorker at call time.
     */
    public void setBulkloadHandler(BulkloadInterface bulkloadHandler) {
        this.bulkloadHandler = bulkloadHandler;
    }


    public TopologyBuilderFactory getTopobuilderFactory() {
        return topobuilderFactory;
    }


    /**
     * Read at call time by stopImport, rebuildTopology and the bulkload methods, so a replacement
     * is used from their next call on.
     */
    public void setTopobuilderFactory(TopologyBuilderFactory topobuilderFactory) {
        this.topobuilderFactory = topobuilderFactory;
    }


    public TopologyManagerFactory getFactory() {
        return factory;
    }


    /**
     * Unlike the other setters this also re-runs DataQuery.init, keeping DataQuery on the same
     * factory that new DataWorkers receive; the field is assigned first and then passed on.
     */
    public void setFactory(TopologyManagerFactory factory) {
        logger.info("Factory is " + factory);
        this.factory = factory;
        DataQuery.init(factory);
    }


    public ApiProps getProps() {
        return props;
    }


    /**
     * Every helper built after this call receives the new properties; helpers already running keep
     * the old ones.
     */
    public void setProps(ApiProps props) {
        this.props = props;
    }


    /**
     * The workers' map, keyed by session id, so every worker reads the locale registered here. An
     * entry stays until unregisterLocale or logout.
     */
    private static HashMap<String, Locale> localeMap_ = ApiServerWorker.localeMap_;


	//
    //      Methods that are implemented by this class
    //

    public String findXML(
            String   sessionId,
            Guid     object_id,
            int      depth,
            int      indent,
            Guid     mss,
            String[] permissions)
        throws ApiException, RemoteException, ObjectNotExistsException {

    	// Each data call builds a new DataWorker from the current factory and props and drops it
    	// on return; passing this lets the worker reach the bean's own methods during the call.
    	return new DataWorker(factory, props).findXML(this, sessionId, object_id,
    			depth, indent, mss, permissions);
    }


    public void findInitXML(
        String   sessionId,
        String   root,
        Guid[]   guids,
        int      depth,
        int      fetch_size,
        int      indent, 
        String   jdoQuery, 
        String   jdoVarDecl,
        Guid     mss, 
        String[] permissions,
        String   suppressList)
        throws ApiException, RemoteException, ObjectNotExistsException {

		// Returns nothing; the XML is then read through nextXML, which gets only the session id
		// from a new worker, so whatever paging state it uses must be found from that id alone.
		new DataWorker(factory, props).findInitXML(this, sessionId, root, guids, depth, 
    			fetch_size, indent, jdoQuery, jdoVarDecl, mss, permissions,
    			suppressList);
    }


	public void findInitData(String sessionId, String root, Guid[] guids,
			String jdoQuery, String jdoVarDecl, Guid mss, String[] permissions) throws RemoteException, ObjectNotExistsException {

    	// Likewise returns nothing; nextDataResult then reads from that session's results,
    	// choosing the slice by start and size.
    	new DataWorker(factory, props).findInitData(this, sessionId, root, guids, jdoQuery,
    			jdoVarDecl, mss, permissions);
    }


    public String nextXML(
            String sessionId)
        throws ApiException, RemoteException {

    	return new DataWorker(factory, props).nextXML(sessionId);
    }

    
    public ModelObject[] nextDataResult(
        String sessionId,
        int    start,
        int    size,
        int    depth )
        throws RemoteException, ApiException, ObjectNotExistsException {

    	return new DataWorker(factory, props).nextDataResult(sessionId, start,
    			size, depth);
    }


    public String findInitCursor(
        String   sessionId,
        String   query,
        Guid     mss, 
        String[] permissions )
        throws ApiException, ObjectNotExistsException, RemoteException {

    	// Returns a cursor id string; the caller passes it back with the session id to
    	// nextDataCursor, cursorSize and closeCursor, because the worker that opened the cursor is
    	// gone once this returns.
    	return new DataWorker(factory, props).findInitCursor(this, sessionId, query, mss,
    			permissions);
    }


    public ModelObject[] nextDataCursor(
        String sessionId,
        String cursorId,
        int    start,
        int    size,
        int    depth      )
        throws RemoteException, ObjectNotExistsException, ApiException {

    	return new DataWorker(factory, props).nextDataCursor(sessionId, cursorId, start,
    			size, depth);
    }



    public int cursorSize(
        String sessionId,
        String cursorId   )
        throws RemoteException, ApiException {

    	return new DataWorker(factory, props).cursorSize(sessionId, cursorId);
    }



    public void closeCursor(
        String sessionId,
        String cursorId   )
        throws RemoteException {

    	new DataWorker(factory, props).closeCursor(sessionId, cursorId);
    }


    public String[] getClassNames(
        String session_id )
        throws RemoteException {

    	return new DataWorker(factory, props).getClassNames(session_id);
    }


    public Guid[] insert(
            String sessionId, 
            String xml, 
            boolean isImport,
            Guid mss)
        	throws RemoteException {

    	// isImport and mss go straight to the worker together with the bulkload handler as it
    	// stands now; the returned Guid array comes from DataWorker unchanged.
    	return new DataWorker(factory, props).insert(this, sessionId, xml, isImport,
    			mss, bulkloadHandler);
    }


    public int deleteById(String sessionId, Guid objectId, Guid mss )
    	throws RemoteException {
    	
    	// Returns the worker's int result as is.
    	return new DataWorker(factory, props).deleteById(this, sessionId, objectId,
    			mss, bulkloadHandler);
    }

    
	@Override
	public void deleteMssObjLink(String sessionId, Guid objGuid, Guid mssGuid)
			throws RemoteException {
		new DataWorker(factory, props).deleteMssObjLink(this, sessionId, objGuid, mssGuid); 
	}

    
    public void startImport(
            String sessionId)
        	throws RemoteException {
    	throw new RemoteException();
    }


    public void stopImport(
            String sessionId, boolean rebuildTopo)
        	throws RemoteException {
        try {
        	// Starts a topology build through the builder factory whatever sessionId or
        	// rebuildTopo hold; any failure, including a builder factory that was never set, is
        	// logged and rethrown as a RemoteException carrying only the exception's text, not the
        	// exception itself.
        	topobuilderFactory.getTopologyBuilder().startBuild();
        }
        catch (Exception e) {
        	logger.error(e.toString(), e);
        	throw new RemoteException(e.toString());
        }
    }


    public void startExport(
            String sessionId,
            String   sourceName)
        	throws RemoteException {
    	throw new RemoteException();
    }


    public void stopExport(
            String sessionId)
        	throws RemoteException {
    	throw new RemoteException();
    }
   

    public ArrayList getTopLevelClasses( String sessionId ) throws RemoteException {

    	return new DataWorker(factory, props).getTopLevelClasses(this, sessionId);
    }

    public void findChangeInit(String session_id, String root, int depth,
            long start, long end, int changeType, int fetch_size)
            throws RemoteException {
    	throw new RemoteException();
    }
  	

    public String getInventorySummary(boolean cached, String fileName) 
    	throws RemoteException {
    	throw new RemoteException();
    }
    
    
	public long createVersion(String name, String description, String sessionId)
		throws RemoteException {
        throw new RemoteException();
    }
    
    public long createEmptyVersion(String name, String description, String sessionId) 
    	throws RemoteException {
        throw new RemoteException();
    }    

	public void deleteVersion(long verisonID, String sessionId)
		throws RemoteException {
        throw new RemoteException();
    }    

	
    public TopologyVersion[] getAllVersions(String sessionId) 
    	throws RemoteException {
    	throw new RemoteException();
    }    
    
	public Guid[] update(String sessionId, ModelObject[] objs, Guid mss)
		throws RemoteException {

    	return new DataWorker(factory, props).update(this, sessionId, objs, mss,
    			bulkloadHandler);
    }
    
	
	public LinkedHashMap updateMerge(String sessionId, ModelObject[] objs, Guid mss) throws RemoteException {
    	// Returns the worker's LinkedHashMap as is, so its entries keep the order in which the
    	// worker inserted them.
    	return new DataWorker(factory, props).updateMerge(this, sessionId, objs,
    			mss, bulkloadHandler);		
	}
	
	
	
	public Guid[] add(String sessionId, ModelObject[] objs, Guid mss)
		throws RemoteException, ApiException {

    	return new DataWorker(factory, props).add(this, sessionId, objs, mss,
    			bulkloadHandler);
    }	
	

	public ObjectClass[] getAllMeta(boolean flatten)
		throws ApiException, RemoteException {

    	// Metadata lookups take no session id and no bean reference, so they are answered from
    	// factory and props alone.
    	return new DataWorker(factory, props).getAllMeta(flatten);
    }
    
    
	public ObjectClass getMetaData(String className, boolean flatten)
		throws ApiException, RemoteException {

    	return new DataWorker(factory, props).getMetaData(className, flatten);
    }    

    public ResultMetaData getResultMetaData(String sessionId, String className, LinkedHashMap attribs)
	throws ApiException, RemoteException {

    	// Result metadata goes to a new MetaHelper rather than a DataWorker; attribs is a
    	// LinkedHashMap, so attribute order reaches the helper intact.
    	return new MetaHelper(factory, props).getResultMetaData(this, sessionId, className, attribs);
	}	
    
	public ResultMetaData getResultMetaData(String sessionId, String query)
		throws ApiException, RemoteException {

    	return new MetaHelper(factory, props).getResultMetaData(this, sessionId, query);
    }
	

    public void addArrayElements(String sessionId, Guid objectId,
            String attrName, Guid[] elements, Guid mss) throws RemoteException {
        
    	throw new RemoteException();
    }

    public void removeArrayElements(String sessionId, Guid objectId,
            String attrName, Guid[] elements, Guid mss) throws RemoteException {
        
    	throw new RemoteException();
    }
    
    
    public void assignPersonInRoleToAccessCollection(String sessionId, Person user, Role role, Guid[] guids)
    	throws ApiException, RemoteException {

    	throw new RemoteException();
    }
    
    
    public void removePersonInRoleToAccessCollection(String sessionId, Person user, Role role, Guid[] guids)
		throws ApiException, RemoteException {

    	throw new RemoteException();
    }

     
	public ModelObject[] find(String sessionId, Guid[] guids,
						String query, int depth, String jdoQuery, String jdoVardecl,
						Guid mss, String[] permissions)
		throws ApiException, RemoteException, ObjectNotExistsException {

    	return new DataWorker(factory, props).find(this,sessionId, guids, query,
    			depth, jdoQuery, jdoVardecl, mss,
    			permissions);
    }
    
    
	public void beginTransaction(String sessionId, int timeout)
		throws RemoteException, ApiException {

    	// Each transaction call creates a different worker, so the transaction begun here is found
    	// again by commitTransaction or rollback from the session id alone; timeout is passed
    	// through unchanged.
    	new DataWorker(factory, props).beginTransaction(this, sessionId,
    			timeout);
    }
    

	public void commitTransaction(String sessionId)
		throws RemoteException, ApiException {

    	new DataWorker(factory, props).commitTransaction(this, sessionId);
    }

	
	public void rollback(String sessionId)
		throws RemoteException, ApiException {
	
    	new DataWorker(factory, props).rollback(this, sessionId);
    }
 

    public void rebuildTopology()
        throws RemoteException, ApiException {

        try {
        	// Same build start as stopImport, but failures are wrapped in ApiException with the
        	// original exception kept as its cause.
        	topobuilderFactory.getTopologyBuilder().startBuild();
        }
        catch (Exception e) {
        	logger.error(e.toString(), e);
        	throw new ApiException(e);
        }
    }

    
    public ModelObject[] findChanges(
            String sessionId, 
            String query,
            int    depth, 
            long   start, 
            long   end, 
            int    changeType)
    	throws RemoteException, ApiException {
        
    	throw new RemoteException();
    }
    

    public void processChanges()
        throws RemoteException, ApiException {
        
    	throw new RemoteException();
    }

    
    public long startBulkload(long timeout)
    	throws RemoteException, ApiException, ResourceInUseException {

    	// Each bulkload call makes a new ApiServerWorker from both factories and props, so the
    	// returned id is all that links startBulkload to setBulkloadId and endBulkload.
    	return new ApiServerWorker(factory, topobuilderFactory, props)
    		.startBulkload(timeout);
    }

  
    public void setBulkloadId(long bulkLoadId)
    	throws RemoteException, ApiException {

		new ApiServerWorker(factory, topobuilderFactory, props)
			.setBulkloadId(bulkLoadId);
    }
    

    public void endBulkload(long transactionId)
    	throws RemoteException, ApiException {

		new ApiServerWorker(factory, topobuilderFactory, props)
			.endBulkload(transactionId);
    }

    
    public boolean isECMDB(String sessionId)
    	throws RemoteException, ApiException {
    	
    	// Answers false for every session without consulting it.
    	return false;
    }
    
    
    public String login(String user, String password, String clientIp, long version)
						throws RemoteException {
    	try {
    		// Authentication happens inside the login object's init, which gets a null principal
    		// next to the user and password; any failure there is logged and resurfaces as
    		// RemoteException with just the message.
    		ApiLoginInterface login = getLoginClass();
    		login.init(null, user, password, clientIp, version);
    		
			long sessionId = login.getSessionId();

     		// The numeric session id becomes its decimal text, so 1234 gives "1234", the form that
     		// every other method takes as sessionId.
     		return new Long(sessionId).toString();     		
    	}
    	catch (Exception e) {
    		logger.error(e.toString(), e);
    		throw new RemoteException(e.getMessage());
    	}
    }
    
	
    public String login(ApiPrincipal pr, String clientIp, long version) throws RemoteException {
    	// Checked before any login object is made, so with the flag off no login class is loaded
    	// at all.
    	if (!allowPrincipalBasedLogins) {
    		throw new RemoteException("Principal based logins are not allowed");
    	}
        try {
            ApiLoginInterface login = getLoginClass();
            // Mirrors the password login: the principal goes in, and user and password are null.
            login.init(pr, null, null, clientIp, version);
            long sessionId = login.getSessionId();

             return new Long(sessionId).toString();                 
        }
        catch (Exception e) {
            logger.error(e.toString(), e);
            throw new RemoteException(e.getMessage());
        }
    }

    
    public String login(long sessionId, long version) throws RemoteException {
        
    	try {
    		ApiLoginInterface login = getLoginClass();
    		// Re-attaches an existing numeric session; nothing is read back from the login object
    		// afterwards.
    		login.init(sessionId, version);
    	}
    	catch (Exception e) {
    		logger.error(e.toString(), e);
    		throw new RemoteException(e.getMessage());
    	}
        
	    // Echoes the caller's id as text once init has returned without throwing, so 77 returns
	    // "77".
	    return String.valueOf(sessionId);
    }


    /**
     * Closes the session and drops its paging state and locale.
     */
    public void logout(String session_id) throws RemoteException {
    	// Uses the two-argument ApiServerWorker, without the topology builder factory that the
    	// bulkload calls pass.
    	new ApiServerWorker(factory, props).logout(this, session_id);
    }


    public void registerLocale(String sessionId, Locale locale)
        throws RemoteException 
    {   
        // HashMap is not thread-safe, so every access in this class locks the shared map object
        // itself; a second registration for the same session replaces the earlier locale.
        synchronized (localeMap_) {
            localeMap_.put(sessionId, locale);
        }
    }

    public void unregisterLocale(String sessionId)
        throws RemoteException 
    {
        synchronized (localeMap_) {
            // Removing a session that was never registered leaves the map unchanged.
            localeMap_.remove(sessionId);
        }
    }

    /**
     * Returns null for a session with no registered locale; being protected, it is open only to
     * this package and to subclasses.
     */
    protected Locale getSessionLocale(String sessionId) {
        synchronized (localeMap_) {
            return localeMap_.get(sessionId);
        }
    }
	

    //
    //      Methods that must be implemented but can't yet be supported
    //

	public ApiServerBean() { }


	public ChangeHistory[] getChangeHistoryInJava(String sessionId,
			Guid[] objectIds, long start, long end, boolean hierarchy)
			throws RemoteException {
		throw new RemoteException("Not Implemented");
	
	}

	public int getNumberOfChanges(String sessionId, Guid[] Guids, long start,
			long end, boolean hierarchy) throws RemoteException {
		throw new RemoteException("Not Implemented");
	}

	public ChangeHistory[] getChangeHistory(String sessionId, Guid[] Guids,
			long start, long end, boolean hierarchy, int offset, int nextBatch)
			throws RemoteException {
		throw new RemoteException("Not Implemented");
	    
	}


	public ChangeHistory[] getChangeHistoryInJava(String sessionId,
			Guid[] objectIds, long start, long end, int filterType,
			boolean hierarchy) throws RemoteException {
		throw new RemoteException("Not Implemented");
	
	}

	public ChangeHistory[] getChangeHistoryInJava(String sessionId,
			Guid objectId, long start, long end, boolean hierarchy)
			throws RemoteException {
		throw new RemoteException("Not Implemented");

	}


	public ChangeHistory[] getPropagatedChangesInJava(String sessionId,
			long primaryKey) throws RemoteException {
		throw new RemoteException("Not Implemented");

	}


	public EDMInterface getEDM(String session_id) throws RemoteException {
		throw new RemoteException("Not Implemented");
		
	}


	public void setExtendedAttributes(String sessionId, long version,
			Guid objGuid, AttrNameValue[] attrNameVal) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
		
	}


	public void addAccess(String sessionId, Principal user,
			Resource resource, String role, String[] permissions)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}

	@Override
	public void addAccess(String sessionId, Principal user,
			AccessDefinition[] accessDefinitions) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void deleteAccess(String sessionId, Principal user,
			Resource resource, String role, String[] permissions)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public Resource[] getEntitlements(String sessionId, Principal user,
			String[] permissions) throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public Resource[] getEntitlementsForRole(String sessionId,
			Principal user, String role) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public AccessDecision[] getAccessDecisions(String sessionId,
			Principal user, Resource[] resources, String[] permissions)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public String[] getDataPermissions(String sessionId,
			Principal user, Resource[] resources) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void addRuntimeAccess(String sessionId, Principal user,
			String role, String[] permissions) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void deleteRuntimeAccess(String sessionId, Principal user,
			String role, String[] permissions) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public String[] getRuntimeAccess(String sessionId, Principal user)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public RuntimeAccessDecision[] getRuntimeAccessDecisions(String sessionId,
			Principal user, String[] permissions) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public String[] getRoles(String sessionId, Principal user)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void deleteRole(String sessionId, String role)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void deletePermission(String sessionId, String permission)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void deletePermissionFromRole(String sessionId, String role,
			String permission) throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void addDataPermissionToRole(String sessionId,
			String role, String permission) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void addRuntimePermissionToRole(String sessionId,
			String role, String permission) throws RemoteException,
			ApiException {
		throw new RemoteException("Not Implemented");
	}


	public HashMap getMetaInfo(String sessionId) throws RemoteException {
		throw new RemoteException("Not Implemented");
	}

	public HashMap getBlobInfo(String sessionId) throws RemoteException {
		throw new RemoteException("Not Implemented");
	}



	public String[] getAttributesWithReplacementValues(String sessionId,
			String fqModelObjectClass) throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public String[] getReplacementValues(String sessionId,
			String fqModelObjectClass, String attribute)
			throws RemoteException, ApiException {
		throw new RemoteException("Not Implemented");
	}


	public void startDiscovery(String session_id, String[] scope, String runName)
			throws RemoteException {
		throw new RemoteException();
	}

	public void abortDiscovery(String session_id) throws RemoteException {
		throw new RemoteException();
	}

	public void clearTopology(String session_id) throws RemoteException {
		throw new RemoteException();
	}

	public void synchScopes(String session_id) throws RemoteException {
		throw new RemoteException();
	}

	public String status(String session_id) throws RemoteException {
		throw new RemoteException();
	}


	public String[] getAnchorHosts(String sessionId) throws RemoteException {
		throw new RemoteException();
	}

	public void setAnchorHosts(String sessionId, String[] hosts) throws RemoteException {
		throw new RemoteException();
	}

	public int getAnchorPort(String sessionId) throws RemoteException {
		throw new RemoteException();
	}

	public void setAnchorPort(String sessionId, int port) throws RemoteException {
		throw new RemoteException();
	}

	public String getChangeHistory(String sessionId, Guid[] objectIds, long start,
			long end, boolean hierarchy) throws RemoteException {
		throw new RemoteException();
	    
	}

	public String getChangeHistory(String sessionId, Guid[] objectIds, long start,
			long end, int filterType, boolean hierarchy)
			throws RemoteException {
		throw new RemoteException();
	    
	}

	public String getChangeHistory(String sessionId, Guid objectId, long start,
			long end, boolean hierarchy) throws RemoteException {
		throw new RemoteException();
	    
	}

	public String getPropagatedChanges(String sessionId, long primaryKey)
			throws RemoteException {
		throw new RemoteException();
	    
	}

	public void defineExtendedAttributeMeta(long version, UserDataMeta udm)
			throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public UserDataMeta[] getExtendedAttributeMeta(long version, String classname)
			throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public AttrNameValue[] getExtendedAttributes(String sessionId, long version,
			Guid objGuid) throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public void removeExtendedAttributeMeta(String sessionId, long version,
			String classname, Guid acct) throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public void addRuntimeAccess(Principal user, String role, String[] permissions)
			throws RemoteException, ApiException {throw new RemoteException();}

	public void deleteRuntimeAccess(Principal user, String role,
			String[] permissions) throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public String[] getRuntimeAccess(Principal user) throws RemoteException,
			ApiException {
		throw new RemoteException();
	    
	}

	public String[] getRoles(Principal user) throws RemoteException,
			ApiException {
		throw new RemoteException();
	    
	}

	public void deleteRole(String role) throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public void deletePermission(String permission) throws RemoteException,
			ApiException {
		throw new RemoteException();
	    
	}

	public void deletePermissionFromRole(String role, String permission)
			throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public void addDataPermissionToRole(String role, String permission)
			throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public void addRuntimePermissionToRole(String role, String permission)
			throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public void disableDiscovery() throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}

	public void enableDiscovery() throws RemoteException, ApiException {
		throw new RemoteException();
	    
	}


	public String getUser(String sessionId) throws RemoteException {
		// Returns whatever user ApiServerWorker records for the session; the bean only forwards
		// the call.
		return new ApiServerWorker(factory, props).getUser(this, sessionId);
	}

	public List evaluateGuids(String sessionId, ModelObject mo) throws RemoteException {
		// Unlike most data calls, this one does not pass the bean to the worker.
		return new DataWorker(factory, props).evaluateGuids(sessionId, mo);
	}

	public List getGuidAliases(String sessionId, Guid guid) throws RemoteException {
		return new DataWorker(factory, props).getGuidAliases(this, sessionId, guid);
	}


	public String[] getChangedClasses(long start, long end, int changeType)
			throws RemoteException {
		// Returns an empty array, not null, for any time range and change type, so callers can
		// loop over the result directly.
		return new String[0];
	}

    public void generateExplicitRelationships() throws RemoteException{

        logger.debug("Calling explicit relationships");
        // ExplicitRelationship runs through its main method with a one-element argument array, in
        // the calling thread, so this returns only when main does; debug lines mark entry and
        // return.
        String args[] = new String[1];

        args[0] = "1";

        ExplicitRelationship.main(args);

        logger.debug("Called explicit relationships");
    }

    public String getAttrPrioClassMeta() throws RemoteException,ApiException{
		// Takes no session id; the priority metadata comes back from the worker as a string.
		return new DataWorker(factory, props).getAttrPrioClassMeta();

    }

    public ArrayList getDataSources(String sessionId) throws RemoteException{
		// Data sources, priority rules, merges and MSS assignment follow one pattern: a new
		// DataWorker per call, given this bean and the session id, with lists passed as raw
		// ArrayLists whose element types the worker decides.
		return new DataWorker(factory, props).getDataSources(this, sessionId);
    }

    public Guid[] setDataSources(String sessionId, ArrayList dataSources) throws RemoteException{
		return new DataWorker(factory, props).setDataSources(this, sessionId, dataSources);
    }

    public void removeDataSources(String sessionId, ArrayList dataSources) throws RemoteException{
		new DataWorker(factory, props).removeDataSources(this, sessionId, dataSources);
    }

    public ArrayList getPriorityRules(String sessionId) throws RemoteException{
		return new DataWorker(factory, props).getPriorityRules(this, sessionId);
    }

    public Guid[] setPriorityRules(String sessionId, ArrayList priorityRules) throws RemoteException{
		return new DataWorker(factory, props).setPriorityRules(this, sessionId, priorityRules);
    }

    public void removePriorityRules(String sessionId, ArrayList priorityRules) throws RemoteException{
		new DataWorker(factory, props).removePriorityRules(this, sessionId, priorityRules);
    }

    public int mergeObjects(String sessionId, Guid durableGuid, Guid transientGuid, int mergeType) throws RemoteException{
		// durableGuid and transientGuid keep their order when passed on, and mergeType goes
		// through as an int for the worker to interpret; the int result comes back unchanged.
		return new DataWorker(factory, props).mergeObjects(this, sessionId, durableGuid, transientGuid, mergeType);
    }

    public boolean assignMssToDataSource(String sessionId, Guid mssGuid, AttributePrioDataSources apds) throws RemoteException{
		// Returns the worker's boolean as is.
		return new DataWorker(factory, props).assignMssToDataSource(this, sessionId, mssGuid, apds);
    }

}
