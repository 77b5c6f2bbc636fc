/*
 * Converts the single file named by the FILE sub-variable from ISO-8859-1 to UTF-8 text in place,
 * keeping a backup beside it. install builds the helper, convert first copies the file to name +
 * ".taddm.bak", then convertFile reads every line, deletes the original and writes the lines back
 * through the installer's FileService with UTF-8 encoding. If conversion reports false or throws,
 * restoreFile puts the backup back in place. The backup is left on disk after success, and an
 * existing backup makes later runs skip the file entirely. Errors end up logged by install rather
 * than thrown to the installer.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * This class is used to convert the content of a file to UTF-8 format.
 */
public class ConvertFileToUTF8WizardAction extends CustomCodeAction {

    private static final String CLASS_NAME = ConvertFileToUTF8WizardAction.class.getName();

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n5724-M19\n(C)Copyright Acme Widgets 2006.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.\n\n";

    /**
     * The IA variable which identifies the file to convert
     */
    public static final String FILE = "ConvertFileToUTF8WizardAction.FILE";

    /**
     * The IA variable which identifies the files to convert. Use "," to
     * separate files when this variable is used
     */
    public static final String FILES = "ConvertFileToUTF8WizardAction.FILES";

    /**
     * Set at the start of install and cleared in its finally block, so getFile and getFiles only
     * work while install is running.
     */
    private IAHelperClass iaHelper = null;

    /**
     * Returns the IA sub-variable which represents the file to convert
     *
     * @return IA sub-variable which represents the file to convert
     *
     * @throws Exception if the sub-variable is not found or not set
     */
    public String getFile() throws Exception {
        String file = iaHelper.getIASubVariable(FILE);
        // Blank or whitespace-only values are rejected, but an accepted value is returned
        // untrimmed.
        if (file == null || file.trim().equals("")) {
            throw new Exception(FILE + " is not defined");
        }
        return file;
    }

    /**
     * Return the files that needed to be converted
     *
     * @return String array, each element of which represents a file
     * @throws Exception if the variable is not defined
     */
    public String[] getFiles() throws Exception {
        String files = iaHelper.getIASubVariable(FILES);

        if (files == null || files.trim().equals("")) {
            throw new Exception(FILES + " is not defined");
        }

        // StringTokenizer skips empty segments, so "a,,b" gives two entries, while a blank segment
        // as in "a, ,b" survives and trims to an empty string.
        StringTokenizer tokens = new StringTokenizer(files,",");
        ArrayList list = new ArrayList();

        while (tokens.hasMoreTokens()) {
            list.add(tokens.nextToken().trim());
        }

        String [] fileList = new String[list.size()];
        fileList = (String[]) list.toArray(fileList);

        return fileList;
    }

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy ip) {
		iaHelper = new IAHelperClass(ip);

		try {
			convert(ip);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, "install",
					    ex.getMessage(), ex);
		} finally {
			// Cleared even after a failure so the action keeps no reference to this run's proxy.
			iaHelper = null;
		}
    }

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) {
    }

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "";
    }

    /* (non-Java-doc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    }

    private void convert(InstallerProxy ip) throws Exception {
    	final String method = "convert";

    	LogUtils.entering(CLASS_NAME, method);
    	//
    	// Backup the file
    	//
    	String fileName = getFile();
    	// An existing backup stops the conversion so a second run cannot back up already converted
    	// content over the first backup.
    	String bakFileName = fileName + ".taddm.bak";
    	File f = new File(bakFileName);

    	if (f.exists()) {
    		LogUtils.logp(Level.WARNING, CLASS_NAME, method,
    				"Can not covert because file " +
    				 bakFileName + " is already exist.");
       		LogUtils.exiting(CLASS_NAME, method);
    		return;
    	}

    	// When copyFile returns false (source missing or backup already present), nothing is
    	// converted and the method just logs its exit.
    	if (copyFile(fileName, bakFileName)) {
    		try {
    			if (!convertFile(ip, fileName)) {
    				// restoreFile must run here because convertFile may already have deleted the
    				// original before failing.
    				restoreFile(fileName, bakFileName);
    				return;
    			}
    		} catch (Exception ex) {
    			LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    					ex.getMessage(), ex);
    			restoreFile(fileName, bakFileName);
    			return;
    		}
    	}

    	LogUtils.exiting(CLASS_NAME, method);
    }

    private boolean restoreFile(String fileName, String bakFileName) {
    	final String method = "restoreFile";
    	LogUtils.entering(CLASS_NAME, method);
    	boolean state = false;

    	File bakFile = new File(bakFileName);
    	if (bakFile.exists()) {
    		File file = new File(fileName);
    		// The current file has to go first because copyFile refuses to write over an existing
    		// destination; if convertFile already deleted it, the copy proceeds directly.
    		if (!file.exists() || file.delete()) {
    			LogUtils.logp(Level.INFO, CLASS_NAME, method, fileName);
    			state = copyFile(bakFileName, fileName);
    		} else {
    			LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    					"Can not delete file  " + fileName);
    			LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    					"Can not restore file "  + fileName);
    		}
    	} else {
    		LogUtils.logp(Level.WARNING, CLASS_NAME, method,
    				"File not found: " + bakFileName);
    		LogUtils.logp(Level.WARNING, CLASS_NAME, method,
			       "Can not restore file "  + fileName);
    	}

    	LogUtils.exiting(CLASS_NAME, method, Boolean.valueOf(state));

    	return state;
    }

    private boolean copyFile(String fileName, String newFileName) {
    	final String method = "copyFile";
    	LogUtils.entering(CLASS_NAME, method);

    	boolean state = false;

    	File f = new File(fileName);
    	if (f.exists()) {
    	  // The copy happens only when the source exists and the destination does not; every other
    	  // case returns false.
    	  f = new File(newFileName);
    	  if (f.exists()) {
    	  	LogUtils.logp(Level.WARNING, CLASS_NAME, method,
    	  			"File exists: " + newFileName);
    	  } else {
    	  	LogUtils.logp(Level.INFO, CLASS_NAME, method,
    	  			"Copy file " + fileName + " to " + newFileName);
    	  	state = FileSupport.copyFile(fileName, newFileName, false);
    	  }
   		} else {
   			LogUtils.logp(Level.WARNING, CLASS_NAME, method,
   					"File not found: " + fileName);
    	}

    	LogUtils.exiting(CLASS_NAME, method, Boolean.valueOf(state));

    	return state;
    }

    private boolean convertFile(InstallerProxy ip, String fileName) throws Exception {
    	final String method = "convertFile";
    	LogUtils.entering(CLASS_NAME, method);

    	boolean state = false;

    	File f = new File(fileName);

    	// An unreadable file returns false without being touched, which makes convert restore it
    	// from the backup.
    	if (f.canRead()) {

    		// ISO-8859-1 maps every byte to one character, so decoding never fails; a byte such as
    		// 0xE9 becomes U+00E9 and is written as the two UTF-8 bytes C3 A9.
    		BufferedReader br =
    			new BufferedReader(
    					new InputStreamReader(
    				           new FileInputStream(fileName),"ISO-8859-1"));

    		ArrayList list = new ArrayList();

    		try {
    			// readLine drops the line terminators, so only line contents are carried into the
    			// new file.
    			while (br.ready()) {
    				String line = br.readLine();
    				list.add(line);
    			}
    		} finally {
    			// release the file so that it can be deleted
    			br.close();
    		}

        	// delete the file before creating a new one
        	if (f.delete()) {
    		    Object [] contents = new String[list.size()];

    		    contents = list.toArray(contents);

    		    // An empty file ends up here after being deleted; returning false makes convert
    		    // restore it from the backup.
    		    if (contents == null || ((String[])contents).length <= 0) {
    		    	LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
    			         "Content empty. Can not create file " + fileName);
    		    } else {
        	    	FileService fs = (FileService)
        	    	       ((ServiceAccess) ip).getService(FileService.class);
        	    	fs.createAsciiFile(fileName,
        	    			(String [])contents, "UTF-8");
        	    	// check the file is re-created successfully
        	    	File f2 = new File(fileName);

        	    	// Success is judged only by the file existing again after createAsciiFile.
        	    	if (f2.exists()) {
        	    		LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
        	    				fileName + " create successfully");
        	    		state = true;
        	    	} else {
        	    	   	LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
        	    			    "Failed to create file " + fileName);
        	    	}
    		    }
        	} else {
        		LogUtils.logp(Level.SEVERE, CLASS_NAME, method,
        				"Can not delete file "  + fileName);
        	}
    	}

    	LogUtils.exiting(CLASS_NAME, method, Boolean.valueOf(state));

    	return state;
    }
}
