/*
 * Adds a secondary user to groups taken from a primary user, on both install and uninstall.
 * execute reads the two user IDs from installer variables and asks Utils for each user's group
 * list. It takes the first of the primary user's groups as the main group. On Windows the
 * secondary user gets all of the primary user's groups; elsewhere the secondary user's own groups
 * plus that main group are passed to a Unix group change. Exceptions are logged by install or
 * uninstall, which then clear the helper.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.StringTokenizer;
import java.util.logging.Level;

public class ModifyUserGroupAction extends CustomCodeAction
{
    private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of IBM\n" +
        "5724-M19\n" +
        "(C)Copyright IBM Corporation 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract"+
        " with IBM Corp.\n\n";
    
    private static final String CLASS_NAME 	= ModifyUserGroupAction.class.getName();

    /**
     * Names of the installer variables holding the two user IDs; both must be set to non-empty
     * values.
     */
    private static final String PRIMARY_USER_ID   = "ModifyUserGroupAction.PRIMARY_USER_ID";
    private static final String SECONDARY_USER_ID = "ModifyUserGroupAction.SECONDARY_USER_ID";
    
    private IAHelperClass iaHelper = null;

    
    
    /**
     * Reads iaHelper, which only execute sets, so it works only when called from execute. A null
     * or empty value throws and ends execute before any group is changed.
     */
    public String getPrimaryUserID() throws Exception
    {
    	String value = iaHelper.getIASubVariable(PRIMARY_USER_ID);
    	if (value == null || value.equals(""))
    	    throw new Exception(PRIMARY_USER_ID + " is not set");
    	return value;
    }
    
    public String getSecondaryUserID() throws Exception
    {
    	String value = iaHelper.getIASubVariable(SECONDARY_USER_ID);
    	if (value == null || value.equals(""))
    	    throw new Exception(SECONDARY_USER_ID + " is not set");
    	return value;
    }    

    
    public void install(InstallerProxy proxy)
    {
        String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);
        try 
        {
            execute(proxy);
        }
        catch(Exception ex)
        {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        finally
        {
        	// Cleared so each run builds its own helper from the proxy it is given.
        	iaHelper = null;
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    
    public void uninstall(UninstallerProxy proxy)
    {
        String methodName = "uninstall";
        LogUtils.entering(CLASS_NAME, methodName);
        
        try 
        {
            execute(proxy);
        }
        catch(Exception ex)
        {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        finally
        {
        	iaHelper = null;
        }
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
    
    
    public void execute(Object proxy) throws Exception
    {
    	String methodName = "execute";
    	LogUtils.entering(CLASS_NAME, methodName);

    	// The proxy is cast to VariableAccess, so whichever proxy is passed must implement it or a
    	// ClassCastException is thrown and logged.
    	iaHelper = new IAHelperClass((VariableAccess)proxy);
    	
    	Utils utils = new Utils(proxy);
    	
    	String primaryUserID = getPrimaryUserID();
    	String secondaryUserID = getSecondaryUserID();

    	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Primary user ID " + primaryUserID);
    	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Secondary user ID " + secondaryUserID);
    	
    	String primaryUserGroups = utils.getUserGroup(primaryUserID, false);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, primaryUserID + " is in groups " + primaryUserGroups);

        String secondaryUserGroups = utils.getUserGroup(secondaryUserID, false);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, secondaryUserID + " is in groups " + secondaryUserGroups);
    	
    	// The delimiter trims to ",", so spaces stay inside tokens and are trimmed afterwards. An
    	// empty group list makes nextToken throw, which the caller logs.
    	StringTokenizer tokens = new StringTokenizer(primaryUserGroups.trim(), ", ".trim());
    	String mainGroup = tokens.nextToken().trim();

    	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, primaryUserID + " is in main group " + mainGroup);
    	
    	String result = "";
    	String newGroups = "";
    	
    	if (OSInfo.isWindows())
    	{
        	newGroups = primaryUserGroups;
    	}
    	else
    	{
	    	// Example: secondary groups "staff,users" and primary groups "admins,wheel" give main
	    	// group "admins" and new groups "staff,users,admins".
	    	newGroups = secondaryUserGroups + ", ".trim() + mainGroup;    		
    	}
    	
    	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "New group for user " + secondaryUserID + " is " + newGroups);

    	if (OSInfo.isWindows())
    	{
        	// Splitting on the same "," turns the list into an array with one group name per
        	// element.
        	result = utils.addWindowsGroupsForUser(secondaryUserID, newGroups.split(", ".trim()));    		
    	}
    	else
    	{
    		result = utils.modifyUnixUserGroup(secondaryUserID, newGroups);
    	}
    	
    	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Modify user group result: " + result);

    	LogUtils.exiting(CLASS_NAME, methodName);
    }
}
