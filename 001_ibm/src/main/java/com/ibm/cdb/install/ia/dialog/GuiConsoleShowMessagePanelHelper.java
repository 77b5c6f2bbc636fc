package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.ssmi.install.ia.utils.SSMIMessageCatalog;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * This class contains utility methods for use by show message panel dialog classes, 
 * and show message panel classes.
 * 
 */
class GuiConsoleShowMessagePanelHelper 
{
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/** Fully qualified class name */
	private static final String CLASS_NAME =  GuiConsoleShowMessagePanelHelper.class.getName();
	
	/** Variable for storing the source of the message catalog */
	private static final String MSG_SOURCE_IA = "MSG_SRC";
	
	/** Type of catalog to use */
	enum MessageCatalogues { SSMI, CDB };
	
	/** Helper class */
	private IAHelperClass he;

	/** Empty constructor */
	GuiConsoleShowMessagePanelHelper() { }
	
	/**
	 * Constructor that takes IA helper class
	 * 
	 * @param helperClass
	 */
	GuiConsoleShowMessagePanelHelper(IAHelperClass helperClass) {
		// The no-argument constructor leaves the helper null. Most methods dereference it, so a
		// helper must be supplied before they are called.
		he = helperClass;
	}

	/**
	 * Sets the helper class if none is set yet.
	 * 
	 * @param helperClass
	 */
	protected void setIAHelperClass(IAHelperClass helperClass) {
		// The first helper set wins, and later calls are ignored.
		if (he == null) {
			he = helperClass;
		}
	}
	
	/**
	 * Get method for helper class
	 * 
	 * @return IAHelperClass
	 */
	protected IAHelperClass getIAHelperClass() {
		return he;
	}

	/**
	 * Determines if the Next (install) button should be disabled based on an IA 
	 * variable.
	 * 
	 * @return true if the Next button should be disabled, otherwise return false.
	 */
	boolean nextIsDisabled() {
		String methodName = "nextIsDisabled";
		boolean b = he.isTrue("NEXT_DISABLED");
		if (b) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Next/install button should be disabled");
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Next/install button enabled");
		}
		return b;
	}

	/**
	 * Determines if the Previous button should be disabled based on an IA variable.
	 * 
	 * @return true if the Previous button should be disabled, otherwise return 
	 * false.
	 */
	boolean previousIsDisabled() {
		String methodName = "previousIsDisabled";
		boolean b = he.isTrue("PREVIOUS_DISABLED");
		if (b) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Previous/install button should be disabled");
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Previous/install button enabled");
		}
		return b;
	}

	/**
	 * Determines if the Exit button should be disabled based on an IA variable.
	 * 
	 * @return true if the Exit button should be disabled, otherwise return false.
	 */
	boolean exitIsDisabled() {
		String methodName = "exitIsDisabled";
		boolean b = he.isTrue("EXIT_DISABLED");
		if (b) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit install button should be disabled");
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit install button enabled");
		}
		return b;
	}

	/**
	 * Get the title to display on the show message panel dialog, using the key in 
	 * the IA variable <code>MESSAGE_TITLE_KEY</code>. A warning is logged if it is 
	 * not set.
	 * 
	 * @return The title.
	 */
	String getTitle() {
		String methodName = "getTitle";
		String key = he.getIASubVariable("MESSAGE_TITLE_KEY");
		// The lookup below still runs even when the key is null.
		if (key == null) {
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "MESSAGE_TITLE_KEY" + ": variable not set.");
		}
		return getMessage(key);
	}

	/**
	 * Get the message to display on the show message panel dialog, using the key in 
	 * the IA variable <code>MESSAGE_CONTENT_KEY</code>. A warning is logged if it is 
	 * not set.
	 * <p>
	 * If this message takes arguments, IA variables should be set up that 
	 * contain the values needed by these arguments. Argument variable names are 
	 * represented by the IA variable <code>MESSAGE_ARGS</code> as a comma delimited 
	 * string.
	 * 
	 * @return The message.
	 */
	String getMessage() {
		String methodName = "getMessage";
		String msg = null;
		String msgKey = he.getIASubVariable("MESSAGE_CONTENT_KEY");
		if (msgKey == null) {
			msg = "MESSAGE_CONTENT_KEY" + " : IA variable not set !!!";
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, msg);
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "MESSAGE_KEY=" + msgKey);
		}

		String argStr = he.getIASubVariable("MESSAGE_ARGS");
		if (argStr == null || argStr.trim().equals("")) { // no arguments
			msg = getMessage(msgKey);
		} else {                                          // some arguments
			// MESSAGE_ARGS lists IA variable names, not values. For example, "HOST, PORT" gives
			// two arguments, each the variable's value, or the name itself when the variable is
			// unset or blank. StringTokenizer skips empty tokens, so "A,,B" gives two arguments
			// and the array size still matches.
			StringTokenizer tokens = new StringTokenizer(argStr, ",");
			String[] args = new String[tokens.countTokens()];
			int counter = 0;
			String arg = null;
			String value = null;
			while (tokens.hasMoreTokens()){
				arg = tokens.nextToken().trim();
				value = he.getIASubVariable(arg);
				if (value == null || value.trim().equals("")) { // if variable not set, display to user
					args[counter] = arg;    
				} else {
					args[counter] = value;
				}
				counter++;
			}
			msg = getMessage(msgKey, args);
		}
		return msg;
	}

	/**
	 * Returns the message for the specified key.
	 * 
	 * @param key a key reference to the message to be retrieved.
	 * @return the localized string.
	 */
	protected String getMessage(String key)
	{
		String result;
		
		switch (getMessageSource())
		{
			case SSMI:
				result = SSMIMessageCatalog.getMessage(key);
				break;
			default:        // same as case CDB
				result = MessageCatalog.getMessage(key);
		}
		
		return result;
	}
	/**
	 * Returns a message for the provided key, based on substitution parameters.  
	 *     
	 * @param key a reference to the localized string.
	 * @param args an array of Strings that will be used to format the localized string.
	 * @return a localized string using the provided substitutions.
	 */
	protected String getMessage(String key, String[] args)
	{
		String result;
		
		switch (getMessageSource())
		{
			case SSMI:
				result = SSMIMessageCatalog.getMessage(key, args);
				break;
			default:        // same case CDB
				result = MessageCatalog.getMessage(key, args);
		}
		
		return result;
	}
	
	/**
	 * Gets the user-requested source of message catalog messages while leveraging 
	 * installation project variables.
	 * 
	 * @return The source of the message text
	 */
	protected MessageCatalogues getMessageSource()
	{
		// Stays CDB whenever valueOf throws: unset, blank or unknown values all fall back.
		// Matching ignores case after upper-casing, so "ssmi" selects SSMI.
		MessageCatalogues result = MessageCatalogues.CDB;
		String s = he.getIASubVariable(MSG_SOURCE_IA);
		// an unset variable falls back to the CDB catalog
		s = (s == null) ? "" : s.toUpperCase();
		LogUtils.log(Level.FINEST, "Message source: " + s);
		try
		{
			result = MessageCatalogues.valueOf(s);
		}
		catch (Throwable t)
		{
		}
		return result;
	}

}
