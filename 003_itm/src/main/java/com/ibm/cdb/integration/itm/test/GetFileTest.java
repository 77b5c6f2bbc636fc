/*
 * Logs in through ITMExtendedIntegration, then copies ten text files one by one with
 * copyTextToLocal from c:/io on a remote host into c:\back\. After each copy it prints the local
 * file size and the copy time in milliseconds. runTest overwrites the srcFile and destPath fields,
 * so values set through their setters beforehand do not survive a run; srcPath and destFile are
 * only stored and returned. Any exception ends the whole loop.
 */
package com.ibm.cdb.integration.itm.test;

import com.ibm.cdb.integration.itm.ITMExtendedIntegration;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class GetFileTest {

	public static void main(String[] args) {
		GetFileTest getfiletest = new GetFileTest();
		getfiletest.runTest();
	}

	private String srcFile;

	private String srcPath;

	private String destFile;

	private String destPath;

	/**
	 * The files are processed in this order, file10.txt first and file1.txt last.
	 */
	String[] files = new String[] { "file10.txt", "file9.txt", "file8.txt", "file7.txt", "file6.txt", "file5.txt", "file4.txt", "file3.txt",
			"file2.txt", "file1.txt" };

	public void runTest() {

		ITMExtendedIntegration integration = new ITMExtendedIntegration();

		try {
			Calendar.getInstance();
			// The trailing separator matters because the size lookup below joins path and name by
			// plain concatenation: c:\back\ + file10.txt gives c:\back\file10.txt.
			destPath = "c:\\back\\";
			integration.login(System.getProperty("com.ibm.itm.hostname"), 1920, System.getProperty("com.ibm.itm.username"), System.getProperty("com.ibm.itm.password"), true);
			System.out.println("Logged in");
			for (int f = 0; f < files.length; f++) {
				srcFile = files[f];

				// The two timestamps bracket only the copy call, so the printed time excludes
				// login.
				Calendar timeToLoginCal = Calendar.getInstance();
				integration.copyTextToLocal("203.0.113.12", srcFile, "c:/io", srcFile, destPath);
				Calendar endCal = Calendar.getInstance();

				File file = new File(destPath + srcFile);
				// Subtracting the millisecond readings and appending "" turns the difference into
				// a string; for example, 1500 and 1820 give "320".
				String t = endCal.getTimeInMillis() - timeToLoginCal.getTimeInMillis() + "";
				// File.length returns 0 for a missing file, so a copy that wrote nothing prints a
				// size of 0 instead of throwing.
				System.out.println(file.length() + " took " + t);
			}
			System.out.println("Done");
		} catch (NotLoggedInException e1) {
			e1.printStackTrace();
		} catch (ITMVersionException e) {
			e.printStackTrace();
		} catch (OperationTimedOutException e) {
			e.printStackTrace();
		} catch (ITMConfigException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * runTest reassigns this field on every loop pass, so a value set here is replaced.
	 */
	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public void setDestFile(String destFile) {
		this.destFile = destFile;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public String getSrcFile() {
		return srcFile;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public String getDestFile() {
		return destFile;
	}

	public String getDestPath() {
		return destPath;
	}
}
