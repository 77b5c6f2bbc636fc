package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.Vector;

/**
 * This class helps to create the layout and configure
 * the GUI or console components on the Dialog. It also keeps 
 * track of variables used in the installer
 * 
 */
public class ITSMServerPanelHelper extends CommonPanelHelper {

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Vendor\n" +
        "5724-M19\n" +
        "(C)Copyright Sample Vendor 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	

    /** 
     * Fully qualified class name used for logging/debug
     */
    private static final String CLASS_NAME = ITSMServerPanelHelper.class.getName();

    private static boolean firstSetup = true;
    
    /**
     * These indexes match the order of the names added to cVars, the vDef lines and defaultValues.
     */
    protected static final int HOST_INDEX = 0;
    protected static final int PORT_INDEX = 1;
    
    protected static final String ITSM_HOST_NAME = "ITSM_HOST_NAME";
    protected static final String ITSM_PORT = "ITSM_PORT";

    String hostLabel;
    String portLabel;
       
    /**
     * Constructor
     * 
     */
    public ITSMServerPanelHelper(IAHelperClass helperClass) {
        // This form sets none of the fields the two-argument constructor sets; both dialogs use
        // the other form.
        super(helperClass);
    }
    public ITSMServerPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass)
    {
        super(helperClass);
        
        // Both defaults are empty, which the validators accept as no server given.
        defaultValues = new String[]{"", ""};
        title = MessageCatalog.getMessage("ITSM_SERVER");
        introMessage = MessageCatalog.getMessage("ITSM_SERVER_INFO_LABEL");
        hostLabel = MessageCatalog.getMessage("HOST_NAME");
        portLabel = MessageCatalog.getMessage("PORT");
        
        // add variable names into the names vector
        cVars.addName(ITSM_HOST_NAME);
        // Names are added host first, then port. This must match vDef and defaultValues, so
        // position 0 is the host and position 1 the port everywhere.
        cVars.addName(ITSM_PORT);
        
        // add the UI lines into the vector
        vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
        // Both lines are plain strings; the port is checked as a number only in
        // ITSMServerValidator.
        vDef.add(new ConsoleDialog.ConsoleDialogLine(hostLabel, ConsoleDialog.DialogItemType.STRING, false));
        vDef.add(new ConsoleDialog.ConsoleDialogLine(portLabel, ConsoleDialog.DialogItemType.STRING, false));
      
    }
    

    /**
     * Get a template/simulation for the response file
     * 
     * @return template for the response file
     */
    public static String getTemplate() {
        String methodName = "getTemplate";

        LogUtils.entering(CLASS_NAME, methodName);

        StringBuffer buff = new StringBuffer();

        String value = MessageCatalog.getMessage("VALUE");
        String title;
        String option;
        
        //Server Host Name       
        title = MessageCatalog.getMessage("ITSM_HOST_NAME_DOC");
        buff = StringUtil.appendTitle(buff, title);
        // Example: if the VALUE text is "x", this yields the line "ITSM_HOST_NAME=x" followed by a
        // blank line.
        option = ITSM_HOST_NAME + "=" + value;
        buff.append(option.trim() + "\n\n");
        
        //Server port number       
        title = MessageCatalog.getMessage("ITSM_PORT_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = ITSM_PORT + "=" + value;
        buff.append(option.trim() + "\n\n");
         

        LogUtils.exiting(CLASS_NAME, methodName);
        
        buff.trimToSize();

        return buff.toString();
    }
    
    /**
     * Method register an install variable. This variable is
     * global and is not restricted in its scope
     * 
     * @param replay Variable to register
     */
    public void registerInstallVariables(ReplayVariableService replay)
    {
        String methodName = "registerInstallVariables";
        
        LogUtils.entering(CLASS_NAME, methodName);
        
        String value = MessageCatalog.getMessage("VALUE");       
        String title;   
        
        
        //Host Name      
        title = MessageCatalog.getMessage("ITSM_HOST_NAME_DOC");            
        // These keys must be the same strings that validateResponseFileValues reads back from the
        // installer variables.
        replay.register(ITSM_HOST_NAME, title);
        
        //server port number
        title = MessageCatalog.getMessage("ITSM_PORT_DOC");            
        replay.register(ITSM_PORT, title);

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    

}
