package com.ibm.ssmi.install.ia.common.action;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.ssmi.install.ia.utils.SSMIMessageCatalog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Abort Action
 */
public class AbortInstallAction extends CustomCodeAction {
	private static final String COPYRIGHT =
		"\n\n"
			+ "Licensed Materials - Property of IBM\n"
			+ "5724-M19\n"
			+ "(C)Copyright IBM Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"
			+ "\n";

	/** Class name used for logging. */
	private static final String CLASS_NAME =
		AbortInstallAction.class.getName();

	/** IA variable: message to be displayed when aborting. */
	private static final String ABORT_MSG_IA = "$MESSAGE_CONTENT_KEY$";

	/** IA variable: comma-separated arguments to be passed into message. */
	private static final String ABORT_MSG_ARGS_IA = "$MESSAGE_ARGS$";

	/** IA variable: message type. */
	private static final String TYPE_IA = "$ABORT_TYPE$";

	/** IA variable: exit code. */
	private static final String EXIT_CODE = "$ABORT_EXIT_CODE$";
	
	/** IA variable: message catalogue the key belongs to. */
	private static final String MSG_SOURCE_IA = "$MSG_SRC$";
	
	enum MessageCatalogues {
		SSMI,
		CDB;
	}
	/**
	 * Constructs a custom code action.
	 */
	public AbortInstallAction() {
	}
	/**
	 * Common functionality for both install and uninstall.
	 * @param proxy InstallerProxy or UninstallerProxy object.
	 */
	private void doAbort(Object proxy) {
		String methodName = "doAbort";

		// When aborting install, don't attempt uninstall
		((VariableAccess) proxy).setVariable(
			"$SKIP_UNINSTALL$",
			Boolean.TRUE);
			
		
		// The message is resolved before the logger is stopped and the process exits, since
		// nothing can be logged or shown afterwards.
		String msg = getMessage((VariableAccess) proxy);

		Level level = getLevel((VariableAccess) proxy);

		LogUtils.logp(level, CLASS_NAME, methodName, msg);

		// Only WARNING and SEVERE messages are printed and recorded as an error. INFO aborts are
		// logged only.
		if (shouldCreateError(level)) {
			IASys.out.println(msg);

			// Record the message with the CustomError service
			try {
				// Failures in the error service are swallowed so that the abort itself always goes
				// ahead.
				CustomError error = (CustomError) (
					(ServiceAccess) proxy).getService(CustomError.class);
				error.appendError(msg, 97);
			} catch (Throwable throwable) {
				;
			}
		}

		// Stop the logger before aborting
		try {
			// Any failure while stopping the logger is ignored for the same reason: the exit must
			// still happen.
			LogUtils.terminateLogger();
		} catch (Throwable throwable) {
			;
		}

		// An installer aborts through its proxy. Any other proxy ends the whole JVM with
		// System.exit.
		if (proxy instanceof InstallerProxy) {
			((InstallerProxy) proxy).abortInstallation(getExitCode((VariableAccess) proxy));
		} else {
			System.exit(getExitCode((VariableAccess) proxy));
		}
	}

	/**
	 * Aborts installation with display of given message.
	 *
	 * @see CustomCodeAction#install
	 */
	public void install(InstallerProxy proxy) {
		String methodName = "install";

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Aborting install");

		doAbort(proxy);
	}

	/**
	 * @return String message that is to be displayed.
	 */
	private String getMessage(VariableAccess variables) {
		// The first substitution will get the entire content of
		// ABORT_MSG_IA, which is the message key
		String key = variables.substitute(ABORT_MSG_IA);
		String msg = key;
		
		// The source is upper-cased so that values such as "ssmi" or "Cdb" match the enum constant
		// names.
		String source = variables.substitute(MSG_SOURCE_IA).toUpperCase();
		LogUtils.log(Level.FINEST, "Message source: " + source);

		// The second substitution gives the list of arguments
		// specified in the ABORT_MSG_ARGS_IA variable.
		// Each argument may name a variable, so every argument
		// is substituted again as "$name$".
		String argStr = variables.substitute(ABORT_MSG_ARGS_IA);
		String[] args = null;
		if ((argStr != null) && (!argStr.trim().equals(""))) {
			StringTokenizer tokens = new StringTokenizer(argStr, ",");
			// StringTokenizer skips empty tokens, so "A,,B" yields 2 arguments and the array is
			// sized to match.
			args = new String[tokens.countTokens()];

			int counter = 0;
			String arg = null;
			String value = null;
			while (tokens.hasMoreTokens()) {
				arg = tokens.nextToken().trim();
				// Each argument is read as a variable name. For example, "DIR, PORT" becomes $DIR$
				// and $PORT$, and if $PORT$ is empty the literal "PORT" is passed instead.
				value = variables.substitute("$" + arg + "$");

				// Fall back to the argument itself if the variable has no value
				if ((value == null) || (value.trim().equals(""))) {
					args[counter] = arg;
				} else {
					args[counter] = value;
				}

				counter++;
			}
		}
		// Look the message up in the SSMI or CDB message catalogue
		MessageCatalogues catalogue = null;
		try {
			catalogue = MessageCatalogues.valueOf(source);
		} catch (IllegalArgumentException e) {
			LogUtils.log(Level.WARNING, MSG_SOURCE_IA + "=" + source + " is not set properly");
		}
		if (catalogue != null) {
		switch (catalogue) {
			case SSMI:
				msg = SSMIMessageCatalog.getMessage(key, args);
				break;
			case CDB :
				msg = MessageCatalog.getMessage(key, args);
				break;
			default:
				LogUtils.log(Level.WARNING, MSG_SOURCE_IA + "=" + source + " is not set properly");				
		}
		}

		LogUtils.log(Level.FINEST, "Message to be displayed: " + msg);

		return msg;
	}

	/**
	 * Determines Message level.
	 *
	 * @return Level
	 */
	private Level getLevel(VariableAccess proxy) {
		String type = proxy.substitute(TYPE_IA);

		LogUtils.log(Level.FINEST, "Message type: " + type);

		// Any type other than "warning" or "error" (compared case-insensitively) falls back to
		// INFO.
		Level result = Level.INFO;
		if (type.equalsIgnoreCase("warning")) {
			result = Level.WARNING;
		} else if (type.equalsIgnoreCase("error")) {
			result = Level.SEVERE;
		}

		LogUtils.log(Level.FINEST, "Message level: " + result);

		return result;
	}

	/**
	 * @return boolean
	 * @param level The level of the message being displayed.
	 */
	private boolean shouldCreateError(Level level) {
		boolean result =
			level.equals(Level.SEVERE) || level.equals(Level.WARNING);

		LogUtils.log(Level.FINEST, "Should error be created: " + result);

		return result;
	}

	/**
	 * Validate exit code.  Ensure that it is a valid integer, else
	 * return 1.
	 */
	private int getExitCode(VariableAccess proxy) {
		// When the exit-code variable is missing or not an integer, such as "abc", the parse fails
		// and 1 is returned.
		int result = 1;

		try {
			result =
				Integer.valueOf(proxy.substitute(EXIT_CODE))
					.intValue();
		} catch (Throwable throwable) {
			;
		}

		LogUtils.log(Level.FINEST, "Exit code: " + result);

		return result;
	}

	/**
	 * Aborts uninstallation with display of given message.
	 *
	 * @see CustomCodeAction#uninstall
	 */
	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Abort uninstall" );

		doAbort(uninstallerProxy);
	}
	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
