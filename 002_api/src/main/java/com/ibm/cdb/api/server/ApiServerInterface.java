package com.ibm.cdb.api.server;

import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiPrincipal;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * The API server as its clients reach it over RMI: logging in and out, the session's locale and
 * the server's status. DataServerInterface adds the data calls.
 */
public interface ApiServerInterface extends Remote {

    String login(String user, String password, String clientIp, long version) throws RemoteException;

    String login(ApiPrincipal principal, String clientIp, long version) throws RemoteException;

    String login(long sessionId, long version) throws RemoteException;

    void logout(String sessionId) throws RemoteException;

    void registerLocale(String sessionId, Locale locale) throws RemoteException;

    void unregisterLocale(String sessionId) throws RemoteException;

    String status(String sessionId) throws RemoteException;

    void setBulkloadId(long bulkloadId) throws RemoteException, ApiException;
}
