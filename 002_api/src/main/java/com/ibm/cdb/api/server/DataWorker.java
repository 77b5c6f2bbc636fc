/*
 * Serves the data side of the API server: it reads model objects by query or guid and returns them
 * as pages of XML or as batches of objects, writes and deletes objects through the session's
 * TopologyManager, and keeps attribute-priority data sources and rules. Most public entry points
 * run inside a LocaleCoordinator begin/end bracket for the session's locale. Reads go through
 * findInit3, which either opens a remote data view or loads objects through the topology manager,
 * and it leaves the result in the session's ApiContext in cache_. nextXML, nextDataResult and
 * nextDataCursor then page through that state, so an init call must come before the matching next
 * call. Writes go through insertModels, or insertModels2 when an MSS is given; both persist each
 * object and link any newly stored MSS to a matching attribute-priority data source.
 */
package com.ibm.cdb.api.server;

import com.collation.platform.logger.LogContext;
import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.Guid;
import com.collation.platform.model.InterfaceIntrospector;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.admin.AdminInfo;
import com.collation.platform.model.topology.app.Application;
import com.collation.platform.model.topology.app.FunctionalGroup;
import com.collation.platform.model.topology.core.Dependency;
import com.collation.platform.model.topology.extattrib.UserData;
import com.collation.platform.model.topology.meta.NamingRule;
import com.collation.platform.model.topology.meta.ObjectAttribute;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.model.topology.process.Composite;
import com.collation.platform.model.topology.process.MSSObjectLink;
import com.collation.platform.model.topology.process.ManagementSoftwareSystem;
import com.collation.platform.model.topology.sys.BusinessSystem;
import com.collation.platform.model.util.GuidResult;
import com.collation.platform.model.util.NamingUtility;
import com.collation.platform.model.util.NamingUtilityFactory;
import com.collation.platform.util.LocaleCoordinator;
import com.collation.platform.util.Props;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiModel;
import com.collation.proxy.api.client.ObjectAlreadyExistsException;
import com.collation.proxy.api.edm.DataResultSet;
import com.collation.proxy.api.edm.DataView;
import com.collation.proxy.api.edm.EDMFactory;
import com.collation.proxy.api.edm.EDMInterface;
import com.collation.proxy.api.edm.QueryDesc;
import com.collation.proxy.api.messages.ProxyApiLocalizedMessages;
import com.collation.securitymgr.client.AuthorizationException;
import com.collation.semaphore.InvalidResourceException;
import com.ibm.cdb.api.ApiProps;
import com.ibm.cdb.api.server.composite.CompositeApi;
import com.ibm.cdb.api.server.composite.CompositeApiImpl;
import com.ibm.cdb.topomgr.InvalidParameterException;
import com.ibm.cdb.topomgr.ObjectNotExistsException;
import com.ibm.cdb.topomgr.TopologyManager;
import com.ibm.cdb.topomgr.TopologyManagerFactory;
import com.ibm.cdb.topomgr.context.TopologyRequestContext;
import com.ibm.cdb.topomgr.util.NamingUtilityHelper;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Worker that reads and updates state inherited from ApiServerWorker: the export and import flags
 * and id maps, initId_ for a running bulkload, and the cache_ of per-session contexts. Values set
 * by one call therefore stay in place for later calls served by the same instance.
 */
public class DataWorker extends ApiServerWorker {

	/**
	 * The factory passed here is later given to each login's getTopoMgr to get a TopologyManager
	 * scoped to that session.
	 */
	public DataWorker (TopologyManagerFactory topologyManagerFactory, ApiProps props) { 
    super(topologyManagerFactory, props);
  }

	private static final Logger log_ = LogFactory.getLogger (DataWorker.class);
	/**
	 * Process-wide counter appended to the session id to name cursors. It is never reset, so
	 * session "s1" gets the cursor ids "s10", "s11" and so on.
	 */
	private static long cursorIx_ = 0;

	/**
	 * One-shot XML fetch for a single object. It wraps the guid in a one-element array,
	 * initializes the paged result with a fetch size of 1 and returns only the first page from
	 * nextXML. Any further pages stay in the session context.
	 */
	public String findXML(ApiServerBean apiServer, String sessionId, Guid object_id, int depth, int indent, Guid mss, String[] permissions)
	throws ApiException, RemoteException, ObjectNotExistsException {
		try {

			// Sets the session's locale for localized messages until the finally block ends it.
			// findInitXML and nextXML begin and end their own locale inside this bracket.
			LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
			LogContext lc = LogContext.create("service", "ApiServer");
			findInitXML(apiServer, sessionId, null, new Guid [] { object_id }, depth, 1, indent, null, null, mss, permissions, null);
			return nextXML(sessionId);
		}
		finally {
			LocaleCoordinator.endLocale();
		}
	}

	/**
	 * Prepares a paged XML result for the session. It validates the arguments, runs findInit3 to
	 * collect objects into the session's ApiContext, then wraps them in an ApiModel stored as
	 * edm.m for nextXML to page through. When the query resolves to a remote data view, findInit3
	 * leaves edm.objs null and sets edm.ds instead. In that case no ApiModel is built and nextXML
	 * reads its XML straight from the result set.
	 */
	public void findInitXML(ApiServerBean apiServer, String sessionId, String query, Guid [] guids, int depth, int fetch_size, int indent, String jdoQuery, String jdoVarDecl, Guid mss, String[] permissions, String suppressList)
	throws RemoteException, ApiException, ObjectNotExistsException {
		try {

			LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
			LogContext lc = LogContext.create("service", "ApiServer");
			log_.debug("findInitXML, sessionId: " + sessionId + ", query: " + query + ", depth: " + depth + ", indent: " + indent + ", fetchsize: "+ fetch_size + ", guids: " + (guids == null? "null" : "" +guids.length) + ", suppressList: " +suppressList);
			// Rejects a call that has neither a query nor guids, a depth below -1 or a negative
			// indent. A depth of -1 is allowed and switches on export mode below.
			if((query == null && guids == null) || depth < -1 || indent < 0) {
				log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1010"));
				throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.1010", LocaleCoordinator.getCurrentLocale()));

			}
			StringBuffer rootBuf = new StringBuffer();
			ApiContext edm  = cacheGet(sessionId);
			// The objects are taken from edm.objs, which findInit3 fills on its local path and
			// leaves null on its remote path. Clearing the field right after leaves the objects
			// only inside the ApiModel, which nextXML checks first.
			ArrayList list = findInit3 (apiServer, sessionId, edm, query, guids, jdoQuery, jdoVarDecl, mss,permissions, rootBuf, true);
			list = edm.objs;
			edm.objs = null;
			if (list != null) {
				try {
					// In export mode the list passes through stripRedundancies, which drops
					// objects whose guid is already in exportMap2_. That map is filled across
					// calls and not cleared in this class.
					if (exportMode_) list = stripRedundancies(list);
					// An unknown class name in the suppress list raises ClassNotFoundException
					// here, which the handler below turns into a RemoteException.
					HashMap suppressClasses = convertSuppressList(suppressList);
					// The attribute names from the query's select list, in the LinkedHashMap's
					// insertion order, become the ApiModel's attribute array. A missing or empty
					// map passes null.
					String[] attribs = edm.attribs == null || edm.attribs.keySet().isEmpty() ? null :(String[]) (new ArrayList(edm.attribs.keySet())).toArray(new String[edm.attribs.keySet().size()]);
					ApiModel m = new ApiModel((ModelObject[])list.toArray(new ModelObject [list.size()]),rootBuf.toString(), depth,attribs, fetch_size, null, suppressClasses);
					// A depth of -1 forces export mode on this model whatever the worker's
					// exportMode_ flag says; any other depth follows the flag.
					if (depth == -1)
						m.setExportMode(true);
					else
						m.setExportMode(exportMode_);
					if (indent >= 0) {
						log_.debug("setting indent to :" + indent);
						m.setIndent(indent);
					}
					m.setSourceName(sourceName_);
					edm.m = m;
				}
				catch (Exception e) {
					log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1011"), e);
					throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1012",new Object[] {e},
							                       LocaleCoordinator.getCurrentLocale()));
				}

			}


		}
		finally {
			LocaleCoordinator.endLocale();
		}
	}

	/**
	 * Parses a comma-separated list of Class or Class.attribute entries into a map from the
	 * resolved Class to the attribute name, or to null when no attribute is given. For example,
	 * "A.x,B" maps A's class to "x" and B's class to null. Only the text between the first and
	 * second dot is kept, and a class listed twice keeps its last entry. Empty or null input
	 * returns null.
	 */
	private HashMap convertSuppressList(String slist) throws ClassNotFoundException {
		if (slist == null || slist.length() == 0)
			return null;

		String[] str = slist.split(",");
		// split returns an empty array when the text is nothing but commas, because it drops
		// trailing empty strings. In that case the whole string is looked up as one name.
		if (str.length == 0)
			str = new String [] {slist};

		HashMap map = new HashMap();
		for (int i = 0; i < str.length; ++i) {
			if (str[i] != null) {

				String[] str2 = str[i].split("\\.");
				if (str2.length == 0)
					str2 = new String [] {str[i]};
				// ApiLookup resolves the short class name, and a name it cannot resolve ends the
				// whole parse with an exception.
				Class cls = ApiLookup.lookup(str2[0]);
				String str3 = str2.length > 1 ? str2[1] : null;
				map.put(cls, str3);
			}
		}
		return map;
	}


	/**
	 * Returns the next page of XML for the session, or null once the result is exhausted. It reads
	 * from the ApiModel that findInitXML built if there is one, otherwise from the remote
	 * DataResultSet. Returning null also clears every data field of the context, so the next call
	 * fails with the no-data error until a new init.
	 */
	public String nextXML(String sessionId)
	throws ApiException, RemoteException {
		try {

			LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
			LogContext lc = LogContext.create("service", "ApiServer");
			log_.debug("next, sessionId: " + sessionId );
			ApiModel m = null;
			ApiContext edm = null;
			String res = null;
			edm  = cacheGet(sessionId);
			m = edm.m;
			// Neither source is set, either because no findInitXML came before this call or
			// because an earlier call already returned null and cleared them.
			if (m == null && edm.ds == null) {
				log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.125"));
				throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.125", LocaleCoordinator.getCurrentLocale()));
			}
			try {
				if (m == null) {
					if (edm.ds.next()) {
						res = edm.ds.getXML();
					}
					else {
						// When the remote set runs out, both the set and its view are closed and
						// res stays null, which clears the context below.
						edm.ds.close();
						edm.view.close();
					}
				}

				else if (m != null && m.next()) {

					// When m.next() reports another page, toXml(null) renders it. When it reports
					// none, res stays null and the context is cleared below.
					res = m.toXml(null);
				}
			}
			catch (Exception ex) {
				log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.127" ), ex);
				throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.128",
						                       new Object[] {ex}, LocaleCoordinator.getCurrentLocale()));
			}


			if (res == null) {
				log_.debug("next, returning null");
				// Clearing edm.edm also matters to nextData, which treats a non-null edm.edm as
				// remote mode.
				edm.edm = null;
				edm.objs = null;
				edm.ds = null;
				edm.view = null;
				edm.m = null;
			}
			else
				log_.debug("next, returning: " + res.length() + " characters of data");

			return res;
		}
		finally {
			LocaleCoordinator.endLocale();
		}
	}


	/**
	 * Core search shared by the XML, data and cursor entry points. It checks the session and
	 * rewrites composite queries. For a query string it asks the EDM layer whether the query is
	 * local; a non-local query is run against a data view, stored in edm.ds, and the method
	 * returns null. A local query, or a list of guids, is resolved through the TopologyManager,
	 * filtered by MSS link and expanded for composites, then stored in edm.objs together with
	 * edm.attribs and edm.bean.
	 */
	private ArrayList findInit3(ApiServerBean apiServer, String sessionId, ApiContext edm, String query, Guid[] guids, String jdoQuery, String jdoVarDecl, Guid mss, String[] permissions, StringBuffer rootBuf, boolean fillCache)
	throws RemoteException, ObjectNotExistsException {

		log_.debug("find, sessionId: " + sessionId + ", query: " + query + ", jdoQ: " + jdoQuery + ", jdoVar: " + jdoVarDecl + ", mss: " + mss +", permissions: "+ permissions);
		LinkedHashMap attribs = new LinkedHashMap();
		// edm.attribs is reset first, so a select list left from an earlier query on the same
		// context does not carry over. It is set again only when the new query names attributes.
		edm.attribs = null;
		QueryDesc qd = null;

		//We need to determine if the query is a composite query
		if(isCompositeQuery(query)){
			log_.debug("This is a compositer query");
			try{
				// Composite queries are rewritten before anything else, so the EDM parse and the
				// class lookup below both see the modified text.
				query = com.ibm.cdb.api.server.composite.CompositeQuery.getModifiedCompositeQuery(query); 
			}catch(Exception ex){
				throw new RemoteException(ex.getMessage(),ex);
			}
			log_.debug("Modified query is "+query);
		}
		try {
			// The session is checked before any lookup. Any failure of checkSessionId is reported
			// as a RemoteException that wraps the cause.
			apiServer.getLoginClass().checkSessionId(sessionId);
		}
		catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object[ ] {ex} ));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object [] {ex}, LocaleCoordinator.getCurrentLocale()), ex);
		}

		// findInitCursor and findInitData do not check this themselves, so it is checked here.
		if (query == null && guids == null) {
			log_.error( ProxyApiLocalizedMessages.getString("ApiServer.E.62" ));
			throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.62", LocaleCoordinator.getCurrentLocale()));
		}
		// root starts as the raw query and is replaced by qd.root only when the EDM parse supplies
		// a JDO translation. With guids it stays the query, which may be null.
		String root = query;
		// Guids take precedence: when they are given, the query string is not parsed at all.
		if (guids == null) {
			boolean isLocal = false;

			try {
				EDMInterface e = EDMFactory.getEDM(apiServer, sessionId);
				// getLocalQueryString returns a QueryDesc whose fields drive the rest of this
				// method: isLocal, the root class, the domains, the select-list attributes, an
				// optional JDO query with its variable declarations, and excludeSubclasses.
				qd = e.getLocalQueryString(query);
				isLocal = qd.isLocal;
				if (null != qd.attributeList)
					attribs = qd.attributeList;

			}
			catch (Exception ex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object[] {ex}));
				throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60",
						                       new Object [] {ex},
						                       LocaleCoordinator.getCurrentLocale()), ex);
			}

			// On a non-local query the MSS filter and composite processing below are not applied.
			// Results stay in edm.ds and edm.view, and the null return tells callers that edm.objs
			// was not filled.
			if (!isLocal) {
				try {
					edm.edm = EDMFactory.getEDM(apiServer, sessionId);
					if (qd.attributeList.size() > 0) edm.attribs = qd.attributeList;
					String [] doms = (String [] ) qd.domains.toArray(new String [qd.domains.size()]);
					// The data view is built over the query's root class and domains. A null view
					// is reported as an error that names the query.
					edm.view = edm.edm.getDataViewNonRMI(qd.root.toString(), doms);
					if (edm.view == null) throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1013",new Object[]{query}, LocaleCoordinator.getCurrentLocale()));
					else {
						edm.ds = edm.view.executeNonRMIQuery(query);
						return null;
					}
				}
				catch (RemoteException e) {
					// A RemoteException already carries its localized message, so it is rethrown
					// unchanged rather than wrapped by the general handler below.
					throw e;
				}
				catch (Exception ex) {

					log_.debug("Unable to find data for: " + query + ", " + ex, ex);
					throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1014" , new Object [] {query, ex},
							LocaleCoordinator.getCurrentLocale()));
				}

			}
// The parser's JDO translation is used only when the caller gave no JDO query and all three of
// jdoQuery, jdoVarDecl and root are present. The root then becomes the parsed class name that
// ApiLookup resolves below.
if (jdoQuery == null && qd.jdoQuery != null && qd.jdoVarDecl != null && qd.root != null) {
	jdoQuery = qd.jdoQuery;
	jdoVarDecl = qd.jdoVarDecl;
	root = qd.root;
}

}
Class cls = null;
ArrayList list = new ArrayList(10);

// excludeSubclasses comes only from a parsed query. Guid lookups and unparsed calls include
// subclasses.
boolean exSubs = qd == null? false : qd.excludeSubclasses;

try {
	if (guids ==  null) {
		// Without a JDO translation, root is still the raw query string, so this lookup succeeds
		// only if that string is itself a class name that ApiLookup resolves.
		cls = ApiLookup.lookup(root);
		ArrayList objs = getObjectsByClass(apiServer, sessionId, cls, jdoQuery, jdoVarDecl, permissions, fillCache, exSubs);
		list.addAll(objs);
		// In export mode, the classes accepted by isSpecial also bring in the objects they refer
		// to, as getDependents returns them. For example, an export of Dependency objects also
		// carries their source and target objects that are not top level.
		if (exportMode_ && isSpecial(cls)) {
			list.addAll(getDependents(apiServer, objs, sessionId));
		}
	}

	else 
		for (int i=0; i<guids.length; i++) {
			// Each guid is resolved through getObjectsById with the caller's permissions, and the
			// results are joined in input order.
			list.addAll(getObjectsById(apiServer, sessionId, guids[i], permissions));
		}
}
catch (ObjectNotExistsException ex) {
	// ObjectNotExistsException passes through unwrapped, so callers can tell a missing guid apart
	// from other failures.
	throw ex;
}
catch (Exception ex) {
	log_.error (ex.toString(), ex);
	log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.73" ), ex);
	throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.74", new Object [] {ex},LocaleCoordinator.getCurrentLocale()));
}
// With an MSS given, only objects linked to that MSS by an MSSObjectLink are kept. This costs one
// topology query per object.
if (mss != null)
	list = findWithMssFilter (apiServer, sessionId, list, mss);
//now process for composites      
list= processForComposites(apiServer,list,sessionId);

log_.debug ("find, found " + list.size() + " objects");
// rootBuf is written only while it is empty, so a root the caller already put there is kept.
// findInitXML passes a fresh buffer and reads it back as the ApiModel's root name.
if (root != null && rootBuf != null && rootBuf.length() == 0) rootBuf.append(root);
if (attribs != null &&attribs.size() > 0)
	edm.attribs = attribs;
edm.objs = list;
// The bean is kept so that nextData can later convert proxies under the same server bean.
edm.bean = apiServer;
return list;
}

/**
 * Returns the objects whose guid is not yet in exportMap2_ and records each new guid there,
 * keeping the input order. For example, with guid G already recorded, [G-obj, H-obj, H-obj]
 * becomes [H-obj]. Null entries are dropped, and so are objects whose guid cannot be read, because
 * the exception skips the add.
 */
private ArrayList stripRedundancies (ArrayList list) {
	ArrayList newList = new ArrayList(list.size());
	for (int i = 0; i < list.size(); ++i) {
		ModelObject obj = (ModelObject) list.get(i);
		if (obj != null) {
			try {
				Guid id = obj.getGuid();
				if (exportMap2_.get(id) == null) {
					exportMap2_.put(id, id);
					newList.add(obj);                  
				}

			}
			catch (Exception e) {
				log_.debug ("stripRedundancies exception: " + e, e);
			}
		}

	}
	return newList;
}

static void startGCTimer() {

}

/**
 * Multi-guid form of findXML. It passes a fetch size of -1 to the ApiModel instead of 1 and, like
 * the single-guid form, returns only the first XML page.
 */
public String findXML (ApiServerBean apiServer, String sessionId, Guid[] objectIds, int depth, int indent, Guid mss, String[] permissions)
throws ApiException, RemoteException, ObjectNotExistsException {
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		findInitXML(apiServer, sessionId, null, objectIds, depth, -1, indent, null, null, mss, permissions, null);
		return nextXML(sessionId);
	}
	finally {
		LocaleCoordinator.endLocale();
	}
}

/**
 * Opens a named cursor over a query. The results go into a fresh ApiContext kept in the session
 * context's cursors map under sessionId plus a counter, not into the session context itself.
 * Several cursors can therefore stay open beside a normal paged result. The returned id is what
 * nextDataCursor, cursorSize and closeCursor expect.
 */
public String findInitCursor(ApiServerBean apiServer, String sessionId, String query, Guid mss, String[] permissions) throws ApiException, ObjectNotExistsException, RemoteException  {
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		ApiContext edm1 = cacheGet(sessionId);
		if (edm1.cursors == null) edm1.cursors = new HashMap();
		ApiContext edm2 = new ApiContext();

		// Guids and JDO text are always null here, so the cursor is built from the query string
		// alone; a null query fails inside findInit3.
		findInit3(apiServer, sessionId, edm2, query, null, null, null, mss,permissions, new StringBuffer(), false);

		String cursorId = sessionId + (cursorIx_ ++);
		edm1.cursors.put(cursorId, edm2);
		log_.debug("findInitCursor, new cursor id: " + cursorId + ", w/sess: "  + sessionId);
		return cursorId;
	}
	finally {
		LocaleCoordinator.endLocale();
	}
}

/**
 * Runs findInit3 into the session's own context. The objects are left in edm.objs, or for a
 * non-local query the result set in edm.ds, for nextDataResult to page through.
 */
public void findInitData(ApiServerBean apiServer, String sessionId, String query, Guid[] guids, String jdoQuery, String jdoVarDecl, Guid mss, String[] permissions) throws RemoteException, ObjectNotExistsException{
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		ApiContext edm  = cacheGet(sessionId);
		ArrayList list = findInit3(apiServer, sessionId, edm, query, guids, jdoQuery, jdoVarDecl, mss,permissions, new StringBuffer(), true);
	}
	finally {
		LocaleCoordinator.endLocale();
	}
}

/**
 * Keeps, in order, the objects for which an MSSObjectLink exists whose obj_ is the object's guid
 * and whose mss_ is the given MSS. Each object costs one topology query. Any failure, including an
 * object without a guid, aborts the whole filter with a RemoteException.
 */
private ArrayList findWithMssFilter (ApiServerBean apiServer, String sessionId, List list, Guid mss) throws RemoteException {

	log_.debug("findWithMssFilter, sessionId: " + sessionId);
	TopologyManager tm = null;
	try {

		ApiLoginInterface loginOal = apiServer.getLoginClass().checkSessionId(sessionId);
		tm = loginOal.getTopoMgr(topologyManagerFactory);
	}
	catch (Exception e) {
		log_.debug("update failed:" + e, e);
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.85",
				                       new Object[] {e}, LocaleCoordinator.getCurrentLocale()));
	}

	ArrayList listFilteredByMss = new ArrayList();

	try {
		for (int i=0; i<list.size(); i++) {
			ModelObject mo = (ModelObject) list.get(i);
			Class cls = ApiLookup.lookup ("MSSObjectLink");

			// For object guid G and MSS M the filter reads: obj_ == "G" && mss_ == "M".
			String jdoQuery = "obj_ == \"" + mo.getGuid().toString() + "\" && mss_ == \"" + mss.toString() + "\"";
			log_.debug("jdoQuery to find mss link: " + jdoQuery);
			Collection col = tm.find (cls, jdoQuery, null, false);
			if (!col.isEmpty())
				listFilteredByMss.add(mo);
		}
		return (listFilteredByMss);
	}
	catch (Exception ex) {
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.91", new Object[] {ex}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.92", new Object[] {ex},LocaleCoordinator.getCurrentLocale()));
	}
}

/**
 * A query counts as composite when the class name taken from the lower-cased query contains
 * "composite" and also one of the listed words, which "composite" itself satisfies. For example,
 * "select * from CompositeServer" gives "compositeserver", which matches. A null query is not
 * composite.
 */
private boolean isCompositeQuery(String query){
	// We have hard coded the actual composites here. This should really become generic

	String[] compositeClasses = {"composite","server","hardware","desktop","router","switch"};
	// we extract the classname from the query
	if(query== null){
		return false;
	}
	query = query.toLowerCase();
	String className = extractClassNameFromQuery(query);
	log_.debug("Classname from the query is "+className);
	for(int i=0;i<compositeClasses.length;i++){
		if(className.indexOf(compositeClasses[i])!=-1 && className.indexOf("composite")!=-1 ){
			log_.debug("ClassName contained class: "+compositeClasses[i]+" this is a composite query");
			return true;
		}	
	}
	return false;

}

/**
 * Picks the class name out of a query string. With "from" present it takes the first word after
 * it. Otherwise, when there is no "where" but there is a "(", it takes the text before the first
 * "(". In every other case it takes the first space-separated word. For example, "select * from
 * Foo where x" gives "Foo", "Foo(bar)" gives "Foo" and "Foo where x" gives "Foo". When the chosen
 * piece is blank the input is returned unchanged.
 */
public static String extractClassNameFromQuery(String query){


	int i = query.toLowerCase().indexOf("from");
	String[] x = null;

	if(i==-1){
		int j = query.toLowerCase().indexOf("where");
		if(j!=-1){
			x = query.split(" ");
		} else if(query.indexOf("(")!=-1){
			x= query.split("\\(");
		} else {
			x = query.split(" ");
		}

	}else{
		// i+5 skips "from" and the one character after it. Splitting on space or comma then keeps
		// the first name, so "Foo,Bar" gives "Foo".
		x = query.substring(i+5).trim().split(" |,");
	}

	if( x!= null && x.length >=1 &&  x[0] !=null && x[0].trim().length()>0){
		query = x[0].trim();
	}

	return query;
}


/**
 * Loads all instances of cls visible to the session, filtered by a JDO query when one is given,
 * and honours excludeSubclasses and the permission list. Null results are dropped. In export mode
 * each loaded guid is recorded in the inherited exportMap_.
 */
protected ArrayList getObjectsByClass(ApiServerBean bean, String session_id, Class cls, String jdoQuery, String jdoVarDecl, String[] permissions, boolean fillCache, boolean excludeSubclasses)
throws RemoteException {
	ArrayList list = new ArrayList();
	TopologyManager tm = null;
	long ll = System.currentTimeMillis();   
	try {
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(session_id);
		tm = loginOal.getTopoMgr(topologyManagerFactory); 
		log_.debug("Got TopologyManager." + tm);

	}
	catch (ApiException aex) {
		log_.error (aex.toString(), aex);
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.148",
				                       new Object[] {aex}, LocaleCoordinator.getCurrentLocale()), aex);
	}
	catch (Exception e) {
		log_.error (e.toString(), e);
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.148", new Object[] {e}, LocaleCoordinator.getCurrentLocale()));
	}
	try {
		Collection objs = null;

		// A JDO query that is only whitespace counts as none and falls back to getAllObjects.
		if (jdoQuery != null && jdoQuery.trim().length() != 0) {
			log_.debug("Looking for objects, using jdo query: " + jdoQuery + ", vardecl: " + jdoVarDecl + " with class: " + cls);
			objs = tm.find (cls, jdoQuery, jdoVarDecl, excludeSubclasses, permissions);
			log_.debug("Returned from find: " + objs.size());
		}
		else {
			log_.debug("Looking for objects using class: " + cls);
			objs = tm.getAllObjects(cls, excludeSubclasses, false, false, permissions);
			log_.debug("Returned from getAllObjects: " + objs.size());
		}
		for (Iterator iter = objs.iterator(); iter.hasNext(); ) {
			ModelObject obj = (ModelObject) iter.next();
			if (obj != null) {
				list.add(obj);
				if (exportMode_) {
					Guid id = obj.getGuid();
					exportMap_.put(id, id);
				}
			}
		}

		return list;
	}
	catch (Exception ex) {
		log_.error("Printing stack trace "+ex.toString(),ex);

		log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.154"), ex);
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.74", new Object [] {ex},LocaleCoordinator.getCurrentLocale()));

	}
}


/**
 special (auxilary) classes/attributes to import/export
 */
private boolean isSpecial(Class cls) {
	// True for Dependency, AdminInfo, UserData, BusinessSystem, Application and their subtypes. On
	// export these bring in their dependents; on import insertModels queues them in deferred_.
	if (Dependency.class.isAssignableFrom(cls) || AdminInfo.class.isAssignableFrom(cls) || UserData.class.isAssignableFrom(cls) || BusinessSystem.class.isAssignableFrom(cls) || Application.class.isAssignableFrom(cls))
		return true;
	return false;
}

/**
 * For each object, collects the guids it refers to through getDepIds and fetches each referenced
 * object. It returns those for which the inherited isTopLevel is false. A guid that cannot be
 * fetched is logged as a warning and skipped, and the same dependent met through two objects is
 * added twice.
 */
private ArrayList getDependents(ApiServerBean apiServer, ArrayList objs, String sessionId) throws ApiException, RemoteException
{
	ArrayList deps = new ArrayList();
	for (int i = 0; i < objs.size(); ++i) {
		ArrayList ids = getDepIds ((ModelObject) objs.get(i));
		for (int j = 0; j < ids.size(); ++j) {
			Guid l = (Guid) ids.get(j);
			if (l != null) {
				ModelObject obj = null;
				try {
					// Only the first object from getObjectsById is used, and permissions are null
					// for this lookup.
					obj = (ModelObject) getObjectsById(apiServer, sessionId, l, null).get(0);
				}
				catch (Exception ex) {
					log_.warning(ProxyApiLocalizedMessages.getFormattedString("ApiServer.W.117" , new Object[] {l}));
				}
				if (obj != null && !isTopLevel(apiServer, obj, sessionId)) deps.add(obj);
			}
		}
	}
	return deps;
}


/**
 * Returns the guids an auxiliary object refers to: a Dependency's target and then its source, the
 * objGuid of AdminInfo or UserData, and the guids of the members of each functional group of an
 * Application. The Application test is a separate if, so it also runs for an object that matched
 * the chain before it. An object that matches none of these yields an empty list. Any failure
 * becomes an ApiException.
 */
private ArrayList getDepIds(ModelObject obj) throws ApiException {
	ArrayList list = new ArrayList();
	Class cls = obj.getClass();
	try {
		if (obj instanceof Dependency) {
			Dependency depend = (Dependency) obj;
			if (depend.hasTarget()) {
				ModelObject provider = depend.getTarget();
				if (provider != null && provider.hasGuid()) list.add(provider.getGuid());
			}

			if (depend.hasSource()) {
				ModelObject d = depend.getSource();
				if (d != null && d.hasGuid()) list.add(d.getGuid());
			}
		}
		else if (obj instanceof AdminInfo) {
			AdminInfo admin = (AdminInfo) obj;
			if (admin.hasObjGuid()) {
				Guid objId = admin.getObjGuid();
				if (objId != null) list.add(objId);
			}
		}
		else if (obj instanceof UserData) {
			UserData user = (UserData) obj;
			if (user.hasObjGuid()) {
				Guid objId = user.getObjGuid();
				if (objId != null) list.add(objId);
			}
		}
		if (obj instanceof Application) {
			Application app = (Application) obj;
			if (app.hasGroups()) {
				FunctionalGroup[] groups = app.getGroups();
				for (int j = 0; j < groups.length; ++j) {
					FunctionalGroup group = groups[j];
					if (group.hasMembers()) {
						ModelObject [] ids = group.getMembers();
						// A null member inside the array would throw NullPointerException in
						// addIDs2List, which the handler below turns into an ApiException.
						addIDs2List (list, ids);
					}
				}
			}
		}

		return list;
	}
	catch (Exception ex) {
		log_.warning(ProxyApiLocalizedMessages.getFormattedString("ApiServer.W.118" , new Object[] {obj}) , ex);
		throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.119" , new Object[] {ex}));
	}
}

/**
 * Returns a new list in which each Composite is replaced by what CompositeApiImpl.find returns for
 * it, while other objects pass through in order. Null input returns null. Any failure, including a
 * failed session check, becomes a RemoteException.
 */
ArrayList processForComposites(ApiServerBean bean, ArrayList mos,String sessionId)
throws RemoteException{
if(mos==null){
	return null;
}
try {
	ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
	CompositeApi compositeApi_ = new CompositeApiImpl();
	TopologyManager tm = loginOal.getTopoMgr(topologyManagerFactory);
	compositeApi_.setTopologyManager(tm);
	ArrayList newList = new ArrayList();
	Iterator iter = mos.iterator();
	while(iter.hasNext()){
		ModelObject mo = (ModelObject)iter.next();
		if(mo instanceof Composite){
			mo = compositeApi_.find((Composite)mo);
		}
		newList.add(mo);
	}
	return newList;
} catch (Exception ex) {
	log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1081", new Object[] {ex}));
	throw new RemoteException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1081", new Object[] {ex},LocaleCoordinator.getCurrentLocale()), ex);
}

}
/**
 * Appends each member's guid. A member without a guid is logged and skipped rather than failing
 * the whole group.
 */
private void addIDs2List (ArrayList list, ModelObject[] oids) {
	for (int i=0; i<oids.length; i++) {
		try {
			Guid oid = oids[i].getGuid();

			list.add(oid);
		} catch (AttributeNotSetException e) {
			log_.error(e.toString(), e);
		}
	}
}




/**
 * Returns the next batch for a cursor opened by findInitCursor. An unknown or closed cursor id
 * raises ApiException. start and size select the slice in the way nextData describes.
 */
public ModelObject[] nextDataCursor(String sessionId, String cursorId, int start, int size, int depth)
throws ApiException, ObjectNotExistsException, RemoteException 
{
	ModelObject[] objs = null;
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("nextDataCursor2, sessionId: " + sessionId + ", cursor: " + cursorId + ", start: " + start + ", size: " + size + ", depth: " + depth);
		ApiContext edm1 = cacheGet(sessionId);
		ApiContext edm2 = null;
		if (edm1.cursors == null || edm1.cursors.get(cursorId) == null) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.124",new Object[] {cursorId}));
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.124",new Object [] {cursorId}, LocaleCoordinator.getCurrentLocale()));
		}
		else
			edm2 = (ApiContext) edm1.cursors.get(cursorId);
		objs =  nextData(edm2, start, size, depth, sessionId);

		return objs;
	}
	finally {
		LocaleCoordinator.endLocale();
	}

}

/**
 * Reports how many objects the cursor holds in objs. A cursor backed by a remote result set has no
 * objs and reports 0. The count includes entries nextData has already served, because those stay
 * in the list as guids.
 */
public int cursorSize(String sessionId, String cursorId)  throws RemoteException, ApiException {
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("cursorSize, sessionId: " + sessionId + ", cursor: " + cursorId);
		ApiContext edm1 = cacheGet(sessionId);
		ApiContext edm2 = null;
		if (edm1.cursors == null || edm1.cursors.get(cursorId) == null) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.124",new Object[] {cursorId}));
			throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.124",new Object [] {cursorId},LocaleCoordinator.getCurrentLocale()));
		}
		else
			edm2 = (ApiContext) edm1.cursors.get(cursorId);
		if (edm2 == null || edm2.objs == null) return 0;
		return edm2.objs.size();
	}
	finally {
		LocaleCoordinator.endLocale();
	}
}



/**
 * Drops the cursor from the session's map, nulls the map once it is empty, and closes the cursor's
 * result set and view when it was remote. Closing an unknown id does nothing, and any failure is
 * logged only at debug level.
 */
public void closeCursor (String sessionId, String cursorId) throws RemoteException {
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		ApiContext edm  = cacheGet(sessionId);
		if (edm != null && edm.cursors != null) {
			ApiContext cursor = (ApiContext) edm.cursors.remove(cursorId);
			if (edm.cursors.size() == 0) {
				edm.cursors = null;
			}
			if (cursor != null && cursor.ds != null) {
				cursor.ds.close();
				if (cursor.view != null) cursor.view.close();
			}
		}
	}
	catch (Exception ex) {
		log_.debug("Close cursor failed: " + ex, ex);

	}	
	finally {
		LocaleCoordinator.endLocale();
	}


}

/**
 * Pages through the session's own context that findInitData filled. An empty batch clears
 * edm.objs, so any later call fails with the no-data error until a new init.
 */
public ModelObject[] nextDataResult(String sessionId, int start, int size, int depth)
throws RemoteException, ApiException, ObjectNotExistsException {
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("nextDataResult, sessionId: " + sessionId + ", start: " + start + ", size: " + size + ", depth: " + depth);
		ApiContext edm  = cacheGet(sessionId);
		ModelObject[] objs = nextData(edm, start, size, depth,  sessionId);
		if (objs.length == 0)
			edm.objs = null;
		return objs;
	}
	finally {
		LocaleCoordinator.endLocale();
	}

}

/**
 * Returns up to size objects starting at index start. In remote mode (edm.edm set) start is
 * ignored: it reads the next size rows from the result set and closes the set and view at the end.
 * In local mode it reads positions start to start+size-1 and replaces each served element with its
 * guid. The batch is then converted by convertProxiesToModel with the given depth and attribute
 * filter. For example, with 250 objects and size 100, starts 0, 100 and 200 return 100, 100 and
 * 50.
 */
private ModelObject[] nextData(ApiContext edm, int start, int size, int depth, String sessionId)
throws RemoteException, ObjectNotExistsException
{
	ArrayList list = null;
	HashMap attribs = null;
	ApiServerBean bean = null;
	if (edm != null) {
		// In remote mode list, attribs and bean stay null, so convertProxiesToModel receives null
		// attribs and a null bean.
		if (edm.edm == null) {
			list = edm.objs;
			attribs = edm.attribs;
			bean = edm.bean;
		}
	}

	// Fails when there is no context, or when a local context's list has been cleared, by
	// findInitXML or by nextDataResult after an empty batch.
	if (edm == null || (list == null && edm.edm == null)) {
		log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.140"));
		throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.140" , LocaleCoordinator.getCurrentLocale()));
	}
	try {
		ArrayList res = new ArrayList(size);
		for (int i = 0; i < size; ++i) {
			if (edm.edm != null) {
				// Once the set is exhausted it is closed, but the closed set and view stay
				// referenced in the context.
				if (!edm.ds.next()) {
					edm.ds.close();
					edm.view.close();
					break;
				}
				res.add(edm.ds.getModelObject());
			} 

			else {
				if ((i + start) >= list.size()) {

					break;
				}
				Object obj = list.get(i + start);

				res.add(obj);
				try {
					ModelObject mo = (ModelObject) obj;

					// The served entry is replaced by its guid, so the list stops holding that
					// object. If the guid cannot be read, the object stays in place. A caller that
					// repeats a start would receive those guids rather than objects.
					list.set(i + start, mo.getGuid());
				}
				catch (Exception ex) {
					log_.debug ("Unable to get guid for: " + obj + ", " + ex);
				}
			}
		}
		ModelObject[] objs = convertProxiesToModel(res, depth, attribs, bean, sessionId);
		log_.debug("returning " + objs.length + " objects.");
		return objs;
	}

	catch (Exception ex) {
		log_.debug("Unable to get model object:" + ex, ex);
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.144" , new Object [] {ex}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.144", new Object[] {ex},LocaleCoordinator.getCurrentLocale()));
	}

}

/**
 * Guid[] insert
 * 
 * Insert new objects. Types, attributes and their values are supplied in XML format. Returns guids of
 * the inserted objects.
 */
public Guid[] insert(ApiServerBean bean, String sessionId, String xml, boolean isImport, Guid mss, BulkloadInterface bulkloadInterface) 
throws RemoteException { 

	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("insert, sessionId: " + sessionId + " isImport:" + isImport + ", importMode:" + importMode_);
		log_.debug("insert, size:" + xml.length());
		ModelObject[] mobjs = null;
		TopologyManager tm = null;

		// While a bulkload runs (initId_ is not -1) its timer is refreshed first. A failed refresh
		// is only logged and the insert goes on.
		if (initId_ != -1) {
			try {
				bulkloadInterface.refreshTimer(initId_ );
			}  catch (RemoteException rex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1015" , new Object [] {Long.toString(initId_)}), rex); 
			} catch (InvalidResourceException iex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1016" , new Object [] {Long.toString(initId_)}), iex);
			} 
		}
		try {
			// The session is checked before the XML is parsed, and a failure aborts the insert
			// with a RemoteException.
			ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
			tm = loginOal.getTopoMgr(topologyManagerFactory);
		}
		catch (Exception e) {
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.169",new Object [] {e}, LocaleCoordinator.getCurrentLocale()));
		}
		// Import calls are accepted only while import mode is on and its timer exists, and each
		// one restarts that timer. A non-import call made during import mode is refused, so the
		// two kinds of call never mix.
		if (isImport) {
			if (importMode_ && importTimer_ != null) {
				restartImportTimer();
			}
			else {
				throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.170", LocaleCoordinator.getCurrentLocale()));
			}
		}
		else if (importMode_) {
			throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.171", LocaleCoordinator.getCurrentLocale()));
		}

		ApiModel m = null;

		try {
			m = new ApiModel(xml);
			// The XML becomes model objects, with SoftwareModule passed in the class array.
			// insertModels later looks up each object in oidMap_ for its old Long id.
			mobjs = m.toModel(oidMap_, new Class[] {com.collation.platform.model.topology.app.SoftwareModule.class});
			// Without an MSS the plain insert path is used; with one, insertModels2 persists each
			// object under a request context that carries that MSS.
			if (mss == null)
				return insertModels(bean, mobjs, sessionId);
			else
				return insertModels2(bean, mobjs, sessionId,mss);
		}
		catch (Exception ex) {
			log_.error(
					ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.172", new Object[] {ex}), ex
			);   

			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.172",
					new Object[] {ex},
					LocaleCoordinator.getCurrentLocale()), ex);
		}
	}
	finally {
		LocaleCoordinator.endLocale();
	}

}

/**
 * Inserts objects that must be new. Before handing them to update, it refuses the whole batch when
 * any object already has a guid or already exists in the store. With an MSS given, an existing
 * object is refused only when it is linked to that MSS. When naming rules are available it also
 * rejects two objects in the batch that would compute the same guid.
 */
public Guid[] add(ApiServerBean bean, String sessionId, ModelObject[] objs, Guid mss, BulkloadInterface bulkloadInterface)
throws RemoteException, ApiException {


	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("add, sessionId: " + sessionId + " # objs: " + objs.length);
		TopologyManager tm = null;
		TopologyManager tm_internal = null;
		try {
			ApiLoginInterface login = bean.getLoginClass();
			// An internal _topomgr login is opened, its TopologyManager is taken and the login is
			// closed again at once. tm_internal is still used afterwards for the existence checks
			// when no MSS is given.
			login.init(null, "_topomgr",Props.getInternalPassword(), "localhost", 0L );
			tm_internal=login.getTopoMgr(topologyManagerFactory);
			login.logout();
			ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
			tm = loginOal.getTopoMgr(topologyManagerFactory);
		}
		catch (Exception e) {
			log_.debug("add failed:" + e, e);
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025",new Object [] {e}, LocaleCoordinator.getCurrentLocale()));
		}
		boolean found=false; 
		boolean guidset=false;
		int i=0;

		if (initId_ != -1) {
			try {
				bulkloadInterface.refreshTimer(initId_ );
			}  catch (RemoteException rex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1015" , new Object [] {Long.toString(initId_)}), rex); 
			} catch (InvalidResourceException iex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1016" , new Object [] {Long.toString(initId_)}), iex);
			} 
		}
		NamingUtility nu = null;
		HashMap guidMap = new HashMap(objs.length);
		try {
			// The naming rules come from the full class metadata. If they cannot be loaded, nu
			// stays null and the duplicate-guid check is skipped rather than failing the add.
			nu = NamingUtilityFactory.getNamingUtility(Arrays.asList(getAllMeta(false)), "API");
		} catch(Exception e) {
			log_.debug("Could not get naming utility");
		}
		try {

			if(mss==null){
				// The loop stops at the first object that has a guid or already exists, and i then
				// gives its index in the error. Null entries are skipped, and an exception from
				// getObject is taken to mean the object does not exist.
				for (i=0; i<objs.length; i++){
					if(objs[i]==null){
						log_.debug("add, object #" + i + " is null");
						continue;
					}
					if(objs[i].hasGuid()){
						guidset=true;
						break;
					}
					try {
						ModelObject o = tm_internal.getObject(objs[i]);
						if (o != null) {
							found=true;
							break;
						}
					}catch (Exception ex){
						// this is ok. The object does not exist and we can safely add it
					}
					if(nu != null) {
						List guidResultList = nu.computeGuidResults(objs[i], new HashMap());
						checkForDuplicateGuids(guidResultList, guidMap, i);
					}
				}{
					// Checked after the loop. When the loop ran to the end, both flags are false
					// and nothing is thrown.
					if(guidset){
						log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1017",new Object [] {Integer.toString(i)} ));
						throw new ObjectAlreadyExistsException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1018",new Object [] {Integer.toString(i)}));  
					}

					if(found){
						log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1019",new Object [] {Integer.toString(i)}));
						throw new ObjectAlreadyExistsException ( ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1020",new Object [] {Integer.toString(i)}));
					}
				}
			} else {

				// With an MSS, an existing object is a conflict only when an MSSObjectLink ties it
				// to that MSS, so an object stored under other MSSs may be added again. These
				// checks use the caller's tm, not the internal one.
				for(i=0; i<objs.length;i++){
					if(objs[i]==null) continue;
					if(objs[i].hasGuid()){
						guidset=true;
						break;
					}
					Class cls = ApiLookup.lookup ("MSSObjectLink");
					ModelObject mo= null;
					try{
						mo = tm.getObject(objs[i]);
					}catch(Exception ex){
						//It could be that this does not exist. This is ok, the next statement does checks
						// for us anyway
					}
					if(mo!=null){
						String jdoQuery = "obj_ == '" + mo.getGuid().toString() + "' && mss_ == '" + mss.toString() + "'";
						log_.debug("jdoQuery: " + jdoQuery);
						Collection o = tm.find (cls, jdoQuery, null, false);
						if(o!=null){
							log_.debug ("returned collection size: " + o.size()); 
						}

						if (o.size()!=0){
							found=true;
							break;
						}
					}
					if(nu != null) {
						List guidResultList = nu.computeGuidResults(objs[i], new HashMap());
						checkForDuplicateGuids(guidResultList, guidMap, i);
					}
				}
				{
					if(guidset){
						log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1021", new Object [] {Integer.toString(i)} ));
						throw new ObjectAlreadyExistsException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1022", new Object [] {Integer.toString(i)}));  
					}
					if(found){
						log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1023", new Object [] {Integer.toString(i), mss} ));
						throw new ObjectAlreadyExistsException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1024", new Object [] {Integer.toString(i), mss}));  
					}
				}
			}
		}
		catch (InvalidParameterException ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025", new Object [] {ex.getMessage()} ));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025",new Object [] {ex.getMessage(LocaleCoordinator.getCurrentLocale())}, LocaleCoordinator.getCurrentLocale()));
		}
		catch (RemoteException ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025", new Object [] {ex.getMessage()} ));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025",new Object [] {ex.getMessage()}, LocaleCoordinator.getCurrentLocale()));
		}
		catch (AuthorizationException ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025", new Object [] {ex.getMessage()} ));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025",new Object [] {ex.getMessage(LocaleCoordinator.getCurrentLocale())}, LocaleCoordinator.getCurrentLocale()));
		}
		catch (ClassNotFoundException ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025", new Object [] {ex.getMessage()} ));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025",new Object [] {ex.getMessage()}, LocaleCoordinator.getCurrentLocale()));
		}
		catch (AttributeNotSetException ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025", new Object [] {ex.getMessage()} ));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1025",new Object [] {ex.getMessage()}, LocaleCoordinator.getCurrentLocale()));
		}

		// Once every check has passed, the objects go to update, which refreshes the bulkload
		// timer again and chooses insertModels or insertModels2.
		return update(bean, sessionId, objs,mss,bulkloadInterface);
	}
	finally {
		LocaleCoordinator.endLocale();
	}

}

/**
 * Records each guid computed for object curObjIndex in guidMap, keyed by the guid string and
 * holding the object's index. It throws ApiException when a guid is already recorded for a
 * different index. For example, if objects 0 and 2 both compute guid G, the error names indices 0
 * and 2. The same guid computed twice for one object is allowed. guidMap must be shared by all
 * objects of the batch.
 */
private void checkForDuplicateGuids(List guidResultList, HashMap guidMap, int curObjIndex) throws ApiException {
	for(int i=0; i< guidResultList.size(); i++) {
		GuidResult guidResult = (GuidResult)guidResultList.get(i);
		List guidList = guidResult.getGuidList();
		for(int j=0; j < guidList.size(); j++) {
			Guid guid = (Guid)guidList.get(j);
			if(guid != null) {
				String key = guid.toString();
				log_.debug("Checking to see if the following guid is a duplicate: " + key);
				if(guidMap.containsKey(key)) {
					Integer objIndex = (Integer)guidMap.get(key);
					if(objIndex.intValue() != curObjIndex) {
						log_.debug("Duplicate guid found: " + key);
						throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1175", new Object [] {objIndex.toString(), Integer.toString(curObjIndex)}));
					}
				}
				else {
					guidMap.put(key, new Integer(curObjIndex));
				}
			}
		}
	}
}


/**
 * Persists objects whether they are new or already exist. It refreshes the bulkload timer, checks
 * the session, then sends the objects to insertModels, or to insertModels2 when an MSS is given.
 * Any failure from those is rewrapped into a single RemoteException.
 */
public Guid[] update(ApiServerBean bean, String sessionId, ModelObject[] objs, Guid mss,
		BulkloadInterface bulkloadInterface)
throws RemoteException {


	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("update, sessionId: " + sessionId + " # objs: " + objs.length);
		TopologyManager tm = null;
		if (initId_ != -1) {
			try {
				bulkloadInterface.refreshTimer(initId_ );
			}  catch (RemoteException rex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1026" , new Object [] {Long.toString(initId_)}), rex); 
			} catch (InvalidResourceException iex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1027" , new Object [] {Long.toString(initId_)}), iex);
			} 
		}

		try {
			ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
			tm = loginOal.getTopoMgr(topologyManagerFactory);
		}
		catch (Exception e) {
			log_.debug("update failed:" + e, e);
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.181",new Object [] {e}, LocaleCoordinator.getCurrentLocale()));
		}
		try {
			if(mss==null){
				return insertModels(bean,objs, sessionId);
			}
			else{	
				return insertModels2(bean, objs, sessionId, mss);
			}
		}
		catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.182" ,new Object [] {ex}));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.182",new Object [] {ex}, LocaleCoordinator.getCurrentLocale()));     
		}
	}
	finally {
		LocaleCoordinator.endLocale();
	}
}

/**
 * Persists each object through the session's TopologyManager and returns the new guids in input
 * order, skipping nulls. In import mode, objects whose old id is already in importMap_ are skipped
 * and the classes accepted by isSpecial are queued in deferred_. AdminInfo and UserData are only
 * queued, not persisted. Outside import mode, composites go through CompositeApiImpl.update. The
 * first failure stops the loop with a RemoteException.
 */
protected Guid[] insertModels(ApiServerBean bean, ModelObject[] mobjs, String session_id)
throws RemoteException { 

	TopologyManager tm = null;
	try {
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(session_id);
		tm = loginOal.getTopoMgr(topologyManagerFactory); 
		log_.debug("Got TopologyManager.");
	}
	catch (ApiException aex) {
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.188",
				new Object [] {aex}, LocaleCoordinator.getCurrentLocale()), aex);
	}
	catch (Exception e) {
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.188",new Object[] {e}, LocaleCoordinator.getCurrentLocale()));
	}
	ArrayList list = new ArrayList();
	for (int j = 0; j< mobjs.length; ++j) {
		try {
			ModelObject obj = mobjs[j];
			if (obj == null) {
				log_.debug("insert, object #" + j + " is null");
				continue;
			}
			// A management software system missing its hostname, manufacturer or product name gets
			// them from its MSSName before it is stored.
			fixMssNameAttr(obj);
			if (importMode_ ) {
				Long oldId = (Long) oidMap_.get(obj);
				// An object is persisted in import mode when it has no old id, or when its old id
				// is not yet mapped. Sending an already imported object again is therefore
				// skipped.
				if (oldId == null || importMap_.get(oldId) == null) {
					if (isSpecial(obj.getClass())) deferred_.add(obj);
					if (!(obj instanceof AdminInfo) && !(obj instanceof UserData)) {
						Guid newId = null;
						if (initId_ != -1) {
							// During a bulkload the write carries the bulkload id and the
							// configured bulkloader priority in a TopologyRequestContext.
							newId = tm.persistObject(obj, new TopologyRequestContext(initId_, null, Props.getBulkloaderDataPriority()));
						} else {
							newId = tm.persistObject(obj);
						}
						list.add(newId);
						// Records the old id against the new guid in importMap_, which is what the
						// check above reads to skip repeats.
						if (oldId != null)
							importMap_.put(oldId, newId);
						// For an MSS this links a matching attribute-priority data source. It runs
						// after the write because it reads the stored MSS back to get its guid.
						checkForMssInsert(bean, session_id, obj);
					}
				}
			}
			else {
				if(obj instanceof Composite){
					Composite composite = (Composite)obj;
					CompositeApi compositeApi_ = new CompositeApiImpl();
					compositeApi_.setTopologyManager(tm);
					list.add(compositeApi_.update(composite));
				} else {

					Guid newId = null;
					if (initId_ != -1) {
						newId = tm.persistObject(obj, new TopologyRequestContext(initId_, null, Props.getBulkloaderDataPriority()));
					} else {
						newId = tm.persistObject(obj);
					}
					checkForMssInsert(bean, session_id, obj);
						list.add(newId);
				}


			}
		}
		catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.190"),ex);
			throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.190", LocaleCoordinator.getCurrentLocale()) ,ex);
		}
	}
	return (Guid[])list.toArray(new Guid [list.size()]);
}

/**
 * MSS-aware form of insertModels. persistObject2 receives a TopologyRequestContext that carries
 * the MSS and returns a map from source token to guid. The root object's guid is taken from that
 * map by its source token, or read back from the store when it has no token. Outside a bulkload
 * the context uses id 0 and priority 0.
 */
private Guid[] insertModels2(ApiServerBean bean, ModelObject[] mobjs, String session_id, Guid mss) throws RemoteException{

	TopologyManager tm = null;
	try {          
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(session_id);
		tm = loginOal.getTopoMgr(topologyManagerFactory); 
		log_.debug("Got TopologyManager.");
	}
	catch (ApiException aex) {
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.193",
				new Object [] {aex}, LocaleCoordinator.getCurrentLocale()), aex);
	}
	catch (Exception e) {
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.193",new Object[] {e}, LocaleCoordinator.getCurrentLocale()));
	}

	ArrayList list = new ArrayList();

	for (int  j = 0; j< mobjs.length; ++j) {
		try {           
			ModelObject obj = mobjs[j];
			if (obj == null) continue;
			fixMssNameAttr(obj);
			if (importMode_) {
				Long oldId = (Long) oidMap_.get(obj);
				if (oldId == null || importMap_.get(oldId) == null) {
					if (isSpecial(obj.getClass())) deferred_.add(obj);
					if (!(obj instanceof AdminInfo) && !(obj instanceof UserData)) {
						Map map = null;
						if (initId_ != -1) {
							map = tm.persistObject2(obj, new TopologyRequestContext(initId_, null, Props.getBulkloaderDataPriority(),false,mss));
						} else {
							map = tm.persistObject2(obj, new TopologyRequestContext(0, null, 0,false,mss));
						}
						log_.debug(map.keySet().size() + "number of items in sourceToken-guid map.");
						checkForMssInsert(bean, session_id, obj);
						Guid newId = (Guid)map.get(obj.getSourceToken());
						log_.debug("Root model object guid: " + newId.toString());
						list.add(newId);
						if (oldId != null) 

							importMap_.put(oldId, newId);
					}
				}
			}
			else  {
				if(obj instanceof Composite){
					Composite composite = (Composite)obj;
					CompositeApi compositeApi_ = new CompositeApiImpl();
					compositeApi_.setTopologyManager(tm);
					list.add(compositeApi_.update(composite));
				} else {
				Map map = null;
				if (initId_ != -1) {
					map = tm.persistObject2(obj, new TopologyRequestContext(initId_, null, Props.getBulkloaderDataPriority(),false,mss));
				} else {
					map = tm.persistObject2(obj, new TopologyRequestContext(0, null, 0,false,mss));
				}
				checkForMssInsert(bean, session_id, obj);
				log_.debug(map.keySet().size() + "number of items in map to start with.");
				if(obj.hasSourceToken()){	
					Guid newId = (Guid)map.get(obj.getSourceToken());
					log_.debug("Root model object guid: " + newId.toString());
					list.add(newId);
				}else{
					Guid newId = tm.getObject(obj).getGuid();
					log_.debug("Root model object guid: " + newId.toString());
					list.add(newId);
				}

				}

			}
		}
		catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.248"),ex);
			throw new RemoteException (ProxyApiLocalizedMessages.getString("ApiServer.E.248", LocaleCoordinator.getCurrentLocale()),ex);

		}
	}
	return (Guid[])list.toArray(new Guid[list.size()]);
}

/**
 * Deletes one object and returns 1 when it was handled, or 0 when there is nothing to delete or
 * the object is not owned by the given MSS. It first removes every UserData whose objGuid is this
 * object, once through an internal _topomgr session and again through the caller's session;
 * failures there are logged and do not stop the delete. Without an MSS the object itself is
 * removed, composites through CompositeApiImpl. With an MSS only the link to that MSS is removed,
 * and the object is deleted only when that was its sole link.
 */
public int deleteById(ApiServerBean apiServer, String sessionId, Guid objectId, Guid mss, BulkloadInterface bulkloadInterface) throws RemoteException {

	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		TopologyManager tm = null;
		ApiLoginInterface loginOal;
		try {
			loginOal = apiServer.getLoginClass().checkSessionId(sessionId);
			tm = loginOal.getTopoMgr(topologyManagerFactory);
		}
		catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.363" ,new Object[] {ex}));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.363",new Object[] {ex}, LocaleCoordinator.getCurrentLocale()), ex );
		}
		log_.debug("*******start deleteById*******");

		if (initId_ != -1) {
			try {
				bulkloadInterface.refreshTimer(initId_ );
			}  catch (RemoteException rex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1041" , new Object [] {Long.toString(initId_)}), rex); 
			} catch (InvalidResourceException iex) {
				log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1042" , new Object [] {Long.toString(initId_)}), iex);
			} 
		}
		Set removedGuidSet = new HashSet();

		long version;
		// The caller's login version is reused for the internal login.
		version = loginOal.getVersion();
		String sessionIdInternal = null;

		// Delete any  userdata objects associated with this object

		String query;
		ModelObject[] mouds1 = null;
		ModelObject[] mouds2 = null;
		try {
			// The internal session is logged out on both the normal and the failure path.
			// sessionIdInternal is set to null after a normal logout, so the handler does not log
			// out a second time.
			sessionIdInternal = login(apiServer, "_topomgr", Props.getInternalPassword(), "internal", version );
			ApiLoginInterface loginInternalOal = apiServer.getLoginClass().checkSessionId(sessionIdInternal);
			TopologyManager tmInternal = loginInternalOal.getTopoMgr(topologyManagerFactory);

			// For object G the query reads: select * from UserData where objGuid=='G'.
			query = "select * from UserData where objGuid==\'" + objectId + "\'";

			mouds1 = find(apiServer, sessionIdInternal, null, query, 1,null, null,null,null) ;
			if (mouds1 != null && mouds1.length != 0) {
				for (int ii =0; ii<mouds1.length; ii++) { 
					try {

						if ( mouds1[ii].hasGuid()) {
							removedGuidSet = tmInternal.removeObjectByGuid2(mouds1[ii].getGuid(), true);
							if (removedGuidSet.size() != 0) {
								log_.debug("Deleted UserData object " + mouds1[ii].getGuid());
							} else {
								log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1151"));
							}
						}
					} catch (Exception ex) {
						log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1172",new Object[] {objectId}));
					} 
				}
			}
			logout(apiServer, sessionIdInternal);
			sessionIdInternal = null;
		} catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1173"));
			if (sessionIdInternal != null) {
				try {
					logout(apiServer, sessionIdInternal);
				} catch (Exception ex2) {
					log_.debug("internal logout failed: " + ex2);
				}
			}
		} 


		try {
			query = "select * from UserData where objGuid==\'" + objectId + "\'";

			// Repeats the UserData removal under the caller's session and tm. Whatever the first
			// pass already deleted is no longer found.
			mouds2 = find(apiServer, sessionId, null, query, 1,null, null,null,null) ;
			if (mouds2 != null && mouds2.length != 0) {
				for (int ii =0; ii<mouds2.length; ii++) { 
					try {

						if ( mouds2[ii].hasGuid()) {

							removedGuidSet = tm.removeObjectByGuid2(mouds2[ii].getGuid(), true);
							if (removedGuidSet.size() != 0) {
								log_.debug("Deleted UserData object " + mouds2[ii].getGuid());
							} else {
								log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1151"));
							}
						}
					} catch (Exception ex) {
						log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1172",new Object[] {objectId}), ex);
					} 
				}
			}
		} catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1174")); 
		}

		try{
			if(mss==null){
				log_.debug( "Deleting  " + objectId);
				// Without an MSS, a missing object returns 0 instead of raising an error.
				ModelObject obj = tm.getObjectByGuid(objectId);
				if (obj != null){
					if(obj instanceof Composite){
						log_.debug("This is a composite object");
						Composite composite = (Composite)obj;
						CompositeApi compositeApi_ = new CompositeApiImpl();
						compositeApi_.setTopologyManager(tm);
						boolean deleted = compositeApi_.delete(composite);
						if(!deleted){
							log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1043"));
						}
						// A composite counts as deleted and returns 1 even when
						// CompositeApiImpl.delete reports false; that failure is only logged.
						// Likewise, an empty removed set below still returns 1.
						return 1;
					} else {

						removedGuidSet = tm.removeObjectByGuid2(objectId, true);
						if (removedGuidSet.size() != 0) {
							return 1;
						} else {
							log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1151"));
							return 1;
						}
					}
				}
				else {
					log_.debug("delete failed - Object does not exist: " + objectId);
					return 0;
				} 
			}
			else{
				log_.debug("Checking MSSObjectLink entries for object ("+objectId.toString()+") and mss ("+mss.toString()+")");
				Class cls = ApiLookup.lookup("MSSObjectLink");
				// All links of the object are fetched, and the one pointing at the given MSS is
				// matched by guid string. Links without an MSS are skipped.
				String jdoQuery = "obj_ == \""+objectId.toString()+"\""; 
				log_.debug("jdo query: "+jdoQuery);
				Collection cols = tm.find(cls, jdoQuery, null, false);
				log_.debug("Found "+cols.size()+" links");
				boolean linkFound = false;
				for (Iterator iter = cols.iterator(); iter.hasNext();) {
					MSSObjectLink link = (MSSObjectLink) iter.next();
					if(link.getMss()==null){
						continue;
					}
					log_.debug("mss guid: "+link.getMss().getGuid());
					if(link.getMss().getGuid().toString().equals(mss.toString())){
						log_.debug("deleting link: "+link.getGuid());
						tm.removeObjectByGuid((link.getGuid()),true);      
						log_.debug("link deleted.");
						linkFound = true;
						break;
					}
				}
				if(linkFound){

					// cols was read before the link was removed, so a size of 1 means the removed
					// link was the only one. For example, with links to MSS A and B, a delete for
					// A removes only that link and returns 1, leaving the object in place.
					if(cols.size()==1){ // We delete the object only if the link that was removed
						// was the only link 

						log_.debug("Deleting  " + objectId);
						ModelObject obj = tm.getObjectByGuid(objectId);
						if (obj != null){
							if(obj instanceof Composite){
								log_.debug("This is a composite object");
								Composite composite = (Composite)obj;
								CompositeApi compositeApi_ = new CompositeApiImpl();
								compositeApi_.setTopologyManager(tm);
								boolean deleted = compositeApi_.delete(composite);
								if(!deleted){
									log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1044"));
								}
								return 1;
							} else{

								removedGuidSet = tm.removeObjectByGuid2(objectId, true);
								if (removedGuidSet.size() != 0) {
									return 1;
								} else {
									log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1045"));
									return 1;
								}


							}
						}
						else {
							log_.debug("delete failed - Object does not exist: " + objectId);
							return 0;
						}
					}
					else
						return 1;
				}
				else {
					log_.debug("delete failed - Object is not owned by input MSS ("+mss.toString()+")");
					return 0;
				}
			}
		}
		catch (ObjectNotExistsException e) {
			log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.368" ), e);
			// A missing object counts as nothing deleted and returns 0; other failures become
			// RemoteExceptions.
			return 0;
		}
		catch (AuthorizationException e) {
			log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.368" ), e);
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.371", new Object[] {e.getMessage(LocaleCoordinator.getCurrentLocale())}, LocaleCoordinator.getCurrentLocale()));
		}
		catch (Exception e) {
			log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.368" ), e);
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.363",new Object[] {e}, LocaleCoordinator.getCurrentLocale()));
		}
	}
	finally {
		LocaleCoordinator.endLocale();
	}
}

/**
 * Removes every MSSObjectLink between the MSS and the object, found through a query run with find.
 * Finding no link is not an error. No locale bracket is opened here, but find opens its own.
 */
public void deleteMssObjLink(ApiServerBean apiServer, String sessionId, Guid objGuid, Guid mssGuid) throws RemoteException {

	LogContext lc = LogContext.create("service", "ApiServer");
	TopologyManager tm = null;
	try {
		ApiLoginInterface loginOal = apiServer.getLoginClass().checkSessionId(sessionId);
		tm = loginOal.getTopoMgr(topologyManagerFactory); 
	}
	catch (Exception ex) {
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1046", new Object[] {ex}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1046", new Object [] {ex}, LocaleCoordinator.getCurrentLocale()), ex);
	}        

	try {   
		// For MSS M and object O the query reads: SELECT * FROM MSSObjectLink where mss == 'M' and
		// obj == 'O'.
		String query = "SELECT * FROM MSSObjectLink where mss == " + "\'" + mssGuid +"\'" + " and obj == " + "\'" + objGuid + "\'";
		ModelObject[] mos = find(apiServer, sessionId, null, query, 1, null, null, null, null);

		for (int ii =0; ii<mos.length; ++ii) { 
			tm.removeObjectByGuid(mos[ii].getGuid(), true);
			log_.debug("removed MSSObjectLink with Guid: " + mos[ii].getGuid().toString());
		}
	} catch (Exception ex) {
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1047", new Object[] {ex.getMessage()}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1047", new Object[] {ex}, LocaleCoordinator.getCurrentLocale()));
	}
}
/**
 * getAttributesWithReplacementValues
 */
public String[] getAttributesWithReplacementValues(ApiServerBean apiServer, String session_id, String fqModelObjectClass)
throws RemoteException {

	log_.debug("DataWorker::getAttributesWithReplacementValues() called with ModelObject class name (" + fqModelObjectClass + ").");

	TopologyManager tm = null;

	try {
		ApiLoginInterface loginOal = apiServer.getLoginClass().checkSessionId(session_id);
		tm = loginOal.getTopoMgr(topologyManagerFactory); 
		log_.debug("DataWorker::getAttributesWithReplacementValues() -- got TopologyManager.");
	}
	catch (Exception ex) {
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object[] {ex}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60",new Object [] {ex}, LocaleCoordinator.getCurrentLocale()), ex);
	}

	String[] attributes;
	try {    
		// The fully qualified class name is passed straight to the TopologyManager; the session
		// only supplies the manager.
		attributes = tm.getAttributesWithReplacementValues(fqModelObjectClass);
	} catch (Exception ex) {
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.74", new Object[] {ex}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.74", new Object [] {ex}, LocaleCoordinator.getCurrentLocale()), ex);


	}

	log_.debug("DataWorker::getAttributesWithReplacementValues() completed.  Returning attributes ("+attributes+").");

	return attributes;
}

/**
 * getReplacementValues
 */
public String[] getReplacementValues(ApiServerBean bean, String session_id, String fqModelObjectClass, String attribute) 
throws RemoteException {
	log_.debug("DataWorker::getReplacementValues() called with ModelObject class name (  " + fqModelObjectClass + ") and attribute (" + attribute + ").");

	TopologyManager tm = null;
	try {
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(session_id);
		tm = loginOal.getTopoMgr(topologyManagerFactory);
		log_.debug("DataWorker::getReplacementValues() -- got TopologyManager.");
	}
	catch (Exception ex) {
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object[] {ex}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object [] {ex}, LocaleCoordinator.getCurrentLocale()), ex);
	}

	String[] values;
	try {
		// The class name and attribute are passed through unchanged, and any failure is wrapped
		// with its cause.
		values = tm.getReplacementValues(fqModelObjectClass, attribute);
	} catch (Exception ex) {
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.74", new Object[] {ex}));
		throw new RemoteException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.74", new Object [] {ex}, LocaleCoordinator.getCurrentLocale()), ex);
	}

	log_.debug("DataWorker::getReplacementValues() completed.  Returning values (" + values + ").");

	return values;
}



/**
 * Runs a full search and returns every result at once. findInitData fills the session's own
 * context, then nextDataResult is called in BUFFER_SIZE chunks until one comes back short, and the
 * chunks are copied into a single array. Because it uses the session's own context, it replaces
 * any paged result the caller had open. For example, 250 matches give chunks of 100, 100 and 50.
 * Exactly 200 give 100, 100 and then an empty chunk, which ends the loop and clears edm.objs.
 */
public ModelObject[] find(ApiServerBean apiServer, String sessionId, Guid[] guids, String query, int depth, String jdoQuery, String jdoVardecl, Guid mss, String[] permissions) 
throws ApiException, RemoteException, ObjectNotExistsException {
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("internal find, query: " + query);
		// At least one of query, guids or jdoQuery must be given, or an ApiException is raised
		// before any work is done.
		if (query == null && guids == null && jdoQuery == null) throw new ApiException( ProxyApiLocalizedMessages.getString("ApiServer.E.1078"));
		findInitData(apiServer,sessionId,query,guids,jdoQuery,jdoVardecl,mss, permissions);
		int sz = 0;
		int cnt = 0;
		sz = BUFFER_SIZE;
		ArrayList list = new ArrayList();
		// tot sums the objects and cnt counts the chunks. The loop ends only through the return,
		// once a chunk comes back shorter than sz.
		for (int ix = 0, tot = 0; true; ix = ix + sz) {
			ModelObject[] m = nextDataResult(sessionId, ix, sz, depth);
			++cnt;
			tot = tot + m.length;
			list.add(m);
			if (m.length < sz) {

				ModelObject[] retval = new ModelObject[tot];
				int offset = 0;
				for (int ii = 0; ii < cnt; ii = ii + 1) {
					ModelObject[] m1 = (ModelObject[]) list.get(ii);
					System.arraycopy(m1, 0, retval, offset, m1.length);
					offset = offset + m1.length;
				}
				return retval;
			}
		}
	}
	finally {
		LocaleCoordinator.endLocale();
	}

}

/**
 * Computes the naming-rule guid results for one object without touching the store. The naming
 * utility is rebuilt from the full class metadata on every call.
 */
public List evaluateGuids(String sessionId, ModelObject mo) throws RemoteException{
	try {

		LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("evaluateGuids, sessionId: " + sessionId + " # ModelObject: " +  mo.toString());

		List list;
		try {
			NamingUtility nu = NamingUtilityFactory.getNamingUtility(Arrays.asList(getAllMeta(false)), "API");
			list = nu.computeGuidResults(mo, new HashMap());

		} catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.461", new Object [] {mo, ex.getMessage()}));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.461",new Object [] {mo, ex.getMessage()}, LocaleCoordinator.getCurrentLocale()));
		}

		return list;
	}
	finally {
		LocaleCoordinator.endLocale();
	}

}

/**
 * Asks the session's TopologyManager for the aliases of a guid. A failed session check and a
 * failed lookup both raise the same localized message carrying the guid.
 */
public List getGuidAliases(ApiServerBean apiServer, String sessionId, Guid guid) throws RemoteException{
	try {
		LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
		LogContext lc = LogContext.create("service", "ApiServer");
		log_.debug("getGuidAliases, sessionId: " + sessionId + " # Guid: " +  guid.toString());

		List guidAliases;
		TopologyManager tm = null;
		try {
			ApiLoginInterface loginOal = apiServer.getLoginClass().checkSessionId(sessionId);
			tm = loginOal.getTopoMgr(topologyManagerFactory);
		} catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.462", new Object [] {guid, ex.getMessage()}));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.462",new Object [] {guid, ex.getMessage()}, LocaleCoordinator.getCurrentLocale()));
		}
		try {
			guidAliases = tm.getGuidAliases(guid);
		} catch (Exception ex) {
			log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.462", new Object [] {guid, ex.getMessage()}));
			throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.462",new Object [] {guid, ex.getMessage()}, LocaleCoordinator.getCurrentLocale()));
		}
		return guidAliases;
	}
	finally {
		LocaleCoordinator.endLocale();
	}

}


/**
 * Chunk size that find uses when draining a result through nextDataResult.
 */
private static int BUFFER_SIZE = 100;

/**
 * Holds the TopologyManager that insertModelObjs obtained on its latest call.
 */
private TopologyManager tmPrivate = null;


/**
 * Merge-style update that requires an MSS. It returns, in insertion order, a map from source token
 * to guid for every object the store reports, and objects without a token get keys of the form
 * "A<n>B". The elapsed time is logged at debug level.
 */
public LinkedHashMap updateMerge(ApiServerBean bean, String sessionId, ModelObject[] objs, Guid mss, BulkloadInterface bulkloadInterface) 
throws RemoteException {

	LogContext lc = LogContext.create("service", "ApiServer");
	log_.debug("UM: Starting updateMerge, sessionId: " + sessionId + " # objs: " + objs.length);
	long snapShot1 = System.currentTimeMillis();
	LinkedHashMap returnMap = null;
	LocaleCoordinator.beginLocale( getSessionLocale(sessionId) );
	try {
		if (mss == null) {

			// A null MSS is rejected before any work is done.
			throw new RemoteException("UM: MSS vaule cannot be null");

		} else {
			try {

				returnMap = insertModelObjs(bean,objs, sessionId,mss);
			}
			catch (Exception e) {
				throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.193",
						new Object[] {e}, LocaleCoordinator.getCurrentLocale()));
			}
		}
	}
	catch(RemoteException rex){
		log_.debug("UM: update failed:" + rex, rex);
		// RemoteExceptions, including the one for a null MSS, pass through unchanged; anything
		// else is wrapped.
		throw rex;
	}
	catch (Exception e) {
		log_.debug("UM: update failed:" + e, e);
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1028",new Object [] {e}, LocaleCoordinator.getCurrentLocale()));
	} finally {
		LocaleCoordinator.endLocale();
	}
	long snapShot2 = System.currentTimeMillis();
	long duration1 = (snapShot2 - snapShot1);
	log_.debug( "UM:  time in updateMerge: " + duration1 + " milliseconds.");
	log_.debug("UM: Exiting updateMerge");
	return returnMap;
}

/**
 * Persists each object under the MSS, with the fourth TopologyRequestContext argument set to true,
 * unlike insertModels2, and gathers the token-to-guid pairs. Composites go through
 * CompositeApiImpl.update with a manager fetched afresh. The root object's pair is stored under
 * its source token, or under "A"+index+"B" when it has none. Then every pair from persistObject2's
 * map is copied in, and a later put overwrites an earlier one with the same key.
 */
private LinkedHashMap insertModelObjs(ApiServerBean bean, ModelObject[] mobjs, String session_id, Guid mss) 
throws RemoteException{

	try {          
		// tmPrivate is fetched from the calling session on every call, so the session is checked
		// each time and its own rights apply.
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(session_id);
		tmPrivate = loginOal.getTopoMgr(topologyManagerFactory); 
		log_.debug("Got TopologyManager.");
	}
	catch (ApiException aex) {
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.193",
				new Object [] {aex}, LocaleCoordinator.getCurrentLocale()), aex);
	}
	catch (Exception e) {
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.193",new Object[] {e}, LocaleCoordinator.getCurrentLocale()));
	}

	LinkedHashMap returnMap = new LinkedHashMap();
	// cntr starts at mobjs.length, so the keys made for token-less objects below cannot collide
	// with the "A<j>B" keys of root objects, whose j is always lower.
	int cntr = mobjs.length;

	for (int  j = 0; j< mobjs.length; ++j) {
		try {           
			ModelObject obj = mobjs[j];
			Map map = null;
			if(obj instanceof Composite){
				Composite composite = (Composite)obj;
				ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(session_id);
				TopologyManager tm = loginOal.getTopoMgr(topologyManagerFactory);
				CompositeApi compositeApi_ = new CompositeApiImpl();
				compositeApi_.setTopologyManager(tm);
				Guid compGuid = compositeApi_.update(composite);
				String compSrcTok = null;
				if(composite.hasSourceToken()){
					compSrcTok = composite.getSourceToken();
				}
				if(compSrcTok == null){
					//create an arbitrary token so that we do not
					// need to treat this as an error
					Integer temp = new Integer(j);
					// For example, the composite at position 3 is returned under "A3B".
					String fakeSrcTok = "A"+temp.toString()+"B";
					compSrcTok = fakeSrcTok;
				}
				returnMap.put(compSrcTok,compGuid);
			}else{
				// Outside a bulkload the merge runs under an id of its own; the shared initId_ is
				// left as it is.
				long mergeId = initId_ != -1 ? initId_ : new java.util.Date().getTime();
				TopologyRequestContext trc = new TopologyRequestContext(mergeId, null, Props.getBulkloaderDataPriority(),true,mss);
				trc.setDataInBy(0);
				map = tmPrivate.persistObject2(obj, trc);
				log_.debug("IMPORTMODE == false: " + map.keySet().size() + "number of items in map to start with.");

				//Here there are two cases that we need to handle: one where the original obj has a token 
				//and the case where it does not
				if(obj.hasSourceToken()){
					// Looking up the root's own token in the map gives the guid that
					// persistObject2 assigned to it.
					Guid newId =  (Guid)map.get(obj.getSourceToken());
					log_.debug("IMPORTMODE == false: Root model object guid: " + newId.toString());
					String srcTok = obj.getSourceToken();
					returnMap.put(srcTok,newId);
				}else{
					Guid newId = tmPrivate.getObject(obj).getGuid();
					log_.debug("IMPORTMODE == false: Root model object guid: " + newId.toString());
					//create an arbitrary token so that we do not
					// need to treat this as an error
					Integer temp = new Integer(j);
					String fakeSrcTok = "A"+temp.toString()+"B";
					returnMap.put(fakeSrcTok,newId);
				}
				Iterator tmMapIter = map.keySet().iterator();
				while(tmMapIter.hasNext()){

					// Each guid stored under the empty token gets a key of its own, counting on
					// from mobjs.length. Example: with 5 objects the first key is "A5B".
					//the token for every obj is in the map. We need to add the guid and corresponding source
					//token to the returnMap
					String sourceToken = (String)tmMapIter.next();
					//create a fake token for objects without a source token
					if(sourceToken.equals("")){
						// The empty token maps to a Set of guids rather than a single guid, so it
						// expands into one synthetic key per guid.
						Set guidSet = (Set)map.get("");
						Iterator guidIter = guidSet.iterator();
						while(guidIter.hasNext()){
							Guid objGuid = (Guid)guidIter.next();
							Integer temp = new Integer(cntr++);
							String fakeSrcTok = "A"+temp.toString()+"B";
							returnMap.put(fakeSrcTok,objGuid);
						}
						continue;
					}
					// Every other token maps to one guid. The root's token, already added above,
					// is simply put again.
					Guid objGuid = (Guid)map.get(sourceToken);
					returnMap.put(sourceToken, objGuid);
				}
			}
		}catch (Exception ex) {
			String errMsg = ProxyApiLocalizedMessages.getString("ApiServer.E.248");
			log_.error(errMsg,ex);
			Locale loc1 = LocaleCoordinator.getCurrentLocale();
			String errMsg2 = ProxyApiLocalizedMessages.getString("ApiServer.E.248",loc1);
			throw new RemoteException (errMsg2,ex);

		}
	}
	return returnMap;
}


/**
 * Runs under the class lock; cacheGet calls it holding the lock on cache_.
 */
private static synchronized void cacheAdd(String sessionId, ApiContext edm) {
	if(cache_.get(sessionId) != null) {
		ApiContext edm2 = (ApiContext) cache_.get(sessionId);
	}

	// Replaces any context already stored for the session.
	cache_.put(sessionId, edm);

}

/**
 * Returns the session's ApiContext, creating and registering an empty one on first use. The check
 * and the creation both happen under the lock on cache_, so two threads asking for a new session
 * get the same context.
 */
ApiContext cacheGet(String sessionId) {
	synchronized (cache_) {
	if (cache_.containsKey(sessionId)) {
		return (ApiContext) cache_.get(sessionId);
	}
	else {
		ApiContext  edm = new ApiContext();
		cacheAdd(sessionId, edm);
		return edm;

	}
	}




}

/**
 * State kept between an init call and its paging calls, for a session or for one cursor. edm, ds
 * and view are set together for a remote query; objs, attribs and bean for a local one. m holds
 * the XML model built by findInitXML. cursors maps cursor ids to their own ApiContext and is used
 * only on the session-level context.
 */
static class ApiContext {
	EDMInterface edm;
	ApiModel m;
	DataResultSet  ds;
	DataView view;
	HashMap attribs;
	ArrayList objs;
	HashMap cursors;
	ApiServerBean bean;

}

/**
 * Builds an XML listing of the topology classes. It reads serialized ObjectClass entries from the
 * /meta.ser resource until the end of the stream, filters and indexes them in initializeMaps, then
 * prints the class tree between <Classes> and </Classes>. A read failure other than end of stream
 * is logged and leaves whatever was read before it.
 */
public String getAttrPrioClassMeta() throws RemoteException,ApiException{
	String classXml = "stuff";
	ArrayList excludedClasses = new ArrayList();
	ArrayList excludedAttributes = new ArrayList();
	HashMap objectsUsedInNamingMap = new HashMap();
	HashMap objectClassMap = new HashMap();
	HashMap baseDerivedClassesMap = new HashMap();
	HashMap objectAttrsMap = new HashMap();
	HashMap objectNameAttrsMap = new HashMap();
	HashMap objectAttrsTypeMap = new HashMap();
	String META_FILE = "/meta.ser";
	ObjectClass objCls = null;
	boolean status = true;
	int level = 0;
	ArrayList objectClassList = new ArrayList();
	ArrayList baseLevelClassList = new ArrayList();

	//first we initialize the objectClassList
	InputStream fin = null;
	ObjectInputStream oin = null;
	try {
		fin = NamingUtilityHelper.class.getResourceAsStream(META_FILE);
		oin = new ObjectInputStream(fin);
		// The stream holds no count, so reading goes on until EOFException, which is the normal
		// way out.
		while (true) {
			objCls = (ObjectClass)oin.readObject();
			objectClassList.add(objCls);
		}

	} catch (EOFException eofex) {
		// We are done reading the stream of objects
	} catch (Exception ex) {
		// unexpected exception
		ex.printStackTrace();
		log_.debug("getAttrPrioClassMeta " + ex.toString());
	} finally {
		try {
			// Closing the ObjectInputStream also closes the stream beneath it, so fin is closed
			// directly only when the wrapper was never created.
			if (oin != null) oin.close();
			else if (fin != null) fin.close();
		} catch (IOException ioe) {
			log_.debug("getAttrPrioClassMeta " + ioe.toString());
		}
	}
	//Then we use the list to initialize many maps
	status =initializeMaps(objectClassList,excludedClasses,excludedAttributes,objectClassMap,objectAttrsTypeMap,objectAttrsMap,objectsUsedInNamingMap,objectNameAttrsMap,baseDerivedClassesMap,baseLevelClassList);

	StringBuffer dataString = new StringBuffer();
	printHeader(dataString);
	printClassTree(dataString,baseLevelClassList,baseDerivedClassesMap,objectsUsedInNamingMap,objectAttrsMap,objectAttrsTypeMap,objectNameAttrsMap,level);
	printFooter(dataString);
	classXml = dataString.toString();
	return classXml;
}

/**
 * Fills the caller's maps from the class list. Classes and attributes to exclude come from
 * etc/attrpriofilter.properties under the product home. Only classes in the topology package,
 * outside its meta and relation subpackages and not excluded, are indexed: short name to class, to
 * attribute list and types, and to naming attributes, plus base class to derived classes, with
 * top-level classes added to baseLevelClassList. Returns false on the first
 * AttributeNotSetException, leaving the maps partly filled.
 */
private boolean initializeMaps(List objClasses,ArrayList excludedClasses, ArrayList excludedAttributes,HashMap objectClassMap,HashMap objectAttrsTypeMap,HashMap objectAttrsMap,HashMap objectsUsedInNamingMap,HashMap objectNameAttrsMap,HashMap baseDerivedClassesMap,ArrayList baseLevelClassList){

	//the first thing we do is to read from a file and determine the list of
	// attributes and classes to skip. We make an assumption here that these attributes
	// are not used in Naming and that all of the classes in select statements etc
	// have their attributes in the full list.

	//read the filter file
	FileInputStream inFile = null;
	try{
		String homeDir = Props.getHome();
		String configFileDir = homeDir + File.separatorChar + "etc" + File.separatorChar+ "attrpriofilter.properties";
		// If the file is missing, the IOException is swallowed below and no class or attribute is
		// excluded.
		inFile = new FileInputStream(configFileDir);
		Properties excludeConfig = new Properties();
		excludeConfig.load(inFile);
		Set keys = excludeConfig.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			String thingToExclude  = (String)excludeConfig.get(key);
			// Only the key selects the list; the value is the name. For example,
			// excludedClass.1=Foo excludes the class Foo.
			if(key.contains("excludedClass")){
				excludedClasses.add(thingToExclude);
			}
			if(key.contains("excludedAttribute")){
				excludedAttributes.add(thingToExclude);
			}
		}
	}catch(IOException ioe){
		//Not much we can do here so we just plough along anyway	
	} finally {
		if (inFile != null) {
			try {
				inFile.close();
			} catch (IOException ioe) {
				log_.debug("initializeMaps: " + ioe.toString());
			}
		}
	}

	int processedCount = 0;
	int skippedCount = 0;

	ObjectClass objCls;
	Iterator iter = objClasses.iterator();
	while(iter.hasNext()){
		try{
			objCls = (ObjectClass)iter.next();

			String objectName = objCls.getName();	// com.collation.platform...
			String objectShortName = getShortName(objectName);

			if(objectName.startsWith("com.collation.platform.model.topology.")){
				processedCount++;
				// we only want classes that start with 
				// "com.collation.platform.model.topology."
				// and are not in the meta or relation packages

				int indexMeta = objectName.indexOf("com.collation.platform.model.topology.meta.");
				int indexRelation = objectName.indexOf("com.collation.platform.model.topology.relation.");
				if((!excludedClasses.contains(objectShortName)) && indexMeta == -1 && indexRelation == -1 ){

					ObjectAttribute[] attrs = null;
					// This is used to get the actual attributes used in naming
					ObjectAttribute[] nameAttrs = null;

					objectClassMap.put(objectShortName,objCls);
					if (objCls.hasObjectAttributes()){

						ArrayList attrList = new ArrayList();
						attrs = objCls.getObjectAttributes(); 
						for( int i=0;i<attrs.length;i++){
							String attrName = attrs[i].getName();
							String attrType = attrs[i].getType();
							//This is a potential problem; make assumption that even if
							// attribute is used in selects etc it will be defined in 
							// the list of attributes for the classes
							String testIt = objectShortName+ attrName;
							// An attribute exclusion is matched on the short class name and the
							// attribute name run together, so excluding attribute name of class
							// Foo needs the value "Fooname".
							if(!excludedAttributes.contains(testIt)){
								// crude method but this needs to be changed
								if(!testIt.contains("lastModifiedBy") && !testIt.contains("lastModifiedTime") && !testIt.contains("displayName") ){
									// The type map key joins class and attribute with "::", as in
									// "Foo::name"; printClassAttrInfo rebuilds the same key to
									// look up the type.
									String key = objectShortName + "::" + attrName;
									objectAttrsTypeMap.put(key,attrType);
									attrList.add(attrName);
								}
							}else{
								log_.debug("initializeMaps: excluded attribute: "+objectShortName+" "+attrName);
							}
						}
						objectAttrsMap.put(objectShortName,attrList);
					}
					if( objCls.hasNamingRules()){
						NamingRule[] rules = objCls.getNamingRules();
						ArrayList nameAttrSet = new ArrayList();
						for(int i=0;i<rules.length;i++){
							if( rules[i].hasNameAttributes()){
								nameAttrs = rules[i].getNameAttributes();
								for( int j=0;j<nameAttrs.length;j++){
									nameAttrSet.add(nameAttrs[j].getName());
									// Maps the short type name of each naming attribute to the
									// class whose naming rule uses it. When several classes use
									// the same type, the last one processed wins.
									objectsUsedInNamingMap.put(getShortName(nameAttrs[j].getType()),objectShortName);
								}
							}
						}
						objectNameAttrsMap.put(objectShortName,nameAttrSet);
					}
					// A class with a base class is listed under that base's short name; any other
					// class becomes a root of the printed tree.
					if(objCls.hasBaseClass()){
						String objClassShortName = getShortName(objCls.getName());
						String baseClassShortName = getShortName(objCls.getBaseClass());
						if(baseDerivedClassesMap.containsKey(baseClassShortName)){
							ArrayList derivedClassesList = (ArrayList)baseDerivedClassesMap.get(baseClassShortName);
							derivedClassesList.add(objClassShortName);

							baseDerivedClassesMap.put(baseClassShortName,derivedClassesList);

						}else{
							// need to create a new entry in the map.
							// have to make List and add class name to this list
							// then add list to the map with the baseName as key
							ArrayList derivedClassesList = new ArrayList();
							derivedClassesList.add(objClassShortName);
							baseDerivedClassesMap.put(baseClassShortName,derivedClassesList);
						}
					}else{
						baseLevelClassList.add(getShortName(objCls.getName()));	
					}
				}else{
					log_.debug("initializeMaps: excluded class: "+objectShortName);
				}
			}else{
				skippedCount++;
			}

		}catch(com.collation.platform.model.AttributeNotSetException ex){
			log_.debug("initializeMaps: "+ex.toString());
			return false;	
		}
	}

	return true;
}
/* Utility methods */
public String getShortName(String className) {
	String shortName = className;
	int idx1 = className.lastIndexOf(".");
	if (idx1 >= 0)
		shortName = className.substring(idx1 + 1);
	return (shortName);
} 

/**
 * Prints each root class and its descendants in alphabetical order, sorting the given list in
 * place. level is reset to 0 for each root.
 */
private void printClassTree(StringBuffer dataString,ArrayList baseLevelClassList,HashMap baseDerivedClassesMap,HashMap objectsUsedInNamingMap,HashMap objectAttrsMap, HashMap objectAttrsTypeMap,HashMap objectNameAttrsMap,int level){
	//We use the level to tell how far into the recursive 
	//tree that we are.  

	if(baseLevelClassList != null){
		Collections.sort(baseLevelClassList);
	}
	Iterator iter = baseLevelClassList.iterator();
	while(iter.hasNext()){
		String shortName = (String)iter.next();	
		level = 0;
		printClassChildren(dataString,shortName,baseDerivedClassesMap,objectsUsedInNamingMap,objectAttrsMap,objectAttrsTypeMap,objectNameAttrsMap,level);
	}
}

/**
 * Writes a <class> element holding the class name and the class that uses it in naming, which is
 * the text "null" when there is none. It then writes the attributes and recurses into the sorted
 * derived classes one level deeper, with four spaces of indent per level. The parent's loop writes
 * each child's </class> after the recursive call, and only a root writes its own closing tag, at
 * level 0.
 */
private void printClassChildren(StringBuffer dataString,String objClsName,HashMap baseDerivedClassesMap,HashMap objectsUsedInNamingMap,HashMap objectAttrsMap, HashMap objectAttrsTypeMap,HashMap objectNameAttrsMap,int level){
	//We use the level to indent the info we print in the file

	for(int i=0;i<level;i++){
		dataString.append("    ");
	}
	dataString.append("<class name=\""+objClsName+"\" usedInNaming=\""+objectsUsedInNamingMap.get(objClsName)+"\">");

	printClassAttrInfo(dataString,objClsName,objectAttrsMap,objectAttrsTypeMap,objectNameAttrsMap,level);

	List allDerivedClassesList = (ArrayList)baseDerivedClassesMap.get(objClsName);
	if(allDerivedClassesList != null){
		Collections.sort(allDerivedClassesList);
		// increment level and call printClassChildren
		level++;
		String nextObjCls;	
		Iterator iter = allDerivedClassesList.iterator();
		while(iter.hasNext()){
			nextObjCls = (String)iter.next();
			printClassChildren(dataString,nextObjCls,baseDerivedClassesMap,objectsUsedInNamingMap,objectAttrsMap,objectAttrsTypeMap,objectNameAttrsMap,level);
			for(int i=0;i<level;i++){
				dataString.append("    ");
			}
			dataString.append("</class>");
		}
		level--;
	}
	if(level == 0){
		dataString.append("</class>");
	}
}

/**
 * Writes one <attribute> element per kept attribute, sorted by name, with its type and whether any
 * naming rule of the class lists it, as in <attribute name="name" type="T" nameAttr="true">. A
 * class without an attribute list prints nothing.
 */
private void printClassAttrInfo(StringBuffer dataString,String shortName,HashMap objectAttrsMap,HashMap objectAttrsTypeMap,HashMap objectNameAttrsMap,int level){
	// we know what the attributes actually are and if they are used in naming
	// we just print out the details.  It looks nicer if we sort the incoming data
	ArrayList objectAttrs = (ArrayList)objectAttrsMap.get(shortName);
	if(objectAttrs!=null){
		Collections.sort(objectAttrs);
	}
	if(objectAttrs == null){
		return;
	}
	Iterator attrsIter = objectAttrs.iterator();
	while(attrsIter.hasNext()){
		String attr = (String) attrsIter.next();
		String key = shortName+"::"+attr;
		String type = (String)objectAttrsTypeMap.get(key);
		ArrayList objectNameAttrs = (ArrayList) objectNameAttrsMap.get(shortName);
		boolean namingAttr = false;
		if(objectNameAttrs != null && objectNameAttrs.contains(attr)){
			namingAttr = true;
		}
		dataString.append("<attribute name=\""+attr+"\" type=\""+type+"\" nameAttr=\""+namingAttr+"\">\n");
		dataString.append("</attribute>\n");
	}

}

private void printHeader(StringBuffer dataString){
	dataString.append("<Classes>");
}

private void printFooter(StringBuffer dataString){
	dataString.append("</Classes>");
}

/**
 * Returns copies of every stored AttributePrioDataSources, each made from the stored proxy with
 * ModelFactory.newInstance. Errors are printed and the list built so far is returned instead of an
 * exception.
 */
public java.util.ArrayList getDataSources(ApiServerBean bean, String sessionId) throws RemoteException{
	java.util.ArrayList dataSources = new java.util.ArrayList();
	java.util.ArrayList returnList = new java.util.ArrayList();
	try{
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
		Class cls = com.collation.platform.model.attributeprio.AttributePrioDataSources.class;
		Collection localCol = localTm.getAllObjects(cls,false);
		if(localCol != null){
			Iterator iter1 = localCol.iterator();
			while(iter1.hasNext()){
				Object mObjProxy = iter1.next();
				InterfaceIntrospector.getModelObjectInterface(mObjProxy.getClass().getComponentType());
				com.collation.platform.model.attributeprio.AttributePrioDataSources noLongerProxy = (com.collation.platform.model.attributeprio.AttributePrioDataSources)com.collation.platform.util.ModelFactory.newInstance(mObjProxy,1,null);
				returnList.add(noLongerProxy);
			}
		}

	}catch(Exception e){
		log_.debug("getDataSources: exception");
		e.printStackTrace();
	}
	return returnList;
}

/**
 * Saves the given data sources with stable numeric ids and MSS links, then stores the id counter.
 * An incoming source whose product name plus host name matches a stored one, ignoring case, takes
 * that one's id. Other sources get fresh ids from a counter that starts at the stored sequence
 * value, or 1, and is pushed past every stored id. For example, stored ids 1 and 4 with a counter
 * of 2 give 5, so two new sources get 5 and 6 and 7 is saved. Failures are printed and null is
 * returned.
 */
public Guid[] setDataSources(ApiServerBean bean, String sessionId, java.util.ArrayList dataSources) throws RemoteException{
	Guid[] guids = null;
	com.collation.platform.model.attributeprio.AttributePrioDataSourceIds seqId = null;
	try{
		log_.debug("setDataSources: starting");
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);

		log_.debug("setDataSources: successful getting localTm");
		// get all AttributePrioDataSources objects from the db
		// and check the incoming objects against these
		// if we find a match, we reuse the id
		// when saving to the db


		int largestInt = 1;

		// get the current number that was used to assign data source ids
		Class cls2 = com.collation.platform.model.attributeprio.AttributePrioDataSourceIds.class;
		Collection sequenceObj = 	localTm.getAllObjects(cls2,true);
		Iterator iter0 = sequenceObj.iterator();
		if(iter0.hasNext()){
			seqId = (com.collation.platform.model.attributeprio.AttributePrioDataSourceIds)iter0.next();
			// Only the first stored sequence object is read.
			largestInt = seqId.getId();
			log_.debug("Using seq value from db: "+largestInt);
		}

		Class cls = com.collation.platform.model.attributeprio.AttributePrioDataSources.class;
		Collection alreadyStored = localTm.getAllObjects(cls,true);
		Iterator iter1 = alreadyStored.iterator();
		while(iter1.hasNext()){
			com.collation.platform.model.attributeprio.AttributePrioDataSources fromDb = 
				(com.collation.platform.model.attributeprio.AttributePrioDataSources)iter1.next();
			int intId = fromDb.getId();
			// make sure that we use a unique id
			if(intId >= largestInt){
				largestInt = (intId + 1);
			}
			String fromDbCompareString = fromDb.getProductName();
			fromDbCompareString = fromDbCompareString + fromDb.getHostName();
			fromDbCompareString = fromDbCompareString.toLowerCase();
			log_.debug("setDataSources: fromDbCompareString: "+fromDbCompareString);

			int count = dataSources.size();
			for(int i=0;i< count;i++){
				com.collation.platform.model.attributeprio.AttributePrioDataSources apds = 
					(com.collation.platform.model.attributeprio.AttributePrioDataSources)dataSources.get(i);
				String fromGui = apds.getProductName();
				fromGui = fromGui + apds.getHostName();
				fromGui = fromGui.toLowerCase();
		
				if(fromDbCompareString.equalsIgnoreCase(fromGui)){
					// we can reuse the id 
					log_.debug("setDataSources: incoming matched an entry in the database: "+fromGui+":"+intId);
					apds.setId(intId);
					// The break comes only after an MSS guid string is copied. When the stored
					// source has none, every matching input takes its id and the search goes on.
					if(fromDb.hasMssGuidString()){
						String mssGuidString = fromDb.getMssGuidString();
						apds.setMssGuidString(mssGuidString);
						break;
					}
				}
			}	
		}

		// now we need to see if we can connect this data source
		// to an MSS.  So we need to extract all the MSSs
		Class mssClass = com.collation.platform.model.topology.process.ManagementSoftwareSystem.class;
		Collection msses = localTm.getAllObjects(mssClass,false);
		log_.debug("setDataSources: retrieved msses");

		int count = dataSources.size();
		for(int i=0;i< count;i++){
			com.collation.platform.model.attributeprio.AttributePrioDataSources apds = 
				(com.collation.platform.model.attributeprio.AttributePrioDataSources)dataSources.get(i);

			// assign an id? It does not have one if we are here
			if(!apds.hasId()){
				apds.setId(largestInt);
				log_.debug("assigned id: "+largestInt);
				largestInt++;
			}
			String apdsName = apds.getProductName();
			apdsName = apdsName + apds.getHostName();
			apdsName = apdsName.toLowerCase();

			String mssName = null;
			Iterator iter2 = msses.iterator();
			while(iter2.hasNext()){
				com.collation.platform.model.topology.process.ManagementSoftwareSystem anMss = 
					(com.collation.platform.model.topology.process.ManagementSoftwareSystem)iter2.next();
				mssName = getMssNameFromMssObject(anMss);
				if(mssName != null){
					log_.debug("setDataSources: mssName was not null: "+mssName);
					// An MSS matches when its derived name equals the lower-cased product name
					// plus host name; for example, product "Prod" and host "h1" give "prodh1". A
					// later matching MSS overwrites the guid string set by an earlier one.
					if(mssName.equals(apdsName)){
						// we have the correct mss
						// we should set the mssGuidString in apds
						// so that it is set in the database (in the correct)
						Guid guid = anMss.getGuid();
						String mssGuidString = guid.toString();
						apds.setMssGuidString(mssGuidString);
					}
				}
			}	
		}


		// now set these to the db
		log_.debug("setDataSources: now saving the data");

		int size = dataSources.size();
		ModelObject[] test = new ModelObject[size];
		ModelObject[] mObjArray = (ModelObject[])dataSources.toArray(test);
		guids = localTm.persistObjects(mObjArray);


		// now store the largest int
		java.util.ArrayList seqArray = new java.util.ArrayList();
		// The stored counter object is updated in place when there is one, otherwise it is created
		// with the private name "ONE". Either way the next free id is persisted.
		if(seqId!= null){
			seqId.setId(largestInt);
			seqArray.add(seqId);
		}else{
			seqId = (com.collation.platform.model.attributeprio.AttributePrioDataSourceIds)com.collation.platform.util.ModelFactory.newInstance(com.collation.platform.model.attributeprio.AttributePrioDataSourceIds.class);
			seqId.setId(largestInt);
			seqId.setPrivateName("ONE");
			seqArray.add(seqId);
		}

		int size2 = seqArray.size();
		if(size2 > 0){
			ModelObject[] seqList = new ModelObject[size2];
			ModelObject[] seqMObjArray = (ModelObject[])seqArray.toArray(seqList);
			localTm.persistObjects(seqMObjArray);
			log_.debug("setDataSources: now saving the sequence counter.");
		}	

	}catch(Exception e){
		log_.debug("setDataSources: exception.");
		e.printStackTrace();
	}
	log_.debug("setDataSources: exiting.");
	return guids;
}

/**
 * Removes each given object through removeObject2. The first failure ends the loop and is only
 * printed, so the entries after it stay stored.
 */
public void removeDataSources(ApiServerBean bean, String sessionId, java.util.ArrayList dataSources) throws RemoteException{
	try{
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
		int count = dataSources.size();
		for(int i=0;i< count;i++){
			ModelObject mObj = (ModelObject)dataSources.get(i);
			localTm.removeObject2(mObj,true);

		}	

	}catch(Exception e){
		log_.debug("removeDataSources: exception");
		e.printStackTrace();
	}

}

/**
 * Returns copies of every stored AttributePrioDefinitions, each made with
 * ModelFactory.newInstance. Errors are printed and the list built so far is returned.
 */
public java.util.ArrayList getPriorityRules(ApiServerBean bean, String sessionId) throws RemoteException{
	java.util.ArrayList priorityRules = new java.util.ArrayList();
	java.util.ArrayList returnList = new java.util.ArrayList();
	try{
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
		Class cls = com.collation.platform.model.attributeprio.AttributePrioDefinitions.class;
		Collection localCol = localTm.getAllObjects(cls,false);
		if(localCol != null){
			Iterator iter1 = localCol.iterator();
			while(iter1.hasNext()){
				Object mObjProxy = iter1.next();
				InterfaceIntrospector.getModelObjectInterface(mObjProxy.getClass().getComponentType());
				com.collation.platform.model.attributeprio.AttributePrioDefinitions noLongerProxy = (com.collation.platform.model.attributeprio.AttributePrioDefinitions)com.collation.platform.util.ModelFactory.newInstance(mObjProxy,1,null);
				returnList.add(noLongerProxy);
			}
		}

	}catch(Exception e){
		e.printStackTrace();
	}
	return returnList;

}

/**
 * Replaces priority rules class by class. An incoming "ALL-ALL" rule for a class deletes every
 * stored rule of that class and marks the class in tempMap. Any other rule for a class not yet
 * marked deletes only the stored "ALL-ALL" rules of that class, and marks the class once one is
 * found. All incoming rules are then persisted together. For example, with stored rules ALL-ALL
 * and x for class C, an incoming x for C removes the stored ALL-ALL. Failures are printed and null
 * is returned.
 */
public Guid[] setPriorityRules(ApiServerBean bean, String sessionId, java.util.ArrayList priorityRules) throws RemoteException{
	Guid[] guids = null;
	HashMap tempMap = new HashMap();
	try{
		// when we change the values of the Priority Rule objects we want the GUID of the object
		// not to change
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
		int size = priorityRules.size();
		ModelObject[] test = new ModelObject[size];
		ModelObject[] mObjArray = (ModelObject[])priorityRules.toArray(test);
		for (int i = 0; i<size; i++){
			com.collation.platform.model.attributeprio.AttributePrioDefinitions apds = 
				(com.collation.platform.model.attributeprio.AttributePrioDefinitions)priorityRules.get(i);
			String prioClassName = apds.getPrioClassName();
			String attrValue = apds.getPrioAttributeName();
			if(attrValue.equalsIgnoreCase("ALL-ALL")){
				// we have found a PrioDefinition, thus we need to delete any other
				tempMap.put(prioClassName,attrValue);

				// get the priority values from the database for the prioClassName
				// find any priority rules with the same class name and delete
				Class cls = com.collation.platform.model.attributeprio.AttributePrioDefinitions.class;
				Collection col = localTm.getAllObjects(cls,false);
				// now iterate over the prio classes
				Iterator iter1 = col.iterator();
				while(iter1.hasNext()){
					com.collation.platform.model.attributeprio.AttributePrioDefinitions apdsDel = 
						(com.collation.platform.model.attributeprio.AttributePrioDefinitions)iter1.next();
					if(!matchesPrioClassName(apdsDel, prioClassName)){
						continue;
					}
					Guid guid = apdsDel.getGuid();
					localTm.removeObjectByGuid2(guid,true);
				}

			}else{
				// check to see that we have not already processed this class name 

				String classDoneBefore = (String)tempMap.get(prioClassName);
				if(classDoneBefore == null){
					// get the priority values from the database for the prioClassName
					// find any priority rules with the same class name and delete
					Class cls = com.collation.platform.model.attributeprio.AttributePrioDefinitions.class;
					Collection col = localTm.getAllObjects(cls,false);
					// now iterate over the prio classes
					Iterator iter1 = col.iterator();
					while(iter1.hasNext()){
						com.collation.platform.model.attributeprio.AttributePrioDefinitions apdsDel = 
							(com.collation.platform.model.attributeprio.AttributePrioDefinitions)iter1.next();
						if(!matchesPrioClassName(apdsDel, prioClassName)){
							continue;
						}
						String attrName = apdsDel.getPrioAttributeName();
						if(attrName.equalsIgnoreCase("ALL-ALL")){
							tempMap.put(prioClassName,attrValue);
							Guid guid = apdsDel.getGuid();
							localTm.removeObjectByGuid2(guid,true);
						}
					}
				}
			}
		}
		guids = localTm.persistObjects(mObjArray);
	}catch(Exception e){
		e.printStackTrace();
	}
	return guids;
}


/**
 * Compares class names exactly, case included. A null name, or a stored name that cannot be read,
 * counts as no match.
 */
private boolean matchesPrioClassName(com.collation.platform.model.attributeprio.AttributePrioDefinitions def, String prioClassName){
	try{
		return prioClassName != null && prioClassName.equals(def.getPrioClassName());
	}catch(Exception e){
		return false;
	}
}

/**
 * Removes each given rule through removeObject2. The first failure ends the loop and is only
 * printed.
 */
public void removePriorityRules(ApiServerBean bean, String sessionId, java.util.ArrayList priorityRules) throws RemoteException{
	try{
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
		int count = priorityRules.size();
		for(int i=0;i< count;i++){
			ModelObject mObj = (ModelObject)priorityRules.get(i);
			localTm.removeObject2(mObj,true);

		}	

	}catch(Exception e){
		e.printStackTrace();
	}

}


/*
 * Internal methods that are not part of the API
 */
private void checkForMssInsert(ApiServerBean bean, String sessionId,ModelObject obj){
	// For an MSS, finds the first data source with no MSS guid string whose lower-cased product
	// name plus host name equals the MSS's derived name. It then stores a copy of that source with
	// the guid of the MSS as read back from the store. Non-MSS objects are ignored, and every
	// failure is logged and swallowed, so the caller's insert does not fail here.
	if(obj!=null && obj instanceof com.collation.platform.model.topology.process.ManagementSoftwareSystem){
		try{
			String mssName = null;
			com.collation.platform.model.topology.process.ManagementSoftwareSystem anMss = (com.collation.platform.model.topology.process.ManagementSoftwareSystem) obj;
			mssName = getMssNameFromMssObject(anMss);
			if(mssName != null){
				// we now know what we have to look for
				ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
				TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
				boolean found = false;
				Class cls = com.collation.platform.model.attributeprio.AttributePrioDataSources.class;
				Collection dataSources = localTm.getAllObjects(cls,false);
				if(dataSources != null){
					Iterator iter1 = dataSources.iterator();
					while(iter1.hasNext() && (!found) ){
						com.collation.platform.model.attributeprio.AttributePrioDataSources apds = 
							(com.collation.platform.model.attributeprio.AttributePrioDataSources)iter1.next();
						if(apds != null && !apds.hasMssGuidString()){
							String apdsName = apds.getProductName();
							apdsName = apdsName + apds.getHostName();
							apdsName = apdsName.toLowerCase();
							if(apdsName.equals(mssName)){
								Guid mssGuid = null;
								com.collation.platform.model.topology.process.ManagementSoftwareSystem fromDbMss = 
									(com.collation.platform.model.topology.process.ManagementSoftwareSystem) localTm.getObject(obj);
								if(fromDbMss.hasGuid()){
									mssGuid = fromDbMss.getGuid();
								}
								if(mssGuid != null){									
									InterfaceIntrospector.getModelObjectInterface(((Object)apds).getClass().getComponentType());
									com.collation.platform.model.attributeprio.AttributePrioDataSources noLongerProxy = (com.collation.platform.model.attributeprio.AttributePrioDataSources)com.collation.platform.util.ModelFactory.newInstance(apds,1,null);

									String mssGuidString = mssGuid.toString();
									noLongerProxy.setMssGuidString(mssGuidString);
									ModelObject[] apdsArray = new ModelObject[1];
									apdsArray[0] = noLongerProxy;
									localTm.persistObjects(apdsArray);
									found = true;
								}
							}
						}		
					}	
				}

			}	
		}catch(Exception e){
			// log and otherwise ignore the failure
			log_.error("checkForMssInsert: failed in checking for mss name: "+e.toString());
			e.printStackTrace();
		}
	}
}

/**
 * Derives the lower-cased name used to match data sources. From attributes it joins the product
 * name, then the subcomponent and its instance name when present, then the host name. Otherwise it
 * parses the '+'-separated parts of MSSName and uses only the product name and host name. It
 * returns null when neither source provides both values.
 */
private String getMssNameFromMssObject(com.collation.platform.model.topology.process.ManagementSoftwareSystem anMss){
	String mssName = null;
	try{
		if(anMss.hasProductName() && anMss.hasHostname()){
			// we use the values of the individual attributes to get the mss name
			log_.debug("getMssNameFromObject: using attributes for mss values.");
			mssName = anMss.getProductName();
			if(anMss.hasSubcomponent()){
				mssName = mssName+anMss.getSubcomponent();
				if(anMss.hasSubcomponentInstanceName()){
					mssName = mssName+anMss.getSubcomponentInstanceName();
				}
			}
			mssName = mssName + anMss.getHostname();
			mssName = mssName.toLowerCase();
		}else if(anMss.hasMSSName()){
			// we have to extract the product name and the host name
			// from the mss name attribute
			log_.debug("getMssNameFromObject: using mssname for values");
			String tempMssName = anMss.getMSSName();
			String productName = null;
			String hostName = null;

			// Each part is lower-cased. A part containing the fixed URI prefix loses its first 18
			// characters, the prefix's length. A part containing hostname or productname then
			// yields the text after its first '='. For example, "hostname=h1+productname=prod"
			// gives "prodh1".
			java.util.StringTokenizer tok = new java.util.StringTokenizer(tempMssName,"+");	
			int tokCount = tok.countTokens();
			for(int j=0;j<tokCount;j++){
				String aTok = tok.nextToken();
				aTok = aTok.toLowerCase();
				if(aTok.contains("ibm-cdm:///cdmmss/")){
					aTok = aTok.substring(18);
				}
				if(aTok.contains("hostname")){
					int idx0 = aTok.indexOf("hostname");
					if(idx0 > -1){
						aTok = aTok.substring(idx0);
					}
					int idx1 = aTok.indexOf("=");
					if(idx1 > 0){
						hostName = aTok.substring(idx1+1);
					}
				}
				if(aTok.contains("productname")){
					int idx0 = aTok.indexOf("productname");
					if(idx0 > -1){
						aTok = aTok.substring(idx0);
					}
					int idx1 = aTok.indexOf("=");
					if(idx1 > 0){
						productName = aTok.substring(idx1+1);
					}
				}
			}
			if((productName != null) && (hostName != null) ){
				mssName = productName + hostName;
				mssName = mssName.toLowerCase();
			}
		}
	}catch(Exception e){
		log_.error("getMssNameFromMssObject: Error while determining mss name.");
		e.printStackTrace();
	}	
	return mssName;
}

/**
 * Asks the session's TopologyManager to merge the two objects with the given merge type and
 * returns its result code. During a bulkload the request also carries the bulkload id and
 * priority.
 */
public int mergeObjects( ApiServerBean bean, String sessionId, Guid durableGuid, Guid transientGuid,  int mergeType) throws RemoteException {     
	int rc = 0;
	try{
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
		if (initId_ != -1) {
			rc = localTm.mergeObjects(durableGuid,  transientGuid, mergeType, new TopologyRequestContext(initId_, null, Props.getBulkloaderDataPriority(), false));
		} else {
			rc = localTm.mergeObjects(durableGuid, transientGuid, mergeType);
		}
	}catch(Exception e){
		log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.501", new Object [] {e}));
		throw new RemoteException (ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.501",new Object [] {e}, LocaleCoordinator.getCurrentLocale()));

	}
	return rc;
}
/**
 * Stores the MSS guid string on the given data source and persists it. Returns true when
 * persistObjects returns guids, and false for null arguments or any failure, which is printed
 * rather than thrown.
 */
public boolean assignMssToDataSource(ApiServerBean bean, String sessionId, Guid mssGuid, com.collation.platform.model.attributeprio.AttributePrioDataSources apds) throws RemoteException{
	boolean retCode = false;
	// we want to set the value of this apds guid field so that a link is made between this
	// data source and the cdm MSS
	try{
		if((mssGuid == null) || (apds == null)){
			return retCode;
		}
		ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
		TopologyManager localTm = loginOal.getTopoMgr(topologyManagerFactory);
		ModelObject[] mObjArray = new ModelObject[1];

		String mssGuidString = mssGuid.toString();
		apds.setMssGuidString(mssGuidString);
		mObjArray[0] = apds;
		Guid[] guids = localTm.persistObjects(mObjArray);
		if(guids!= null){
			retCode = true;
		}
	}catch(Exception e){
		// somewhere in the process we failed
		// so just return false
		e.printStackTrace();
	}
	return retCode;
}

/**
 * Lets the insert paths pass any model object, and only MSS instances are changed. The cast
 * selects the ManagementSoftwareSystem overload, so the call does not recurse into this one.
 */
void fixMssNameAttr(Object obj) {
	if (obj instanceof ManagementSoftwareSystem)
		fixMssNameAttr((ManagementSoftwareSystem) obj);
}

/**
 * Fills Hostname, ManufacturerName and ProductName from the MSSName text, each only when it is
 * unset, so values already present are never overwritten. A hostname of the form user@host keeps
 * the part after '@'. For example, MSSName "Hostname=u@h1,ProductName=P" sets hostname "h1" and
 * product name "P".
 */
void fixMssNameAttr(ManagementSoftwareSystem mss) {
	
	if (mss != null && mss.hasMSSName()) {
		try {
			String mssName = mss.getMSSName();
			if (!mss.hasHostname()) {
				String hostname = getMssNameAttr("Hostname", mssName);
				if (null != hostname) {
					int at = hostname.indexOf('@');
					if (at != -1)
						hostname = hostname.substring(at + 1);
					mss.setHostname(hostname.trim());
				}
			}
			if (!mss.hasManufacturerName()) {
				String manufacturerName = getMssNameAttr("ManufacturerName", mssName);
				if (manufacturerName != null)
					mss.setManufacturerName(manufacturerName.trim());				
			}
			if (!mss.hasProductName()) {
				String productName = getMssNameAttr("ProductName", mssName);
				if (productName != null)
					mss.setProductName(productName.trim());
			}
		} catch (AttributeNotSetException e) {}
	} 	
}

/**
 * Returns the value of attributename=value inside an MSSName, or null. Each hit must start right
 * after a ',' or '+', or at the scan start, with only spaces or tabs between, so "MyHostname=x"
 * does not match "Hostname". The value runs to the next '+' or ','. Names are matched
 * case-sensitively.
 */
private String getMssNameAttr(String attributename, String mssname) {
	String ret = null;
	if (null == mssname || mssname.length() == 0)
		return ret;
	int length = mssname.length();
	int start = mssname.indexOf("///");
	if (-1 != start) {
		start += 3;
		int bstart = mssname.indexOf('/', start + 1);
		if (bstart > 0)
			start = bstart + 1;
		
	} else
		start = 0;
	do {
		int loc = mssname.indexOf(attributename, start);
		if (loc >= start) {
			int beg = start;
			if (loc != start) {
				// Steps back to the nearest ',' or '+' before the hit and then one past it, never
				// going before start.
				beg = mssname.lastIndexOf(',', loc);
				int sbeg = mssname.lastIndexOf('+', loc);
				beg = beg > sbeg ? beg : sbeg;
				//position is on the separator so just advance 1
				beg = ++beg < start ? start : beg;
			}
			if (beg > -1) {
				while (mssname.charAt(beg) == ' ' || mssname.charAt(beg)== '\t')
					++beg;
				if (mssname.regionMatches(beg, attributename, 0,attributename.length())) {
					beg += attributename.length();
					while (beg < length && (mssname.charAt(beg) == ' ' || mssname.charAt(beg)  == '\t'))
						++beg;
					if (beg < length && mssname.charAt(beg) == '=') {
						// The value ends at whichever of the next '+' or ',' comes first, or at
						// the end of the text when neither follows.
						int endp = mssname.indexOf('+', beg);
						int endc = mssname.indexOf(',', beg);
						endc = endc == -1 ? endp : endc;
						endp = endp == -1 ? endc : endp;
						endp = endp < endc ? endp : endc;
						endp = endp == -1 ? length : endp;
						ret = mssname.substring(beg+1, endp);
					}
				}
			}
		}
		// Each retry moves start forward by the name's length, so the scan stops once a value is
		// found or start passes the end.
		start += attributename.length();
	} while (ret == null && start < length);
	return ret;
}
}
