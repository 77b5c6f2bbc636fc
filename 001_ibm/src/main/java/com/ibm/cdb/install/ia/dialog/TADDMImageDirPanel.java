/*
 * Shows the install-image directory prompt as a GUI panel with a Browse button. buildContentPanel
 * creates the shared TADDMImageDirPanelHelper and console variables, lays out the helper's single
 * text line with its defaults and then the button, and registers the helper's variables.
 * okToContinue validates the unsaved field values through TADDMImageDirValidator. It saves them
 * into the console variables only when they pass or when the error dialog lets the user go on.
 * actionPerformed fills the text field from a directory chooser, so a chosen path goes through the
 * same validation.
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

public class TADDMImageDirPanel extends AbstractGuiPanelHelper implements ActionListener {

    // Constants
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5724-M19\n(C)Copyright Acme Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";
    private static final String CLASS_NAME = TADDMImageDirPanel.class.getName();

    /**
     * Created in buildContentPanel and used by okToContinue to store and log the results, so
     * buildContentPanel has to run first.
     */
    private ConsoleVariables cVars = null;

    private TADDMImageDirPanelHelper panelHelper = null;

    private IAHelperClass iaHelper;

    public TADDMImageDirPanel() {
        super(TADDMImageDirPanel.class);
    }

    @Override
    protected void buildContentPanel() {

        final String methodName = "buildContentPanel";
        LogUtils.entering(CLASS_NAME, methodName);

        iaHelper = new IAHelperClass(ccpp);
        cVars = new ConsoleVariables(ccpp);
        panelHelper = new TADDMImageDirPanelHelper(cVars, iaHelper);

        // The helper must exist before this point, since its intro message, defaults and line
        // definitions drive every layout step that follows.
        startGuiIntro(panelHelper.introMessage, 30);

        // Unlike the console dialog, no start value is passed here.
        Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues,
                                                                  null);

        // Display.
        initVComponent(panelHelper.vDef, panelHelper.getHeightDef());

        if (Debug.isOn()) {
            for (int i = 0; i < defValues.size(); i++) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, defValues.get(i).getaVal());
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, defValues.get(i).getDefaultValue());
            }
        }

        // Values go onto the components built by initVComponent before addLines adds them; the
        // Browse button is added to the working panel after the lines.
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
        gui.getFrame();
    }

    public boolean okToContinue() {

        final String methodName = "okToContinue";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean valid = true;
        GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);

        try {
            // make cursor a waiting cursor
            gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
            // Only the indexes the helper listed, here index 0, are checked, and they are checked
            // against the current, not yet saved field values.
            TADDMImageDirValidator validator = new TADDMImageDirValidator(ccpp, getUnsavedVals(),
                                                                          panelHelper.getIndexesToValidate());

            valid = validator.validate();
            // A failed check shows an error dialog whose return value decides whether the panel
            // may still continue; results are saved only when that final verdict is true.
            if (!valid) {
                valid = displayErrorDialog(validator);
            }
            if (valid) {
                saveRes(cVars);
            }
        } catch (Exception ex) {
            // The exception is logged, and valid keeps whatever value it had when the exception
            // was thrown; okToContinue then returns that value.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        } finally {
            // make cursor a default cursor
            gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
        }
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

        return valid;
    }

    /**
     * Add the Browse button.
     */
    private void addFileChooserButton() {
        JButton chooseButton = new JButton(MessageCatalog.getMessage("BROWSE"));
        chooseButton.addActionListener(this);
        chooseButton.setFont(getFont());

        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BorderLayout());
        bPanel.add(chooseButton, BorderLayout.EAST);
        bPanel.setBackground(getBackground());

        JPanel bPanel2 = new JPanel();
        bPanel2.setLayout(new BorderLayout());
        bPanel2.add(bPanel, BorderLayout.CENTER);
        bPanel2.setBackground(getBackground());
        
        getWorkingPanel().add(bPanel2);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Any JButton event is handled here; the only button added in this class is Browse.
        if(event.getSource() instanceof JButton){
            String path = null;
            // The field's current text seeds the chooser's start directory.
            path = getVal(TADDMImageDirPanelHelper.INSTALL_SRC_DIR_INDEX);
            JFileChooser jfileChooser = null;
            // A blank field, such as one holding only spaces, trims to length 0 and opens the
            // chooser at its default directory instead.
            if( path != null && path.trim().length() > 0 ){
                jfileChooser = new JFileChooser(path);
            }
            else{
                jfileChooser = new JFileChooser();    
            }
            jfileChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
            GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
            int retVal = jfileChooser.showOpenDialog(gui.getFrame());
        
            // Only an approved choice changes the field. The absolute path replaces the text at
            // INSTALL_SRC_DIR_INDEX, so the user can still edit it before okToContinue validates
            // it.
            if(retVal == JFileChooser.APPROVE_OPTION){
                try {
                    path = jfileChooser.getSelectedFile().getAbsolutePath();
                    this.vTComponent.get(TADDMImageDirPanelHelper.INSTALL_SRC_DIR_INDEX).getJT().setText(path);
                } catch (Exception ex) {
                    // do nothing...
                }
            }
        }
    }
}
