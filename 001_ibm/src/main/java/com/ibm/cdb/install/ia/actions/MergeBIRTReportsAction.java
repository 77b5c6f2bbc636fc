/*
 * Merges a report list during install. The shipped list at the install path keeps all its lines,
 * and lines from the copy saved with the previous version's suffix are added when their report
 * name is not already listed. install builds both paths from installer variables and calls
 * mergeReports. mergeReports makes two passes: it first collects the third ":::::"-separated field
 * of each shipped line into a set, then appends each old line whose field is not in that set. Any
 * exception, such as a missing old file, stops the merge and is only logged.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

public class MergeBIRTReportsAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n" +
		"5724-M19\n" +
		"(C)Copyright IBM Corporation 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract"+
		" with IBM Corp.\n\n";
	
    private static final String CLASS_NAME = MergeBIRTReportsAction.class.getName();
    
	/**
	 * Path relative to the install directory. The old copy is the same path with "_" and the
	 * installed version added, e.g.
	 * <installDir>/dist/deploy-tomcat/birt-viewer/reports.txt_<version>.
	 */
	String REPORTSFILE = "dist" + File.separator + "deploy-tomcat"+ File.separator + "birt-viewer" + File.separator + "reports.txt";
	
	private String oldReportsFileName = null;
	private String resultReportsFileName = null;
	private IAHelperClass iaHelper = null;
	private String installDir = null;
	private String installedVersion = null;
	
	public void install(InstallerProxy proxy)
	{		
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
						    			    		
		try 
		{   
			iaHelper 		 = new IAHelperClass(proxy);
			installDir       = iaHelper.getIASubVariable("USER_INSTALL_DIR");
			installedVersion = iaHelper.getIASubVariable("INSTALLED_VERSION");
			oldReportsFileName   = installDir + File.separator + REPORTSFILE + "_" + installedVersion;
			resultReportsFileName = installDir + File.separator + REPORTSFILE;		    			

			mergeReports();
		} 
		catch (Exception ex) 
		{ 
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void uninstall(UninstallerProxy proxy)
	{		
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		LogUtils.exiting(CLASS_NAME, methodName);
	}	
	
	public String getInstallStatusMessage()
	{
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}	

	
	    
	private void mergeReports() throws Exception
	{	
			String methodName = "mergeReports";
			LogUtils.entering(CLASS_NAME, methodName);
				
			BufferedReader readerDeployed = new BufferedReader(new FileReader(oldReportsFileName));
			try
			{
			BufferedReader readerInstalled = new BufferedReader(new FileReader(resultReportsFileName));
			Set deployedFiles = new HashSet();
			
			String line = readerInstalled.readLine();
			String birtFilename = null;
			

			try 
			{
				do 
				{
					if (line != null)
					{
						// Only lines with a name field go into the set. The set is filled from the
						// whole shipped file before the old file is read, so every lookup sees all
						// shipped entries; an empty shipped file leaves the set empty.
						birtFilename = getBirtFilename(line);
                        if (birtFilename != null)
                        {
                            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add BIRT report " + birtFilename);
				            deployedFiles.add(birtFilename);
                        }
					}

					line = readerInstalled.readLine();

				} while (line != null);
			} 
			finally 
			{
				if (readerInstalled != null)
				{
					readerInstalled.close();			
				}						
			}

			// Append mode keeps every shipped line and adds old ones after them. Each old line is
			// written with a leading newline so it starts on its own line even if the file has no
			// trailing newline.
			FileWriter writer = new FileWriter(resultReportsFileName, true);
			line = readerDeployed.readLine();
			try 
			{
			do 
				{
					if (line != null)
					{
						// Old lines with fewer than three fields give null and are dropped. A name
						// the shipped file already lists is skipped too, so an old entry never
						// duplicates or overrides a shipped one.
						birtFilename = getBirtFilename(line);
						if (birtFilename != null && ! deployedFiles.contains(birtFilename)) 										//  not installed -> save users changes
							writer.write('\n' + line);
					}

					line = readerDeployed.readLine();

				} while (line != null);
			} 
			finally 
			{
				if (readerDeployed != null)
				{
					readerDeployed.close();				
				}		
				if (writer != null)
				{
					writer.flush();
					writer.close();										
				}		
			}
			}
			finally
			{
				readerDeployed.close();
			}
			LogUtils.exiting(CLASS_NAME, methodName);
	}
			
	    
	    /**
	     * Returns the third field, e.g. "a:::::b:::::r.rptdesign" gives "r.rptdesign". "a:::::b"
	     * splits into two fields and gives null.
	     */
	    private static String getBirtFilename(String line) 
	    {
	        
	        String[] elements = line.split(":::::");
	        if (elements.length < 3)
	        {
	            return null;
	        }
	        return elements[2];
	    }

}
