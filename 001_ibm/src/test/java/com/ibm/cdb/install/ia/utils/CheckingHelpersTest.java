/*
 * Calls the helpers behind the wizard's validators directly, without the launcher. LdapChecker
 * runs against in-memory directories on loopback, PortValidator against a port it binds and then
 * frees, and DBConnectionTest against a closed port, first with missing driver jars and then with
 * the real driver jar. The installer logger is fetched once before any test.
 */
package com.ibm.cdb.install.ia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.log.IAGenericLogger;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.logging.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The checks the wizard's validators call: LdapChecker, PortValidator and DBConnectionTest. */
class CheckingHelpersTest {

    /** The installer's logger, which its logger action makes before any check runs. */
    private static Logger installerLog;

    @BeforeAll
    static void installerLogger() {
        // LogManager holds loggers weakly, so the static field keeps this named logger alive for
        // the checks that log through it.
        installerLog = Logger.getLogger(IAGenericLogger.LOGGER_NAME);
    }

    /**
     * Builds a directory with the same base DN and admin account as UserRegistryStepsTest. A null
     * rootDSE keeps the server's default root entry.
     */
    private static InMemoryDirectoryServer ldapServer(Entry rootDSE) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=admin", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        if (rootDSE != null) {
            config.setRootDSEEntry(rootDSE);
        }
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.startListening();
        return server;
    }

    private static int closedPort() throws Exception {
        // The socket closes on return, leaving the port free but not reserved; another process
        // could still take it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void ldapCheckerBindsAnonymouslyAndWithAUser() throws Exception {
        InMemoryDirectoryServer server = ldapServer(null);
        String port = String.valueOf(server.getListenPort());
        try {
            assertTrue(LdapChecker.getInstance().doLDAPAnonymousTest("127.0.0.1", port));
            assertTrue(LdapChecker.getInstance().doLDAPSimpleTest("127.0.0.1", port, "cn=admin", "secret"));
            assertFalse(LdapChecker.getInstance().doLDAPSimpleTest("127.0.0.1", port, "cn=admin", "wrong"));
        } finally {
            server.shutDown(true);
        }
        // After shutdown, the anonymous bind has nothing to connect to.
        assertFalse(LdapChecker.getInstance().doLDAPAnonymousTest("127.0.0.1", port));
    }

    @Test
    void ldapCheckerAcceptsAServerThatPublishesNoNamingContexts() throws Exception {
        // The root entry carries only objectClass top, so the server lists no naming contexts, and
        // the anonymous test must still pass.
        InMemoryDirectoryServer server = ldapServer(new Entry("", new com.unboundid.ldap.sdk.Attribute("objectClass", "top")));
        try {
            assertTrue(LdapChecker.getInstance().doLDAPAnonymousTest("127.0.0.1", String.valueOf(server.getListenPort())));
        } finally {
            server.shutDown(true);
        }
    }

    @Test
    void portValidatorChecksRangeBindAndConnect() throws Exception {
        PortValidator validator = new PortValidator();
        // The range is 1 to 65535 inclusive. A non-number such as "8o" gives false rather than an
        // exception.
        assertTrue(validator.validatePortRange("1"));
        assertTrue(validator.validatePortRange("65535"));
        assertFalse(validator.validatePortRange("0"));
        assertFalse(validator.validatePortRange("65536"));
        assertFalse(validator.validatePortRange("8o"));

        String port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = String.valueOf(socket.getLocalPort());
            // The one-argument form reports whether the local port is taken. The host form reports
            // whether something accepts connections there, which the open socket does through its
            // backlog.
            assertTrue(validator.getPortStatus(port), "in use");
            assertTrue(validator.getPortStatus("127.0.0.1", port), "active");
        }
        // With the socket closed, the port is both free and inactive.
        assertFalse(validator.getPortStatus(port), "free");
        assertFalse(validator.getPortStatus("127.0.0.1", port), "not active");
    }

    @Test
    void dbConnectionTestAnswersDriverMissingAndConnectionRefused() throws Exception {
        // Finds the jar the driver class was loaded from, giving a real path to hand to the
        // validator.
        String ojdbc = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String port = String.valueOf(closedPort());
        CustomCodePanelProxy proxy = new CustomCodePanelProxy();

        // A DB2 driver jar that doesn't exist makes the test fail.
        assertFalse(new DBConnectionTest(proxy, "127.0.0.1", port, "cmdb", "db2inst1", "pw", "/nonexistent/db2jcc.jar").testDB2());
        DBConnectionTest oracle = new DBConnectionTest(proxy, "127.0.0.1", port, "ORCL", "cmdb", "pw", "/nonexistent/ojdbc.jar");
        assertFalse(oracle.testOracle());
        // A missing jar fails without setting an error message.
        assertNull(oracle.getErrorMessage());
        assertFalse(DBConnectionTest.isOracleJdbcDriverValid("/nonexistent/ojdbc.jar"));

        assertTrue(DBConnectionTest.isOracleJdbcDriverValid(ojdbc));
        // With the real jar set, the failure comes from the connection attempt itself, which sets
        // an error code.
        oracle.setDriverPath(ojdbc);
        assertFalse(oracle.testOracle());
        // The thin URL form joins host, port and SID with colons.
        assertEquals("jdbc:oracle:thin:@127.0.0.1:" + port + ":ORCL", oracle.getURL());
        assertEquals(12541, oracle.getErrorCode(), oracle.getErrorMessage()); // no listener
    }
}
