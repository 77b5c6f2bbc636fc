/*
 * Exercises the user-registry steps (option, LDAP server with its bind test, LDAP schema, VMM)
 * against one in-memory LDAP directory. The directory is started for the whole class on a loopback
 * port chosen by the system. Console and swing runs go through the installer launcher.
 * Response-file rules go through responseFileError: it runs the launcher silently to load the
 * values, then asks a validator built on a fresh InstallerProxy, which sees the variables that run
 * left. The tests that bind need the directory listening. The bind test stops it and then restarts
 * it in a finally block.
 */
package com.ibm.cdb.install.ia.dialog;

import static com.ibm.cdb.install.ia.InstallerRun.press;
import static com.ibm.cdb.install.ia.InstallerRun.result;
import static com.ibm.cdb.install.ia.InstallerRun.run;
import static com.ibm.cdb.install.ia.InstallerRun.start;
import static com.ibm.cdb.install.ia.InstallerRun.variable;
import static com.ibm.cdb.install.ia.log.MessageCatalog.getMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.InstallerRun;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.zerog.ia.api.pub.InstallerProxy;
import java.net.InetAddress;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The user registry option, the LDAP server with its bind test, the LDAP schema and VMM. */
class UserRegistryStepsTest {
    /**
     * Package prefix that turns a step's simple name into the class name the launcher takes.
     * UninstallStepsTest uses it as well.
     */
    static final String P = "com.ibm.cdb.install.ia.dialog.";
    static InMemoryDirectoryServer ldap;
    /**
     * Kept as a string because it is typed into console answers and response-file values.
     */
    static String port;

    @BeforeAll
    static void startLdap() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // cn=admin with password secret is the only simple-bind account the directory accepts; any
        // other password fails the bind test.
        config.addAdditionalBindCredentials("cn=admin", "secret");
        // Port 0 lets the system pick a free port, which is read back once the directory is
        // listening.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ldap = new InMemoryDirectoryServer(config);
        // The base entry is added so the base DN used throughout exists in the directory.
        ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ldap.startListening();
        port = String.valueOf(ldap.getListenPort());
    }

    @AfterAll
    static void stopLdap() {
        ldap.shutDown(true);
    }

    @Test
    void consoleStepsBindToTheLdapServerAndKeepTheDatabaseType() {
        // The answers include a wrong LDAP password that is later replaced by secret, and a VMM
        // password confirmation that first differs from the password. Those two answers produce
        // the two messages asserted below.
        InstallerRun r = run("\n\n1\n" + "2\n\n"
                + "localhost\n" + port + "\ncn=admin\nwrong\nwrong\ndc=example,dc=com\n2\n" + "2\n"
                + "\n\n\nsecret\nsecret\n\n\n\n"
                + "person\ncn\ngroupofuniquenames\ncn\nuniquemember\n\n"
                + "localhost\n" + port + "\n" + port + "\nwasadmin\npw\npx\n1\npw\n\n",
                "-i", "console", "DB_TYPE=1", P + "UserRegistryOptionConsole", P + "UserRegistryLdapServerConsole",
                P + "UserRegistryLdapCfgConsole", P + "UserRegistryVMMConsole");
        assertEquals(0, r.code, r.output);
        assertTrue(r.output.contains(getMessage("LDAP_SIMPLE_CONNECTION_TEST_FAILED")), r.output);
        assertTrue(r.output.contains(getMessage("PASSWORD_DONOT_MATCH")), r.output);
        assertEquals("ldap", variable("USER_REGISTRY_OPTION"));
        assertEquals("cn=admin secret dc=example,dc=com FALSE", variable("LDAP_USERID") + " " + variable("LDAP_PASSWORD")
                + " " + variable("LDAP_BASE_DN") + " " + variable("LDAP_ANONYMOUS_BIND"));
        assertEquals("groupofuniquenames", variable("LDAP_GROUP_OBJECT_CLASS"));
        assertEquals("wasadmin pw", variable("VMM_WAS_USERID") + " " + variable("VMM_WAS_PASSWORD"));
        // DB_TYPE=1 was passed in on the command line; the steps must leave it unchanged.
        assertEquals("1", variable("DB_TYPE"));
    }

    @Test
    void swingStepsShowTheirMessagesAndSetTheirVariables() throws Exception {
        Future<Integer> run = start("-i", "swing", P + "UserRegistryOptionPanel", P + "UserRegistryLdapServerPanel",
                P + "UserRegistryLdapCfgPanel", P + "UserRegistryVMMPanel");
        press("Accept");
        Screen.fill(UserRegistryOptionPanel.class, 2);
        press("Next");
        // The base DN is left empty here so that the Next press raises the required-field dialog
        // checked below.
        Screen.fill(UserRegistryLdapServerPanel.class, "localhost", port, "", "", "", "", true);
        press("Next");
        // The dialog's text, trimmed, must be the base-DN-required message before the panel can be
        // filled again.
        assertEquals(getMessage("LDAP_BASE_DN_REQUIRED"), Screen.answer("OK_BUTTON").trim());
        Screen.fill(UserRegistryLdapServerPanel.class, null, null, null, null, null, "dc=example,dc=com");
        press("Next");
        // The user object class is left empty, which raises its own required-field dialog.
        Screen.fill(UserRegistryLdapCfgPanel.class, "", "uid", "groupOfNames", "cn", "member");
        press("Next");
        assertEquals(getMessage("LDAP_USER_OBJECT_CLASS_REQUIRED"), Screen.answer("OK_BUTTON").trim());
        Screen.fill(UserRegistryLdapCfgPanel.class, "inetOrgPerson");
        press("Next");
        Screen.fill(UserRegistryVMMPanel.class, "localhost", port, port, "wasadmin", "pw", "pw");
        press("Next");
        assertEquals(0, result(run));
        assertEquals("vmm", variable("USER_REGISTRY_OPTION"));
        // The swing panel writes a lowercase "true" for the anonymous bind, where the console step
        // writes FALSE in upper case.
        assertEquals("true dc=example,dc=com", variable("LDAP_ANONYMOUS_BIND") + " " + variable("LDAP_BASE_DN"));
        assertEquals("inetOrgPerson uid member", variable("LDAP_USER_OBJECT_CLASS") + " "
                + variable("LDAP_UID_NAMING_ATTRIBUTE") + " " + variable("LDAP_GROUP_MEMBER_ATTRIBUTE"));
        assertEquals("localhost wasadmin", variable("VMM_WAS_HOST_NAME") + " " + variable("VMM_WAS_USERID"));
    }

    /** Runs the launcher silently with these response-file values, then the validator's check; null when valid. */
    static String responseFileError(Function<Object, AbstractValidator> validator, String... values) {
        // Every call starts with the silent mode and the license acceptance, then appends the
        // caller's values in order.
        String[] args = Stream.concat(Stream.of("-i", "silent", "LICENSE_ACCEPTED=true"), Stream.of(values))
                .toArray(String[]::new);
        // The silent run must succeed first; otherwise the validator would read variables the run
        // never set.
        assertEquals(0, run("", args).code);
        AbstractValidator v = validator.apply(new InstallerProxy());
        // Returns null when the values are valid, otherwise the validator's own error message.
        return v.validateResponseFileValues() ? null : v.getErrorMessage();
    }

    static String ldapServer(String... values) {
        // Supplies the three values a valid LDAP server answer needs. Values passed later replace
        // these, which the empty host-name and blank base-DN cases rely on.
        return responseFileError(p -> new UserRegistryLdapServerPanelValidator(p, new String[0]),
                Stream.concat(Stream.of("USER_REGISTRY_OPTION=ldap", "LDAP_HOST_NAME=localhost", "LDAP_BASE_DN=o=x"),
                        Stream.of(values)).toArray(String[]::new));
    }

    @Test
    void ldapServerResponseFileRules() {
        // With the file registry the LDAP server validator passes without any LDAP values.
        assertNull(responseFileError(p -> new UserRegistryLdapServerPanelValidator(p, new String[0]), "USER_REGISTRY_OPTION=file"));
        // No user or password is given, and the values still pass.
        assertNull(ldapServer("LDAP_PORT=" + port));
        // The user ID is left as the two-character string of quote marks, not as an empty value.
        assertEquals("\"\"", variable("LDAP_USERID"));
        assertEquals(getMessage("HOST_NAME_REQUIRED") + " LDAP_HOST_NAME", ldapServer("LDAP_HOST_NAME="));
        assertEquals(getMessage("INVALID_PORT", "x") + " LDAP_PORT", ldapServer("LDAP_PORT=x"));
        // A password without a user is rejected, and the next line rejects a user without a
        // password. Each error ends with the variable's name.
        assertEquals(getMessage("USER_ID_REQUIRED") + " LDAP_USERID", ldapServer("LDAP_PORT=" + port, "LDAP_PASSWORD=s"));
        assertEquals(getMessage("PASSWORD_REQUIRED") + " LDAP_PASSWORD", ldapServer("LDAP_PORT=" + port, "LDAP_USERID=u"));
        // A base DN of a single space counts as missing.
        assertEquals(getMessage("LDAP_BASE_DN_REQUIRED") + " LDAP_BASE_DN", ldapServer("LDAP_PORT=" + port, "LDAP_BASE_DN= "));
        assertEquals(getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {"LDAP_ANONYMOUS_BIND", "maybe", "true, false"})
                + " LDAP_ANONYMOUS_BIND", ldapServer("LDAP_PORT=" + port, "LDAP_ANONYMOUS_BIND=maybe"));
    }

    @Test
    void ldapBindTestAnswersForTheServer() throws Exception {
        // A minimal console run sets up installer state before the validator is built directly.
        assertEquals(0, run("\n\n1\n", "-i", "console").code);
        UserRegistryLdapServerPanelValidator v = new UserRegistryLdapServerPanelValidator(new InstallerProxy(), new String[0]);
        // The first argument is the anonymous-bind flag. "true" with an empty user and password
        // succeeds.
        assertTrue(v.validateLDAPServer("true", "localhost", port, "", ""));
        assertTrue(v.validateLDAPServer("false", "localhost", port, "cn=admin", "secret"));
        assertFalse(v.validateLDAPServer("false", "localhost", port, "cn=admin", "wrong"));
        assertEquals(getMessage("LDAP_SIMPLE_CONNECTION_TEST_FAILED"), v.getErrorMessage());
        // A failed simple bind still lets the user continue past the error.
        assertTrue(v.isOKToContinueOnError());
        // shutDown(false) stops the listener, so the anonymous bind below has nothing to connect
        // to.
        ldap.shutDown(false);
        try {
            assertFalse(v.validateLDAPServer("true", "localhost", port, "", ""));
            assertEquals(getMessage("LDAP_ANONYMOUS_CONNECTION_TEST_FAILED"), v.getErrorMessage());
        } finally {
            ldap.startListening();
        }
    }

    @Test
    void optionSchemaAndVmmResponseFileRules() {
        Function<Object, AbstractValidator> option = p -> new UserRegistryOptionPanelValidator(p, new String[0]);
        // " LDAP " is accepted, so surrounding spaces and case don't matter.
        assertNull(responseFileError(option, "USER_REGISTRY_OPTION= LDAP "));
        // With no option given, the option defaults to file.
        assertNull(responseFileError(option));
        assertEquals("file", variable("USER_REGISTRY_OPTION"));
        assertEquals(getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {"USER_REGISTRY_OPTION", "nis", "file, ldap, vmm"}),
                responseFileError(option, "USER_REGISTRY_OPTION=nis"));

        Function<Object, AbstractValidator> schema = p -> new UserRegistryLdapCfgPanelValidator(p, new String[0]);
        assertNull(responseFileError(schema, "USER_REGISTRY_OPTION=ldap"));
        // Only the option is given, so the schema values come from defaults: person and
        // uniquemember.
        assertEquals("person uniquemember", variable("LDAP_USER_OBJECT_CLASS") + " " + variable("LDAP_GROUP_MEMBER_ATTRIBUTE"));

        Function<Object, AbstractValidator> vmm = p -> new UserRegistryVMMPanelValidator(p, new String[0]);
        // A complete valid VMM answer. Each failing case below replaces one of these values
        // through with.
        String[] good = {"USER_REGISTRY_OPTION=vmm", "VMM_WAS_HOST_NAME=localhost", "VMM_WAS_PORT=" + port,
            "VMM_WAS_HTTP_TRANSPORT_PORT=" + port, "VMM_WAS_USERID=u", "VMM_WAS_PASSWORD=p"};
        assertNull(responseFileError(vmm, good));
        assertEquals(getMessage("USER_ID_REQUIRED") + " VMM_WAS_USERID", responseFileError(vmm, with(good, "VMM_WAS_USERID=")));
        assertEquals(getMessage("PASSWORD_REQUIRED") + " VMM_WAS_PASSWORD", responseFileError(vmm, with(good, "VMM_WAS_PASSWORD=")));
        // 70000 is outside the allowed range 1 to 65535, and the message names all three numbers.
        assertEquals(getMessage("INVALID_PORT_RANGE", new Object[] {"70000", "1", "65535"}) + " VMM_WAS_PORT",
                responseFileError(vmm, with(good, "VMM_WAS_PORT=70000")));
    }

    static String[] with(String[] values, String more) {
        // Appends one assignment after the others, so it replaces any earlier value for the same
        // variable.
        return Stream.concat(Stream.of(values), Stream.of(more)).toArray(String[]::new);
    }
}
