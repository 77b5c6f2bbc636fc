/*
 * Runs the GUI form of the installation-directory page. buildContentPanel creates the installer
 * helper, cVars and the shared DestinationPanelHelper, then lays out the intro, one directory
 * field filled with defaults and a Browse button, and registers the replay variable. okToContinue
 * trims the field and validates it with DestinationValidator, letting an error dialog decide
 * whether to proceed. If it may proceed, it saves the answer, makes the path canonical and shows
 * the result in the field. actionPerformed opens a directories-only chooser and copies the chosen
 * path into the same field.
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

/**
 * GUI version of the "Destination" page, asking for the installation
 * directory with a browse button.
 */

public class DestinationPanel extends AbstractGuiPanelHelper implements
        ActionListener {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final String CLASS_NAME = DestinationPanel.class.getName();

    /**
     * Created in buildContentPanel and filled by saveRes in okToContinue, so it is null before the
     * panel is built.
     */
    private ConsoleVariables cVars = null;
    private DestinationPanelHelper panelHelper = null;
    private IAHelperClass iaHelper;

    public DestinationPanel() {
        super(DestinationPanel.class);
    }

    @Override
    protected void buildContentPanel() {
        final String methodName = "buildContentPanel";
        LogUtils.entering(CLASS_NAME, methodName);

        iaHelper = new IAHelperClass(ccpp);
        cVars = new ConsoleVariables(ccpp);

        // The helper defines a single field at index 0, which matches USER_INSTALL_DIR_INDEX used
        // throughout this class.
        panelHelper = new DestinationPanelHelper(cVars, iaHelper);

        startGuiIntro(panelHelper.introMessage, 30);

        // Passes null where the console form passes its start value, so only the helper defaults
        // are used.
        Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
                panelHelper.defaultValues, null);

        // Creates one component per field definition, using the helper's height of 90 for the
        // directory line.
        initVComponent(panelHelper.vDef, panelHelper.getHeightDef());

        // With debugging on, logs each default's variable text and default value as a pair.
        if(Debug.isOn()) {
            for (int i = 0; i < defValues.size(); i++) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, defValues
                        .get(i).getaVal());
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, defValues
                        .get(i).getDefaultValue());
            }
        }
        // setValues fills the components that initVComponent created, so it must follow that call.
        setValues(defValues);
        addLines();
        addFileChooserButton();
        endOfGui();

        title = panelHelper.title;
        panelHelper.registerInstallVariables(getReplayVariableService());

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public void panelIsDisplayed() {
        GUIAccess gui = (GUIAccess) this.ccpp.getService(GUIAccess.class);
        gui.getFrame();
    }

    public boolean okToContinue() {
        final String methodName = "okToContinue";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean valid = true;
        GUIAccess gui = (GUIAccess) this.ccpp.getService(GUIAccess.class);
        try {
            // The wait cursor is restored in the finally block, even when validation throws.
            gui.getFrame().setCursor(Cursor.WAIT_CURSOR);

            // remove leading and trailing spaces before validating
            setValue(DestinationPanelHelper.USER_INSTALL_DIR_INDEX, getVal(DestinationPanelHelper.USER_INSTALL_DIR_INDEX).trim());

            // Validates the field values that have not yet been saved, limited to the helper's
            // index list, which holds only 0.
            DestinationValidator validator =
                    new DestinationValidator(this.ccpp, getUnsavedVals(),
                            panelHelper.getIndexesToValidate());

            valid = validator.validate();
            if (!valid) {
                // The dialog's return value replaces valid, so the dialog decides whether the page
                // may still be left after a failed check.
                valid = displayErrorDialog(validator);
            } // end if valid

            if (valid) {
                saveRes(cVars);
                // Saving comes first because the helper reads USER_INSTALL_DIR from the installer.
                // After canonicalization, the stored value is put back in the field so the user
                // sees the final path.
                panelHelper.makeDestinationCanonical(this.ccpp);

                // show the possibly changed (canonical) path in the GUI
                setValue(DestinationPanelHelper.USER_INSTALL_DIR_INDEX, he.getIASubVariable(DestinationPanelHelper.USER_INSTALL_DIR));
            }
        } catch (Exception ex) {
            // valid keeps the value it held when the exception occurred, and that value is
            // returned.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        } finally {
            gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
        }
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }

    /**
     * The inner BorderLayout panel pins the button to the EAST edge, and the outer panel stretches
     * it across the working panel. Its colours and font match the page.
     */
    private void addFileChooserButton() {
        JButton chooseButton = new JButton(MessageCatalog.getMessage("BROWSE"));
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

        getWorkingPanel().add(bPanel2);
    }

    /**
     * Reacts to any JButton source; in this class only the Browse button registers this listener.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof JButton) {
            String path = null;

            path = getVal(DestinationPanelHelper.USER_INSTALL_DIR_INDEX);

            JFileChooser chooser = null;
            // A blank or whitespace-only field opens the chooser at its default directory instead.
            if ((path != null) && (path.trim().length() > 0)) {
                chooser = new JFileChooser(path);
            } else {
                chooser = new JFileChooser();
            }
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            GUIAccess gui =
                    (GUIAccess) this.ccpp.getService(GUIAccess.class);
            // Shown modally over the installer frame, and only DIRECTORIES_ONLY selections can be
            // approved.
            int retVal = chooser.showOpenDialog(gui.getFrame());

            //just return if cancel was pressed.
            if (retVal != JFileChooser.APPROVE_OPTION)
                return;
            try {
				// The absolute path goes straight into field 0 and is checked only when
				// okToContinue runs.
				path = chooser.getSelectedFile().getAbsolutePath();
				vTComponent.get(DestinationPanelHelper.USER_INSTALL_DIR_INDEX).getJT().setText(path);
			} catch (Exception e) {
			}
        }
    }
}
