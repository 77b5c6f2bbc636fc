/*
 * Checks the Oracle JDBC driver path entered on the console, on the GUI panel or read from a
 * response file. Every entry point ends in checkFile(String). It needs a value that is not blank,
 * a file that exists and a driver that DBConnectionTest.isOracleJdbcDriverValid accepts. On
 * failure it sets the inherited errorMsg, okToContinueOnError and errorPanel fields, which callers
 * read. A blank value or a missing file is a hard stop, while a driver that fails the check lets
 * the user continue. validateResponseFileValues loads the installer variable into inputValues and
 * then runs the same validate path used by the GUI.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBConnectionTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class OracleJdbcDriverValidator extends AbstractValidator 
{

	private static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Acme" +
		"\n5724-M19" +
		"\n(C)Copyright Acme Corporation 2006."+
		"\nAll Rights Reserved."+
		"\nUS Government Users Restricted Rights - Use, duplication "+
		"\nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final String CLASS_NAME = OracleJdbcDriverValidator.class.getName();

	public OracleJdbcDriverValidator(Object proxy, Vector<String> vals)
	{
		super(proxy, vals);
	}

	public OracleJdbcDriverValidator(Object proxy, String[] inputValues) 
	{
		super(proxy, inputValues);
	}

	public OracleJdbcDriverValidator(Object proxy,String[] inputValues,ArrayList indexes)
	{
		super(proxy,inputValues,indexes);
	}

	/**
	 * On the console, index and val are not used; only the value just typed, ival, is checked.
	 */
	protected boolean validateConsoleInput (int index,Vector val,String ival) throws Exception	
	{
		String methodName = "validate(i)";
		LogUtils.entering(CLASS_NAME,methodName);
		boolean isOK = checkFile(ival);			
		LogUtils.exiting(CLASS_NAME,methodName,new Boolean(isOK));
		return isOK;
	}

	protected boolean validate() throws Exception
	{
		String methodName="validate";
		LogUtils.entering(CLASS_NAME,methodName);
		// Reset first so a soft-failure true from an earlier run does not carry over into a pass
		// or a later failure.
		okToContinueOnError = false;		

		boolean isOK = checkFile();

		// Focus goes to the path field whatever the result.
		focusIndex = OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH_INDEX;
		LogUtils.exiting(CLASS_NAME, methodName,new Boolean(isOK));
		return isOK;
	}

	/**
	 * @return check if the file pointed by the value of the field at currentIndex is valid
	 */
	private boolean checkFile()	
	{
		// Always index 0, whatever list of indexes the validator was built with.
		currentIndex = new Integer(OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH_INDEX);
		String path = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkFile(path);
	}

	/**
	 * @param value
	 * @return check if <code>value</code> is a file path and if the file exists
	 */
	public boolean checkFile(String value)
	{
		String methodName = "checkFile";
		LogUtils.entering(CLASS_NAME,methodName);
		// Null, empty and whitespace-only values all go to the required-value handling below.
		if (value != null && !value.trim().equals(""))
		{
			File file = new File(value);
			if (!file.exists()) 
			{
				errorMsg = MessageCatalog.getMessage("FILE_NOT_FOUND", value);
				okToContinueOnError = false;
				errorPanel = 1;
				LogUtils.exiting(CLASS_NAME,methodName,new Boolean(false));
				return false;
			}
			DBConnectionTest test = new DBConnectionTest(proxy);
			// A file that exists but is rejected here is a soft failure. errorPanel 2 is used only
			// in this case and 1 for the hard failures.
			if(!DBConnectionTest.isOracleJdbcDriverValid(value))
			{

				errorMsg = MessageCatalog.getMessage("INVALID_JDBC_DRIVER", value);
				okToContinueOnError = true;
				errorPanel = 2;
				LogUtils.exiting(CLASS_NAME,methodName,new Boolean(false));
				return false;
			}
			LogUtils.exiting(CLASS_NAME,methodName);
			return true;
		}
		// In a silent install only a severe log entry is written and errorMsg is left as it was.
		// Both branches return false.
		if(isSilentInstall())
		{
			LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,"ORACLE_JDBC_DRIVER_PATH is required");
		}
		else
		{
			errorMsg = MessageCatalog.getMessage("VALUE_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
		}
		LogUtils.exiting(CLASS_NAME,methodName,new Boolean(false));
		return false;
	}


	public boolean validateResponseFileValues ()
	{		
		String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME,methodName);
		boolean valid = true;
		// A one-element array, so index 0 maps to the response-file value of
		// ORACLE_JDBC_DRIVER_PATH.
		inputValues = new String[]{getIAHelper().getIASubVariable(OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH)};
		listOfIndexToValidate = new ArrayList();
		listOfIndexToValidate.add(new Integer(OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH_INDEX));
		try
		{
			// If validate throws, the exception is logged and the initial true is returned.
			valid = validate();
		}
		catch (Exception ex)
		{
			LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
		}
		LogUtils.exiting(CLASS_NAME,methodName,new Boolean(valid));
		return valid;	
	}	
}
