package com.ibm.cdb.api;

import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiSession;
import com.ibm.cdb.api.server.DataServerInterface;

import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;

/**
 * The client's way to the API server: a session is a login at the server that the RMI registry
 * on host and port names {@link ApiServer#NAME}.
 */
public class ApiFactory {

    private static final Logger log_ = LogFactory.getLogger(ApiFactory.class);
    private static final ApiFactory instance_ = new ApiFactory();

    public static ApiFactory getInstance() {
        return instance_;
    }

    public ApiSession getSession(String host, int port, String user, String password) throws ApiException {
        try {
            DataServerInterface api = (DataServerInterface) LocateRegistry.getRegistry(host, port).lookup(ApiServer.NAME);
            return new ApiSession(api, api.login(user, password, InetAddress.getLocalHost().getHostName(), 0L));
        } catch (Exception e) {
            throw new ApiException(e.toString(), e);
        }
    }

    /** Runs after a bulkload ended. The client keeps no objects of its own, so none need refreshing. */
    public void postProcess() {
        log_.debug("Post processing after a bulkload: no client objects to refresh");
    }
}
