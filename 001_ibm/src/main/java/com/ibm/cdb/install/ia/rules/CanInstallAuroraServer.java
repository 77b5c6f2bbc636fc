/*
 * Installer rule whose outcome is exactly InstallAuroraServer.canPerformInstallation applied to
 * the rule's ruleProxy, with entering and exiting log calls around it. Several sibling rules catch
 * exceptions, but this one does not, so an unchecked exception from that call reaches the caller
 * instead of becoming false.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.InstallAuroraServer;
import com.zerog.ia.api.pub.CustomCodeRule;

public class CanInstallAuroraServer extends CustomCodeRule
{

    private  static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
        + "5724-M19\n"
        + "(C)Copyright Example Corporation 2006.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private  static final String CLASS_NAME =  CanInstallAuroraServer.class.getName();


    public boolean evaluateRule()
    {
        String sourceMethod = "evaluateRule";
        LogUtils.entering(CLASS_NAME,sourceMethod);

        boolean result = InstallAuroraServer.canPerformInstallation(ruleProxy);

        LogUtils.exiting(CLASS_NAME,sourceMethod);

        return result;
    }

}
