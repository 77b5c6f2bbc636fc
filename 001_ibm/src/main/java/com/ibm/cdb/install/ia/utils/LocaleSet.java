package com.ibm.cdb.install.ia.utils;

import java.util.Collections;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holder of Locales.
 *
 */
public class LocaleSet 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = LocaleSet.class.getName();

	
	private static final String SIMPLIFIED_CHINESE = "Simplified Chinese";
	private static final String TRADITIONAL_CHINESE = "Traditional Chinese";
	
	public static final String LOCALE_COUNTRY_DELIMITER = "_";

	public static final String DELIMITER = " ";
	
	/** The set of locales */
	private Vector locales = new Vector();

	/**
	 * Constructor that parses locales into Locale objects.
	 */
	public LocaleSet(String set) {
		if (set != null) {
			// Locales are separated by spaces. Duplicates are dropped and the first occurrence
			// keeps its place, so "en_US fr en_US" holds en_US and fr.
			StringTokenizer tokenizer = new StringTokenizer(set, DELIMITER);
			while (tokenizer.hasMoreTokens()) {
				Locale locale = createLocale(tokenizer.nextToken());
				// Every add path checks contains first, so the Vector never holds the same locale
				// twice.
				if (!locales.contains(locale)) {
					locales.add(locale);
				}
			}
		}
	}

	public LocaleSet() {
	}

	/**
	 * Add new Locales to current set.
	 * 
	 * @param set set to append.
	 */
	public void add(LocaleSet set) {
		Locale [] additionals = set.toArray();
		for (int i = 0; i < additionals.length; i++) {
			if (!locales.contains(additionals[i])) {
				locales.add(additionals[i]);
			}
		}
	}

	/**
	 * Remove Locales from current set.
	 * 
	 * @param set containing Locales to remove from the current set.
	 */
	public void remove(LocaleSet set) {
		Locale [] removals = set.toArray();
		for (int i = 0; i < removals.length; i++) {
			// Since entries are unique, Vector.remove of the first match removes the locale
			// completely. Absent locales are ignored.
			locales.remove(removals[i]);
		}
	}

	/**
	 * Determine if the locale set contains the specified locale.
	 * 
	 * @param locale to search for.
	 * @return true if the set contains the specified locale, false otherwise.
	 */
	public boolean contains(Locale locale) {
		return locales.contains(locale);
	}

	/**
	 * Convenience to create one locale.
	 * 
	 * @param localeText - language_country
	 * @return first locale in text
	 */
	protected Locale createLocale(String localeText) {
		// "zh_TW" gives Locale("zh","TW") and "fr" gives Locale("fr",""). Any third part, such as
		// a variant, is ignored.
		StringTokenizer tokenizer = new StringTokenizer(localeText, LOCALE_COUNTRY_DELIMITER);
		String language = tokenizer.nextToken();
		String country = "";
		if (tokenizer.hasMoreTokens()) {
			country = tokenizer.nextToken();
		}
		return new Locale(language, country);
	}
	
	/**
	 * Convert the locale set to an array of Locales
	 * @return array of locales
	 */
	public Locale [] toArray() {
		return (Locale [])locales.toArray(new Locale[0]);
	}

	/**
	 * @return true if this set is empty, false otherwise.
	 */
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * @return the size of the locale set
	 */
	public int size() {
		return locales.size();
	}

	/**
	 * Result in a delimitered string of locales
	 */
	@Override
	public String toString() {
		String string = "";

		// build a string of Locales first by sorting the Locale abbreviations
		if (locales.size() > 0) {
			Vector abbreviations = new Vector();
			for (int i = 0; i < locales.size(); i++) {
				abbreviations.add(((Locale) locales.get(i)).toString());
			}
			// The output is sorted and space-separated, so passing it back to the constructor
			// rebuilds the same set. An empty set gives "".
			Collections.sort(abbreviations);
			
			for (int i = 0; i < abbreviations.size(); i++) {
				string += abbreviations.get(i).toString();
				if (i < abbreviations.size() - 1) {
					string += DELIMITER;
				}
			}
		}
		return string;
	}

	/**
	 * Result in a String as HTML of the locales
	 * 
	 * @return string of the Locales as html
	 */
	public String toHtmlString() {
		String htmlString = "<ul>";

		// build a string first by sorting the Locale display names
		if (locales.size() > 0) {
			Vector displayNames = new Vector();
			for (int i = 0; i < locales.size(); i++) {
				
				// The match is on the whole locale string, so any locale whose text contains "CN"
				// or "TW" gets the Chinese label instead of its display name.
				if (((Locale) locales.get(i)).toString().indexOf("CN") != -1) {
					displayNames.add("Simplified Chinese");
				}
				else if (((Locale) locales.get(i)).toString().indexOf("TW") != -1) {
					displayNames.add("Traditional Chinese");
				}
				else {				
					displayNames.add(((Locale) locales.get(i)).getDisplayName(Locale.getDefault()));
				}
			}
			// Names are sorted on their own. The loop bound below works because there is exactly
			// one display name per locale.
			Collections.sort(displayNames);

			for (int i = 0; i < locales.size(); i++) {
				htmlString += "<li>" + displayNames.get(i).toString();
			}
		}

		htmlString += "</ul>";
		return htmlString;
	}
	

	/**
	 * Test
	 * @param args couple of unique locales
	 */
	public static void main(String[] args) {
		// args[0] must hold the whole space-separated list, so it has to be quoted as one
		// argument.
		LocaleSet set = new LocaleSet(args[0]);
		System.out.println(set);
		System.out.println(set.toHtmlString());
	}
}
