package com.ibm.cdb.api;

import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.util.Props;
import com.ibm.cdb.api.server.ApiServerBean;
import com.ibm.cdb.api.server.BulkloadInterface;
import com.ibm.cdb.api.server.OalApiLogin;
import com.ibm.cdb.topomgr.TopologyManagerFactory;
import com.ibm.cdb.topomgr.topobuilder.TopologyBuilderFactory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Starts the API server: the topology store in memory, its factories, the settings, the bulkload
 * handler and the bean with the login class OalApiLogin, served over RMI on this machine's
 * loopback address under the name {@link #NAME}, the registry on the port of the setting
 * <code>com.collation.api.port</code>. The settings are those of Props: the file
 * etc/collation.properties under the folder of the system property com.collation.home.
 */
public class ApiServer {

    public static final String NAME = "ApiServer";

    private static final Logger log_ = LogFactory.getLogger(ApiServer.class);

    public static void main(String[] args) throws Exception {
        String port = Props.getStringProperty("com.collation.api.port");
        if (port == null)
            throw new IllegalStateException("Set com.collation.api.port in " + Props.getHome() + "/etc/collation.properties");
        start(Integer.parseInt(port.trim()));
        log_.info("API server ready on port " + port.trim());
    }

    /** Creates the server and serves it on the port; returns the bean it serves. */
    public static ApiServerBean start(int port) throws Exception {
        BulkloadInterface bulkload = id -> log_.debug("Bulkload " + id + " goes on");
        ApiServerBean bean = new ApiServerBean(TopologyManagerFactory.getDefaultFactory(), new TopologyBuilderFactory(),
                new ApiProps(), bulkload, OalApiLogin.class.getName(), "false", false);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (System.getProperty("java.rmi.server.hostname") == null)
            System.setProperty("java.rmi.server.hostname", loopback.getHostAddress());
        RMIServerSocketFactory sockets = p -> new ServerSocket(p, 0, loopback);
        Registry registry = LocateRegistry.createRegistry(port, null, sockets);
        registry.rebind(NAME, UnicastRemoteObject.exportObject(bean, 0, null, sockets));
        return bean;
    }
}
