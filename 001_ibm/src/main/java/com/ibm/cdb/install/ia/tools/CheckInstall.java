/*
 * Runs an installation health check: it verifies that required directories and the properties file
 * exist under an install root, then, if that file is present, checks the run-as user and tries
 * real JDBC connections to the primary and archive databases. Each check appends a padded report
 * line to a passed or failed list, or stores a thrown exception, and these lists are the shared
 * state that printAllResults later writes out in three sections. The user and connection settings
 * come from Props, read once in the constructor. Callers build an instance, call checkAll, then
 * printAllResults; main does this and exits with 0 or 1.
 */
package com.ibm.cdb.install.ia.tools;

import com.collation.platform.util.Props;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class CheckInstall {
	/**
	 * Never read by the code in this class.
	 */
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Install root with at most one trailing slash or backslash removed, so joining it with
	 * File.separator does not double the separator.
	 */
	private final String TADDM_DIR; 
	private static final String COLLATION_FILE_RELATIVE_PATH = "dist/etc/collation.properties";
	private final String[] mustExistDirs = {"dist/external/jdk", "dist/lib", "dist/deploy-tomcat"};
	private final String[] mustExistFiles = { COLLATION_FILE_RELATIVE_PATH };
	/**
	 * Report lines from createReportLine, printed in the order the checks added them.
	 */
	private ArrayList<String> passedList;
	private ArrayList<String> failedList;
	private ArrayList<Exception> exceptionList;
	/**
	 * Run-as, database and archive user names read by getPropValues; each stays null if that read
	 * fails.
	 */
	private String user = null;
	private String dbUser = null;
	private String archUser = null;
	private String userProperty = "com.collation.unixuser";

	private static final String VALIDATION_MSGKEY = "HC_VALIDATION_SUMMARY";
	private static final String PASSED_MSGKEY = "PASSED";
	private static final String FAILED_MSGKEY = "FAILED";
	private static final String RUN_AS_USER_LABEL_MSGKEY = "HC_RUN_AS_USER_LABEL";
	private static final String DB_USER_LABEL_MSGKEY = "HC_DB_USER_LABEL";
	private static final String ARCHIVE_USER_LABEL_MSGKEY = "HC_ARCHIVE_USER_LABEL";
	private static final String DB_TYPE_LABEL_MSGKEY = "HC_DB_TYPE_LABEL";
	private static final String DB_URL_LABEL_MSGKEY = "HC_DB_URL_LABEL";
	private static final String STATUS_OK_MSGKEY = "HC_OK_STATUS";
	private static final String STATUS_NO_DIR_MSGKEY = "HC_NO_DIR_STATUS";
	private static final String STATUS_NO_FILE_MSGKEY = "HC_NO_FILE_STATUS";
	private static final String STATUS_NO_USER_MSGKEY = "HC_NO_USER_STATUS";
	private static final String STATUS_PROPERTY_NOT_EXTRACTED_MSGKEY = "HC_PROPERTY_NOT_EXTRACTED_STATUS";
	private static final String STATUS_NO_JDBD_DRIVER_MSGKEY = "HC_NO_JDBC_DRIVER_STATUS";
	private static final String STATUS_CONNECTION_FAILED_MSGKEY = "HC_CONNECTION_FAILED_STATUS";
	private static final String REPORT_PASSED_TITLE_MSGKEY = "HC_REPORT_PASSED_TITLE";
	private static final String REPORT_ERROR_TITLE_MSGKEY = "HC_REPORT_ERROR_TITLE";
	private static final String REPORT_EXCEPTIONS_TITLE_MSGKEY = "HC_REPORT_EXCEPTIONS_TITLE";

	private String userLabel;
	private String dbUserLabel;
	private String archUserLabel;
	
	/**
	 * Message texts are looked up once, when the enum is first used. Several constants share the
	 * same OK text and differ only by the check that uses them.
	 */
	enum Status {
		DIR_OK(MessageCatalog.getMessage(STATUS_OK_MSGKEY)),
		NO_DIR(MessageCatalog.getMessage(STATUS_NO_DIR_MSGKEY)),
		FILE_OK(MessageCatalog.getMessage(STATUS_OK_MSGKEY)),
		NO_FILE(MessageCatalog.getMessage(STATUS_NO_FILE_MSGKEY)),
		USER_OK(MessageCatalog.getMessage(STATUS_OK_MSGKEY)),
		NO_USER(MessageCatalog.getMessage(STATUS_NO_USER_MSGKEY)),
		PROPERTY_NOT_EXTRACTED(MessageCatalog.getMessage(STATUS_PROPERTY_NOT_EXTRACTED_MSGKEY)),
		DRIVER_NOT_FOUND(MessageCatalog.getMessage(STATUS_NO_JDBD_DRIVER_MSGKEY)), 
		CONNECTION_OK(MessageCatalog.getMessage(STATUS_OK_MSGKEY)), 
		CONNECTION_FAILED(MessageCatalog.getMessage(STATUS_CONNECTION_FAILED_MSGKEY));

		private final String message;
		
		private Status(String message) {
			this.message = message;
		}
		
		public String getMessage() {
			return message;
		}
	}

	/**
	 * Removes a single trailing separator only, so "/opt/app/" becomes "/opt/app" but "/opt/app//"
	 * becomes "/opt/app/".
	 */
	public CheckInstall(String taddmDir) {
		if (taddmDir.endsWith("/") || taddmDir.endsWith("\\")) {
			TADDM_DIR = taddmDir.substring(0, taddmDir.length()-1);
		} else {
			TADDM_DIR = taddmDir;
		}
		
		passedList = new ArrayList<String>();
		failedList = new ArrayList<String>();
		exceptionList = new ArrayList<Exception>();
		userLabel = MessageCatalog.getMessage(RUN_AS_USER_LABEL_MSGKEY);
		dbUserLabel = MessageCatalog.getMessage(DB_USER_LABEL_MSGKEY);
		archUserLabel = MessageCatalog.getMessage(ARCHIVE_USER_LABEL_MSGKEY);
		
		// A failure while reading properties is stored for the report rather than thrown, so the
		// file and directory checks still run.
		try {
			getPropValues();
		} catch (Exception e) {
			addToExceptionList(e);
		}
	}

	private boolean checkCollationFileExists() {
		File file = new File(TADDM_DIR +  File.separator + COLLATION_FILE_RELATIVE_PATH);

		return file.exists();
	}

	/**
	 * The directory and file checks always run. The user and database checks run only when the
	 * properties file is present, because they depend on values taken from it.
	 */
	public boolean checkAll() {
		boolean dirsCheck = checkDirsExistence();
		boolean filesCheck = checkFilesExistence();

		boolean result = dirsCheck && filesCheck;
		if (checkCollationFileExists()) {
			boolean userCheck = checkUserIsValid(user, userProperty);
			String hostName;
			boolean primaryDBCheck = validatePrimaryDBAccess();
			boolean archiveDBCheck = validateArchiveDBAccess();
			//Checks to see if the DB hosts are local to this machine
			if(!primaryDBCheck) {
				hostName = getJdbcHost(Props.getDbUrl());
				if(isLocalHost(hostName)) {
					checkUserIsValid(dbUser, "com.collation.db.user");
				}
			}
			if(!archiveDBCheck) {
				hostName = getJdbcHost(Props.getArchiveDbUrl());
				if(isLocalHost(hostName)) {
					checkUserIsValid(archUser, "com.collation.db.archive.user");
				}
			}
			// Any failed check returns false even though every other check still ran and was
			// reported.
			result = result && userCheck && archiveDBCheck && primaryDBCheck;
		}
		return result;
	}

	/**
	 * Checks every entry, not stopping at the first missing one, so the report lists all missing
	 * directories.
	 */
	public boolean checkDirsExistence() {
		File dir;
		boolean result = true;

		for(int i = 0; i < mustExistDirs.length; i++) {
			dir = new File(TADDM_DIR + File.separator + mustExistDirs[i]);
			if(dir.exists()) {
				addToOKList(dir.getAbsolutePath(), Status.DIR_OK);
			} else {
				addToErrorList(dir.getAbsolutePath(), Status.NO_DIR);
				result = false;
			}
		}

		return result;
	}

	public boolean checkFilesExistence() {
		File file;
		boolean result = true;

		for(int i = 0; i < mustExistFiles.length; i++) {
			file = new File(TADDM_DIR + File.separator + mustExistFiles[i]);
			if(file.exists()) {
				addToOKList(file.getAbsolutePath(), Status.FILE_OK);
			} else {
				addToErrorList(file.getAbsolutePath(), Status.NO_FILE);
				result = false;
			}
		}

		return result;
	}


	/**
	 * A null name means the property was never read, so the property name is reported instead of a
	 * user name.
	 */
	public boolean checkUserIsValid(String userName, String propertyName) {
		if (userName == null) {
			addToErrorList(propertyName, Status.PROPERTY_NOT_EXTRACTED);
			return false;
		}

		boolean result;
		try {
			// An exception from the lookup is recorded and treated as an invalid user.
			result = Utils.isValidUser(userName);
			if (result) {
				addToOKList(userName, Status.USER_OK);
			} else {
				addToErrorList(userName, Status.NO_USER);
			}
		} catch (Exception e) {
			addToExceptionList(e);
			result = false;
		}
		return result;
	}

	public void getPropValues() throws Exception {
			dbUser = Props.getDbUser();
			archUser = Props.getArchiveDbUser();
			user = Props.getStringProperty(userProperty);
	}

	private void addToErrorList(String object, Status status) {
		String line = createReportLine(object, status);
		
		failedList.add(line);
	}

	/**
	 * Loads the driver, then connects with the given user and password. The connection is closed
	 * again straight away, because only reachability is being tested.
	 */
	private boolean validateDBAccess(String driverName, String driverProperty, String dbUrl, String dbUser, String password) {

		Driver jdbcDriver = getJdbcDriver(driverName, driverProperty);
		if(jdbcDriver == null) {
			// A null name was already reported by getJdbcDriver; a non-null name here means the
			// class could not be loaded or created.
			if(driverName != null) {
				addToErrorList(driverName, Status.DRIVER_NOT_FOUND);
			}
			return false;
		}

		boolean result = false;

		// A missing or empty user fails the check without adding a report line.
		if(dbUser == null || dbUser.equals("")) {
			return false;
		} else {
			Properties dbProps = new Properties();
			dbProps.clear();
			dbProps.put("user", dbUser);
			dbProps.put("password", password);

			String object = dbUser+" "+dbUrl;
			try {
				Connection conn = jdbcDriver.connect(dbUrl, dbProps);
				// Under JDBC, a driver returns null when it does not accept the URL, and that is
				// reported as a failed connection.
				if (conn == null) {
					addToErrorList(object, Status.CONNECTION_FAILED);
					return false;
				}
				addToOKList(object, Status.CONNECTION_OK);
				result = true;
				try {
					conn.close();
				} catch (Exception e) {
					//eat exception
				}
			} catch (SQLException e) {
				addToErrorList(object, Status.CONNECTION_FAILED);
				addToExceptionList(e);
			}
		}

		return result;
	}

	private boolean validateArchiveDBAccess() {
		return validateDBAccess(Props.getArchiveDbDriver(), "com.collation.db.archive.driver", Props.getArchiveDbUrl(), Props.getArchiveDbUser(), Props.getArchiveDbPassword());

	}

	private boolean validatePrimaryDBAccess() {

		return validateDBAccess(Props.getDbDriver(), "com.collation.db.driver", Props.getDbUrl(), Props.getDbUser(), Props.getDbPassword());

	}

	private Driver getJdbcDriver(String dbDriverName, String dbDriverPropertyName) {

		Driver jdbcDriver = null;

		// A null or empty class name is reported as a property that could not be read. A load
		// failure is only stored as an exception and returns null.
		if (dbDriverName != null 
				&& !dbDriverName.equals("")) {
			try {
				jdbcDriver = (Driver) Class.forName(dbDriverName).newInstance();
			} catch (IllegalAccessException e) {
				addToExceptionList(e);
			} catch (InstantiationException e) {
				addToExceptionList(e);
			} catch (ClassNotFoundException e) {
				addToExceptionList(e);
			}
		} else {
			addToErrorList(dbDriverPropertyName, Status.PROPERTY_NOT_EXTRACTED);
			return null;
		}
		return jdbcDriver;

	}

	/**
	 * Do not support compose URL looks like this : jdbc:oracle:oci:@
	 * @param dbUrl
	 * @return null if the URL is null or has too few parts
	 */
	public String getJdbcHost  (String dbUrl){
		if (dbUrl == null)
			return null;
		String host = null;
		String[] parts = dbUrl.split(":");
		//can also be jdbc:db2 jdbc:oracle.
		if(parts.length >2){
			String dbType = parts[1];
			if( dbType.equalsIgnoreCase("oracle") ){
				//jdbc:oracle:<driver>:...@host:port
					host = parts[3];
					//drop everything up to and including '@'
					host = host.substring(host.indexOf('@')+1);
			} else{
				// other database types, e.g. db2
				//jdbc:dbtype://host:port
				host = parts[2];//this has //host
				host = host.substring(2);//strip leading //
			}
		}

		return host;
	}

	/**
	 * A host counts as local if it resolves to the same address as the local host name, or to a
	 * loopback address. If resolution fails, the exception is recorded and false is returned.
	 */
	public boolean isLocalHost(String hostName){
		boolean isLocalHost = false;
		try{
			InetAddress localHostValue = InetAddress.getLocalHost();
			InetAddress hostInetAddr = InetAddress.getByName(hostName);
			isLocalHost = localHostValue.equals(hostInetAddr);
			if(!isLocalHost && hostInetAddr.isLoopbackAddress()){
				isLocalHost = true;
			}
		} catch (Exception ex){
			addToExceptionList(ex);
		}
		return isLocalHost;
	}

	private void addToOKList(String object, Status status) {
		String line = createReportLine(object, status);
		passedList.add(line);
	}

	private void addToExceptionList(Exception e) {
		exceptionList.add(e);
	}

	/**
	 * Pads the object to 70 characters so status texts line up in a column. For example, a
	 * 40-character path gets 30 spaces. Longer objects are not cut, and the status follows right
	 * after them.
	 */
	private String createReportLine(String object, Status status) {
		int objLength = 70;
		StringBuffer result = new StringBuffer(object);
		while(result.length() < objLength) {
			result.append(" ");
		}
		result.append(status.getMessage());
		return result.toString();
	}

	private String getNullAsEmpty(String value) {
		if (value == null)
			return "";
		else
			return value;
	}

	/**
	 * User names and database URLs are printed only when the properties file exists. The passed
	 * lines come next, then only the message of each stored exception, then the failed lines.
	 */
	public void printAllResults() {
		// print user data
		if (checkCollationFileExists()) {
			System.out.println(userLabel + getNullAsEmpty(user));
			System.out.println(dbUserLabel + getNullAsEmpty(dbUser));
			System.out.println(archUserLabel + getNullAsEmpty(archUser));
			
			// The URL label takes the user name as a message argument, so each URL line names its
			// own user.
			System.out.println(MessageCatalog.getMessage(DB_URL_LABEL_MSGKEY, dbUser) + getNullAsEmpty(Props.getDbUrl()));
			System.out.println(MessageCatalog.getMessage(DB_URL_LABEL_MSGKEY, archUser) + getNullAsEmpty(Props.getArchiveDbUrl()));
	
		}
		
		System.out.println();
		System.out.println(MessageCatalog.getMessage(REPORT_PASSED_TITLE_MSGKEY));
		for(String ok : passedList) {
			System.out.println(ok);
		}
		
		System.out.println();
		System.out.println(MessageCatalog.getMessage(REPORT_EXCEPTIONS_TITLE_MSGKEY));
		for(Exception e : exceptionList) {
			System.out.println(e.getMessage());
		}

		System.out.println();
		System.out.println(MessageCatalog.getMessage(REPORT_ERROR_TITLE_MSGKEY));
		for(String error : failedList) {
			System.out.println(error);
		}
		System.out.println();		
	}

	public static void main(String[] args) {
		// The install root is the parent directory of the home path, which comes from the system
		// property, then the environment variable, then the empty string.
		String collationHome = System.getProperty("com.collation.home");
		
		if (collationHome == null) {
			collationHome = System.getenv("COLLATION_HOME");
		}
		if (collationHome == null) {
			collationHome = "";
		}
		
		File f = new File(collationHome);
		String taddmDir = f.getParent();
		if (taddmDir == null)
			taddmDir = collationHome;

		// The exit code is 1 on a failed check or an unexpected exception. In the exception case
		// the summary stays empty, so a blank line is printed.
		int rc = 0;
		String summary = "";
		
		try {
			CheckInstall c = new CheckInstall(taddmDir);

			boolean result = c.checkAll();
			if (result) {
				summary = MessageCatalog.getMessage(VALIDATION_MSGKEY) + " " + MessageCatalog.getMessage(PASSED_MSGKEY);
			} else {
				summary = MessageCatalog.getMessage(VALIDATION_MSGKEY) + " " + MessageCatalog.getMessage(FAILED_MSGKEY);
				rc = 1;
			}
			c.printAllResults();
		} catch(Exception ex) {
			ex.printStackTrace();
			rc = 1;
		}
		System.out.println();
		System.out.println(summary);
		System.out.println();
		System.exit(rc);
	}

}
