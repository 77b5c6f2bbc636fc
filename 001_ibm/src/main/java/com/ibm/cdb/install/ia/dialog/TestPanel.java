/*
 * Provides a test installer panel with a URL field and a Go button, and logs a set of installer
 * variables and resource lookups while building it. setupUI builds the components once, guarded by
 * inited, and copies one bundled resource to the temp directory. okToContinue stores the field
 * text in CHOSEN_URL, so setupUI must have run first for tf to exist.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Button;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Level;

public class TestPanel extends CustomCodePanel implements ActionListener {
    
    private static final String CLASS_NAME = TestPanel.class.getName();
    
    /**
     * Set on the first setupUI call; later calls return at once so the label, field and button are
     * not added a second time.
     */
    private boolean inited = false;
    private TextField tf;
    private Button b;
    IAHelperClass iaHelper = null;
 
    public boolean setupUI(CustomCodePanelProxy proxy) {
        // The helper is created before the inited check, so every setupUI call replaces it.
        iaHelper = new IAHelperClass(proxy);
 
        final String methodName = "setupUI";
        LogUtils.entering(CLASS_NAME, methodName);

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Setup Test GUI");
 
        if (inited) {
            return true;
        }
        inited = true;

        Label label = new Label("URL");
        label.setFont(new Font("Dialog", Font.BOLD, 12));
 
        b = new Button("Go");
        b.addActionListener(this);

        tf = new TextField(40);
        // The field starts with the substituted DEFAULT_URL value; an empty result falls back to a
        // fixed host name.
        String def = proxy.substitute("$DEFAULT_URL$");
        System.out.println("Def: "+def);
        if( !def.equals("")) {
            tf.setText(def);
        } else {
            tf.setText("www.acme-vendor.example");
        }
 
        add(label);
        add(tf);
        add(b);
        
        //messing around to see what some of the possible calls will do

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "SCRIPT_PATH="+proxy.getVariable("SCRIPT_PATH"));
 
        // Each lookup goes through the proxy's resource service and only logs whether the resource
        // was found; a missing resource does not stop setup.
        String resName = "$IA_PROJECT_DIR$/scripts/AdminUtil.jacl";
        URL url = proxy.getResource(resName);
        if (url == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Resource not found: "+resName);
        } else {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found resource "+resName);
        }
        
        resName = "$IA_PROJECT_DIR$/bin/windows/InstallUtil.exe";
        url = proxy.getResource(resName);
        if (url == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Resource not found: "+resName);
        } else {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found resource "+resName);
        }
        
        String tempDir = iaHelper.getIASubVariable("TEMP_DIR");
        
        try {
        // resName now holds the InstallUtil.exe path from the second lookup, so that file is
        // copied to taddm/InstallUtil.exe under TEMP_DIR; a copy failure is logged and setup goes
        // on.
        FileSupport.copyResourceFile( proxy, resName, tempDir+"/taddm/InstallUtil.exe" );
        }catch(Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        
        // These lines only write values to the log; getIAVariable, getIASubVariable and
        // resolveString are each applied to TEST_VAR so their results can be compared.
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "TEMP_DIR = "+iaHelper.getIASubVariable("TEMP_DIR"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "getIAVariable(TEST_VAR)"+iaHelper.getIAVariable("TEST_VAR"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "getIASubVariable(TEST_VAR)"+iaHelper.getIASubVariable("TEST_VAR"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "resolveString(TEST_VAR)"+iaHelper.resolveString("$TEST_VAR$"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "WIN_WINDOWS = "+iaHelper.getIASubVariable("WIN_WINDOWS"));
        
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Log file = "+iaHelper.getIASubVariable("IA_GENERIC_LOGGER_FILE"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "INSTALLER_LAUNCH_DIR="+iaHelper.getIASubVariable("INSTALLER_LAUNCH_DIR"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "EXTRACTOR_DIR="+iaHelper.getIASubVariable("EXTRACTOR_DIR"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "INSTALL_DRIVE_ROOT="+iaHelper.getIASubVariable("INSTALL_DRIVE_ROOT"));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "USER_HOME="+iaHelper.getIASubVariable("USER_HOME"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "$prop.os.arch.$="+iaHelper.getIASubVariable("prop.os.arch"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "$prop.os.name$="+iaHelper.getIASubVariable("prop.os.name"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "JAVA_HOME="+iaHelper.getIASubVariable("JAVA_HOME"));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "lax.nl.env.PROGRAMFILES="+iaHelper.getIASubVariable("lax.nl.env.PROGRAMFILES"));
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "INSTALL_SRC_DIR="+iaHelper.getIASubVariable("INSTALL_SRC_DIR"));

        LogUtils.exiting(CLASS_NAME, methodName);
 
        return true;
    }
      
    public void panelIsDisplayed() {}
    
    public boolean okToContinue() {
        // Leaving the panel is never blocked; the typed URL is stored in the CHOSEN_URL installer
        // variable each time the user moves forward.
        customCodePanelProxy.setVariable("$CHOSEN_URL$", tf.getText());
        return true;
    }
    
    /**
     * Going back is always allowed and saves nothing.
     */
    public boolean okToGoPrevious() {
        return true;
    }
    
    public String getTitle() {
        return "TestPanel 2 - Launch URL";
    }
    
    public void actionPerformed(ActionEvent event) {
    }
}
