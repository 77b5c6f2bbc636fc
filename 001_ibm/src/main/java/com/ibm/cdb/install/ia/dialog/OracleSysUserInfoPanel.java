/*
 * Shows the GUI form of the Oracle SYS user information panel and shares
 * OracleSysUserInfoPanelHelper with the console form. buildContentPanel creates the helper,
 * ConsoleVariables and the field components with their defaults, adds a Browse button and
 * registers replay variables. It must run before okToContinue or actionPerformed, because both use
 * panelHelper or the field components. okToContinue validates each listed field and then checks
 * the whole set with validateSysUser, showing error dialogs along the way. It saves into cVars
 * only when the result stays valid, and shows a wait cursor throughout. actionPerformed lets the
 * user pick a directory and writes it into the Oracle home field.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class OracleSysUserInfoPanel extends AbstractGuiPanelHelper implements ActionListener
{
	private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Acme" +
        "\n5724-M19" +
        "\n(C)Copyright Acme Corporation 2006."+
        "\nAll Rights Reserved."+
        "\nUS Government Users Restricted Rights - Use, duplication "+
        "\nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    private static final String CLASS_NAME = OracleSysUserInfoPanel.class.getName();
    /**
     * Created in buildContentPanel; saveRes writes accepted values into it.
     */
    private ConsoleVariables cVars = null;
    private OracleSysUserInfoPanelHelper panelHelper = null;
    
    private IAHelperClass iaHelper;
    

    public OracleSysUserInfoPanel()
    {
          super(OracleSysUserInfoPanel.class);
    }

    protected void buildContentPanel()
    {
        String methodName = "buildContentPanel";
        LogUtils.entering(CLASS_NAME,methodName);
        iaHelper = new IAHelperClass(ccpp);
        cVars = new ConsoleVariables(ccpp);
        panelHelper = new OracleSysUserInfoPanelHelper(cVars,iaHelper);
        startGuiIntro(panelHelper.introMessage,30);
        // Build the list of default values for the panel fields
        Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
        										panelHelper.defaultValues,null);
        // Field heights come from the helper, one entry per line definition.
        initVComponent(panelHelper.vDef,panelHelper.getHeightDef());
        	// Log the default values when debugging is on
        	if (Debug.isOn())
        	{
        	for (int i=0;i< defValues.size();i++)
        	{
        		LogUtils.logp(Level.INFO,CLASS_NAME,methodName,defValues.get(i).getaVal());
        		LogUtils.logp(Level.INFO,CLASS_NAME,methodName,defValues.get(i).getDefaultValue());
        	}
        	}
        	// Defaults are put into the components that initVComponent just built. The Browse
        	// button is added after the field lines, and endOfGui runs last.
        	setValues(defValues);
        	addLines();
        	addFileChooserButton();
        	endOfGui();
        	title = panelHelper.title;
        	// Replay variables are registered each time the content panel is built.
        	panelHelper.registerInstallVariables(getReplayVariableService());
        LogUtils.exiting(CLASS_NAME,methodName);
    }

    public void panelIsDisplayed()
    {
        GUIAccess	gui = (GUIAccess)ccpp.getService(GUIAccess.class);
        gui.getFrame();
    }

    public boolean okToContinue()
    {
        String methodName = "okToContinue";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = true;
        GUIAccess   gui = (GUIAccess)ccpp.getService(GUIAccess.class);
        try
        {
            // The wait cursor is restored in finally, even when validation throws.
            gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
            // getUnsavedVals gives the values now in the fields, which are not yet in cVars.
            OracleSysUserInfoValidator validator = new OracleSysUserInfoValidator(ccpp,getUnsavedVals(),
                    panelHelper.getIndexesToValidate());
            // A passing field loops straight back. On a failure, displayErrorDialog decides: false
            // ends the loop, and true removes the current index so it is not checked again before
            // looping.
            while(validator.hasMoreIndexToValidate())
            {
                if (validator.validate()) 
                {
                    continue;
                }
                valid = displayErrorDialog (validator);
                if (!valid) 
                {
                    break;
                }
                validator.removeCurrentIndexFromValidation();
            }
            // The SYS user check over all values runs only if every per-field check passed or its
            // error was accepted.
            if(valid)
            {
                if(!validator.validateSysUser())
                {
                    valid = displayErrorDialog(validator);
                }
            }
            // Values reach cVars only when the panel is allowed to proceed.
            if (valid) 
                saveRes (cVars);
        }
        catch (Exception ex)
        {
            // Any exception keeps the user on this panel.
            valid = false;
            LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
        }
        finally
        {
            gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
        }
        // Logged whether validation passed, failed or threw.
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        LogUtils.exiting(CLASS_NAME,methodName,new Boolean(valid));
        return valid;
    }

    private void addFileChooserButton()
    {
        JButton chooseButton = new JButton(MessageCatalog.getMessage("BROWSE"));
	chooseButton.addActionListener(this);
	chooseButton.setFont(getFont());
        // The inner panel pins the button to its east edge. The outer panel holds the inner one in
        // its center region before it goes onto the working panel.
        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BorderLayout());
        bPanel.add(chooseButton,BorderLayout.EAST);
        bPanel.setBackground(getBackground());
	JPanel bPanel2 = new JPanel();
        bPanel2.setLayout(new BorderLayout());
        bPanel2.add(bPanel,BorderLayout.CENTER);
        bPanel2.setBackground(getBackground());
	getWorkingPanel().add(bPanel2);
    }

    /**
     * Reacts to any JButton source. The Oracle home field is both the chooser's starting point and the target
     * for the selected path.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Any JButton source triggers this, and buildContentPanel adds only the Browse button.
        if (event.getSource() instanceof JButton)
        {
            String path = null;
            path = getVal(OracleSysUserInfoPanelHelper.ORACLE_HOME_INDEX);

            JFileChooser chooser = null;
            // The chooser opens at the current Oracle home text when it is not blank. Otherwise it
            // opens at JFileChooser's default directory.
            if(path != null && path.trim().length() > 0)
                chooser = new JFileChooser(path);
            else 
                chooser = new JFileChooser();
            // Only directories can be chosen, because the result fills the Oracle home field.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            GUIAccess   gui = (GUIAccess)ccpp.getService(GUIAccess.class);
            // Parented to the installer frame, so the chooser opens over it.
            int retVal = chooser.showOpenDialog(gui.getFrame());
            if (retVal == JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    path = chooser.getSelectedFile().getAbsolutePath();
                    // On approval the absolute path replaces the Oracle home field text; if this
                    // throws, the field is left unchanged.
                    vTComponent.get(OracleSysUserInfoPanelHelper.ORACLE_HOME_INDEX).getJT().setText(path);
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
}
