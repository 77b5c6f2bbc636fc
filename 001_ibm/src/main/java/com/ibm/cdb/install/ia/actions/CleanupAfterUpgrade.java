/*
 * On Windows only, removes a registry entry left behind by an earlier installed release when
 * upgrading. install builds the helper and calls execute, which calls init to parse an XML scripts
 * file into doc and then windowsCleanup. regeditCleanup fetches a named script from doc through
 * getScript, fills in the entry name, writes the lines to a .reg file and imports it with regedit.
 * doc and iaHelper are filled only along this path, so init must run before getScript. Any
 * exception reaching install is logged at SEVERE and not passed on to the installer.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.ExecSupport;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CleanupAfterUpgrade
 *
 */
public class CleanupAfterUpgrade extends CustomCodeAction {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n"+"(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\n"+
                                            "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "+
                                            "Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = CleanupAfterUpgrade.class.getName();
	/**
	 * Parsed scripts file, set by init and read by getScript, which needs it non-null.
	 */
	private Document doc;
	/**
	 * Name of the installer variable whose resolved value is the path of the XML scripts file;
	 * init rejects an empty name before resolving it.
	 */
	private String scriptsPath = "CleanupAfterUpgrade.SCRIPTS_PATH";
	
	/**
	 * A Script element carries its name in the name attribute and its lines as the text of its
	 * first Body element.
	 */
	private static final String SCRIPT_TAG = "Script";
	private static final String BODY_TAG = "Body";
	private static final String NAME_TAG = "name";
	
	/**
	 * Created in install; execute and every method it calls rely on it being set first.
	 */
	private IAHelperClass iaHelper = null;
	
	/**
	 * Kept as Object and handed to FileSupport.createExeFile when the .reg file is written.
	 */
	private Object proxy = null;

	/**
	 * Constructs a CleanupAfterUpgrade object
	 */
	public CleanupAfterUpgrade() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy proxy) {
		this.proxy = proxy;
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			iaHelper = new IAHelperClass(proxy);
			execute(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy proxy) {
		// Nothing to do
		this.proxy = proxy;
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return "";
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	public void execute(InstallerProxy proxy) throws Exception {
		String methodName = "execute";
		
		LogUtils.entering(CLASS_NAME, methodName);
		
		// On any other platform execute does nothing and the scripts file is not even parsed.
		if (OSInfo.isWindows() ) {
			init(proxy);
			windowsCleanup();
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * Windows specific cleanup
	 */
	private void windowsCleanup() {
		String methodName = "windowsCleanup";
		
		LogUtils.entering(CLASS_NAME, methodName);
		
		regeditCleanup();
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * Remove the entry in the windows registry
	 */
	private void regeditCleanup() {
		String methodName = "regeditCleanup";
		
		LogUtils.entering(CLASS_NAME, methodName);
		
		if ( iaHelper.getIASubVariable("INSTALLED_VERSION").equals("5.1.1.4") ) {
	
			String scriptName = "winRemove5114Entry";
			// The dollar signs are escaped because replaceAll reads its first argument as a
			// regular expression, so this matches the literal token $5114_ENTRY$.
			String scriptVar = "\\$5114_ENTRY\\$";
			String script[] = getScript(scriptName);
			// Null means no Script element had this name; getScript has already logged a warning.
			if ( script != null ) {
				// resolve script vars
				
				String installlocation = iaHelper.getIASubVariable("USER_INSTALL_DIR");
				// The entry name is the fixed prefix plus the install path's String.hashCode,
				// which may be negative: a hash of 123 gives IBM_tivoli_taddm-5.1123, and -45
				// gives IBM_tivoli_taddm-5.1-45. It holds only digits and a minus sign, so
				// replaceAll finds no $ or backslash in it to treat specially.
				String taddm5114RegEntry = "IBM_tivoli_taddm-5.1" + installlocation.hashCode();
				
				for (int i=0; i < script.length; i++) {
					script[i] = script[i].replaceAll(scriptVar, taddm5114RegEntry);
				}
				
			try {
				File f = FileSupport.createExeFile(script, ".reg", proxy);
				
				ExecSupport es = ExecSupport.getExecSupport();
				
				// regedit /S imports the .reg file silently, without a confirmation dialog.
				String []cmd = { "regedit", "/S", f.getAbsolutePath()};
				es.execCommandAsIs(cmd, null, null);
				// The generated file is left on disk while debugging is on, so it can be
				// inspected.
				if (!Debug.isOn() )
					f.delete();
				
			}
			catch (IOException e) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(),
						e);
			}
			}
		} 
	
		LogUtils.exiting(CLASS_NAME, methodName);
		
	}
	
	/**
	 * Initialize internal data structures 
	 * @param proxy
	 * @throws Exception
	 */
	private void init(InstallerProxy proxy) throws Exception {
		String methodName = "init(WizardServices wizServices)";
		
		LogUtils.entering(CLASS_NAME, methodName);
		
		if (scriptsPath.equals("")) {
			throw (new Exception ("scriptsPath is not set"));			
		} else {
			File scriptsFile = new File (scriptsPath);

			String resolvedScriptsPath = iaHelper.getIASubVariable(scriptsPath);
			// Create a File instance from the variable-resolved path
			scriptsFile = new File(resolvedScriptsPath);

			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Scripts file: " + scriptsFile.getAbsolutePath());
			
			// Initialize a Document Object containing the XML in scripts file
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder parser = factory.newDocumentBuilder();
				doc = parser.parse(scriptsFile.getAbsolutePath());
				
			} catch (Exception e) {
				// A parse failure is logged and passed on to the caller.
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(),
						e);
				throw e;
			}
			
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * if the script is found it returns the list of lines of the scripts
	 * @param scriptName
	 * @return String[] with lines of the script, null if the script is not found
	 */
	private String[] getScript(String scriptName) {
		
		String methodName = "getScript";
		
		LogUtils.entering(CLASS_NAME, methodName);
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Looking for script \"" + scriptName + "\"");
		
		// getElementsByTagName searches all descendants; the first Script whose name matches wins
		// and later ones with the same name are ignored.
		NodeList scriptsList = doc.getDocumentElement().getElementsByTagName(SCRIPT_TAG);
		
		for (int i=0; i < scriptsList.getLength(); i++) {
			Element scriptElement = (Element) scriptsList.item(i);
			if ( scriptElement.getAttribute(NAME_TAG).equals(scriptName) ) {
				String res = "";
				NodeList nl = scriptElement.getElementsByTagName(BODY_TAG);
			    // Without a Body element res stays empty, and splitting an empty string yields a
			    // one-element array holding an empty string, not null.
			    if(nl.getLength()> 0)
			        res = nl.item(0).getFirstChild().getNodeValue();
				LogUtils.exiting(CLASS_NAME, methodName);
				// Lines are split on \n only, so a \r from CRLF text stays at the end of each
				// line.
				return res.split("\n");
			}
		}
		
		LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "Script \"" + scriptName + "\" not found");

		LogUtils.exiting(CLASS_NAME, methodName);
		
		return null;
	}
	
	
	public String getScriptsPath() {
		return scriptsPath;
	}
	
	
	public static void main(String[] args) {
	}

}
