/*
 * Installer rule that returns the negation of InstallAuroraServer.canPerformInstallation for the
 * rule's ruleProxy. It can therefore guard the branch taken when installation is not possible.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.InstallAuroraServer;
import com.zerog.ia.api.pub.CustomCodeRule;

public class CanNotInstallAuroraServer extends CustomCodeRule
{

    private  static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
        + "5724-M19\n"
        + "(C)Copyright Example Corporation 2006.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private  static final String CLASS_NAME =  CanNotInstallAuroraServer.class.getName();


    public boolean evaluateRule()
    {
        String sourceMethod = "evaluateRule";
        LogUtils.entering(CLASS_NAME,sourceMethod);

        // Starts true and becomes false only when installation is possible. The result is logged
        // on exit, and an exception from the check is not caught here.
        boolean result = true;

        if ( InstallAuroraServer.canPerformInstallation(ruleProxy) ) result = false;

        LogUtils.exiting(CLASS_NAME,sourceMethod,Boolean.valueOf(result));

        return result;
    }

}
