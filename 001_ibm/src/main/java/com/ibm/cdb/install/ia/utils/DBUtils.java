package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.taddm.Settings;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides methods to check database related services
 * 
 */
public class DBUtils extends CommonClass {
	/*
	 * Class constants
	 */
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n"
			+ "5724-M19\n"
			+ "(C)Copyright Acme Software 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	private static final String CLASS_NAME = DBUtils.class.getName();
	private static final String CHECK_DB_CONNECTION_RESOURCE = "$IA_PROJECT_DIR$/scripts/windows/db2_checkDBConnection.bat";
	private static final String DB_CMD_RUN_RESOURCE = "$IA_PROJECT_DIR$/scripts/windows/db2cmd_run.bat";

	public static final String LEFT_BRACKET = "[";
	public static final String RIGHT_BRACKET = "]";

	public static final String HOST_NAME = "Hostname";
	public static final String TEMP_CMD = "cdb_tempCmd";
	public static final String PORT_NUMBER = "Portnumber";

	/*
	 * Class variables
	 */
	private static DBUtils singleton = null;
	private Utils utils = null;

	/**
	 * Constructor.
	 * 
	 * @param proxy
	 *            Installer context
	 */
	public DBUtils(Object proxy) {
		super(proxy);

		utils = new Utils(proxy);
	}

	/**
	 * This method checks if a specified Windows DB2 database is still in use
	 * 
	 * @param dbName
	 * @return true if it is in use
	 */
	public boolean isDBInUseWin(String dbName) {
		return isDBInUseUnix(null, dbName);
	}

	/**
	 * This method checks if a specified Unix DB2 database is still in use
	 * 
	 * @param dbName
	 * @param dbUser
	 * @return true if it is in use
	 */
	public boolean isDBInUseUnix(String dbUser, String dbName) {
		String methodName = "isDBInUse";
		LogUtils.entering(CLASS_NAME, methodName, "dbUser = " + dbUser
				+ ", dbName=" + dbName);

		boolean inUse = false;
		RunCommandResult result = null;
		String[] content = null;

		// Get command to run
		if (OSInfo.isWindows()) {
			content = new String[3];
			content[0] = "@echo off";
			content[1] = "db2cmd.exe /w /c /i db2 list applications";
			content[2] = "exit %errorlevel%";

			result = utils.runCommand(content, ".bat");
		} else {
			String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
			if (isAdmin.trim().equalsIgnoreCase("TRUE")
					|| isAdmin.trim().equalsIgnoreCase("YES")) {
				content = new String[3];
				content[0] = "#!/bin/sh";
				content[1] = "su - " + dbUser + " -c \". ./sqllib/db2profile;"
						+ "db2 list applications\"";
				content[2] = "exit $?";
			} else {
				String userHomeDir = utils.getUserHomeDir(dbUser);

				content = new String[4];
				content[0] = "#!/bin/sh";
				content[1] = "eval . " + userHomeDir + "/sqllib/db2profile";
				content[2] = "db2 list applications";
				content[3] = "exit $?";
			}

			result = utils.runCommand(content, ".sh");
		}

		// Parse the result
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, result.getStdout());
		if (result.getReturnValue() != 0) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, result.getStderr());
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					"db2 list applications command exit code: " + result.getReturnValue());
		}

		StringTokenizer lines = new StringTokenizer(result.getStdout(),
				"\n");
		StringTokenizer columns = null;
		String value = null;
		String line = null;
		outerWhile: while (lines.hasMoreTokens() && !inUse) {
			line = lines.nextToken();
			columns = new StringTokenizer(line, " ");
			while (columns.hasMoreTokens()) {
				value = columns.nextToken();
				if (value.equalsIgnoreCase(dbName)) {
					inUse = true;
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
							line);
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
							"Database " + dbName + " is in use");
					break outerWhile;
				}
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(inUse));
		return inUse;
	}

	/**
	 * This method checks if two users are on the same main group
	 * 
	 * @param user1
	 * @param user2
	 * @return true if they are both in the same main group (database primary
	 *         group == administrator group)
	 */
	public boolean isInSameMainGroup(String user1, String user2) {
		String methodName = "isInSameMainGroup";
		LogUtils.entering(CLASS_NAME, methodName, "user1=" + user1 + ", user2="
				+ user2);

		String groups = utils.getUserGroup(user2, false);
		StringTokenizer tokens = new StringTokenizer(groups.trim(), ", ");
		boolean inSameGroup = false;
		String group = null;
		String db2group = null;

		if (OSInfo.isWindows()) {
			db2group = "DB2ADMNS";
		} else {
			db2group = utils.getUserGroup(user1, true);
		}

		while (tokens.hasMoreTokens()) {
			group = tokens.nextToken();

			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"User " + user2 + " is in group " + group);

			if (group.trim().equalsIgnoreCase(db2group)) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						"User " + user2 + " and user " + user1
								+ " are in the same group " + group);
				inSameGroup = true;
				break;
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(inSameGroup));
		return inSameGroup;
	}

	/**
	 * This method checks if a path is a valid DB2 directory
	 * 
	 * @param path
	 * @return true if the directory contains DB2
	 */
	public boolean isValidDB2Dir(String path) {
		String methodName = "isValidDB2Dir";
		LogUtils.entering(CLASS_NAME, methodName, path);

		boolean valid = false;
		String db2Start = null;

		if (OSInfo.isWindows()) {
			db2Start = path + File.separator + "bin" + File.separator + "db2start.exe";
		} else {
			db2Start = path + File.separator + "adm" + File.separator + "db2start";
		}

		if (new File(db2Start).exists()) {
			valid = true;
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Found " + db2Start);
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					path + " is not a valid DB2 directory.");
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					db2Start + " not found");
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

	/**
	 * This method retrieves the first DB2 port of the port range for Windows
	 * 
	 * @return String containing the first port
	 */
	public String getWinDB2V9Port(String installedPath) {
		String methodName = "getWinDB2V9Port";
		if (!OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on Unix");
			return null;
		} else {
			return getDB2V9Port(null, installedPath);
		}
	}

	/**
	 * This method retrieves the first DB2 port of the port range for Unix
	 * 
	 * @return String containing the first port
	 */
	public String getUnixDB2V9Port(String userId) {
		String methodName = "getUnixDB2V9Port";
		if (OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on windows");
			return null;
		} else {
			return getDB2V9Port(userId, null);
		}
	}

	/**
	 * This method retrieves the first port of the DB2 port range for DB2 v9
	 * 
	 * @param userId
	 * @return String containing the first port
	 */
	private String getDB2V9Port(String userId, String installedPath) {
		String methodName = "getDB2V9Port";
		LogUtils.entering(CLASS_NAME, methodName, "userid=" + userId
				+ ", installedPath=" + installedPath);

		String port = null;
		String tmpFileName = null;
		if (userId == null) {
			tmpFileName = getWinDB2Config(installedPath);
		} else {
			tmpFileName = getUnixDB2Config(userId);
		}

		try {
			Hashtable cfgTable = readDB2Config(tmpFileName);
			String key = "[REGISTRY_LOCAL]";
			Hashtable keyValues = (Hashtable) cfgTable.get(key);
			String portRange = (String) keyValues
					.get("DB2PORTRANGE");
			StringTokenizer token = new StringTokenizer(portRange, ":");
			// Get first port only
			port = token.nextToken();

			// Remove temporary config file
			deleteFile(tmpFileName);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		} finally {
			deleteFile(tmpFileName);
		}

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Port: " + port);
		LogUtils.exiting(CLASS_NAME, methodName, port);
		return port;
	}

	/**
	 * This method retrieves DB2 account name for Windows
	 * 
	 * @return String containing the account name
	 */
	public String getWinDB2V9AccountName(String installedPath) {
		String methodName = "getWinDB2V9AccountName";
		LogUtils.entering(CLASS_NAME, methodName, installedPath);
		String accountName = null;

		// Redirect db2 cfg values to temporary file
		String tmpFileName = getWinDB2Config(installedPath);

		try {
			// Read temporary file
			tmpFileName = getWinDB2Config(installedPath);
			Hashtable cfgTable = readDB2Config(tmpFileName);
			String key = "[REGISTRY_LOCAL]";
			Hashtable keyValues = (Hashtable) cfgTable.get(key);
			accountName = (String) keyValues
					.get("DB2ACCOUNTNAME");

			StringTokenizer tokens = new StringTokenizer(accountName, "\\");
			tokens.nextToken();
			accountName = tokens.nextToken();
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		} finally {
			// Remove temporary config file
			deleteFile(tmpFileName);
		}

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "AccountName: "
				+ accountName);
		LogUtils.exiting(CLASS_NAME, methodName, accountName);
		return accountName;
	}

	/**
	 * This method retrieves the DB2 installation path for Windows
	 * 
	 * @param copyName
	 *            The DB2 installation copy name
	 * @return The installation path if the copyname is valid; otherwise, the
	 *         method returns NULL.
	 */
	public String getWinDB2V9CopyPath(String copyName) {
		String path = null;
		String methodName = "getWinDB2V9CopyPath";
		LogUtils.entering(CLASS_NAME, methodName, copyName);

		if (!OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on Unix");
			return null;
		}

		// Query Windows registry
		String cmd = "reg query "
				+ "\"hklm\\software\\IBM\\DB2\\InstalledCopies\\" + copyName
				+ "\" /v \"DB2 Path Name\"";
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Command: " + cmd);

		RunCommandResult result = ExecSupport.getExecSupport().execCommandAsIs(
				new String[] { "cmd", "/c", cmd }, null, null);
		String stdout = result.getStdout();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, stdout);

		// Check the return value
		int retValue = result.getReturnValue();
		if (retValue == 0) {
			StringTokenizer tokens = new StringTokenizer(stdout.trim(),
					"\n");
			String token = null;
			boolean found = false;

			// Get the DB path
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				token = token.toLowerCase();

				if (token.trim().indexOf("db2 path name") > -1) {
					found = true;
					break;
				}
			}

			// Break down the token into path
			if (found) {
				tokens = new StringTokenizer(token.trim(), "\t");
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						"Resolving DB2 path from: \"" + token + "\"");

				// Last token is path
				for (int i = tokens.countTokens(); i > 1; i--) {
					tokens.nextToken();
				}
				// Get the path
				path = tokens.nextToken().trim();
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						"Found DB2 Path Name copy name " + copyName + ": " + path);
			} else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						"DB2 Path Name not found for copy name " + copyName);
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, path);

		return path;
	}

	/**
	 * This method retrieves all the DB2 instance belongs to a DB2 installation
	 * copy
	 * 
	 * @param db2InstalledPath
	 *            The DB2 path
	 * @return String containing the DB2 instances
	 */
	public String[] listDB2Instances(String db2InstalledPath) {
		String methodName = "listDB2Instances";
		LogUtils.entering(CLASS_NAME, methodName);

		String[] instances = null;

		String[] content = new String[3];
		RunCommandResult result = null;

		// The command is different for Unix and Windows dbUsers
		if (OSInfo.isWindows()) {
			content[0] = "@echo off";
			content[1] = "\"" + db2InstalledPath + File.separator + "bin"
					+ File.separator + "db2ilist\"";
			content[2] = "exit %errorlevel%";
			result = utils.runCommand(content, ".bat");
		} else {
			content[0] = "#!/bin/sh";
			content[1] = db2InstalledPath + File.separator + "instance"
					+ File.separator + "db2ilist";
			content[2] = "exit $?";
			result = utils.runCommand(content, ".sh");
		}

		// Parse the stdout
		if (result.getReturnValue() == 0) {
			StringTokenizer tokens = new StringTokenizer(result.getStdout(),
					"\n");
			String token = null;

			ArrayList list = new ArrayList();
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				if (token.trim().length() > 0) {
					list.add(token.trim());

					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
							"DB2 instance : " + token.trim());
				}
			}

			instances = new String[list.size()];
			list.toArray(instances);
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					"Return value: " + result.getReturnValue());
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Stdout : "
					+ result.getStdout());
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Stderr : "
					+ result.getStderr());
		}

		LogUtils.exiting(CLASS_NAME, methodName, instances);
		return instances;
	}

	/**
	 * This method returns DB2 version on Windows
	 * 
	 * @return DB2 major version on Windows
	 * @throws Exception
	 */
	public String getWinDB2Version() throws Exception {
		String methodName = "getWinDB2Version";
		LogUtils.entering(CLASS_NAME, methodName);

		if (!OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on Unix");
			return null;
		}

		String version = getDB2Version(null);

		LogUtils.exiting(CLASS_NAME, methodName, version);
		return version;
	}

	/**
	 * This method returns DB2 version on Unix
	 * 
	 * @return DB2 version on Unix
	 * @throws Exception
	 */
	public String getUnixDB2Version(String dbUser) throws Exception {
		String methodName = "getUnixDB2Version";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);

		if (OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on Windows");
			return null;
		}

		String version = getDB2Version(dbUser);

		LogUtils.exiting(CLASS_NAME, methodName, version);
		return version;
	}

	/**
	 * This method returns specified DB2 major version
	 * 
	 * @param dbUser
	 *            DB2 user (only required for UNIX)
	 * @return String containing the DB2 major version
	 * @throws Exception
	 */
	public String getDB2Version(String dbUser) throws Exception {
		String methodName = "getDB2Version";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);
		String fullVersion = getDB2FullVersion(dbUser);

		// Get the tokenize version
		StringTokenizer tokens = new StringTokenizer(fullVersion, ".");

		// Resolve the major version
		String version = tokens.nextToken();

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found " + "DB2"
				+ " major version " + version.trim());
		LogUtils.exiting(CLASS_NAME, methodName, version);
		return version;
	}

	/**
	 * This method returns the fix pack level of a specified DB2 user on Unix
	 * 
	 * @param dbUser
	 * @return String containing DB2 fix pack level
	 * @throws Exception
	 */
	public String getUnixDB2FixPackLevel(String dbUser) throws Exception {
		return getDB2FixPackLevel(dbUser);
	}

	/**
	 * This method returns the fix pack level of a specified DB2 user on Windows
	 * 
	 * @return String containing DB2 fix pack level
	 * @throws Exception
	 */
	public String getWinDB2FixPackLevel() throws Exception {
		return getDB2FixPackLevel(null);
	}
	
	/**
	 * This method returns the version of the existing Oracle installation
	 * @return String containing the major version
	 */
	public String getOracleVersion() {
		String methodName = "getOracleVersion";
		LogUtils.entering(CLASS_NAME, methodName);
		String result = null;
		
		// Oracle driver path
		Settings s = new Settings(variableAccess);
		String oraDriver = iaHelper.getIASubVariable("USER_INSTALL_DIR") + 
            "/dist/lib/jdbc/oracle-jdbc-9.2.jar";
		
		// Set the DB connection parameters
		DBConnectionTest dbTest = new DBConnectionTest(getProxy());
		dbTest.setDBHost(s.getDatabaseHostname());
		dbTest.setDBPort(s.getDatabasePort());
		dbTest.setDBName(s.getDatabaseName());
		dbTest.setDBUser(s.getDatabaseUser());
		dbTest.setDBPassword(s.getDatabasePassword());
		dbTest.setDriverPath(oraDriver);
		
		Connection c = null;
		try {
			c = dbTest.getOracleConnection();
			if(c != null) {
				DatabaseMetaData metaData = c.getMetaData();
				result = String.valueOf(metaData.getDatabaseMajorVersion());
			}
		} catch (MalformedURLException e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		} catch (InstantiationException e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		} catch (SQLException e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (SQLException ex) {
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
				}
			}
		}
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Oracle detected version is " + result);
		LogUtils.exiting(CLASS_NAME, methodName, result);
		
		return result;
	}

	/**
	 * This method returns the fix pack level of a specified DB2 user
	 * 
	 * @param dbUser
	 *            DB2 user (only required for UNIX)
	 * @return String containing DB2 fix pack level
	 * @throws Exception
	 */
	public String getDB2FixPackLevel(String dbUser) throws Exception {
		String methodName = "getDB2FixPackLevel";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);

		String level = "0";
		String stdout = runDB2LevelCmd(dbUser);

		// Parse the output
		StringTokenizer tokens = new StringTokenizer(stdout, "\n");
		String line = null;

		while (tokens.hasMoreTokens()) {
			line = tokens.nextToken();
			if ((line.indexOf("DB2 v8") > -1) || (
							line.indexOf("DB2 v9") > -1)) {
				line = tokens.nextToken();
				break;
			}
		}

		tokens = new StringTokenizer(line, ",");
		String fixpack = null;

		while (tokens.hasMoreTokens()) {
			fixpack = tokens.nextToken();
		}

		// Resolve the fix pack level
		fixpack = fixpack.trim();
		int firstIndex = fixpack.indexOf("\"");
		int lastIndex = fixpack.lastIndexOf("\"");
		level = fixpack.trim().substring(firstIndex + 1, lastIndex);

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 level: " + level);
		LogUtils.exiting(CLASS_NAME, methodName, level);
		return level;
	}

	/**
	 * This method returns the DB2 installation directory from Windows
	 * 
	 * @return String containing DB2 installation path
	 * @throws Exception
	 */
	public String getWinDB2InstallPath() throws Exception {
		return getDB2InstallPath(null);
	}

	/**
	 * This method returns the DB2 installation directory from Unix
	 * 
	 * @param dbUser
	 * @return String containing DB2 installation path
	 * @throws Exception
	 */
	public String getUnixB2InstallPath(String dbUser) throws Exception {
		return getDB2InstallPath(dbUser);
	}

	/**
	 * This method returns the DB2 installation directory
	 * 
	 * @param dbUser
	 *            DB2 user (only required for UNIX)
	 * @return String containing DB2 installation path
	 * @throws Exception
	 */
	public String getDB2InstallPath(String dbUser) throws Exception {
		String methodName = "getDB2InstallPath";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);
		String path = null;

		// Get the DB2 installation directory if the user chose to install a new
		// DB2 copy
		String installDB2 = iaHelper.getIASubVariable("INSTALL_DB2");
		if (!installDB2.equalsIgnoreCase("true") && !installDB2.equalsIgnoreCase("yes")) {
			String stdout = runDB2LevelCmd(dbUser);

			StringTokenizer tokens = new StringTokenizer(stdout,
					"\n");
			String line = null;

			// The installation path is on the last line of the output
			while (tokens.hasMoreTokens()) {
				line = tokens.nextToken();
			}

			// Resolve database installation path
			int firstIndex = line.indexOf("\"");
			int secondIndex = line.indexOf("\"", firstIndex + 1);
			path = line.trim().substring(firstIndex + 1, secondIndex);

			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 path: "
					+ path);
			LogUtils.exiting(CLASS_NAME, methodName, path);
		} else {
			path = iaHelper.getIASubVariable("DB2_INSTALL_DIR");
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"DB2 install path " + path);
			LogUtils.exiting(CLASS_NAME, methodName);
		}

		return path;
	}

	/**
	 * This method returns the db2level command output
	 * 
	 * @param dbUser
	 *            DB2 user if UNIX
	 * @return String containing the db2level command output
	 * @throws Exception
	 */
	private String runDB2LevelCmd(String dbUser) throws Exception {
		String methodName = "runDB2LevelCmd";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);

		String level = "0";
		String[] content = null;
		RunCommandResult result = null;
		String db2InstallDir = null;

		String installDB2 = iaHelper.getIASubVariable("INSTALL_DB2");
		if (installDB2.equalsIgnoreCase("true") || installDB2.equalsIgnoreCase("yes")) {
			db2InstallDir = iaHelper.getIASubVariable("DB2_INSTALL_DIR");
		}

		// Get command to run
		if (OSInfo.isWindows()) {
			content = new String[3];
			content[0] = "@echo off";
			if (db2InstallDir == null) {
				content[1] = "db2cmd.exe /w /c /i db2level";
			} else {
				content[1] = db2InstallDir + File.separator + "bin" + File.separator + "db2cmd.exe /w /c /i db2level";
			}
			content[2] = "exit %errorlevel%";

			result = utils.runCommand(content, ".bat");
		} else {
			String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
			
			if(isAdmin.trim().equalsIgnoreCase("TRUE") || 
               isAdmin.trim().equalsIgnoreCase("YES")) {
				content = new String[3];
				content[0] = "#!/bin/sh";
				content[1] = "su - " + dbUser + " -c \". ./sqllib/db2profile;"
						+ "db2level\"";
				content[2] = "exit $?";
			} else {
				String userHomeDir = utils.getUserHomeDir(dbUser);

				content = new String[4];
				content[0] = "#!/bin/sh";
				content[1] = "eval . " + userHomeDir + "/sqllib/db2profile";
				content[2] = "db2level";
				content[3] = "exit $?";
			}

			result = utils.runCommand(content, ".sh");
		}

		// Parse the result
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, result.getStdout());
		if (result.getReturnValue() != 0) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, result.getStderr());
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					"db2level command exit code: " + result.getReturnValue());
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return result.getStdout();
	}

	/**
	 * This method returns DB2 full version from the command line
	 * 
	 * @param dbUser
	 *            DB2 user (only required for UNIX)
	 * @return String containing full DB2 version
	 * @throws Exception
	 */
	public String getDB2FullVersion(String dbUser) throws Exception {
		String methodName = "getDB2FullVersion";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);

		String version = "0";
		String tmpFileName = null;
		// Default to DB2 8
		String fullVersion = "8";
		
		try {
			if(OSInfo.isWindows()) {
				tmpFileName = getWinDB2Config();
			} else {
				tmpFileName = getUnixDB2Config(dbUser);
			}
	
			String key = "[FILE_DESCRIPTION]";
			// Hashtable of hashtables
			Hashtable cfgTable = readDB2Config(tmpFileName);
			// Hashtable of key values
			Hashtable keyValues = (Hashtable) cfgTable.get(key);
			String value = (String) keyValues.get("APPLICATION");
			StringTokenizer tokens = new StringTokenizer(value, " ");
	
			// This will eliminate the first token which is the name of the application
			tokens.nextToken();
			// This will get the DB2 version
			fullVersion = tokens.nextToken();
	
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Found " + "DB2" + " full version " + fullVersion.trim());
		} finally {
			// Remove temporary config file
			deleteFile(tmpFileName);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
		return fullVersion.trim();
	}

	/**
	 * This method checks if a specified instance is a valid DB2 instance on
	 * Windows
	 * 
	 * @param instanceName
	 *            The DB2 instance name
	 * @return Boolean true if it is a valid DB2 instance
	 * @throws Exception
	 */
	public boolean isValidWinDB2Instance(String instanceName) throws Exception {
		String methodName = "isValidWinDB2Instance";
		LogUtils.entering(CLASS_NAME, methodName, instanceName);
		boolean isValid = false;

		// Check if the OS is Windows
		if (!OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
					+ methodName + " is not supported on Unix");
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
			return isValid;
		}

		String tmpFileName = null;
		
		try {
			// Redirect db2 cfg values to temporary file
			tmpFileName = getWinDB2Config();
			isValid = isValidDB2Instance(tmpFileName, instanceName);
		} finally {
			// Delete temporary file
			deleteFile(tmpFileName);
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
		return isValid;
	}

	/**
	 * This method checks if a specified instance is a valid DB2 instance on Unix
	 * 
	 * @param instanceName
	 *            The DB2 instance name
	 * @param dbUser
	 *            The Unix admin user
	 * @return Boolean true if it is a valid DB2 instance
	 * @throws Exception
	 */
	public boolean isValidUnixDB2Instance(String instanceName, String dbUser)
			throws Exception {
		String methodName = "isValidUnixDB2Instance";
		LogUtils.entering(CLASS_NAME, methodName,
				"instanceName=" + instanceName + ", dbUser=" + dbUser);

		boolean isValid = false;

		// Check if the OS is Unix
		if (OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
					+ methodName + " is not supported on Windows");
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
			return isValid;
		}

		// Redirect db2 cfg values to temporary file
		String tmpFileName = getUnixDB2Config(dbUser);
		isValid = isValidDB2Instance(tmpFileName, instanceName);

		// Delete temporary file
		deleteFile(tmpFileName);

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
		return isValid;
	}

	/**
	 * This method checks if a specified instance is a valid DB2 instance
	 * 
	 * @param tmpFileName
	 *            The temporary DB2 configuration file
	 * @param instName
	 *            The specified DB2 instance name
	 * @return Boolean true if it is a valid DB2 instance
	 * @throws Exception
	 */
	private boolean isValidDB2Instance(String tmpFileName, String instName)
			throws Exception {
		String methodName = "isValidDB2Instance";
		LogUtils.entering(CLASS_NAME, methodName, "tmpFileName="
				+ tmpFileName + ", instName=" + instName);

		boolean isValid = false;

		Hashtable cfgTable = readDB2Config(tmpFileName);
		String key = "[INST>" + instName.toUpperCase() + "]";
		Hashtable keysValues = (Hashtable) cfgTable.get(key);

		if (keysValues != null) {
			isValid = true;
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Found configuration for DB2 instance " + key);
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					"Configuration for DB2 instance " + key + " was not found");
		}

		// Remove temporary config file
		deleteFile(tmpFileName);

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
		return isValid;
	}

	/**
	 * This method checks if a specified DB2 database node is cataloged on this
	 * host on Windows
	 * 
	 * @param node
	 * @param host
	 * @param port
	 * @return Boolean True if the node is cataloged
	 * @throws Exception
	 */
	public boolean isWinDB2NodeCataloged(String node, String host, String port)
			throws Exception {
		String methodName = "isWinDB2NodeCataloged(node, host, port)";
		LogUtils.entering(CLASS_NAME, methodName, "node=" + node + ", host="
				+ host + ", port=" + port);

		boolean isValid = false;

		// Check if the OS is Windows
		if (!OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on unix");
			return isValid;
		}

		isValid = isDB2NodeCataloged(node, null, host, port);

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Is Windows DB2 node cataloged: " + String.valueOf(isValid));
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
		return isValid;
	}

	/**
	 * This method checks if a specified DB2 database node is cataloged on this
	 * host on Unix
	 * 
	 * @param node
	 * @param host
	 * @param port
	 * @param dbUser
	 * @return Boolean True if the node is cataloged
	 * @throws Exception
	 */
	public boolean isUnixDB2NodeCataloged(String node, String host, String port,
			String dbUser) throws Exception {
		String methodName = "isUnixDB2NodeCataloged(node, host, port, dbuser)";
		LogUtils.entering(CLASS_NAME, methodName, "node=" + node + ", host="
				+ host + ", port=" + port + ", dbUser=" + dbUser);

		boolean isValid = false;

		// Check if the OS is Unix
		if (OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on windows");
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
			return isValid;
		}

		isValid = isDB2NodeCataloged(node, dbUser, host, port);

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Is Unix DB2 node catalog: " + String.valueOf(isValid));
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
		return isValid;
	}

	/**
	 * This method checks if a specified database node is cataloged on this host
	 * 
	 * @param node
	 * @param specifiedHost
	 * @param port
	 * @return Boolean true if the node is cataloged on this host
	 * @throws Exception
	 */
	private boolean isDB2NodeCataloged(String node, String dbUser,
			String specifiedHost, String port) throws Exception {
		String methodName = "isDB2NodeCataloged";
		LogUtils.entering(CLASS_NAME, methodName, "node=" + node
				+ ", specifiedHost=" + specifiedHost + ", port=" + port
				+ ", dbUser=" + dbUser);

		String tmpFileName = null;
		
		// Get the configuration
		if(OSInfo.isWindows()) {
			tmpFileName = getWinDB2Config();
		} else {
			tmpFileName = getUnixDB2Config(dbUser);
		}
		
		File f = new File(tmpFileName);
		if(f.exists()) {
			FileUtils futils = new FileUtils();
			String db2CfgOutput = futils.readTextFromFile(tmpFileName, null);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, db2CfgOutput);
		}

		Hashtable cfgTable = readDB2Config(tmpFileName);
		boolean isValid = true;

		String key = "[NODE>" + node.toUpperCase() + "]";
		
		Hashtable keysValues = (Hashtable) cfgTable.get(key);

		if (keysValues == null) {
			isValid = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					"No DB2 config found for " + key);
		} else {
			String catalogedHost = (String) keysValues
					.get(HOST_NAME);

			InetAddress catalogHostInet = InetAddress.getByName(catalogedHost);
			InetAddress specifiedHostInet = InetAddress.getByName(specifiedHost);

			// Make sure the cataloged node is for this host
			if (catalogHostInet.equals(specifiedHostInet)) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Node "
						+ node + " is cataloged for specified host "
						+ specifiedHost);

				String catalogedPort = (String) keysValues
						.get(PORT_NUMBER);
				if (!catalogedPort.trim().equalsIgnoreCase(port)) {
					isValid = false;
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
							"Cataloged port " + catalogedPort);
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
							"User specified port " + port);
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Node "
							+ node + " is not cataloged for specified port "
							+ port);
				}
			} else {
				isValid = false;
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Node "
						+ node + " is not cataloged for specified host "
						+ specifiedHost);
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Node "
						+ node + " is cataloged for host " + catalogedHost);
			}
		}

		// Remove temporary config file
		deleteFile(tmpFileName);

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"isValid: " + String.valueOf(isValid));
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isValid));
		return isValid;
	}

	/**
	 * This method reads the DB2 config output and returns it as a hash table
	 * 
	 * @param cfgFile
	 * @return Hashtable
	 * @throws Exception
	 */
	private Hashtable readDB2Config(String cfgFile) throws Exception {
		String methodName = "readDB2Config";
		LogUtils.entering(CLASS_NAME, methodName, cfgFile);

		// Resolve if cfgFile exist or not
		if (!new File(cfgFile).exists()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "("
					+ methodName
					+ ") Cannot read DB2 configuration. File does not exist.");
			LogUtils.exiting(CLASS_NAME, methodName);
			return new Hashtable();
		}

		Hashtable mainCfgTable = new Hashtable();
		Hashtable keysValues = new Hashtable();
		BufferedReader br = null;
		
		try {
			br = new BufferedReader(new FileReader(new File(cfgFile)));
			String line = null;
			String key = null;
			StringTokenizer tokens = null;

			while (br.ready()) {
				line = br.readLine().trim();

				// This line is a section key
				if (line.startsWith(LEFT_BRACKET) && 
						line.endsWith(RIGHT_BRACKET)) {
					// This is the first section key
					if (mainCfgTable.size() == 0) {
						key = line;
					} else {
						mainCfgTable.put(key, keysValues);
						key = line;
						// Set to new hashtable
						keysValues = new Hashtable();
					}
				} else if (line.length() == 0) {
					continue;
				} else {
					tokens = new StringTokenizer(line, "=");
					if (tokens.countTokens() == 1) {
						keysValues.put(tokens.nextToken().trim(), "");
					} else if (tokens.countTokens() == 2) {
						keysValues.put(tokens.nextToken().trim(), tokens
								.nextToken().trim());
					}
				}

				// Make sure all values are put in
				if (mainCfgTable != null && key != null) {
					if (!mainCfgTable.containsKey(key)) {
						mainCfgTable.put(key, keysValues);
					}
				}
			}
		} finally {
			if(br != null) {
				br.close();
			}
		}
		

		if (Debug.isDebug()) {
			printDB2Config(mainCfgTable);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
		return mainCfgTable;
	}

	/**
	 * This method prints the content of the hashtable. The purpose is for
	 * troubleshooting only.
	 * 
	 * @param cfgTable
	 */
	public void printDB2Config(Hashtable cfgTable) {
		String methodName = "printDB2Config";
		LogUtils.entering(CLASS_NAME, methodName);

		Enumeration sections = cfgTable.keys();
		String section = null;
		String key = null;
		Enumeration keys = null;
		String value = null;
		Hashtable keysValues = null;

		// Loop the keys
		while (sections.hasMoreElements()) {
			section = (String) sections.nextElement();
			if (Debug.isDebug()) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						section);
			}

			// Loop values
			keysValues = (Hashtable) cfgTable.get(section);
			keys = keysValues.keys();
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				value = (String) keysValues.get(key);
				if (Debug.isDebug()) {
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
							key + "=" + value);
				}
			}
			if (Debug.isDebug()) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "\n");
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * This method checks if db2cmd command exists on Windows.
	 * 
	 * @return Boolean True if the command exists
	 */
	public boolean isDB2CMDExist() {
		String methodName = "isDB2CMDExist";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean exist = false;

		// Run the command
		String[] content = { "@echo off", "db2cmd.exe /w /c /i",
				"set RC=%errorlevel%", "echo RC=%RC%", "exit %RC%" };
		String output = utils.runCommand(content, ".bat").getStdout();

		// Resolve the output
		StringTokenizer tokens = new StringTokenizer(output, "=");
		if (tokens.countTokens() == 2) {
			String token = null;
			token = tokens.nextToken();
			token = tokens.nextToken();

			if (token.trim().equalsIgnoreCase("0")) {
				exist = true;
			}
		}

		// Check if db2cmd exist
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"db2cmd command exists: " + exist);
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(exist));
		return exist;
	}

	/**
	 * This method checks if a specified host is a local host by comparing the
	 * host's ip address
	 * 
	 * @param hostName
	 * @return true if the host is the local host or a loopback address
	 */
	public boolean isLocalHost(String hostName) {
		String methodName = "isLocalHost";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean isLocalHost = false;
		try {
			InetAddress localHostInetAddr = InetAddress.getLocalHost();
			InetAddress hostInetAddr = InetAddress.getByName(hostName);

			isLocalHost = localHostInetAddr.equals(hostInetAddr);
			if (!isLocalHost) {
				// Check if this follows 127 format
				if (hostInetAddr.isLoopbackAddress()) {
					isLocalHost = true;
				}
			}
		} catch (Exception ex) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Can not resolve host name");
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName,
				Boolean.valueOf(isLocalHost));
		return isLocalHost;
	}

	/**
	 * This method creates a temporary DB2 configuration file on Windows
	 * 
	 * @return String The temporary file name
	 */
	private String getWinDB2Config() {

		return getWinDB2Config(null);
	}

	
	/**
	 * This method creates a temporary DB2 configuration file on Windows
	 * 
	 * @return String The temporary file name
	 */
	private String getWinDB2Config(String db2Path) {
		String methodName = "getWinDBConfig(db2path)";
		
		LogUtils.entering(CLASS_NAME, methodName, db2Path);

		// Check if the OS is Windows
		if (!OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					methodName + " is not supported on UNIX");
			LogUtils.exiting(CLASS_NAME, methodName);
			return null;
		}

		// Redirect db2 cfg values to temporary file
		String tmpFileName = iaHelper.getIASubVariable("SYSTEM_DRIVE_ROOT")
				+ File.separator + "db2cfexp";
		
		deleteFile(tmpFileName);
		
		if(OSInfo.isWindows() && (tmpFileName.indexOf(" ") > -1)) {
			tmpFileName = "\"" + tmpFileName + "\""; 
		}

		// Get the command to run
		String cmd = "db2cmd.exe /w /c /i db2cfexp " +
				tmpFileName + " template";
		
		if (db2Path != null) {
			cmd = db2Path + File.separator + "bin" + File.separator + cmd;
		}
		String[] content = { "@echo off", cmd, "exit %errorlevel%" };
		utils.runCommand(content, ".bat");

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Return temp file  " + tmpFileName);
		LogUtils.exiting(CLASS_NAME, methodName, tmpFileName);

		return tmpFileName;
	}
	/**
	 * This method creates a temporary DB2 configuration file on Unix
	 * 
	 * @param dbUser
	 * @return String The temporary file name
	 */
	private String getUnixDB2Config(String dbUser) {
		String methodName = "getUnixDBConfig";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);

		String[] content = null;
		
		// Check if the OS is Unix
		if (OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on windows");
			LogUtils.exiting(CLASS_NAME, methodName);
			return null;
		}

		// Check if dbuser specified
		if (dbUser == null || dbUser.trim().equals("")) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " database user is required");
			return null;
		}

		// Define the temporary file name
		String tmpFileName = TEMP_CMD
				+ String.valueOf(Math.round(Math.random() * 9999));
		tmpFileName = iaHelper.getIASubVariable("TADDM_TEMP_DIR") + File.separator +
				tmpFileName;

		if(OSInfo.isWindows() && (tmpFileName.indexOf(" ") > -1)) {
			tmpFileName = "\"" + tmpFileName + "\""; 
		}
		
		String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
		if(isAdmin.trim().equalsIgnoreCase("TRUE") || 
				isAdmin.trim().equalsIgnoreCase("YES")) {
			// Redirect db2 cfg values to temporary file
			content = new String[4];
			content[0] = "#!/bin/sh";
			content[1] = "echo dbUser=" + dbUser ;
			content[2] = "su - " + dbUser + " -c \". ./sqllib/db2profile;"
					+ "db2cfexp " + tmpFileName + " template\"";
			content[3] = "exit $?";
		} else {
			String userHomeDir = utils.getUserHomeDir(dbUser);
			
			// Run the command
			content = new String[5];
			content[0] = "#!/bin/sh";
			content[1] = "echo \"user homedir = " + userHomeDir + "\"";
			content[2] = "eval . " + userHomeDir + "/sqllib/db2profile";
			content[3] = "db2cfexp " + tmpFileName + " template";
			content[4] = "exit $?";			
		}

		utils.runCommand(content, ".sh");

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Return temp file  " + tmpFileName);
		LogUtils.exiting(CLASS_NAME, methodName, tmpFileName);

		return tmpFileName;
	}

	/**
	 * This method checks if DB2 admin user exists on a local host Note: The
	 * installer will only want to do this. If a user wants to install DB2, the
	 * installer will assume DB2 DAS user does not exist
	 * 
	 * @return Boolean True if DB2 DAS user exists on a local host assuming that
	 *         the installer will already check if DB2 dir exists (through the
	 *         scanner) to make sure DAS user will be dropped
	 */
	public boolean existsLocalDB2DASUser() {
		String methodName = "existsLocalDB2DASUser";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean result = false;
		
		/* scan /etc/passwd for users with a das directory in their home
		 * directory. When found, try to invoke <home>/das/bin/db2admin. */
		if(OSInfo.isWindows()) {
			// Check if DB2 is installed
			boolean isInstalled = utils.isDB2Installed();
			
			if(!isInstalled) {
				result = false;
			} else {
				result = true;
			}
		} else {
			String[] cmd = {
					"#!/bin/sh",  
					"cat /etc/passwd | cut -d: -f1,6 | while read i; do", 
					"\tuser=`echo $i | cut -d: -f1`", 
					"\thome=`echo $i | cut -d: -f2`",
					"\tif [ \"$home\" = \"/\" ]; then continue",
					"\tfi",
					// Should returns 0 and a string if das is found
					"    wy=`find $home/das -name \"bin\" 2>/dev/null`", 
					"\tif [ $? -eq 0 ] && [ -n \"$wy\" ]; then",
					"\t\ttest=`eval $wy/db2admin 2>/dev/null`",
					"\t\tif [ $? -eq 0 ]; then",
					"\t\t\techo $test",
					"#\t\t\texit 0",
					"\t\tfi",
					"\tfi",
					"done",
					"#exit -1"};
	
			RunCommandResult r = utils.runCommand(cmd);	
			
			result = !r.getStdout().trim().equals("");
			if(result) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 DAS user is: " + r.getStdout());
			}
		}
		
		if(!result) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 DAS user was not " +
					"found.");
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}

	/**
	 * This method deletes file based on the file name.
	 * 
	 * @param tmpFileName
	 */
	private void deleteFile(String tmpFileName) {

		if (!Debug.isDebug()) {
			File file = new File(tmpFileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	public String getDB2DiagFileLocation(String instanceName, String db2InstallLocation) {
		String methodName = "getDB2DiagFileLocation";
		LogUtils.entering(CLASS_NAME, methodName, "instanceName=" + instanceName + ", " +
				"db2InstallLocation=" + db2InstallLocation);
		
		String result = null;
		String location;
		
		if(OSInfo.isWindows()) {
			String[] cmd = {
					"@echo off",
					"set path="+ db2InstallLocation + "\\bin;%path%",
					"set instance="+instanceName,
					"set file=%temp%\\cdb.txt",
					"set cmd=db2cmd.exe /w /c /i db2set",
					"",
					"call %cmd% DB2INSTPROFs>%file%",
					"if %errorlevel%==0 goto isset",
					"call %cmd% DB2PATH>%file%",
					"if %errorlevel%==0 goto isset",
					"goto failure",
					"",
					":isset",
					"for /F \"delims=\" %%A in ('type %file%') do set db2dir=%%A",
					"del /q %file%",
					"",
					"set instdir=%db2dir%\\%instance%",
					"goto ok",
					"",
					":failure ",
					"exit /b 1",
					"",
					":ok",
					"echo %instdir%",
					"exit /b 0"
			};
			
			try {
				File f = FileSupport.createFile(cmd, OSInfo.getDefaultExecutableExtension(), getProxy());                  

			    RunCommandResult res = ExecSupport.getExecSupport().execCommandAsIs(
			                                   new String[] {f.getAbsolutePath()}, null, null);
			    if(res.getReturnValue() == 0) {
			    	location = new File(res.getStdout()).getCanonicalPath();
			    }
			    else {
			    	location = "";
			    }

			    if(!Debug.isOn()) {
			    	f.delete();
			    }			
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			location = utils.getHomeDir(instanceName);
			location = location + "/sqllib/db2dump";
		}
		
		File ftmp = new File(location + File.separator + "db2diag.log");
		if(ftmp.exists()) {		
			result = location;
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
				"Unable to resolve db2diag.log");
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, result);
		return result;
	}
	
	public boolean isValidOracleHome(String oracleHomePath) {
		String methodName = "isValidOracleHome";
		
		String binDir = oracleHomePath + File.separator + "bin";
		String libDir = oracleHomePath + File.separator + "lib";
		File file1 = new File(binDir);
		File file2 = new File(libDir);
		boolean result = file1.exists() && file2.exists();
		
		LogUtils.entering(CLASS_NAME, methodName, oracleHomePath);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Oracle home " + oracleHomePath + 
				" is valid: " + result);
		
		return result;
	}
	
	public boolean createUnixDB2Instance(String db2InstalledPath, 
			String instanceName, String port, String userID, String password) {
		String methodName = "createUnixDB2Instance";
		LogUtils.entering(CLASS_NAME, methodName, "db2InstalledPath=" + 
				db2InstalledPath + ", instanceName=" + 
				instanceName + ", port=" + port + ", userId=" + userID);
		
		if (OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
					+ methodName + " is not supported on Windows");
			return false;
		}
		
		String[] instances = listDB2Instances(db2InstalledPath);
		if (instances == null) {
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.FALSE);
			return false;
		}
		boolean status = false;
		boolean exists = false;
		
		// Make sure the specified DB2 instance does not exists
		for(int i = 0; i < instances.length; i++) {
			if(instanceName.equalsIgnoreCase(instances[i])) {
				exists = true;
			}
		}
		
		if(exists) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 instance "
					+ instanceName + " already exists");
			status = false;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}
	
	/**
	 * This method creates a Windows DB2 instance
	 * @param db2InstalledPath
	 * @param instanceName
	 * @param startingPort
	 * @param userID
	 * @param password
	 * @return true if the instance was created
	 */
	public boolean createWinDB2Instance(String db2InstalledPath, String instanceName, 
			String startingPort, String userID, String password) {
		String methodName = "createWinDB2Instance";
		
		if (!OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
					+ methodName + " is not supported on UNIX");
			return false;
		}
		
		LogUtils.entering(CLASS_NAME, methodName);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						db2InstalledPath + "\n" + instanceName
						+ "\n" + startingPort + "\n" + userID);

		String[] instances = listDB2Instances(db2InstalledPath);
		if (instances == null) {
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.FALSE);
			return false;
		}
		boolean status = false;
		boolean exists = false;
		
		// Make sure the specified DB2 instance does not exists
		for(int i = 0; i < instances.length; i++) {
			if(instanceName.equalsIgnoreCase(instances[i])) {
				exists = true;
			}
		}
		
		// If specified instance is does not exist, create a new DB2 instance
		if(exists) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 instance "
					+ instanceName + " already exists");
			status = false;
		} else {
			RunCommandResult result = null;
			String[] content = new String[7];
			
			// Query DB2 port range
			ArrayList ports = findPortRange(startingPort, 5);
			if (ports == null) {
				LogUtils.exiting(CLASS_NAME, methodName, Boolean.FALSE);
				return false;
			}
			String basePort = (String) ports.get(0);
			String endPort = (String) ports.get(4);
			String db2Cmd = "\"" + db2InstalledPath + File.separator + 
				"bin" + File.separator + "db2cmd\"";

			content[0] = "@echo off";
			content[1] = "set DB2INSTANCE=" + instanceName;
			content[2] = "set db2icrtCmd=\"db2icrt " + instanceName + 
				" -s ese -u " + userID + "," + password + " -r " + 
				basePort + "," + endPort + " && exit\"";
			content[3] = "set db2UpdateCmd=\"db2 update database " +
				"manager configuration using svcename DB2_" + instanceName +	
				" && db2set DB2COMM=tcpip && " +
				"db2start && exit\"";
			content[4] = db2Cmd + " /i /w %db2icrtCmd%";
			content[5] = db2Cmd + " /i /w %db2UpdateCmd%";
			content[6] = "exit %errorlevel%";
			
			// Run the command
			result = utils.runCommand(content, ".bat");
			
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
							result.getStdout());
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						"Return code: " + result.getReturnValue());

			if (result.getReturnValue() == 0) {
				status = true;
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						"DB2 instance " + instanceName + " created successfully");
			} else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						"Failed to create DB2 instance " + instanceName);
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}

	/**
	 * This method queries the port range of the DB2 database
	 * 
	 * @return ArrayList containing the port range, or null if none was found
	 */
	private ArrayList findPortRange(String startingPort, int numPort) {
		String methodName = "findPortRange";
		LogUtils.entering(CLASS_NAME, methodName);

		ArrayList ports = new ArrayList();

		int startInt = (new Integer(startingPort)).intValue();

		// Find first available port starting from the starting port
		for (int i = 0; i < numPort; i++) {
			ports.add(String.valueOf(startInt + i));
		}

		// Found an available port, make sure rest of the ports are also
		// available
		boolean found = false;
		while (utils.checkPortsInRange(ports) == null) {

			// Check if the first port in the range is
			// already taken
			String rc = utils.checkPortsInUse(ports);
			if (rc == null) {
				found = true;
				break;
			} else {
				ports = new ArrayList();
				startInt = startInt + 1;
				for (int i = 0; i < numPort; i++) {
					ports.add(String.valueOf(startInt + i));
				}
			}
		}

		if (!found) {
			ports = null;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					"No port range found");
		} else {
			String portString = "";

			for (int i = 0; i < ports.size(); i++) {
				portString = portString + " " + ports.get(i);
			}
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Found port range " + portString);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
		return ports;
	}
	
	/**
	 * This method checks if the specified database name is a valid
	 * database name to avoid application error.
	 * @param dbName
	 * @return Boolean
	 */
	public boolean isValidDatabaseName(String dbName) {
		// Database name can consist of any combination of letters, digits
		// and the characters _, @, # and $. The first character cannot be
		// a digit. The minimum length is 1 character, and the maximum
		// length is 8 characters.
		String methodName = "isValidDatabaseName";
		
		LogUtils.entering(CLASS_NAME, methodName, dbName);
		
		if((dbName.length() == 0) || (dbName.length() > 8)) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Database name must be no more than eight characters.");
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}
		
		// First, check if the first character is between 0 and 9
		Pattern pattern = Pattern.compile("^[0-9]");
		Matcher matcher = pattern.matcher(dbName);
		if(matcher.find()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Database name " +  dbName + " is invalid. The first character cannot be a number.");
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}
		
		// Any character other than letters, digits, _, @, # and $ is invalid
		pattern = Pattern.compile("[^_a-zA-Z0-9@#\\$]+");
		matcher = pattern.matcher(dbName);
		boolean isInvalid = matcher.find();
		if(isInvalid) {
			String err = dbName.substring(matcher.end() - 1, matcher.end());
			if( matcher.start() == 0 ) {
				err = dbName.substring(0, 1);
			}
			
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Database name " + dbName + " contains invalid characters (" + err + ").");			
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		return true;
	}
	
    /**
     * This method returns the DB2 fix pack image name
     * @return the image path for the current platform, or null if unknown
     */
	public String getDB2FPImageName() {
		if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
			return "DB2\\windows\\DB2-ESE_Fixpacks\\"
					+ iaHelper.getIASubVariable("DB2_FP_WINDOWS_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			return "DB2/linux/DB2-ESE_Fixpacks/"
					+ iaHelper.getIASubVariable("DB2_FP_LINUX_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.ZLINUX) {
			return "DB2/linux390/DB2-ESE_Fixpacks/"
					+ iaHelper.getIASubVariable("DB2_FP_LINUX390_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
			return "DB2/solaris/DB2-ESE_Fixpacks/"
					+ iaHelper.getIASubVariable("DB2_FP_SOLARIS_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.AIX) {
			return "DB2/AIX/DB2-ESE_Fixpacks/"
					+ iaHelper.getIASubVariable("DB2_FP_AIX_IMAGE_NAME");
		}
		
		return null;
	}
	
	/**
	 * This method returns the DB2 version image name
	 * @return the image path for the current platform, or null if unknown
	 */
	public String getDB2ImageName() {
		if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
			return "DB2\\windows\\DB2-ESE\\"
					+ iaHelper.getIASubVariable("V_DB2_WINDOWS_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.LINUX) {
			return "DB2/linux/DB2-ESE/" + iaHelper.getIASubVariable("V_DB2_LINUX_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.ZLINUX) {
			return "DB2/linux390/DB2-ESE/"
					+ iaHelper.getIASubVariable("V_DB2_LINUX390_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
			return "DB2/solaris/DB2-ESE/"
					+ iaHelper.getIASubVariable("V_DB2_SOLARIS_IMAGE_NAME");
		} else if (OSInfo.getOSInfo() == OSInfo.AIX) {
			return "DB2/AIX/DB2-ESE/"
					+ iaHelper.getIASubVariable("V_DB2_AIX_IMAGE_NAME");
		}
		
		return null;
	}
	
	/**
	 * This method verifies if the specified DB2 port is in the services file
	 * @param value
	 * @return true if an uncommented tcp or udp entry for the value is found
	 */
	public boolean isPortInServiceFile(String value) {
		String methodName = "isPortInServiceFile";
		
		LogUtils.entering(CLASS_NAME, methodName, value);
		
		boolean found = false;
		String serviceFile = null;
		
		// Check if service file exists
		if (OSInfo.isWindows()) {
			String systemRoot = iaHelper.getIASubVariable("WIN_WINDOWS");
			serviceFile = systemRoot + "\\system32\\drivers\\etc\\services";
		} else {
			serviceFile = "/etc/services";
		}
		
		File sFile = new File(serviceFile);
		if(!sFile.exists()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "File not found: " + serviceFile);
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(found));
			return found;
		}
		
		BufferedReader bf = null;
		String line = null;
		int index = -1;
		String tcpValue = value + "/tcp";
		String udpValue = value + "/udp";
		
		try {
			bf = new BufferedReader(new FileReader(serviceFile));
			
			while(bf.ready()) {
				line = bf.readLine();
				if(line.startsWith("#")) {
					continue;
				} else {
					if ((line.indexOf(tcpValue) > -1) || (line.indexOf(udpValue) > -1)) {
						found = true;
						break;
					}
				}
			}
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			if(bf != null) {
				try {
					bf.close();
				} catch(Exception ex) {}
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(found));
		
		return found;
	}
	
	
	/**
	 * This method verifies the DB connection.
	 * @param dbName
	 * @param dbNode
	 * @param dbUser
	 * @param dbPassword
	 * @return the return code reported by the check script
	 */
	public String isDBExist(String dbName, String dbNode, String dbUser, String dbPassword) {
		String methodName = "isDBExist";
		
		LogUtils.entering(CLASS_NAME, methodName, new Object[] {"dbName="+dbName, "dbNode="+dbNode, "dbUser="+dbUser});
		
		String result;
		
		if (OSInfo.isWindows()) {
			// Copy resource file to the temporary installation directory
			String taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
			String filePath = taddmDir + File.separator + "db2_checkDBConnection.bat";
			String cmdPath = taddmDir + File.separator + "db2cmd_run.bat";
			
			try {
				if(!FileSupport.copyResourceFile(getProxy(),
						CHECK_DB_CONNECTION_RESOURCE, filePath)) {
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to copy resource " +
							filePath);
					return "1";
				}
				
				if(!FileSupport.copyResourceFile(getProxy(),
						DB_CMD_RUN_RESOURCE, cmdPath)) {
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to copy resource " +
							cmdPath);
					return "1";
				}
			} catch (Exception ex) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						ex.getMessage(), ex);
				return "1";
			}
			
			// Run the command
			String[] cmd = {
				Constants.WIN_CMD, "/C", "\"" + cmdPath + "\"", 
				"\"" + filePath + "\"",
				dbName, dbUser, "%pwd%", dbNode
			};
			
			String[] env = null;
			ArrayList arrEnv = SystemEnvironment.getAsArrayList();
			env = new String[(arrEnv.size() + 1)];
			if(!arrEnv.isEmpty()) {
				arrEnv.toArray(env);
			}
			env[(env.length - 1)] = "pwd=" + dbPassword;
			result = utils.execCommandAsIs(cmd, env, null).getStdout();
			
			// Delete temporary file
			if(!Debug.isDebug()) {
				deleteFile(filePath);
				deleteFile(cmdPath);
			}
		} else {
			String dbUserHome = utils.getUserHomeDir(dbUser);
			
			// Run the command
			String[] content = {
				"userHomeDir=" + dbUserHome,
				"dbProfile=$userHomeDir/sqllib/db2profile",
				"dbNode=" + dbNode,
				"dbName=" + dbName,
				"dbUser=" + dbUser,
				"dbPassword='" + dbPassword.replace("'", "'\\''") + "'",
				"db2Cmd=$userHomeDir/sqllib/bin/db2", 
			    "eval . $dbProfile",
			    "attach=0",
			    "rc=0",
			    "if [ $dbNode!=null ] && [ \"$dbNode\" != \"\" ] ; then",
			    "   $db2Cmd -v ATTACH TO $dbNode USER $dbUser USING $dbPassword",
			    "   rc=$?",
			    "   if  [ $rc -eq 0 ] ; then",
			    "      attach=1",
			    "   else",
			    "      rc=9999",
			    "   fi",
			    "fi",
			    "if [ $rc -eq 0 ] ; then",
			    "   $db2Cmd -v CONNECT TO $dbName",
			    "   rc=$?",
			    "   if [ $attach -eq 1 ] ; then",
			    "      $db2Cmd -v detach",
			    "   fi",
			    "   if  [ $rc -eq 0 ] ; then",
			    "      $db2Cmd -v CONNECT RESET",
			    "   fi",
			    "fi",
			    "echo RC=$rc",
			    "exit $rc"
			};
			
			result = utils.runCommand(content).getStdout();
		}
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Is DB exist: " + result);
		
		StringTokenizer tokens = new StringTokenizer(result, "\n");
		String line = null;
		String status = "";
		while(tokens.hasMoreTokens()) {
			line = tokens.nextToken().trim();
			if(line.startsWith("RC=")) {
				StringTokenizer token2 = new StringTokenizer(line, "=");
				token2.nextToken();
				status = token2.nextToken();
				break;
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, status);
		
		return status;
	}
	
	/**
	 * This method checks a username and password against the Oracle 
	 * instance given
	 * 
	 * @param user Oracle user
	 * @param password Password to sign into database
	 * @param sid SID of instance
	 * @param role Role to suggest to server
	 * @param oraHome Path to Oracle home
	 * @return The command output if it reports an ORA error; otherwise null
	 */
	public String isValidOracleUser(String user, String password, String sid, String role, String oraHome) {
		String methodName = "isValidOracleUser";
		LogUtils.entering(CLASS_NAME, methodName);

		String[] content = null;
		if (!OSInfo.isWindows()) {
			content = new String[] {
				"ORACLE_HOME=" + oraHome,
				"export ORACLE_HOME",
				"$ORACLE_HOME/bin/sqlplus -S /NOLOG << EOF",
				"connect " + user + "/" + password + "@" + sid + " as " + role + ";",
				"quit;",
				"EOF"
			};
		}
		
		RunCommandResult run = utils.runCommand(content);
		String result = run.getStdout();
		
		// A login that sqlplus refuses prints an ORA- error; one it cannot even try exits non-zero.
		if(result.indexOf("ORA") > -1 || run.getReturnValue() != 0) {
			result += run.getStderr();
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, result);
			LogUtils.exiting(CLASS_NAME, methodName);
			return result;
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					      result);
			return null;
		}
	}
	
	/**
	 * This method determines if a string is in a file. Requires a service file
	 * path
	 * 
	 * @param serviceFilePath Service file path
	 * @param port Port to find in service file path
	 * @param proxy
	 * @return true if port string is found in file
	 */
	public static boolean isPortInUse(String serviceFilePath, String port, Object proxy) {
		String methodName = "isPortInUse";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean result = false;
		
		String encoding = "UTF-8";
		try {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Use encoding " + encoding);
			result = isStringInFile(serviceFilePath, port, proxy, encoding);
		} catch (Exception ex) {
			try {
				encoding = "ISO-8859-1";
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Use encoding " + encoding);
				result = isStringInFile(serviceFilePath, port, proxy, encoding);
			} catch (Exception ex2) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						ex2.getMessage(), ex2);
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}
	
	/**
	 * This method determines if a DB2 service name is in a file. 
	 * @param serviceFilePath Service file
	 * @param serviceName DB2 service name
	 * @param proxy
	 * @return true if service name is found
	 */
	public static boolean isServiceNameInUse(String serviceFilePath, 
			String serviceName, Object proxy) {
		String methodName = "isServiceNameInUse";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean state = false;
		
		String encoding = "UTF-8";
		try {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Use encoding " + encoding);
			state = isStringInFile(serviceFilePath, serviceName, 
					 proxy, encoding);
		} catch (Exception ex) {
			try {
				encoding = "ISO-8859-1";
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Use encoding " + encoding);
				state = isStringInFile(serviceFilePath, serviceName, 
							 proxy, encoding);
			} catch (Exception ex2) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						ex2.getMessage(), ex2);
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(state));
		return state;
	}
	
	/**
	 * This method determines if a string is in a file. It accepts
	 * any file and string. Lines starting with # are ignored.
	 * @param filePath
	 * @param value
	 * @param proxy
	 * @return true if the string is found.
	 * @throws Exception
	 */
	private static boolean isStringInFile(String filePath, String value,
            Object proxy, String encoding) throws Exception {
		String methodName = "isStringInFile";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean result = false;
		BufferedReader br = null;
		String line = null;
		
		try {
			br = new BufferedReader(new InputStreamReader(
							new FileInputStream(filePath), encoding));
			
			while(br.ready()) {
				line = br.readLine();
				if(!line.trim().startsWith("#")) {
					if(line.trim().indexOf(value) > -1) {
						result = true;
						break;
					}
				}
			}
		} finally {
			try {
				if(br != null) {
					br.close();
				}
			} catch(Exception ex) {}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		
		return result;
	}
	
	/**
	 * This method determines if the service file contains the specified
	 * port entry.
	 * 
	 * @param path DB2 installation path
	 * @param portNumber Port to find in service file path
	 * @return true if port entry table is found in file
	 */
	public boolean isValidWinDB2Port(String path, String portNumber) {
		String methodName = "isValidWinDB2Port(String path)";
		LogUtils.entering(CLASS_NAME, methodName, "path=" + path + ", port=" + portNumber);
		
		//Find system root directory
		String winDir = iaHelper.getIASubVariable("lax.nl.env.windir");
		String serviceFile = winDir + "\\system32\\drivers\\etc\\services";
		String portName = getPortFromDB2Cfg(getWinDB2MgrConfig(path));
		
		boolean valid = existsPortEntryInServicesFile(portName, portNumber, serviceFile);
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		
		return valid;
	}

	public boolean isValidUnixDB2Port(String dbuser, String portNumber) {
		String methodName = "isValidUnixDB2Port(String dbuser, String portNumber)";
		LogUtils.entering(CLASS_NAME, methodName, "dbuser=" + dbuser + ", port=" + portNumber);
		
		String serviceFile = "/etc/services";
		String portName = getPortFromDB2Cfg(getUnixDB2MgrConfig(dbuser));
		
		boolean valid = existsPortEntryInServicesFile(portName, portNumber, serviceFile);
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		
		return valid;
	}
	
	private boolean existsPortEntryInServicesFile(String portName, String portNumber, String serviceFile) {
		String methodName = "existsPortEntryInServicesFile";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean result = false;
		if (portName != null && !portName.trim().equals("")) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"DB2 port name: " + portName + "; DB2 port number: " + 
						portNumber);
			
			try {
				
				/* Read the services file */
				FileService fs = (FileService) (((ServiceAccess) getProxy())
						.getService(FileService.class));

				String[] inputs = fs.readAsciiFile(serviceFile);
				portName = portName.trim();
				portNumber = portNumber.trim();
				boolean validateName = true;
				boolean raiseError = false;
				// A numeric port name is compared with the port number directly
				try { 
					int i1 = Integer.parseInt(portName); 
					validateName = false; 
					int i2 = Integer.parseInt(portNumber); 
					if (i1 != i2) raiseError = true;
					
				} catch (Throwable e) { 
				}
				
				if (!raiseError) {
					LogUtils.log(Level.FINEST, "validate service name: " + validateName);
					for(int i = inputs.length -1; i >= 0 ; i--) {
						String[] line = inputs[i].split("\\s+");
						if(line.length >= 2 && line[1].matches("^" + portNumber + "/.+")) {
							if (validateName) result = (line[0].equalsIgnoreCase(portName));
							else result = true;
							
							if (result) {
								LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
									"Entry found in line " + String.valueOf(i+1) + ": " + inputs[i]);
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
			}
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
				"Null or empty DB2 port number");
		}
		
		if (!result) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
				"Specified DB2 port does not match with current DB2 Configuration and service file " + 
				serviceFile);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName,
				Boolean.valueOf(result));
		
		return result;
	}
	
	/**
	 * This method parses the temporary file and resolves the DB2 port
	 * @param fileName
	 * @return the SVCENAME value, or null if it was not found
	 */
	private String getPortFromDB2Cfg(String fileName) {
		String methodName = "getPortFromDB2Cfg";
		LogUtils.entering(CLASS_NAME, methodName);
		
		BufferedReader br = null;
		String port = null;
		try {
			br = new BufferedReader(new FileReader(new File(fileName)));
			String line = null;
			String key = null;
			String value = null;
			StringTokenizer tokens = null;
			
			while(br.ready()) {
				line = br.readLine().trim();
				if(line.indexOf("SVCENAME") > -1) {
					tokens = new StringTokenizer(line, "=");
					if(tokens.hasMoreTokens()) {
						tokens.nextToken();
						if(tokens.hasMoreTokens()) {
							port = tokens.nextToken().trim();
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (Exception ex2) {
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex2.getMessage(), ex2);
				}
			}
			
			if(!Debug.isDebug()) {
				File f = new File(fileName);
				if(f.exists()) {
					f.delete();
				}
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, port);
		return port;
	}
	
	/**
	 * This method creates a temporary DB2 configuration file on Windows
	 * with db2 manager configuration
	 * 
	 * @return String The temporary file name
	 */
	private String getWinDB2MgrConfig(String db2Path) {
		String methodName = "getWinDB2MgrConfig(db2path)";
		
		LogUtils.entering(CLASS_NAME, methodName, db2Path);

		// Redirect db2 cfg values to temporary file
		String tmpFileName = TEMP_CMD + String.valueOf(Math.round(Math.random()
				* 9999));
		String taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
		tmpFileName = taddmDir + File.separator + tmpFileName;
		deleteFile(tmpFileName);
		
		// Get the command to run
		String cmd = "db2cmd.exe /w /c /i db2 get database manager configuration > " + 
			"\"" + tmpFileName + "\"";
		if (db2Path != null) {
			cmd = db2Path + File.separator + "bin" + File.separator + cmd;
		}
		
		String[] content = { "@echo off", cmd, "exit %errorlevel%" };
		utils.runCommand(content, ".bat");

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Return temp file  " + tmpFileName);
		LogUtils.exiting(CLASS_NAME, methodName, tmpFileName);

		return tmpFileName;
	}
	
	/**
	 * This method creates a temporary DB2 configuration file on Unix
	 * with db2 manager configuration
	 * 
	 * @param dbUser
	 * @return String The temporary file name
	 */
	private String getUnixDB2MgrConfig(String dbUser) {
		String methodName = "getUnixDBMgrConfig";
		LogUtils.entering(CLASS_NAME, methodName, dbUser);

		String[] content = null;
		
		// Check if the OS is Unix
		if (OSInfo.isWindows()) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " is not supported on windows");
			LogUtils.exiting(CLASS_NAME, methodName);
			return null;
		}

		// Check if dbuser specified
		if (dbUser == null || dbUser.trim().equals("")) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
					+ " database user is required");
			return null;
		}

		// Define the temporary file name
		String tmpFileName = TEMP_CMD
				+ String.valueOf(Math.round(Math.random() * 9999));
		String taddmDir = iaHelper.getIASubVariable(
				"TADDM_TEMP_DIR");
		tmpFileName = taddmDir + File.separator +
				tmpFileName;

		String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
		if(isAdmin.trim().equalsIgnoreCase("TRUE") || 
				isAdmin.trim().equalsIgnoreCase("YES")) {
			// Redirect db2 cfg values to temporary file
			content = new String[4];
			content[0] = "#!/bin/sh";
			content[1] = "echo dbUser=" + dbUser ;
			content[2] = "su - " + dbUser + " -c \". ./sqllib/db2profile;"
					+ "db2 get database manager configuration > " + 
					tmpFileName + "\"";
			content[3] = "exit $?";
		} else {
			String userHomeDir = utils.getUserHomeDir(dbUser);
			
			// Run the command
			content = new String[5];
			content[0] = "#!/bin/sh";
			content[1] = "echo \"user homedir = " + userHomeDir + "\"";
			content[2] = "eval . " + userHomeDir + "/sqllib/db2profile";
			content[3] = "db2 get database manager configuration > " + tmpFileName;
			content[4] = "exit $?";			
		}

		utils.runCommand(content, ".sh");

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Return temp file  " + tmpFileName);
		LogUtils.exiting(CLASS_NAME, methodName, tmpFileName);

		return tmpFileName;
	}
	
	/**
	 * This method runs rebind on a remote machine. Make sure the file uses
	 * the proper encoding.
	 * @param dbHost
	 * @param dbPort
	 * @param dbName
	 * @param dbUser
	 * @param dbPassword
	 * @return true if the rebind command exited with 0
	 */
	public boolean db2ZOSRebind(String dbHost, String dbPort, String dbName, String dbUser, String dbPassword) {
		String methodName = "db2ZOSRebind";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean status = true;
		
		String url = "jdbc:db2://" + dbHost + ":" + dbPort + "/" + dbName;
		String javaCmd = System.getProperty("java.home") + File.separator + "bin" + 
			File.separator + "java";
		String installSrcDir = iaHelper.getIASubVariable("INSTALL_SRC_DIR");
		String jdbcLib = installSrcDir + 
		File.separator + "support" + 
		File.separator + "lib" + 
		File.separator + "jdbc";
		
		String classPath = jdbcLib + File.separator + "db2jcc.jar";
		String cmdType = ".sh";
		
		String[] content = new String[3];
		if (OSInfo.isWindows()) {
			
			classPath += ";" + jdbcLib + File.separator + "db2jcc_license_cisuz.jar" +
						";" + jdbcLib + File.separator + "db2jcc_license_cu.jar";
			
			cmdType = ".bat";
			content = new String[3];
			content[0] = "@echo off";
			content[2] = "exit %errorlevel%";
			
		} else {
			
			classPath += ":" + jdbcLib + File.separator + "db2jcc_license_cisuz.jar" +
					":" + jdbcLib + File.separator + "db2jcc_license_cu.jar";
			
			cmdType = ".sh";
			content[0] = "#!/bin/sh";
			content[2] = "exit $?";
		}
		
		String cmd = javaCmd + " -cp " + classPath + 
			" com.ibm.db2.jcc.DB2Binder" +
			" -url " + url +
			" -user " + dbUser +
			" -password " + dbPassword +
			" -action ADD " +
			"-size 15 " + 
			"-blocking ALL";
		
		if(Debug.isOn()) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Rebind Command: "
					+ cmd.replace(" -password " + dbPassword + " ", " -password ******** "));
		}
		
		content[1] = cmd;
		
		RunCommandResult cmdResult = utils.runCommand(content, cmdType);
		
		int retValue = cmdResult.getReturnValue();
		if (retValue != 0) {
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "Rebind exit code " + 
					retValue);
			status = false;
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Rebind exit code " + 
					retValue);
			status = true;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}
	public static void main(String[] args) {
		
	}
}
