package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JPanel;

public class OracleInfoPanel extends AbstractGuiPanelHelper implements
		ActionListener {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Corp.\n\n";

	// The name of this class.
	private static final String CLASS_NAME = OracleInfoPanel.class.getName();

	/** Hold a reference to the Install Variables class. */
	private ConsoleVariables cVars = null;

	// Hold a reference to the panel helper for this class.
	private OracleInfoPanelHelper panelHelper = null;

	// Hold a reference to the IAHelper class.
	private IAHelperClass iaHelper;

	// Constructor.
	// Just pass through to the parent class.
	public OracleInfoPanel() {
		super(OracleInfoPanel.class);
	}

	/**
	 * Build the GUI display for this dialog.
	 * 
	 * 
	 * Set up the Base class for the GUI, in this case it build the GUI. Get an
	 * instance of the panel helper for this class and the installation
	 * variables instance. Build a variable array to display and add into the
	 * working panel, passing in all the fields from the panel Helper to do so.
	 * 
	 */
	@Override
	protected void buildContentPanel() {
		final String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);

		// Create the IAHelper class.
		iaHelper = new IAHelperClass(ccpp);

		// Create an instance of the installation variable class.
		cVars = new ConsoleVariables(ccpp);

		// Create the panel helper class to transfer information for the panel
		panelHelper = new OracleInfoPanelHelper(cVars, iaHelper);

		// Get the fields containing the fields to be displayed on this panel.
		title = panelHelper.title;

		startGuiIntro(panelHelper.introMessage, 30);

		// Build the display variables.
		// Send back the current values of the variables.
		Vector<ConsoleDialog.ConsoleDefVariable> cdvec = cVars.getDefValues(
				panelHelper.defaultValues, null);

		// Initialize the display for the message fields.
		initVComponent(panelHelper.vDef, panelHelper.getHeightDef());

		// Display the values of each message field on the panel.
		setValues(cdvec);

		addLines();
		
		String value = iaHelper.getIASubVariable("IS_ADMIN");
		if (value.equalsIgnoreCase("false")) {
			// The create-user field is disabled for non-admin users, as in the console dialog.
			// A null IS_ADMIN throws here.
			setEnable(OracleInfoPanelHelper.CREATE_USER_INDEX , false);
		}
		
		addHelpCreateDBButton();

		// End the creation of the GUI display.
		endOfGui();

		// Register for all the variables so they can be saved for
		// record/playback.
		panelHelper.registerInstallVariables(getReplayVariableService());

		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * This adds a button whose click is handled by actionPerformed, which shows where the
	 * user-creation script lives.
	 */
	private void addHelpCreateDBButton() {
		JButton helpDBButton = new JButton(MessageCatalog
					.getMessage("HELP_CREATE_DB"));

		helpDBButton.addActionListener(this);
		helpDBButton.setFont(getFont());
		
		helpDBButton.setPreferredSize(new Dimension(100, 30));
		JPanel bPanel = new JPanel();
		
		bPanel.setLayout(new BorderLayout());
		bPanel.add(helpDBButton, BorderLayout.CENTER);
		getWorkingPanel().add(bPanel);
	}

	/**
	 * This panel has just been displayed.
	 */
	public void panelIsDisplayed() {
		final GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);

	}

	/**
	 * Returns true if the panel is valid and false otherwise
	 * 
	 * @returns boolean Returns true if there is no errors on the panel. Create
	 *          an error message if there is an error on this panel and display
	 *          the panel to the user so the issue can be resolved by the user.
	 */
	public boolean okToContinue() {
		final String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;

		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);

		try {
			// The cursor is reset in finally, so an exception during validation cannot leave the
			// wait cursor showing.
			gui.getFrame().setCursor(Frame.WAIT_CURSOR);

			OracleInfoValidator validator = new OracleInfoValidator(ccpp,
					getUnsavedVals(), panelHelper.getIndexesToValidate());

			// Go through all the fields that we need to validate the contents
			// of.
			while (validator.hasMoreIndexToValidate()) {
				// Validate all the fields of the panel for basic completeness.
				if (validator.validate()) {
					// There is currently no error in the field.
					continue;
				} else {
					// There is an error in the field.
					// Ask the user to correct what they have input.
					valid = displayErrorDialog(validator);
					// If displayErrorDialog returns false, the loop stops and the panel stays
					// invalid. If it returns true, the failing index is removed so the loop moves
					// on to the next field.
					if (!valid) {
						// The user canceled out of the dialog.
						break;
					} else {
						//  The user has asked to see the next error. 
						// Remove the current error from the possible list of errors.
						validator.removeCurrentIndexFromValidation();
					}
				}
			} // validate while.

			// Check in the database, if the user currently exists.
			if (valid) {
				// Each database check runs only while valid is still true. The result of an
				// earlier error dialog decides whether the next check runs.
				if (!validator.checkDuplicateUser()) {
					valid = displayErrorDialog(validator);
				}
			}

			if (valid) {
				// Check if there is currently a connection to the database with
				// the user.
				if (!validator.checkDBUserConnection()) {
					valid = displayErrorDialog(validator);
				}
			}

			if (valid) {
				// Check if there is currently a connection to the database with
				// the arch user.
				if (!validator.checkArchUserConnection()) {
					valid = displayErrorDialog(validator);
				}
			}

			// The panel is currently valid. Save all the variables.
			if (valid) {
				// Values are saved and DB_TYPE is set only when every check above left valid true
				// and nothing threw.
				saveRes(cVars);
				iaHelper.setIAVariable("DB_TYPE", "1");
			}
		} catch (Exception ex) {
			valid = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		} finally {
			gui.getFrame().setCursor(Frame.DEFAULT_CURSOR);
		}

		// Log all the variables, but kept the secured ones, secured.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME, methodName, valid);
		return valid;
	}

	public void actionPerformed(ActionEvent event) {
		// Only JButton sources are handled. The help button is the one this panel registers.
		if (event.getSource() instanceof JButton) {
			
			// installer launch directory
			String imageDir = iaHelper.getIASubVariable("INSTALLER_LAUNCH_DIR");
			// ensure path ends with separator
			if (!imageDir.endsWith("\\") && !imageDir.endsWith("/")) {
				// A separator is appended only if the directory ends in neither kind, e.g.
				// "/opt/img" becomes "/opt/img/".
				imageDir = imageDir + File.separator;
			}
			
			String path1 = imageDir + "support" + File.separator + "bin" + File.separator + "make_ora_user";
			if (OSInfo.isWindows()) {
				// Separators are normalized for the host. For example, "C:/img/" on Windows gives
				// "C:\img\support\bin\make_ora_user.bat", and "/opt/img/" elsewhere gives
				// "/opt/img/support/bin/make_ora_user.sh".
				path1 = path1.replace('/', '\\') + ".bat";
			} else {
				path1 = path1.replace('\\', '/') + ".sh";
			}
			
			String dialogTitle = MessageCatalog.getMessage("HELP");

			
			String msg = MessageCatalog.getMessage("CREATE_DB_INFO", path1);
			ZGStandardDialog zgDialog = new ZGStandardDialog(f, msg,
					"");
			zgDialog.setTitle(dialogTitle);
			zgDialog.setDefaultButtonLabel(MessageCatalog
					.getMessage("OK_BUTTON"));
			zgDialog.setModal(true);
			zgDialog.show();
			zgDialog.dispose();
			
		}
	}

}
