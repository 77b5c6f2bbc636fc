package com.ibm.cdb.install.ia.dialog.console;

import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.GetIALocale;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;

import java.util.Locale;

/**
 * <code>GetConsoleTexts</code> class retrieves e.g. the localized console
 * texts
 * 
 */
public final class GetConsoleTexts {

	// Class Variables -----------------------------------------------------------

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	// Names of text elements in MessageCatalog
	/**
	 * YOUR_SINGLE_CHOICE_TEXT - get string of your choice for single-choice
	 * question
	 */
	public static final int YOUR_SINGLE_CHOICE_TEXT = 0;
	/**
	 * YOUR MULTI_CHOICE_TEXT - get string of your choice for multiple-choice
	 * question
	 */
	public static final int YOUR_MULTI_CHOICE_TEXT = 10;
	/**
	 * YES - get string yes(y)
	 */
	public static final int YES = 1;
	/**
	 * NO - get string no(n)
	 */
	public static final int NO = 2;
	/**
	 * GONEXT - get string accept and next
	 */
	public static final int GONEXT = 3;
	/**
	 * GOPREV - get string for previous
	 */
	public static final int GOPREV = 4;
	/**
	 * QUIT - get string for quit
	 */
	public static final int QUIT = 5;
	/**
	 * PROMPTPANEL - get string for prompt panel
	 */
	public static final int PROMPTPANEL = 6;
	/**
	 * REENTER - get string for re-enter
	 */
	public static final int REENTER = 7;
	/**
	 * PROMPTEXIT - get string for prompt exit
	 */
	public static final int PROMPTEXIT = 8;
	/**
	 * OPTIONDISABLED - get string for option disabled
	 */
	public static final int OPTIONDISABLED = 9;
	/**
	 * DISABLECHOICE - get string for disable
	 */
	public static final int DISABLECHOICE = 11;
	/**
	 * ENABLECHOICE - get string for enable
	 */
	public static final int ENABLECHOICE = 12;
	/**
	 * NONECHOICE - get string for none
	 */
	public static final int NONECHOICE = 13;
	/**
	 * NOTNUMBER - get string for not a number
	 */
	public static final int NOTNUMBER = 14;
	/**
	 * AGAIN_THIS_FIELD - get string for entering again this field
	 */
	public static final int AGAIN_THIS_FIELD = 15;
	/**
	 * AGAIN_THIS_PANEL - get string for entering again this panel
	 */
	public static final int AGAIN_THIS_PANEL = 16;
	/**
	 * YOUR_CHOICE - get string for your choice
	 */
	public static final int YOUR_CHOICE = 17;
	/**
	 * REENTERTEXT - get string for re-enter text
	 */
	public static final int REENTERTEXT = 18;
	/**
	 * PROMPTTEXT - get string for prompt text
	 */
	public static final int PROMPTTEXT = 19;
	/**
	 * IGNORE_ERROR - get string for ignoring an error
	 */
	public static final int IGNORE_ERROR = 20;

	/**
	 * Private constructor prevents users from creating multiples instances of
	 * this object.
	 */
	private GetConsoleTexts() {
	}

	private static final String INSTALLER_LOCALE = "$INSTALLER_LOCALE$";

	/**
	 * getIAText gets InstallAnywhere specific value
	 * 
	 */
	private static String getIAText(CustomCodeConsoleProxy cccp, String id) {

		// The installer locale is looked up on every call, so the text follows the current locale
		// setting.
		Locale mJavaLocale = GetIALocale.getIALocale(cccp);

		// These texts come from the installer's own resources, not from MessageCatalog.
		return cccp.getValue(id, mJavaLocale);
	}

	/**
	 * getText gets specific text (localized)
	 * 
	 * @param cccp -
	 *            reference to the CustomCodeConsoleProxy
	 * @param what -
	 *            index to text name
	 * @return localized text, or null for an unknown index
	 */
	public static String getText(CustomCodeConsoleProxy cccp, int what) {
		// The constants act as switch labels, so each one must stay distinct or the switch will
		// not compile. The values are not in prompt order; for example, the multi-choice prompt is
		// 10.
		switch (what) {

		case YOUR_SINGLE_CHOICE_TEXT:
			// Single-choice and multi-choice prompts use installer keys and the installer locale.
			// All other cases use MessageCatalog keys.
			return getIAText(cccp,
					"GetUserInputConsole.singlePromptWithDefaults");
		case YOUR_MULTI_CHOICE_TEXT:
			return getIAText(cccp,
					"GetUserInputConsole.multiPromptWithDefaults");
		case YES:
			return MessageCatalog.getMessage("YES_BUTTON");
		case NO:
			return MessageCatalog.getMessage("NO_BUTTON");
		case GONEXT:
			return MessageCatalog.getMessage("ACCEPT_AND_NEXT");
		case GOPREV:
			return MessageCatalog.getMessage("PREVIOUS");
		case QUIT:
			return MessageCatalog.getMessage("QUIT");
		case PROMPTPANEL:
			return MessageCatalog.getMessage("CONSOLE_PROMPT_PANEL");
		case REENTER:
			return MessageCatalog.getMessage("ENTER_AGAIN");
		case PROMPTEXIT:
			return MessageCatalog.getMessage("CONSOLE_PROMPT_EXIT");
		case OPTIONDISABLED:
			return MessageCatalog.getMessage("CONSOLE_OPTION_DISABLED_WARNING");
		case DISABLECHOICE:
			return MessageCatalog.getMessage("DISABLE");
		case ENABLECHOICE:
			return MessageCatalog.getMessage("ENABLE");
		case NONECHOICE:
			return MessageCatalog.getMessage("NONE");
		case NOTNUMBER:
			return MessageCatalog.getMessage("NOT_A_NUMBER");

		case AGAIN_THIS_FIELD:
			return MessageCatalog.getMessage("ENTER_FIELD_AGAIN");
		case AGAIN_THIS_PANEL:
			return MessageCatalog.getMessage("ENTER_PANEL_AGAIN");
		case YOUR_CHOICE:
			// This uses the same installer key as YOUR_SINGLE_CHOICE_TEXT, so both ids yield
			// identical text.
			return getIAText(cccp,
					"GetUserInputConsole.singlePromptWithDefaults");
		case REENTERTEXT:
			return MessageCatalog.getMessage("CONSOLE_DISPLAY_TEXT_AGAIN");
		case PROMPTTEXT:
			return MessageCatalog.getMessage("CONSOLE_PROMPT_TEXT");
		case IGNORE_ERROR:
			return MessageCatalog.getMessage("IGNORE_ERROR");
		}

		// Any id not listed above falls through to null.
		return null;
	}

}
