/*
 * Picks free values for a fixed set of fifteen default ports and, when any had to move, publishes
 * all fifteen as installer variables. install hands off to execute, which copies the ports array
 * into list once. resolvePortConflict then checks each default against the ports Utils reports in
 * use, and replaces a taken one with the next number that is neither in use nor already held in
 * list. A non-zero replacement count triggers updateDefaultPorts, which maps each list position to
 * one variable name by index, so the array order and those indexes must stay in step.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

public class ValidatePortsAndRollUpAction extends CustomCodeAction {
    private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Example\n5724-M19\n" + 
        "(C)Copyright Example Corporation 2006.\n" + 
        "All Rights Reserved.\n" + 
        "US Government Users Restricted Rights - Use, duplication \n" + 
        "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final String CLASS_NAME = ValidatePortsAndRollUpAction.class.getName();
    /**
     * Default ports as decimal strings; position matters, because updateDefaultPorts assigns index
     * 0 to WEB_SERVER_PORT, index 1 to WEB_SERVER_SSL_PORT and so on up to index 14, so adding,
     * removing or reordering entries means changing that method too.
     */
    private String[] ports = new String[] { "9430", "9431", "9435", "9434", "9432", "9433", "5636", "5637", 
                                            "1098", "4160", "9540", "9550", "9560", "9570", "9580" };
    /**
     * Working copy of ports; resolvePortConflict writes replacements into it and increment reads
     * it so that no two slots receive the same number.
     */
    private ArrayList list = null;
    /**
     * Count of slots replaced in the latest resolvePortConflict run; zero means every default was
     * free and no variables are written.
     */
    private int numDefaultPortChanged = 0;
        

    public ValidatePortsAndRollUpAction() {
        super();
    }

    public void install(InstallerProxy ip) {
        String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            execute(ip);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public void uninstall(UninstallerProxy up) {
    	
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    
    /**
     * An exception from the conflict check or the variable update is logged at SEVERE here rather
     * than passed up to install.
     */
    public void execute(Object proxy) throws Exception {
        String methodName = "execute";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            // Only the first call fills list, so on a later call on the same instance earlier
            // replacements remain in it, while resolvePortConflict still starts each slot from the
            // original ports value.
            if (list == null){
                list = new ArrayList();
                for (int i = 0; i < ports.length; i++) {
                    list.add(ports[i]);
                }
            }
            resolvePortConflict(proxy);
            if (numDefaultPortChanged > 0) updateDefaultPorts(proxy);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }
    
    /**
     * Ports are looked up in the in-use map by their string form, so a key must match the text as
     * written in ports.
     */
    private void resolvePortConflict(Object proxy){
        Utils util = new Utils(proxy);
        HashMap portsInUse = util.getPortsInUse();
        numDefaultPortChanged = 0;
        String port = null;
        boolean isInUse = false;
        for (int i = 0; i < ports.length; i++) {
            port = ports[i];
            if (portsInUse.get(port) != null){
                isInUse = true;
            } else {
                isInUse = false;
            }
            // Steps upward until a candidate is free: increment skips numbers held in list and
            // this loop also skips numbers in use. Example: if 9430 is in use, increment passes
            // over 9431 to 9435 because list holds them and returns 9436; if 9436 is free it
            // becomes slot 0, otherwise stepping continues from 9436.
            while (isInUse){
                port = increment(port);
                if (portsInUse.get(port) != null){
                    isInUse = true; 
                } else {
                    isInUse = false;
                    // Storing the replacement before moving to the next slot lets increment skip
                    // it for later conflicting defaults.
                    list.set(i, port);
                    numDefaultPortChanged++;
                }
            }
        }
    }
    
    /**
     * Runs only when at least one port moved, yet writes every slot, so unchanged defaults are set
     * as well. It reads indexes 0 through 14 directly, which relies on list holding exactly the
     * fifteen entries of ports; with fewer, the index error is caught below and the remaining
     * variables stay unset.
     */
    private void updateDefaultPorts(Object proxy){
        String methodName = "updateDefaultPorts";
        try {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                          "Number of default ports is " + list.size());
            String[] defaultPorts = new String[list.size()];
            defaultPorts = (String[])list.toArray(defaultPorts);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                          "Default ports are:");
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                          "WEB_SERVER_PORT=" + defaultPorts[0]);
            ((VariableAccess)proxy).setVariable("WEB_SERVER_PORT", defaultPorts[0]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                          "WEB_SERVER_SSL_PORT=" + defaultPorts[1]);
            ((VariableAccess)proxy).setVariable("WEB_SERVER_SSL_PORT", defaultPorts[1]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "GUI_SERVER_PORT=" + defaultPorts[2]);
            ((VariableAccess)proxy).setVariable("GUI_SERVER_PORT", defaultPorts[2]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "GUI_SERVER_SSL_PORT=" + defaultPorts[3]);
            ((VariableAccess)proxy).setVariable("GUI_SERVER_SSL_PORT", defaultPorts[3]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "JNDI_PORT=" + defaultPorts[4]);
            ((VariableAccess)proxy).setVariable("JNDI_PORT", defaultPorts[4]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "RMI_PORT=" + defaultPorts[5]);
            ((VariableAccess)proxy).setVariable("RMI_PORT", defaultPorts[5]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "TOPOLOGY_MANAGER_PORT=" + defaultPorts[6]);
            ((VariableAccess)proxy).setVariable("TOPOLOGY_MANAGER_PORT", defaultPorts[6]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "TOPOLOGY_BUILDER_PORT=" + defaultPorts[7]);
            ((VariableAccess)proxy).setVariable("TOPOLOGY_BUILDER_PORT", defaultPorts[7]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "RMID_PORT=" + defaultPorts[8]);
            ((VariableAccess)proxy).setVariable("RMID_PORT", defaultPorts[8]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "JINI_PORT=" + defaultPorts[9]);
            ((VariableAccess)proxy).setVariable("JINI_PORT", defaultPorts[9]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "ENT_SECURITY_MGR_PORT=" + defaultPorts[10]);
            ((VariableAccess)proxy).setVariable("ENT_SECURITY_MGR_PORT", defaultPorts[10]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "ENT_TOPOLOGY_MGR_PORT=" + defaultPorts[11]);
            ((VariableAccess)proxy).setVariable("ENT_TOPOLOGY_MGR_PORT", defaultPorts[11]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "ENT_API_SERVER_PORT=" + defaultPorts[12]);
            ((VariableAccess)proxy).setVariable("ENT_API_SERVER_PORT", defaultPorts[12]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "ENT_CHANGE_MGR_PORT=" + defaultPorts[13]);
            ((VariableAccess)proxy).setVariable("ENT_CHANGE_MGR_PORT", defaultPorts[13]);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "ENT_REPORT_SERVER_PORT=" + defaultPorts[14]);
            ((VariableAccess)proxy).setVariable("ENT_REPORT_SERVER_PORT", defaultPorts[14]);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
        }
    }
    
    /**
     * Increment the port passed in and check if the incremented port is a duplicate.
     */
    private String increment(String port){
        boolean isDuplicate = true;
        int newPort = 0;
        String strPort = null;
        // Parses the trimmed text and adds one; non-numeric text throws NumberFormatException,
        // which reaches the handler in execute. Only list is checked below, not the in-use map, so
        // the caller repeats the call while the result is busy.
        newPort = new Integer(port.trim()).intValue() + 1;
        strPort = String.valueOf(newPort);
        

        while (isDuplicate){
            if (!list.contains(strPort)) {
                isDuplicate = false;
            } else {
                newPort = new Integer(strPort).intValue() + 1;
                strPort = String.valueOf(newPort);
            }
        }
        
        return strPort;
    }
}
