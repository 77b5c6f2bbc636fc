/*
 * Base for one console dialog: a subclass's runConsoleDialog prompts through the installer console
 * proxy and leaves its answer in resV, resI or reschoiceI, which the final getters hand back.
 * Three flags record whether next, previous and exit are disabled. traceDialogResult reports the
 * outcome against the shared ConsoleVariables.
 */
package com.ibm.cdb.install.ia.dialog.console;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;

public abstract class AbstractConsoleDialog {

	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n" + "5724-M19\n"
			+ "(C)Copyright Example Vendor 2006.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = AbstractConsoleDialog.class
			.getName();

	protected boolean disablenext = false;

	protected boolean disableprev = false;

	protected boolean disableexit = false;

	protected Vector<String> resV;

	protected int resI;

	/**
	 * getResChoiceI returns this array reference itself, so a caller that changes its elements
	 * changes this dialog's result too.
	 */
	protected int[] reschoiceI;

	/**
	 * A PreviousRequestException thrown here is passed on by
	 * AbstractConsoleExecuteDialog.executeConsoleAction rather than logged.
	 */
	public abstract void runConsoleDialog(CustomCodeConsoleProxy ccc,
			boolean displayTitle) throws PreviousRequestException;

	public final Vector<String> getResV() {
		return resV;
	}

	public final int getResI() {
		return resI;
	}

	public final int[] getResChoiceI() {
		return reschoiceI;
	}

	public final void setNextButtonDisabled(boolean rep) {
		disablenext = rep;
	}

	public final void setPreviousButtonDisabled(boolean rep) {
		disableprev = rep;
	}

	public final void setExitButtonDisabled(boolean rep) {
		disableexit = rep;
	}

	public final boolean isNextButtonDisabled() {
		return disablenext;
	}

	public final boolean isPreviousButtonDisabled() {
		return disableprev;
	}

	public final boolean isExitButtonDisabled() {
		return disableexit;
	}

	public abstract void traceDialogResult(CustomCodeConsoleProxy cccp,
			ConsoleVariables cVars);

}
