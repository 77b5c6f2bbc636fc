/*
 * Each call declared here can fail with ApiException, and startBulkload can also throw
 * ResourceInUseException, the exception for a resource that someone else holds. The interface does
 * not enforce any call order. Two pairs of calls belong together: startBulkload returns a long of
 * the kind endBulkload takes, and registerLocale has its counterpart unregisterLocale.
 */
package com.collation.proxy.api.client;

import com.collation.platform.model.Guid;
import com.collation.platform.model.discovery.profile.RunDefinition;
import com.collation.semaphore.ResourceInUseException;
import com.collation.topomgr.TopologyVersion;

import java.util.Locale;

/**
 * Control of the server's data: discovery, the topology, versions, bulkloads and the session's
 * locale.
 */
public interface ControlApi {
    /**
     * The three startDiscovery overloads say what to discover in different ways: scope strings, a
     * run definition, or a list of guids. Each of them also takes a run name.
     */
    void startDiscovery(String[] scope, String runName) throws ApiException;
    void startDiscovery(RunDefinition runDef, String runName) throws ApiException;
    void startDiscovery(Guid[] guidList, String runName) throws ApiException;
    void abortDiscovery() throws ApiException;
    String getStatus() throws ApiException;
    void rebuildTopology() throws ApiException;
    void gcTopology() throws ApiException;
    void clearTopology() throws ApiException;
    void synchScopes() throws ApiException;
    /**
     * The anchor hosts and port have matching setters and getters.
     */
    void setAnchorHosts(String[] hosts) throws ApiException;
    void setAnchorPort(int port) throws ApiException;
    String[] getAnchorHosts() throws ApiException;
    int getAnchorPort() throws ApiException;
    /**
     * Both version-creating calls return a long, which is the type that deleteVersion takes.
     */
    long createVersion(String name, String description) throws ApiException;
    long createEmptyVersion(String name, String description) throws ApiException;
    void deleteVersion(long versionID) throws ApiException;
    TopologyVersion[] getAllVersions() throws ApiException;
    void disableDiscovery() throws ApiException;
    void disableEvents() throws ApiException;
    void enableDiscovery() throws ApiException;
    void enableEvents() throws ApiException;
    void processChanges() throws ApiException;
    /**
     * The timeout is given in seconds.
     */
    long startBulkload(long timeoutInSeconds) throws ApiException, ResourceInUseException;
    void endBulkload(long transactionId) throws ApiException;
    /**
     * unregisterLocale takes no locale, so it can only clear whatever locale the session last
     * registered.
     */
    void registerLocale(Locale locale) throws ApiException;
    void unregisterLocale() throws ApiException;
}
