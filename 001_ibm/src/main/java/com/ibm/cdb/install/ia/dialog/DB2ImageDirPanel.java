/*
 * Builds an installer panel that asks for one directory path. It also adds a Browse button that
 * opens a directory chooser and copies the chosen path into the text field, and it validates the
 * entry when the user tries to move on. buildContentPanel creates the console variables and the
 * helper. The helper's definition vectors drive the field layout, and its index list tells the
 * validator which fields to check. okToContinue validates the unsaved values and saves them only
 * when the result, possibly replaced by the error dialog's answer, is true.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class DB2ImageDirPanel extends AbstractGuiPanelHelper implements
		ActionListener {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n" + "5724-M19\n"
			+ "(C)Copyright Northwind 2006.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Northwind.\n" + "\n";
	private static final String CLASS_NAME = DB2ImageDirPanel.class.getName();
	private ConsoleVariables cVars = null;
	private DB2ImageDirPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;

	public DB2ImageDirPanel() {
		super(DB2ImageDirPanel.class);
	}

	@Override
	protected void buildContentPanel() {
		String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);
		// These objects depend on ccpp, so they are built here. panelHelper must exist before its
		// intro message, defaults and field definitions are read in the steps below.
		iaHelper = new IAHelperClass(ccpp);
		cVars = new ConsoleVariables(ccpp);
		panelHelper = new DB2ImageDirPanelHelper(cVars, iaHelper);
		startGuiIntro(panelHelper.introMessage, 30);
		// The defaults come from the helper's defaultValues through cVars. They are applied by
		// setValues only after initVComponent has built the fields from vDef and the height list.
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
		initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
		if (Debug.isOn()) {
			for (int i = 0; i < defValues.size(); i++) {
				ConsoleDialog.ConsoleDefVariable def = defValues.get(i);
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						def.getaVal());
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						def.getDefaultValue());
			}
		}
		setValues(defValues);
		addLines();
		// The Browse button is added after the field lines and before endOfGui, so it sits below
		// the directory field.
		addFileChooserButton();
		endOfGui();
		title = panelHelper.title;
		// Passes the replay service to the helper, which registers DB2_INSTALL_IMAGE_DIR with its
		// documentation title.
		panelHelper.registerInstallVariables(getReplayVariableService());
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void panelIsDisplayed() {
		GUIAccess gui = (GUIAccess) ccpp
				.getService(com.zerog.ia.api.pub.GUIAccess.class);
		gui.getFrame();
	}

	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		GUIAccess gui = (GUIAccess) ccpp
				.getService(com.zerog.ia.api.pub.GUIAccess.class);
		try {
			// wait cursor while validating
			gui.getFrame().setCursor(3);
			DB2ImageDirValidator validator = new DB2ImageDirValidator(ccpp,
					getUnsavedVals(), panelHelper.getIndexesToValidate());
			valid = validator.validate();
			// A failed check is not final: the return value of displayErrorDialog replaces valid,
			// so that dialog decides whether the panel may be left.
			if (!valid)
				valid = displayErrorDialog(validator);
			if (valid)
				saveRes(cVars);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		} finally {
			gui.getFrame().setCursor(0);
		}
		// The dialog result is logged whether validation passed or not.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

	private void addFileChooserButton() {
		JButton chooseButton = new JButton(MessageCatalog.getMessage("BROWSE"));
		chooseButton.addActionListener(this);
		chooseButton.setFont(getFont());
		JPanel bPanel = new JPanel();
		bPanel.setLayout(new BorderLayout());
		bPanel.add(chooseButton, "East");
		bPanel.setBackground(getBackground());
		JPanel bPanel2 = new JPanel();
		bPanel2.setLayout(new BorderLayout());
		bPanel2.add(bPanel, "Center");
		bPanel2.setBackground(getBackground());
		getWorkingPanel().add(bPanel2);
	}

	public void actionPerformed(ActionEvent event) {
		if ((event.getSource() instanceof JButton)) {
			String path = null;
			// Starts the chooser in the directory currently typed in the field. A null or blank
			// value falls back to JFileChooser's default directory.
			path = getVal(DB2ImageDirPanelHelper.DB2_INSTALL_IMAGE_DIR_INDEX);
			JFileChooser chooser = null;
			if (path != null && path.trim().length() > 0)
				chooser = new JFileChooser(path);
			else
				chooser = new JFileChooser();
			// directories only
			chooser.setFileSelectionMode(1);
			GUIAccess gui = (GUIAccess) ccpp
					.getService(com.zerog.ia.api.pub.GUIAccess.class);
			int retVal = chooser.showOpenDialog(gui.getFrame());
			// 0 is JFileChooser.APPROVE_OPTION. Cancel or an error leaves the field text
			// unchanged.
			if (retVal == 0)
				try {
					path = chooser.getSelectedFile().getAbsolutePath();
					// Writes into the field at the same index that the helper lists for
					// validation, so a browsed path is checked by okToContinue like a typed one.
					this.vTComponent.get(DB2ImageDirPanelHelper.DB2_INSTALL_IMAGE_DIR_INDEX).getJT().setText(path);
				} catch (Exception ex) {
				}
		}
	}
}
