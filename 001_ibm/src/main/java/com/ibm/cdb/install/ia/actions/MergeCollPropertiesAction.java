package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Rebuilds collation.properties from the previous version's copy and the new .sample file. It
 * keeps user values, except for the version keys, which are always replaced.
 */
public class MergeCollPropertiesAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n" +
		"5724-M19\n" +
		"(C)Copyright IBM Corporation 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract"+
		" with IBM Corp.\n\n";

	private static final String CLASS_NAME = MergeCollPropertiesAction.class.getName();

	/**
	 * The leading slash joins this directly onto installDir. For example, installDir /opt/x with
	 * INSTALLED_VERSION 7.1 gives /opt/x/dist/etc/collation.properties_7.1 for the old copy.
	 */
	private final String COLLATION_PROPERTIES = "/dist/etc/collation.properties";
	private final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private final String INSTALLED_VERSION = "INSTALLED_VERSION";

	private Properties oldPropsList = null;
	private Properties samplePropsList = null;
	private Properties tobeAddedToOldList = null;
	private Vector alwaysChangePropList = null;

	private IAHelperClass iaHelper = null;
	private String installDir = null;
	private String installedVersion = null;

	private String getOldPropFileName()
	{
		return this.installDir + this.COLLATION_PROPERTIES + "_" + this.installedVersion;
	}

	private String getSamplePropFileName()
	{
		return this.installDir + this.COLLATION_PROPERTIES + ".sample";
	}

	private String getResultPropFileName()
	{
		return this.installDir + this.COLLATION_PROPERTIES;
	}

	public void install(InstallerProxy proxy)
	{
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try 
		{
			iaHelper = new IAHelperClass(proxy);
			installDir = iaHelper.getIASubVariable(this.USER_INSTALL_DIR);
			installedVersion = iaHelper.getIASubVariable(this.INSTALLED_VERSION);

			merge(proxy);
		} 
		catch (Exception ex) 
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Failures are logged here and not rethrown, so collation.properties is left as it was
	 * whenever reading either input fails.
	 */
	private void merge(Object proxy)
	{
		String methodName = "merge";
		LogUtils.entering(CLASS_NAME, methodName);

		try
		{
			getAlwaysChangePropList();
			mergeProperties();
		}
		catch (Exception ex) 
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	private void getAlwaysChangePropList()
	{
		// alwaysChangePropList holds all properties that should be added to the old props list, 
		// no matter whether it was changed by user.
		this.alwaysChangePropList = new Vector(3);		
		this.alwaysChangePropList.add("com.collation.version");
		this.alwaysChangePropList.add("com.collation.buildnumber");
		this.alwaysChangePropList.add("com.collation.oalbuildnumber");
		this.alwaysChangePropList.add("com.collation.previousversion");
	}

	/**
	 * This function performs below logic:
	 * 1. Read collation.properties.sample into samplePropsList, read the old collation.properties into oldPropsList;
	 * 2. For all properties in samplePropsList, add the ones that don't exist or values should always be updated to tobeAddedToOldList;
	 * 3. Then read in the old collation.properties to a temp list, then add all the  properties from tobeAddedToOldList to this temp list.
	 * 4. Write the temp list to result file collation.properties
	 * 
	 * @throws Exception
	 */
	private void mergeProperties() throws Exception
	{
		String methodName = "mergeProperties";
		LogUtils.entering(CLASS_NAME, methodName);

		this.oldPropsList = readProperties(getOldPropFileName());
		this.samplePropsList = readProperties(getSamplePropFileName());

		// compare old props list with new sample props list 
		Enumeration samplePropNames = samplePropsList.propertyNames();
		String propName = null;
		String value = null;
		this.tobeAddedToOldList = new Properties();

		while (samplePropNames.hasMoreElements())
		{
			propName = ((String) samplePropNames.nextElement()).trim();
			value = samplePropsList.getProperty(propName);

			// check if the property exists in the old property file or need always change
			if (this.alwaysChangePropList.contains(propName) || this.oldPropsList.getProperty(propName) == null)
			{
				// not exists in the old property file or is always changed, put it to the list to be added
				tobeAddedToOldList.setProperty(propName, value);
			}			
		}

		// set previousversion property: this should always override the existing value in collation.properties file
		tobeAddedToOldList.setProperty("com.collation.previousversion", iaHelper.getIASubVariable(this.INSTALLED_VERSION));

		// read the old version collation.properties into an Arraylist
		ArrayList oldProps = readProps(getOldPropFileName());
		// Separates appended properties from the last line of the old file.
		oldProps.add(" "); // Need to add a blank line.

		// Add the property to the oldProps list.
		Enumeration propsToBeAdded = tobeAddedToOldList.propertyNames();
		String line = null;
		boolean found = false;
		// propertyNames has no defined order, so appended properties come out in no fixed order.
		while (propsToBeAdded.hasMoreElements())
		{
			propName = ((String) propsToBeAdded.nextElement()).trim();
			value = tobeAddedToOldList.getProperty(propName);
			found = false;

			// This property always gets a fixed value
			if (propName.equalsIgnoreCase("com.collation.discover.agent.ITM.CmdWrapperSelectionPattern"))
			{
				// Reached only for keys taken from tobeAddedToOldList. writeProps prints the text
				// verbatim, so the backslashes act as escapes when the file is loaded again.
				value = ".*[\\\\\\\\\\\"<>#%}|$`]+.*|.*ifconfig.*";
			}

			// Check whether the property exists in the old collation.properties 
			for (int i=0; i< oldProps.size(); i++)
			{
				line = ( (String) oldProps.get(i)).trim();
				if (line.startsWith("#") || line.length() == 0) 			// Ignore commented lines or empty line
					continue;

				String[] arr = line.split("=",2);
				if (arr.length >= 1 && arr[0].trim().equalsIgnoreCase(propName))
				{
					// update the value
					oldProps.set(i, propName + "=" + value);
					found = true;
					break;
				}
			}

			// New property should be added unless it is commented out
			if (! found)
			{
				String tempPropName = null;
				int index = -1;
				boolean commented = false;

				// Check if new property is commented out
				for (int i=0; i< oldProps.size(); i++)
				{
					line = ( (String) oldProps.get(i)).trim();
					// A key the user commented out stays out. For example, "# some.key=1" yields
					// "some.key" after the '#'. Lines without '=' never count, and the name match
					// is case-sensitive.
					if (line.startsWith("#") && line.indexOf(propName) > -1 ) 			// check for commented lines 
					{
						String[] arr = line.split("=",2);
						if (arr.length == 2)																					// line is in the format a=b
						{
							index = arr[0].indexOf('#');
							tempPropName = arr[0].substring(index+1, arr[0].length());
							if (tempPropName.trim().equals(propName)){
								commented = true;
								break;
							}
						}
					}
				}
				
				if (! commented)																						// Property is not commented out, so it should be added.
				{
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add new property " + propName+"="+value);
					oldProps.add(propName + "=" + value);
				}		
			}
		}

		// Overwrites the result file. The old copy and the sample are only read.
		writeProps(oldProps, getResultPropFileName());
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * This function will read in a properties file into a properties object
	 * @throws IOException
	 */
	private Properties readProperties(String fileName) throws IOException
	{
		Properties props = new Properties();
		// A missing file throws IOException, which aborts the merge before anything is written.
		FileInputStream fis = new FileInputStream(fileName);
		try
		{
			props.load(fis);
		}
		finally
		{
			fis.close();
		}

		return props;
	}

	/**
	 * This function will read through the config file.
	 * @throws Exception
	 */
	private ArrayList readProps(String fileName) throws Exception
	{
		String methodName = "readProps";
		LogUtils.entering(CLASS_NAME, methodName);
		ArrayList temp = new ArrayList();

		BufferedReader br = new BufferedReader(new FileReader(fileName));
		try 
		{
			String line = null;

			while (br.ready())
			{
				// Lines are stored trimmed, so indentation in the old file is not kept in the
				// output.
				line = br.readLine().trim();
				temp.add(line);
			}
		} 
		finally 
		{
			if (br != null)
			{
				br.close();
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName, temp);
		return temp;
	}	

	/**
	 * Write the new properties to the config file.
	 * 
	 * @throws Exception
	 */
	private void writeProps(ArrayList props, String fileName) throws Exception
	{
		String methodName = "writeProps";
		LogUtils.entering(CLASS_NAME, methodName);
		String line = null;

		// false truncates any existing file. true turns on autoflush. Output is UTF-8.
		PrintStream ps = new PrintStream(new FileOutputStream(fileName, false), true, "UTF-8");

		try 
		{
			for (int i=0; i<props.size(); i++)
			{
				line = (String) props.get(i);
				ps.println(line);
			}
		} 
		finally 
		{
			if (ps != null)
			{
				ps.flush();
				ps.close();						
			}																							
		}	

		LogUtils.exiting(CLASS_NAME, methodName);
	}	

	public void uninstall(UninstallerProxy proxy)
	{
		return;
	}

	public String getInstallStatusMessage()
	{
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}

}
