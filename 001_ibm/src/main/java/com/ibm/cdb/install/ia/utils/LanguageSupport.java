package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Updates the install with the new language packages 
 */
public class LanguageSupport {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/** the name of the class */
	private static final String CLASS_NAME = LanguageSupport.class.getName();
	
	private static final int BUFFER=1024;
	
	/** the size of the imput buffer */
	private static final int JAR_INPUT_BUFFER_SIZE = 1024;
	
	/** the temp directory to store the files */
	private static final String CDT_TMP_DIR = "cdt_nls";	
	
	/** the manifest file in the jar */
	private static final String MANIFEST = "MANIFEST.MF";
	
	/** the meta inf directory */
	private static final String META_INF = "META-INF";
	
	/** the locpack manifest file */
	private static final String LOC_PACK_MF = "LocPack.MF";
	
	/** the property for the product version */
	private static final String PRODUCT_VERSION = "PRODUCT VERSION";	
	
	/** the property for the language manifest version */
	private static final String LANG_VERSION = "LANG_VERSION";
		
	/** the uninstall property file that has the current version */
	private String UNINSTALL_PROP = "$P(absoluteInstallLocation)/_uninst/uninstall.properties";
	
	/** the install location for the language files */
	private String location = null;
				
	/** the location of the directory where this code will do its work */
	private String tempDir = null;
	
	/** the archive file */
	private File archiveFile = null;
		
	/** the LocPack.MF contents of the archive file */
	private Properties manifestInfo = null;
	
	/** the current language version */
	private String currentVersion = null;
	
 	/** the installer helper class */
	private IAHelperClass iaHelper = null;	
		
	/**
	 * Creates a new instance of LanguageSupport.
	 * 
	 * @param archiveZipFile - the language file
	 * @param installLocation - the installation location for the language files - usually where CDT is installed
	 * @param varAccess - the installer variable access
	 */
	public LanguageSupport(String archiveZipFile, String installLocation, VariableAccess varAccess) {
		archiveFile = new File(archiveZipFile);
		location = installLocation;
		// The directory name is fixed, so every instance in this JVM uses the same temp folder,
		// and installResources deletes it when it finishes.
		tempDir = System.getProperty("java.io.tmpdir") + File.separator + CDT_TMP_DIR;
		iaHelper = new IAHelperClass(varAccess);
	}

	/**
	 * Install the language resource files for the requested locales.
	 * 
	 * @param languages -
	 *            the locales to install the resources for
	 * @throws IOException
	 */
	public void installResources(LocaleSet languages) throws IOException {
		String methodName = "installResources";
		LogUtils.entering(CLASS_NAME, methodName);	
		
		// Each locale maps to one nested jar, in the set's order. For example Locale("zh","TW")
		// gives "CDT_zh_TW.jar" and Locale("de","") gives "CDT_de.jar".
		Locale [] locales = languages.toArray();
		
		String[] fileList = new String[locales.length];
		
		for (int i = 0; i < locales.length; i++) {			
			fileList[i] = getResourceFileName(locales[i]);
		}

		// Temp directory to extract fileList to
		File temp = new File(tempDir);

		// extract fileList to the tempDir
		extractToTemp(archiveFile, fileList, temp);

		// extract fileList from tempDir to the install directory
		boolean extracted = extractToInstallDir(temp, fileList, new File(location));

		// remove temporary directory tempDir
		recursiveDelete(temp);
		if (!extracted) {
			throw new IOException("Not all language resources could be installed to " + location);
		}
	}

	/**
	 * Gets the name of the resource file for the specified locale.
	 * 
	 * @param locale -
	 *            the locale.
	 * @return The name of the resource jar file.
	 */
	private String getResourceFileName(Locale locale) {
		// Locale.toString joins language and country with "_", so the name has to match that form
		// inside the archive.
		return "CDT_" + locale.toString() + ".jar";
	}

	/**
	 * Extract the files from the given temporary directory to the 
	 * given install directory.
	 * 
	 * @param archiveDir
	 *            directory where jar files are located
	 * @param fileList
	 *            list of .jar file names to use
	 * @param dest
	 *            final destination directory for resource files.
	 * @throws IOException
	 */
	private boolean extractToInstallDir(File archiveDir, String [] fileList, File dest) throws IOException {
		String methodName = "extractToInstallDir";
		
		// Output resources files to the install directory
		if (!dest.exists()) {
			dest.mkdirs();
		}

		// the zip file currently being extracted
		ZipFile zipFile = null;
		
		// boolean that indicates whether there were any issues with installing
		// the resource bundles
		boolean result = true;

		// output stream
		FileOutputStream fos = null;

		// input stream
		InputStream fis = null;
		
		String zipFileName = null;		

		// Jars are handled in the order of fileList. One jar's entries can overwrite files written
		// by an earlier jar.
		for (int i = 0; i < fileList.length; i++) {
			try {
				// Open the ZIP file
				zipFileName = archiveDir + File.separator + fileList[i];
				
				zipFile = new ZipFile(zipFileName);

				// debugging
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Extract " + zipFileName + " to " + dest.getAbsolutePath());

				// create an enumeration of the entries in the zip file
				Enumeration e = zipFile.entries();

				// iterate over all entries in the zip file
				while (e.hasMoreElements()) {
					ZipEntry je = (ZipEntry) e.nextElement();

					// Get the name of the file
					String jeName = je.getName();

					// there is no need to extract the the META-INF Directory
					// nor the Manifest File

					if (jeName.equalsIgnoreCase(MANIFEST)
							|| jeName.equalsIgnoreCase(META_INF)) {

					} else {

						String fileName = dest.getAbsolutePath() + File.separator + jeName;
						// Make sure we know what file seperator is used
						if (OSInfo.isWindows()) {
							// Zip entry names always use '/', so on Windows they are turned into
							// the native separator before the path is used.
							fileName = fileName.replace('/', '\\');
						}
						// This check runs before anything is written. An entry whose canonical
						// path leaves dest, for example "../x", throws and stops all remaining
						// jars.
						if (!isWithinDirectory(dest, new File(fileName))) {
							throw new IOException("Entry " + jeName + " is outside of " + dest.getAbsolutePath());
						}
						// Is the ZipEntry a directory?
						if (je.isDirectory()) {
							File file = new File(fileName);
							if (!file.exists()) {

								// mkdirs also creates parents that have no entry of their own.
								boolean dirCreated = file.mkdirs();
								if (!dirCreated) {
									LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to create directory");
									result = false;
									// The break leaves only this jar's entry loop. The finally
									// still closes the zip, the next jar is still processed, and
									// the method returns false.
									break;
								}
							}

						} // if (je.isDirectory()) {
						else {
							try {
								// A file entry may come without an entry for its folder.
								new File(fileName).getParentFile().mkdirs();
								fos = new FileOutputStream(fileName);
								fis = zipFile.getInputStream(je);

								// read the zipped bytes into a buffer
								byte[] b = new byte[500];
								int bytesRead = fis.read(b);
								while (bytesRead != -1) {
									// write the bytes from the buffer
									fos.write(b, 0, bytesRead);
									b = new byte[500];

									// read the next set of bytes into the
									// buffer
									bytesRead = fis.read(b);
								}
							} finally {
								// Both streams are closed after every entry, so the next entry
								// gets fresh streams even when writing fails.
								if (fos != null) {
									fos.flush();
									fos.close();
								}

								if (fis != null) {
									fis.close();
								}
							}

						}

					}
				}
			} finally {			
				if (zipFile != null) {
					zipFile.close();
				}
			}
		}
		
		// remove the META-INF Directory
		 String metainf = dest.getAbsolutePath() + File.separator + META_INF;
		 // This removes the META-INF content that nested entries such as "META-INF/MANIFEST.MF"
		 // brought in.
		 this.recursiveDelete(new File(metainf));
		
		return result;
	}

	/**
	 * Determines whether the given file lies within the given directory.
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so the comparison is made on the real
		// locations.
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator makes a sibling such as "/opt/app2" fail the check for
		// "/opt/app". Only dest itself or paths below it pass.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.equals(dirPath) || filePath.startsWith(prefix);
	}

	/**
	 * Extracts the specified files from the given zip to the given directory.
	 * 
	 * @param archive
	 *            the compressed file to extract stuff out of.
	 * @param fileList
	 *            the name of the list files to extract.
	 * @param dest
	 *            the destination for the extracted stuff.
	 * @throws IOException
	 */
	private void extractToTemp(File archive, String[] fileList, File dest)
			throws IOException {
		
		String methodName = "extractToTemp(File archive, String[] fileList, File dest)";

		// Make sure the destination exists.
		if (!dest.exists()) {
			dest.mkdirs();
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Extract " + archive.getAbsolutePath() + " to " + dest.getAbsolutePath());
		// Every name in fileList has to be a top-level entry of the archive, because getEntry
		// returns null for a name that is not present.
		ZipFile zipFile = new ZipFile(archive);
		try {
			for (int i = 0; i < fileList.length; i++) {
				ZipEntry entry = zipFile.getEntry(fileList[i]);
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Entry " + entry.getName());
				// Get the input stream from entry
				InputStream inputStream = zipFile.getInputStream(entry);
				// Temporary output stream 
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				// Write entry from buffer
				byte[] buffer = new byte[JAR_INPUT_BUFFER_SIZE];
				// The whole nested jar is buffered in memory before the file is written. read
				// returns -1 at the end, which ends the loop.
				int length = inputStream.read(buffer);
				while (length > 0) {
					outputStream.write(buffer, 0, length);
					length = inputStream.read(buffer);
				}
				byte[] data = outputStream.toByteArray();
				// The jar is written under its bare name, so a file with that name left in dest is
				// overwritten.
				FileOutputStream fileOutputStream = new FileOutputStream(new File(dest, fileList[i]));
				try {
					fileOutputStream.write(data);
				} finally {
					fileOutputStream.close();
				}
				
			}
		} finally {
			zipFile.close();
		}
	}
	

	/**
	 * Gets the new product version of the language resource bundles.
	 * 
	 * @return version of language manifest files
	 * @throws IOException
	 */
	public String getNewVersion() throws IOException {
		// This returns null when LocPack.MF has no "PRODUCT VERSION" line. The key includes the
		// space.
		return (String) getManifestInfo().get(PRODUCT_VERSION);
	}
	


	/**
	 * Gets the LocPack.MF file info in the language archive file 
	 * 
	 * @return LocPack.MF file info as properties
	 * @throws IOException
	 */
	public Properties getManifestInfo() throws IOException {
		
		// The result is cached after the first call. The field is set only after a successful
		// read, so if the read fails, a later call reads the file again.
		if (manifestInfo != null) {
			return manifestInfo;
		}
		
		// open the zip file
		ZipFile zipFile = new ZipFile(archiveFile);		
		
		// declared here so they may be closed in the finally
		InputStreamReader isr = null; BufferedReader br = null;   
		
		Properties loaded = new Properties();

		try {
			// open the LocPack.MF file ZipEntry
			ZipEntry entry = zipFile.getEntry(LOC_PACK_MF);
			// open an InputStreamReader for the above ZipEntry
			isr = new InputStreamReader(zipFile.getInputStream(entry));
			// open a BufferedReader for the above InputStreamReader
			br = new BufferedReader(isr);

			
		
			// string tokenizer that is build on the split of "="
			StringTokenizer tokens = null;

			// read all lines in the manifest file
			while (br.ready()) {
				// Only lines with exactly two non-empty parts are kept. "A=B" is kept, while
				// "A=B=C", "A=" and "=B" are dropped. Whitespace around '=' stays in the key and
				// value.
				tokens = new StringTokenizer(br.readLine(), "=");
				if (tokens.countTokens() == 2) {
					loaded.put(tokens.nextToken(), tokens.nextToken());
				}
			}

		} finally {
			if (br != null) {
				br.close();
			}
			zipFile.close();
		}

		manifestInfo = loaded;
		return manifestInfo;
	}
	

	/**
	 * Recursively delete the File specified. If the file is a directory, all of
	 * the contents is also removed.
	 * 
	 * @param file
	 *            the File to delete.
	 */
	private void recursiveDelete(File file) {
		// Children are deleted before their directory because File.delete fails on a non-empty
		// directory. A path that does not exist is a no-op.
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				recursiveDelete(fileList[i]);
			}

			file.delete();
		} else if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Gets the current language manifest version of the language resource bundles
	 * that are already installed.
	 * 
	 * @return version the language manifest version that already exists.
	 * @throws IOException
	 */
	public String getCurrentVersion() throws IOException {
		if (currentVersion != null) {
			return currentVersion;
		}

		FileInputStream fis = null;
		try {
			// UNINSTALL_PROP is passed through iaHelper.getIASubVariable before it is opened as a
			// file.
			fis = new FileInputStream(iaHelper.getIASubVariable(UNINSTALL_PROP));
						
			Properties prop = new Properties();
			prop.load(fis);
			// This returns null when LANG_VERSION is absent from uninstall.properties.
			return (String) prop.get(LANG_VERSION);

		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * Returns <code>true</code> if new language resources can be installed
	 * otherwise, returns <code>false</code>.
	 * 
	 * The rule is to check the leading value and soest and so forth untill the 
	 * newer value is found to be greater than the older
	 * 
	 * 1.1 is more then 1.0 that where there two values for each version
	 * 
	 * 1.1.1 is more then 1.1.0 equals and no more 
	 * @throws IOException
	 */
	public boolean isUpdatable() throws IOException {
		boolean update = false;
		
		String newVersion = getNewVersion();
		String currentVersion = getCurrentVersion();	
		
		// populate the string tokenizer with the version numbers ... just in case
		// there is more then than the typical "1.0.1" 
		StringTokenizer newTokens = new StringTokenizer(newVersion, ".");
		// No current version means no language pack is installed yet, so it counts as 0. The new
		// version must be non-null, and both made of dot-separated integers. Otherwise the
		// tokenizer or Integer throws, for example NumberFormatException on "1.0a".
		StringTokenizer oldTokens = new StringTokenizer(currentVersion == null ? "0" : currentVersion, ".");
		ArrayList newVersionNum = new ArrayList();
		ArrayList oldVersionNum = new ArrayList();
		
		// temp holder for the string token
		String token = null;
		
		// add the tokens in the integer array lists
		while(newTokens.hasMoreTokens()) {
			token = newTokens.nextToken();
			newVersionNum.add(new Integer(token.trim()));
		}
		
		while(oldTokens.hasMoreTokens()) {
			token = oldTokens.nextToken();
			oldVersionNum.add(new Integer(token.trim()));
		}
		
		// This is to handle the case where the two versions did not
		// have the same number of version values
		// This will add 0 to the shorter array list
		while (newVersionNum.size() > oldVersionNum.size()) {
			// The shorter version is padded with zeros, so "1.1" and "1.1.0" compare as equal.
			oldVersionNum.add(new Integer(0));
		} 
		while (newVersionNum.size() < oldVersionNum.size()) {
			newVersionNum.add(new Integer(0));
		}
				
		// temp vars for each version from each array list
		int oldNum = 0;
		int newNum = 0;
		
		// iterate each value of each array list
		// we do not have to check the size of of the old version becase we
		// assume the two arrays are the same size    
		for (int i = 0; i < newVersionNum.size(); i++) {		
			// Components are compared as numbers, not as text. "1.10" is newer than "1.9", and
			// "2.0" against "10.0" gives false.
			oldNum = ((Integer)oldVersionNum.get(i)).intValue();
			newNum = ((Integer)newVersionNum.get(i)).intValue();
			
			// if the new value is equal to the old value, 
			// check the next number of the array 
			if (newNum == oldNum) {
				continue;
			}
			
			// if the new value is great then the older then
			// and upate is required, otherwise, anything of less value
			// does not count
			if (newNum > oldNum) {
				update = true;
			}
			else {
				update = false;
			}
			
			// The first component that differs decides the result. Equal versions leave update
			// false, so only a strictly newer version is installable.
			break;			
		}
		
		return update;
	}

	/**
	 * Returns the install location.
	 * 
	 * @return the install location.
	 */
	@Override
	public String toString() {
		return this.location;
	}
	
	private static void usage() {
		System.out.println("Usage:");
		System.out.println("java LanguageSupport (install | update) <install location> <language support archive>");
		System.out.println("");
		System.out.println("where");
		System.out.println("    install location - directory where Configuration Discovery and Tracking is installed");
		System.out.println("    language support archive - zip file containing langauge support files");		
	}

}
