/*
 * Declares the contract for an API login: it is initialized either from an existing session id or
 * from a principal, virtual database name, user and password, each with a timeout, and then yields
 * the session id, session context, user and topology manager until logout. Two localized error
 * texts for a bad password and a bad user name are shared as constants. A Timer can be stored and
 * read back through the paired accessors.
 */
package com.ibm.cdb.api.server;

import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiPrincipal;
import com.collation.proxy.api.messages.ProxyApiLocalizedMessages;
import com.collation.securitymgr.client.SessionContext;
import com.ibm.cdb.topomgr.TopologyManager;
import com.ibm.cdb.topomgr.TopologyManagerFactory;

import java.rmi.RemoteException;
import java.util.Timer;

public interface ApiLoginInterface {

	/**
	 * Interface constants are initialized when the interface itself is initialized, so each
	 * message text is looked up once by its key.
	 */
	public static final String INVALID_PASSWORD = ProxyApiLocalizedMessages.getString("ApiLogin.E.0"); //$NON-NLS-1$

	public static final String INVALID_USER_NAME = ProxyApiLocalizedMessages.getString("ApiLogin.E.1"); //$NON-NLS-1$



	public void init(long sessionId, long timeout) throws RemoteException, ApiException;

	public void init(ApiPrincipal principal, String virtualDB, String user, String password, long timeout) throws ApiException;

	public TopologyManager getTopoMgr() throws ApiException;

	public long getSessionId() throws ApiException;

	public SessionContext getSession() throws ApiException;

	/** Get the user ID associated with the API.
	 *
	 * @return The user ID associated with the API.
	 * @throws ApiException
	 */
	public String getUser() throws ApiException;
	
	
	/**
	 * Close the session
	 */
	public void logout() throws ApiException;
	

	public SessionContext checkPermission (int permssion) throws RemoteException;

	public long getVersion();
	public TopologyManager getTopoMgr(TopologyManagerFactory factory) throws ApiException;
	public ApiLoginInterface checkSessionId(String aSessionID) throws ApiException;
	
	public Timer getTxTimer();
	public void setTxTimer(Timer aTxTimer);
}
