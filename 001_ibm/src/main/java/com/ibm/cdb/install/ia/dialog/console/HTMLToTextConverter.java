package com.ibm.cdb.install.ia.dialog.console;

/**
 * <code>HTMLToTextConverter</code> class provides functionality for converting
 * simple HTML text to text
 * 
 */
public final class HTMLToTextConverter {

	// Class Variables -----------------------------------------------------------

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Constructor prevents users from creating multiples instances of this
	 * object.
	 */
	private HTMLToTextConverter() {
	}

	/**
	 * convertToText converts simple HTML text to text
	 * 
	 * @param html -
	 *            HTML text
	 * 
	 * @return text
	 */
	public static String convertToText(String html) {

		// Replace break with new line
		String text = html.replaceAll("(?i)<br>", "\n");
		// Replace paragraph with new line
		text = text.replaceAll("(?i)<p>", "\n");
		// Replace end paragraph with new line
		text = text.replaceAll("(?i)</p>", "\n");

		// Remove non-break space
		text = text.replace("&nbsp;", " ");

		// Replace unordered list (currently treat list items the same)
		text = text.replace("<li>", "\n * ");
		text = text.replace("</li>", "");
		text = text.replace("<ul>", "");
		text = text.replace("</ul>", "");

		// delete all other tags
		String regexpr = "<[^>]*>";
		// The generic tag strip runs last so that the specific tags above are mapped first.
		// Breaks and paragraphs match in any case, the other tags as written. For example,
		// "<b>Hi</b><BR>" becomes "Hi\n".
		text = text.replaceAll(regexpr, "");

		// Entities other than &nbsp; are left as they are.
		return text;
	}
}
