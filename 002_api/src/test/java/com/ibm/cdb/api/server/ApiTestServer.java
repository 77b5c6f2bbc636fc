/*
 * Starts one API server inside this JVM on first use of the class and gives the tests its RMI stub
 * and small helpers. The static block builds a temporary home with two property files, points
 * com.collation.home at it, runs ApiServer.main and then looks up the registered name.
 */
package com.ibm.cdb.api.server;

import com.collation.platform.model.ModelObject;
import com.collation.platform.util.ModelFactory;
import com.ibm.cdb.api.ApiServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;

/** Starts the API server once for the tests, as its README command does, and reaches it over RMI. */
final class ApiTestServer {

    static final int PORT;
    static final DataServerInterface API;

    static {
        try {
            File home = Files.createTempDirectory("api-home").toFile();
            new File(home, "etc").mkdirs();
            // Port 0 lets the system pick a free port; the socket is closed so the server can bind
            // that port.
            try (ServerSocket s = new ServerSocket(0)) {
                PORT = s.getLocalPort();
            }
            try (FileWriter w = new FileWriter(new File(home, "etc/collation.properties"))) {
                w.write("com.collation.api.port=" + PORT + "\ncom.collation.api.user.admin=secret\n"
                        + "com.collation.internal.password=internal-secret\n");
            }
            try (FileWriter w = new FileWriter(new File(home, "etc/attrpriofilter.properties"))) {
                w.write("excludedClass.1=MSSObjectLink\nexcludedAttribute.1=ManagementSoftwareSystemsourceToken\n");
            }
            // Must be set before ApiServer.main, which reads its settings from this home.
            System.setProperty("com.collation.home", home.getPath());
            ApiServer.main(new String[0]);
            API = (DataServerInterface) LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), PORT)
                    .lookup(ApiServer.NAME);
        } catch (Exception e) {
            // Any failure stops class initialisation, so every test touching these statics fails.
            throw new ExceptionInInitializerError(e);
        }
    }

    static String login() throws Exception {
        return API.login("admin", "secret", "test", 0L);
    }

    static <T> T model(Class<T> iface) {
        return iface.cast(ModelFactory.newInstance(iface));
    }

    static ModelObject[] objs(ModelObject... objs) {
        return objs;
    }
}
