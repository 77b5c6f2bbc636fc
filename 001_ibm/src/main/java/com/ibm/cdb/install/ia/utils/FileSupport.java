/*
 * Static helpers for an installer that extract archives, create and copy files, check an install
 * directory and read free disk space. The four extractors (gunzip, unzip, extractJarFile,
 * selfExtract) stream archive contents to disk, and the three that handle named entries pass each
 * target path through isWithinDirectory before writing. Installer state is reached through a proxy
 * object that is cast to the variable, resource or service access interface each method needs.
 * validateUserInstallDir chains isAlphaNumeric and isDirectoryWritable. The class holds no mutable
 * state, and public methods mostly bracket their work with LogUtils entering and exiting calls.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.IAGenericLogger;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ResourceAccess;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileSupport {

	/**
	 * Passed as the source class to every LogUtils call so log records can be grouped by this
	 * helper.
	 */
	final private static String CLASS_NAME = FileSupport.class.getName();

	final private static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
	"5724-M19\n" +
	"(C)Copyright Example Corporation 2006.\n" +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Prefix of every generated script name; createFile appends a random number and the requested
	 * extension to it.
	 */
	public static final String TEMP_CMD = "cdb_tempCmd";
	
	/**
	 * Chunk size for unzip's reads and writes; selfExtract declares a local of the same name that
	 * hides this one.
	 */
	private static int BUFFER = 2048;
	
	// Static methods only
	private FileSupport(){}
	

	/**
	 * boolean isAlphaNumeric(string)
	 */
	public static boolean isAlphaNumeric(String value){
		// Always returns true when the default locale's language is not English, before the value
		// is even looked at, so a null value returns true there and false only under English.
		String method = "isAlphaNumeric";
		LogUtils.entering(CLASS_NAME, method, new Object[] {"value=" + value});
		String lang = Locale.getDefault().getLanguage();
		LogUtils.logp(Level.INFO, CLASS_NAME, method, "Current default language " + lang);
		if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, method, "Alpha Numeric check is only valid for EN language");
			LogUtils.exiting(CLASS_NAME, method, Boolean.valueOf(true));
			return true;
		}
		if (value == null) {
			LogUtils.exiting(CLASS_NAME, method, Boolean.valueOf(false));
			return false;
		}
		boolean valid = true;
		// Leading and trailing whitespace is trimmed first, so " abc " is judged as "abc"; inner
		// spaces are never rejected here.
		char[] chr = value.trim().toCharArray();
		for (int i = 0; i < chr.length; i++) {
			// Only the listed punctuation fails the check, so letters, digits, spaces and '-',
			// '_', '.', '/', '\', ':' and '"' pass: "C:\opt\app-1" returns true while "a&b"
			// returns false.
			if (
					chr[i] == '~'||
					chr[i] == '!'||
					chr[i] == '@'||
					chr[i] == '#'||
					chr[i] == '$'||
					chr[i] == '%'||
					chr[i] == '^'||
					chr[i] == '&'||
					chr[i] == '*'||
					chr[i] == '('||
					chr[i] == ')'||
					chr[i] == '+'||
					chr[i] == '|'||
					chr[i] == '['||
					chr[i] == ']'||
					chr[i] == '{'||
					chr[i] == '}'||
					chr[i] == ','||
					chr[i] == '<'||
					chr[i] == '>'||
					chr[i] == '`'||
					chr[i] == '\''||
					chr[i] == '='||
					chr[i] == ';'||
					chr[i] == '?'
			   ) {
				valid = false;
				break;
			}
		}
		LogUtils.exiting(CLASS_NAME, method, Boolean.valueOf(valid));
		return valid;
	}

	/**
	 * void gunzip(String, String)
	 */
	public static void gunzip(final String fileToUnzip, final String outputFile) throws IOException {
		// Decompresses one gzip file into one output file, which is created or overwritten; it
		// does not unpack any tar layout inside.
		final String method = "gunzip";
		LogUtils.entering(CLASS_NAME, method, new Object[]{"fileToUnzip=" + fileToUnzip ,"outputFile=" + outputFile});
		GZIPInputStream input = new GZIPInputStream(new FileInputStream(fileToUnzip));
		java.io.FileOutputStream output;
		// The output is opened in its own try so that, if it cannot be created, the already open
		// gzip input is closed before the exception is rethrown.
		try {
			output = new FileOutputStream(outputFile);
		} catch (IOException e) {
			input.close();
			throw e;
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, method, "Unzipping "+fileToUnzip + " to " + outputFile );
		try {
			byte[] buff = new byte[1024];
			int len = 0;
			// Copies until read returns zero or less; a GZIPInputStream returns -1 at the end of
			// the compressed data.
			while ((len = input.read(buff)) > 0) {
				output.write(buff, 0, len);
			}
		} finally {
			// Close failures on either stream are swallowed, so only failures while opening or
			// copying reach the caller.
			try {
				input.close(); 
			} catch (java.io.IOException e) {
			}
			try {
				output.close();
			} catch (java.io.IOException e) {
			}
		}
		LogUtils.exiting(CLASS_NAME, method);
	}


	/**
	 * void unzip(String, File)
	 */
	public static void unzip(final String fileToUnzip, final File destDirectory) throws IOException {
		  // Extracts every entry of a zip under destDirectory and throws IOException on the first
		  // unsafe path or I/O error, leaving any entries already written in place.
		  final String method = "unzip";
		  LogUtils.entering(CLASS_NAME, method);
		  BufferedOutputStream dest = null;
		  BufferedInputStream is = null;
		  ZipFile zipfile = new ZipFile(fileToUnzip);
		  try {
		  Enumeration e = zipfile.entries();
		  LogUtils.logp(Level.INFO, CLASS_NAME, method, "File to unzip: "+ fileToUnzip );
		  LogUtils.logp(Level.INFO, CLASS_NAME, method, "Destination directory: "+ destDirectory.getAbsolutePath());

		  // mkdir creates only the last path level, and its false result (for example when the
		  // directory already exists) is not treated as an error.
		  if ( destDirectory.mkdir() ) {
			  LogUtils.logp(Level.INFO, CLASS_NAME, method, "Directory " + destDirectory.getAbsolutePath() + " was succesfully created.");
		  }

		  while(e.hasMoreElements()) {
			  ZipEntry entry = (ZipEntry) e.nextElement();
			  if ( Debug.isOn() ) {
			  	LogUtils.logp(Level.INFO, CLASS_NAME, method, "Extracting: " +entry);
			  }
			  File outputfile = new File(destDirectory, entry.getName());
			  // Rejects entries whose canonical path leaves the destination, such as "../x.txt",
			  // before anything is written for them.
			  if (!isWithinDirectory(destDirectory, outputfile)) {
				  throw new IOException("Entry " + entry.getName() + " is outside of " + destDirectory.getAbsolutePath());
			  }
			  if (entry.isDirectory()) {
				  outputfile.mkdir();
			  } else { 
				  // Parents are created for each file because a zip may list a file before, or
				  // without, an entry for its folder.
				  outputfile.getParentFile().mkdirs();
				  try {
					  is = new BufferedInputStream(zipfile.getInputStream(entry));
					  FileOutputStream fos = new FileOutputStream(outputfile);
					  dest =  new BufferedOutputStream( fos, BUFFER );
					  int count;
					  byte[] data = new byte[BUFFER];
					  while ((count = is.read(data, 0, BUFFER)) != -1) {
						  dest.write(data, 0, count);
					  }
				  } finally { 
					  // The output is flushed and closed before the input; the nested finally
					  // still closes the input if closing the output throws.
					  try {
						  if (dest != null) {
							  dest.flush();
							  dest.close();
						  }
					  } finally {
						  if (is != null) {
							  is.close();
						  }
					  }
				  }
			  }
		  }
		  } finally {
			  zipfile.close();
		  }
		  LogUtils.exiting(CLASS_NAME, method);		
	}


	/**
	 * boolean delete(File)
	 */
	public static boolean delete(final File file) {

		// A symbolic link is removed itself; the folder it points to is left alone.
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			// Children are deleted depth-first, and the first child that cannot be removed stops
			// the walk and returns false, leaving the remaining files in place.
			String[] children = file.list();
			for (int i=0; i<children.length; i++) {
				boolean success = delete(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return file.delete();
	}


	/**
	 * void addExecPerm(File)
	 */
	public static void addExecPerm(final File file) {

		// On Unix-like systems runs chmod 700, giving the owner read, write and execute and
		// removing all access for group and others; on Windows nothing is done.
		if (!OSInfo.isWindows()) {
			ExecSupport es = ExecSupport.getExecSupport();
			es.execCommandAsIs(new String[] { "chmod", "700", file.getAbsolutePath() }, null, null);
		}

	}

	/**
	 * File createExeFile(String[])
	 */
	public static File createExeFile(final String[] content, final String fileType,final Object proxy) throws IOException {

		// Writes the lines through createFile and then marks the result executable, so callers
		// receive a ready-to-run script.
		File f = createFile(content, fileType,proxy);
		addExecPerm(f);

		return f;
	}

	/**
	 * File createFile(String[] content, String fileType)
	 * @param content String[]
         * @param fileType (.sh, .bat, .htm, html, .txt, .ksh)
         * @return File
	 */
	public static File createFile(final String[] content,final String fileType,final Object proxy) throws IOException {
		
		final String methodName = "createFile(content, fileType)";
		LogUtils.entering(CLASS_NAME, methodName);

		File f = null;
		String tmpFileName = null;
		String fileName = null;
		PrintWriter pwriter = null;
		
		try {
			// The proxy must implement VariableAccess or the cast throws ClassCastException; the
			// target folder comes from the installer's temp-directory variable.
			IAHelperClass iaHelper = new IAHelperClass((VariableAccess)proxy);
			String taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
			// Math.random() * 9999 rounded gives 0 to 9999, so with a temp directory "/tmp/x",
			// type ".sh" and random 0.4321 the path is "/tmp/x/cdb_tempCmd4321.sh".
			tmpFileName = TEMP_CMD + String.valueOf(Math.round(Math.random() * 9999));
			fileName = taddmDir;
			// Only a trailing backslash counts as an existing separator; any other ending gets
			// File.separator appended.
			if (!fileName.endsWith("\\")){
				fileName = fileName + File.separator;
			}
			fileName = fileName + tmpFileName + fileType;
			f = new File(fileName);
			FileOutputStream fos = new FileOutputStream(f);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			pwriter = new PrintWriter(osw);
			for (int i=0; i < content.length; i++) {
				pwriter.println(content[i]);
			}
		} finally {
			// The writer is closed in finally so the file handle is released even if writing
			// throws; the exception still propagates.
			if ( pwriter != null ) {
				pwriter.flush();
				pwriter.close();	
			}
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, fileName, " file succesfully created");
		LogUtils.exiting(CLASS_NAME, methodName, f.getName());
		return f;
	}

	/**
	 * 
	 * @param srcFileName
	 * @param destDirName
	 * @return true if all entries were extracted
	 */
	public static boolean extractJarFile(final String srcFileName, final String destDirName) {
		
		// Extracts a jar into destDirName and reports failure by returning false and logging,
		// never by throwing.
		final String method = "extractJarFile(srcFile, destDir)";
		LogUtils.entering(CLASS_NAME, method);
		
		boolean result = true;
		FileOutputStream fos = null;
		InputStream fis = null;
		JarFile jf = null;
		
		try {
			jf = new JarFile (srcFileName);
			File destDir = new File(destDirName + File.separator);
			Enumeration e = jf.entries();
			while (e.hasMoreElements()) {
				JarEntry je = (JarEntry)e.nextElement();
				String jeName = je.getName();
				String fileName = destDirName + File.separator + jeName;
				// Entry names use '/', so the path is rewritten to the platform separator before
				// makeParentDir searches it for the last separator.
				if ( OSInfo.isWindows() ) {
            		fileName = fileName.replace('/','\\');       		
            	} else {
            		fileName = fileName.replace('\\','/');
            	}
				// An entry resolving outside destDirName is turned into an IOException, which the
				// catch below converts into a false result.
				if ( !isWithinDirectory(destDir, new File(fileName)) ) {
					throw new IOException("Entry " + jeName + " is outside of " + destDirName);
				}
				if ( !je.isDirectory() ) {
					makeParentDir(fileName);
					fos = new FileOutputStream(fileName);
					fis = jf.getInputStream(je);
					// Copies in 500-byte chunks, allocating a fresh buffer each pass, and closes
					// both streams before the next entry.
					byte b[] = new byte[500];
					int bytesRead = fis.read(b);
					while (bytesRead != -1) {
						fos.write(b, 0, bytesRead);
						b = new byte[500];
						bytesRead = fis.read(b);
					}
					fos.flush();
					fos.close();
					fis.close();
				} else {
					// Directory entries are created with all missing parents; an existing
					// directory is left as is.
					File file = new File (fileName);
					if ( !file.exists() ) {
						boolean dirCreated = file.mkdirs();
						if ( !dirCreated ) {
	    					String[] args = { fileName };
	    					String errMsg = MessageCatalog.getMessage("CREATE_DIR_FAILED", args );
	    					LogUtils.logp(Level.SEVERE, CLASS_NAME, method, errMsg);
	    					// A directory that cannot be created stops extraction of the remaining
	    					// entries.
	    					result = false;
	    					break;
						}
					}
				}
			}
		} catch ( IOException excp ) {
			// Any I/O error, including a rejected entry path, ends extraction and is logged with
			// its stack trace.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, method, excp.getMessage(), excp);
			result = false;
		} finally {
			try {
				if ( fis != null ) {
					fis.close();
				}
				if ( fos != null ) {
					fos.flush();
					fos.close();
				}
				if ( jf != null ) {
					jf.close();
				}
			} catch (IOException e1) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, method, e1.getMessage(), e1);
				result = false;
			}
		}
		LogUtils.exiting(CLASS_NAME, method);
		return result;
	}
	
	/**
	 * makeParentDir(String fileName)
	 * 
	 * @param fileName
	 */
	private static void makeParentDir (final String fileName) {
		
		// Creates the folder part of fileName using the platform separator only; a name with no
		// such separator creates nothing.
		int index = -1;
		
		if ( OSInfo.isWindows() ) {
			index = fileName.lastIndexOf("\\");
		} else {
			index = fileName.lastIndexOf("/");
		}
		
		if ( index > -1 ) {
			String parentDir = fileName.substring(0, index);
			File file = new File(parentDir);
			if ( !file.exists() ) {
				file.mkdirs();
			}
		}
	}

	/**
	 *  This is used to unzip files in both standalone and self-extracting winzip exe files. 
	 * @param inputfile the zip filename to extract
	 * @param outputDirectory the destination directory
	 * @param overWrite whether to overwrite the files
	 * @throws java.io.IOException if we cannot extract the file
	 */
	public static void selfExtract(final String inputfile, String outputDirectory, final boolean overWrite) throws IOException {
		final String method = "selfExtract";
		LogUtils.entering(CLASS_NAME, method, new Object[]{"inputfile=" + inputfile ,"outputDirectory=" + outputDirectory, "overWrite=" + overWrite});
		// A larger local buffer for this method only; the class-level BUFFER is not used here.
		int BUFFER = 20096;
		int entryCount=0;
		int numEntries=0;
		int mypercent=0;

		// Adds a trailing separator so entry names can be appended by plain concatenation; a null
		// or empty directory is left as is, so entries resolve against the working directory.
		if (outputDirectory!=null && outputDirectory.length() > 0) {
			// Make surethe output directory has a trailing slash.
			String rightchar=outputDirectory.substring(outputDirectory.length()-1);
			if ( !rightchar.equalsIgnoreCase("/") && !rightchar.equalsIgnoreCase("\\")) {
				outputDirectory=outputDirectory+File.separator;
			}
		}
		byte[] buff;
		// The four bytes every zip local file header starts with: 'P', 'K', 3, 4.
		byte[] ZIPMARKER = {(byte)'P', (byte)'K', 3, 4 };
		int MARKER_SIZE = ZIPMARKER.length;
		int MAX_LOOKAHEAD = 50 * 1024;
		FileInputStream fis=null;
		RandomAccessFile raf=null;
		buff = new byte[MARKER_SIZE];
		fis = new FileInputStream(inputfile);
		raf = new RandomAccessFile(inputfile,"r");
		long offset = 0;
		int more=0;
		// Look for the zip marker so the stream can skip any executable header
		while ( ((more = raf.read(buff)) != -1) || (offset < MAX_LOOKAHEAD) ) {
			// The marker is read at position offset before offset is incremented, so after a match
			// it starts at offset - 1; each pass moves the window one byte forward.
			offset++;
			raf.seek(offset);
			if (Arrays.equals(buff,ZIPMARKER)) {
				if (offset > 0) {
					// Moves the separate input stream to the first zip header so ZipInputStream
					// never sees the executable bytes in front of it.
					fis.skip(offset - 1);
				}
				break;
			}
		}
		raf.close();
		LogUtils.logp(Level.INFO, CLASS_NAME, method, "Finished checking zip file");
		// A plain zip matches on the first pass, leaving offset at 1 and skipping nothing; any
		// larger offset means bytes came before the first header.
		LogUtils.logp(Level.INFO, CLASS_NAME, method, offset <= 1 ? "This is a normal zip file" : "This is a  self-extracting winzip .exe");
		BufferedOutputStream dest = null;
		// The zip is parsed from the skipped stream, and closing zis also closes that underlying
		// file stream.
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
		ZipEntry entry;
		String currentoutputfile="";
		String shortInputName = getShortFileName(inputfile);
		numEntries=0;
		String shortEntryName = null;
		// The containment check uses this base; an empty path resolves to the current working
		// directory.
		File baseDirectory = new File((outputDirectory == null || outputDirectory.length() == 0) ? "" : outputDirectory);
		while( (entry = zis.getNextEntry()) != null) {
			entryCount++;
			int count;
			byte data[] = new byte[BUFFER];
			// write the files to the disk
			currentoutputfile = outputDirectory+entry.getName();
			// Off Windows, backslashes in entry names become '/' so they act as separators.
			if ( !OSInfo.isWindows() ) {
				currentoutputfile = currentoutputfile.replaceAll("\\\\","/");
			}
			// The zip stream is closed before throwing, because this path leaves the method
			// without reaching the final close.
			if (!isWithinDirectory(baseDirectory, new File(currentoutputfile))) {
				zis.close();
				throw new IOException("Entry " + entry.getName() + " is outside of " + baseDirectory.getAbsolutePath());
			}

			shortEntryName = getShortFileName(entry.getName());
			// If the last char is a slash - then it is a directory
			String rightchar = currentoutputfile.substring(currentoutputfile.length()-1);
			// Entries whose path ends in '/' are directories; every other entry is written as a
			// file.
			if (rightchar.equalsIgnoreCase("/")) {
				File newDir = new File(currentoutputfile);
				newDir.mkdirs();
			} else { 
				// It is a file so extract this file
				File checkExists = new File(currentoutputfile);
				// With overWrite false an existing file is skipped, and the next getNextEntry call
				// moves past its unread data.
				if (!overWrite && checkExists.exists() ) {
					continue;
				}
				// Parent folders are created first because the file entry may come before its
				// directory entry or have none.
				String curdir=getDirectory(currentoutputfile);
				File checkDirectory = new File(curdir);
				checkDirectory.mkdirs(); 
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(currentoutputfile);
					dest =  new BufferedOutputStream( fos, BUFFER );
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
				} catch (IOException ioe) {
					// On a write failure both streams are closed, ignoring their own errors, and
					// the original exception is rethrown.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ignored) {
						}
					}
					try {
						zis.close();
					} catch (IOException ignored) {
					}
					throw ioe;
				}
			}
		}
		zis.close();
	    LogUtils.logp(Level.INFO, CLASS_NAME, method, "Entry count is " + entryCount);
	    LogUtils.exiting(CLASS_NAME, method);
	}
	
	/**
	 * isWithinDirectory(File baseDir, File file)
	 * @param baseDir
	 * @param file
	 * @return true if file resolves to baseDir or a location below it
	 */
	private static boolean isWithinDirectory(final File baseDir, final File file) throws IOException {
		// Compares canonical paths, which resolve "..", "." and symbolic links; the separator
		// appended to the base stops "/opt/app2" from matching base "/opt/app", while the base
		// itself is accepted.
		String base = baseDir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * getDirectory(String currentoutputfile)
	 * @param currentoutputfile
	 * @return the part before the last path separator
	 */
	private static String getDirectory(String currentoutputfile){
		// Takes whichever of '/' or '\' comes last, so "out/dir\a.txt" gives "out/dir".
		int forsepind=-1;
		int backsepind=-1;
		int lastsep=-1;
		String currentDir=currentoutputfile;
		forsepind=currentoutputfile.lastIndexOf("/");
		backsepind=currentoutputfile.lastIndexOf("\\");
		lastsep=(forsepind>backsepind) ? forsepind : backsepind;
		// A separator only at index 0, as in "/a.txt", or no separator at all returns the input
		// unchanged.
		if (lastsep>0) {
			currentDir=currentoutputfile.substring(0,lastsep);
		}
		return currentDir;
	}
	
	/**
	 * getShortFileName(String longName)
	 * @param longName
	 * @return the part after the last path separator
	 */
	private static String getShortFileName(String longName){
		// Keeps the text after the last '/' or '\', so "a/b\c.txt" gives "c.txt"; a name with
		// neither separator is returned whole.
		String packageName=longName;
		int lastforwardslash=packageName.lastIndexOf('/');
		int lastbackwardslash=packageName.lastIndexOf('\\');
		int lastslash;
		if (lastforwardslash>lastbackwardslash) {
			lastslash=lastforwardslash;
		} else {
			lastslash=lastbackwardslash;
		}
		if (lastslash > -1) {
			packageName=packageName.substring(lastslash+1);
		}
		return packageName;
	}
	
	/**
	 * boolean fileExists(String)
	 */
	public static boolean fileExists(String file){
		// True for directories as well as regular files.
		File f = new File(file);
		return ( f.exists());
	}

	/**
	 * boolean copyFile(String, String)
	 * @param from
	 * @param to
	 * @return boolean
	 */
	public static boolean copyFile(final String from, final String to){
		// Copies with append set to false, replacing any existing destination.
		return copyFile ( from, to, false );
	}

	/**
	 * boolean copyFile(String, String, boolean)
	 * @param from
	 * @param to
	 * @param append
	 * @return boolean
	 */
	public static boolean copyFile(final String from, final String to, final boolean append){
		final String method = "copyFile";		
		LogUtils.entering(CLASS_NAME, method,  new Object[]{ "from=" + from, "to=" + to, "append=" + append });
		boolean result = false;
		FileOutputStream fos = null;
		FileInputStream fis = null;

		try {
			// The destination is opened before the source, so with append false it is already
			// created or truncated if the source then fails to open.
			fos = new FileOutputStream(to, append);
			fis = new FileInputStream(from);
			byte b[] = new byte[500];
			int bytesRead = fis.read(b);
			while (bytesRead != -1) {
				fos.write(b, 0, bytesRead);
				b = new byte[500];
				bytesRead = fis.read(b);
			}
			// Set only after the whole source has been copied; an error while closing can still
			// turn it back to false.
			result = true;
		} catch (IOException excp) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, method, excp.getMessage(), excp);
			result = false;
		} finally
		{
			try {
				if ( fis != null ) {
					fis.close();
				}
				if ( fos != null ) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e1) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, method, e1.getMessage(), e1);
				result = false;
			}	
		}
		
		LogUtils.exiting(CLASS_NAME, method, Boolean.valueOf( result) );
		return result;
	}

    /**
     * copyResourceFile(String, String)
     * @param proxy
     * @param resource
     * @param destPath
     * @return boolean
     * @throws Exception
     */
    public static boolean copyResourceFile(final Object proxy, final String resource,
    		final String destPath) throws Exception{
    	final String methodName = "copyResourceFile";
    	
    	LogUtils.entering(CLASS_NAME, methodName);
    	boolean status = true;
    	// The proxy must implement both ResourceAccess and ServiceAccess; a missing resource
    	// returns false without throwing.
    	URL url = ((ResourceAccess)proxy).getResource(resource);
    	String resPath = null;
    	if(url == null){
    		status = false;
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Resource not found: " + resource);
    	}else{
    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found resource: " + resource);
    		// The resource is first saved to a file by the installer, and its canonical path
    		// becomes the copy source.
    		File resFile = ((ResourceAccess)proxy).saveURLContentToFile(url);
    		resPath = resFile.getCanonicalPath();
    		FileService fs = (FileService)((ServiceAccess)proxy).getService(FileService.class);
    		// A return code of 0 from the installer file service is treated as success; anything
    		// else gives false.
    		if (fs.copyFile(resPath, destPath, true) == 0){
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
    					"Copy  from " + resPath + " to " + destPath + " successfully");
    		}else{
    			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
					"Failed to copy from  " + resPath + " to " +
					destPath);
    			status = false;
    		}
    	}
    	LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
    	return status;
    }

    /**
     * boolean isDirectoryWritable(FileService, String)
     * @param fileService
     * @param destination
     * @return boolean
     */
    public static boolean isDirectoryWritable(final FileService fileService, final String destination){

        // Tests whether destination could be created or written by building the missing part of
        // its path and then removing it again.
        final String methodName = "isDirectoryWritable";
    	LogUtils.entering(CLASS_NAME, methodName);
    	try{
    		// An existing directory that the file service reports as not writable fails at once;
    		// an existing writable one skips the loops and returns true.
    		if (fileService.fileExists(destination) && !fileService.isDirectoryWritable(destination)) {
    			// Directory is already there but not writeable.
    			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
    			return false;
    		}
    		// Collect all parents that we need to create.
    		Stack parents = new Stack();
    		String cur = destination;
    		// Walks up until it reaches a path that exists or has no parent, pushing each missing
    		// level; for "/a/b/c" with only "/a" present the stack holds "/a/b/c" then "/a/b".
    		while (cur!=null&&!fileService.fileExists(cur)) {
    			parents.push(cur);
    			cur = fileService.getParent(cur);
    		}
    		// Create the parents.
    		Vector created = new Vector();
    		// Popping creates the shallowest missing level first, "/a/b" before "/a/b/c", so each
    		// parent exists when its child is created.
    		while (!parents.isEmpty()) {
    			String parent = (String)parents.pop();
    			fileService.createDirectory(parent);
    			created.addElement(parent);
    		}
            // Delete the parents.
    		for (int i=created.size()-1;i>=0;i--) {
    			// Deletes in reverse creation order, deepest first, so each directory is empty
    			// when removed and only directories this method made are touched.
    			fileService.deleteDirectory((String)created.elementAt(i));
    		}
    		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
    		return true;
    	}catch(Exception e){

    		// Any failure while creating or deleting counts as not writable.
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
    		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
    		return false;
    	}
    }
    
    /**
     * boolean validateUserInstallDir(Object)
     * @param proxy Object
     * @param iaHelper IAHelperClass
     * @return boolean
     */
    public static boolean validateUserInstallDir(final Object proxy, final IAHelperClass iaHelper) {
    	// Applies the checks in order, from cheap string tests to file-system probes, and returns
    	// false at the first that fails, logging the reason.
    	final String methodName = "validateUserInstallDir";
    	
    	LogUtils.entering(CLASS_NAME, methodName);
    	// USER_INSTALL_DIR must be set and not blank; whitespace alone counts as missing.
    	String value = iaHelper.getIASubVariable("USER_INSTALL_DIR");
    	if(value == null || value.trim().equals("")){
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "USER_INSTALL_DIR is required");
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}
		// A path containing a space is rejected before the character check.
		if (value.indexOf(" ") > -1) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "SPACES_IN_PATH_NOT_SUPPORTED");
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}
		// Outside an English default locale this check always passes, as isAlphaNumeric returns
		// true.
		if (!isAlphaNumeric(value)) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, MessageCatalog.getMessage("MUST_BE_ALPHA_NUMERIC"));
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}
		// The proxy must implement ServiceAccess to supply the installer file service.
		final FileService fs = (FileService) ((ServiceAccess)proxy).getService(FileService.class);
		if ( !isDirectoryWritable(fs, value) ) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, MessageCatalog.getMessage("DIR_NOT_WRITABLE"));
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}

		// collation.properties under dist/etc is used as the marker of an existing installation in
		// this directory.
		String collationProp = value + File.separator + "dist" + File.separator + "etc" + File.separator + "collation.properties";
		String isUpgrade = iaHelper.getIASubVariable("UPGRADE");
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "UPGRADE=" + isUpgrade);
		// UPGRADE set to "true" or "yes" in any case means the marker must already exist; any
		// other value is treated as a fresh install.
		if ( isUpgrade.equalsIgnoreCase("true") || isUpgrade.equalsIgnoreCase("yes") ) {
			if ( !(new File( collationProp).exists()) ) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, MessageCatalog.getMessage("CANNOT_FIND_CURRENT_TADDM_DIR"));
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
				return false;
			}
		} else {
			// For a fresh install an existing marker means the product is already installed there,
			// so the directory is refused.
			if ( (new File(collationProp).exists()) ) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, MessageCatalog.getMessage("APP_ALREADY_INSTALLED", "Tivoli Application Dependency Discovery Manager", value));
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
				return false;
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName);
    	return true;
    }
    
    /**
     * removeQuotes(String value)
     * @param value
     * @return the value without surrounding double quotes
     */
    public static String removeQuotes(String value){
    	final String methodName ="removeQuotes";
    	String newString = null;
    	
    	// Values shorter than three characters are returned untouched, so a bare pair of quotes
    	// stays as is, while a quoted "a" becomes a.
    	if(value == null || value.trim().equals("") || value.length() < 3){
    		newString = value;
    	} else if (value.startsWith("\"") && value.endsWith("\"")){
    		newString = value.substring(1, value.length()-1);
    	} else {
    		newString = value;
    	}
    	return newString;
    }
    
    /**
     * long getUnixDiskFreeSpace(Object, String, String)
     * @param proxy Object
     * @param partitionName String
     * @param block String
     * @return long
     */
    public static long getUnixDiskFreeSpace (final Object proxy, final String partitionName, final String block) {
    	// Converts the free-space figure from df into the requested unit, returning 0 for an
    	// unknown unit name.
    	final String methodName = "getUnixDiskFreeSpace";
    	LogUtils.entering(CLASS_NAME, methodName);
    	long retVal = 0;
    	String size = getUnixDiskFreeSpaceInKB(proxy, partitionName);
    	// Unit names are matched ignoring case, so "mb" and "MB" behave the same.
    	if ( block.equalsIgnoreCase("KB" ) ) {
    		retVal = new Long(size).longValue();
    	} else if ( block.equalsIgnoreCase("MB") ) {
    		retVal = new Long(size).longValue();
    		retVal = retVal / new Integer("1024").intValue();
    	} else if ( block.equalsIgnoreCase("GB") ) {
    		// Integer division truncates at each step: 1536000 KB gives 1500 in MB and 1 in GB.
    		retVal = new Long(size).longValue() / new Integer("1024").intValue() / new Integer("1024").intValue();
    	} else {
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown disk block type " + block);
    	}
    	LogUtils.exiting(CLASS_NAME, methodName, Long.valueOf(retVal));
    	return retVal;    		
    
    }
    
    private static String getUnixDiskFreeSpaceInKB(final Object proxy, final String partitionName) {
    	// Returns the free kilobytes as text, or "0" on Windows, on an unrecognised platform or
    	// when df fails.
    	final String methodName = "getUnixDiskFreeSpaceKB";
    	LogUtils.entering(CLASS_NAME, methodName);

    	String[] content = null;
    	String size = "0";
    	
    	// Windows returns before any command runs; the Unix branches all build the same three-line
    	// df -k script.
    	if ( OSInfo.isWindows() ) {
    		LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "This method is not supported on Windows");
    		return "0";
    	} else if ( OSInfo.getOSInfo() == OSInfo.AIX ) {
    		content = new String[]{"#!/bin/sh", "df -k " + partitionName, "exit $?"};
    	} else if ( OSInfo.getOSInfo() == OSInfo.LINUX || OSInfo.getOSInfo() == OSInfo.ZLINUX ) {
    		content = new String[]{"#!/bin/sh", "df -k " + partitionName, "exit $?"};
    	} else if ( OSInfo.getOSInfo() == OSInfo.SOLARIS ) {
    		content = new String[]{"#!/bin/sh", "df -k " + partitionName, "exit $?"};
    	} else {
    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Unknown platform");
    		return "0";
    	}
    	
    	// The script is run through Utils, and its exit status is the one df reports via "exit
    	// $?".
    	Utils utils = new Utils ( proxy );
    	RunCommandResult result = utils.runCommand(content, ".sh");
    	if ( result.getReturnValue() == 0 ) {
    		String stdout = result.getStdout();
    		StringTokenizer tokens = new StringTokenizer(stdout, "\n");
    		// The first output line is df's column header and is discarded.
    		tokens.nextToken(); // THIS IS THE HEADER
    		while ( tokens.hasMoreTokens() ) {
    			String line = tokens.nextToken().trim();
    			// The column holding the size depends on how many fields df prints
    			StringTokenizer words = new StringTokenizer(line, " ");
    			// The free-space column is chosen by field count: six fields take the fourth, as
    			// in the Linux layout whose fourth column is Available, while five or seven fields
    			// take the third. Lines with other counts are skipped, and the first match ends
    			// the search.
    			if( words.countTokens() == 5) {
    				words.nextToken();
    				words.nextToken();
    				size = words.nextToken().trim();
    				break;
    			} else if ( words.countTokens() == 7 ) {
    				words.nextToken();
    				words.nextToken();
    				size = words.nextToken().trim();
    				break;
    			} else if ( words.countTokens() == 6 ){
    				words.nextToken();
    				words.nextToken();
    				words.nextToken();
    				size = words.nextToken().trim();
    				break;
    			}
        	}
    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Partition " + partitionName + " has " + size + " KB free.");

    	} 
    	LogUtils.exiting(CLASS_NAME, methodName, size);
    	return size;
    }
    
    /**
     * printSilentInstallError(Object, String)
     * @param proxy Object
     * @param msg String
     * @throws Exception
     * 
     * 
     */
    public static void printSilentInstallError(final Object proxy, final String msg) throws Exception  {
    	
    		// Writes msg as the only line of an error file in the installer's temp directory,
    		// replacing any earlier one.
    		final String methodName = "printError";
    		
    		IAHelperClass iaHelper = new IAHelperClass((VariableAccess) proxy);
    		
    		String taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
    		// The proxy must implement VariableAccess and InstallerProxy for the two casts here.
    		String respFileErr =  taddmDir + File.separator + "taddm_resp_err.txt";
    		
    		Utils utils = new Utils((InstallerProxy) proxy);
     		
    		String[] contents = { msg };
    		File file = new File(respFileErr);
    		// The old file is deleted first so only the latest message remains.
    		if ( file.exists() ) {
    			file.delete();
    		}
    		// A failed write is logged at INFO level and not thrown, so callers cannot tell it
    		// failed.
    		boolean status = utils.createUTF8File(respFileErr, contents);
    		if ( !status ) {
    			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Failed to create file " + respFileErr);
    		}
    	}
    /**
     * boolean writeToFile(String, File)
     * @param content String
     * @param destFile File
     * @return boolean
     */
    public static boolean writeToFile(final String content, final File destFile){
    	// Replaces the whole file with content plus a line separator, encoded as UTF-8.
    	final String methodName = "writeToFile";

    	LogUtils.entering(CLASS_NAME, methodName);
    	boolean status = true;
    	PrintWriter writer = null;
    	try{
    		// Any failure while opening or writing is logged and reported as false rather than
    		// thrown.
    		FileOutputStream fos = new FileOutputStream(destFile);
    		OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
    		writer = new PrintWriter(osw);
    		writer.println(content);

    	}catch (Exception ex) {
    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    		status = false;
    	}finally{
    		if(writer != null){
    			writer.flush();
    			writer.close();
    		}
    	}
    	LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
    	return status;
    }
    
    // FOR TESTING ONLY!!!
    public static void main (String[] args) {
    	// Manual test entry point: the system property "function" picks unzip or gunzip, and two
    	// arguments give the archive and the target.
    	final String method = "main";
    	// the installer's logger, which LogUtils logs to, as the installer's logger action makes it
    	Logger logger = Logger.getLogger(IAGenericLogger.LOGGER_NAME);
    	// Without the "function" property nothing runs.
    	if ( System.getProperty("function") != null ) {  
    		String function = System.getProperty("function");
    		if ( function.equalsIgnoreCase("unzip") || function.equalsIgnoreCase("gunzip") ) {
    			if ( args.length  < 2 ) {
    				LogUtils.logp(Level.SEVERE, CLASS_NAME, method, "To test unzip/gunzip provide two arguments (file_to_unzip dest_directory)!!!");
    				return;
    			}
	        	LogUtils.logp(Level.INFO, CLASS_NAME, method, function);
	        	String toUnzip = args[0];
	        	File destDir = new File (args[1]);
	        	if ( function.equalsIgnoreCase("unzip") ) {
		        	try {
		        		unzip(toUnzip, destDir);
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        	}
	        	} else {
		        	try {
		        		// For gunzip the second argument is the output file, not a directory, and
		        		// its absolute path is used.
		        		gunzip(toUnzip, destDir.getAbsolutePath());
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        	}    		
	        	}
    		}
        }
    }

}
