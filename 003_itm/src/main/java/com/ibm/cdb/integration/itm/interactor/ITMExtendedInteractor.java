/*
 * Drives remote work on monitoring agents through a TEPS data provider: it runs commands on a
 * managed system, pushes files to it, pulls files back from it, and builds lookup tables from the
 * managed-systems report. init must run first. It stores the connection settings, creates the
 * static data provider shared by every instance, checks the heartbeat status and fills the IP, MSN
 * and affinity maps that the IP-based methods read. A command's output is redirected to a
 * temporary file on the agent, and a long command is pushed as a script and run. The output is
 * then read back in paged TransconPull requests on a polled worker thread, so a stuck request can
 * be cancelled and the connection reinitialized. Timings and counts gathered along the way
 * accumulate in two tables that printStats summarizes.
 */
package com.ibm.cdb.integration.itm.interactor;

import candle.fw.model.Attribute;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestContext;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.util.TepDataProvider;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.ibm.cdb.integration.itm.IntegrationObjectFactory;
import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.exception.OperationTimedOutException;
import com.ibm.cdb.integration.itm.model.IntermediateModelObject;
import com.ibm.cdb.integration.itm.util.Base64Codec;
import com.ibm.cdb.integration.itm.util.Logger;
import com.ibm.util.Base64;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ITMExtendedInteractor extends ITMInteractor {

	/**
	 * Static, so one provider serves every instance and each init call replaces it for all of
	 * them. Every request in this class takes its RequestContext from here, so a request built
	 * before any init fails on the null reference.
	 */
	private static TepDataProvider dp = null;
	/**
	 * Guards the call to Client.initialize in init.
	 */
	private static boolean clientInitialized = false;
	/**
	 * Trace unit on which init and resolveCommandResults open entries.
	 */
	static Unit unit = new Unit("TepDataProvider", "candle.fw.util", "1.5");
	/**
	 * Set by init to the same context that is handed to the data provider.
	 */
	RequestContext requestContext = null;
	private static boolean isInit = false;
	/**
	 * Each entry is a two-element Array holding elapsed milliseconds (Long) and a label.
	 * printStats sums entries by exact label match, so labels passed to logPerf must keep their
	 * leading padding.
	 */
	private Array perfTable = new Array();
	/**
	 * Same two-element layout as perfTable, holding a count (Long) and a padded label written by
	 * logStat.
	 */
	private Array statsTable = new Array();
	/**
	 * These four maps are replaced as whole objects by populateAffinityMaps on each init, all from
	 * one managed-systems report.
	 */
	private Hashtable ipToAffinityMap = new Hashtable();
	private Hashtable msnToAffinityMap = new Hashtable();
	private Hashtable ipToMsnMap = new Hashtable();
	private Hashtable msnToIpMap = new Hashtable();
	/**
	 * The OS version, MAC and agent version maps are rebuilt only by an init without rapidStart;
	 * before that they are empty.
	 */
	private Hashtable msnToAgentVersionMap = new Hashtable();
	private Hashtable msnToOsVersionMap = new Hashtable();
	/**
	 * Values have the form mac#ifname, which getMacAddress and getIfName split on '#'.
	 */
	private Hashtable ipToMacMap = new Hashtable();
	/**
	 * Keys are MSNs that appear in msnToIpMap but have no affinity entry; only the keys are read,
	 * by isOnline.
	 */
	private Hashtable offlineMap = new Hashtable();
	private Logger log = Logger.getLogger();
	// ITM Hostname
	private String ITM_HOSTNAME = null;
	/**
	 * Connection settings saved by init so that getRemoteTextFileTimeoutSafe can call init again
	 * after a timed-out read.
	 */
	private int ITM_PORT = 1920;
	private String ITM_USERNAME = null;
	private String ITM_PASSWORD = null;
	/**
	 * When true, getRemoteTextFile delegates to the polled variant; runCommand calls the polled
	 * variant whatever this holds.
	 */
	private boolean timeoutSafe = false;
	/**
	 * Defaults for the polled read, replaced together by setTimeoutSafe: 600 checks at 1000 ms, a
	 * 6000 ms cooldown and 5 attempts.
	 */
	private int numberOfProgressChecks = 600;
	private int progressCheckInterval = 1000;
	private int connectionCooldownPeriod = 6000;
	private int connectionRetryLimit = 5;
	/**
	 * Heartbeat status stored by init, where 0 means the report answered; getItmServers and
	 * getManagedSystemsReport use a local of the same name instead.
	 */
	private int stat = 0;

	/**
	 * Stores endCal minus startCal in milliseconds under the label; for example, 1500 and 2300
	 * record 800.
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
	 * Adds one row per call without merging, so repeated calls under one label are summed later by
	 * printStats.
	 */
	private void logStat(Long value, String type) {
		Array thisStats = new Array();
		thisStats.add(value);
		thisStats.add(type);
		statsTable.add(thisStats);
	}

	/**
	 * Sums every row recorded since the instance was created, because neither table is ever
	 * cleared, so each call reports running totals. TOTAL adds only the take-action, getting-files
	 * and TEPS-query timings; for example, rows of 200 ms Getting files and 50 ms Running TEPS
	 * queries give TOTAL 250ms.
	 */
	@Override
	public void printStats() {
		Enumeration statsEnum = statsTable.elements();
		Array thisStat = null;
		int teps_pages_retrieved = 0;
		int tems_pages_retrieved = 0;
		int lines_retrieved = 0;
		int chars_retrieved = 0;

		while (statsEnum.hasMoreElements()) {
			thisStat = (Array) statsEnum.nextElement();
			String thisType = (String) thisStat.at(1);
			// Labels must equal the padded strings passed to logStat character for character; a
			// row with any other label is ignored.
			if (thisType.equals("           TEPS Pages")) {
				teps_pages_retrieved += ((Long) thisStat.at(0)).intValue();
			} else if (thisType.equals("           TEMS pages")) {
				tems_pages_retrieved += ((Long) thisStat.at(0)).intValue();
			} else if (thisType.equals("                 Total Lines")) {
				lines_retrieved += ((Long) thisStat.at(0)).intValue();
			} else if (thisType.equals("                 Total characters")) {
				chars_retrieved += ((Long) thisStat.at(0)).intValue();
			}
		}

		Enumeration perfEnum = perfTable.elements();
		Array thisPerf = null;
		long elapsed_getFile = 0;
		long elapsed_msn = 0;
		long elapsed_runCommand = 0;
		long elapsed_total = 0;
		while (perfEnum.hasMoreElements()) {
			thisPerf = (Array) perfEnum.nextElement();
			String thisType = (String) thisPerf.at(1);
			if (thisType.equals("        Getting files")) {
				elapsed_getFile += ((Long) thisPerf.at(0)).longValue();
			} else if (thisType.equals(" Running TEPS queries")) {
				elapsed_msn += ((Long) thisPerf.at(0)).longValue();
			} else if (thisType.equals("Executing Take Action")) {
				elapsed_runCommand += ((Long) thisPerf.at(0)).longValue();
			}
		}

		elapsed_total = elapsed_getFile + elapsed_msn + elapsed_runCommand;

		log.logDebugMessage("           TEMS pages: " + tems_pages_retrieved);
		log.logDebugMessage("           TEPS Pages: " + teps_pages_retrieved
				+ " (" + chars_retrieved + " characters)");
		log.logDebugMessage("Executing Take Action: " + elapsed_runCommand
				+ "ms");
		log.logDebugMessage("        Getting files: " + elapsed_getFile + "ms");
		log.logDebugMessage(" Running TEPS queries: " + elapsed_msn + "ms");
		log.logDebugMessage("TOTAL: " + elapsed_total + "ms");
		// Tab-separated copy of the same totals in a fixed order: take action, files, queries,
		// total, TEMS pages, TEPS pages, characters.
		log.logDebugMessage("STATS: " + elapsed_runCommand + "\t"
				+ elapsed_getFile + "\t" + elapsed_msn + "\t" + elapsed_total
				+ "\t" + tems_pages_retrieved + "\t" + teps_pages_retrieved
				+ "\t" + chars_retrieved + "\t" + "\n");
	}

	@Override
	public String runCommandOnIp(String ip, String command, String writeDir,
			String affinity) throws OperationTimedOutException {
		String result = null;
		// An IP with no mapping has no MSN: nothing is run and the result stays null.
		String msn = getMsnForIp(ip);
		result = msn == null ? null : runCommand(msn, command, writeDir, affinity);
		return result;
	}

	/**
	 * Same as the four-argument form, except that the command output goes to outputFilename
	 * instead of a generated KD7 name.
	 */
	@Override
	public String runCommandOnIp(String ip, String command, String writeDir,
			String affinity, String outputFilename)
			throws OperationTimedOutException {
		String result = null;
		String msn = getMsnForIp(ip);
		result = msn == null ? null : runCommand(msn, command, writeDir, affinity, outputFilename);
		return result;
	}

	/**
	 * Returns a text file as its lines joined by the record delimiter "$@$", the same one
	 * runSinglePush and runBulkPush name in recDLM. A binary file comes back as a Base64 string
	 * from Base64Codec. A missing file gives null. readLine drops line terminators, so lines "a"
	 * and "b" become "a$@$b".
	 */
	@Override
	public String readPushFile(String fileName, String filePath, boolean isBinary) {

		StringBuffer fileInputBuffer = null;

		File sourceFile = new File(filePath + File.separator + fileName);

		if (!isBinary) { // Text file
			if (sourceFile.exists()) {
				// The initial capacity is the file length; Integer.parseInt throws outside the try
				// for a length above Integer.MAX_VALUE.
				fileInputBuffer = new StringBuffer(Integer.parseInt(Long.toString(sourceFile.length())));
				BufferedReader in = null;
				try {
					in = new BufferedReader(new FileReader(
							sourceFile));
					boolean eof = false;
					int queryCounter = 0;

					while (!eof) {
						String line = in.readLine();

						if (line == null) {
							eof = true;

							// Strip off last delimiter and break out of loop by setting EOF to true
							for (int delCounter = 0; delCounter < "$@$"
									.length(); delCounter++) {
								// Every line was followed by a delimiter, so three characters are
								// removed at EOF. For an empty file the buffer is still empty
								// here, so deleteCharAt throws, the exception is logged by the
								// catch below, and the empty buffer's string is returned.
								fileInputBuffer.deleteCharAt(fileInputBuffer.length() - 1);
							}

						} else {

							fileInputBuffer.append(line);
							fileInputBuffer
									.append("$@$");
						}
						queryCounter++;
					}

				} catch (Exception e) {
					log.logException(e, "Error reading file " + sourceFile);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							log.logException(e, "Error closing file " + sourceFile);
						}
					}
				}

			} else {
				return null;
			}
		} else { // Binary file
			if (sourceFile.exists()) {

				Base64Codec codec = new Base64Codec();
				return codec.encodeFileToString(sourceFile);
			} else {
				log.logErrorMessage("Source file "
						+ sourceFile.getAbsolutePath() + " does not exist.");
				return null;
			}
		}

		return fileInputBuffer.toString();
	}

	/**
	 * Sends all of data in one PUSH request to node msn, to be written as destinationFilename
	 * under destinationDirectory. The result is true only when the first result cell matches the
	 * KRAT016I status-0 PUSH text. A null table or cell returns false, and request exceptions are
	 * logged and also leave false.
	 */
	@Override
	public boolean runSinglePush(String data, String msn,
			String destinationFilename, String destinationDirectory) {

		boolean result = false;

		try {
			PBasedRequest rqst = RequestFactory.makeRequest(
					"REPORT", 0,
					"REPORT", "zkfw.TransconPushBulk",
					dp.getRequestContext());
			rqst.putConstraint("NODE", msn);
			rqst.putConstraint("CONTROL",
					"PUSH");
			// recDLM names the same three-character delimiter that readPushFile places between
			// lines.
			String instructs = "< file name=\"" + destinationFilename
					+ "\" path=\"" + destinationDirectory + "\" recDLM=\""
					+ "$@$"
					+ "\"/>";
			rqst.putConstraint("INSTRUCTS", instructs);
			rqst.putConstraint("DATA", data);

			rqst.execute();
			PBasedTable t = (PBasedTable) rqst.getResult();
			if (t == null || t.getCell(0, 0) == null) {
				log.logErrorMessage("runSinglePush: Push request failed inside TEPS. Return code not provided from TEPS.");
				return false;
			}
			String pushResult = t.getCell(0, 0).toString();
			if (pushResult
					.matches("KRAT016I Transport Conduit status 0 PUSH file.*")) {
				result = true;
			}
			log.logDebugMessage("Push result: " + t.getCell(0, 0));
		} catch (RequestNotSupportedException e) {
			log.logException(e, "The request type is not supported by this version of TEPS: ");
		} catch (OperationException e) {
			log.logException(e, "The operation is not supported: ");
		}
		return result;
	}

	/**
	 * Converts a non-standard affinity to the first of the standard
	 * affinities that intersects with it. Returns the given affinity if none
	 * matches.
	 * 
	 * @param affinityString
	 *            String
	 * @return String
	 */
	@Override
	public String stripAffinity(String affinityString) {

		Affinity targetAffin = null;
		Array targetAffinityList = new Array();
		targetAffinityList.add(affinityString);
		// Order decides: the first entry that intersects the target is returned, even when a later
		// one also intersects.
		String[] allAffin = { "0080000000000000000000000000000000000000000",
				"00W0000000000000000000000000000000000000000",
				"0000000000000000000000G00000000000000000000",
				"0008000000000000000000000000000000000000000",
				"0002000000000000000000000000000000000000000",
				"0010000000000000000000000000000000000000000",
				"00f2000000000000000000000000000000000000000" };

		for (int testCounter = 0; testCounter < allAffin.length; testCounter++) {
			Affinity testAffin = null;
			Array testAffinityList = new Array();
			testAffinityList.add(allAffin[testCounter]);
			try {
				// The target is rebuilt on every pass. If its string is rejected, each candidate
				// fails the same way, each failure is logged, and the input is returned unchanged.
				targetAffin = new Affinity(targetAffinityList);
				testAffin = new Affinity(testAffinityList);
				if (testAffin.intersectsWith(targetAffin)) {
					return allAffin[testCounter];
				}
			} catch (AffinityException e) {
				log.logException(e, "The affinity is not supported: ");
			}

		}
		return affinityString;
	}

	/**
	 * Pushes the data to the agent in segments of at most 3965 characters,
	 * each request carrying the same request id.
	 * 
	 * @param data
	 *            String
	 * @param msn
	 *            String
	 * @param destinationFilename
	 *            String
	 * @param destinationDirectory
	 *            String
	 * @return boolean
	 */
	@Override
	public boolean runBulkPush(String data, String msn,
			String destinationFilename, String destinationDirectory) {

		boolean result = false;

		// Request id built from time and thread id
		Calendar startCal = Calendar.getInstance();
		String requestId = null;
		long id = startCal.getTimeInMillis();
		Thread thisThread = Thread.currentThread();
		long tid = thisThread.getId();
		// The id is milliseconds plus thread id, such as 5000-12 for time 5000 and thread 12.
		// Every segment carries it as REQID in INSTRUCTS so the segments form one transfer.
		requestId = id + "-" + tid;

		int dataLen = data.length();
		int bulkLimit = 3965;
		// Integer division plus one. 10000 characters give 10000/3965 + 1 = 3 segments of 3965,
		// 3965 and 2070. An exact multiple such as 7930 also gives 3, with an empty last segment.
		// runCommandOnMsn calls this only for 4001 or more characters, so it always gets at least
		// two segments.
		int numberOfQueries = (dataLen / bulkLimit) + 1;
		PBasedRequest rqst = null;

		for (int queryCounter = 1; queryCounter <= numberOfQueries; queryCounter++) {
			try {
				rqst = RequestFactory.makeRequest("REPORT",
						0, "REPORT",
						"zkfw.TransconPushBulk", requestId,
						dp.getRequestContext());

				rqst.putConstraint("NODE", msn);
				// Set for bulk push
				String conduitBulkMode = null;
				// The first segment is BULK-BEGIN and the last BULK-END; with a single segment
				// only BULK-BEGIN is sent.
				if (queryCounter == 1) {
					conduitBulkMode = "BULK-BEGIN";
				} else if (queryCounter == numberOfQueries) {
					conduitBulkMode = "BULK-END";
				} else {
					conduitBulkMode = "BULK-SEG";
				}
				rqst.putConstraint("CONTROL",
						conduitBulkMode);
				System.out.println("Creating request with id " + requestId);
				String instructs = "< file name=\"" + destinationFilename
						+ "\" path=\"" + destinationDirectory + "\" recDLM=\""
						+ "$@$"
						+ "\" REQID=\"" + requestId + "\"/>";
				rqst.putConstraint("INSTRUCTS", instructs);

				// Segment n covers [(n-1)*3965, n*3965), and the last one runs to the end of data;
				// for 10000 characters, segment 3 is [7930, 10000).
				int startPoint = (queryCounter - 1) * bulkLimit;
				int endpoint;
				if (queryCounter < numberOfQueries) {
					endpoint = startPoint + bulkLimit;
				} else {
					endpoint = data.length();
				}

				String dataSubset = null;
				dataSubset = data.substring(startPoint, endpoint);

				rqst.putConstraint("DATA", dataSubset);
				rqst.execute();
				PBasedTable t = (PBasedTable) rqst.getResult();
				// Only a reply matching the KRAT019I BULK-END completion text sets result; replies
				// to earlier segments are only logged. A missing reply cleans up and returns false
				// at once, so no later segment is sent.
				if (t != null && t.getCell(0, 0) != null) {
					String pushResult = t.getCell(0, 0).toString();
					if (pushResult
							.matches("KRAT019I Transport Conduit status 0 BULK-END request completed successfully.*")) {
						result = true;
					}
					log.logDebugMessage("runBulkPush: Push result ( Request ID: "
							+ requestId + "): " + pushResult);
				} else {
					log.logErrorMessage("runBulkPush: Push request failed inside TEPS. Return code not provided from TEPS. Request ID: "
							+ requestId);
					rqst.cleanup();
					return false;
				}
			} catch (RequestNotSupportedException e) {
				// A segment whose request throws is logged and the loop continues with the next
				// one; result still depends only on the reply that matches BULK-END.
				log.logException(e, "The request type is not supported by this version of TEPS: ");
			} catch (OperationException e) {
				log.logException(e, "The operation is not supported: ");
			}
		}

		if (rqst != null) {
			rqst.cleanup();
		}

		// Records the whole transfer as a Getting files interval and the segment count as TEMS
		// pages, then prints the running totals.
		Calendar getCal = Calendar.getInstance();
		logStat(new Long(dataLen), "                 Total characters");
		logStat(new Long(numberOfQueries), "           TEMS pages");
		logPerf(startCal, getCal, "        Getting files");
		printStats();
		return result;
	}

	/**
	 * Returns the ITM affinity at the given IP.
	 * 
	 * @param ip
	 *            String
	 * @return String
	 */
	@Override
	public String getAffinityByIp(String ip) {
		String result = null;
		result = (String) ipToAffinityMap.get(ip);
		return result;
	}

	/**
	 * Returns the ITM affinity of the given Managed System Name.
	 * 
	 * @param msn
	 *            String
	 * @return String
	 */
	@Override
	public String getAffinityByMsn(String msn) {
		String result = null;
		result = (String) msnToAffinityMap.get(msn);
		return result;
	}

	/**
	 * Returns the managed system name for the server at the specified IP
	 * address.
	 * 
	 * @param ip
	 *            String
	 * @return String
	 */
	@Override
	public String getMsnForIp(String ip) {
		String result = null;
		result = (String) ipToMsnMap.get(ip);
		return result;
	}

	/**
	 * Reverse lookup in the map built at init; an unknown MSN gives null.
	 */
	@Override
	public String getIpForMsn(String msn) {
		String result = null;
		result = (String) msnToIpMap.get(msn);
		return result;
	}

	/**
	 * Runs command on msn with its output redirected to a file in writeDir, then reads that file
	 * back and deletes it. A return other than "0" from runCommandOnMsn yields the literal
	 * "Command failed". Otherwise it returns the file contents, which may be empty, or null when
	 * the polled read gives up. A null redirectFilename gets a generated KD7 name.
	 */
	private String runCommand(String msn, String command, String writeDir,
			String affinity, String redirectFilename)
			throws OperationTimedOutException {

		log.logDebugMessage("ITMInteractor.runCommand()");
		log.logDebugMessage("             msn:" + msn);
		log.logDebugMessage("         command:" + command);
		log.logDebugMessage("        writeDir:" + writeDir);
		log.logDebugMessage("        affinity:" + affinity);
		String result = null;
		String fileToRetrieve = null;
		if (redirectFilename == null) {
			fileToRetrieve = generateRedirectFilename();
		} else {
			fileToRetrieve = redirectFilename;
		}
		log.logDebugMessage("  fileToRetrieve: " + fileToRetrieve);
		result = runCommandOnMsn(msn, command, fileToRetrieve, writeDir,
				affinity);
		if ("0".equals(result)) {
			// Command successful
		} else { // command unsuccessful

			return "Command failed";
		}

		// now retrieve written file
		if (stripAffinity(affinity).equals(
				"0008000000000000000000000000000000000000000")) {
			// Only the affinity that stripAffinity maps to this value gets the retry, backslash
			// paths and del; every other affinity goes to the rm -f branch below.
			result = getRemoteTextFileTimeoutSafe(msn, writeDir,
					fileToRetrieve);
			log.logDebugMessage("getRemoteTextFile completed from ITMInteractor.runCommand for non-TaddmTool NT command");

			// An empty read waits 3000 ms and reads once more, and a second empty result is kept
			// as the output.
			if (result != null && result.length() == 0) {
				// Retrieved 0 characters, wait three seconds and try again.
				log.logDebugMessage("Remote command output not present. Waiting 3000 milliseconds...");
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					log.logException(e, "Sleep interrupted while waiting to gather output of Take Action");
				}
				result = getRemoteTextFileTimeoutSafe(msn, writeDir,
						fileToRetrieve);
				if (result != null && result.length() == 0) {
					log.logDebugMessage("Remote command output still not present. Continuing.");
				}
			}

			// The file is deleted only when output was read, so an empty or null result leaves it
			// in writeDir until cleanUp(ip) removes KD7*.out files.
			if (result != null && result.length() != 0) { // Attempt delete if
															// length is not
															// zero
				String deleteCommand = "del /Q " + writeDir + "\\"
						+ fileToRetrieve;
				String[] msnArray = { msn };
				String deleteResult = null;
				log.logDebugMessage("Attempting to delete temp file " + writeDir
						+ "\\" + fileToRetrieve);
				deleteResult = dataProviderCommand(deleteCommand, msnArray);
				log.logDebugMessage("Deleted temp file " + writeDir + "\\"
						+ fileToRetrieve);
			}
		} else {
			// use a unix command this time
			result = getRemoteTextFileTimeoutSafe(msn, writeDir,
					fileToRetrieve);

			if (result != null && result.length() != 0) { // Attempt delete if
															// length is not
															// zero
				// Using unix command here
				String deleteCommand = "rm -f " + writeDir + "//"
						+ fileToRetrieve;
				String[] msnArray = { msn };
				String deleteResult = null;
				log.logDebugMessage("Attempting to delete temp file " + writeDir
						+ "//" + fileToRetrieve);
				deleteResult = dataProviderCommand(deleteCommand, msnArray);
				log.logDebugMessage("Deleted temp file " + writeDir + "//"
						+ fileToRetrieve);
			}

		}
		log.logDebugMessage("Output of remote command: " + result);
		return result;
	}

	/**
	 * Checks if the agent on the server at this IP is online.
	 * 
	 * @param ip
	 *            String
	 * @return boolean
	 */
	@Override
	public boolean isOnline(String ip) {
		boolean result = true;
		String msn = getMsnForIp(ip);
		if (msn == null) {
			result = false;
		} else if (offlineMap.containsKey(msn)) {
			// offlineMap is rebuilt only by an init without rapidStart, so after a rapid-start
			// init it keeps its earlier contents.
			result = false;
		}
		return result;
	}

	/**
	 * Uses a generated KD7 output file name.
	 */
	private String runCommand(String msn, String command, String writeDir,
			String affinity) throws OperationTimedOutException {
		return runCommand(msn, command, writeDir, affinity, null);
	}

	/**
	 * Runs command on the MSN mapped to ip and discards the output; for an unmapped IP the target
	 * list is a one-element array holding null.
	 */
	@Override
	public void runSilentCommand(String ip, String command) {

		String msn = getMsnForIp(ip);
		String[] msnArray = { msn };
		String commandResult = null;

		commandResult = dataProviderCommand(command, msnArray);

	}

	/**
	 * Reads the map built by a full init; returns an empty string for a null or unknown MSN.
	 */
	@Override
	public String getAgentVersion(String msn) {
		if ((msn != null) && (msnToAgentVersionMap.get(msn) != null)) {

			return msnToAgentVersionMap.get(msn).toString();
		}

		return "";
	}

	/**
	 * Queries the INODESTS report for msn and appends column 5 of each row whose column 1 equals
	 * msn, so several matching rows are joined with no separator. Request failures are logged with
	 * newlines flattened, and the text gathered so far is returned.
	 */
	@Override
	public String getOlderAgentVersion(String msn) {
		StringBuffer result = new StringBuffer();
		PBasedRequest rqst = null;
		try {
			rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "INODESTS", dp
					.getRequestContext());

			if (rqst != null) {
				rqst.putConstraint("NODE", msn);
				rqst.execute();
				PBasedTable table = (PBasedTable) rqst.getResult();
				if (table != null) {
					int numberOfRows = table.getRowCount();
					if (numberOfRows > 0) {
						for (int i = 0; i < numberOfRows; i++) {
							Object tempObj2 = null;
							Object tempObj1 = null;

							tempObj2 = table.getCell(i, 5);
							tempObj1 = table.getCell(i, 1);

							if (tempObj2 == null) {
								tempObj2 = new String("");
							} else {

								if (tempObj1 != null && msn.equals(tempObj1.toString())) {
									result.append(tempObj2.toString());
								}

							}
						}
					}
				}
			}
		} catch (RequestNotSupportedException e) {
			String errorMessage = e.getMessage();
			errorMessage = errorMessage.replaceAll("\n", " ");
			log.logException(e, "The request type is not supported by this version of TEPS: " + errorMessage + " occurred while retrieving agent version for " + msn);
		} catch (OperationException e) {
			String errorMessage = e.getMessage();
			errorMessage = errorMessage.replaceAll("\n", " ");
			log.logException(e, "The operation is not supported: " + errorMessage + " occurred while retrieving agent version for " + msn);
		}
		return result.toString();
	}

	/**
	 * Returns an empty string when the MSN has no entry; a null msn throws from Hashtable.get.
	 */
	@Override
	public String getOsVersion(String msn) {
		if (msnToOsVersionMap.get(msn) != null) {
			return msnToOsVersionMap.get(msn).toString();
		}

		return "";
	}

	/**
	 * Chooses the report by exact affinity string. An affinity matching none of the four leaves
	 * rqst null and returns an empty string. For the first affinity the MAC is column 5; for the
	 * other three it is column 0, with colons removed and NOT_AVAILABLE skipped. Distinct values
	 * are collected and sorted, and the smallest is returned, so with several interfaces the
	 * choice follows string order, not row order.
	 */
	@Override
	public String getMacAddressByQuery(String msn, String affinity) {
		StringBuffer result = new StringBuffer();
		PBasedRequest rqst = null;
		try {
			if (affinity.equals("0008000000000000000000000000000000000000000")) {
				rqst = RequestFactory
						.makeRequest("REPORT", 0, "REPORT",
								"UDQ-107.07.12-09.37.46-00001", dp
										.getRequestContext());
			} else if (affinity
					.equals("0000000000000000000000G00000000000000000000")) {
				rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT",
						"zkd7.MAC_Address_LZ", dp.getRequestContext());
			} else if (affinity
					.equals("00f2000000000000000000000000000000000000000")
					|| affinity
							.equals("0080000000000000000000000000000000000000000")) {
				rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT",
						"zkd7.MAC_Address_UX", dp.getRequestContext());
			}

			if (rqst != null) {
				rqst.putConstraint("NODE", msn);
				rqst.execute();
				PBasedTable table = (PBasedTable) rqst.getResult();
				if (table != null) {
					int numberOfRows = table.getRowCount();

					log.logDebugMessage(table.getRowCount()
							+ " MACS FOUND for " + msn);

					Vector holdTheMac = new Vector();
					if (numberOfRows > 0) {
						Object foundMac = null;

						for (int i = 0; i < numberOfRows; i++) {

							if (affinity
									.equals("0008000000000000000000000000000000000000000")) {

								foundMac = table.getCell(i, 5);
								log.logDebugMessage(msn + " MAC " + i + " = "
										+ foundMac);
								if (foundMac != null
										&& !holdTheMac.contains(foundMac)) {
									holdTheMac.add(foundMac);
								}
							} else if (affinity
									.equals("0000000000000000000000G00000000000000000000")
									|| affinity
											.equals("00f2000000000000000000000000000000000000000")
									|| affinity
											.equals("0080000000000000000000000000000000000000000")) {
								foundMac = table.getCell(i, 0);
								log.logDebugMessage(msn + " MAC " + i + " = "
										+ foundMac);
								if (foundMac != null
										&& !holdTheMac.contains(foundMac)
										&& (!foundMac.equals("NOT_AVAILABLE"))) {
									foundMac = foundMac.toString().replaceAll(
											":", "");
									holdTheMac.add(foundMac);
								}
							}

							if (foundMac == null) {
								foundMac = new String("");
							}

						}

						if (holdTheMac.size() > 0) {
							// Example: collected values B2 and A1 sort to A1, which is the value
							// returned.
							Collections.sort(holdTheMac);
							result.append(holdTheMac.get(0));
							log.logDebugMessage("MSN: " + msn + " MAC: "
									+ result);
						}
					}
				}
			}
		} catch (RequestNotSupportedException e) {
			String errorMessage = e.getMessage();
			errorMessage = errorMessage.replaceAll("\n", " ");
			log.logException(e, "The request type is not supported by this version of TEPS: " + " " + errorMessage + " occurred while retrieving hardware address for " + msn);
		} catch (OperationException e) {
			String errorMessage = e.getMessage();
			errorMessage = errorMessage.replaceAll("\n", " ");
			log.logException(e, "The operation is not supported: " + " " + errorMessage + " occurred while retrieving hardware address for " + msn);
		}
		return result.toString();
	}

	/**
	 * Returns the part before the first '#' of the stored mac#ifname value, or the whole value
	 * when there is no '#'. An unknown IP gives an empty string.
	 */
	@Override
	public String getMacAddress(String ip) {
		Object result = null;

		if (ipToMacMap.containsKey(ip) && ipToMacMap.get(ip) != null) {
			String formattedMac = null;

			formattedMac = (String) ipToMacMap.get(ip);

			String[] macAndIfName = formattedMac.split("#");

			result = macAndIfName[0];

		} else {
			result = "";
		}

		return result.toString();
	}

	/**
	 * Returns the second '#'-separated field, so "m#i" gives "i"; a value without '#' or an
	 * unknown IP gives an empty string.
	 */
	@Override
	public String getIfName(String ip) {
		Object result = "";

		if (ipToMacMap.containsKey(ip) && ipToMacMap.get(ip) != null) {
			String formattedMac = null;

			formattedMac = (String) ipToMacMap.get(ip);

			String[] macAndIfName = formattedMac.split("#");

			if (macAndIfName.length > 1) {
				result = macAndIfName[1];
			}

		} else {
			result = "";
		}

		return result.toString();
	}

	/**
	 * Builds the redirected command. When it is at most 255 characters, runs it directly and
	 * returns the RESULT column. A longer command is pushed as a script into the agent's logs
	 * directory, run and then deleted, and the run's RESULT is returned; a failed push returns
	 * null. In both cases the elapsed time is logged as Executing Take Action.
	 */
	@Override
	protected String runCommandOnMsn(String msn, String command,
			String commandOutFile, String writeDir, String affinity) {

		log.logDebugMessage("Entering ITMInteractor.runCommandOnMsn");
		Calendar startCal = Calendar.getInstance();
		String result = null;
		String[] msnArray = { msn };
		String redirectFormattedCommand = generateRedirectedOutputCommand(msn,
				command, commandOutFile, writeDir);
		log.logDebugMessage("generateRedirectedOutputCommand completed from ITMInteractor.runCommandOnMsn");
		if (redirectFormattedCommand.length() <= 255) {
			log.logDebugMessage("     Command length is less than 255 in ITMInteractor.runCommandOnMsn");
			log.logDebugMessage("     Running the command "
					+ redirectFormattedCommand);
			result = dataProviderCommand(redirectFormattedCommand, msnArray);
			log.logDebugMessage("DatProvider.runCommand completed from ITMInteractor.runCommandOnMsn");
		} else {
			log.logDebugMessage("Command length is greater than 255 in ITMInteractor.runCommandOnMsn. Encapsulating in script");
			boolean success = false;
			StringBuffer scriptName = new StringBuffer();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis();
			// The script name is KD7, millis, underscore, class hash and suffix, the same pattern
			// as generateRedirectFilename, so cleanUp(ip) can remove leftovers by the KD7 prefix.
			int hashCode = this.getClass().hashCode();
			scriptName.append("KD7");
			scriptName.append(time);
			scriptName.append("_");
			scriptName.append(hashCode);
			scriptName.append(".");
			String scriptLocation = null;
			String scriptSuffix = null;
			String pathDelimeter = "/";
			String fullScriptName = null;
			String deleteCommand = null;

			if (stripAffinity(affinity).equals(
					"0008000000000000000000000000000000000000000")) {
				// Windows
				scriptLocation = "%CANDLE_HOME%\\logs";
				// This branch matches the same stripped affinity that runCommand treats with del
				// and backslashes; all others get a .sh script under $CANDLEHOME.
				scriptSuffix = "bat";
				pathDelimeter = "\\";
				deleteCommand = "del /Q ";
			} else {
				scriptLocation = "$CANDLEHOME/logs";
				scriptSuffix = "sh";
				deleteCommand = "rm -f ";
			}

			fullScriptName = scriptLocation + pathDelimeter
					+ scriptName.append(scriptSuffix);

			int delimitedFileLength = redirectFormattedCommand.length();

			// The command is longer than 255 characters here, so the length test always passes.
			// Under 4001 characters one PUSH is enough; otherwise runBulkPush sends it in
			// 3965-character segments.
			if (delimitedFileLength != 0) {
				if (delimitedFileLength > 0
						&& delimitedFileLength < 4001) {
					success = runSinglePush(redirectFormattedCommand, msn,
							scriptName.toString(), scriptLocation);
				} else {
					success = runBulkPush(redirectFormattedCommand, msn,
							scriptName.toString(), scriptLocation);
				}
			}

			if (success) {
				// .sh scripts are run through /bin/sh, so the pushed file needs no execute
				// permission; a .bat path is run directly.
				result = dataProviderCommand((scriptSuffix.equals("sh") ? "/bin/sh " : "") + scriptLocation + pathDelimeter
						+ scriptName.toString(), msnArray);

				// Deleting files
				String deleteResult = null;
				// The script is deleted only after a successful push and run; the delete's own
				// RESULT is only logged.
				deleteResult = dataProviderCommand(deleteCommand + fullScriptName, msnArray);
				log.logDebugMessage("Deleted temp script " + fullScriptName
						+ "\n" + deleteResult);
			} else {
				log.logErrorMessage("Push of encapsulated script required to run command failed.");
			}
		}

		log.logDebugMessage("Take Action result: \n" + result);

		Calendar runCal = Calendar.getInstance();
		logPerf(startCal, runCal, "Executing Take Action");
		return result;

	}

	/**
	 * Appends " > dir<sep>file" to the command, with a backslash separator only when msn ends in
	 * ":NT". Example: command ver, writeDir %CANDLE_HOME%\logs, file KD7123_45.out and an :NT msn
	 * give ver > %CANDLE_HOME%\logs\KD7123_45.out.
	 */
	@Override
	public String generateRedirectedOutputCommand(String msn, String command,
			String commandOutFile, String writeDir) {
		StringBuffer result = new StringBuffer();
		String redirectionChar = ">";
		String separatorChar = "/";

		getAffinityByMsn(msn);
		if (msn.endsWith(":NT")) {
			separatorChar = "\\";
		}

		result.append(command);
		result.append(" ");
		result.append(redirectionChar);
		result.append(" ");
		result.append(writeDir + separatorChar + commandOutFile);
		log.logDebugMessage("generateRedirectedOutputCommand output: "
				+ result.toString());
		return result.toString();
	}

	/**
	 * Names the output file KD7<millis>_<class hash>.out, for example KD75000_77.out for time 5000
	 * and hash 77. The class hash is the same for every instance, so only the time differs between
	 * calls.
	 */
	@Override
	public String generateRedirectFilename() {
		StringBuffer result = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis();
		int hashCode = this.getClass().hashCode();

		result.append("KD7");
		result.append(time);
		result.append("_");
		result.append(hashCode);
		result.append(".out");

		log.logDebugMessage("generateRedirectFilename output: "
				+ result.toString());
		return result.toString();

	}

	/*
	 * Generates a command so that the remote OS creates and stores a base64
	 * version of the file remoteFilePath in the managed system msn. The ".b64"
	 * suffix is appended to the remote path and used as the location of the
	 * temporary encoded file. After the encoding command is run, the encoded
	 * file is retrieved. It is decoded, then the temporary encoded file is
	 * deleted. The decoded file is returned as a String.
	 */
	@Override
	public String getRemoteBulkTextFile(String msn, String remoteFilePath)
			throws OperationTimedOutException {
		String result = null;
		String remoteOutputFile = remoteFilePath + ".b64";
		String ip = this.getIpForMsn(msn);
		// The affinity is found through the IP mapped to msn, so an MSN with no IP mapping has a
		// null affinity string.
		String affinityString = this.getAffinityByIp(ip);

		// NT affinity uses a different encode command
		Affinity targetAffin = null;
		Array targetAffinityList = new Array();
		targetAffinityList.add(affinityString);

		Affinity winAffin = null;
		Array winAffinityList = new Array();

		boolean isWin = false;

		winAffinityList.add("0008000000000000000000000000000000000000000");
		try {
			targetAffin = new Affinity(targetAffinityList);
			winAffin = new Affinity(winAffinityList);
			// Intersection with this affinity selects the .bat encoder; any other affinity takes
			// the encode.sh path, and an AffinityException skips encoding but not the read below.
			if (targetAffin.intersectsWith(winAffin)) {

				isWin = true;
				String javaHomeCommand = "%CANDLE_HOME%\\InstallITM\\CandleGetJavaHome.bat";
				String javaHome = runCommandOnIp(ip, javaHomeCommand,
						"%CANDLE_HOME%\\logs", affinityString);

				// Chop off new line
				String choppedJavaHome = javaHome == null ? "" : javaHome.replaceAll("\r\n", "");

				// CandleGetJavaHome output has its CR LF removed first. The encoder runs only when
				// the cleaned path ends in "jre"; otherwise only the error is logged and the read
				// still follows.
				if (choppedJavaHome.length() > 0
						&& choppedJavaHome.endsWith("jre")) {
					String javaExe = "\"" + choppedJavaHome
							+ "\\bin\\java\"";

					// Arguments are the source path, the .b64 output path and the quoted java
					// executable.
					String encodeCommand = "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000\\encode.bat "
							+ remoteFilePath
							+ " "
							+ remoteOutputFile
							+ " "
							+ javaExe;
					String javaRunResult = runCommandOnIp(
							ip,
							encodeCommand,
							"%CANDLE_HOME%\\logs",
							"0008000000000000000000000000000000000000000");
					log.logDebugMessage(javaRunResult);

				} else {
					log.logErrorMessage("CandleGetJavaHome.bat failure at agent");
				}

			} else {
				// UNIX
				String javaHomeCommand = "$CANDLEHOME/bin/CandleGetJavaHome";
				String javaHome = runCommandOnIp(ip, javaHomeCommand,
						"$CANDLEHOME/logs", affinityString);
				// replace new lines
				String choppedJavaHome = javaHome == null ? "" : javaHome.replaceAll("\r", "");
				choppedJavaHome = choppedJavaHome.replaceAll("\n", "");
				String javaExe = "\"" + choppedJavaHome + "/bin/java\"";

				// %CANDLEHOME% in the paths is rewritten to $CANDLEHOME before they reach
				// encode.sh.
				String encodeCommand = "$CANDLEHOME/tmaitm6/agentdepot/D7/062001000/encode.sh "
						+ remoteFilePath.replace("%CANDLEHOME%", "$CANDLEHOME")
						+ " "
						+ remoteOutputFile.replace("%CANDLEHOME%", "$CANDLEHOME")
						+ " "
						+ javaExe;
				String javaRunResult = runCommandOnIp(ip, encodeCommand,
						"$CANDLEHOME/logs",
						"0000000000000000000000G00000000000000000000");
				log.logDebugMessage(javaRunResult);
			}
		} catch (AffinityException e) {
			log.logException(e, "The affinity is not supported: ");
		}

		// The split uses the separator of the stripped affinity, and remoteOutputFile must contain
		// it: lastIndexOf returning -1 makes substring(0, -1) throw. Example: /opt/x/a.log.b64
		// splits into /opt/x and a.log.b64.
		String separator = "/";
		log.logDebugMessage("Running");
		if (this.stripAffinity(affinityString).equals(
				"0008000000000000000000000000000000000000000")) {
			separator = "\\";
		}
		int lastSeparator = remoteOutputFile.lastIndexOf(separator);

		String filePart = remoteOutputFile.substring(lastSeparator + 1);
		String dirPart = remoteOutputFile.substring(0, lastSeparator);

		File file = new File(remoteOutputFile);
		// Goes through getRemoteTextFile, so the polled variant is used only when timeoutSafe is
		// set; a null read returns null before any decode or delete.
		result = getRemoteTextFile(msn, dirPart, filePart);
		if (result == null) {
			return null;
		}
		// result should be encoded string. Decode here
		result = result.replaceAll("\n", "");
		// Line breaks are removed so the Base64 text is one continuous string before decoding.
		result = result.replaceAll("\r", "");
		byte[] decodedTextFile = Base64.toByteArray(result);

		// The .b64 file is deleted after decoding. isWin stays false when the affinity check
		// threw, so that case uses rm -f. The decoded bytes become a String in the platform
		// default charset.
		if (isWin) {
			runSilentCommand(ip, "del " + dirPart + "\\" + filePart);

		} else {

			runSilentCommand(ip, "rm -f " + dirPart + "/" + filePart);
		}
		// Convert decoded file to string so we can send it along.

		return new String(decodedTextFile);
	}

	/**
	 * Reads a remote file range by range. Each TransconPull request covers a range of 1000 from
	 * calculateTemsParm, and within it ten cursor pages of 100 rows are executed. All page data is
	 * concatenated with no separators. When timeoutSafe is set, the read is handed to the polled
	 * worker instead.
	 */
	@Override
	public String getRemoteTextFile(String msn, String dir, String fileToRetrieve)
			throws OperationTimedOutException {

		StringBuffer result = new StringBuffer();
		if (isTimeoutSafe()) {
			return getRemoteTextFileTimeoutSafe(msn, dir,
					fileToRetrieve);
		}
		log.logDebugMessage("ITMInteractor.getRemoteTextFile()");
		log.logDebugMessage("             msn: " + msn);
		log.logDebugMessage("             dir: " + dir);
		log.logDebugMessage("  fileToretrieve: " + fileToRetrieve);

		Calendar startCal = Calendar.getInstance();

		int temsPageSize = 1000;
		int tepsPageSize = 100;
		int temsPageCounter = 1;
		boolean moreData = true;
		int totalTepsPages = 0;
		int totalLineCounter = 0;

		while (moreData) {
			PBasedRequest rqst = null;
			try {
				rqst = RequestFactory.makeRequest(
						"REPORT",
						0, "REPORT",
						"zkfw.TransconPull", dp
								.getRequestContext());
				rqst.putConstraint("NODE", msn);

				rqst.setPageSize(tepsPageSize);

				String temsparm = calculateTemsParm(temsPageSize,
						temsPageCounter);

				String instructs = "< file name=\"" + fileToRetrieve
						+ "\" range=\"" + temsparm + "\" path=\"" + dir
						+ "\" />";
				rqst.putConstraint("INSTRUCTS", instructs);

				// temsPageSize / tepsPageSize + 1 is 11, so pages 1 to 10 run; page 1 uses the
				// default cursor and later pages move it. An empty page sets moreData false, which
				// ends the outer loop only after the remaining pages of this range have run.
				for (int tepsPageCounter = 1; tepsPageCounter < (temsPageSize
						/ tepsPageSize + 1); tepsPageCounter++) {

					if (tepsPageCounter != 1) {
						rqst.setCursorToPage(tepsPageCounter);
					}
					Calendar requestStartCal = Calendar.getInstance();
					rqst.execute();
					Calendar requestEndCal = Calendar.getInstance();
					logPerf(requestStartCal, requestEndCal,
							" Running TEPS queries");
					PBasedTable fileData = (PBasedTable) rqst.getResult();
					StringBuffer data = extractFileData(fileData);

					// totalLineCounter counts pages that returned data, not lines, and is logged
					// under the TEPS Pages label.
					if (data.length() > 0) {
						result.append(data);
						totalLineCounter++;
					} else {
						moreData = false;
					}

					totalTepsPages++;
				}
				temsPageCounter++;
			} catch (RequestNotSupportedException e) {
				log.logException(e, "The request type is not supported by this version of TEPS: ");
				moreData = false;
			} catch (OperationException e) {
				log.logException(e, "The operation is not supported: ");
				moreData = false;
			} finally {
				// Each range's request is cleaned up in finally, including after an exception ends
				// the loop.
				if (rqst != null) {
					rqst.cleanup();
				}
			}

		}

		Calendar getCal = Calendar.getInstance();
		logPerf(startCal, getCal, "        Getting files");
		logStat(new Long(totalLineCounter), "           TEPS Pages");
		logStat(new Long(result.length()), "                 Total characters");
		// temsPageCounter is one past the last range read, so subtracting one gives the number of
		// ranges.
		logStat(new Long(temsPageCounter - 1), "           TEMS pages");
		return result.toString();
	}

	/**
	 * Runs the retrieval on a single worker thread and polls it, so a request that never returns
	 * can be abandoned. Each poll sleeps progressCheckInterval ms, and the task is cancelled once
	 * the counter passes numberOfProgressChecks. With the defaults of 600 and 1000 that is 601
	 * sleeps, about ten minutes. A timed-out attempt cancels and cleans up the request, terminates
	 * the client, waits connectionCooldownPeriod, calls init again and waits once more before the
	 * next attempt. At most connectionRetryLimit attempts time out or fail.
	 */
	@Override
	public String getRemoteTextFileTimeoutSafe(String msn, String dir,
			String fileToRetrieve) throws OperationTimedOutException {
		String result = null;
		int failedOperationCounter = 0;

		// Loops until a result arrives or connectionRetryLimit failures accumulate. A completed
		// read returns a string, possibly empty, which ends the loop. An interrupted get does not
		// count as a failure and leads to another attempt.
		while (failedOperationCounter < connectionRetryLimit && result == null) {
			try {

				// A fresh single-thread executor is made for each attempt and shut down on both
				// the timeout path and the normal path.
				ExecutorService executor = Executors.newFixedThreadPool(1);
				final TextFileRetriever retriever = new TextFileRetriever();

				final String rMsn = msn;
				final String rDir = dir;
				final String rFileToRetrieve = fileToRetrieve;
				FutureTask<String> future = new FutureTask<String>(
						new Callable<String>() {
							public String call() {
								return retriever.getRemoteTextFile(rMsn, rDir,
										rFileToRetrieve);
							}
						});
				executor.execute(future);

				int counter = 0;

				// Poll until done; give up after numberOfProgressChecks checks
				while (!future.isDone()) {
					// counter grows only after a completed sleep; an interrupted sleep is logged
					// and not counted, so the wait stretches by that much.
					if (counter > this.numberOfProgressChecks) {
						// Block that shuts down thread
						future.cancel(true);
						log.logErrorMessage("Task execution timed out");
						// The worker's current request is taken before throwing, so the catch at
						// the end of this try can cancel and clean it up.
						PBasedRequest failedRequest = retriever.getRequest();
						executor.shutdown();
						throw new OperationTimedOutException(failedRequest);
					}

					try {
						Thread.currentThread();
						Thread.sleep(this.progressCheckInterval);
						counter++;
					} catch (InterruptedException ie) {
						log.logException(ie,
								"Thread interrupted while waiting for retry.");
					}

				}

				log.logDebugMessage("Retrieval complete.");

				if (!future.isCancelled()) {
					try {
						// ExecutionException counts as a failed attempt. The worker catches its
						// own request exceptions, so this arises only from other exceptions thrown
						// inside it.
						result = future.get(2, TimeUnit.SECONDS);
					} catch (ExecutionException ex) {
						failedOperationCounter++;
						log.logException(ex, "Task execution failed");
					} catch (InterruptedException e) {
						log.logException(e, "Task interrupted");
					} catch (TimeoutException e) {
						log.logException(e, "Task timed out");
					}
				}

				executor.shutdown();
			} catch (OperationTimedOutException e) {
				failedOperationCounter++;

				PBasedRequest failedRequest = e.getRequest();

				if (failedRequest != null) {
					try {
						failedRequest.cancel();
					} catch (OperationException e1) {
						log.logException(e1, "Could not cancel request.");
					}
					failedRequest.cleanup();

				}

				// After the stuck request is cancelled and cleaned up, the client is terminated
				// and init runs again between two cooldown waits, using the saved settings. That
				// replaces the static data provider for every instance.
				Client.terminate();

				try {
					log.logDebugMessage("Reinitializing TEPS connection in 60 seconds");
					Thread.currentThread();
					Thread.sleep(this.connectionCooldownPeriod);
					this.init(ITM_HOSTNAME, ITM_PORT, ITM_USERNAME,
							ITM_PASSWORD);
					log.logDebugMessage("Waiting another 60 seconds...");
					Thread.currentThread();
					Thread.sleep(this.connectionCooldownPeriod);
				} catch (InterruptedException e1) {
					log.logException(e1, "Thread interrupted during connection reset.");
				} catch (NotLoggedInException nli) {
					// Login, version and configuration failures of the re-init are only logged;
					// the loop then tries again with whatever provider is in place.
					log.logException(nli, "Could not log in to " + this.ITM_HOSTNAME);
				} catch (ITMVersionException ve) {
					log.logException(ve, "Check static usage.");
				} catch (ITMConfigException ice) {
					log.logException(ice, "TEPS Queries modified during discovery. Check availability of TEPS and reload TADDM enablement queries if necessary.");
					ice.printStackTrace();
				}

			}

		}
		// Reaching the limit leaves result null, which runCommand passes on as the command output.
		if (failedOperationCounter >= connectionRetryLimit) {
			log.logErrorMessage("Exceeded failed retries limit.");
		}

		return result;

	}

	/**
	 * Concatenates column 0 of every row, with a null cell read as an empty string and no
	 * separator between rows; a null or empty table gives an empty buffer.
	 */
	private StringBuffer extractFileData(PBasedTable table) {
		StringBuffer fileData = new StringBuffer();

		if (table != null) {
			int numberOfRows = table.getRowCount();
			if (numberOfRows > 0) {
				for (int i = 0; i < numberOfRows; i++) {
					Object tempObj = table.getCell(i, 0);

					if (tempObj == null) {
						tempObj = new String("");
					}
					fileData.append(tempObj.toString());
				}
			}
		}

		return fileData;
	}

	/**
	 * Returns the range for a 1-based page as begin-end: rangeSize 1000 and page 1 give 0-1000,
	 * and page 3 gives 2000-3000.
	 */
	private String calculateTemsParm(int rangeSize, int pageNumber) {
		StringBuffer result = new StringBuffer();
		int endValue = rangeSize * pageNumber;
		int beginValue = endValue - rangeSize;
		result.append(beginValue);
		result.append("-");
		result.append(endValue);
		return result.toString();
	}

	/**
	 * Gets all the IP addresses of all the agents in the datacenter.
	 * 
	 * @return Vector
	 * @throws NotLoggedInException
	 */
	@Override
	public Vector getAllIps() throws NotLoggedInException {
		Vector result = new Vector();
		PBasedModel allManagedSystems = getManagedSystemsReport();
		if (allManagedSystems != null) {
			// Nodes come from property -1043 of the report, and each node's -1070 property is
			// taken as its IP. Nodes without one are skipped, duplicates are kept, and a null
			// report gives an empty vector.
			Array nodes = (Array) allManagedSystems
					.getProperty("-1043");
			ForwardIterator nodeIt = nodes.start();
			while (nodeIt.hasMoreElements()) {
				PropertySet thisNode = (PropertySet) nodeIt.nextElement();
				String thisIp = (String) thisNode
						.getProperty("-1070");
				if (thisIp != null) {
					result.add(thisIp);

				}
			}
		}
		return result;
	}

	/**
	 * Gets all discovery data from the ITM server. This includes the HUB TEMS
	 * as well as the generic nodes.
	 * 
	 * @param skipPre621
	 *            boolean - whether a pre-6.2.1 hub is skipped instead of
	 *            causing an ITMVersionException
	 * @return Vector
	 * @throws NotLoggedInException
	 * @throws ITMVersionException
	 */
	@Override
	public Vector getLevelOneDiscoveryData(boolean skipPre621)
			throws NotLoggedInException, ITMVersionException {

		Vector result = new Vector();
		PBasedModel itmServers = getItmServers();
		String temsVersion = null;
		IntegrationObjectFactory factory = new IntegrationObjectFactory();

		result = factory.itmToTaddmMulti(itmServers, this);
		// Only the first converted object's version is checked; an empty conversion returns the
		// empty vector without querying managed systems.
		if (!result.isEmpty()) {
			IntermediateModelObject firstTems = (IntermediateModelObject) result
					.get(0);
			temsVersion = firstTems.getVersion();

			// Any version other than exactly 06.21.00 takes the pre-6.2.1 path. With skipPre621
			// the hub objects alone are returned; otherwise an ITMVersionException carrying that
			// object's model, MSN and IP is thrown.
			if (!temsVersion
					.equals("06.21.00") && skipPre621) {
				log.logInformationMessage("HUB is pre-ITM 6.2.1 - skipping");
				return result;
			} else if (!temsVersion
					.equals("06.21.00") && !skipPre621) {
				ITMVersionException temsException = new ITMVersionException(
						temsVersion, "ITM TEMS");
				temsException.setModel(firstTems);
				temsException.setObjectMsn(firstTems.getMsn());
				temsException.setObjectIp(firstTems.getIp());
				throw temsException;
			}
			// If we're at 6.2.1, just go ahead and discover
			PBasedModel allManagedSystems = getManagedSystemsReport();
			result = factory.itmToTaddmMulti(allManagedSystems, this);
		}
		return result;
	}

	/**
	 * Sends a MANAGEDSYSTEMS request to the TEPS server and returns the result
	 * as a PBasedModel.
	 * 
	 * @return PBasedModel or null if the request failed
	 * @throws NotLoggedInException
	 */
	@Override
	public PBasedModel getItmServers() throws NotLoggedInException {
		// A heartbeat status other than 0 throws NotLoggedInException. A failed status request is
		// only logged and leaves stat at 0, so the report is still requested. The request filters
		// on one affinity and asks for four properties, one more than getManagedSystemsReport;
		// request failures return null.
		PBasedModel requestResult = null;
		int stat = 0;
		try {
			stat = dataProviderSystemStatus();
		} catch (RequestException e2) {
			log.logException(e2, "The request failed:  status request failed: ");
		}

		if (stat == 0) {
			try {
				Affinity a = null;
				Array affinityList = new Array();
				affinityList.add("0000000080000000000000000000000000000000000");
				a = new Affinity(affinityList);
				PBasedRequest rqst = RequestFactory.makeRequest(
						"MANAGEDSYSTEMS", 0, "-16601", "", dp
								.getRequestContext());

				Array includeFilter = new Array();
				includeFilter.add("-1070");
				includeFilter.add("-1073");
				includeFilter.add("-1071");
				includeFilter.add("-1024");

				rqst.putConstraint("-2007", includeFilter);
				rqst.putConstraint("-1032", a);

				rqst.execute();
				requestResult = (PBasedModel) rqst.getResult();

			} catch (RequestNotSupportedException e) {
				log.logException(e, "The request type is not supported by this version of TEPS: ");
			} catch (OperationException e) {
				log.logException(e, "The operation is not supported: ");
			} catch (AffinityException e) {
				log.logException(e, "The affinity is not supported: ");
			}
		} else {
			throw new NotLoggedInException(stat);
		}
		return requestResult;
	}

	/**
	 * 
	 * @throws NotLoggedInException
	 * @throws ITMVersionException
	 */
	private void populateAffinityMaps(boolean rapidStart)
			throws NotLoggedInException, ITMVersionException,
			ITMConfigException {
		// All four maps come from one report, so they describe the same snapshot; a null report is
		// passed to the factory as it is.
		PBasedModel allManagedSystems = getManagedSystemsReport();
		IntegrationObjectFactory factory = new IntegrationObjectFactory();
		ipToAffinityMap = factory.itmToTaddmAffinityMapIp(allManagedSystems);
		msnToAffinityMap = factory.itmToTaddmAffinityMapMsn(allManagedSystems);
		ipToMsnMap = factory.ipMsnMap(allManagedSystems);
		msnToIpMap = factory.msnIpMap(allManagedSystems);

		// rapidStart skips building the offline, OS version, MAC and agent version maps. getOsVersion,
		// getMacAddress, getIfName and getAgentVersion then return "" unless an earlier init filled
		// those maps.
		if (!rapidStart) {
			// Starts from every MSN in msnToIpMap and drops those that also have an affinity; what
			// remains is the offline set. Example: MSNs A and B with only A in msnToAffinityMap
			// leave B offline.
			Hashtable offline = (Hashtable) msnToIpMap.clone();
			Set msnKeys = msnToIpMap.keySet();
			Iterator msnKeyIt = msnKeys.iterator();
			while (msnKeyIt.hasNext()) {
				Object thisMsn = msnKeyIt.next();
				if (thisMsn != null && msnToAffinityMap
						.containsKey(thisMsn)) {
					offline.remove(thisMsn);
				}
			}
			this.offlineMap = offline;
			// These three maps come from the data provider directly, not from the report.
			msnToOsVersionMap = factory.msnOsVersionMap(dp);
			ipToMacMap = factory.ipMacMap(dp);
			msnToAgentVersionMap = factory.msnAgentVersionMap(dp);
		}
	}

	/**
	 * Sends a MANAGEDSYSTEMS request to the TEPS server and returns the result
	 * as a PBasedModel.
	 * 
	 * @return PBasedModel or null if the request failed
	 * @throws NotLoggedInException
	 */
	@Override
	protected PBasedModel getManagedSystemsReport() throws NotLoggedInException {
		PBasedModel result = null;
		int stat = 0;
		try {
			// As in getItmServers, a failed status request leaves stat at 0 and the report is
			// still requested.
			stat = dataProviderSystemStatus();
		} catch (RequestException e) {
			log.logException(e, "The request failed:  status request failed: ");
		}

		if (stat == 0) {
			try {
				Affinity a = null;
				Array affinityList = new Array();
				// The nine affinities form one filter, so the report lists agents with any of
				// them.
				affinityList.add("0080000000000000000000000000000000000000000");
				affinityList.add("00f2000000000000000000000000000000000000000");
				affinityList.add("00W0000000000000000000000000000000000000000");
				affinityList.add("0000000000000000000000G00000000000000000000");
				affinityList.add("1000000000000000000000000000000000000000000");
				affinityList.add("0W00000000000000000000000000000000000000000");
				affinityList.add("0008000000000000000000000000000000000000000");
				affinityList.add("0002000000000000000000000000000000000000000");
				affinityList.add("0010000000000000000000000000000000000000000");

				a = new Affinity(affinityList);
				PBasedRequest rqst = RequestFactory.makeRequest(
						"MANAGEDSYSTEMS", 0, "-16601", "", dp
								.getRequestContext());

				Array includeFilter = new Array();
				// Three properties are requested; getAllIps later reads -1070 from the resulting
				// nodes.
				includeFilter.add("-1070");
				includeFilter.add("-1073");
				includeFilter.add("-1071");
				rqst.putConstraint("-2007", includeFilter);
				rqst.putConstraint("-1032", a);

				rqst.execute();
				result = (PBasedModel) rqst.getResult();

			} catch (RequestNotSupportedException e) {
				log.logException(e, "The request type is not supported by this version of TEPS: ");
			} catch (OperationException e) {
				log.logException(e, "The operation is not supported: ");
			} catch (AffinityException e) {
				log.logException(e, "The affinity is not supported: ");
			}
		} else {
			throw new NotLoggedInException(stat);
		}
		return result;
	}

	/**
	 * Full start: the offline, OS version, MAC and agent version maps are built too.
	 */
	@Override
	public boolean init(String itm_hostname, int itm_port, String itm_username,
			String itm_password) throws NotLoggedInException,
			ITMVersionException, ITMConfigException {
		return init(itm_hostname, itm_port, itm_username, itm_password, false);
	}

	/**
	 * Runs its steps in order: store settings, build the data provider, authorize, initialize the
	 * client, check the heartbeat, then populate the maps. A failed login, a failed status request
	 * or a status other than 0 throws NotLoggedInException before any map changes. An
	 * ITMVersionException from the maps gets host:port as its object IP. Returns true whenever it
	 * completes.
	 */
	@Override
	public boolean init(String itm_hostname, int itm_port, String itm_username,
			String itm_password, boolean rapidStart) throws NotLoggedInException,
			ITMVersionException, ITMConfigException {

		Function ras1 = null;
		ras1 = unit.entry(entryOf.Public, "init()");

		RequestContext rc2 = new RequestContext();
		// set request context
		ITM_HOSTNAME = itm_hostname;
		ITM_PORT = itm_port;
		ITM_USERNAME = itm_username;
		ITM_PASSWORD = itm_password;
		rc2.setHost(itm_hostname);
		rc2.setPort(itm_port);
		rc2.setUserId(itm_username);
		rc2.setPassword(itm_password);
		requestContext = rc2;
		// Replaces the static provider, so every instance of this class uses the new connection
		// from here on.
		dp = new TepDataProvider(rc2);
		// Make sure we authorize before requesting the status
		try {
			dp.authorizeUser(itm_username, itm_password);
		} catch (candle.fw.model.RequestException e) {
			log.logException(e, "The request failed:  Login failed for " + itm_username);
			throw new NotLoggedInException(this);

		}
		if (!clientInitialized) {
			Client.initialize((String) null);
		}
		ras1.exit();
		try {
			stat = dataProviderSystemStatus();
		} catch (RequestException e) {
			throw new NotLoggedInException(this);
		}
		if (stat == 0) {
		} else {
			throw new NotLoggedInException(this);
		}

		// isInit is static and is set before the maps are built, so it stays true even if
		// populating them then throws.
		isInit = true;

		try {
			populateAffinityMaps(rapidStart);
		} catch (ITMVersionException e) {
			e.setObjectIp(itm_hostname + ":" + itm_port);
			throw e;
		}
		ras1.exit();
		return isInit;
	}

	/**
	 * Terminates the client, the same call the timeout path makes before reinitializing.
	 */
	@Override
	public void cleanUp(){
		Client.terminate();		
	}
	
	/**
	 * Deletes KD7*.out, script and .b64 files in the agent's logs directory, with del and .bat for
	 * the stripped Windows affinity and rm -f and .sh otherwise. Files written to other
	 * directories are not touched. Success is decided only by the third command, true when its
	 * RESULT is "0".
	 */
	@Override
	public boolean cleanUp(String ip) {
		boolean success = false;

		String msn = getMsnForIp(ip);
		String affinity = getAffinityByIp(ip);
		String tempDir = null;
		String itmReturnCode = null;
		String outFilesCleanUpCommand = null;
		String scriptFilesCleanUpCommand = null;
		String encodedFilesCleanUpCommand = null;

		affinity = stripAffinity(affinity);
		
		
		if ("0008000000000000000000000000000000000000000".equals(affinity)) {
			tempDir = "%CANDLE_HOME%\\logs";
			outFilesCleanUpCommand = "del " + tempDir + "\\"
					+ "KD7" + "*" + ".out";
			scriptFilesCleanUpCommand = "del " + tempDir + "\\"
					+ "KD7" + "*" + ".bat";
			encodedFilesCleanUpCommand = "del " + tempDir + "\\"
					+ "KD7" + "*" + ".b64";

		} else {
			tempDir = "$CANDLEHOME/logs";
			outFilesCleanUpCommand = "rm -f " + tempDir + "/"
					+ "KD7" + "*" + ".out";
			scriptFilesCleanUpCommand = "rm -f " + tempDir + "/"
					+ "KD7" + "*" + ".sh";
			encodedFilesCleanUpCommand = "rm -f " + tempDir + "/"
					+ "KD7" + "*" + ".b64";
		}

		String[] msnArray = { msn };

		itmReturnCode = dataProviderCommand(outFilesCleanUpCommand, msnArray);
		log.logInformationMessage("Take Action result (cleanup out files): \n"
				+ itmReturnCode);

		itmReturnCode = dataProviderCommand(scriptFilesCleanUpCommand,msnArray);
		log.logInformationMessage("Take Action result (cleanup script files): \n"
					+ itmReturnCode);
		

		itmReturnCode = dataProviderCommand(encodedFilesCleanUpCommand,
				msnArray);
		log.logInformationMessage("Take Action result (cleanup encoded files): \n"
					+ itmReturnCode);
		success = "0".equals(itmReturnCode);
		return success;
	}

	/**
	 * Returns the status stored by the last init, where 0 means the heartbeat report answered.
	 */
	@Override
	public int getStat() {
		return stat;
	}

	@Override
	public void setStat(int stat) {
		this.stat = stat;
	}

	/**
	 * Worker run by getRemoteTextFileTimeoutSafe. It does the same paged read as getRemoteTextFile
	 * but stores its current request in retReq, so the polling thread can cancel it after a
	 * timeout. It stops once a page has fewer than 100 rows or no data, and a null page is skipped
	 * without ending the read.
	 */
	class TextFileRetriever {
		private PBasedRequest retReq = null;

		protected PBasedRequest getRequest() {
			return retReq;
		}

		public String getRemoteTextFile(String msn, String dir,
				String fileToRetrieve) {

			log.logDebugMessage("ITMInteractor.getRemoteTextFile()");
			log.logDebugMessage("             msn: " + msn);
			log.logDebugMessage("             dir: " + dir);
			log.logDebugMessage("  fileToretrieve: " + fileToRetrieve);

			Calendar startCal = Calendar.getInstance();

			StringBuffer result = new StringBuffer();
			PBasedRequest rqst = null;
			int temsPageSize = 1000;
			int tepsPageSize = 100;
			int temsPageCounter = 1;
			boolean moreData = true;
			int totalTepsPages = 0;
			int totalLineCounter = 0;
			try {

				while (moreData) {
					// The previous range's request is cleaned up before a new one replaces it, and
					// the final one is cleaned up in finally.
					if (rqst != null) {
						rqst.cleanup();
					}
					rqst = RequestFactory.makeRequest(
							"REPORT",
							0, "REPORT",
							"zkfw.TransconPull",
							dp.getRequestContext());

					retReq = rqst;
					rqst.putConstraint("NODE", msn);
					rqst.setPageSize(tepsPageSize);
					String temsparm = calculateTemsParm(temsPageSize,
							temsPageCounter);
					String instructs = "< file name=\"" + fileToRetrieve
							+ "\" range=\"" + temsparm + "\" path=\"" + dir
							+ "\" />";
					rqst.putConstraint("INSTRUCTS",
							instructs);

					for (int tepsPageCounter = 1; moreData
							&& (tepsPageCounter < (temsPageSize
									/ tepsPageSize + 1)); tepsPageCounter++) {

						if (tepsPageCounter != 1) {
							rqst.setCursorToPage(tepsPageCounter);
						}
						Calendar requestStartCal = Calendar.getInstance();
						rqst.execute();
						Calendar requestEndCal = Calendar.getInstance();
						logPerf(requestStartCal, requestEndCal,
								" Running TEPS queries");
						PBasedTable fileData = (PBasedTable) rqst.getResult();

						if (fileData != null) {

							// A short page ends both loops, so no further pages or ranges are
							// requested. Example: 40 rows on page 3 of the first range end the
							// read after 240 rows.
							if (fileData.getRowCount() < tepsPageSize) {
								moreData = false;
							}

							StringBuffer data = extractFileData(fileData);

							if (data.length() > 0) {
								result.append(data);
								totalLineCounter++;
							} else {
								log.logDebugMessage("Data returned length was zero. moreData = false ");
								moreData = false;
							}
						} else {
							// A null page leaves moreData unchanged, so the next page or range is
							// still requested.
							log.logDebugMessage("FileData was NULL! ");
						}

						totalTepsPages++;

					}
					temsPageCounter++;
				}
			} catch (RequestNotSupportedException e) {
				// Request failures are logged at debug level without the exception, and the text
				// read so far is returned, which the poller treats as a completed read.
				log.logDebugMessage("The request type is not supported by this version of TEPS: ");
				moreData = false;
			} catch (OperationException e) {
				log.logDebugMessage("The operation is not supported: ");
				moreData = false;
			} finally {
				if (rqst != null) {
					rqst.cleanup();
				}
			}

			Calendar getCal = Calendar.getInstance();
			logPerf(startCal, getCal, "        Getting files");
			logStat(new Long(totalLineCounter), "           TEPS Pages");
			logStat(new Long(result.length()),
					"                 Total characters");
			logStat(new Long(temsPageCounter - 1), "           TEMS pages");
			return result.toString();

		}
	}

	@Override
	public boolean isTimeoutSafe() {
		return timeoutSafe;

	}

	/**
	 * Returns the live table, not a copy; init swaps in a new object, so a reference held from
	 * before keeps the old contents.
	 */
	public Hashtable getMsnToAffinityMap() {
		return msnToAffinityMap;
	}

	public Hashtable getMsnToAgentVersionMap() {
		return msnToAgentVersionMap;
	}

	public Hashtable getMsnToIpMap() {
		return msnToIpMap;
	}

	public Hashtable getMsnToOsVersionMap() {
		return msnToOsVersionMap;
	}

	/**
	 * Intervals are in ms. The per-attempt timeout is roughly progressChecks × checkInterval, and
	 * retryLimit caps the attempts that time out or fail.
	 */
	@Override
	public void setTimeoutSafe(boolean timeoutSafe, int progressChecks,
			int checkInterval, int cooldownPeriod, int retryLimit) {
		// Values take effect on the next polled read; a retryLimit of 0 skips every attempt and
		// the read returns null.
		this.timeoutSafe = timeoutSafe;
		numberOfProgressChecks = progressChecks;
		progressCheckInterval = checkInterval;
		connectionCooldownPeriod = cooldownPeriod;
		connectionRetryLimit = retryLimit;

	}

	/**
	 * Like the two-argument form, but sync chooses the execution mode passed to
	 * dataProviderCommand.
	 */
	public void runSilentCommand(String ip, String command, boolean sync) {

		String msn = getMsnForIp(ip);
		String[] msnArray = { msn };
		String commandResult = null;

		commandResult = dataProviderCommand(command, msnArray, sync);

	}

	/**
	 * Executes a command using the command column of Data Provider and returns
	 * the String contained in the RESULT column
	 * 
	 * @param command -
	 *            the command to be executed
	 * @param msNames -
	 *            String[] containing one or more managed system names
	 */
	@Override
	public String dataProviderCommand(String command, String[] msNames) {
		String stringResult = new String();
		PBasedRequest request = null;
		Calendar startCal = Calendar.getInstance();
		String requestId = null;

		long id = startCal.getTimeInMillis();
		Thread thisThread = Thread.currentThread();
		long tid = thisThread.getId();
		// The request id is <millis>-<thread id>, so two commands from one thread in the same
		// millisecond share an id.
		requestId = id + "-" + tid;
		

		try {
			RequestContext reqCxt = dp.getRequestContext();
			request = RequestFactory.makeRequest("COMMAND",
					3, "",
					command, requestId, reqCxt);
			if (msNames != null) {
				// msNames becomes the target list; with null, no target constraint is set.
				request.putConstraint("-17005", msNames);
			}
			if (request != null) {

				
					// Always mode 0, the mode the three-argument form uses when sync is true.
					request.execute(0);

				Object result = request.getResult();
				// A result that is not a table leaves the empty string. Exceptions are logged and
				// also give the empty string, and the request is cleaned up in every case.
				if (result instanceof PBasedTable) {
					PBasedTable table = (PBasedTable) result;
					stringResult = resolveCommandResults(table);
				}
			}
		} catch (RequestNotSupportedException rnse) {
			log.logException(rnse,
					"Request not supported exception in dataProviderCommand");
		} catch (OperationException oe) {
			log.logException(oe,
					"Operation exception in dataProviderCommand");
		} finally {
			if (request != null) {
				request.cleanup();
			}
		}
		return stringResult;
	}

	/**
	 * Executes a command using the command column of Data Provider and returns
	 * the String contained in the RESULT column
	 * 
	 * @param command -
	 *            the command to be executed
	 * @param msNames -
	 *            String[] containing one or more managed system names
	 * @param sync -
	 *            whether the command is executed synchronously
	 */
	public String dataProviderCommand(String command, String[] msNames,
			boolean sync) {
		String stringResult = new String();
		PBasedRequest request = null;
		Calendar startCal = Calendar.getInstance();
		String requestId = null;

		long id = startCal.getTimeInMillis();
		Thread thisThread = Thread.currentThread();
		long tid = thisThread.getId();
		requestId = id + "-" + tid;

		try {
			RequestContext reqCxt = dp.getRequestContext();
			request = RequestFactory.makeRequest("COMMAND",
					3, "",
					command, requestId, reqCxt);
			if (msNames != null) {
				request.putConstraint("-17005", msNames);
			}
			if (request != null) {
				if (sync) {
					request.execute(0);
				} else {
					request.execute(1);
				}
				Object result = request.getResult();
				if (result instanceof PBasedTable) {
					PBasedTable table = (PBasedTable) result;
					stringResult = resolveCommandResults(table);
				}
			}
		} catch (RequestNotSupportedException rnse) {
			log.logException(rnse,"Request not supported exception in dataProviderCommand");
		} catch (OperationException oe) {
			log.logException(oe,"Operation exception in dataProviderCommand");
		} finally {
			if (request != null) {
				request.cleanup();
			}
		}
		return stringResult;
	}

	/**
	 * Gets the system status from the Data Provider, which maps to HEARTBEATSECONDS
	 * 
	 * @return int -- indicating system status
	 */
	@Override
	public int dataProviderSystemStatus() throws RequestException {
		// Runs the HEARTBEATSECONDS report. A non-empty sequence gives 0, RequestException code
		// -107 gives 1, and any other code or an empty or null result leaves 2.
		// RequestNotSupportedException is rethrown and OperationException becomes a
		// RequestException, so callers see a failed status request either way.
		final int
		UNKNOWN = 2,
		NOHEART = 1,
		HEART = 0;
				
		int status = UNKNOWN;
		PBasedRequest request = null;
		Calendar startCal = Calendar.getInstance();
		PBasedTable table;

		String requestId = null;
		long id = startCal.getTimeInMillis();
		Thread thisThread = Thread.currentThread();
		long tid = thisThread.getId();
		requestId = id + "-" + tid;

		try {

			request = RequestFactory.makeRequest("REPORT",
					0, "REPORT", "HEARTBEATSECONDS", requestId, dp.getRequestContext());
			request.execute();
			PBasedSequence seq = (PBasedSequence) request.getResult();
			if (seq != null && seq.size() > 0) {
				status = HEART;
				if (seq instanceof PBasedTable) {
					table = (PBasedTable) seq;
					PBased timeCol = (PBased) table.getColumn(0);

				}
			}
		} catch (RequestNotSupportedException rnse) {
			throw rnse;
		} catch (RequestException re) {
			switch (re.getErrorCode()) {
			case -107:
				status = NOHEART; break;
			default:
							
			}
		} catch (OperationException oe) {
			throw new RequestException(request);
		} finally {
			if (request != null) {
				request.cleanup();
			}
		}
		return status;
	}

	/**
	 * Processes results from data provider commands and returns the value
	 * from the column with the name "RESULT" in String format.
	 */
	@Override
	public String resolveCommandResults(PBasedTable table) {
		Function ras1 = null;
		ras1 = unit.entry(entryOf.Public,
				"resolveCommandResults(PBasedTable)");
		StringBuffer result = new StringBuffer();
		String retcode = new String("");
		
		// Every row is scanned and each RESULT cell overwrites retcode, so the last row's value is
		// returned; column names come from each column's -16003 property, and a null or empty
		// table returns an empty string.
		if (table != null) {
			// get the total number of columns and rows
			int numCols = table.getColumnCount();
			int numRows = table.getRowCount();
			// iterate through the table
			for (int row = 0; row < numRows; row++) {
				String emptyString = new String("");
				StringBuffer colString = new StringBuffer(emptyString);
				StringBuffer rowString = new StringBuffer(emptyString);
				// process each column in the current row
				for (int col = 0; col < numCols; col++) {

					// get the column name
					Attribute column = (Attribute) table.getColumn(col);
					String colName = (String) column
							.getProperty("-16003");
					String value = (String) table.getCell(row, col);
					if (colName.equals("RESULT"))
					{
						retcode = new String(value);
								
					}
				}
			}
		}
		return retcode;
	}

}
