package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class can check the connection to an LDAP server.
 */
public class LdapChecker 
{
    private static final String CLASS_NAME = LdapChecker.class.getName();

	private static LdapChecker singleton = null;
    
	/**
	 * Returns a singleton instance of this class.
	 */
	public static LdapChecker getInstance() 
	{
		// The instance is created lazily on the first call.
		if (singleton == null) 
		{
			singleton = new LdapChecker();
		}
		return singleton;
	}
	
	/**
	 * Tries to connect to a given target host using anonymous LDAP
	 * @param host the host to connect to
	 * @param port the port to connect to
	 * @return true if anonymous LDAP is allowed
	 */
	public boolean doLDAPAnonymousTest(String host, String port)
	{
		String methodName = "doLDAPAnonymousTest";
		LogUtils.entering(CLASS_NAME, methodName, "host=" + host + ", port=" + port);
		
		boolean result = false;
		
    	// Attempt an anonymous connection
		InitialDirContext context1 = setupContext(host, port);    	
    	// A successful bind alone makes the result true. The naming-context lookup is only logged
    	// and does not change the outcome.
    	if (context1 != null) {
    		
    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Anonymous connection succeeded.  Attempting to get DNs ...");
    		
    		// now get the DNs...
    		HashSet DNs = getDNs(context1);
    		if (DNs != null) {
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DNs: " + DNs.toString());
    		} else {
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "No DNs returned.");
    		}
    		closeContext(context1);
    		
    		result = true;
    	} else {
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Anonymous connection failed.");
    	}
    	
    	LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
    	return result;
	}
	
	/**
	 * Tries to connect to a given target host using simple LDAP
	 * @param host the host to connect to
	 * @param port the port to connect to
	 * @param user the user to connect as
	 * @param password the user's password
	 * @return true if the simple LDAP connection succeeded
	 */
	public boolean doLDAPSimpleTest(String host, String port, String user, String password)
	{
		String methodName = "doLDAPSimpleTest";
		LogUtils.entering(CLASS_NAME, methodName, "host=" + host + ", port=" + port + ", user=" + user);
		
		boolean result = false;
		
    	// Attempt a simple connection
		// A bind DN with an empty password would give an unauthenticated bind, so it is not attempted.
		InitialDirContext context = (user != null && user.length() > 0 && (password == null || password.length() == 0)) ? null : setupContext(host, port, user, password);    	
    	// As with the anonymous test, the result depends only on the bind succeeding, not on the
    	// DN lookup.
    	if (context != null) {
    		
    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Simple connection succeeded.  Attempting to get DNs ...");
    		
    		// now get the DNs...
    		HashSet DNs = getDNs(context);
    		if (DNs != null) {
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, DNs.toString());
    		} else {
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "No DNs returned.");
    		}
    		closeContext(context);
    		
    		result = true;
    	} else {
    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Simple connection failed.");
    	}
    	
    	LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
    	return result;
	}
	
	
	/**
	 * Performs a setup of the context for VC.
	 * @param ldapHostName the remote LDAP server
	 * @param ldapPortNumber the port to connect to
	 * @param ldapBindDN the binddn to use
	 * @param ldapBindPassword the password to use to bind
	 * @return a DIRContext for talking to the ldap port
	 */
	private InitialDirContext setupContext(String ldapHostName, String ldapPortNumber, String ldapBindDN, String ldapBindPassword)
	{
		String methodName = "setupContext(ldapHostName, ldapPortNumber, ldapBinDN, ldapBinPassword)";
		
		// our return object
		InitialDirContext ldapContext = null;

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "LdapChecker:testContext() - setting up simple environment.");
		String url = "ldap://" + ldapHostName + ":" + ldapPortNumber;
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.SECURITY_PRINCIPAL, ldapBindDN);
		env.put(Context.SECURITY_CREDENTIALS, ldapBindPassword);
		// "simple" authentication sends the bind DN and password as given, with no TLS set up
		// here.
		env.put(Context.SECURITY_AUTHENTICATION, "simple"); 
		env.put(Context.PROVIDER_URL, url);    	
		// Any NamingException, such as a refused connection or bad credentials, is logged and
		// turned into a null return, which callers treat as failure.
		try {
		    // Connect to the directory          
		    ldapContext = new InitialDirContext(env);            
		}       
		catch (NamingException ne) {
			// not interested, don't want to stop processing...
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ne.getMessage(), ne);
		}		
		return ldapContext;
	}

	/**
	 * Performs a setup of anonymous context for VC.
	 * @param ldapHostName the remote LDAP server
	 * @param ldapPortNumber the port to connect to
	 * @return a DIRContext for talking to the ldap port via an anonymous bind
	 */
	private InitialDirContext setupContext(String ldapHostName, String ldapPortNumber)
	{
		String methodName = "setupContext(String ldapHostName, String ldapPortNumber)";
		
		// our return object
		InitialDirContext ldapContext = null;
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "LdapChecker:testContext() - setting up anonymous environment.");
		String url = "ldap://" + ldapHostName + ":" + ldapPortNumber;
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// "none" asks for an anonymous bind, so no principal or credentials are set.
		env.put(Context.SECURITY_AUTHENTICATION, "none"); 
		env.put(Context.PROVIDER_URL, url);    	
		try {
		    // Connect to the directory          
		    ldapContext = new InitialDirContext(env);            
		}       
		catch (NamingException ne) {
			// not interested, don't want to stop processing...
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ne.getMessage(), ne);
		}
		return ldapContext;
	}
	
	/**
	 * Closes the given context, logging any failure.
	 * @param context the context to close
	 */
	private void closeContext(InitialDirContext context)
	{
		try {
			context.close();
		}
		catch (NamingException ne) {
			LogUtils.logp(Level.WARNING, CLASS_NAME, "closeContext", ne.getMessage(), ne);
		}
	}

	/**
	 * Retrieves a list of the DNs in the remote ldap server.
	 * @param context an InitialDirContext to use to retrieve the DNs
	 * @return a HashSet of DNs
	 */
	private HashSet getDNs(InitialDirContext context)
	{
		String methodName = "getDNs";
		
		// our return object
		HashSet DNs = new HashSet();
		
		// report if the context isn't valid
		if (context == null) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "LdapChecker:getDNs() -- context required!");
		}

    	// This reads the root DSE: an empty base name, object scope and a match-all filter, asking
    	// only for namingContexts. The server returns the suffixes it publishes, if any.
    	try {
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.OBJECT_SCOPE);
            // The limit is in milliseconds, so the server gets 15 seconds.
            searchControls.setTimeLimit(15000);
            String returnedAtts[]={"namingContexts"};
            searchControls.setReturningAttributes(returnedAtts);
        	String searchFilter = new String("(objectclass=*)");
        	NamingEnumeration response = context.search("", searchFilter, searchControls);            
            while (response != null && response.hasMoreElements()) {
                SearchResult searchResult = (SearchResult) response.next();
                Attributes attributes = searchResult.getAttributes();
                Attribute attribute = attributes.get("namingContexts");        
                NamingEnumeration values = attribute == null ? null : attribute.getAll();
                while (values != null && values.hasMore()) {                
                    String value = (String) values.next();
                    DNs.add(value);
                    // fine to leave this in for diagnostic purposes
        		    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Context Name:  " + value); 
                }
                
            }
		}    	
    	catch (NamingException ne) {
    		// A lookup failure is only logged, and the set gathered so far is returned. The method
    		// never returns null.
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ne.getMessage(), ne);
		}

		return DNs;
		
	}

}
