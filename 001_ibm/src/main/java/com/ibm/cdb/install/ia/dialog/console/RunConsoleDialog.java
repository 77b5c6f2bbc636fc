package com.ibm.cdb.install.ia.dialog.console;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Shows a dialog and then a navigation menu, repeating until the user accepts, goes back, or
 * aborts.
 */
public final class RunConsoleDialog {

	// Class Variables -----------------------------------------------------------

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * CLASS_NAME - the normalized name of the class.
	 */
	private static final String CLASS_NAME = RunConsoleDialog.class.getName();

	/**
	 * Constructor prevents users from creating multiples instances of this
	 * object.
	 */
	private RunConsoleDialog() {
	}

	/**
	 * Internal Method to run console dialog
	 * 
	 * @param cccp -
	 *            reference to the CustomCodeConsoleProxy
	 * @param dialog -
	 *            Dialog to be run
	 * @param text -
	 *            set if it is used for display text
	 * 
	 * @throws PreviousRequestException -
	 *             In case previous button is used
	 */
	private static void runConsoleDialogP(CustomCodeConsoleProxy cccp,
			AbstractConsoleDialog dialog, boolean text)
			throws PreviousRequestException {
		String methodName = "runConsoleDialogP";
		ConsoleUtils cu = ((ConsoleUtils) cccp.getService(ConsoleUtils.class));

		// Now ask for Action:

		// Get Strings for localized writing
		Vector<String> bchoice = new Vector<String>();
		// Accept and next

		String bNext;
		if (dialog.isNextButtonDisabled()) {
			bNext = "[ " + GetConsoleTexts.getText(cccp, GetConsoleTexts.GONEXT)
					+ " ]";
		} else {
			bNext = GetConsoleTexts.getText(cccp, GetConsoleTexts.GONEXT);
		}
		// The menu order is next, previous, re-enter, quit. Its indices 0 to 3 must match defId
		// and the switch cases below.
		bchoice.add(bNext);

		// previous
		String bPrevious;
		if (dialog.isPreviousButtonDisabled()) {
			// A disabled button is still listed, only bracketed, so the indices of the entries
			// after it do not shift.
			bPrevious = "[ "
					+ GetConsoleTexts.getText(cccp, GetConsoleTexts.GOPREV)
					+ " ]";
		} else {
			bPrevious = GetConsoleTexts.getText(cccp, GetConsoleTexts.GOPREV);
		}

		bchoice.add(bPrevious);
		// re-enter
		int eId = GetConsoleTexts.REENTER;
		int promptId = GetConsoleTexts.PROMPTPANEL;

		// Text displays use their own re-enter label and prompt, but the menu indices stay the
		// same.
		if (text) {
			eId = GetConsoleTexts.REENTERTEXT;
			promptId = GetConsoleTexts.PROMPTTEXT;
		}

		bchoice.add(GetConsoleTexts.getText(cccp, eId));
		// quit
		bchoice.add(GetConsoleTexts.getText(cccp, GetConsoleTexts.QUIT));

		// yes and no
		Vector<String> yesnochoice = new Vector<String>();
		yesnochoice.add(GetConsoleTexts.getText(cccp, GetConsoleTexts.YES));
		yesnochoice.add(GetConsoleTexts.getText(cccp, GetConsoleTexts.NO));

		boolean runagain = false;
		boolean quitdialog = false;

		while (!quitdialog) {

			// The dialog gets false only on the first pass and true on every re-entry.
			dialog.runConsoleDialog(cccp, runagain);
			runagain = true;

			// The loop ends after this pass unless re-enter is chosen.
			quitdialog = true;
			boolean quitchoice = false;
			// Setting quitchoice to false shows the menu again without running the dialog again.
			while (!quitchoice) {
				// Assume it is fine
				quitchoice = true;

				cu.wprintln("");
				ConsoleDrawIntro.drawHorLine(cccp);

				// default to re-enter when next is disabled
				int defId = 0;
				if (dialog.isNextButtonDisabled()) {
					// Index 2 is re-enter, which is offered as the default when next is disabled.
					defId = 2;
				}

				if (Debug.isDebug()) {
					if (bchoice == null) {
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "NULL bchoice");
					} else {
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "NOT NULL bchoice");
						for (int z = 0; z < bchoice.size(); z++) {
							LogUtils.logp(Level.INFO, CLASS_NAME, methodName, bchoice.get(z));
						}
					}

					LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
							"NOT NULL promptId " + String.valueOf(promptId));
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "NOT NULL defId "
							+ String.valueOf(defId));
				}

				int res = cu.createChoiceListAndGetValue(GetConsoleTexts
						.getText(cccp, promptId), bchoice, defId);

				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Choice Enter: "
						+ String.valueOf(res));

				switch (res) {

				// Next: accept and next
				case 0:
					if (dialog.isNextButtonDisabled()) {
						String p = GetConsoleTexts.getText(cccp,
								GetConsoleTexts.OPTIONDISABLED);
						cu.enterToContinue(p);
						// Choosing a disabled next only shows a warning and then repeats the menu.
						quitchoice = false;
					}
					break;
				// Previous
				case 1:
					if (dialog.isPreviousButtonDisabled()) {
						cu.enterToContinue(GetConsoleTexts.getText(cccp, GetConsoleTexts.OPTIONDISABLED));
						quitchoice = false;
						break;
					}
					// Previous leaves both loops by throwing the exception to the caller.
					throw new PreviousRequestException();
					// Re-enter
				case 2:
					quitdialog = false;
					break;
				// Quit
				case 3:
					cu.wprintln("");
					cu.wprintln("");
					// If the user declines to quit, the menu is shown again.
					quitchoice = false;
					ConsoleDrawIntro.drawHorLine(cccp);
					int resq = cu.createChoiceListAndGetValue(GetConsoleTexts
							.getText(cccp, GetConsoleTexts.PROMPTEXIT),
							yesnochoice, 1);
					if (resq == 0) {
						// The logger is shut down before the installation is aborted with code 4.
						LogUtils.terminateLogger();
						cccp.abortInstallation(4);

					}
					break;
				}

			}
		}

	}

	/**
	 * Method to run console dialog
	 * 
	 * @param cccp -
	 *            reference to the CustomCodeConsoleProxy
	 * 
	 * @param dialog -
	 *            Dialog to be run
	 * 
	 * @throws PreviousRequestException -
	 *             In case previous button is used
	 */
	public static void runConsoleDialog(CustomCodeConsoleProxy cccp,
			AbstractConsoleDialog dialog) throws PreviousRequestException {
		runConsoleDialogP(cccp, dialog, false);

	}

	/**
	 * Method to run console message text
	 * 
	 * @param cccp -
	 *            reference to the CustomCodeConsoleProxy
	 * 
	 * @param dialog -
	 *            Dialog to be run
	 * 
	 * @throws PreviousRequestException -
	 *             In case previous button is used
	 */
	public static void runConsoleMessageText(CustomCodeConsoleProxy cccp,
			AbstractConsoleDialog dialog) throws PreviousRequestException {
		runConsoleDialogP(cccp, dialog, true);
	}

}
