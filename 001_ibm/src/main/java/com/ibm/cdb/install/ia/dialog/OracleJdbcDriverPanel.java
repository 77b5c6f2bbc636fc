/*
 * Builds and checks the GUI form for the Oracle JDBC driver path. buildContentPanel creates the
 * helper and a ConsoleVariables, lays out the helper's fields with their defaults, adds a Browse
 * button after them and registers replay variables; okToContinue uses panelHelper and cVars, so it
 * depends on buildContentPanel having run. Browse fills the path field through actionPerformed.
 * okToContinue then trims that path, validates the form, may show an error dialog and saves
 * answers to cVars only when the result is accepted.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class OracleJdbcDriverPanel extends AbstractGuiPanelHelper
         implements ActionListener {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5724-M19\n" + //$NON-NLS-1$
    "(C)Copyright Contoso 2006.\nAll Rights Reserved.\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
    "or disclosure restricted by GSA ADP Schedule Contract with Contoso.\n\n"; //$NON-NLS-1$
    
    private static final String CLASS_NAME = OracleJdbcDriverPanel.class.getName();

    private ConsoleVariables cVars = null;
    private OracleJdbcDriverPanelHelper panelHelper = null;
    
    private IAHelperClass iaHelper;
    
    public OracleJdbcDriverPanel() {
    	super(OracleJdbcDriverPanel.class);
    }
    
    protected void buildContentPanel() {
        final String methodName = "buildContentPanel"; //$NON-NLS-1$
        LogUtils.entering(CLASS_NAME, methodName);

        iaHelper = new IAHelperClass(ccpp);
        cVars = new ConsoleVariables(ccpp);
        
        panelHelper = new OracleJdbcDriverPanelHelper(cVars, iaHelper);
        
        startGuiIntro(panelHelper.introMessage, 30);
        
        // null is passed where the console version passes startVal, so the defaults come from the
        // helper's defaultValues.
        Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
        initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
        
        // Only when debugging is on, logs each default's aVal and default value, one log line
        // each.
        if (Debug.isOn()) {
        	for (int i = 0; i < defValues.size(); i++) {
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, defValues.get(i).getaVal());
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, defValues.get(i).getDefaultValue());
            }
        }
        // addFileChooserButton runs after addLines, so the Browse button is appended after the
        // field rows in the working panel, and endOfGui closes the layout last.
        setValues(defValues);
        addLines();
        addFileChooserButton();
        endOfGui();
        
        title = panelHelper.title;
		panelHelper.registerInstallVariables(getReplayVariableService());

		LogUtils.exiting(CLASS_NAME, methodName);
    }
    
    public void panelIsDisplayed() {
		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		Frame frame = gui.getFrame();
    }

    public boolean okToContinue() {
        final String methodName = "okToContinue"; //$NON-NLS-1$
        LogUtils.entering(CLASS_NAME, methodName);

        boolean valid = true;
		
		GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
		
		try {
			Frame frame = gui.getFrame();
			// The wait cursor is shown during validation, and the finally block restores the
			// default cursor even when validation throws.
			frame.setCursor(Cursor.WAIT_CURSOR);
	        	        
	        // Remove trailing/leading spaces from the filepath
	        setValue(OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH_INDEX, getVal(OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH_INDEX).trim());
	        
	        // Checks every index the helper lists, using the unsaved values, which already hold
	        // the trimmed path.
	        OracleJdbcDriverValidator validator = new OracleJdbcDriverValidator(ccpp,
	        		getUnsavedVals(), panelHelper.getIndexesToValidate());
			
			valid = validator.validate();
	    	if (!valid) {
				// displayErrorDialog decides whether a failed validation may still be accepted;
				// its return value replaces valid.
				valid = displayErrorDialog(validator);
	    	}
	
	    	if (valid) {
	   			// Answers reach cVars only when valid is true, so a rejected page saves nothing.
	   			saveRes(cVars);
	    	}
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
			        ex.getMessage(), ex);
		}
		finally {
			Frame frame = gui.getFrame();
			frame.setCursor(Frame.DEFAULT_CURSOR);
		}
				
		// The result is logged whether or not the page was accepted.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

		LogUtils.exiting(CLASS_NAME, methodName, valid);
		
		return valid;
    }
    
    /**
     * Placing the button at EAST of an inner BorderLayout panel right-aligns it, and the outer
     * panel's CENTER lets that row span the working panel. Both panels take this panel's
     * background so they match it.
     */
    private void addFileChooserButton() {
        JButton chooseButton = new JButton(MessageCatalog.getMessage("BROWSE")); //$NON-NLS-1$
        chooseButton.addActionListener(this);
        chooseButton.setFont(this.getFont());

        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BorderLayout());
        bPanel.add(chooseButton, BorderLayout.EAST);
        bPanel.setBackground(this.getBackground());

        JPanel bPanel2 = new JPanel();
        bPanel2.setLayout(new BorderLayout());
        bPanel2.add(bPanel, BorderLayout.CENTER);
        bPanel2.setBackground(this.getBackground());

        this.getWorkingPanel().add(bPanel2);
    }

    /**
     * The only JButton on this panel is Browse. Cancelling the chooser leaves the path field unchanged.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof JButton) {
            String path = null;
            path = getVal(OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH_INDEX);
            
            JFileChooser chooser = null;
            // A null or blank path opens the chooser in its default directory; otherwise the
            // chooser starts from the typed path.
            if (path != null && path.trim().length() > 0) {
                chooser = new JFileChooser(path);
            } else {
                chooser = new JFileChooser();
            }
            // FILES_ONLY stops a directory from being picked, and the dialog is parented on the
            // installer's frame.
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
            int retVal = chooser.showOpenDialog(gui.getFrame());
            if (retVal == JFileChooser.APPROVE_OPTION) {
                try {
                    // The absolute path is written straight into the path field's text component, and
                    // okToContinue trims and validates it later.
                    path = chooser.getSelectedFile().getAbsolutePath();
                    
                    vTComponent.get(OracleJdbcDriverPanelHelper.ORACLE_JDBC_DRIVER_PATH_INDEX).getJT().setText(path);
                } catch (Exception ex) {
                }
            }
        }
    }    
}
