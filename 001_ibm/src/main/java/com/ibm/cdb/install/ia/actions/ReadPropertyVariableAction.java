/*
 * Installer custom action that loads key=value lines from the file named by
 * ReadPropertyVariableAction.FILE_NAME. It copies the entries whose names are listed in
 * ReadPropertyVariableAction.VARIABLES into installer variables. execute creates iaHelper, calls
 * readFileContent to build a map, then calls setVariableValue to push the listed names; install
 * and uninstall clear iaHelper afterwards. The map stays in the contents field, and once it is
 * set, later calls do no work. Entries whose names contain "password" in any case are kept out of
 * the log.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Read configuration file and set InstallShield variables
 * 
 */

public class ReadPropertyVariableAction extends CustomCodeAction {
 
	private static final String COPYRIGHT = "\n" +
	"\nLicensed Materials - Property of Example Vendor" +
	"\n5724-M19" +
	"\n(C)Copyright Example Vendor 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor." + 
	"\n\n";	
	
	private static final String CLASS_NAME = ReadPropertyVariableAction.class.getName();
	
	private static final String FILE_NAME = "ReadPropertyVariableAction.FILE_NAME";
	private static final String VARIABLES = "ReadPropertyVariableAction.VARIABLES";

	/**
	 * Parsed file entries. Once this is set, even to an empty map after a missing file, execute
	 * returns at once on every later call.
	 */
	private HashMap contents = null;
	
	/*
	 * Install InstallShield helper class
	 * 
	 */
	private IAHelperClass iaHelper = null;


	public void install(InstallerProxy installerProxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			execute(installerProxy);
		} 
		catch (Exception ex) {
	        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} 
		finally {
			// Cleared whether or not execute succeeded; contents is kept, so the file is not read
			// again.
			iaHelper = null;
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}


	public void uninstall(UninstallerProxy uninstallerProxy) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			execute(uninstallerProxy);			
		} 
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} 
		finally {
			iaHelper = null;
		}

		LogUtils.exiting(CLASS_NAME, methodName);		
	}


	public String getInstallStatusMessage() {
        return MessageCatalog.getMessage("LOADING_CONFIGURATION");
	}


	public String getUninstallStatusMessage() {
        return MessageCatalog.getMessage("LOADING_CONFIGURATION");
	}
	
	

	private void execute(Object installerProxy) throws Exception {
		// readFileContent returns null only when FILE_NAME is unset, so that case is retried on
		// the next call. A missing file yields an empty map and is not retried.
		if (contents != null) {
			return;
		}		
		
		iaHelper = new IAHelperClass((VariableAccess)installerProxy);
		contents = readFileContent(installerProxy);
		if( contents != null && contents.size() > 0) {
			// An empty map skips the variable step entirely, so VARIABLES is not even read.
			setVariableValue(installerProxy, contents);
		}
	}
	
	
	/*
	 * Set the listed variables from the values read from the file.  Call iaHelper.setIAVariable to set the value   
	 */
	private void setVariableValue(Object installerProxy, HashMap contents) {
		String methodName = "setVariableValues";
		LogUtils.entering(CLASS_NAME, methodName);

		String variable = null;
		String value = null;

		String varList = iaHelper.getIASubVariable(VARIABLES);
		// Only null is rejected here; an empty list yields no tokens and sets nothing.
		if( varList == null ) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, VARIABLES +  " is not set");
			return;
		}
		
		// Names are comma separated and trimmed before lookup, so "A, B" looks up A and B. A name
		// repeated in the list is set twice with the same value.
		StringTokenizer tokens = new StringTokenizer(varList, ",");
		String[] variables = new String[tokens.countTokens()];
		
		while(tokens.hasMoreTokens() ) {
			variable = tokens.nextToken();
            value = (String)contents.get(variable.trim());
			
			if( value != null ) {
                iaHelper.setIAVariable(variable.trim(), value);
				// The check ignores case, so a name such as DB_Password is set but its value is
				// not logged.
				if ( variable.trim().toLowerCase().indexOf("password") < 0 )
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Set " + variable + "=" +  value);
			}
			else {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "No value for variable " + variable);
			}	
		}			
	
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/*
	 * Read file content and sets in a HashMap.
	 */
	private HashMap readFileContent(Object installerProxy) throws Exception {
		String methodName = "readFileContent";
		LogUtils.entering(CLASS_NAME, methodName);

		// A null name is logged and null is returned rather than thrown, so execute skips setting
		// variables.
		String fileName = iaHelper.getIASubVariable(FILE_NAME);
        if (fileName == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, FILE_NAME + " is not set");
            return null;
        }
        
        HashMap contents = new HashMap();
		FileService fs = (FileService) ((ServiceAccess)installerProxy).getService(FileService.class);

		if (fs.fileExists(fileName)) {
			FileUtils fu = new FileUtils();
			// The whole file is read as text and split on newline. Trimming each line also drops a
			// trailing carriage return left by Windows line ends.
			String content = fu.readTextFromFile(fileName, null);
			StringTokenizer tokens = new StringTokenizer(content, "\n");
			StringTokenizer tempToken = null;
			String variable = null;
			String value = null;
			
			while(tokens.hasMoreTokens() ) {
				// The key ends at the first "="; the value is the rest of the line. "key=" and "key"
				// both give an empty value. Leading separators are skipped, so "=x" gives the
				// variable "x".
				tempToken = new StringTokenizer(tokens.nextToken().trim(), "=");
				// skip blank lines
				if( !tempToken.hasMoreTokens() ) {
					continue;
				}
				variable = tempToken.nextToken();
				value = "";
				
				if( tempToken.hasMoreTokens() ) {
					// Switching the delimiter to newline returns the rest of the line starting at
					// the first "=", and substring(1) drops that "=". For example, "url=a=b" gives
					// the value "a=b", and "k==v" gives "=v".
					value = tempToken.nextToken("\n").substring(1);
				}
				
                // Keys and values are trimmed, and a later line with the same key replaces the
                // earlier value.
                contents.put(variable.trim(), value.trim());
				
				if ( variable.trim().toLowerCase().indexOf("password") < 0 )
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, variable + "=" + value );
            }
		}
		else {
			// A missing file is logged, not thrown, and the empty map is still returned and cached
			// by execute.
			String msg = MessageCatalog.getMessage("FILE_NOT_FOUND", fileName);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
        return contents;
	}
}
