/*
 * Measures how long remote operations take against a TEPS server: pushing a file to a managed
 * node, running a command on it, and pulling a text file back in paged requests. main turns its
 * arguments into flags, loadProperties copies required system properties into instance fields, and
 * runTest calls init to build the TepDataProvider field dp that every operation then uses. Each
 * operation records elapsed milliseconds in perfTable and counts in statsTable through logPerf and
 * logStat, and printStats sums both tables by label. File retrieval runs on a worker thread so
 * that a stuck request can be cancelled and the connection rebuilt.
 */
package com.ibm.cdb.integration.itm.test;

import candle.fw.model.OperationException;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestContext;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.util.TepDataProvider;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.objectspace.jgl.Array;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RemotePerfTest {

	/**
	 * Trace unit shared by all instances; init opens a trace entry on it named "init()" and exits
	 * it after the trace client is initialized.
	 */
	static Unit unit = new Unit("TepDataProvider", "candle.fw.util", "1.5");
	/**
	 * Set by init to the context used to build dp, and replaced on each reinitialization.
	 */
	RequestContext requestContext = null;
	/**
	 * Created anew by every init call. runSinglePush, runSilentCommand and the file retriever all
	 * build their requests from its request context, so init must run before any of them.
	 */
	private TepDataProvider dp = null;
	/**
	 * Last status returned by getSystemStatus in init; zero is treated as a successful login.
	 */
	private int stat = 0;
	/**
	 * Each element is a two-element Array holding the elapsed milliseconds as a Long at index 0
	 * and a STAT_ label at index 1; printStats relies on that layout.
	 */
	private Array perfTable = new Array();
	/**
	 * Same two-element layout as perfTable, but index 0 holds a count instead of a duration.
	 * Neither table is cleared, so totals grow across loop iterations.
	 */
	private Array statsTable = new Array();

	// config params
	private String ITM_HOSTNAME = null;;
	/**
	 * Filled by loadProperties from the matching PROPERTY_ system properties; all stay null if any
	 * required property is missing.
	 */
	private String ITM_USERNAME = null;
	private String ITM_PASSWORD = null;
	private String ITM_KJR_TRACE_PARAMS = null;
	private String ITM_KJR_TRACE_FILE = null;
	private String MSN = null;
	private String PUSHSCRIPT_CONTENTS = null;
	private String PUSHSCRIPT_NAME = null;
	private String PUSHSCRIPT_DIR = null;
	private String SILENT_COMMAND = null;
	private String TESTGET_DIR = null;
	private String TESTGET_NAME = null;

	// Properties to collect from system
	public static final String PROPERTY_TADDM_HOSTNAME = "com.ibm.cdb.hostname";
	public static final String PROPERTY_TADDM_API_PORT = "com.ibm.cdb.api.port";
	public static final String PROPERTY_TADDM_USERNAME = "com.ibm.cdb.username";
	public static final String PROPERTY_TADDM_PASSWORD = "com.ibm.cdb.password";
	public static final String PROPERTY_TADDM_WEBPORT = "com.ibm.cdb.web.port";
	public static final String PROPERTY_TADDM_SCOPEPREFIX = "com.ibm.cdb.scope.prefix";
	public static final String PROPERTY_ITM_HOSTNAME = "com.ibm.itm.hostname";
	public static final String PROPERTY_ITM_USERNAME = "com.ibm.itm.username";
	public static final String PROPERTY_ITM_PASSWORD = "com.ibm.itm.password";
	public static final String PROPERTY_ITM_PORT = "com.ibm.itm.api.port";
	public static final String PROPERTY_ITM_KJR_TRACE_PARAMS = "kjr.trace.params";
	public static final String PROPERTY_ITM_KJR_TRACE_FILE = "kjr.trace.file";
	public static final String PROPERTY_MSN = "msn";
	public static final String PROPERTY_PUSHSCRIPT_CONTENTS = "pushscript.contents";
	public static final String PROPERTY_PUSHSCRIPT_NAME = "pushscript.name";
	public static final String PROPERTY_PUSHSCRIPT_DIR = "pushscript.dir";
	public static final String PROPERTY_SILENT_COMMAND = "command.silent";
	public static final String PROPERTY_TESTGET_DIR = "testget.dir";
	public static final String PROPERTY_TESTGET_NAME = "testget.name";

	// Index key words to look for when getting sensor details
	public static final String KEY_START = "START_RANGE";
	public static final String KEY_END = "END_RANGE";

	// Nplex admin uses these as complex affinities to filter on
	public static final String AFF_NT_SYSTEM = "0008000000000000000000000000000000000000000";
	public static final String AFF_ALL_UNIX = "00f2000000000000000000000000000000000000000";
	public static final String AFF_LINUX_SYSTEM = "0000000000000000000000G00000000000000000000";
	public static final String AFF_SOLARIS_I_SYSTEM = "0002000000000000000000000000000000000000000";
	public static final String AFF_SOLARIS_II_SYSTEM = "0010000000000000000000000000000000000000000";
	public static final String AFF_AIX_SYSTEM = "0080000000000000000000000000000000000000000";
	public static final String AFF_HPUX_SYSTEM = "00W0000000000000000000000000000000000000000";
	public static final String AFF_MVS_SYSTEM = "0W00000000000000000000000000000000000000000";
	public static final String AFF_MVS_PLEXSYS = "1000000000000000000000000000000000000000000";
	public static final String AFF_TEMS = "0000000080000000000000000000000000000000000";
	
	// base 64 encoding
	public static final String BASE_64_LINE_DELIMETER = "$@$";


	public static final String SENSOR_OUTPUT_SUFFIX = ".out";

	// Modes for PUSH and PULL conduit requests.
	public static final String CONDUIT_MODE_PULL = "PULL";
	/**
	 * Sent as the CONTROL constraint; runSinglePush uses only PUSH.
	 */
	public static final String CONDUIT_MODE_PUSH = "PUSH";
	public static final String CONDUIT_MODE_BULK_BEGIN = "BULK-BEGIN";
	public static final String CONDUIT_MODE_BULK_SEG = "BULK-SEG";
	public static final String CONDUIT_MODE_BULK_END = "BULK-END";

	//STATS
	public static final String STAT_TEPS_QUERIES = " Running TEPS queries", 
	STAT_RUNCOMMAND = "Executing Take Action",
	STAT_GETFILE = "        Getting files",
	STAT_PUSHFILE = "        Pushing files",
	STAT_TEPS_PAGES = "                 TEPS Pages",
	STAT_TEMS_PAGES = "                 TEMS pages",
	STAT_LINES =      "                 Total Lines",
	STAT_CHARS =      "                 Total characters",
	STAT_TOTAL = "TOTAL";
	
	
	// ITM constants
	public static final String ITM_CANDLEHOME_NIX_VAR = "$CANDLEHOME";
	public static final String ITM_CANDLEHOME_NIX_CONDUIT_VAR = "%CANDLEHOME%";
	public static final String ITM_CANDLEHOME_WIN_VAR = "%CANDLE_HOME%";
	public static final String ITM_HOME_NIX_SCRIPT = "$CANDLEHOME/bin/CandleGetJavaHome";
	public static final String ITM_HOME_WIN_SCRIPT = ITM_CANDLEHOME_WIN_VAR
			+ "\\InstallITM\\CandleGetJavaHome.bat";
	public static final String ITM_HOME_NIX_LOGS = "$CANDLEHOME/logs";
	public static final String ITM_HOME_NIX_CONDUIT_LOGS = "%CANDLEHOME%/logs";
	public static final String ITM_HOME_WIN_LOGS = "%CANDLE_HOME%\\logs";

	public static final String ITM_REMOTE_DEPLOY_WIN_DIR = ITM_CANDLEHOME_WIN_VAR
			+ "\\TMAITM6\\agentdepot\\D7\\062001000";

	public static final String ITM_REMOTE_DEPLOY_NIX_DIR = "$CANDLEHOME/TMAITM6/agentdepot/D7/062001000";

	// Trace levels
	public static final String INTEGRATION_TRACE_LEVEL_DEBUG = "DEBUG";
	public static final String INTEGRATION_TRACE_LEVEL_INFO = "INFO";
	public static final String INTEGRATION_TRACE_LEVEL_ERROR = "ERROR";

	/**
	 * Prefixes printed before request and operation failures in the push, login and retrieval
	 * paths.
	 */
	public static final String LOGMSG_EXCEPTION_REQUEST = "The request failed: ";
	public static final String LOGMSG_EXCEPTION_REQUEST_NOT_SUPPORTED = "The request type is not supported by this version of TEPS: ";
	public static final String LOGMSG_EXCEPTION_OPERATION = "The operation is not supported: ";
	public static final String LOGMSG_EXCEPTION_AFFINITY = "The affinity is not supported: ";
	
	/**
	 * args[0] - pushScript
	 * args[1] - silent command
	 * args[2] - get textFile
	 * 
	 * example:
	 * to run push and silent only:
	 * 			java RemotePerfTest 1 2
	 * 
	 * to run get file only:
	 * 			java RemotePerfTest 3
	 * 
	 */
	public static void main(String[] args) {
		// Arguments "1", "2" and "3" switch on push, command and file retrieval. They may come in
		// any order and may repeat, and other values are ignored.
		boolean runPush = false;
		boolean runCommand = false;
		boolean getFile = false;

		for(int argCounter = 0; argCounter < args.length; argCounter++) {
			String thisArg = args[argCounter];
			if(thisArg.equals("1")) {
				runPush = true;
			} else if(thisArg.equals("2")) {
				runCommand = true;
			} else if(thisArg.equals("3")) {
				getFile = true;
			}
		}
		
		System.out.println("Test started. ");
		RemotePerfTest perfTest = new RemotePerfTest();
		// Properties must load before runTest, because runTest reads the fields they fill; a
		// missing property ends the process with status 1.
		if(perfTest.loadProperties()) {
			perfTest.runTest(runPush, runCommand, getFile);
		} else {
			System.exit(1);
		}
	}
	
	/**
	 * Returns true only when all twelve required properties are set as system properties, for
	 * example with -D on the command line. If any one is missing it returns false before assigning
	 * any field, so a partial configuration is never stored.
	 */
	public boolean loadProperties() {
		
		boolean success = false;
		System.out.println("Loading properties...");
		
		Properties allSystemProps = System.getProperties();
		if(null != allSystemProps.getProperty(PROPERTY_ITM_HOSTNAME) && 
				null != allSystemProps.getProperty(PROPERTY_MSN) &&
				null != allSystemProps.getProperty(PROPERTY_ITM_USERNAME) &&
				null != allSystemProps.getProperty(PROPERTY_ITM_PASSWORD) &&
				null != allSystemProps.getProperty(PROPERTY_ITM_KJR_TRACE_PARAMS) &&
				null != allSystemProps.getProperty(PROPERTY_ITM_KJR_TRACE_FILE) &&
				null != allSystemProps.getProperty(PROPERTY_PUSHSCRIPT_CONTENTS) &&
				null != allSystemProps.getProperty(PROPERTY_PUSHSCRIPT_DIR) &&
				null != allSystemProps.getProperty(PROPERTY_PUSHSCRIPT_NAME) &&
				null != allSystemProps.getProperty(PROPERTY_SILENT_COMMAND) &&
				null != allSystemProps.getProperty(PROPERTY_TESTGET_DIR) &&
				null != allSystemProps.getProperty(PROPERTY_TESTGET_NAME)) {
				
			ITM_HOSTNAME = allSystemProps.getProperty(PROPERTY_ITM_HOSTNAME);
			ITM_USERNAME = allSystemProps.getProperty(PROPERTY_ITM_USERNAME);
			ITM_PASSWORD = allSystemProps.getProperty(PROPERTY_ITM_PASSWORD);
			MSN = allSystemProps.getProperty(PROPERTY_MSN);
			ITM_KJR_TRACE_FILE = allSystemProps.getProperty(PROPERTY_ITM_KJR_TRACE_FILE);
			ITM_KJR_TRACE_PARAMS = allSystemProps.getProperty(PROPERTY_ITM_KJR_TRACE_PARAMS);
			PUSHSCRIPT_CONTENTS = allSystemProps.getProperty(PROPERTY_PUSHSCRIPT_CONTENTS);
			PUSHSCRIPT_NAME = allSystemProps.getProperty(PROPERTY_PUSHSCRIPT_NAME);
			PUSHSCRIPT_DIR = allSystemProps.getProperty(PROPERTY_PUSHSCRIPT_DIR);
			SILENT_COMMAND = allSystemProps.getProperty(PROPERTY_SILENT_COMMAND);
			TESTGET_DIR = allSystemProps.getProperty(PROPERTY_TESTGET_DIR);
			TESTGET_NAME = allSystemProps.getProperty(PROPERTY_TESTGET_NAME);
			System.out.println("Loaded properties:");
			System.out.println("ITM_HOSTNAME = " + ITM_HOSTNAME);
			System.out.println("ITM_USERNAME = " + ITM_USERNAME);
			// The password is masked in the output while every other value is echoed.
			System.out.println("ITM_PASSWORD = ********");
			System.out.println("MSN = " + MSN);
			System.out.println("ITM_KJR_TRACE_FILE = " + ITM_KJR_TRACE_FILE);
			System.out.println("ITM_KJR_TRACE_PARAMS = " + ITM_KJR_TRACE_PARAMS);
			System.out.println("PUSHSCRIPT_CONTENTS	=" + PUSHSCRIPT_CONTENTS);
			System.out.println("PUSHSCRIPT_NAME =" + PUSHSCRIPT_NAME);
			System.out.println("PUSHSCRIPT_DIR =" + PUSHSCRIPT_DIR);
			System.out.println("SILENT_COMMAND =" + SILENT_COMMAND);
			System.out.println("TESTGET_DIR	=	" + TESTGET_DIR);
			System.out.println("TESTGET_NAME =	" + TESTGET_NAME);

			success = true;
		} else {
			return false;
		}
		
		return success;
	}
	
	/**
	 * Connects once, then repeats the selected operations until five file retrievals have timed
	 * out; the result of this first init is not checked here. The counter only increases in the
	 * timeout handler, and after the fifth timeout the process exits with status 1.
	 */
	public void runTest(boolean runPush, boolean runCommand, boolean getFile) {
		init(ITM_HOSTNAME, 1920, ITM_USERNAME, ITM_PASSWORD);
		int failedOperationCounter = 0;
		while(failedOperationCounter < 5) {
			if(runPush) {
				runSinglePush(PUSHSCRIPT_CONTENTS, MSN, PUSHSCRIPT_NAME , PUSHSCRIPT_DIR);
			}

			if(runCommand) {
				runSilentCommand(MSN, SILENT_COMMAND);
			}

			if(getFile) {
				try {
					String textFileContents = getRemoteTextFile(MSN, TESTGET_DIR, TESTGET_NAME);
					if(null != textFileContents) {
						// Prints at most the first 50 characters; Math.min keeps substring in
						// range for shorter text, so a 20-character file prints all 20.
						System.out.println("File contents (abbreviated): " + textFileContents.substring(0, Math.min(50, textFileContents.length())));
						// Stats are printed only after a successful retrieval, and they include
						// the entries of every earlier iteration.
						printStats();
					}
				} catch(OperationTimedOutException e) {
					failedOperationCounter++;

					// remove request
					PBasedRequest failedRequest = e.getRequest();
					// The timed-out request comes from the retriever. Cancelling and then cleaning
					// it up happens before the client is terminated, and a failed cancel is only
					// reported so that cleanup still runs.
					if(null != failedRequest) {
						try {
							failedRequest.cancel();
						} catch (OperationException re) {
							System.out.println("Could not cancel request.");
						}
						failedRequest.cleanup();
					}
					Client.terminate();
					
					// now log back in
					try {
						// Waits 60 seconds before reconnecting and another 60 after; an interrupt
						// only cuts a wait short.
						System.out.println("Reinitializing TEPS connection in 60 seconds");
						Thread.currentThread().sleep(60000);
					} catch(InterruptedException ie) {
						ie.printStackTrace();
					}
					// A failed reinitialization ends the process with status 1; on success the
					// loop resumes with the new dp.
					if(init(ITM_HOSTNAME, 1920, ITM_USERNAME, ITM_PASSWORD)) {
						
					} else {
						System.out.println("Could not reinitialize TEPS connection. Exiting test");
						System.exit(1);
					}
					try {
						System.out.println("Waiting another 60 seconds...");
						Thread.currentThread().sleep(60000);
					} catch(InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
		}
		if(failedOperationCounter >= 5) {
			System.out.println("Exceeded failed operation limit. Terminating test.");
			Client.terminate();
			System.exit(1);
		}
	}

	/**
	 * Pushes data to destinationDirectory/destinationFilename on node msn through a
	 * zkfw.TransconPushBulk request in PUSH mode. Returns true only when the first cell of the
	 * result table matches the KRAT016I status-0 message; a caught exception is printed and gives
	 * false. The elapsed time is logged under STAT_PUSHFILE on every path.
	 */
	public boolean runSinglePush(String data, String msn, String destinationFilename, String destinationDirectory) {
		Calendar startCal = Calendar.getInstance();

		boolean pushSuccessful = false;
		PBasedRequest rqst = null;

		try {
			rqst = RequestFactory.makeRequest(
					"REPORT", 0, "REPORT",
					"zkfw.TransconPushBulk",
					dp.getRequestContext());
			rqst.putConstraint("NODE", msn);
			rqst.putConstraint("CONTROL", CONDUIT_MODE_PUSH);
			// The INSTRUCTS element names the target file, its path and the record delimiter
			// BASE_64_LINE_DELIMETER.
			String instructs = "< file name=\""
					+ destinationFilename + "\" path=\""
					+ destinationDirectory + "\" recDLM=\""
					+ BASE_64_LINE_DELIMETER + "\"/>";
			rqst.putConstraint("INSTRUCTS", instructs);
			rqst.putConstraint("DATA", data);

			rqst.execute();
			PBasedTable t = (PBasedTable) rqst.getResult();
			String pushResult = t.getCell(0, 0).toString();
			// String.matches must match the whole string, so the trailing ".*" is needed to accept
			// any text after "PUSH file".
			if (pushResult
					.matches("KRAT016I Transport Conduit status 0 PUSH file.*")) {
				pushSuccessful = true;
			}
			System.out.println("Push result: " + t.getCell(0, 0));
		} catch (RequestNotSupportedException e) {
			System.out.println(LOGMSG_EXCEPTION_REQUEST_NOT_SUPPORTED + e);
		} catch (OperationException e) {
			System.out.println(LOGMSG_EXCEPTION_OPERATION + e);
		} finally {
			// Cleanup in finally runs after success or after either caught exception; rqst is null
			// only if makeRequest threw.
			if (rqst != null) {
				rqst.cleanup();
			}
		}
		Calendar endCal = Calendar.getInstance();
		logPerf(startCal, endCal, STAT_PUSHFILE);
		return pushSuccessful;
	}

	/**
	 * Runs command on the single node msn through dp.runCommand. The returned text is kept only in
	 * a local, and a RequestException is printed. The elapsed time is logged under STAT_RUNCOMMAND
	 * even when the command fails.
	 */
	public void runSilentCommand(String msn, String command) {
		Calendar startCal = Calendar.getInstance();
		String[] msnArray = {msn};
		String commandResult = null;
		
		try {
			commandResult = dp.runCommand(command, msnArray);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		Calendar endCal = Calendar.getInstance();
		logPerf(startCal, endCal, STAT_RUNCOMMAND);
		
	}

	/**
	 * Runs TextFileRetriever.getRemoteTextFile on a pool thread and polls it from the calling
	 * thread once per second. If the task is still running once the counter passes 600, about ten
	 * minutes, it cancels the task and throws OperationTimedOutException carrying the retriever's
	 * current request, so the caller can cancel and clean it up. Otherwise it returns the text, or
	 * null if the task failed, was interrupted or the final get timed out.
	 */
	public String getRemoteTextFile(final String msn, final String dir, final String fileToRetrieve)
	throws OperationTimedOutException {
	
		// set up waiting tasks
		ExecutorService executor = Executors.newFixedThreadPool(2);

		// Shared by the worker thread and this thread: the worker records each new request in it,
		// and the timeout path reads the latest one back.
		final TextFileRetriever retriever = new TextFileRetriever();
		String result = null;
		
		// Copies the parameters into locals that the anonymous Callable captures; Java requires
		// such captured locals to stay unassigned after this point.
		String rMsn = msn;
		String rDir = dir;
		String rFileToRetrieve = fileToRetrieve;
		
		FutureTask<String> future =
		    new FutureTask<String>(new Callable<String>() { 
		    public String call() {
				return retriever.getRemoteTextFile(rMsn, rDir, rFileToRetrieve);
				}
			}
		);

		executor.execute(future);

		int counter = 0; // 600 iterations ~ 10 minutes max wait.
		while(!future.isDone()) {
		  System.out.print(".");
		  // The check comes before the sleep, and the counter rises only after a sleep that was
		  // not interrupted. The timeout therefore fires once 601 full one-second sleeps have
		  // passed, when counter reaches 601.
		  if(counter>600) {
		  	future.cancel(true);
		  	System.out.println("Task execution timed out");
		  	PBasedRequest failedRequest = retriever.getRequest();
		  	// Shutting down here stops the pool from taking new tasks before the exception leaves
		  	// this method; the normal path shuts it down at the end.
		  	executor.shutdown();
		  	throw new OperationTimedOutException(failedRequest);
		  }

		  try {
		    Thread.currentThread().sleep(1000); //wait a bit...
		    counter++;
		  } catch(InterruptedException ie) {
		    System.out.println("Thread interrupted. Waiting.");
		  }
		}
		System.out.println("done.");
		// isDone is already true here, so get normally returns at once; the two-second bound only
		// limits the call.
		if(! future.isCancelled()) {
		  try {
		    result = future.get(2, TimeUnit.SECONDS); //won't have to wait long
		  } catch(ExecutionException ex) {
		    System.out.println("Task execution failed");
		  } catch(InterruptedException e) {
		    System.out.println("Task interrupted");
		    e.printStackTrace();
		  } catch(TimeoutException e) {
		    System.out.println("Task timed out");
		  }
		}
			
		executor.shutdown();
		return result;
	}
	
	/**
	 * Inner class, so it uses the outer dp, logPerf, logStat and calculateTemsParm, and its
	 * timings and counts go into the outer instance's tables.
	 */
	class TextFileRetriever {
		/**
		 * Latest request, replaced for each TEMS range; read by the timeout path in the outer
		 * getRemoteTextFile.
		 */
		private PBasedRequest retReq = null;
		
		protected PBasedRequest getRequest() {
			return retReq;
		}
		
		/**
		 * Retrieves the contents of a file on a remote system via a TEMS agent. The
		 * caller of this method must provide a directory, file to retrieve and a
		 * MSN that corresponds to the target resource in TEPS.
		 * 
		 * Returns the contents of the file as a string, or null if a request fails.
		 */
		public String getRemoteTextFile(String msn, String dir, String fileToRetrieve) {
			// Returns null on failure even though result may hold partial text, and an empty
			// string if the first page yields nothing.
			System.out.println("ITMInteractor.getRemoteTextFile()");
			System.out.println("             msn: " + msn);
			System.out.println("             dir: " + dir);
			System.out.println("  fileToretrieve: " + fileToRetrieve);

			Calendar startCal = Calendar.getInstance();
			
			StringBuffer result = new StringBuffer();
			PBasedRequest rqst = null;
			// With these sizes the inner loop reads at most 1000 / 100 = 10 TEPS pages from one
			// request before a new request asks for the next TEMS range.
			int temsPageSize = 1000;
			int tepsPageSize = 100;
			int temsPageCounter = 1;
			// Both loops stop when a page returns fewer than tepsPageSize rows, when a page yields
			// no text, or when an exception is caught.
			boolean moreData = true; // This will be false when the last line is retrieved
			
			int totalTepsPages = 0;
			int totalLineCounter = 0;
			boolean failed = false;
			
			try {
				while(moreData) {
					// Each TEMS range needs a fresh request, so the previous one is cleaned up
					// first; the last one is cleaned up in finally.
					if (rqst != null) {
						rqst.cleanup();
						rqst = null;
					}
					rqst = RequestFactory.makeRequest(
							"REPORT", 0,
							"REPORT",
							"zkfw.TransconPull", dp.getRequestContext());
					// Published before any constraint is set, so the timeout path can reach
					// whichever request is in progress.
					retReq = rqst;
					rqst.putConstraint("NODE", msn);
					rqst.setPageSize(tepsPageSize);

					// Range string for this TEMS page: page 1 gives "0-1000" and page 2 gives
					// "1000-2000".
					String temsparm = calculateTemsParm(temsPageSize, temsPageCounter);
					String instructs = "< file name=\""
							+ fileToRetrieve + "\" range=\""
							+ temsparm + "\" path=\""
							+ dir + "\" />";

					rqst.putConstraint("INSTRUCTS", instructs);

					
					int tepsPageCounter = 1; // Ready for the first block of data to be read from the TEPS side of the request
					// The bound is (1000 / 100) + 1 = 11, so tepsPageCounter runs from 1 through
					// 10 within one request.
					while (moreData && tepsPageCounter < ((temsPageSize / tepsPageSize) + 1)) { // More data and still within the current TEMS range
						// The first page is read without moving the cursor; each later page sets
						// the cursor to tepsPageCounter first.
						if (tepsPageCounter != 1) {
							rqst.setCursorToPage(tepsPageCounter);
						}
						
						Calendar requestStartCal = Calendar.getInstance();
						rqst.execute();
						
						Calendar requestEndCal = Calendar.getInstance();
						logPerf(requestStartCal, requestEndCal, STAT_TEPS_QUERIES);

						PBasedTable fileData = (PBasedTable) rqst.getResult();

						if (fileData != null) {
							// A short page, for example 37 rows when 100 were asked for, marks the
							// end of the file, but its rows are still appended below.
							if (fileData.getRowCount() < tepsPageSize) { // There is no more data to retrieve.
								// Set this so we break out of the loops.
								moreData = false;
							}

							StringBuffer data = extractFileData(fileData);

							if (data.length() > 0) { // There was data collected
								result.append(data);
								// Counts pages that yielded text, not lines; the total is logged
								// under STAT_TEPS_PAGES.
								totalLineCounter++;
							} else { // There wasn't any data
								System.out.println("Data returned length was zero. moreData = false ");
								// Set this so we break out of the loops.
								moreData = false;
							}
						} else {
							// A null table leaves moreData unchanged, so the loop goes on to the
							// next page or range.
							System.out.println("FileData was NULL! ");
						}

						tepsPageCounter++;
						totalTepsPages++;
					}
					// Advanced after every inner loop, including the last, so temsPageCounter - 1
					// below equals the number of ranges requested.
					temsPageCounter++;
				}
			} catch (RequestNotSupportedException e) {
				System.out.println(LOGMSG_EXCEPTION_REQUEST_NOT_SUPPORTED);
				failed = true;
				// set this so we break out of the loops.
				moreData = false;
			} catch (OperationException e) {
				System.out.println(LOGMSG_EXCEPTION_OPERATION);
				failed = true;
				// set this so we break out of the loops.
				moreData = false;
			} finally {
				if (rqst != null) {
					rqst.cleanup();
				}
			}
			// Timings and counts are logged even after a failure, in which case the method returns
			// null instead of the partial text.
			Calendar getCal = Calendar.getInstance();
			logPerf(startCal, getCal, STAT_GETFILE);
			logStat(new Long(totalLineCounter), STAT_TEPS_PAGES);
			logStat(new Long(result.length()), STAT_CHARS);
			logStat(new Long(temsPageCounter-1), STAT_TEMS_PAGES);
			return failed ? null : result.toString();
		}
	}
	
	/**
	 * Extracts the contents of a unifile retrieval block.
	 * 
	 * @param table PBasedTable of collected data
	 * @return the first-column values of all rows, concatenated
	 */
	private StringBuffer extractFileData(PBasedTable table) {
		// Joins column 0 of every row in order with no separator. Null cells are skipped, and a
		// null or empty table gives an empty buffer, which the caller treats as the end of the
		// data.
		StringBuffer fileData = new StringBuffer();

		if(table != null) {
			int numberOfRows = table.getRowCount();

			if(numberOfRows > 0) {
				for(int i = 0; i < numberOfRows; i++) {
					Object tempObj = table.getCell(i, 0);
					if(tempObj != null) {
						fileData.append(tempObj.toString());
					}
				}
			}
		}
		return fileData;
	}

	/**
	 * Builds a new RequestContext and TepDataProvider, tries dp.init and the login, initializes
	 * the trace client, then asks the server for its system status. Failures in dp.init and
	 * authorizeUser are only printed, so the result rests on the status call alone: true only when
	 * it returns 0, false when it returns another value or throws. runTest calls this at the start
	 * and after every timed-out retrieval.
	 */
	public boolean init(String itm_hostname, int itm_port, String itm_username, String itm_password) {
		boolean isInit = false;
		Function traceFunction = null;
		dp = null;

		traceFunction = unit.entry(entryOf.Public, "init()");
		// Sets kjr.trace.mode to LOCAL for the whole JVM before Client.initialize runs below.
		System.setProperty("kjr.trace.mode", "LOCAL");

		// create a request context to use
		RequestContext context = new RequestContext();
		context.setHost(itm_hostname);
		context.setPort(itm_port);
		context.setUserId(itm_username);
		context.setPassword(itm_password);

		requestContext = context;

		dp = new TepDataProvider(context);
		
		// init gets called before login; failures are only reported
		try {
			dp.init();
		} catch (Exception initException) {
			initException.printStackTrace();
		}
		
		// Perform actual login to TEPS
		try {
			dp.authorizeUser(itm_username, itm_password);
		} catch (RequestException e) {
			
			System.out.println(LOGMSG_EXCEPTION_REQUEST + " Login failed for "+itm_username);
			
		}
			
		Client.initialize(null);
		traceFunction.exit();

		// Test our connection and retrieve the system status code to
		// ensure we have reliable connectivity
		try {
			// The status call doubles as a connectivity check, and a RequestException returns
			// false at once.
			stat = dp.getSystemStatus();
		} catch (RequestException e) {
			System.out.println(e);
			return isInit;
		}

		// A zero status counts as logged in. If getSystemStatus throws, init reports failure.
		if (stat != 0) { // zero means success.
			System.out.println("Could not log in");
		} else {
			System.out.println("TEPS connection successfully reinitialized. Status: " + stat);
			
			isInit = true;

			traceFunction.exit();
		}
		return isInit;
	}

	/**
	 * Stores end minus start in milliseconds together with the label; a start of 1000 ms and an
	 * end of 1450 ms records 450 under type.
	 */
	private void logPerf(Calendar startCal, Calendar endCal, String type) {
		long startTime = startCal.getTimeInMillis();
		long endTime = endCal.getTimeInMillis();
		long elapsed = endTime - startTime;
		
		Array thisperf = new Array();
		thisperf.add(new Long(elapsed));
		thisperf.add(type);
		perfTable.add(thisperf);
	}
		
	/**
	 * Appends value and label to statsTable in the same two-element layout that printStats reads.
	 */
	private void logStat(Long value, String type) {
		Array thisStats = new Array();
		thisStats.add(value);
		thisStats.add(type);
		statsTable.add(thisStats);
	}
	
	/**
	 * Builds "begin-end", where end is rangeSize * pageNumber and begin is end - rangeSize.
	 * pageNumber starts at 1, so rangeSize 1000 with page 3 gives "2000-3000".
	 */
	private String calculateTemsParm(int rangeSize, int pageNumber) {
		System.out.println("Calculating TEMS Parm for page number " + pageNumber + " with range size " + rangeSize);
		StringBuffer result = new StringBuffer();
		
		int endValue = rangeSize * pageNumber ;
		int beginValue = endValue - rangeSize;
		
		result.append(beginValue);
		result.append("-");
		result.append(endValue);
		System.out.println("TEMS Parm " + result);
		
		return result.toString();
	}
	
	/**
	 * Sums every recorded entry by its label, so the figures are cumulative over all operations
	 * since start; a label with no entries prints 0.
	 */
	public void printStats() {
		Enumeration statsEnum = statsTable.elements();
		Array thisStat = null;
		
		int teps_pages_retrieved = 0;
		int tems_pages_retrieved = 0;
		int lines_retrieved = 0;
		int chars_retrieved = 0;

		
		while(statsEnum.hasMoreElements()) {
			thisStat = (Array) statsEnum.nextElement();
			String thisType = (String) thisStat.at(1);
			// Matching uses the same STAT_ constants that logStat and logPerf received, so the
			// padding inside the labels does not affect grouping.
			if(thisType.equals(STAT_TEPS_PAGES)) {
				teps_pages_retrieved += ((Long) thisStat.at(0)).longValue();
			} else if(thisType.equals(STAT_TEMS_PAGES)) {
				tems_pages_retrieved += ((Long) thisStat.at(0)).longValue();
			} else if(thisType.equals(STAT_LINES)) {
				lines_retrieved += ((Long) thisStat.at(0)).longValue();
			} else if(thisType.equals(STAT_CHARS)) {
				chars_retrieved += ((Long) thisStat.at(0)).longValue();
			}
		}

		Enumeration perfEnum = perfTable.elements();
		Array thisPerf = null;
		long elapsed_getFile = 0;
		long elapsed_pushFile = 0;
		long elapsed_msn = 0;
		long elapsed_runCommand = 0;
		long elapsed_total = 0;
		
		while(perfEnum.hasMoreElements()) {
			thisPerf = (Array) perfEnum.nextElement();
			String thisType = (String) thisPerf.at(1);
			if(thisType.equals(STAT_GETFILE)) {
				elapsed_getFile += ((Long) thisPerf.at(0)).longValue();
			} else if(thisType.equals(STAT_TEPS_QUERIES)) {
				elapsed_msn += ((Long) thisPerf.at(0)).longValue();
			} else if(thisType.equals(STAT_RUNCOMMAND)) {
				elapsed_runCommand += ((Long) thisPerf.at(0)).longValue();
			} else if (thisType.equals(STAT_PUSHFILE)) {
				elapsed_pushFile += ((Long) thisPerf.at(0)).longValue();
			}
		}
		// The total adds the file, query and command times; push time is printed on its own line
		// but is not part of the sum.
		elapsed_total = elapsed_getFile + elapsed_msn + elapsed_runCommand;
		System.out.println(STAT_RUNCOMMAND + ": " + elapsed_runCommand + "ms");
		System.out.println(STAT_GETFILE + ": " + elapsed_getFile + "ms");
		System.out.println(STAT_PUSHFILE + ": " + elapsed_pushFile + "ms");		
		System.out.println(STAT_TEPS_QUERIES + ": " + elapsed_msn + "ms");
		System.out.println(STAT_TOTAL + ": " + elapsed_total + "ms\n");
		System.out.println(STAT_TEMS_PAGES + ": " + tems_pages_retrieved);
		System.out.println(STAT_TEPS_PAGES + ": " + teps_pages_retrieved  + " (" + chars_retrieved + " characters)");

		// print out data
		System.out.print("STATS: " + elapsed_runCommand + "\t");
		// Together with the "STATS:" prefix above, this writes the same figures as one
		// tab-separated line in a fixed column order.
		System.out.print(elapsed_getFile + "\t");
		System.out.print(elapsed_pushFile + "\t");
		System.out.print(elapsed_msn + "\t");
		System.out.print(elapsed_total + "\t");
		System.out.print(tems_pages_retrieved + "\t");
		System.out.print(teps_pages_retrieved + "\t");
		System.out.print(chars_retrieved + "\t\n");
	}
}
