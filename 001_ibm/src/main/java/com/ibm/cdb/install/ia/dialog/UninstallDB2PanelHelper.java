/*
 * Decides which yes/no questions the DB2 uninstall dialog shows, using installer variables, and
 * supplies the labels, defaults and intro text that the GUI panel and console dialog both read.
 * The two-argument constructor adds a drop-database field only for a DB2 database the installer
 * created, and an uninstall-DB2 field only when DB2 is installed and was installed through the
 * INSTALL_DB2 choice. Each added field registers its variable name in the ConsoleVariables and
 * adds a row height, in the same order as its vDef line. isDropDB2 tells callers whether the drop
 * field exists, and getTemplate writes response-file documentation for both variables.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.Vector;
import java.util.logging.Level;

/**
 * This class is used as a helper to setup the DB2 UI or console dialog.
 *
 */
public class UninstallDB2PanelHelper extends CommonPanelHelper {
    private static final String COPYRIGHT =
        "\n" +
        "\n" +
        "Licensed Materials - Property of IBM\n" +
        "5724-M19\n" +
        "(C)Copyright IBM Corporation 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
        "\n";
    private static final String CLASS_NAME = UninstallDB2PanelHelper.class.getName();
    
    /**
     * Installer variable names; DROP_DB2_DB and UNINSTALL_DB2 are also the response-file keys.
     */
    public static final String DB2_IS_INSTALLED = "DB2_IS_INSTALLED";
    public static final String IS_ADMIN = "IS_ADMIN";
    public static final String DROP_DB2_DB = "DROP_DB2_DB";
    public static final String UNINSTALL_DB2 = "UNINSTALL_DB2";
    
    /**
     * These positions hold only when both fields are shown; if only the uninstall field is added,
     * it sits at position 0.
     */
    public static final int DROP_DB_INDEX = 0;
    public static final int UNINSTALL_DB2_INDEX = 1;
    
    String dropDB2Label ;
    String uninstallDB2Label ;
    
    /**
     * Set to true only when the drop field is added, so it also means the drop answer sits at
     * position 0.
     */
    boolean dropDB2 = false;
    
    /**
     * Static, so it is shared by every instance: only the first helper built in the JVM logs the
     * defaults.
     */
    static boolean firstSetup = true;
    
    /**
     * Leaves the labels, vDef, heightDef and defaults unset; only the two-argument constructor
     * builds the dialog fields.
     */
    public UninstallDB2PanelHelper(final IAHelperClass helperClass) {
        super(helperClass);
    }

    public UninstallDB2PanelHelper(ConsoleVariables cVars, final IAHelperClass helperClass) {
        super(helperClass);
        
        String methodName = "UninstallDB2PanelHelper - constructor";
        // One default per possible field, both "false".
        defaultValues = new String[]{"false","false"};
        title = "";
        introMessage = MessageCatalog.getMessage("UNINSTALL_DB2_SELECTION");
        
        // get the name of the database to drop
        String dbName = he.getIASubVariable("DB_NAME_TO_DROP"); 
        
        // The label embeds the database name read from DB_NAME_TO_DROP just above.
        dropDB2Label  = MessageCatalog.getMessage("DROP_DB2_DATABASE",dbName);
        uninstallDB2Label = MessageCatalog.getMessage("UNINSTALL_DB2");
        
        String isDB2Installed = he.getIASubVariable(DB2_IS_INSTALLED);
        String createDB = he.getIASubVariable("CREATE_DB");
        String dbType = he.getIASubVariable("DB_TYPE");
        String userInstalledDB2 = he.getIASubVariable("INSTALL_DB2");
        String isAdmin = he.getIASubVariable(IS_ADMIN);
        
        // construct the gui
        vDef = new Vector<>();
        heightDef = new Vector<>();
        
        // Drop database field only if the database is DB2 and was created by the installer
        if( ( dbType.equals("2") || dbType.equalsIgnoreCase("DB2") ) 
                && (createDB.equalsIgnoreCase("true") || createDB.equalsIgnoreCase("yes"))) {
            // The name is added before its vDef line, so the order of names in cVars matches the
            // field order. For example, DB_TYPE "db2" with CREATE_DB "Yes" adds this field, while
            // DB_TYPE "2" must match exactly.
            cVars.addName(DROP_DB2_DB);
            vDef.add(new ConsoleDialog.ConsoleDialogLine(dropDB2Label, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
            heightDef.add(new Integer(20));
            dropDB2 = true;
        }
        
        // Uninstall DB2 only if DB2 is installed and userInstalledDB2 is true
        if( (isDB2Installed.equalsIgnoreCase("true") || isDB2Installed.equalsIgnoreCase("yes"))
                && (userInstalledDB2.equalsIgnoreCase("true") || userInstalledDB2.equalsIgnoreCase("yes")) ){            
            // Added after the drop field, so it becomes position 1 only when the drop field also
            // exists.
            cVars.addName(UNINSTALL_DB2);
            vDef.add(new ConsoleDialog.ConsoleDialogLine(uninstallDB2Label, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
            heightDef.add(new Integer(20));
        }
           
        // The logged defaults always list two values, even when fewer fields were added.
        if (UninstallDB2PanelHelper.firstSetup) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of cVar is " + 
                cVars.size());
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of vDef is " + vDef.size());
            StringBuffer defValues = new StringBuffer();
            for(int i = 0; i< defaultValues.length; i++) {
                 defValues.append(" ");
                 defValues.append(defaultValues[i]);
            }
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Default values are " + defValues.toString());
        }
        // Cleared after the first two-argument construction, so later helpers skip the logging no
        // matter which fields they show.
        UninstallDB2PanelHelper.firstSetup = false;
    }
    
    /**
     * @return Should DB2 be dropped
     */
    protected boolean isDropDB2() {
        return dropDB2;
    }
    
    /**
     * 
     * @return Returns the database name to be dropped
     */
    protected String getDBNameToDrop() {
        // Reads the variable again on every call, while the drop label captured the name only
        // once, in the constructor.
        return he.getIASubVariable("DB_NAME_TO_DROP");
    }
    
    /**
     * @return the template
     */
    public static String getTemplate() {
        // Static and independent of the fields shown: both options are always written, each as a
        // title, a "NAME=<value text>" line and a blank line.
        String methodName = "getTemplate";
        LogUtils.entering(CLASS_NAME, methodName);
        
        StringBuffer buff = new StringBuffer();
        String value = MessageCatalog.getMessage("VALUE");
        
        String title = MessageCatalog.getMessage("DROP_DB2_DB_DOC");
        buff = StringUtil.appendTitle(buff, title);
        String option = DROP_DB2_DB + "=" + value;
        buff.append(option.trim() + "\n\n");
        
        title = MessageCatalog.getMessage("UNINSTALL_DB2_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = UNINSTALL_DB2 + "=" + value;
        buff.append(option.trim() + "\n\n");
        
        LogUtils.exiting(CLASS_NAME, methodName);
        return buff.toString();
    }
    
    /**
     * No uninstall variables are registered for this panel.
     */
    public void registerUninstallVariables(ReplayVariableService replay) {
        // Does nothing except trace entry and exit.
        String methodName = "registerUninstallVariables";
        LogUtils.entering(CLASS_NAME, methodName);
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
