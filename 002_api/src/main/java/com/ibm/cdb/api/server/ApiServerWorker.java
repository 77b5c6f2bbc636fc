/*
 * Serves the server side of a remote API: session login and logout, per-session locales, object
 * lookup by Guid, class metadata, explicit transactions with a timeout, and bulkload ids. Each
 * session-bound method gets the caller's login object from the bean by session id and takes its
 * TopologyManager from the factory. Most of these methods wrap their work in
 * LocaleCoordinator.beginLocale and endLocale, so messages use the locale registered for the
 * session. Much state is static and shared by all instances: the session locale map, the session
 * cache, the cached top-level classes, the metadata arrays and maps that getAllMeta builds once,
 * the import and export maps, and the bulkload id. A transaction starts with beginTransaction and
 * ends with commitTransaction or rollback; a daemon Timer stored on the login object aborts it if
 * neither call arrives in time. Failures are logged and rethrown as RemoteException or
 * ApiException with localized messages.
 */
package com.ibm.cdb.api.server;

import com.collation.platform.logger.LogContext;
import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.Guid;
import com.collation.platform.model.InterfaceIntrospector;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.app.Application;
import com.collation.platform.model.topology.app.FunctionalGroup;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.model.topology.sys.BusinessSystem;
import com.collation.platform.util.LocaleCoordinator;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.util.ModelObjectFactory;
import com.collation.securitymgr.client.SessionContext;
import com.collation.semaphore.ResourceInUseException;
import com.ibm.cdb.api.ApiProps;
import com.collation.proxy.api.messages.ProxyApiLocalizedMessages;
import com.ibm.cdb.topomgr.ObjectNotExistsException;
import com.ibm.cdb.topomgr.TopologyManager;
import com.ibm.cdb.topomgr.TopologyManagerFactory;
import com.ibm.cdb.topomgr.topobuilder.TopologyBuilderFactory;
import com.ibm.cdb.topomgr.util.MetaDataHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * <p>Title: Proxy API Server Supervisor</p>
 *
 * <p>Description: Server code of the Proxy API</p>
 *
 */

public class ApiServerWorker {

  protected static final String COPYRIGHT = "\n\n" +
      "Licensed Materials - Property of Example Corp\n" +
      "5724-N55\n" +
      "(C)Copyright Example Corp 2006, 2007.\n" +
      "All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
      "\n";

  /**
   * Per-session cache keyed by session id; clearAll removes a session's entry under a lock on the
   * map itself.
   */
  protected static HashMap cache_ = new HashMap(10);
  protected static HashMap<Class, HashMap> ecmdbTableInfo_ = null;

  protected static Thread gcTimer_ = null;
  protected static final int GC_INTERVAL = 1200000; // 20-minute

  static final String PREFIX = "coll";
  protected static final String DOMAIN_FILE = "/etc/domainquery";

  /**
   * When exportMode_ is true, getObjectsById records each Guid it returns in exportMap_.
   */
  protected static boolean importMode_ = false;
  protected static boolean exportMode_ = false;
  protected static String sourceName_ = null;
  protected static final int MAP_SIZE = 10000;
  protected static HashMap importMap_;
  protected static HashMap oidMap_;
  protected static HashMap exportMap_;
  protected static HashMap exportMap2_;

  protected static Thread importTimer_;
  protected static final long IMPORT_TIMEOUT = 40 * 60 * 1000; // 40 minutes
  protected static ArrayList deferred_;
  protected static ArrayList topLevel_ = null;
  /**
   * Locale of each session keyed by session id; every read and write synchronizes on the map,
   * because many request threads share it.
   */
  protected static HashMap <String, Locale> localeMap_ = new HashMap <String, Locale>();

  private static final Logger log_ = LogFactory.getLogger(ApiServerWorker.class);

  /**
   * Current bulkload id; -1 means no bulkload is open, and endBulkload sets it back to -1.
   */
  protected static long initId_ = -1;

  protected TopologyManagerFactory topologyManagerFactory = null;
  protected TopologyBuilderFactory topologyBuilderFactory = null;
  protected ApiProps apiProps = null;

  // *** Initialize
  // -------------------------------------------------
  public ApiServerWorker(TopologyManagerFactory topologyManagerFactory, ApiProps props) {
    this.topologyManagerFactory = topologyManagerFactory;
    apiProps = props;
  }

  public ApiServerWorker(TopologyManagerFactory topologyManagerFactory, TopologyBuilderFactory topologyBuilderFactory, ApiProps props) {
    this.topologyManagerFactory = topologyManagerFactory;
    this.topologyBuilderFactory = topologyBuilderFactory;
    apiProps = props;
  }

  /**
   * Returns null for a session that never registered a locale or has already logged out.
   */
  protected Locale getSessionLocale(String sessionId){
    synchronized (localeMap_) { return localeMap_.get(sessionId); }
  }

  /**
   * A second registration for the same session id replaces the earlier locale.
   */
  public static void registerLocale (String sessionId, Locale locale)
      throws RemoteException{
  
      synchronized (localeMap_) { localeMap_.put(sessionId, locale); }
      return;
  }
  
  public static void unregisterLocale (String sessionId)
         throws RemoteException{ 
       
         synchronized (localeMap_) { localeMap_.remove(sessionId); }
         return;
  }  
  
  // *** Login
  // -------------------------------------------------
  public String login(ApiServerBean bean, String user, String password, String clientIp, 
      long version) throws RemoteException {
    // The user and client host are logged at debug level; the password is not.
    LogContext.create("service", "ApiServer");
    log_.debug("Logging in as: " + user + ", from host: " + clientIp);

    try {
      ApiLoginInterface login = bean.getLoginClass();
      // The bean supplies a login object that init authenticates; its numeric session id is
      // returned as a decimal string, for example 42 becomes "42", and later calls pass that
      // string back.
      login.init(null, user, password, clientIp, version);
      long sessionId = login.getSessionId();
      return (new Long(sessionId)).toString();
    }
    catch (RemoteException rex) {
      // A RemoteException is passed through unchanged; any other exception is logged and wrapped
      // in a RemoteException with a localized message.
      throw rex;
    }
    catch (Exception ex) {
      log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.15"), ex);
      throw new RemoteException(
          ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.16",
          new Object[]{ex}, LocaleCoordinator.getCurrentLocale()), ex);
    }
  }
 
 // *** Log Off
  // -------------------------------------------------
  public void logout(ApiServerBean bean, String sessionId) throws RemoteException {
    LogContext.create("service", "ApiServer");
    try {
       LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
      // The cast requires the session's login object to be an OalApiLogin; a ClassCastException,
      // like any other failure here, becomes a RemoteException.
      OalApiLogin loginOal = (OalApiLogin) bean.getLoginClass().checkSessionId(sessionId);
      loginOal.logout();
      // Session state is cleared only after logout succeeds, so a failed logout keeps the
      // session's cache entry and locale.
      clearAll(sessionId);
    }
    catch (Exception ex) {
      log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.19", new Object[]{ex}));
      throw new RemoteException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.19", 
                    new Object[]{ex},LocaleCoordinator.getCurrentLocale()), ex);
    }
    finally{
      LocaleCoordinator.endLocale();
    }
  }

  /**
   * Besides the session's own cache and locale entries, this clears the static import and export
   * maps and the deferred list, which every instance shares. They are set to null rather than only
   * emptied, so code reading them afterwards sees null.
   */
  private void clearAll(String sessionId)
  {
    synchronized (cache_) { cache_.remove(sessionId); }
    synchronized (localeMap_) { localeMap_.remove(sessionId); }
    if (importMap_ != null) {
      importMap_.clear();
      importMap_ = null;
    }
    if (oidMap_ != null) {
      oidMap_.clear();
      oidMap_ = null;
    }
    if (exportMap_ != null) {
      exportMap_.clear();
      exportMap_ = null;
    }
    if (exportMap2_ != null) {
      exportMap2_.clear();
      exportMap2_ = null;
    }

    deferred_ = null;
  }

  /**
   * The mode check ignores case: "Enterprise" or "ENTERPRISE" gives true; any other value, or no
   * mode set, gives false.
   */
  protected boolean isEcmdb() {
    String cmdbMode = apiProps.getCMDBMode();
    if (cmdbMode != null) {
      if ("enterprise".equals(cmdbMode.toLowerCase()))
        return true;
      else
        return false;
    }
    else
      return false;
  }

  protected int getDiscoveryStatus(OalApiLogin loginOal) throws ApiException {
    throw new ApiException();
  }


  // *** Get Objects for ID
  // -------------------------------------------------
  protected ArrayList getObjectsById(ApiServerBean bean, String session_id, Guid object_id, String[] permissions)
      throws RemoteException, ObjectNotExistsException {
    ModelObject obj = null;
    ArrayList list = null;
    try {
      // The session check, the TopologyManager lookup and the fetch all sit in one try, so every
      // failure other than ObjectNotExistsException, a RemoteException included, is logged at
      // debug and reported as ObjectNotExistsException.
      ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(session_id);
      TopologyManager tm = loginOal.getTopoMgr(topologyManagerFactory);
      log_.debug("Got TopologyManager.");

      log_.debug("Looking for object: " + object_id);
      obj = tm.getObjectByGuid(object_id, permissions);

      if (exportMode_) {
        // In export mode the Guid is stored as both key and value in exportMap_, which must
        // already exist while exportMode_ is true.
        Guid id = obj.getGuid();
        exportMap_.put(id, id);
      }

      // The result is a one-element list holding the fetched object.
      list = new ArrayList();
      list.add(obj);
    }
    catch (ObjectNotExistsException ex) {
      throw ex;
    }
    catch (Exception ex) {
      log_.debug("Unable to get object from topology manager", ex);
      throw (new ObjectNotExistsException());
    }

    return list;
  }

  protected boolean isTopLevel(ApiServerBean bean, ModelObject obj, String sessionId) throws RemoteException {
    // Compares the fully qualified name of the object's model interface with the top-level class
    // names; the first call may fetch those names through the session.
    String name = InterfaceIntrospector.getModelObjectInterface(obj).getName();
    ArrayList topLevel = getTopLevelClasses(bean, sessionId);

    for (int i = 0; i < topLevel.size(); i++)
      if (topLevel.get(i).equals(name))
        return true;

    return false;
  }
  
  public ArrayList getTopLevelClasses(ApiServerBean bean, String sessionId) throws RemoteException {
    LogContext.create("service", "ApiServer");

    // The first successful result is cached in a static field and returned on every later call,
    // whatever the session. This return sits outside the try, so no locale is begun or ended for
    // it.
    if (topLevel_ != null)
      return topLevel_;

    TopologyManager tm = null;
    try {
      LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
      ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
      tm = loginOal.getTopoMgr(topologyManagerFactory);
      topLevel_ = tm.getTopLevelClasses();
      return topLevel_;
    }
    catch (Exception ex){
      log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.311", new Object[]{ex}));
      throw new RemoteException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.311", 
                    new Object[]{ex},LocaleCoordinator.getCurrentLocale()), ex);
    }
    finally{
      LocaleCoordinator.endLocale();
    }
  }
  
  public String[] getClassNames(String sessionId)throws RemoteException {
    try{
      LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
      // The table pairs each simple name with its qualified name; the qualified names, each once,
      // are the class names.
      java.util.TreeSet names = new java.util.TreeSet();
      // Starting at index 1 and stepping by 2 reads only the odd entries; for example {"A", "x.A",
      // "B", "x.B"} yields "x.A" and "x.B". The TreeSet drops repeats and sorts the result.
      for (int i = 1; i < ApiLookup.getNames().length; i += 2)
        names.add(ApiLookup.getNames()[i]);
      return (String[]) names.toArray(new String[names.size()]);
    }
    finally{
      LocaleCoordinator.endLocale();
    }
  }

  /**
   * Interrupts the import timer thread when one is set; with none set it does nothing.
   */
  protected void restartImportTimer() {
    if (importTimer_ != null)
      importTimer_.interrupt();
  }

  public boolean isBusinessService(ModelObject mo) throws Exception {
    // Matching is done on the fully qualified name of the object's model interface, not on its
    // runtime class, which may be a proxy.
    String clazzName = InterfaceIntrospector.getModelObjectInterface(mo).getName();
    return clazzName.equals("com.collation.platform.model.topology.app.BusinessService");
  }

  public boolean isApplication(ModelObject mo) throws Exception {
    String clazzName = InterfaceIntrospector.getModelObjectInterface(mo).getName();
    return clazzName.equals("com.collation.platform.model.topology.app.Application");
  }

  /**
   * Returns null instead of throwing when the object has no Guid set; the error is logged.
   */
  protected Guid getObjectId(ModelObject modelObject) {
    try {
      return modelObject.getGuid();
    }
    catch (AttributeNotSetException e) {
      log_.error(e.toString(),e);
    }
    return null;
  }

  protected List getObjectIdsForBusinessService(BusinessSystem bs) throws Throwable {
    try {
      // The result holds the Guids of all components followed by the system's own Guid. Any
      // exception is logged and an empty, immutable list is returned.
      ModelObject [] componentIds= bs.getComponents();
      ArrayList ids = getObjectIds(componentIds);
      Guid bizId = bs.getGuid();
      ids.add(bizId);
      return ids;
    }
    catch(Exception e) {
      log_.error(e.toString(),e);
    }
    return Collections.EMPTY_LIST;
  }

  protected ArrayList getObjectIds(ModelObject[] componentIds)
      throws
      Throwable {
    // A null array gives an empty list; the order of the Guids follows the array.
    ArrayList retVal = new ArrayList(4);
    if (componentIds != null) {
      for(int i=0; i<componentIds.length; i++) {
        Guid objectId=componentIds[i].getGuid();
        retVal.add(objectId);
      }
    }
    return retVal;
  }

  /**
   * The application's own Guid comes first, then the member Guids of each functional group in
   * order; groups without members add nothing.
   */
  protected List getObjectIdsForBizApplication(Application app) throws Throwable {
    ArrayList ids = new ArrayList(4);
    Guid bizId = app.getGuid();
    ids.add(bizId);
    if (app.hasGroups()) {
      FunctionalGroup[] groups = app.getGroups();
      for(int i=0; i<groups.length; i++) {
        if (groups[i].hasMembers()) {
          ModelObject [] componentIds= groups[i].getMembers();
          ids.addAll(getObjectIds(componentIds));
        }
      }
    }
    return ids;
  }


  public void beginTransaction(ApiServerBean bean, String sessionId, int timeout)
    throws ApiException, RemoteException
  {
    try{
      LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
      LogContext.create("service", "ApiServer");
      log_.debug("beginTransaction, timeout: " + timeout);

      // The timeout is in seconds and must be positive; zero or less fails with ApiException
      // before the session is even checked.
      if (timeout <= 0) {
        log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1162",
                   new Object[]{Integer.toString(timeout)}));
        throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1162",
                   new Object[]{Integer.toString(timeout)}));
      }

      try {
        ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);

        // A timer on the login object marks an open transaction, so a second beginTransaction on
        // the same session fails until commit, rollback or the timeout clears it.
        if (loginOal.getTxTimer() != null) {
          log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1163"));
          throw new ApiException(ProxyApiLocalizedMessages.getString("ApiServer.E.1163"));
        }

        final TopologyManager tm = loginOal.getTopoMgr(topologyManagerFactory);
        // Auto-commit is turned off before the transaction begins, so the following changes stay
        // uncommitted until commitTransaction.
        tm.setAutoCommit(false);
        tm.beginTransaction();

        // Multiplying by 1000L makes the sum long arithmetic; for example a timeout of 3,000,000
        // seconds becomes 3,000,000,000 ms, which would overflow an int.
        Date timeToRun = new Date(System.currentTimeMillis() + (timeout * 1000L));
        // The timer thread is a daemon, so a pending timeout does not keep the JVM alive.
        Timer timer = new Timer(true);
        loginOal.setTxTimer(timer);
        timer.schedule(new TimerTask() {
          int i = 0;

          // When the timeout fires, the marker is cleared first, so the session can begin a new
          // transaction, and then the transaction is aborted and auto-commit restored. Failures
          // here are only logged, since no caller is waiting.
          public void run() {
            log_.info(ProxyApiLocalizedMessages.getFormattedString("ApiServer.I.1153",
                      new Object[]{sessionId}));
            try {
              loginOal.setTxTimer(null);
              tm.abortTransaction();
              tm.setAutoCommit(true);
            } catch (Exception ex) {
              log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1154",
                         new Object[]{ex}), ex);
            }
          }
        }, timeToRun);
      }
      catch (ApiException aex) {
        throw aex;
      }
      catch (RemoteException rex) {
        throw rex;
      }
      catch (Exception ex) {
        // Unexpected failures are logged with one message and rethrown as an ApiException carrying
        // another, with the cause attached.
        log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1079"), ex);
        throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1080",
                               new Object[]{ex}), ex);
      }
      return;
    }
    finally{
      LocaleCoordinator.endLocale();
    }
  }

  public void commitTransaction(ApiServerBean bean, String sessionId) throws ApiException, RemoteException
  {
    LogContext.create("service", "ApiServer");
    log_.debug("commitTransaction");

    TopologyManager tm = null;
    try {
      LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
      ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);

      Timer timer = loginOal.getTxTimer();
      // No timer means no transaction is open for this session, so there is nothing to commit.
      if (timer == null) {
        log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1155"));
        throw new ApiException(ProxyApiLocalizedMessages.getString("ApiServer.E.1155"));
      }
      // The pending abort is cancelled and the marker cleared only after the commit succeeds, so a
      // commit that fails leaves the transaction open to rollback or the timeout abort.
      tm = loginOal.getTopoMgr(topologyManagerFactory);
      tm.commitTransaction();
      timer.cancel();
      loginOal.setTxTimer(null);
      // Auto-commit is restored only after the commit, mirroring the setAutoCommit(false) in
      // beginTransaction.
      tm.setAutoCommit(true);
    }
    catch (ApiException aex) {
      throw aex;
    }
    catch (RemoteException rex) {
      throw rex;
    }
    catch (Exception ex) {
      log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1156"), ex);
      throw new ApiException(ProxyApiLocalizedMessages.getFormattedString(
                             "ApiServer.E.1157", new Object[]{ex}), ex);
    }
    finally{
      LocaleCoordinator.endLocale();
    }
  }

  public void rollback(ApiServerBean bean, String sessionId) throws ApiException, RemoteException
  {
    LogContext.create("service", "ApiServer");
    log_.debug("rollback transaction");

    TopologyManager tm = null;
    try {
      LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
      ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);

      Timer timer = loginOal.getTxTimer();
      // As in commitTransaction, a session without an open transaction fails with ApiException.
      if (timer == null) {
        log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1155"));
        throw new ApiException(ProxyApiLocalizedMessages.getString("ApiServer.E.1155"));
      }
      // The timer is cancelled and the marker cleared before the
      // abort.
      timer.cancel();
      // Clearing the marker first also means that, if the abort below fails, the session no longer
      // counts as holding a transaction and the scheduled abort cannot run later.
      loginOal.setTxTimer(null);

      tm = loginOal.getTopoMgr(topologyManagerFactory);
      tm.abortTransaction();
      tm.setAutoCommit(true);
    }
    catch (ApiException aex) {
      throw aex;
    }
    catch (RemoteException rex) {
      throw rex;
    }
    catch (Exception ex) {
      // Failures other than ApiException and RemoteException are logged and reported to the
      // caller as an ApiException.
      log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1158"), ex);
      log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1154",
                 new Object[]{ex}), ex);
      throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.1154",
                             new Object[]{ex}), ex);
    } 
    finally{
      LocaleCoordinator.endLocale();
    }
  }
  
  protected ModelObject[] convertProxiesToModel (ArrayList list, int depth,
      HashMap attribs, ApiServerBean bean, String sessionId)
      throws Exception {
    // Elements may be Guids or ModelObjects; the result keeps their order and count.
    ArrayList res = new ArrayList(list.size());
    TopologyManager tm = null;

    for (int i = 0; i < list.size(); i++) {
      ModelObject obj = null;
      if (list.get(i) instanceof Guid) {
        Guid guid = (Guid)list.get(i);
        // The TopologyManager is fetched only when the first Guid is met and then reused for the
        // rest of the list; a list of objects alone never touches the session.
        if (tm == null) {
          ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
          tm = loginOal.getTopoMgr(topologyManagerFactory);
          log_.debug("Got TopologyManager.");
        }
        // Guids are resolved with null permissions.
        obj = tm.getObjectByGuid(guid, null);
      }
      else
        obj = (ModelObject)list.get(i);

      Class cls = obj.getClass();
      // Stored objects are JDK dynamic proxies. Depth -1 means an infinite copy, -2 keeps the
      // proxy as is, and any other depth is passed to the factory.
      if (java.lang.reflect.Proxy.isProxyClass(cls)) {
        // The depth parameter itself is changed, so once a proxy turns -1 into DEPTH_INFINITE,
        // later proxies in the list are copied to that depth as well.
        if (depth == -1)
          depth = ModelObjectFactory.DEPTH_INFINITE;
        if (depth != -2)
          obj = (ModelObject)ModelObjectFactory.newInstance(obj, depth, attribs);
      }
      res.add(obj);
    }

    return (ModelObject[])res.toArray(new ModelObject[res.size()]);
  }



  // ** getMetaData
  public ObjectClass getMetaData(String className, boolean flatten)
      throws ApiException, RemoteException {
    try {
      log_.debug("getMetaData called with class " + className + " " + flatten);
      // Ensures the metadata arrays and maps are built before either map is read.
      getAllMeta(flatten);
      ObjectClass retval;
      if (flatten) {
        // The name is tried as given first; on a miss, ApiLookup turns it into a Class whose
        // qualified name is tried in the same map.
        retval = (ObjectClass) flatObjectClassMap_.get(className);
        if (retval == null) {
          Class cls = ApiLookup.lookup(className);
          retval = (ObjectClass) flatObjectClassMap_.get(cls.getName());
        }
      }
      else {
        retval = (ObjectClass) objectClassMap_.get(className);
        if (retval == null) {
          Class cls = ApiLookup.lookup(className);
          retval = (ObjectClass) objectClassMap_.get(cls.getName());
        }
      }
      if (retval == null) {
        // This not-found ApiException is also caught below, so the caller receives an ApiException
        // with the E.411 message wrapping it.
        throw new ApiException(
            ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.408",
            new Object[]{className})
            );
      }
      return retval;
    } catch (Exception ex) {
      log_.debug("getMetaData failed:" + ex, ex);
      log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.410",
          new Object[]{ex}));
      throw new ApiException(
          ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.411",
          new Object[]{ex}), ex);
    }
  }
  
  public String getInventorySummary(boolean cached, String fileName)
      throws RemoteException {
    throw new RemoteException("Not Implemented");
  }

  private static final String META_FILE = "/meta.ser";

  /**
   * Both overloads ask the factory for a TopologyManager of the given version; the second also
   * passes the session context.
   */
  protected TopologyManager getTM(long version) throws Exception {
    return topologyManagerFactory.getTopologyManager(version);
  }
  
  protected TopologyManager getTM(SessionContext sessionContext, long version) throws Exception {
    return topologyManagerFactory.getTopologyManager(version, sessionContext);
  }


  public ObjectClass[] getAllMeta(boolean flatten) throws ApiException, RemoteException {
    try {
      // Loading happens at most once per JVM, under the class lock, so concurrent first callers do
      // not build the metadata twice.
      synchronized(ApiServerWorker.class) {
        if (objectClassList_ == null) {
          log_.debug("getAllMeta, reading meta data");
          objectClassList_ = (ObjectClass[])MetaDataHelper.getMetaData().toArray(new ObjectClass[0]);
          flatObjectClassList_ = (ObjectClass[])MetaDataHelper.getFlatMetaData().toArray(new ObjectClass[0]);

          // The loop uses the plain list's length for both arrays, so the flat list must have at
          // least as many entries. Each entry is replaced by its ModelObjectFactory copy.
          for (int i = 0; i < objectClassList_.length; i++) {
            objectClassList_[i] =
                (ObjectClass) ModelObjectFactory.newInstance(objectClassList_[i]);
            flatObjectClassList_[i] =
                (ObjectClass) ModelObjectFactory.newInstance(flatObjectClassList_[i]);                   
          }

          // The maps are built from the converted copies, so getMetaData returns the same objects
          // that this method returns.
          createMetaMap(objectClassList_);
          createFlatMetaMap(flatObjectClassList_);

          log_.debug("getAllMeta, finished, " + objectClassList_.length + " classes processed.");
        }
      }
    }
    catch (Exception ex) {
      log_.error(ex.toString(), ex);
      throw new ApiException(ex.toString(), ex);
    }

    log_.debug("getAllMeta, size of meta data: " + objectClassList_.length + " classes described.");

    // flatten picks the flat list; false gives the plain list.
    if (flatten) {
        return flatObjectClassList_;
    }
    return objectClassList_;
  }

  /**
   * Maps each named class description to its name; null or unnamed entries are skipped and a later
   * duplicate name replaces the earlier one. A name ApiLookup cannot resolve is only logged at
   * debug level and stays in the map.
   */
  private void createMetaMap(ObjectClass[] meta) {
    Class cls;
    try {
      objectClassMap_ = new HashMap(13);
      for (int i = 0; i<meta.length; i++) {
        ObjectClass o = meta[i];
        if ((o != null) && (o.hasName())) {
          String name = o.getName();
          objectClassMap_.put(name, o);
          cls = null;
          try {
            cls = ApiLookup.lookup(name);
          }
          catch (Exception e) {
          }
          if (cls == null) {
            log_.debug("cacheMeta init, class not found: " + name);
          }
        }
      }
    } catch (AttributeNotSetException ex) {
      log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1144"), ex);
    }
  }

  /**
   * Builds the flat map the same way as createMetaMap, from the flat list.
   */
  private void createFlatMetaMap(ObjectClass[] meta) {
    Class cls;
    try {
      flatObjectClassMap_ = new HashMap(13);

      for (int i = 0; i<meta.length; i++) {
        ObjectClass o = meta[i];
        if ((o != null) && (o.hasName())) {
          String name = o.getName();
          flatObjectClassMap_.put(name, o);
          cls = null;
          try {
            cls = ApiLookup.lookup(name);
          }
          catch (Exception e) {
          }
          if (cls == null) {
            log_.debug("cacheMeta init, class not found: " + name);
          }
        }
      }
    } catch (AttributeNotSetException ex) {
      log_.error(ProxyApiLocalizedMessages.getString("ApiServer.E.1144"), ex);
    }
  }

  public String getUser(ApiServerBean bean, String sessionId)
                                                            throws RemoteException{

    try
    {
      LocaleCoordinator.beginLocale(getSessionLocale(sessionId));
      ApiLoginInterface loginOal = bean.getLoginClass().checkSessionId(sessionId);
      // Returns the user name held by the session's login object; any failure becomes a
      // RemoteException.
      return loginOal.getUser();
    } catch (Exception ex) {
        log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.387",
            new Object[] {ex}));
        throw new RemoteException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.387",
                                  new Object[] {ex},LocaleCoordinator.getCurrentLocale()), ex);
    }
    finally{
      LocaleCoordinator.endLocale();
    }
  }

  public long startBulkload (long timeout)
                    throws RemoteException, ApiException, ResourceInUseException
  {
    // The new bulkload id is the current time in milliseconds, so it is positive and differs from
    // the -1 of no bulkload.
    initId_ = (new Date()).getTime();
    return initId_;
  }

  /**
   * Replaces the current bulkload id with one supplied by the caller.
   */
  public void setBulkloadId(long bulkloadId) {
    log_.info("Setting the bulkload id to " + bulkloadId);
    initId_ = bulkloadId;
  }

  public void endBulkload (long transactionId)
     throws RemoteException, ApiException
  {
    try {
      log_.debug("Calling startBuild in topo builder");
      // Starts a topology build through the builder factory; the id is reset to -1 only when
      // startBuild returns normally, so after a failure the id keeps its value.
      topologyBuilderFactory.getTopologyBuilder().startBuild();
      log_.debug("Done calling startBuild in topo builder");
      initId_ = -1;
    } catch (Exception e) {
      log_.error(e.toString(), e);
      throw new ApiException(e.getMessage(), e);
    }

  }

  /**
   * Metadata built once by getAllMeta: plain and flat ObjectClass arrays and maps from class name
   * to ObjectClass, all null until the first load.
   */
  private static ObjectClass[] objectClassList_ = null;
  private static ObjectClass[] flatObjectClassList_ = null;
  private static HashMap objectClassMap_ = null;
  private static HashMap flatObjectClassMap_ = null;
}
