/*
 * Gates on silent license acceptance: when $INSTALLER_UI$ is SILENT, in any case, the rule holds
 * only if $LICENSE_ACCEPTED$ substitutes to TRUE, ignoring case; in every other UI mode it always
 * holds, so interactive modes are never blocked here.
 */
package com.ibm.lex.lap.ia;

import com.zerog.ia.api.pub.CustomCodeRule;

public class LAP_SilentLicenseAccepted_IARule extends CustomCodeRule {
    private static final String copyright_notice = "Licensed Materials - Property of Examplesoft "
            + "(c) Copyright Examplesoft 2007, 2008. "
            + " All Rights Reserved. US Government Users Restricted "
            + "Rights - Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with Examplesoft.";

    public boolean evaluateRule() {
        if (ruleProxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("SILENT"))
        {
            if (ruleProxy.substitute("$LICENSE_ACCEPTED$").equalsIgnoreCase("TRUE"))
            {
                return true;
            }
            else {
                return false;
            }
        }
        else
            return true;
    }
}
