package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Dimension;
import java.util.Vector;
import java.util.logging.Level;

public class ServerTypePanel extends AbstractGuiPanelHelper {

	private static final String CLASS_NAME = ServerTypePanel.class.getName();

	private ConsoleVariables cVars = null; // InstallAnywhere stuff
	private ServerTypePanelHelper panelHelper = null;
	private IAHelperClass iaHelper;

	public ServerTypePanel() {
		super(ServerTypePanel.class);
	}

	/**
	 * Set leaf server selection if the user choose an ECMDB server type.
	 */
	private class ChangeServerType implements FieldButtonListener {
		/**
		 * Bound to field 0, the server type radio choice, whose value is "1" or "2".
		 */
		public void action(FieldComponent fie, String command) {

			String val = fie.getVal();
			//Server type is CB Remote MDB
			if (val.equalsIgnoreCase("1")) {
				setEnableDisableLeafCheckBox(true);
			}
			//Server type is ECMDB
			else if (val.equalsIgnoreCase("2")) {
				setEnableDisableLeafCheckBox(false);
			}
			else {
				// An unexpected value is only logged, and the checkbox keeps its current state.
				LogUtils.logp(Level.SEVERE, CLASS_NAME, "ChangeServerType", "Unkown server type " + val);
			}
		}
	}

	protected void buildContentPanel() {

			String methodName = "buildContentPanel";
			LogUtils.entering(CLASS_NAME, methodName);

			iaHelper = new IAHelperClass( ccpp );
			cVars = new ConsoleVariables( ccpp );

			// GUI panel helper contains all the things that can be shared an is used for the console and the GUI panel.
			panelHelper = new ServerTypePanelHelper( cVars, iaHelper );

			// title has not function in console mode. It is used in GUI mode.
			title = panelHelper.title;
			startGuiIntro( panelHelper.introMessage, 50 );

			// Get previous values if available or defaults if not.
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);

			// Create the array of values that were passed in and build the panel
			initVComponent(panelHelper.vDef,panelHelper.getHeightDef());

			// Set the values we obtained before
			setValues( defValues );

			// Add our callback
			this.setBListener(0, new ChangeServerType());

			// The checkbox state follows the stored SERVER_TYPE and LEAF_SERVER. "yes" or "true", in
			// any case, check it; any other value unchecks it.
			String serverType = iaHelper.getIASubVariable(ServerTypePanelHelper.SERVER_TYPE);
			if ( serverType.equalsIgnoreCase("1") ) {
				setEnable(ServerTypePanelHelper.LEAF_INDEX, true);
				String leafServer = iaHelper.getIASubVariable(ServerTypePanelHelper.LEAF_SERVER);
				if ( leafServer.equalsIgnoreCase("yes") || leafServer.equalsIgnoreCase("true") )
					setValue(ServerTypePanelHelper.LEAF_INDEX, "true");
				else
					setValue(ServerTypePanelHelper.LEAF_INDEX, "false");
			}
			else {
				setEnable(ServerTypePanelHelper.LEAF_INDEX, false);
				setValue(ServerTypePanelHelper.LEAF_INDEX, "false");
			}

			addLines();
			endOfGui();

			panelHelper.registerInstallVariables( getReplayVariableService() );


        	LogUtils.logp( Level.INFO, CLASS_NAME, methodName,  "Resize checkbox to prefered size 356, 80" );
			vTComponent.get(ServerTypePanelHelper.LEAF_INDEX).getCb().setPreferredSize( new Dimension(GUIConstants.CHECKBOX_WIDTH,80) );

			// initial is static, so only the first build in this JVM enables the checkbox,
			// unless the server type read above is ECMDB. Later builds keep the state set there.
			if ( initial && !serverType.equalsIgnoreCase("2") )
				setEnableDisableLeafCheckBox(true);

			initial = false;

			LogUtils.exiting(CLASS_NAME, methodName);
		}

    public void panelIsDisplayed() {
         GUIAccess gui = (GUIAccess)ccpp.getService( GUIAccess.class );
        gui.getFrame();
    }


	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#okToContinue()
	 * Callback from Install Anywhere that this panel is about to go away.
	 */
	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);

		// Results are saved before setDiscoveryMgrMode, which reads SERVER_TYPE back.
		try {
			// Save the user choices to the Install Anywhere Console.
			this.saveRes(cVars); // save it into cVars

			// If the user chose to connect to an ECB DM, we need to configure
			// the discovery manager.
			panelHelper.setDiscoveryMgrMode();
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
				ex);
		}

		// Log input variables and values
	       ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

		// returning true means tell me about the next panel.
		LogUtils.exiting(CLASS_NAME, methodName, true);
		// Returns true even when saving failed, so the installer always moves on.
		return true;
	}

	private static boolean initial = true;

	/* (non-Javadoc)
	 * Enables or disables the leaf server checkbox.
	 *
	 */
	private void setEnableDisableLeafCheckBox( boolean state ) {
		// Disabling also forces the value to "false", so a disabled checkbox is never left
		// checked. Enabling keeps the current value.
		if ( state ) {
			setEnable(ServerTypePanelHelper.LEAF_INDEX, true);
		}
		else {
			// Store leaf server mode
			setValue( ServerTypePanelHelper.LEAF_INDEX, "false" );
			setEnable(ServerTypePanelHelper.LEAF_INDEX, false);
		}
	}
}
