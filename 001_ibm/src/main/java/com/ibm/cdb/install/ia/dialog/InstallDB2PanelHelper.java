/*
 * Drives the installer panel that collects the DB2 database name, administration user, instance
 * user, archive user and their passwords, and supplies the matching response-file entries. The
 * console constructor first seeds defaults through setDefaults, then fills three parallel lists
 * (console line definitions, line heights and indexes to validate) for the base class. Positions
 * in those lists match the index constants, the defaultValues array and the messages from
 * setUpErrorMessages. A static flag makes the first console construction write platform defaults
 * into installer variables, while later constructions read those variables back.
 * registerInstallVariables and getTemplate serve silent installs by registering replayable
 * variables and filling unset ones.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.VariableAccess;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Fields such as title, introMessage, vDef, heightDef, indexesToValidate and emptyMess are
 * assigned here without being declared, so they come from CommonPanelHelper and are read there.
 */
public class InstallDB2PanelHelper extends CommonPanelHelper {
    private static final String COPYRIGHT = "\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$ 
            "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
            "5724-M19\n" + //$NON-NLS-1$
            "(C)Copyright Example Vendor 2006.\n" + //$NON-NLS-1$ 
            "All Rights Reserved.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
            "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            "\n"; //$NON-NLS-1$

    /**
     * Passed as the source class to every LogUtils entry, exit and warning call in this class.
     */
    private static final String CLASS_NAME = InstallDB2PanelHelper.class.getName();
    public static final String ARCHIVE_USER_EXIST = "ARCHIVE_USER_EXIST"; //$NON-NLS-1$
    // IA Variable names
    public static final String DB_TYPE = "DB_TYPE"; //$NON-NLS-1$
    /**
     * These names are the keys given to getIAHelper for reading and writing installer variables,
     * and to the replay service for registration.
     */
    public static final String DB_NAME = "DB_NAME"; //$NON-NLS-1$
    public static final String DB_HOST_NAME = "DB_HOST_NAME"; //$NON-NLS-1$
    public static final String DB_PORT = "DB_PORT"; //$NON-NLS-1$
    public static final String DB_NODE_NAME = "DB_NODE_NAME"; //$NON-NLS-1$
    public static final String DB_USER = "DB_USER"; //$NON-NLS-1$
    public static final String DB_PASSWORD = "DB_PASSWORD"; //$NON-NLS-1$
    public static final String DAS_USERNAME = "DAS_USERNAME"; //$NON-NLS-1$
    public static final String DAS_GROUP_NAME = "DAS_GROUP_NAME"; //$NON-NLS-1$
    public static final String DB2_DAS_HOME = "DB2_DAS_HOME"; //$NON-NLS-1$
    public static final String DB2_USER_GROUP = "DB2_USER_GROUP"; //$NON-NLS-1$
    public static final String CREATE_DB = "CREATE_DB"; //$NON-NLS-1$
    public static final String ARCHIVE_USER = "ARCHIVE_USER"; //$NON-NLS-1$
    public static final String ARCHIVE_PASSWORD = "ARCHIVE_PASSWORD"; //$NON-NLS-1$
    public static final String INSTALL_DB2 = "INSTALL_DB2"; //$NON-NLS-1$
    public static final String DAS_PASSWORD = "DAS_PASSWORD"; //$NON-NLS-1$

    // Constants
    public static final int DB_NAME_INDEX = 0;
    /**
     * Each index constant is a field's position in vDef, heightDef, indexesToValidate,
     * defaultValues and emptyMess, and in the order names are added to cVars; reordering a field
     * means changing all of them together.
     */
    public static final int DAS_USER_INDEX = 1;
    public static final int DB_USER_INDEX = 2;
    public static final int DB_PASSWORD_INDEX = 3;
    public static final int RETYPE_DB_PASSWORD_INDEX = 4;
    public static final int ARCH_USER_INDEX = 5;
    public static final int ARCH_USER_PASSWORD_INDEX = 6;
    public static final int RETYPE_ARCH_USER_PASSWORD_INDEX = 7;
    /**
     * Static, so it is shared by every instance in the running installer. It stays true until the
     * first console constructor finishes, and this decides which branch setDefaults takes.
     */
    private static boolean firstSetup = true;

    /**
     * Display labels loaded from MessageCatalog in the console constructor and used as the prompts
     * of the console lines.
     */
    String dbNameLabel;
    String dasUserLabel;
    String db2UserLabel;
    String db2UserPasswordLabel;
    String retypeDB2PasswordLabel;
    String archUserLabel;
    String archUserPasswordLabel;
    String retypeArchUserPasswordLabel;
    final int firstRequestFocusIndex = DB_NAME_INDEX;
    /**
     * Initial defaults with null password slots; the console constructor replaces the whole array
     * through setDefaults, while the one-argument constructor keeps it as is.
     */
    String[] defaultValues = new String[] {
        "cmdb", "dasusr1", "db2inst1", null, null, "archuser", null, null    }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

    /**
     * Constructor.
     * 
     * @param ih
     */
    public InstallDB2PanelHelper(IAHelperClass ih) {
        // Only stores the helper: no defaults, labels or console lines are built, and firstSetup
        // is not changed.
        super(ih);
    }

    /**
     * Constructor.
     * 
     * @param va
     * @param cVars
     * @param ih
     */
    public InstallDB2PanelHelper(VariableAccess va, ConsoleVariables cVars,
            IAHelperClass ih) {
        super(ih);
        String methodName = "InstallDB2PanelHelper.constructor";//$NON-NLS-1$
        // setDefaults runs right after super(ih) because it needs getIAHelper(), and it must run
        // before firstSetup is cleared at the end of this constructor.
        setDefaults();
        title = ""; //$NON-NLS-1$
        introMessage = MessageCatalog.getMessage("INSTALL_DB2_LABEL"); //$NON-NLS-1$
        indexesToValidate = new ArrayList(); // adding all values from 0 to 7
        dbNameLabel = MessageCatalog.getMessage("DATABASE_NAME"); //$NON-NLS-1$
        dasUserLabel = MessageCatalog.getMessage("DB2_DAS_USER"); //$NON-NLS-1$
        db2UserLabel = MessageCatalog.getMessage("DB2_USER"); //$NON-NLS-1$
        db2UserPasswordLabel = MessageCatalog.getMessage("DB2_PASSWORD"); //$NON-NLS-1$
        retypeDB2PasswordLabel = MessageCatalog
                .getMessage("RETYPE_FED_INSTANCE_PASSWORD"); //$NON-NLS-1$
        archUserLabel = MessageCatalog.getMessage("ARCHIVE_USER"); //$NON-NLS-1$
        archUserPasswordLabel = MessageCatalog.getMessage("ARCHIVE_PASSWORD"); //$NON-NLS-1$
        retypeArchUserPasswordLabel = MessageCatalog
                .getMessage("RETYPE_ARCHIVE_PASSWORD"); //$NON-NLS-1$
        // console version description
        cVars.addName(DB_NAME);
        cVars.addName(DAS_USERNAME);
        cVars.addName(DB_USER);
        cVars.addName(DB_PASSWORD);
        // The retype fields get console names of their own, which no other method here reads or
        // writes as installer variables.
        cVars.addName("RETYPE_DB_USER_PASSWORD"); //$NON-NLS-1$
        cVars.addName(ARCHIVE_USER);
        cVars.addName(ARCHIVE_PASSWORD);
        cVars.addName("RETYPE_ARCHIVE_USER_PASSWORD"); //$NON-NLS-1$
        // Every field below adds one line definition, one height of 26 and its own index, so entry
        // n of each list describes field n; a field left out of one list would shift every later
        // field in it.
        heightDef = new Vector();
        vDef = new Vector();
        vDef.add(new ConsoleDialog.ConsoleDialogLine(dbNameLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(DB_NAME_INDEX));
        vDef.add(new ConsoleDialog.ConsoleDialogLine(dasUserLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(DAS_USER_INDEX));
        vDef.add(new ConsoleDialog.ConsoleDialogLine(db2UserLabel,
                ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(DB_USER_INDEX));
        // Password and retype lines use the PASSWORD item type, while the name and user lines use
        // STRING.
        vDef.add(new ConsoleDialog.ConsoleDialogLine(db2UserPasswordLabel,
                ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(DB_PASSWORD_INDEX));
        vDef.add(new ConsoleDialog.ConsoleDialogLine(retypeDB2PasswordLabel,
                ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(RETYPE_DB_PASSWORD_INDEX));
        vDef.add(new ConsoleDialog.ConsoleDialogLine(archUserLabel,
                ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(ARCH_USER_INDEX));
        vDef.add(new ConsoleDialog.ConsoleDialogLine(archUserPasswordLabel,
                ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(ARCH_USER_PASSWORD_INDEX));
        vDef.add(new ConsoleDialog.ConsoleDialogLine(retypeArchUserPasswordLabel,
                ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(26));
        indexesToValidate.add(new Integer(RETYPE_ARCH_USER_PASSWORD_INDEX));
        // From here on, any new console helper seeds its defaults from the installer variables
        // instead of the built-in values.
        firstSetup = false;
    }

    @Override
    protected void setUpErrorMessages(String[] currValues) {
        emptyMess = new Vector(8);
        emptyMess.add(MessageCatalog.getMessage("DB_NAME_REQUIRED")); //$NON-NLS-1$
        emptyMess.add(MessageCatalog.getMessage("DB_DAS_USER_REQUIRED")); //$NON-NLS-1$
        emptyMess.add(MessageCatalog.getMessage("DB_USER_REQUIRED")); //$NON-NLS-1$
        emptyMess.add(MessageCatalog.getMessage("DB_PASSWORD_REQUIRED")); //$NON-NLS-1$
        emptyMess.add(MessageCatalog.getMessage("RETYPE_FED_INSTANCE_PASSWORD")); //$NON-NLS-1$ 
        emptyMess.add(MessageCatalog.getMessage("ARCHIVE_USER_REQUIRED")); //$NON-NLS-1$
        emptyMess.add(MessageCatalog.getMessage("ARCHIVE_PASSWORD_REQUIRED")); //$NON-NLS-1$
        emptyMess.add(MessageCatalog.getMessage("RETYPE_ARCHIVE_PASSWORD")); //$NON-NLS-1$ 
        emptyMess.add(null);
    }

    /**
     * Gets local host name. Defaults to localhost if unavailable.
     * 
     * @return Host name - cannot be null.
     */
    private String getLocalHostName() {
        final String methodName = "getLocalHostName";
        String localHostName = "localhost";
        // Any failure, such as an unresolvable local name, leaves the value at "localhost" and
        // only logs a warning with the exception, so callers always get a non-null name.
        try {
            localHostName = InetAddress.getLocalHost().getCanonicalHostName();
        } catch(Exception ex) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
                    ex.getMessage(), ex);
        }
        return (localHostName);
    }

    private void setDefaults() {
        // First branch: built-in values, then platform users. On a non-Windows host the array ends
        // as {"cmdb","dasusr1","db2inst1","","","archuser","",""}; on Windows both user slots
        // become "db2admin".
        if (firstSetup) {
            defaultValues = new String[] {
                "cmdb", "dasusr", "db2inst1", "", "", "archuser", "", ""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$            
            if (OSInfo.isWindows()) {
                defaultValues[DAS_USER_INDEX] = "db2admin"; //$NON-NLS-1$
                defaultValues[DB_USER_INDEX] = "db2admin"; //$NON-NLS-1$
            } else { //set defaults for unix and aix
                defaultValues[DAS_USER_INDEX] = "dasusr1"; //$NON-NLS-1$
                defaultValues[DB_USER_INDEX] = "db2inst1"; //$NON-NLS-1$
            }
            // Besides the four visible defaults, this also sets the connection variables the panel
            // never shows: local host name, port "50000", DB_TYPE "2" and CREATE_DB "true".
            getIAHelper().setIAVariable(DB_NAME, defaultValues[DB_NAME_INDEX]);
            getIAHelper().setIAVariable(DAS_USERNAME, defaultValues[DAS_USER_INDEX]);
            getIAHelper().setIAVariable(DB_USER, defaultValues[DB_USER_INDEX]);
            getIAHelper().setIAVariable(ARCHIVE_USER, defaultValues[ARCH_USER_INDEX]);
            getIAHelper().setIAVariable(DB_HOST_NAME, getLocalHostName());
            getIAHelper().setIAVariable(DB_PORT, "50000");
            getIAHelper().setIAVariable(DB_TYPE, "2");
            getIAHelper().setIAVariable(CREATE_DB, "true");
        } else {
            // Later branch: each slot is read from the current installer variable. Each password
            // and its retype slot read the same variable, so both start out equal.
            defaultValues = new String[] {
                getIAHelper().getIASubVariable(DB_NAME),
                getIAHelper().getIASubVariable(DAS_USERNAME),
                getIAHelper().getIASubVariable(DB_USER),
                getIAHelper().getIASubVariable(DB_PASSWORD),
                getIAHelper().getIASubVariable(DB_PASSWORD),
                getIAHelper().getIASubVariable(ARCHIVE_USER),
                getIAHelper().getIASubVariable(ARCHIVE_PASSWORD), 
                getIAHelper().getIASubVariable(ARCHIVE_PASSWORD) 
            };
        }
    }

    /**
     * Static text for a response-file template, built without any instance state. The result is
     * the INSTALL_DB2_DOC title block, then "INSTALL_DB2=false" and a blank line, then the
     * DAS_USER_LABEL title block, then "DAS_USERNAME=" followed by the catalog's VALUE text and a
     * blank line.
     */
    public static String getTemplate() {
        String methodName = "getTemplate";//$NON-NLS-1$
        LogUtils.entering(CLASS_NAME, methodName);
        StringBuffer buff = new StringBuffer();
        String value = MessageCatalog.getMessage("VALUE"); //$NON-NLS-1$
        String title = MessageCatalog.getMessage("INSTALL_DB2_DOC"); //$NON-NLS-1$
        buff = StringUtil.appendTitle(buff, title);
        String option = INSTALL_DB2 + "=false"; //$NON-NLS-1$
        buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
        title = MessageCatalog.getMessage("DAS_USER_LABEL"); //$NON-NLS-1$
        buff = StringUtil.appendTitle(buff, title);
        option = "DAS_USERNAME=" + value; //$NON-NLS-1$
        buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
        LogUtils.exiting(CLASS_NAME, methodName);
        // trimToSize only shrinks the buffer's capacity before the text is copied out; the
        // returned string is not changed.
        buff.trimToSize();
        return buff.toString();
    }

    /**
     * Registers variables during installation used by replay file.
     * @param replay The replay variable service.
     */
    @Override
    public void registerInstallVariables(ReplayVariableService replay) {
        // Each variable is registered and then, if its installer value is null, given a fallback.
        // An empty string is not null, so it is kept.
        final String methodName = "registerInstallVariables"; //$NON-NLS-1$
        LogUtils.entering(CLASS_NAME, methodName);
        String title;
        String value = MessageCatalog.getMessage("VALUE"); //$NON-NLS-1$
        title = MessageCatalog.getMessage("INSTALL_DB2_DOC"); //$NON-NLS-1$
        // INSTALL_DB2 is registered with no isRegistered check, unlike every variable after it.
        replay.register(INSTALL_DB2, title);
        if (getIAHelper().getIASubVariable(INSTALL_DB2) == null) {
            getIAHelper().setIAVariable(INSTALL_DB2, "false");
        }
        title = MessageCatalog.getMessage("DATABASE_HOST_NAME_DOC"); //$NON-NLS-1$
        // The other variables are registered only when isRegistered reports no entry for that name
        // and title, so repeated calls do not register them twice.
        if (!replay.isRegistered(DB_HOST_NAME, title)) {
            replay.register(DB_HOST_NAME, title);
        }
        // Fallbacks apply per variable. For example, a silent run that sets only DB_NAME=mydb
        // keeps "mydb", while DB_PORT becomes "50000" and DB_HOST_NAME becomes the local host
        // name.
        if (getIAHelper().getIASubVariable(DB_HOST_NAME) == null) {
            getIAHelper().setIAVariable(DB_HOST_NAME, getLocalHostName());
        }
        title = MessageCatalog.getMessage("DATABASE_PORT_DOC"); //$NON-NLS-1$
        if (!replay.isRegistered(DB_PORT, title)) {
            replay.register(DB_PORT, title);
        }
        if (getIAHelper().getIASubVariable(DB_PORT) == null) {
            getIAHelper().setIAVariable(DB_PORT, "50000"); //$NON-NLS-1$
        }
        title = MessageCatalog.getMessage("DATABASE_NAME_DOC"); //$NON-NLS-1$
        if (!replay.isRegistered(DB_NAME, title)) {
            replay.register(DB_NAME, title);
        }
        if (getIAHelper().getIASubVariable(DB_NAME) == null) {
            getIAHelper().setIAVariable(DB_NAME, "cmdb"); //$NON-NLS-1$
        }
        title = MessageCatalog.getMessage("DATABASE_NODE_NAME_DOC"); //$NON-NLS-1$
        if (!replay.isRegistered(DB_NODE_NAME, title)) {
            replay.register(DB_NODE_NAME, title);
        }
        if (getIAHelper().getIASubVariable(DB_NODE_NAME) == null) {
            // The node name and both passwords fall back to the catalog's VALUE text rather than
            // to a real setting.
            getIAHelper().setIAVariable(DB_NODE_NAME, value);
        }
        title = MessageCatalog.getMessage("DATABASE_USER"); //$NON-NLS-1$
        if (!replay.isRegistered(DB_USER, title)) {
            replay.register(DB_USER, title);
        }
        if (getIAHelper().getIASubVariable(DB_USER) == null) {
            // Here the instance user falls back to "db2inst1" on every platform, unlike
            // setDefaults, which uses "db2admin" on Windows.
            getIAHelper().setIAVariable(DB_USER, "db2inst1"); //$NON-NLS-1$
        }
        title = MessageCatalog.getMessage("DB_PASSWORD_DOC"); //$NON-NLS-1$
        if (!replay.isRegistered(DB_PASSWORD, title)) {
            replay.register(DB_PASSWORD, title);
            // The exception is added only when the password is first registered here. The argument
            // 3 is passed through unchanged, and ARCHIVE_PASSWORD gets the same call below.
            replay.addVariableException(DB_PASSWORD, 3);
        }
        if (getIAHelper().getIASubVariable(DB_PASSWORD) == null) {
            getIAHelper().setIAVariable(DB_PASSWORD, value);
        }
        title = MessageCatalog.getMessage("ARCHIVE_USER_LABEL"); //$NON-NLS-1$
        if (!replay.isRegistered(ARCHIVE_USER, title)) {
            replay.register(ARCHIVE_USER, title);
        }
        if (getIAHelper().getIASubVariable(ARCHIVE_USER) == null) {
            getIAHelper().setIAVariable(ARCHIVE_USER, "archuser"); //$NON-NLS-1$
        }
        title = MessageCatalog.getMessage("ARCHIVE_PASSWORD"); //$NON-NLS-1$
        if (!replay.isRegistered(ARCHIVE_PASSWORD, title)) {
            replay.register(ARCHIVE_PASSWORD, title);
            replay.addVariableException(ARCHIVE_PASSWORD, 3);
        }
        if (getIAHelper().getIASubVariable(ARCHIVE_PASSWORD) == null) {
            getIAHelper().setIAVariable(ARCHIVE_PASSWORD, value);
        }
        title = MessageCatalog.getMessage("CREATE_DB_DOC"); //$NON-NLS-1$
        if (!replay.isRegistered(CREATE_DB, title)) {
            replay.register(CREATE_DB, title);
        }
        if (getIAHelper().getIASubVariable(CREATE_DB) == null) {
            getIAHelper().setIAVariable(CREATE_DB, "true");
        }
        title = MessageCatalog.getMessage("DAS_USER_LABEL"); //$NON-NLS-1$
        if (!replay.isRegistered(DAS_USERNAME, title)) {
            replay.register(DAS_USERNAME, title);
        }
        // The DAS user fallback does depend on the platform and matches setDefaults: "db2admin" on
        // Windows, "dasusr1" elsewhere.
        if (getIAHelper().getIASubVariable(DAS_USERNAME) == null) {
            if (OSInfo.isWindows()) {
                getIAHelper().setIAVariable(DAS_USERNAME, "db2admin");
            } else {
                getIAHelper().setIAVariable(DAS_USERNAME, "dasusr1");
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
