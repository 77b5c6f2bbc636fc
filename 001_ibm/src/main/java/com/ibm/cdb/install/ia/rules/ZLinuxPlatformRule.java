/*
 * A rule that holds only when OSInfo classifies the system as zLinux and the processor reported by
 * uname -p is s390x. evaluateRule catches any exception from evaluate, logs it at SEVERE and
 * returns false, so a failing command makes the rule false. getUnameResult builds a small shell
 * script, runs it through Utils with the rule proxy and hands back its output.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

public class ZLinuxPlatformRule extends CustomCodeRule {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
    
    private static final String CLASS_NAME = ZLinuxPlatformRule.class.getName();
    
    /**
     * The expected processor string, compared ignoring case; evaluate reads it through
     * getZLinuxArch.
     */
    private String zLinuxArch = "s390x";

    public String getZLinuxArch() {
        return this.zLinuxArch;
    }
    
    public boolean evaluateRule() {
        String methodName = "evaluateRule";
        boolean retValue = false;
        
        try {
            retValue = this.evaluate();
            
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        
        return retValue;
    }
    
    private boolean evaluate() throws Exception {
        String methodName = "evaluate";
        LogUtils.entering(CLASS_NAME, methodName);
        
        if (OSInfo.getOSInfo() == OSInfo.ZLINUX) {
            // uname only runs when OSInfo reports zLinux. Any processor string other than s390x,
            // such as s390, gives false.
            if (this.getUnameResult().equalsIgnoreCase(this.getZLinuxArch())) {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
                return true;
            } else {
                LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));    
                return false;
            }
        } else {
            LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
            return false;
        }
    }
    
    /**
     * The script is passed as lines: a /bin/sh header, then the command. The raw stdout is logged,
     * but the trimmed value is returned, because the trailing newline uname prints would otherwise
     * make the equalsIgnoreCase test in evaluate fail.
     */
    private String getUnameResult() {
        String methodName = "getUnameResult";
        String[] content = new String[] {
            "#!/bin/sh", //$NON-NLS-1$
            "uname -p"}; //$NON-NLS-1$
        
        Utils utils = new Utils(this.ruleProxy);
        String retValue = utils.runCommand(content).getStdout();

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, retValue);
        return retValue.trim();
    }
}
