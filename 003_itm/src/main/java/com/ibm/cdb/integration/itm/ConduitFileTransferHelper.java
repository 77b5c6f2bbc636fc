/*
 * Copies files between this machine and a remote OS agent through ITMExtendedIntegration after
 * logging on to a TEPS server, run from the command line through main. main builds each setting
 * from a command-line flag, else a system property, else a default. It prompts on the console for
 * whatever is still empty, using the HPCL thread to gate prompts and mask the password, then
 * checks the values and asks for confirmation. It then logs in, checks the remote-side directory
 * against isValidPath and sends a comma-separated file list through getFile or putFile, one
 * transfer per name. Every outcome ends the JVM through System.exit.
 */
package com.ibm.cdb.integration.itm;

import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.ibm.cdb.integration.itm.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class ConduitFileTransferHelper {
	private Logger log = Logger.getLogger();
	public static String HELP_PROPERTY = "help";
	public static String DERESTRICTED_PROPERTY = "deresricted";
	public static String VERSION_PROPERTY = "version";
	public static String SERVER_NAME_PROPERTY = "teps.server.name";
	public static String SERVER_PORT_PROPERTY = "teps.server.port";
	public static String PROPS_FILE_PROPERTY = "propsfile";
	public static String ACTION_PROPERT = "transfer.action";
	public static String AGENT_PROPERTY = "os.agent";
	public static String SRCDIR_PROPERTY = "src.dir";
	public static String TGTDIR_PROPERTY = "tgt.dir";
	public static String FILE_PROPERTY = "file.name";
	public static final String USER_NAME_PROPERTY = "username";
	public static final String PASSWORD_PROPERTY = "user.password";
	static String GET = "GET";
	static String PUT = "PUT";
	protected String defaultPropsFile = "";

	static final int PARAM_NAME = 0;
	static final int PARAM_TYPE = 1;
	static final int PARAM_PROP = 2;
	static final int PARAM_DEFAULT = 3;
	static final int PARAM_HELP = 4;
	static final int PARAM_ADVANCED = 5;
	static final int PARAM_SUBST = 6;

	protected String productVersion = "7.3.0.0";
	protected String productID = "File Transfer";
	protected String productRuntimeID = "nco_file_transfer";

	static String propertiesFileExtention = ".props";
	static boolean restrictDirectryNames = true;

	/**
	 * Indexed by the error-code constants below, so the order of these strings must stay in step
	 * with their values; for example, DIRNAME_ERROR is 7 and selects the restricted-directory
	 * text.
	 */
	String[] messages = { "No action - please specify GET or PUT transfer command",
			"Nothing to transfer - please specify a source directory", "Nothing to transfer - please specify a source file",
			"Nothing to transfer - please specify a target directory", "Unable to authenticate - Please specify a TEPS server",
			"Unable to authenticate - Please specify a TEPS server port",
			"Unable to authenticate - Please specify a valid username and password",
			"Unable to transfer - Restricted directory access" };

	static final int NO_ACTION_GIVEN = 0;
	static final int NO_TEPSNAME_GIVEN = 4;
	static final int NO_TEPSPORT_GIVEN = 5;
	static final int MISSING_SRC_DIR = 1;
	static final int MISSING_DST_DIR = 3;
	static final int MISSING_FILENAME = 2;
	static final int USERNAMEPASSWORD_ERROR = 6;
	static final int DIRNAME_ERROR = 7;
	static final String DOT_DIR = "." + Utility.FS;
	public static final String CFT_TRACE_LEVEL_DEBUG = "DEBUG";
	public static final String CFT_TRACE_LEVEL_INFO = "INFO";
	public static final String CFT_TRACE_LEVEL_ERROR = "ERROR";

	/**
	 * Without -derestricted, only paths containing one of four markers are accepted, compared
	 * case-insensitively: "/opt/Netcool/logs" is lowercased, contains "netcool", and passes, while
	 * "/tmp" fails. With the restriction off, every path passes.
	 */
	boolean isValidPath(String path) {
		boolean v = false;
		if ( restrictDirectryNames ) {
			if ( path.toLowerCase().indexOf("nchome") > -1 ) 
				v = true ;
			else if ( path.toLowerCase().indexOf("omnihome") > -1 )
				v = true ;
			else if ( path.toLowerCase().indexOf("omnibus") > -1 )
				v = true ;
			else if ( path.toLowerCase().indexOf("netcool") > -1 )
				v = true ;
		} else {
			v = true;
		}
		return v;
	}
	
	
	public ConduitFileTransferHelper() {
		// Replaces the logger set by the field initializer with a new one at ERROR level, so only
		// error-level messages are emitted from here on.
		log = new Logger(); // setup logging
		log.init(CFT_TRACE_LEVEL_ERROR);
	}

	ITMExtendedIntegration integration = new ITMExtendedIntegration();
	boolean loggedIn = false;

	/**
	 * Each row is read through the PARAM_* column indexes (name, type, property key, default, help
	 * text, advanced marker, substitution), and the same table is handed to JPropsUser in main.
	 * Rows with a non-null advanced marker are hidden from help unless advanced output is asked
	 * for.
	 */
	static String[][] _parammap = new String[][] {
			{ "server", "s", SERVER_NAME_PROPERTY, "", "\tTEPS server name", null, null },
			{ "port", "i", SERVER_PORT_PROPERTY, "", "\tTEPS server port ", null, null },
			{ "agent", "s", AGENT_PROPERTY, null, "\tOS Agent", null, null },
			{ "user", "s", USER_NAME_PROPERTY, "", "\tLogon user name", null, null },
			{ "password", "s", PASSWORD_PROPERTY, null, "\tLogon user password", null, null },
			{ "action", "s", ACTION_PROPERT, "", "\tDirection of transfer get  or put", null, null },
			{ "dst", "s", TGTDIR_PROPERTY, "", "\tDirectory into which file will be transfered ", null, null },
			{ "src", "s", SRCDIR_PROPERTY, "", "\tDirectory from which file will be transfered ", null, null },
			{ "file", "s", FILE_PROPERTY, null, "\tFile to transfere ( values = filename : filename1,filename2)", null, null },
			{ "properties", "s", PROPS_FILE_PROPERTY, null, "\tPath to properties file", null, null },
			{ "version", "f", VERSION_PROPERTY, null, "\tDisplay version information", null, null },
			{ "help", "f", HELP_PROPERTY, null, "\tDisplay this help information", null, null },
			{ "derestricted", "f", DERESTRICTED_PROPERTY, null, "\tRemoves limit on file directory", "<advanced>", null },

	};

	public void displayVersion(int exit_code) {
		System.out.println(productID + " Version: " + productVersion);
		System.exit(exit_code);
	}

	/**
	 * Prints to stderr, skipping rows without help text and hiding advanced rows unless advanced
	 * is true. Names are padded to 16 characters so the help texts line up, and a default is shown
	 * whenever it is non-null, including an empty one.
	 */
	public void displayHelp(int exit_code, boolean advanced) {
		System.err.println("\n" + productID + " Version: " + productVersion);
		String paramName = null;
		String helpText = null;

		for (int n = 0; n < _parammap.length; n++) {
			if (_parammap[n][PARAM_HELP] == null) {
				continue;
			}
			if (_parammap[n][PARAM_ADVANCED] != null) {
				if (!advanced) {
					continue;
				}
			}
			paramName = Utility.pad(_parammap[n][PARAM_NAME], ' ', 16);
			helpText = _parammap[n][PARAM_HELP];
			System.err.print("\t-" + paramName + helpText);

			if (_parammap[n][PARAM_DEFAULT] != null) {
				System.err.print(" (default: " + _parammap[n][PARAM_DEFAULT] + ")");
			}
			if (_parammap[n][PARAM_ADVANCED] != null) {
				System.err.print(" " + _parammap[n][PARAM_ADVANCED]);
			}
			System.err.println();
		}
		System.exit(exit_code);
	}
	
	/**
	 * The elapsed time covers only the copyToRemote call. The summary line (name, local source
	 * size, milliseconds) is printed even when a timeout or login exception was caught and logged.
	 */
	public void putFile(String host, String srcFile, String srcPath, String dstFile, String dstPath) {
		Calendar timeToLoginCal = Calendar.getInstance();
		try {
			integration.copyToRemote(host, srcPath, srcFile, dstPath, dstFile, false);
		}catch( OperationTimedOutException ex ) {
			log.logException(ex, "");
		}catch( NotLoggedInException ex ) {
			log.logException(ex, "");
		}
		Calendar endCal = Calendar.getInstance();
		File file = new File(srcPath + Utility.FS + srcFile);
		String t = endCal.getTimeInMillis() - timeToLoginCal.getTimeInMillis() + "";
		System.out.println(srcFile + " " + file.length() + " : " + t);
	}
	
	/**
	 * Creates the local destination directory before copying. The size printed is that of the
	 * local destination file, and the summary line is printed only when the copy returns without
	 * an exception.
	 */
	public void getFile(String host, String srcFile, String srcPath, String dstFile, String dstPath) {
		try {
			Utility.ensureDirExists(dstPath);
			Calendar timeToLoginCal = Calendar.getInstance();
			integration.copyTextToLocal(host, srcFile, srcPath, dstFile, dstPath);
			Calendar endCal = Calendar.getInstance();
			File file = new File(dstPath + Utility.FS + dstFile);
			String t = endCal.getTimeInMillis() - timeToLoginCal.getTimeInMillis() + "";
			System.out.println(dstFile + " " + file.length() + " took " + t);

		} catch (NotLoggedInException e1) {
			log.logException(e1, messages[USERNAMEPASSWORD_ERROR]);
		} catch (OperationTimedOutException e) {
			log.logException(e, messages[USERNAMEPASSWORD_ERROR]);
		} catch (IOException ex) {
			log.logException(ex, messages[USERNAMEPASSWORD_ERROR]);
		}
	}

	/**
	 * A comma in srcFile means a list: "a.log,b.log" gives two transfers, each keeping its name on
	 * both sides. The host is the agent stored by setOSAgent, so that must be called first, as
	 * main does.
	 */
	public void getFile(String srcFile, String srcPath, String dstPath) {
		boolean processXpleFiles = srcFile.indexOf(",") > -1;
		if (processXpleFiles) {
			String[] files = Utility.tokenize(srcFile, ",");
			for (int f = 0; f < files.length; f++) {
				getFile(getOSAgent(), files[f], srcPath, files[f], dstPath);
			}
		} else {
			getFile(getOSAgent(), srcFile, srcPath, srcFile, dstPath);
		}
	}

	/**
	 * Mirrors the list handling of getFile, sending each named file from srcPath to dstPath on the
	 * stored agent.
	 */
	public void putFile(String srcFile, String srcPath, String dstPath) {
		boolean processXpleFiles = srcFile.indexOf(",") > -1;
		if (processXpleFiles) {
			String[] files = Utility.tokenize(srcFile, ",");
			for (int f = 0; f < files.length; f++) {
				putFile(getOSAgent(), files[f], srcPath, files[f], dstPath);
			}
		} else {
			putFile(getOSAgent(), srcFile, srcPath, srcFile, dstPath);
		}
	}

	/**
	 * Each of the three failure types is logged and then rethrown, so the caller still decides
	 * whether to continue.
	 */
	public void login(String host, int port, String uname, String pwd)
			throws NotLoggedInException, ITMVersionException, ITMConfigException {
		try {
			integration.login(host, port, uname, pwd, true);
		} catch (NotLoggedInException e1) {
			log.logException(e1, messages[USERNAMEPASSWORD_ERROR]);
			throw e1;
		} catch (ITMVersionException e) {
			log.logException(e, messages[USERNAMEPASSWORD_ERROR]);
			throw e;
		} catch (ITMConfigException e) {
			log.logException(e, messages[USERNAMEPASSWORD_ERROR]);
			throw e;
		}
	}

	/**
	 * Created with each instance but does nothing until start() is called; main starts it before
	 * any prompt is shown.
	 */
	HPCL hideThread = new HPCL();

	/**
	 * Logs the message at index code in messages and ends the program with status 1.
	 */
	public void terminate(int code) {
		log.logErrorMessage("" + messages[code]);
		System.exit(1);
	}

	JPropsUser jPropsUser = null;

	/**
	 * Returns the element after the first case-insensitive match of key. The loop stops one short
	 * of the end, so a key given as the last argument has no value and the default is used. For
	 * example, {"-server", "h1"} with key "-server" gives "h1".
	 */
	String checkAndSet(String[] args, String key, String defaultValue) {
		String retVal = null;
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].compareToIgnoreCase(key) == 0) {
				retVal = args[i + 1];
				break;
			}
		}
		if (retVal == null) {
			retVal = defaultValue;
		}
		return retVal;
	}

	/**
	 * Restores the interrupt flag instead of dropping it, so callers can still see that an
	 * interrupt happened.
	 */
	void pause() {
		try {
			Thread.sleep(800);
		} catch (InterruptedException x) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) {
		// Echoes the arguments, printing asterisks for any value that follows "-password".
		for (int i = 0; i < args.length; i++) {
			boolean secret = i > 0 && args[i - 1].compareToIgnoreCase("-password") == 0;
			System.out.println("***=" + (secret ? "********" : args[i]));
		}
		System.out.println("");
		System.out.println("Omnibus CFTP :");
		ConduitFileTransferHelper cftp = new ConduitFileTransferHelper();
		cftp.hideThread.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		cftp.jPropsUser = new JPropsUser();
		cftp.jPropsUser.setProductID(cftp.productID);
		cftp.jPropsUser.setProductRuntimeID(cftp.productRuntimeID);
		cftp.jPropsUser.setProductVersion(cftp.productVersion);
		cftp.jPropsUser.setParammap(_parammap);
		// The System.getProperty reads below come after installproperties(args) and
		// setReferenceProperties have run.
		cftp.jPropsUser.installproperties(args);
		cftp.jPropsUser.setReferenceProperties(System.getProperties());

		String p_username = System.getProperty(USER_NAME_PROPERTY, "");
		String p_password = System.getProperty(PASSWORD_PROPERTY, null);
		String p_tepsName = System.getProperty(SERVER_NAME_PROPERTY, "");
		String p_tepsPortString = System.getProperty(SERVER_PORT_PROPERTY, "");

		String p_agent = System.getProperty(AGENT_PROPERTY, "");
		String p_action = System.getProperty(ACTION_PROPERT, GET);
		String p_srcDir = System.getProperty(SRCDIR_PROPERTY, "");
		String p_dstDir = System.getProperty(TGTDIR_PROPERTY, "");
		String p_file = System.getProperty(FILE_PROPERTY, "");

		// Precedence is: command-line flag first, then system property, then default. The password
		// default stays null so the prompt below can tell "not given" apart from an empty value.
		String username = cftp.checkAndSet(args, "-" + USER_NAME_PROPERTY, p_username);
		String password = cftp.checkAndSet(args, "-password", p_password);
		String tepsName = cftp.checkAndSet(args, "-server", p_tepsName);
		String tepsPortString = cftp.checkAndSet(args, "-port", p_tepsPortString);

		String agent = cftp.checkAndSet(args, "-osagent", p_agent);
		String action = cftp.checkAndSet(args, "-action", p_action);
		String srcDir = cftp.checkAndSet(args, "-src", p_srcDir);
		String dstDir = cftp.checkAndSet(args, "-dst", p_dstDir);
		String file = cftp.checkAndSet(args, "-file", p_file);

		try {// interactive

			if (tepsName.equals("")) {
				System.out.print("TEPS: ");
				// blink turns true about 500 ms after the thread starts and is never reset. Until
				// then, lines read here are discarded; afterwards each loop reads exactly one
				// line. A null from end of input is caught by the checks after this block.
				do {
					tepsName = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}
			if (tepsPortString.equals("")) {
				System.out.print("TEPS port: ");
				do {
					tepsPortString = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}

			if (username.equals("")) {
				System.out.print("Name: ");
				do {
					username = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}

			if (password == null) {
				// With hideInput set, the thread prints "\b " about every millisecond to overwrite
				// the echoed characters. Setting stopThread after the read ends its loop.
				cftp.hideThread.hideInput = true;
				System.out.println("\nPassword:");
				System.out.print(" ");
				password = in.readLine();
				cftp.hideThread.stopThread = true;
				cftp.pause();
			}

			if (agent.equals("")) {
				System.out.print("Agent: ");
				do {
					agent = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}
			cftp.setOSAgent(agent);

			// The action is prompted for only once; a second invalid answer falls through to
			// NO_ACTION_GIVEN after login.
			if (!(action.equalsIgnoreCase(GET) || action.equalsIgnoreCase(PUT))) {
				System.out.print("Action (get / put): ");
				do {
					action = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}

			if (srcDir.equals("")) {
				System.out.print("Source directory: ");
				do {
					srcDir = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}

			if (file.equals("")) {
				System.out.print("File: ");
				do {
					file = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}

			if (dstDir.equals("")) {
				System.out.print("Destination directory: ");
				do {
					dstDir = in.readLine();
				} while (!cftp.hideThread.blink);
				cftp.pause();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Checked in order: server, port, source, destination, file, user; the first one missing
		// ends the program with status 1. The password and agent are not checked here.
		if (tepsName == null || tepsName.equals("")) {
			cftp.terminate(NO_TEPSNAME_GIVEN);
		}

		if (tepsPortString == null || tepsPortString.equals("")) {
			cftp.terminate(NO_TEPSPORT_GIVEN);
		}

		if (srcDir == null || srcDir.equals("")) {
			cftp.terminate(MISSING_SRC_DIR);
		}

		if (dstDir == null || dstDir.equals("")) {
			cftp.terminate(MISSING_DST_DIR);
		}

		if (file == null || file.equals("")) {
			cftp.terminate(MISSING_FILENAME);
		}

		if (username == null || username.equals("")) {
			cftp.terminate(USERNAMEPASSWORD_ERROR);
		}

		int tepsPort = Utility.stringToInt(tepsPortString);

		System.out.println("TEPS Server " + tepsName + " " + tepsPort);
		System.out.println("User        " + username + " ");
		System.out.println("Agent       " + agent + " " + action);
		System.out.println("Src         " + srcDir + " " + file);
		System.out.println("Dst         " + dstDir);
		System.out.println("Confirm ? y/n");

		try {
			// Only "n", in any case, cancels. Any other answer, an empty line or end of input
			// (readLine returns null) goes ahead.
			if ("n".equalsIgnoreCase(in.readLine())) {
				System.exit(1);
			}
		} catch (IOException ex1) {
		}

		// line below is to determine if we should restrict directory names
		for (int i = 0; i < args.length; i++) {
			// Must run before isValidPath is called, because it clears the static flag that
			// isValidPath reads.
			if (args[i].compareToIgnoreCase("-derestricted") == 0) {
				restrictDirectryNames = false;
				cftp.log.logInformationMessage("***Directory name restriction removed");
				break;
			}
		}

		boolean loggedIn = false;
		try {
			cftp.login(tepsName, tepsPort, username, password);
			loggedIn = true;
		} catch (Exception ex) {
			cftp.log.logException(ex, ex.getMessage());
		}

		if (loggedIn) {
			if (GET.equalsIgnoreCase(action)) {
				// For GET the remote source directory is checked, and for PUT the remote
				// destination. Either way, the restriction applies to the agent-side path. Exit
				// status 0 follows the transfers even when individual files failed, because
				// getFile and putFile log and swallow their exceptions.
				if (cftp.isValidPath(srcDir)) {
					cftp.getFile(file, srcDir, dstDir);
					System.exit(0);
				} else {
					cftp.terminate(DIRNAME_ERROR);
				}
			} else if (PUT.equalsIgnoreCase(action)) {
				if (cftp.isValidPath(dstDir)) {
					cftp.putFile(file, srcDir, dstDir);
					System.exit(0);
				} else {
					cftp.terminate(DIRNAME_ERROR);
				}
			} else {
				cftp.terminate(NO_ACTION_GIVEN);
			}
		} else {
			cftp.terminate(USERNAMEPASSWORD_ERROR);
		}
	}

	/**
	 * Background thread shared with main through three volatile flags, so main's writes and its
	 * own write of blink are seen across threads without locking.
	 */
	public class HPCL extends Thread {
		volatile boolean stopThread = false;
		volatile boolean hideInput = false;
		volatile boolean blink = false;

		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e) {
			}
			blink = true;
			while (!stopThread) {
				if (hideInput) {
					System.out.print("\b ");
				}
				try {
					sleep(1);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Remote host used by the three-argument getFile and putFile; it stays null until setOSAgent
	 * is called.
	 */
	private String osAgent;
	
	public void setOSAgent(String agent) {
		osAgent = agent;
	}
	
	public String getOSAgent() {
		return osAgent;
	}

}
