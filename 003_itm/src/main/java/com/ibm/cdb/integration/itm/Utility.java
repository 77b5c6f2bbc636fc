/*
 * Static helpers for reading files, parsing program arguments from a parameter table, merging
 * properties into the JVM-wide system properties, splitting, validating and sorting strings, and
 * checking or creating directories. processArgs fills a caller's Properties, which
 * loadSystemProperties and mergeWithSystemProperties can then move into System.getProperties().
 * homeval is the only mutable shared state, caching the home path used by expandOtherPath; the two
 * tokenize methods are synchronized on the class.
 */
package com.ibm.cdb.integration.itm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

public class Utility {

	/**
	 * Characters accepted by validateNameString.
	 */
	static final String _VALID_NAME_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.";

	public static final String FILE_SEPARATOR_PROPERTY = "file.separator";
	public static final String PATH_SEPARATOR_PROPERTY = "path.separator";

	/**
	 * Read once when the class is initialized.
	 */
	public static final String FS = System
			.getProperty(Utility.FILE_SEPARATOR_PROPERTY);

	public static final String USER_HOME_PROPERTY = "user.home";
	public static final String USER_DIR_PROPERTY = "user.dir";

	/**
	 * Set on the first "%%" expansion; later calls reuse it even if they pass a different
	 * homeprop.
	 */
	static String homeval;
	

	/**
	 * Public Method readFile Read in a file and dump it into a string.
	 * 
	 * Params: f - Input file name.
	 * 
	 * Returns: - Return the value of the file in String form to the caller.
	 */

	public static String readFile(String f) throws FileNotFoundException,
			IOException {

		// Every line, including the last, gets a "\n" appended, so "a\r\nb" with no final newline
		// comes back as "a\nb\n"; an empty file gives "".
		BufferedReader br = new BufferedReader(new FileReader(f));
		StringBuffer bf = new StringBuffer();
		String text = br.readLine();
		for (; text!=null;) {
			bf.append(text);
			bf.append("\n");
			text = br.readLine(); // read next line
		}
		br.close();
		
		return bf.toString();
	}

	public static int stringToInt(String s) {
		// Surrounding whitespace is trimmed; text such as "12a" throws NumberFormatException.
		return (new Integer(s.trim().toUpperCase())).intValue();

	}

	// Merge properties from a file with the current Java system properties
	public static void loadSystemProperties(String filename)
			throws FileNotFoundException, IOException {
		Properties props = System.getProperties();
		FileInputStream in = new FileInputStream(filename);
		try {
			// Loading into the live system properties object means keys from the file overwrite
			// existing system properties.
			props.load(in);
		} finally {
			in.close();
		}
		System
				.setProperties(props);
	}

	// Merge a set of properties with current Java system properties
	public static void mergeWithSystemProperties(Properties p) {
		Properties props = System.getProperties();
		// propertyNames also yields keys held only in p's defaults, so those values are merged
		// too, overwriting any system property of the same name.
		Enumeration e = p.propertyNames();
		while (e.hasMoreElements()) {
			String n = (String) e.nextElement();
			props.put(n, p.getProperty(n));
		}
		System
				.setProperties(props);
	}

	/**
	 * Parse a string list into array of strings
	 * @param s
	 * @param delim
	 * @return
	 */
	public static String[] listToStrings(String s, String delim) {
		// Consecutive delimiters produce no empty tokens: "a,,b" with "," gives ["a", "b"].
		StringTokenizer st = new StringTokenizer(s, delim);
		int n = st.countTokens();
		String res[] = new String[n];
		for (int i = 0; i < n; i++) {
			res[i] = st.nextToken();
		}
		return (res);
	}

	/**
	 * Sort method to compare elements of the array
	 * @param in
	 * @return
	 */
	public static String[] sortStringArray(String[] in) {
		int size = in.length;
		Vector data = new Vector();
		String[] out;
		out = new String[size];

		for (int n = 0; n < size; n++) {
			data.addElement(in[n]);
		}
		// The input array is left as is; an empty array calls the sort with u = -1, which returns
		// at once. Ordering is String.compareTo, so "B" sorts before "a".
		Vector sorted = stringQuickSort(data, 0, size - 1);
		for (int n = 0; n < size; n++) {
			out[n] = (String) sorted.elementAt(n);
		}

		return (out);
	}

	/**
	 * Recursive quick sort of the vector elements between l and u
	 * @param in
	 * @param l
	 * @param u
	 * @return
	 */
	public static Vector stringQuickSort(Vector in, int l, int u) {
		if (l < u) {
			// The first element is the pivot; each smaller element is inserted at pivotPoint and
			// its old copy, shifted to n+1 by the insert, removed. For [c, a, b] this gives [a, c,
			// b], then [a, b, c] with the pivot at index 2, and the two sides are sorted
			// recursively. Elements equal to the pivot stay on its right.
			String pivotElement = (String) in.elementAt(l);
			int pivotPoint = l;
			String teststring;

			for (int n = l + 1; n <= u; n++) {
				teststring = (String) in.elementAt(n);
				if (pivotElement.compareTo(teststring) > 0) {
					in.insertElementAt(teststring, pivotPoint);
					in.removeElementAt(n + 1);
					pivotPoint = pivotPoint + 1;
				}
			}
			stringQuickSort(in, l, pivotPoint - 1);
			stringQuickSort(in, pivotPoint + 1, u);
		}
		return (in);
	}

	// Handle special system property paths specified as %%
	public static String expandOtherPath(String homeprop, String propname,
			String defval) throws java.io.IOException {
		String pval = System.getProperty(propname, defval);
		// With user.home as homeprop set to "/home/u", the value "%%/data" becomes "/home/u/data"
		// before being made canonical; a missing homeprop falls back to ".".
		if (pval.startsWith("%%")) {
			if (homeval == null) {
				homeval = System.getProperty(homeprop, ".");
			}
			pval = homeval + pval.substring(2);
		}
		File tfile = new File(pval);
		return (tfile.getCanonicalPath());
	}

	// Process program argument list parsing for known arguments. Unknown
	// argument
	// strings are returned in a separate array
	public static String[] processArgs(String parammap[][], Properties props,
			String[] args) throws Exception {
		Vector v = new Vector();
		for (int n = 0; n < args.length; n++) {
			String s = args[n];
			// Empty strings and arguments without a leading '-' are passed through, in their
			// original order, in the returned array.
			if (s.length() > 0 && s.charAt(0) == '-') {
				String p = s.substring(1);
				boolean consumed = false;
				for (int t = 0; t < parammap.length; t++) {
					// Names match case-insensitively, so "-HELP" matches a row named "help"; the
					// first matching row wins.
					if (p.equalsIgnoreCase(parammap[t][0])) {

						// "s" and "i" values are both stored as the raw string, with no numeric
						// check for "i". A matching row of any other type stores nothing but still
						// consumes the option.
						if (parammap[t][1].equals("s")
								|| parammap[t][1].equals("i")) {
							if (n + 1 >= args.length) {
								throw new Exception("Expected argument after "
										+ "-" + p);

							}
							// The next argument is taken as the value even if it starts with '-'.
							n++;
							props.put(parammap[t][2], args[n]);
						} else if (parammap[t][1].equals("f")) {
							props.put(parammap[t][2], "true");
						}
						consumed = true;
						t = parammap.length; // Force loop exit
					}
				}
				// An unknown dash option is returned to the caller instead of raising an error.
				if (!consumed) {
					v.addElement(s);
				}
			} else {
				v.addElement(s);
			}
		}
		String[] returns = new String[v.size()];
		v.copyInto(returns);
		return (returns);
	}

	/**
	 * Validate that string contains only legal name characters
	 */
	public static boolean validateNameString(String str) {
		return validateString(str, _VALID_NAME_CHARS);
	}

	/**
	 * Validate that string contains only specified characters
	 */
	public static boolean validateString(String str, String legalCharacters) {
		// Check inputs
		if (str == null || legalCharacters == null)
			return false;

		// Scan string
		for (int i = 0; i < str.length(); i++) {
			// Illegal character ?
			if (legalCharacters.indexOf(str.charAt(i)) == -1)
				return false;
		}

		// String is legal
		return true;

	}

	/**
	 * Pads a string to a certain size
	 */
	public static String pad(String txt, char padChar, int nbChars) {
		// Pads on the right only; a string already nbChars long or longer comes back unchanged.
		for (int i = txt.length(); i < nbChars; i++)
			txt += padChar;
		return txt;
	}

	public static String getRootDir() {
		return System.getProperty(USER_HOME_PROPERTY) + FS;
	}

	public static void ensureDirExists(String dir, String rootDir) {
		
		String remoteDir = dir;
		String newDir = rootDir;
		
		// The path is rootDir + FS + dir; mkdirs creates any missing parents and its result is
		// ignored.
		File dirFile = new File( newDir.concat(FS).concat(remoteDir));
		dirFile.mkdirs();
}

	public static void ensureDirExists(String dir) {
	    File f=new File(dir);
		if (!f.exists()) f.mkdirs();
	}
	
	public static boolean doesDirExist(String dir) {
		try {
		    File f=new File(dir);
			// exists() is also true for a plain file, not only a directory.
			return f.exists();
		} catch (Exception ex) {
			return false;
		}
	}
	
	public static boolean isDirectoryEmpty( String directory ) {
	       FileSystemView fsv = FileSystemView.getFileSystemView();
	       File testDirectory = fsv.createFileObject( directory );

	       // A missing path or a plain file gives false; if listing throws NullPointerException,
	       // the result falls back to whether the path is still a directory.
	       if ( testDirectory.isDirectory() == false ) {
	          return false;
	       }

	       try {
	          int count = testDirectory.listFiles().length;

	          if (count > 0 )
	            return false;
	          else
	            return true;

	       }
	        catch( NullPointerException e ) { /** not a directory **/ }

	       return testDirectory.isDirectory();
	    }
	
	public static String windowifyFileName(String fileName) {
		String retVal = "";
		// Together the two replacements turn every slash into a backslash: "a/b\\c" becomes
		// "a\\b\\c".
		retVal = fileName.replace("\\", "/");
		retVal = retVal.replace("/", "\\");
		return retVal;
	}

	/**
	 * Generic tokenizer: splits on the given delimiters and trims each token.
	 * 
	 */
	public static synchronized String[] tokenize(String input,
			String delimitor) {
		String[] tempString;
		try {
			int i = 0;
			StringTokenizer stringTokenizer = new StringTokenizer(input,
					delimitor);
			// The array is sized from countTokens before reading; a null input throws inside the
			// try and yields an empty array. A token of only spaces trims to "".
			tempString = new String[stringTokenizer.countTokens()];
			while (stringTokenizer.hasMoreTokens()) {
				tempString[i++] = stringTokenizer.nextToken().trim();
			}
		} catch (Exception ex) {
			tempString = new String[0];
		}
		return tempString;
	}

	public static void dump(java.util.Hashtable h) {
		dump(h, System.out);
	}

	public static void dump(java.util.Hashtable h, PrintStream out) {

		int index = 0;
		// Nested Hashtables are printed recursively under " subtable:"; index counts positions in
		// the table's enumeration order, not insertion order.
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object object = h.get(key);
			if (object instanceof Hashtable) {
				out.println(" subtable:");
				Utility.dump((Hashtable) object, out);
			} else if (object instanceof String) {
				String val = (String) object;
				out.println("[" + index + "] " + key + "=" + val);
			} else
				out.println("[" + index + "] " + key + "=" + object + "");
			index++;
		}
		out.println();
	}

	/**
	 * Returns the key at position i of the enumeration order as a string, or null when i is out of
	 * range; for an unchanged table the positions match dump's indexes.
	 */
	public static String getKeyIndex(java.util.Hashtable h, int i) {

		int index = 0;
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			h.get(key);
			if (index == i)
				return key + "";
			index++;
		}
		return null;
	}

	/**
	 * Generic tokenizer: splits on the given delimiters and trims each token,
	 * optionally lower-casing it and capitalizing its first letter.
	 * 
	 */
	public static synchronized String[] tokenize(String input,
			String delimitor, boolean forceLowerCase,
			boolean firstLetterCapitalized) {
		String[] tempString;
		try {
			int i = 0;
			StringTokenizer stringTokenizer = new StringTokenizer(input,
					delimitor);
			tempString = new String[stringTokenizer.countTokens()];
			while (stringTokenizer.hasMoreTokens()) {
				if (forceLowerCase) {
					if (firstLetterCapitalized) {
						// "hELLO" becomes "Hello" and "x" becomes "X". A token that trims to ""
						// makes substring(0, 1) throw, and the whole result becomes an empty
						// array.
						String completeString = stringTokenizer.nextToken()
								.trim().toLowerCase();
						if (completeString.length() == 1)
							tempString[i++] = completeString.toUpperCase();
						else
							tempString[i++] = completeString
									.substring(0, 1).toUpperCase()
									+ completeString.substring(1, completeString
											.length());
					} else
						tempString[i++] = stringTokenizer.nextToken().trim()
								.toLowerCase();
				} else {
					tempString[i++] = stringTokenizer.nextToken().trim();
				}
			}
		} catch (Exception ex) {
			tempString = new String[0];
		}
		return tempString;
	}

	public static String toFirstCap(String s) {
		// Tokens are joined with no separator: "hello WORLD" gives "HelloWorld".
		String[] array = Utility.tokenize(s, " ", true, true);
		String string = "";
		for (int i = 0; i < array.length; i++)
			string += array[i];
		return string;
	}

}
