/*
 * Builds result metadata for find queries. For a model class it walks the attribute names from
 * XMLUtils.lookupMeta, matches each name to a public getter, and records the name, a numeric type
 * code, an array flag and, for model-object types, a type name. The query-string overload first
 * parses the query through the EDM into a root class name and an attribute map, then calls the
 * class overload. On an ECMDB with no attribute map given, only attributes listed in the
 * domainquery file are kept. getEcmdbTableInfo reads that file once under a class-wide lock,
 * caches the result, and extends it to component classes; the file's first line also sets
 * synch_all_, which turns that filter off.
 */
package com.ibm.cdb.api.server;

import com.collation.platform.logger.LogContext;
import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.model.ModelObject;
import com.collation.platform.util.LocaleCoordinator;
import com.collation.platform.xml.XMLUtils;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ResultMetaData;
import com.collation.proxy.api.edm.EDMFactory;
import com.collation.proxy.api.edm.EDMInterface;
import com.collation.proxy.api.messages.ProxyApiLocalizedMessages;
import com.ibm.cdb.api.ApiProps;
import com.ibm.cdb.topomgr.TopologyManager;
import com.ibm.cdb.topomgr.TopologyManagerFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Returns meta-data for the CDB API server.
 * 
 */
public class MetaHelper extends ApiServerWorker {
    private static final Logger log_ = LogFactory.getLogger(MetaHelper.class);
    
    /**
     * Static, so it is shared by every MetaHelper. It is written only while the domainquery file
     * is parsed and read in getResultMetaData. Since the table map is built only once, later
     * changes to the file do not change it.
     */
    private static boolean synch_all_ = false;
    
    public MetaHelper(TopologyManagerFactory topologyManagerFactory, ApiProps props) {
        super(topologyManagerFactory, props);
    }
    
    /**
     * Gets the result metadata for a given "find" call to the server.
     */
    public ResultMetaData getResultMetaData(ApiServerBean server,
            String sessionId, String root, LinkedHashMap attribs) throws ApiException, RemoteException {
        LogContext.create("service", "ApiServer"); 
        
        String[] ignores = new String[] {
            "AllAttributes"
        };
        Class cls = null;
        
        try {
            // Started inside the try so that the finally block ends the locale on every exit,
            // including the ApiExceptions thrown below.
            LocaleCoordinator.beginLocale(getSessionLocale(sessionId));

            try {
                cls = ApiLookup.lookup(root);
            } catch (Exception ex) {
                log_.error(ProxyApiLocalizedMessages.
                            getFormattedString("ApiServer.E.1037",new Object[]{ex}));
                throw new ApiException(ProxyApiLocalizedMessages.
                                           getFormattedString("ApiServer.E.1037",new Object[]{ex}, 
                                                              LocaleCoordinator.getCurrentLocale()), ex);
            }
            
            // Lookup failures that return null rather than throw get their own message, which
            // names the root.
            if(cls==null) {
                throw new ApiException(ProxyApiLocalizedMessages.
                                           getFormattedString("ApiServer.E.1038",new Object[]{root}, 
                                                              LocaleCoordinator.getCurrentLocale()));
            }
   
            // Lookup the method names for the result type
            String[] mi = XMLUtils.lookupMeta(cls);
            if (mi == null)
                throw new ApiException(ProxyApiLocalizedMessages.
                                           getFormattedString("ApiServer.E.1039",new Object[]{root}, 
                                                              LocaleCoordinator.getCurrentLocale()));
                
            // Get the table information from the tm for ecmdbs.
            HashMap<Class, HashMap> ecmdbTabMap = getEcmdbTableInfo();
            
            // Get the method information
            Method[] methods = cls.getMethods();
            ArrayList metaData = new ArrayList(methods.length);
            
            // Step through the attribute method names
            for (int i=0; i<mi.length; ++i) {
                
                String metaName = mi[i];
                    
                // Check the ignore list
                int j;
                for (j = 0; j < ignores.length; ++j) {
                    if (ignores[j].compareToIgnoreCase(metaName) == 0)
                        break;
                }
                if (j < ignores.length)
                    continue;
                
                // A caller-supplied map is the only filter applied; the ECMDB table filter below
                // runs only when attribs is null.
                if (attribs != null && !attribs.containsKey(metaName))
                    continue;
                
                // The class must have an entry in the table map, and the attribute name,
                // lowercased to match how the file entries were stored, must be a key in that
                // entry. For example, a class absent from the file yields no attributes at all.
                if (attribs == null && isEcmdb() && !synch_all_){
                    if(ecmdbTabMap.get(cls) == null){
                        continue;
                    }
                    HashMap m = ecmdbTabMap.get(cls);
                    if(m.get(metaName.toLowerCase()) == null){
                        continue;
                    }
                }
            
                // Browse the methods to find the matching one
                for (j=0; j<methods.length; ++j) {
                    String name = methods[j].getName();
                    
                    if (!name.startsWith("get"))
                        continue;
                    
                    // Drops the "get" prefix and normalizes the rest, then compares it
                    // case-sensitively with the metadata name.
                    name = XMLUtils.normalize(name.substring(3));
                
                    if (name.equals(metaName)) {
                        
                        ResultMetaDatum d = new ResultMetaDatum();
                        Class rcls = methods[j].getReturnType();
                        d.type = mapRetType(rcls);
                        d.name = metaName;
                        d.isArray = rcls.isArray();
                        d.objTypeName = null;
                        // For type code 4, Class.toString gives text such as "class
                        // com.collation.X". Because of the leading "class " or "interface " word,
                        // the index is never 0, and cutting there leaves "com.collation.X". Names
                        // without that prefix keep the whole toString text.
                        if (d.type == 4) {
                            String str = rcls.toString();
                            if (str != null) {
                                int k = str.indexOf("com.collation");
                                if (k > 0)
                                    str = str.substring(k);
                            }
                            d.objTypeName = str;
                        }
                                
                        metaData.add(d);
                        break;
                    }
                }
                // The inner loop ran to the end without a break, so no getter matched; the
                // attribute is left out and logged only at debug level.
                if (j >= methods.length)
                    log_.debug("unable to find:" + metaName);
            }
        
            ResultMetaDatum[] x = new ResultMetaDatum[metaData.size()];
            x = (ResultMetaDatum[]) metaData.toArray(x);
                    
            return new ResultMetaImpl(x);
            
        } finally {
            LocaleCoordinator.endLocale();
        }
    }

    public ResultMetaData getResultMetaData(ApiServerBean server,
            String sessionId, String query) throws ApiException, RemoteException {
        LogContext.create("service", "ApiServer");

        StringBuffer rootBuf = new StringBuffer();
        LinkedHashMap attribs = new LinkedHashMap();
        
        try {
            EDMInterface e = EDMFactory.getEDM(server, sessionId);
            e.getLocalQueryString(query, null, null, rootBuf, null, attribs);
            // An empty attribute map becomes null, which makes the class overload apply the ECMDB
            // table filter instead of keeping no attributes.
            if(attribs.size()==0){
                attribs = null;
            }
        } catch (Exception ex) {
            log_.debug("FIX THIS, get meta failure: " + ex, ex);
            log_.error(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object[] {ex}));
            throw new ApiException(ProxyApiLocalizedMessages.getFormattedString("ApiServer.E.60", new Object[] {ex}, LocaleCoordinator.getCurrentLocale()), ex);
        }
        
        return getResultMetaData(server, sessionId, rootBuf.toString(), attribs);
    }

    private HashMap<Class, HashMap> getEcmdbTableInfo() throws ApiException, RemoteException {
        // Maps the domain classes to their attribute lists for quick lookup.
        synchronized(MetaHelper.class) {
            if(ecmdbTableInfo_!=null){
                return ecmdbTableInfo_;
            }
            ecmdbTableInfo_ = new HashMap<Class, HashMap>();
        
            if(!isEcmdb()) {
                return ecmdbTableInfo_;
            }
        
            // Maps the first field of each file line to a class name, which is then resolved
            // through ApiLookup.
            HashMap tmap = getTableInfo();
        
            // Parse the table attribute list
            try {
                String home = System.getProperty("com.collation.home");
                if (home == null) {
                    log_.info(ProxyApiLocalizedMessages.
                                  getFormattedString("ApiServer.I.1031",new Object[]{"/etc/domainquery"}));
                    return ecmdbTableInfo_;
                }
            
                String fileName = home + "/etc/domainquery";
            
                log_.debug("getDomainQueries: reading: " +fileName);
            
                BufferedReader br = null;
                String line = null;
            
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
                } catch (FileNotFoundException e) {
                    log_.info(ProxyApiLocalizedMessages.getFormattedString("ApiServer.I.1032",new Object[]{fileName,e}));
                    return ecmdbTableInfo_;
                }
            
                /*
                 * Parse file for domain objects to use attribute list
                 */
                boolean firstLine = true;
                try {
                // Each line must have exactly one colon, as in "key:attr1,attr2". A continue in
                // this do-while jumps to the while test, which is still true because line is
                // non-null, so parsing carries on with the next line.
                do {
                    line = br.readLine();
                    if (line == null)
                        break;
                
                    // the first line of the domainquery file may specify SYNC_ALL_ATTRS
                    if(firstLine){
                        // The first line is also run through the split below like any other line.
                        if (line.startsWith("SYNC_ALL_ATTRS")) {
                            synch_all_ = true;
                            log_.debug("Synching all attributes");
                        } else {
                            synch_all_ = false;
                        }
                        firstLine = false;
                    }
                
                String s[]  = line.split(":");
                if ( s==null || s.length!=2 || s[0]==null ||  s[1]==null) {
                    log_.warning(ProxyApiLocalizedMessages.
                            getFormattedString("ApiServer.W.1033",new Object[]{fileName,line}));
                    continue;
                }

        	// A key missing from the table map gives a null name; the NullPointerException catch
        	// handles lookups that fail that way and skips the line.
        	String name = (String)tmap.get(s[0]);
    
        	Class cls = null;
        	try {
        		cls = ApiLookup.lookup(name);
                    } catch(NullPointerException ex) {
                        log_.warning(ProxyApiLocalizedMessages.
                            getFormattedString("ApiServer.W.1175",new Object[]{s[0],ex}));
                        continue;
        	    } 
                    catch (ClassNotFoundException ex) {
                    log_.warning(ProxyApiLocalizedMessages.
                            getFormattedString("ApiServer.W.1034",new Object[]{name,ex}));
                    continue;
                }
                
                s = s[1].split(",");
                HashMap<String, String> list = new HashMap<String, String>();
                
             // Step through the attribute names
                for (int i=0; i < s.length; ++i) {
                    String mem = s[i].trim();
                    
                    // take off the trailing _x
                    if (mem!=null && mem.indexOf("_x")!=-1)
                        mem = mem.substring(0,mem.indexOf("_x")).trim();

                    // Only names that match a getter are stored, lowercased so getResultMetaData
                    // can look them up by lowercasing too.
                    if (verifyMember(cls, mem)) {
                        mem = mem.toLowerCase();
                        list.put(mem, mem);
                    } else {
                        log_.warning(ProxyApiLocalizedMessages.
                                         getFormattedString("ApiServer.W.1035",new Object[]{mem,cls}));
                    }
                }
                
                // Always include the guid of the domain object
                list.put("guid", "guid");
                ecmdbTableInfo_.put(cls, list);
            } while (line!=null);
                } finally {
                    br.close();
                }
            } catch(Exception e) {
                log_.warning(ProxyApiLocalizedMessages.
                        getFormattedString("ApiServer.W.1036",new Object[]{e}));
            }
        log_.debug("Ecmdb list size before: " + ecmdbTableInfo_.size());
        // The domain classes are captured before component entries are added, so components are
        // matched only against domain classes, never against each other.
        Object[] domainClasses = ecmdbTableInfo_.keySet().toArray();
        Iterator componentItr = XMLHelper.parseComponentXML().iterator();
        ArrayList componentList = new ArrayList();
        Class component = null;
        while(componentItr.hasNext()){
            String componentName = componentItr.next().toString();
            try {
    	        component = ApiLookup.lookup(componentName);
            } catch (ClassNotFoundException ex) {
                log_.warning(ProxyApiLocalizedMessages.
                        getFormattedString("ApiServer.W.1034",new Object[]{componentName,ex}));
                continue;
            }
            componentList.add(component);
        }

        for(int i = 0; i < componentList.size(); i++){
            Class compClass = (Class)componentList.get(i);
            for(int j = 0; j < domainClasses.length; j++){
                Class domainClass = (Class)domainClasses[j];
                // A component that is a subtype of a domain class shares that domain class's
                // attribute map instance. If it matches several domain classes, the last one in
                // HashMap key order wins.
                if(domainClass.isAssignableFrom(compClass)){
                    ecmdbTableInfo_.put(compClass, ecmdbTableInfo_.get(domainClass));
                }
            }
        }
        log_.debug("Ecmdb list size after: " + ecmdbTableInfo_.size());
        }
    //ecmdbTableInfo_ should now contain a map of all domain objects and components
    //such that for any given cls, there is a hashMap value associated with it to
    //tell what attributes the cls has.
      return ecmdbTableInfo_;
    }
    
    /**
     * Returns a code for the element type, with arrays unwrapped first: 2 for String, 4 for
     * ModelObject types, 1 for byte, double, float, int, long and short, 3 for boolean, and 5 for
     * anything else. On primitives, isAssignableFrom matches only the same primitive, so char and
     * boxed types such as Integer get 5.
     */
    private int mapRetType(Class cls) {
        
        if (cls.isArray())
            cls = cls.getComponentType();
        
        if (String.class.isAssignableFrom(cls))
            return 2;
        
        if (ModelObject.class.isAssignableFrom(cls))
            return 4;
        
        if (byte.class.isAssignableFrom(cls) ||
            double.class.isAssignableFrom(cls) || 
            float.class.isAssignableFrom(cls) ||  
            int.class.isAssignableFrom(cls)    ||
            long.class.isAssignableFrom(cls) ||  
            short.class.isAssignableFrom(cls))   
            return 1;
        
        if (boolean.class.isAssignableFrom(cls))
            return 3;
        
        return 5;
    }

    
    private HashMap getTableInfo() throws ApiException {
        try {
            // Uses the default factory rather than the factory passed to the constructor. Any
            // failure is rethrown as an ApiException, which aborts getEcmdbTableInfo before the
            // file is read.
            TopologyManager tm = 
                    TopologyManagerFactory.getDefaultFactory().getTopologyManager(true);
    
            return tm.getModelTableInfo();
        } catch(Exception ex) {
            log_.error(ProxyApiLocalizedMessages.
                        getFormattedString("ApiServer.E.1030",new Object[]{ex}));
            throw new ApiException(ProxyApiLocalizedMessages.
                                       getFormattedString("ApiServer.E.1030", new Object[]{ex}, LocaleCoordinator.getCurrentLocale()), ex);
            
        }
    }
    
    /**
     * Succeeds when any public method, inherited ones included, is named "get" plus the member,
     * compared case-insensitively. For example, "ipaddress" matches a getter named getIpAddress.
     */
    private boolean verifyMember(Class cls, String member) {
        String methodName = "get" + member.substring(0,1).toUpperCase() + member.substring(1);
    
        try{
                member = "get" + member;
        Method[] methods = cls.getMethods();
        for(int i = 0; i < methods.length; i++){
            if(methods[i].getName().equalsIgnoreCase(member)){
            return true;
        }
        }
            } catch (Exception e){
                log_.debug("verifyMember, unexpected error: " + e);
            return false;
            }
        return false;
    }
}
