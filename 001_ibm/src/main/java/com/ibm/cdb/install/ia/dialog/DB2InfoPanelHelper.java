/*
 * Builds the console panel that collects database connection settings: host, port, node or
 * instance, database name, user and password, archive user and password, and whether to create the
 * database. The two-argument constructor first fills defaultValues through setDefaults. It then
 * adds one dialog line, one height and one validation index per field, and registers the same
 * variable names with the console variables, all in the order of the index constants. Because
 * firstSetup is static, the first panel built in the process takes fixed platform defaults, and
 * later panels start from install variables already set. getTemplate and registerInstallVariables
 * describe and seed the same variables for silent replay.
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

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class DB2InfoPanelHelper extends CommonPanelHelper {

    private final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp\n" + "5724-M19\n"
            + "(C)Copyright Example Corp 2006.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Used as the source-class name in every log entry and exit call below.
     */
    private static final String CLASS_NAME = DB2InfoPanelHelper.class.getName();

    // Values for Replay Variable Service
    public static final String ARCHIVE_USER_EXIST = "ARCHIVE_USER_EXIST";
    /**
     * Each name is used both as a console variable name and as an install variable key, so
     * setDefaults can read back what an earlier panel stored.
     */
    public static final String DB_HOST_NAME = "DB_HOST_NAME";
    public static final String DB_PORT = "DB_PORT";
    public static final String DB_NODE_NAME = "DB_NODE_NAME";
    public static final String DB_NAME = "DB_NAME";
    public static final String DB_USER = "DB_USER";
    public static final String DB_PASSWORD = "DB_PASSWORD";
    public static final String RETYPE_DB_USER_PASSWORD = "RETYPE_DB_USER_PASSWORD";
    public static final String ARCHIVE_USER = "ARCHIVE_USER";
    public static final String ARCHIVE_PASSWORD = "ARCHIVE_PASSWORD";
    public static final String RETYPE_ARCHIVE_USER_PASSWORD = "RETYPE_ARCHIVE_USER_PASSWORD";
    public static final String CREATE_DB = "CREATE_DB";

    /**
     * Compared case-insensitively with the INSTALL_TYPE variable to choose the create-database
     * default.
     */
    public static final String TYPICAL = "TYPICAL";
    public static final String SIMPLE = "SIMPLE";
    public static final String CUSTOM = "CUSTOM";

    // Indexes for all of the variables
    public static final int HOST_INDEX = 0;
    /**
     * Positions in defaultValues and in vDef. The constructor adds lines in exactly this order,
     * and setDefaults builds its arrays in the same order, so adding or moving a field means
     * changing all three together.
     */
    public static final int PORT_INDEX = 1;
    public static final int DB_NODE_INDEX = 2;
    public static final int DB_NAME_INDEX = 3;
    public static final int DB_USER_INDEX = 4;
    public static final int DB_PASSWORD_INDEX = 5;
    public static final int RETYPE_DB_PASSWORD_INDEX = 6;
    public static final int ARCH_USER_INDEX = 7;
    public static final int ARCH_USER_PASSWORD_INDEX = 8;
    public static final int RETYPE_ARCH_USER_PASSWORD_INDEX = 9;
    /**
     * Last index, so defaultValues and vDef each hold eleven entries.
     */
    public static final int CREATE_DB_INDEX = 10;

    // True until the first panel has been set up
    private static boolean firstSetup = true;
    // Label defines
    String hostLabel;
    /**
     * Display labels, loaded from the message catalog in the constructor and passed to the dialog
     * lines in field order.
     */
    String portLabel;
    String nodeLabel;
    String dbNameLabel;
    String db2UserLabel;
    String db2UserPasswordLabel;
    String retypeDB2PasswordLabel;
    String archUserLabel;
    String archUserPasswordLabel;
    String retypeArchUserPasswordLabel;
    String createDBLabel;

    // Error message indexes
    final int MATCHPASSWORDID = -1;

    /**
     * Builds only the base helper. It does not call setDefaults or build vDef, heightDef or
     * indexesToValidate, so a panel created this way has no fields until something else supplies
     * them.
     */
    public DB2InfoPanelHelper(IAHelperClass helperClass) {
        super(helperClass);
    } // DB2InfoPanelHelper

    /*
     * Constructor
     * 
     * @param CONSOLEVARIABLES cVars - Common Variables used for replay
     */
    public DB2InfoPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass) {
        // setDefaults runs before the labels and lines are built, so defaultValues is ready when
        // the field list is logged at the end.
        super(helperClass);
        String methodName = "DB2InfoPanelHelper - constructor";
        LogUtils.entering(CLASS_NAME, methodName);

        // Initialize
        indexesToValidate = new ArrayList<Integer>();
        // title and introMessage are inherited fields, set here for the panel header.
        title = MessageCatalog.getMessage("DATABASE_INFORMATION");
        introMessage = MessageCatalog.getMessage("DB2_INFORMATION_LABEL");

        // Set up default values
        setDefaults();

        hostLabel = MessageCatalog.getMessage("DATABASE_HOST_NAME");
        portLabel = MessageCatalog.getMessage("DATABASE_PORT");
        // On Windows the node field is labelled as the database instance name; elsewhere it is
        // labelled as a node name.
        if (OSInfo.isWindows()) {
            nodeLabel = MessageCatalog.getMessage("LB_DB2_INSTANCE_NAME");
        }
        else {
            nodeLabel = MessageCatalog.getMessage("DATABASE_NODE_NAME");
        }
        dbNameLabel = MessageCatalog.getMessage("DATABASE_NAME");
        db2UserLabel = MessageCatalog.getMessage("DB2_USER");
        db2UserPasswordLabel = MessageCatalog.getMessage("DB2_PASSWORD");
        retypeDB2PasswordLabel = MessageCatalog.getMessage("RETYPE_FED_INSTANCE_PASSWORD");
        archUserLabel = MessageCatalog.getMessage("ARCHIVE_USER");
        archUserPasswordLabel = MessageCatalog.getMessage("ARCHIVE_PASSWORD");
        retypeArchUserPasswordLabel = MessageCatalog.getMessage("RETYPE_ARCHIVE_PASSWORD");
        createDBLabel = MessageCatalog.getMessage("CREATE_DB_CHECKBOX_LABEL");

        // Set up the vector data
        heightDef = new Vector<Integer>();
        // vDef and heightDef grow in step, one entry per field, so entry i of each describes the
        // field at index i.
        vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + DB_HOST_NAME);
        // Each block adds the variable name, dialog line, height and validation index for one
        // field. The add order is what links the name to its index constant, for example DB_PORT
        // as the second name and PORT_INDEX 1.
        cVars.addName(DB_HOST_NAME);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(hostLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(HOST_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + DB_PORT);
        cVars.addName(DB_PORT);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(portLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(PORT_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + DB_NODE_NAME);
        cVars.addName(DB_NODE_NAME);
        // The node line is the only data field built with false as its third argument; every other
        // text and password line passes true.
        vDef.add(new ConsoleDialog.ConsoleDialogLine(nodeLabel, ConsoleDialog.DialogItemType.STRING, false));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(DB_NODE_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + DB_NAME);
        cVars.addName(DB_NAME);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(dbNameLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(DB_NAME_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + DB_USER);
        cVars.addName(DB_USER);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(db2UserLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(DB_USER_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + DB_PASSWORD);
        cVars.addName(DB_PASSWORD);
        // The two password lines and the two retype lines use the PASSWORD item type, unlike the
        // plain STRING lines.
        vDef.add(new ConsoleDialog.ConsoleDialogLine(db2UserPasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(DB_PASSWORD_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + RETYPE_DB_USER_PASSWORD);
        cVars.addName(RETYPE_DB_USER_PASSWORD);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(retypeDB2PasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(RETYPE_DB_PASSWORD_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + ARCHIVE_USER);
        cVars.addName(ARCHIVE_USER);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(archUserLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(ARCH_USER_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + ARCHIVE_PASSWORD);
        cVars.addName(ARCHIVE_PASSWORD);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(archUserPasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(ARCH_USER_PASSWORD_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + RETYPE_ARCHIVE_USER_PASSWORD);
        cVars.addName(RETYPE_ARCHIVE_USER_PASSWORD);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(retypeArchUserPasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(RETYPE_ARCH_USER_PASSWORD_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + CREATE_DB);
        cVars.addName(CREATE_DB);
        // The create-database line passes true as its third argument only when IS_ADMIN is "true"
        // in any letter case. This is the same test isAdmin makes, written out inline here.
        if (getIAHelper().getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
            vDef.add(new ConsoleDialog.ConsoleDialogLine(createDBLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
        }
        else {
            vDef.add(new ConsoleDialog.ConsoleDialogLine(createDBLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, false));
        }
        heightDef.add(Integer.valueOf(18));
        indexesToValidate.add(Integer.valueOf(CREATE_DB_INDEX));

        // Extra diagnostics are logged only for the first panel in the process. They list the
        // counts and the defaults so a mismatch between cVars, vDef and defaultValues shows in the
        // log.
        if (firstSetup) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of cVar is " + String.valueOf(cVars.size()));
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of vDef is " + String.valueOf(vDef.size()));
            StringBuffer defValues = new StringBuffer();
            for (int i = 0; i < defaultValues.length; i++) {
                defValues.append(" ");
                defValues.append(defaultValues[i]);
            }// for
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Default values are " + defValues.toString());
        }// if

        // Cleared after the first construction, so every later instance takes the branch in
        // setDefaults that reads stored install variables.
        firstSetup = false;
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Returns true only when the IS_ADMIN install variable equals "true", ignoring case. For
     * example "TRUE" gives true, and "yes" gives false.
     */
    private boolean isAdmin() {
        if (getIAHelper().getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Fills the inherited defaultValues array in index-constant order. On the first setup it uses
     * fixed platform defaults; on later setups it uses the current install variables and falls
     * back to the same fixed values for missing ones.
     */
    private void setDefaults() {
        String methodName = "setDefaults";
        LogUtils.entering(CLASS_NAME, methodName);

        // Kept as the host default if the local-host lookup below throws.
        String localHostName = "localhost";
        String installType = he.getIASubVariable("INSTALL_TYPE"); // TYPICAL/SIMPLE/CUSTOM

        try {
            // A lookup failure is only logged as a warning, so the panel still opens with
            // "localhost".
            localHostName = InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (Exception ex) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
        }

        // firstSetup is still true here for the first panel because the constructor clears it only
        // after this method returns.
        if (firstSetup) {
            // Set the DB_TYPE to DB2
            he.setIAVariable("DB_TYPE","2");
            
            if (OSInfo.isWindows()) {
                if (isAdmin()) {
                    // Windows defaults use the "DB2" node and "db2admin" user; the empty slots are
                    // the two password and two retype fields.
                    defaultValues = new String[] {localHostName, "50000", "DB2", "cmdb", "db2admin", "", "", "archuser", "", "", "true"};
                }
                else {
                    defaultValues = new String[] {localHostName, "50000", "DB2", "cmdb", "db2admin", "", "", "archuser", "", "", "false"};
                }

                String db2Instance = he.getIASubVariable("DB2INSTANCE");
                // A non-empty DB2INSTANCE variable replaces the node default. When it is null or
                // empty, "DB2" is set explicitly.
                if ((db2Instance != null) && (!db2Instance.equals(""))) {
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found environment DB2INSTANCE=" + db2Instance);
                    defaultValues[DB_NODE_INDEX] = db2Instance;
                }
                else {
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                            "Can not determine DB2INSTANCE environment. Default to DB2");
                    defaultValues[DB_NODE_INDEX] = "DB2";
                }
            }
            else {
                if (isAdmin()) {
                    // Other platforms leave the node empty and use "db2inst1". For example, a
                    // non-admin first run gives {host, "50000", "", "cmdb", "db2inst1", "", "",
                    // "archuser", "", "", "false"}.
                    defaultValues = new String[] {localHostName, "50000", "", "cmdb", "db2inst1", "", "", "archuser", "", "", "true"};
                }
                else {
                    defaultValues = new String[] {localHostName, "50000", "", "cmdb", "db2inst1", "", "", "archuser", "", "", "false"};
                }
            }

            // Set the DB_CREATE value depending on whether the install is SIMPLE or TYPICAL
            if (isAdmin()) {
                // The array value set above is overwritten here. Admins get "true" only for
                // TYPICAL or SIMPLE installs, so an admin CUSTOM install gets "false". Non-admins
                // always get "false".
                if (installType.equalsIgnoreCase(TYPICAL) || installType.equalsIgnoreCase(SIMPLE)) {
                    defaultValues[CREATE_DB_INDEX] = "true";
                }
                else {
                    defaultValues[CREATE_DB_INDEX] = "false";
                }
            }
            else {
                defaultValues[CREATE_DB_INDEX] = "false";
            }
        } // firstSetup
        else {

            // From here on, each field comes from its install variable, and a null or empty value
            // falls back to the first-setup default.
            String host = he.getIASubVariable(DB_HOST_NAME);
            if ((host == null) || (host.equals(""))) {
                host = localHostName;
            }
            String port = he.getIASubVariable(DB_PORT);
            if ((port == null) || (port.equals(""))) {
                port = "50000";
            }
            String dbNode = he.getIASubVariable(DB_NODE_NAME);
            if ((dbNode == null) || (dbNode.equals(""))) {
                if (OSInfo.isWindows()) {
                    String db2Instance = he.getIASubVariable("DB2INSTANCE");
                    if ((db2Instance != null) && (!db2Instance.equals(""))) {
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found environment DB2INSTANCE=" + db2Instance);
                        dbNode = db2Instance;
                    }
                    else {
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                                "Can not determine DB2INSTANCE environment. Default to DB2");
                        dbNode = "DB2";
                    }
                }
                else {
                    // Outside Windows an empty node stays empty, matching the first-setup default.
                    dbNode = "";
                }
            }
            String dbName = he.getIASubVariable(DB_NAME);
            if ((dbName == null) || (dbName.equals(""))) {
                dbName = "cmdb";
            }
            String dbUser = he.getIASubVariable(DB_USER);
            if ((dbUser == null) || (dbUser.equals(""))) {
                if (OSInfo.isWindows()) {
                    dbUser = "db2admin";
                }
                else {
                    dbUser = "db2inst1";
                }
            }
            String dbPassword = he.getIASubVariable(DB_PASSWORD);
            // Password values fall back only when null. An empty string is kept as entered, unlike
            // the other fields, where empty also triggers a default.
            if ((dbPassword == null)) {
                dbPassword = "";
            }
            String archUser = he.getIASubVariable(ARCHIVE_USER);
            if ((archUser == null) || (archUser.equals(""))) {
                archUser = "archuser";
            }
            String archPassword = he.getIASubVariable(ARCHIVE_PASSWORD);
            if ((archPassword == null)) {
                archPassword = "";
            }
            String createDB = he.getIASubVariable(CREATE_DB);
            // Same create-database rule as the first setup, applied only when no value is stored
            // yet. A stored "false" is kept even for an admin TYPICAL install.
            if ((createDB == null) || (createDB.equals(""))) {
                // Set the DB_CREATE value depending on the install type
                if (isAdmin()) {
                    if (installType.equalsIgnoreCase(TYPICAL) || installType.equalsIgnoreCase(SIMPLE)) {
                        createDB = "true";
                    }
                    else {
                        createDB = "false";
                    }
                }
                else {
                    createDB = "false";
                }
            }

            // Each stored password fills both its own slot and its retype slot, so a returning
            // panel shows matching entries. For example, DB_PASSWORD "x" puts "x" at indexes 5 and
            // 6.
            defaultValues = new String[] {host, port, dbNode, dbName, dbUser, dbPassword, dbPassword, archUser,
                    archPassword, archPassword, createDB};
        } // else
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    @Override
    protected void setUpErrorMessages(String[] unsavedValues) {
        emptyMess = new Vector<>();
    } // setUpErrorMessages

    /**
     * Builds replay-template text with getTemplate. Each variable gets a title from
     * StringUtil.appendTitle, then one trimmed KEY=value line and a blank line. The order here is
     * host, port, name, node, user, password, archive user, archive password, create. It differs
     * from the panel order and leaves out both retype fields.
     */
    public static String getTemplate() {
        String methodName = "getTemplate";
        LogUtils.entering(CLASS_NAME, methodName);

        StringBuffer buff = new StringBuffer();
        // Placeholder text from the catalog, written as the value for the host and both passwords
        // instead of a real default.
        String value = MessageCatalog.getMessage("VALUE");
        String title = MessageCatalog.getMessage("DATABASE_HOST_NAME_DOC");
        String option;
        buff = StringUtil.appendTitle(buff, title);
        option = DB_HOST_NAME + "=" + value;
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("DATABASE_PORT_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = DB_PORT + "=50000";
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("DATABASE_NAME_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = DB_NAME + "=cmdb";
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("DATABASE_NODE_NAME_DOC");
        buff = StringUtil.appendTitle(buff, title);
        // The node line is written as "DB_NODE_NAME=DB2" on Windows and as "DB_NODE_NAME=" with an
        // empty value elsewhere.
        if (OSInfo.isWindows()) {
            option = DB_NODE_NAME + "=DB2";
        }
        else {
            option = DB_NODE_NAME + "=";
        }
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("DATABASE_USER");
        buff = StringUtil.appendTitle(buff, title);
        if (OSInfo.isWindows()) {
            option = DB_USER + "=db2admin";
        }
        else {
            option = DB_USER + "=db2inst1";
        }
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("DB_PASSWORD_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = DB_PASSWORD + "=" + value;
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("ARCHIVE_USER_LABEL");
        buff = StringUtil.appendTitle(buff, title);
        option = ARCHIVE_USER + "=archuser";
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("ARCHIVE_PASSWORD");
        buff = StringUtil.appendTitle(buff, title);
        option = ARCHIVE_PASSWORD + "=" + value;
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("CREATE_DB_DOC");
        buff = StringUtil.appendTitle(buff, title);
        // The template always shows CREATE_DB=true, whatever the admin status or install type.
        option = CREATE_DB + "=true";
        buff.append(option.trim() + "\n\n");

        LogUtils.exiting(CLASS_NAME, methodName);
        // Releases spare buffer capacity before the text is returned.
        buff.trimToSize();
        return buff.toString();
    }

    @Override
    public void registerInstallVariables(ReplayVariableService replay) {
        String methodName = "registerInstallVariables";
        LogUtils.entering(CLASS_NAME, methodName);

        String value = MessageCatalog.getMessage("VALUE");
        String localHostName = "localhost";
        try {
            // Same fallback as in setDefaults: a failed lookup is logged and "localhost" is kept.
            localHostName = InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (Exception ex) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        String title = MessageCatalog.getMessage("DATABASE_HOST_NAME_DOC");
        replay.register(DB_HOST_NAME, title);
        if (getIAHelper().getIASubVariable(DB_HOST_NAME) == null) {
            getIAHelper().setIAVariable(DB_HOST_NAME, localHostName);
        }

        title = MessageCatalog.getMessage("DATABASE_PORT_DOC");
        replay.register(DB_PORT, title);
        if (getIAHelper().getIASubVariable(DB_PORT) == null) {
            getIAHelper().setIAVariable(DB_PORT, "50000");
        }

        title = MessageCatalog.getMessage("DATABASE_NAME_DOC");
        replay.register(DB_NAME, title);
        if (getIAHelper().getIASubVariable(DB_NAME) == null) {
            getIAHelper().setIAVariable(DB_NAME, "cmdb");
        }

        title = MessageCatalog.getMessage("DATABASE_NODE_NAME_DOC");
        replay.register(DB_NODE_NAME, title);
        if (getIAHelper().getIASubVariable(DB_NODE_NAME) == null) {
            // The node is seeded with the catalog placeholder text, not with the platform default
            // used by setDefaults and getTemplate.
            getIAHelper().setIAVariable(DB_NODE_NAME, value);
        }

        title = MessageCatalog.getMessage("DATABASE_USER");
        replay.register(DB_USER, title);
        if (getIAHelper().getIASubVariable(DB_USER) == null) {
            if (OSInfo.isWindows()) {
                getIAHelper().setIAVariable(DB_USER, "db2admin");
            }
            else {
                getIAHelper().setIAVariable(DB_USER, "db2inst1");
            }
        }

        // Passwords are registered with replay option 3
        title = MessageCatalog.getMessage("DB_PASSWORD_DOC");
        replay.register(DB_PASSWORD, title);
        // Both password variables get this call with the value 3 right after being registered; the
        // other variables are only registered.
        replay.addVariableException(DB_PASSWORD, 3);
        if (getIAHelper().getIASubVariable(DB_PASSWORD) == null) {
            // An unset password is seeded with the placeholder text, so a later setDefaults reads
            // that text back instead of an empty password.
            getIAHelper().setIAVariable(DB_PASSWORD, value);
        }

        title = MessageCatalog.getMessage("ARCHIVE_USER_LABEL");
        replay.register(ARCHIVE_USER, title);
        if (getIAHelper().getIASubVariable(ARCHIVE_USER) == null) {
            getIAHelper().setIAVariable(ARCHIVE_USER, "archuser");
        }

        title = MessageCatalog.getMessage("ARCHIVE_PASSWORD");
        replay.register(ARCHIVE_PASSWORD, title);
        replay.addVariableException(ARCHIVE_PASSWORD, 3);
        if (getIAHelper().getIASubVariable(ARCHIVE_PASSWORD) == null) {
            getIAHelper().setIAVariable(ARCHIVE_PASSWORD, value);
        }

        title = MessageCatalog.getMessage("CREATE_DB_DOC");
        replay.register(CREATE_DB, title);
        if (getIAHelper().getIASubVariable(CREATE_DB) == null) {
            // Seeded as "true" without checking admin status or install type. Because the value is
            // then non-null, setDefaults will keep it instead of applying its own create-database
            // rule.
            getIAHelper().setIAVariable(CREATE_DB, "true");
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

} // DB2InfoPanelHelper
