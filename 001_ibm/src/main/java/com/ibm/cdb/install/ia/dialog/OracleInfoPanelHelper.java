/*
 * Describes the ten-field Oracle connection page for console and replay use. The two-argument
 * constructor first seeds defaults once per JVM through setDefaults. It then appends one variable
 * name, one dialog row, one row height and one validation index per field, in the order fixed by
 * the index constants, so position i in cVars, vDef, heightDef and defaultValues all refers to the
 * same field. registerInstallVariables documents variables for replay and fills installer
 * variables that are still unset, while getTemplate returns the response-file snippet for
 * CREATE_USER.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class OracleInfoPanelHelper extends CommonPanelHelper {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5724-M19\n" + //$NON-NLS-1$
    "(C)Copyright Contoso 2006.\nAll Rights Reserved.\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
    "or disclosure restricted by GSA ADP Schedule Contract with Contoso.\n\n"; //$NON-NLS-1$

    private static final String CLASS_NAME = OracleInfoPanelHelper.class.getName();

    /**
     * Installer variable keys that this helper adds to cVars, registers for replay and writes
     * through the installer helper, so renaming one changes which installer variable is read and
     * written.
     */
    public static final String DB_HOST_NAME = "DB_HOST_NAME"; //$NON-NLS-1$
    public static final String DB_PORT = "DB_PORT"; //$NON-NLS-1$
    public static final String DB_NODE_NAME = "DB_NODE_NAME"; //$NON-NLS-1$
    public static final String DB_NAME = "DB_NAME"; //$NON-NLS-1$
    public static final String DB_USER = "DB_USER"; //$NON-NLS-1$
    public static final String DB_PASSWORD = "DB_PASSWORD"; //$NON-NLS-1$
    public static final String RETYPE_DB_USER_PASSWORD = "RETYPE_DB_USER_PASSWORD"; //$NON-NLS-1$

    public static final String ARCHIVE_USER = "ARCHIVE_USER"; //$NON-NLS-1$
    public static final String ARCHIVE_PASSWORD = "ARCHIVE_PASSWORD"; //$NON-NLS-1$
    public static final String RETYPE_ARCHIVE_USER_PASSWORD = "RETYPE_ARCHIVE_USER_PASSWORD"; //$NON-NLS-1$
    public static final String CREATE_USER = "CREATE_USER"; //$NON-NLS-1$

    // predefined indexes used in ordered lists of variables
    protected static final int HOST_INDEX = 0;
    protected static final int PORT_INDEX = 1;
    protected static final int DB_NAME_INDEX = 2;
    protected static final int DB_USER_INDEX = 3;
    protected static final int DB_PASSWORD_INDEX = 4;
    protected static final int RETYPE_DB_PASSWORD_INDEX = 5;
    protected static final int ARCH_USER_INDEX = 6;
    protected static final int ARCH_USER_PASSWORD_INDEX = 7;
    protected static final int RETYPE_ARCH_USER_PASSWORD_INDEX = 8;
    /**
     * The indexes run 0 to 9 with no gaps and must match the order of the addName and vDef calls
     * in the constructor and of the defaultValues array; inserting a field means shifting every
     * later constant.
     */
    protected static final int CREATE_USER_INDEX = 9;

    /**
     * Static, so it is shared by every instance in the JVM: only the first two-argument
     * construction fills defaultValues and the installer variables in setDefaults.
     */
    private static boolean firstSetup = true;

    /**
     * Label texts loaded from the message catalog by the two-argument constructor; the
     * one-argument constructor leaves them null.
     */
    String hostLabel;
    String portLabel;
    String sidLabel;
    String oracleUserLabel;
    String oracleUserPasswordLabel;
    String retypeOraclePasswordLabel;
    String archUserLabel;
    String archUserPasswordLabel;
    String retypeArchUserPasswordLabel;
    String createUserLabel;

    final int MATCHPASSWORDID = -1;

    /**
     * 
     * @param iaHelper the installer helper
     */
    public OracleInfoPanelHelper(IAHelperClass iaHelper) {
        // This form only hands the helper to the superclass; this class builds no labels, defaults
        // or dialog rows here.
        super(iaHelper);
    }

    /**
     * cVars receives each variable name just before its row is added to vDef, which keeps both
     * lists in the same order as the index constants.
     */
    public OracleInfoPanelHelper(ConsoleVariables cVars, IAHelperClass iaHelper) {
        super(iaHelper);

        final String methodName = "OracleInfoPanelHelper - constructor"; //$NON-NLS-1$
        LogUtils.entering(CLASS_NAME, methodName);

        // Runs before the rows are built; on any construction after the first in the JVM it
        // changes nothing.
        setDefaults();

        // Every field is added to this list, so validation covers all ten positions, 0 through 9.
        indexesToValidate = new ArrayList<Integer>();

        title = MessageCatalog.getMessage("DATABASE_INFORMATION"); // $NON-NLS-1$
        introMessage = MessageCatalog.getMessage("ORACLE_INFO"); // $NON-NLS-1$

        hostLabel = MessageCatalog.getMessage("DATABASE_HOST_NAME"); // $NON-NLS-1$
        portLabel = MessageCatalog.getMessage("DATABASE_PORT"); // $NON-NLS-1$
        sidLabel = MessageCatalog.getMessage("DATABASE_SID"); // $NON-NLS-1$
        oracleUserLabel = MessageCatalog.getMessage("ORACLE_USER_ID"); // $NON-NLS-1$
        oracleUserPasswordLabel = MessageCatalog.getMessage("ORACLE_PASSWORD"); // $NON-NLS-1$
        retypeOraclePasswordLabel = MessageCatalog.getMessage("RETYPE_ORACLE_PASSWORD"); // $NON-NLS-1$
        archUserLabel = MessageCatalog.getMessage("ARCHIVE_USER"); // $NON-NLS-1$
        archUserPasswordLabel = MessageCatalog.getMessage("ARCHIVE_PASSWORD"); // $NON-NLS-1$
        retypeArchUserPasswordLabel = MessageCatalog.getMessage("RETYPE_ARCHIVE_PASSWORD"); // $NON-NLS-1$
        createUserLabel = MessageCatalog.getMessage("CREATE_USER2"); // $NON-NLS-1$

        // Console Init

        heightDef = new Vector<Integer>();
        // heightDef and vDef start empty on each construction; every row gets height 18 and passes
        // true as the third ConsoleDialogLine argument.
        vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();

        cVars.addName(DB_HOST_NAME);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(hostLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(HOST_INDEX));

        cVars.addName(DB_PORT);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(portLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(PORT_INDEX));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add DB_NAME");
        cVars.addName(DB_NAME);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(sidLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(DB_NAME_INDEX));

        cVars.addName(DB_USER);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(oracleUserLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(DB_USER_INDEX));

        cVars.addName(DB_PASSWORD);
        // Both passwords and their retype fields use the PASSWORD item type, while the user names
        // and connection fields are STRING rows.
        vDef.add(new ConsoleDialog.ConsoleDialogLine(oracleUserPasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(DB_PASSWORD_INDEX));

        cVars.addName(RETYPE_DB_USER_PASSWORD);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(retypeOraclePasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(RETYPE_DB_PASSWORD_INDEX));

        cVars.addName(ARCHIVE_USER);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(archUserLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(ARCH_USER_INDEX));

        cVars.addName(ARCHIVE_PASSWORD);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(archUserPasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(ARCH_USER_PASSWORD_INDEX));

        cVars.addName(RETYPE_ARCHIVE_USER_PASSWORD);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(retypeArchUserPasswordLabel, ConsoleDialog.DialogItemType.PASSWORD, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(RETYPE_ARCH_USER_PASSWORD_INDEX));

        cVars.addName(CREATE_USER);
        // CREATE_USER is the only yes/no row, and its default from setDefaults is the string
        // "false".
        vDef.add(new ConsoleDialog.ConsoleDialogLine(createUserLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
        heightDef.add(new Integer(18));
        indexesToValidate.add(new Integer(CREATE_USER_INDEX));

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Fills defaultValues and the matching installer variables once per JVM. The flag is cleared
     * before the host lookup; if the lookup throws, the exception is logged and "localhost" is
     * used as the host default.
     */
    private void setDefaults() {
        final String methodName = "setDefaults"; //$NON-NLS-1$
        LogUtils.entering(CLASS_NAME, methodName);

        try {
            if (firstSetup) {
                // do it only once
                firstSetup = false;
                String localHostName = "localhost";
                try {
                    localHostName = java.net.InetAddress.getLocalHost().getCanonicalHostName();
                }
                catch (Exception ex) {
                    LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
                }
                // Ten entries, one per index constant: host, "1521", "orcl", "cmdbuser", null for
                // the password at 4 and its retype at 5, "archuser" at 6, nulls at 7 and 8, and
                // "false" at 9, so no password gets a default.
                defaultValues = new String[] { localHostName, "1521", "orcl", "cmdbuser", null, null, "archuser", null, null, "false" };
                // Only five installer variables are set here; the archive user default exists only
                // in defaultValues and in registerInstallVariables.
                he.setIAVariable(DB_HOST_NAME, localHostName);
                he.setIAVariable(DB_PORT, "1521");
                he.setIAVariable(DB_NAME, "orcl");
                he.setIAVariable(DB_USER, "cmdbuser");
                he.setIAVariable(CREATE_USER, "false");
            }

        }
        catch (Exception ex) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
        }

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Resets emptyMess to an empty list each time it is called.
     */
    protected void setUpErrorMessages(String[] unsavedValues) {
        emptyMess = new Vector<String>();
    }

    /**
     * Builds a fragment made of the catalog title text followed by the line CREATE_USER=true and a
     * blank line; Boolean.TRUE concatenates as "true". No other variable appears in this template.
     */
    public static String getTemplate() {
        final String methodName = "getTemplate"; //$NON-NLS-1$
        LogUtils.entering(CLASS_NAME, methodName);

        StringBuffer buff = new StringBuffer();

        final String value = MessageCatalog.getMessage("VALUE"); //$NON-NLS-1$

        String option;
        String title;

        title = MessageCatalog.getMessage("CREATE_USER_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = CREATE_USER + "=" + Boolean.TRUE;
        buff.append(option.trim() + "\n\n"); //$NON-NLS-1$

        LogUtils.exiting(CLASS_NAME, methodName);

        buff.trimToSize();

        return buff.toString();
    }

    /**
     * Registers eight variables with the replay service, each with a catalog description. For
     * every one except CREATE_USER it writes a default into the installer variable only when
     * getIASubVariable returns null, so a value already present is kept.
     */
    public void registerInstallVariables(ReplayVariableService replay) {
        final String methodName = "registerInstallVariables";
        LogUtils.entering(CLASS_NAME, methodName);

        final String value = MessageCatalog.getMessage("VALUE");
        String title = null;

        title = MessageCatalog.getMessage("CREATE_USER_DOC"); // $NON-NLS-1$
        replay.register(CREATE_USER, title);

        // The host name is looked up again here, independent of firstSetup; if the lookup throws,
        // the exception is logged and "localhost" is kept.
        String localHostName = "localhost";
        try {
            localHostName = java.net.InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (Exception ex) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
        }

        title = MessageCatalog.getMessage("DATABASE_HOST_NAME_DOC"); // $NON-NLS-1$
        replay.register(DB_HOST_NAME, title);
        // The check is for null only, so a variable already holding an empty string is left as it
        // is.
        if (getIAHelper().getIASubVariable(DB_HOST_NAME) == null)
            getIAHelper().setIAVariable(DB_HOST_NAME, localHostName);

        title = MessageCatalog.getMessage("DATABASE_PORT_DOC"); // $NON-NLS-1$
        replay.register(DB_PORT, title);
        if (getIAHelper().getIASubVariable(DB_PORT) == null)
            getIAHelper().setIAVariable(DB_PORT, "1521");

        title = MessageCatalog.getMessage("DATABASE_NAME_DOC"); // $NON-NLS-1$
        replay.register(DB_NAME, title);
        if (getIAHelper().getIASubVariable(DB_NAME) == null) {
            getIAHelper().setIAVariable(DB_NAME, "orcl");
        }

        title = MessageCatalog.getMessage("DATABASE_USER"); // $NON-NLS-1$
        replay.register(DB_USER, title);
        if (getIAHelper().getIASubVariable(DB_USER) == null)
            getIAHelper().setIAVariable(DB_USER, "cmdbuser");

        title = MessageCatalog.getMessage("DB_PASSWORD_DOC"); // $NON-NLS-1$
        replay.register(DB_PASSWORD, title);
        // Both password variables also get an addVariableException entry with the argument 3, and
        // when unset they receive the catalog text for VALUE instead of a real password.
        replay.addVariableException(DB_PASSWORD, 3);
        if (getIAHelper().getIASubVariable(DB_PASSWORD) == null)
            getIAHelper().setIAVariable(DB_PASSWORD, value);

        title = MessageCatalog.getMessage("ARCHIVE_USER_LABEL"); // $NON-NLS-1$
        replay.register(ARCHIVE_USER, title);
        // ARCHIVE_USER defaults to "archuser" here, the same value setDefaults puts at index 6 of
        // defaultValues.
        if (getIAHelper().getIASubVariable(ARCHIVE_USER) == null)
            getIAHelper().setIAVariable(ARCHIVE_USER, "archuser");

        title = MessageCatalog.getMessage("ARCHIVE_PASSWORD"); // $NON-NLS-1$
        replay.register(ARCHIVE_PASSWORD, title);
        replay.addVariableException(ARCHIVE_PASSWORD, 3);
        if (getIAHelper().getIASubVariable(ARCHIVE_PASSWORD) == null)
            getIAHelper().setIAVariable(ARCHIVE_PASSWORD, value);

        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
