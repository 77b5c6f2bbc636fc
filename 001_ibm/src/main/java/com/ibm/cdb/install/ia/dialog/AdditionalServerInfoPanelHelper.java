/*
 * Defines the console panel that asks for the RMI server host name, which platform binaries to
 * install, and whether to start the server at reboot and after install. The console constructor
 * registers six names in cVars and six matching dialog lines and heights. The index constants
 * therefore name positions shared by the dialog, defaultValues and the validator's input array.
 * setDefaults fills defaultValues from the install type on the first setup in the JVM, and from
 * the current installer variables after that. getTemplate and registerInstallVariables describe
 * the same four variables for response files and use the same fallback values: "default", "4",
 * "false" and "true".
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

public class AdditionalServerInfoPanelHelper extends CommonPanelHelper {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n" +
			"(C)Copyright Example Corp 2006.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 

	private static final String CLASS_NAME = AdditionalServerInfoPanelHelper.class.getName();

	public static final String RMI_SERVER_HOST_NAME = "RMI_SERVER_HOST_NAME";
	public static final String INSTALL_BINARIES = "INSTALL_BINARIES";
	public static final String START_SERVER_WHEN_REBOOT = "START_SERVER_WHEN_REBOOT";
	public static final String START_SERVER_AFTER_INSTALL = "START_SERVER_AFTER_INSTALL";

	/**
	 * Positions in the six-slot layout are 0 for the host name, 2 for the binaries choice, 4 for
	 * start at reboot and 5 for start after install. Slots 1 and 3 are text-only lines. Reordering
	 * the dialog lines in the console constructor means shifting these constants, both
	 * defaultValues arrays and the validator's rebuilt array together.
	 */
	public static final int HOST_NAME_INDEX = 0;
	private static final int DUMMY_INDEX = 1;
	public static final int INSTALL_BINARY_INDEX = 2;
	private static final int DUMMY2_INDEX = 3;
	public static final int START_AT_BOOT_INDEX = 4;	
	public static final int START_AFTER_INSTALL_INDEX = 5;	

	/**
	 * Static, so it is shared by every instance in the JVM. Only the first setDefaults call takes
	 * the install-type defaults; later calls reuse the values already stored in the installer
	 * variables.
	 */
	private static boolean firstSetup = true;

	/**
	 * Localized labels loaded by the console constructor; they stay null when the single-argument
	 * constructor is used.
	 */
	String hostNameLabel = null;
	String binaryLabel = null;
	String solarisLabel = null;
	String redHatLabel = null;
	String linux390Label = null;
	String aixLabel = null;
	String windowsLabel = null;
	String allLabel = null;
	String startServerInstallLabel = null;
	String startServerBootLabel = null;

	/**
	 * Leaves title, intro message, labels, defaultValues and the dialog definitions unset; only
	 * the console constructor builds them.
	 */
	public AdditionalServerInfoPanelHelper(IAHelperClass helperClass) {
    	// Call super constructor to set up the IAHelperClass
		super(helperClass);
	}
	
    public AdditionalServerInfoPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass) {
    	// Call super constructor to set up the IAHelperClass
    	super(helperClass);

    	final String methodName = "AdditionalServerInfoPanelHelper - constructor";
    	

    	// Set title and intro message
        this.title = MessageCatalog.getMessage("ADDITIONAL_SERVER_INFO");
    	this.introMessage = MessageCatalog.getMessage("ADDITIONAL_CMDB_SERVER_INFO");
    	
    	// Runs before the dialog lines are built. On first setup it also writes
    	// START_SERVER_WHEN_REBOOT and START_SERVER_AFTER_INSTALL back to the installer variables.
    	setDefaults();
    	
        hostNameLabel = MessageCatalog.getMessage("RMI_SERVER_HOST_NAME_LABEL");
        binaryLabel = MessageCatalog.getMessage("INSTALL_BINARIES_FOR_LABEL");
        solarisLabel = MessageCatalog.getMessage("INSTALL_BINARIES_FOR_SPARC");
        redHatLabel = MessageCatalog.getMessage("INSTALL_BINARIES_FOR_LINUX");
        linux390Label = MessageCatalog.getMessage("INSTALL_BINARIES_FOR_LINUXS390");
        aixLabel = MessageCatalog.getMessage("INSTALL_BINARIES_FOR_AIX");
        windowsLabel = MessageCatalog.getMessage("INSTALL_BINARIES_FOR_WINDOWS");
        allLabel = MessageCatalog.getMessage("ALL");
        startServerInstallLabel = MessageCatalog.getMessage("START_SERVER_AFTER_INSTALL_LABEL");
        startServerBootLabel = MessageCatalog.getMessage("START_SERVER_WHEN_REBOOT_LABEL");
  
        heightDef = new Vector<>();
        vDef = new Vector<>();

        // Each cVars.addName is paired with one vDef line and one heightDef entry, which keeps the
        // three in step. DUMMY_VAR is added twice, once for each text-only line, so that slots 1
        // and 3 still line up.
        cVars.addName("RMI_SERVER_HOST_NAME");
        vDef.add(new ConsoleDialog.ConsoleDialogLine(hostNameLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(40));
        
        cVars.addName("DUMMY_VAR");
        vDef.add(new ConsoleDialog.ConsoleDialogLine(binaryLabel, ConsoleDialog.DialogItemType.TEXT_INFO, false));
        heightDef.add(new Integer(50));
        
        cVars.addName("INSTALL_BINARIES");
        Vector<ConsoleDialog.RadioButtonDef> bChoice = new Vector<ConsoleDialog.RadioButtonDef>();

        // The stored value is the second argument, not the list position. For example, the fifth
        // choice saves "5", and the last choice (the ALL label) saves "4", which is the default
        // used everywhere else. The validator accepts exactly these six values.
        bChoice.add(new ConsoleDialog.RadioButtonDef(solarisLabel, "1"));
        bChoice.add(new ConsoleDialog.RadioButtonDef(redHatLabel, "2"));
        bChoice.add(new ConsoleDialog.RadioButtonDef(linux390Label, "6"));
        bChoice.add(new ConsoleDialog.RadioButtonDef(aixLabel, "3"));
        bChoice.add(new ConsoleDialog.RadioButtonDef(windowsLabel, "5"));
        bChoice.add(new ConsoleDialog.RadioButtonDef(allLabel, "4"));

        vDef.add(new ConsoleDialog.ConsoleDialogLine(bChoice, ConsoleDialog.DialogItemType.RADIOCHOICE));
        heightDef.add(new Integer(20));
        
        cVars.addName("DUMMY_VAR");
        vDef.add(new ConsoleDialog.ConsoleDialogLine("   ", ConsoleDialog.DialogItemType.TEXT_INFO, true));
        heightDef.add(new Integer(30));
        
        cVars.addName("START_SERVER_WHEN_REBOOT");
        vDef.add(new ConsoleDialog.ConsoleDialogLine(startServerBootLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
        heightDef.add(new Integer(20));
        
        cVars.addName("START_SERVER_AFTER_INSTALL");
        vDef.add(new ConsoleDialog.ConsoleDialogLine(startServerInstallLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
        heightDef.add(new Integer(20));
        
        
        // Logged so that a mismatch between the name list and the dialog lines shows up in the
        // log.
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of cVar is " + String.valueOf(cVars.size()));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of vDef is " + String.valueOf(vDef.size()));
        StringBuffer defValues = new StringBuffer();
        for(int i=0; i<defaultValues.length; i++) {
        	defValues.append(" ");
        	defValues.append(defaultValues[i]);
        }
        
    }
    
    
    /**
     * Sets defaultValues in the six-slot layout. On first setup it also seeds the two start flags
     * in the installer variables, so later reads find them.
     */
    private void setDefaults() {
    	final String methodName = "setDefaults";

    	LogUtils.entering(CLASS_NAME, methodName);

    	/*
	     Defaults for start when reboot flag and start after install flag:
	     
		     Installation Type   Start at Reboot   Start after Install
		     -----------------   ----------------  --------------------
		        Advanced              false                 true
		        Other                 true                  true
    	 */
    	if (firstSetup) {
    		// Get install type
	        String installationType = he.getIASubVariable("INSTALL_TYPE");        

    		// Expects INSTALL_TYPE to be set. The comparison ignores case, so "Advanced" and
    		// "ADVANCED" both pick the advanced defaults. Both branches default the host name to
    		// "default" and the binaries choice to "4".
    		if (installationType.equalsIgnoreCase("advanced")) {
    			defaultValues = new String[] {"default", "", "4", "", "false", "true"};
    			he.setIAVariable(AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT, "false");
    			he.setIAVariable(AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL, "true");
    		}
    		else {
    			defaultValues = new String[] {"default", "", "4", "", "true", "true"};
    			he.setIAVariable(AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT, "true");
    			he.setIAVariable(AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL, "true");
    		}
    			
    	}
    	else {
    		// Each flag starts as true and can only be turned off. After trimming, only "no" or
    		// "false" in any case turn it off, so " No " gives "false" while "yes", "1" or any
    		// other text gives "true". Both variables are expected to be set at this point.
    		String startWhenBoot = "true";
    		String startAfterInstall = "true";
    		
    		// Get flags
    		String value = he.getIASubVariable(AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT);
    		value = value.trim();
    		if (value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false")) 
    			startWhenBoot = "false";
    		
    		value = he.getIASubVariable(AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL);
    		value = value.trim();
    		if (value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false")) 
    			startAfterInstall = "false";
    		
    		// The host name and binaries choice are copied exactly as stored, with no trimming or
    		// checking.
    		defaultValues = new String[] {he.getIASubVariable("RMI_SERVER_HOST_NAME"), "", he.getIASubVariable("INSTALL_BINARIES"), "", startWhenBoot, startAfterInstall};
    	}
	        
        for (int i=0; i < defaultValues.length; i++) {
        	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, defaultValues[i]);
        }
        
        // Cleared after either branch, so every later construction rereads the installer variables
        // instead of using the install-type defaults.
        firstSetup = false;
        LogUtils.exiting(CLASS_NAME, methodName);
    }
    
    /**
     * Builds response-file template text. For each of the four variables it adds the localized doc
     * title through StringUtil.appendTitle, then a KEY=value line, then a blank line. The values
     * match the fallbacks in registerInstallVariables.
     */
    public static String getTemplate() {
    	final String methodName = "getTemplate";
    	LogUtils.entering(CLASS_NAME, methodName);
    	
    	StringBuffer buff = new StringBuffer();
    	String title;
    	String option;
    	

		//  RMI_SERVER_HOST_NAME=
		title = MessageCatalog.getMessage("RMI_SERVER_HOST_NAME_DOC");
		buff = StringUtil.appendTitle(buff, title);          
		// The trailing newlines are removed by trim and then added back, so this entry ends the
		// same way as the others: "RMI_SERVER_HOST_NAME=default" followed by one blank line.
		option = RMI_SERVER_HOST_NAME + "=" + "default\n\n"; // host name is always required
		buff.append(option.trim() + "\n\n");
		
		
		// INSTALL_BINARIES=
		title = MessageCatalog.getMessage("INSTALL_BINARIES_DOC");
		buff = StringUtil.appendTitle(buff, title);          
		option = INSTALL_BINARIES + "=" + "4";
		buff.append(option.trim() + "\n\n");
		
		//START_SERVER_WHEN_REBOOT=false
		title = MessageCatalog.getMessage("START_SERVER_WHEN_REBOOT_DOC");
		buff = StringUtil.appendTitle(buff, title);          
		option = AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT + "=" + "false";
		buff.append(option.trim() + "\n\n");
		
		
		// START_SERVER_AFTER_INSTALL=true
		title = MessageCatalog.getMessage("START_SERVER_AFTER_INSTALL_DOC");
		buff = StringUtil.appendTitle(buff, title);          
		option = AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL + "=" + "true";
		buff.append(option.trim() + "\n\n");

    	LogUtils.exiting(CLASS_NAME, methodName);
    	// trimToSize only releases unused buffer capacity; the returned text is unchanged.
    	buff.trimToSize();
    	return buff.toString();        	
    }
    
    /**
     * Registers IAVariables that are part of this panel.
     * 
     * This method ensures that the installer output file is populated with
     * documentation for what IAVariables are available for this panel and 
     * sets defaults for these values, if they are not set.
     * 
     * @param replay
     */
    @Override
    public void registerInstallVariables(ReplayVariableService replay){
    	final String methodName = "registerInstallVariables";
    	LogUtils.entering(CLASS_NAME, methodName);
    	
		String title;
    	
    	title = MessageCatalog.getMessage("RMI_SERVER_HOST_NAME_DOC");
    	replay.register(RMI_SERVER_HOST_NAME, title);
    	// A default is written only when the variable is null, so a value that is already set is
    	// kept, even an empty string. validateResponseFileValues in the validator also replaces
    	// empty values with these same defaults.
    	if (getIAHelper().getIASubVariable(RMI_SERVER_HOST_NAME) == null){
    		// default to "default" host name
    		getIAHelper().setIAVariable(RMI_SERVER_HOST_NAME, "default");
    	}
    	
    	
    	title = MessageCatalog.getMessage("INSTALL_BINARIES_DOC");
    	replay.register(INSTALL_BINARIES, title);
    	if (getIAHelper().getIASubVariable(INSTALL_BINARIES) == null){
    		// set default to "All"
    		getIAHelper().setIAVariable(INSTALL_BINARIES, "4");
    	}

    	
    	title = MessageCatalog.getMessage("START_SERVER_WHEN_REBOOT_DOC");
    	replay.register(START_SERVER_WHEN_REBOOT, title);
    	if (getIAHelper().getIASubVariable(START_SERVER_WHEN_REBOOT) == null){
    		// default to false
    		getIAHelper().setIAVariable(START_SERVER_WHEN_REBOOT, "false");
    	}
    	
    	
    	title = MessageCatalog.getMessage("START_SERVER_AFTER_INSTALL_DOC");
    	replay.register(START_SERVER_AFTER_INSTALL, title);
    	if (getIAHelper().getIASubVariable(START_SERVER_AFTER_INSTALL) == null){
    		// default to true
    		getIAHelper().setIAVariable(START_SERVER_AFTER_INSTALL, "true");
    	}

    	
    	LogUtils.exiting(CLASS_NAME, methodName);
    	return;
    }
}
