package com.ibm.cdb.install.ia.utils;

/**
 * This is a helper class to do String operations.
 * 
 */
public class StringUtil {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.\n\n";

	private static final String CLASS_NAME = StringUtil.class.getName();

	/**
	 * Append the given title into the given buffer.
	 * 
	 * If the given title is too long to fit, each line appended into the buffer
	 * is no longer than 60 characters.
	 * 
	 * @param buff 
	 * @param title 
	 * @return
	 */
	public static StringBuffer appendTitle(StringBuffer buff, String title) {

		
		// title must not be null.
		int lastIndex = title.length();
		String str = null;
		String newStr = null;
		int from = 0;
		int to = 60;

		buff.append("\n#------------------------------------------------------------\n");

		// A title of up to 60 characters is written as one line. Longer titles are cut into chunks
		// of at most 60, and each chunk is shortened back to its last space or newline so words
		// stay whole.
		if (to > lastIndex) {
			to = lastIndex;
			buff.append("# " + title.substring(from, to) + "\n");

		} else {
			while (true) {

				str = title.substring(from, to);
				newStr = StringUtil.trimString(str);

				buff.append("# " + newStr + " \n");

				// from moves just past the kept text. If the last space in chunk 0-60 is at index
				// 57, newStr has length 58, so from = 60 - 2 = 58 and the next chunk is 58-118.
				from = to - (str.length() - newStr.length());
				to = from + 60;

				if (!(to <= lastIndex)) {
					break;
				}
			}

			// last block
			to = lastIndex;
			// The loop stops once from + 60 passes the end, so this remainder is under 60
			// characters and is appended whole.
			str = title.substring(from, to);
			buff.append("# " + str + " \n");
		}

		return buff;
	}

	/**
	 * Trims the back part of the given string until it finds a word boundary;
	 * a string with none is returned whole
	 * 
	 * @param str
	 * @return
	 */
	private static String trimString(String str) {

		int index = str.length();
		while (index > 0) {
			String part = str.substring(0, index);

			if ((part.endsWith(" ")) || (part.endsWith("\n"))) {
				return part;
			}

			index--;
		}
		return str;

	}
	
	public static void main(String args[]) {
		
		
	
		String title = "this is a test string1 this is a test string2 this is aaaabbbbbbbb test string3 this is a test string4 this is a test string5";
		
		StringBuffer buff = StringUtil.appendTitle(new StringBuffer(), title);
		System.out.println("Output: " + buff.toString());
		
	}
	
}
