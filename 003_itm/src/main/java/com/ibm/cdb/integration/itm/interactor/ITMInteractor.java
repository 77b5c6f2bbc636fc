/*
 * Connects to a monitoring server through a data provider, caches lookup maps for its managed
 * systems, and runs commands on remote agents. Each command's output is read back by redirecting
 * it to a temporary file on the agent, pulling that file page by page, and then deleting it. init
 * must run first: it stores the credentials, replaces the static provider, checks the connection
 * status and fills the maps that every lookup and command path reads. A command goes from
 * runCommandOnIp to runCommand, then runCommandOnMsn (run directly or through a pushed script),
 * then one of the file-retrieval methods. Timing and size figures collect in two in-memory tables
 * that printStats totals into debug messages.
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

import com.ibm.cdb.integration.itm.Constants;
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
import java.util.regex.Pattern;

public class ITMInteractor implements Constants {

	/**
	 * Static, so every instance shares the provider from the most recent init call. Every request
	 * builder in this class reads its request context from here.
	 */
	private static TepDataProvider dp = null;	
	/**
	 * init checks this before it calls Client.initialize.
	 */
	private static boolean clientInitialized = false;
	/**
	 * Trace unit that init and resolveCommandResults use to open their trace entries.
	 */
	static Unit unit = new Unit("TepDataProvider", "candle.fw.util", "1.5");

	/**
	 * Holds the context that the last init built. Requests take their context from dp, not from
	 * this field.
	 */
	RequestContext requestContext = null;
	
	/**
	 * Static flag that init sets to true once the status check returns 0, and that init returns.
	 */
	private static boolean isInit = false;
	
	//Logging variables
	private Array perfTable = new Array();
	/**
	 * Each entry in perfTable and statsTable is a two-element Array holding a Long value and then
	 * a label. printStats matches labels exactly, leading spaces included, so a label passed to
	 * logPerf or logStat must match its printStats string character for character.
	 */
	private Array statsTable = new Array();
	
	//Managed system information map
	private Hashtable ipToAffinityMap = new Hashtable();
	/**
	 * These maps are empty until init runs populateAffinityMaps, which replaces them as whole
	 * objects. Until then, every lookup returns null.
	 */
	private Hashtable msnToAffinityMap = new Hashtable();
	private Hashtable ipToMsnMap = new Hashtable();
	private Hashtable msnToIpMap = new Hashtable();
	private Hashtable msnToAgentVersionMap = new Hashtable();
	private Hashtable msnToOsVersionMap = new Hashtable();
	/**
	 * Values have the form "mac#ifName"; getMacAddress and getIfName split them on '#'.
	 */
	private Hashtable ipToMacMap = new Hashtable();
	/**
	 * Keyed by the MSNs that have an IP but no affinity. isOnline only checks whether a key is
	 * present.
	 */
	private Hashtable offlineMap = new Hashtable();
	
	private Logger log = Logger.getLogger();	

	/**
	 * The connection settings are kept so that the timeout recovery in
	 * getRemoteTextFileTimeoutSafe can call init again with the same values.
	 */
	private String ITM_HOSTNAME = null;
	private int ITM_PORT = 1920;
	private String ITM_USERNAME = null;
	private String ITM_PASSWORD = null;
	
	//Timeout variables
	private boolean timeoutSafe = false;
	/**
	 * With the defaults, a retrieval is treated as hung after about 601 one-second checks. Each
	 * reconnect sleeps 6000 ms both before and after init, and five failed attempts end the
	 * retries. setTimeoutSafe overwrites all four values.
	 */
	private int numberOfProgressChecks = 600;
	private int progressCheckInterval = 1000;
	private int connectionCooldownPeriod = 6000;
	private int connectionRetryLimit = 5;
	
	/**
	 * Written by init from dataProviderSystemStatus, where 0 is the only value init accepts as
	 * connected.
	 */
	private int stat = 0;
	
	/**
	 * Records the elapsed milliseconds between two instants under a label. For example, a start of
	 * 1000 ms and an end of 1250 ms store 250.
	 */
	private void logPerf(Calendar startCal, Calendar endCal, String type){
		long startTime = startCal.getTimeInMillis();
		long endTime = endCal.getTimeInMillis();
		long elapsed = endTime - startTime;
		
		Array thisperf = new Array();
		thisperf.add(new Long(elapsed));
		thisperf.add(type);
		
		
		perfTable.add(thisperf);
		
	}
	
	/**
	 * Records a raw count, such as characters or pages, under a label for printStats to sum.
	 */
	private void logStat(Long value, String type){
		Array thisStats = new Array();
		thisStats.add(value);
		thisStats.add(type);
		
		statsTable.add(thisStats);
	}
	
	/**
	 * Totals every entry recorded since this object was built, because neither table is ever
	 * cleared. The totals are therefore cumulative across calls; runBulkPush calls this method
	 * after every push.
	 */
	public void printStats(){
		//STATS
		Enumeration statsEnum = statsTable.elements(); 
		Array thisStat = null;
		
		int teps_pages_retrieved = 0;
		int tems_pages_retrieved = 0;
		int lines_retrieved = 0;
		int chars_retrieved = 0;
		
		while(statsEnum.hasMoreElements()){
			thisStat = (Array) statsEnum.nextElement();
			String thisType = (String) thisStat.at(1);
			// Entries whose label matches none of these strings are skipped. Each long value is
			// narrowed to int before it is added.
			if(thisType.equals("           TEPS Pages")){
				Long currentVal = (Long) thisStat.at(0);
				teps_pages_retrieved = teps_pages_retrieved + (int) currentVal.longValue();
			} else if(thisType.equals("           TEMS pages")){
				Long currentVal = (Long) thisStat.at(0);
				tems_pages_retrieved = tems_pages_retrieved + (int) currentVal.longValue();
			} else if(thisType.equals("                 Total Lines")){
				Long currentVal = (Long) thisStat.at(0);
				lines_retrieved = lines_retrieved + (int) currentVal.longValue();
			} else if(thisType.equals("                 Total characters")){
				Long currentVal = (Long) thisStat.at(0);
				chars_retrieved = chars_retrieved + (int) currentVal.longValue();
			}
		}
		
		//PERF
		Enumeration perfEnum = perfTable.elements();
		Array thisPerf = null;
		long elapsed_getFile = 0;
		long elapsed_msn = 0;
		long elapsed_runCommand = 0;
		long elapsed_total = 0;
		
		while(perfEnum.hasMoreElements()){
			thisPerf = (Array) perfEnum.nextElement();
			String thisType = (String) thisPerf.at(1);
			if(thisType.equals("        Getting files")){
				Long currentVal = (Long) thisPerf.at(0);
				elapsed_getFile = elapsed_getFile + currentVal.longValue();
			} else if(thisType.equals(" Running TEPS queries")){
				Long currentVal = (Long) thisPerf.at(0);
				elapsed_msn = elapsed_msn + currentVal.longValue();
			} else if(thisType.equals("Executing Take Action")){
				Long currentVal = (Long) thisPerf.at(0);
				elapsed_runCommand = elapsed_runCommand + currentVal.longValue();
			}
		}
		// The total covers only these three timing labels.
		elapsed_total = elapsed_getFile + elapsed_msn + elapsed_runCommand;
		
		
		
		log.logDebugMessage("           TEMS pages: " + tems_pages_retrieved);
		log.logDebugMessage("           TEPS Pages: " + teps_pages_retrieved + " (" + chars_retrieved + " characters)");
		log.logDebugMessage("Executing Take Action: " + elapsed_runCommand + "ms");
		log.logDebugMessage("        Getting files: " + elapsed_getFile + "ms");
		log.logDebugMessage(" Running TEPS queries: " + elapsed_msn + "ms");
		log.logDebugMessage("TOTAL: " + elapsed_total + "ms");
		
		//Printing tab separated form
		log.logDebugMessage("STATS: "
				+ elapsed_runCommand + "\t"
				+ elapsed_getFile + "\t"
				+ elapsed_msn + "\t"
				+ elapsed_total + "\t"
				+ tems_pages_retrieved + "\t"
				+ teps_pages_retrieved + "\t"
				+ chars_retrieved + "\t"
				+ "\n");

	}
	
	/**
	 * The IP is resolved to an MSN through ipToMsnMap, which init fills. The command then runs
	 * with a generated output file name, and the text read back from that file is returned.
	 */
	public String runCommandOnIp(String ip, String command, String writeDir, String affinity) throws OperationTimedOutException {
		String result = null;
		// An unknown IP has no MSN: nothing is run and the result stays null.
		String msn = getMsnForIp(ip);
		result = msn == null ? null : this.runCommand(msn, command, writeDir, affinity);
		return result;
	}
	
	/**
	 * Same path, but runCommand redirects the output to, and reads it back from, the file name the
	 * caller supplies instead of a generated one.
	 */
	public String runCommandOnIp(String ip, String command, String writeDir, String affinity, String outputFilename) throws OperationTimedOutException {
		String result = null;
		String msn = getMsnForIp(ip);
		result = msn == null ? null : this.runCommand(msn, command, writeDir, affinity, outputFilename);
		return result;
	}
	
	/**
	 * A binary file is returned whole as Base64 text. A text file is returned as its lines joined
	 * by "$@$", the same delimiter the push requests declare as recDLM. A missing file gives null.
	 * For example, the lines "a" and "b" give "a$@$b".
	 */
	public String readPushFile(String fileName, String filePath, boolean isBinary) {
		StringBuffer fileInputBuffer = null;
		
		//Read in the file
		File sourceFile = new File(filePath + File.separator + fileName);
		
		if(isBinary){
			if(sourceFile.exists()){
				//Base64 encode binary file push
				Base64Codec codec = new Base64Codec();
				return codec.encodeFileToString(sourceFile);
			} else {
				log.logErrorMessage("Source file " + sourceFile.getAbsolutePath() + " does not exist.");
				return null;
			}
		} else {
			if(sourceFile.exists()){
				// Presizes the buffer to the file length in bytes, narrowing the long through its
				// decimal string.
				fileInputBuffer = new StringBuffer(Integer.parseInt(Long.toString(sourceFile.length())));
				
				BufferedReader in = null;
				try {
					//Slurp in the file
					in = new BufferedReader(new FileReader(sourceFile));
					
					boolean eof = false;
					int queryCounter = 0;
					while(eof == false){
						String line = in.readLine();
						if(line == null){
							eof = true;
							
							//Strip out extra delimiter on last line
							for(int delCounter = 0; delCounter < "$@$".length(); delCounter++){
								fileInputBuffer.deleteCharAt(fileInputBuffer.length() - 1);
							}
						} else {
							fileInputBuffer.append(line);
							fileInputBuffer.append("$@$");
						}
						queryCounter++;
					}
				} catch (Exception e){
					log.logException(e,"Error reading file " + sourceFile);
				} finally {
					if(in != null){
						try {
							in.close();
						} catch (Exception e){
							log.logException(e,"Error closing file " + sourceFile);
						}
					}
				}
				// If reading fails, the error is logged and whatever text was read before the
				// failure is returned.
				return fileInputBuffer.toString();
			} else {
				return null;
			}
			
		}
	}
	
	/**
	 * Sends the whole data string in one CONTROL=PUSH request to the named node. Returns true only
	 * when the first cell of the reply matches the status-0 PUSH message. A request or operation
	 * exception is logged and gives false.
	 */
	public boolean runSinglePush(String data, String msn, String destinationFilename, String destinationDirectory){
		boolean result = false;
		
		try {
			PBasedRequest rqst = RequestFactory.makeRequest("REPORT", 0, 
						  "REPORT", "zkfw.TransconPushBulk", dp.getRequestContext());

			rqst.putConstraint("NODE", msn);
			rqst.putConstraint("CONTROL", "PUSH");

			// Declares the destination file, the directory and the "$@$" record delimiter that
			// readPushFile joins lines with.
			String instructs = "< file name=\"" + destinationFilename + "\" path=\"" + destinationDirectory + "\" recDLM=\"" + "$@$" + "\"/>";
			rqst.putConstraint("INSTRUCTS", instructs);
			
			rqst.putConstraint("DATA", data);
			
			//execute the request
			rqst.execute();
			
			PBasedTable t = (PBasedTable) rqst.getResult();
			// If the reply has no table or no first cell, the method returns false without raising
			// an error.
			if(t == null || t.getCell(0, 0) == null){
				log.logErrorMessage("runSinglePush: Push request failed inside TEPS. Return code not provided from TEPS.");
				return false;
			}
			String pushResult = t.getCell(0, 0).toString();
			
			// String.matches must cover the whole reply, so the trailing ".*" lets any text follow
			// the fixed prefix.
			if(pushResult.matches("KRAT016I Transport Conduit status 0 PUSH file.*") == true){
				result = true;
			}
			
			log.logDebugMessage("Push result: " + t.getCell(0, 0));

		} catch (RequestNotSupportedException e){
			log.logException(e,"The request type is not supported by this version of TEPS: ");
		} catch (OperationException e){
			log.logException(e, "The operation is not supported: ");
		}
		
		return result;
	}
	
	/**
	 * Returns the first entry of the fixed list whose Affinity intersects the given one, so the
	 * list order decides ties. If none intersects, the input is returned unchanged. An
	 * AffinityException on one candidate is logged and the next candidate is still tried.
	 */
	public String stripAffinity(String affinityString){
		Affinity targetAffin = null;
		Array targetAffinityList = new Array();
		targetAffinityList.add(affinityString);
		
		String allAffin[] = {"0080000000000000000000000000000000000000000", "00W0000000000000000000000000000000000000000",
								"0000000000000000000000G00000000000000000000", "0008000000000000000000000000000000000000000",
								"0002000000000000000000000000000000000000000", "0010000000000000000000000000000000000000000",
								"00f2000000000000000000000000000000000000000"};
		
		for(int testCounter = 0; testCounter < allAffin.length; testCounter++){
			Affinity testAffin = null;
			Array testAffinityList = new Array();
			testAffinityList.add(allAffin[testCounter]);
			
			try {
				targetAffin = new Affinity(targetAffinityList);
				testAffin = new Affinity(testAffinityList);
				
				if(testAffin.intersectsWith(targetAffin)){
					return allAffin[testCounter];
				}
				
			} catch(AffinityException e){
				log.logException(e, "The affinity is not supported: ");
			}
		}
		
		return affinityString;
	}
	
	/**
	 * Splits the data into chunks of at most 3965 characters and pushes them in order under one
	 * request id, which is made from the current milliseconds and the thread id (for example
	 * "5000-12"). Returns true once any chunk's reply matches the BULK-END completion message, and
	 * nothing resets it to false.
	 */
	public boolean runBulkPush(String data, String msn, String destinationFilename, String destinationDirectory){
		boolean result = false;
		
		//Request ID generation
		Calendar startCal = Calendar.getInstance();
		String requestId = null;
		long id = startCal.getTimeInMillis();
		Thread thisThread = Thread.currentThread();
		long tid = thisThread.getId();
		requestId = id + "-" + tid;
		
		
		int dataLen = data.length();
		// Worked example: 10000 characters give 10000/3965 = 2, plus 1, so 3 requests covering
		// [0,3965), [3965,7930) and [7930,10000).
		final int bulkLimit = 3965;
		
		//Divide the length - truncate off the remainder since this is the last one and add 1 to get the number of queries
		int numberOfQueries = (dataLen / bulkLimit) + 1;
		
		PBasedRequest rqst = null;
		
		for(int queryCounter = 1; queryCounter <= numberOfQueries; queryCounter++){
			try {
				rqst = RequestFactory.makeRequest("REPORT", 0, 
						  "REPORT", "zkfw.TransconPushBulk", requestId, dp.getRequestContext());

				rqst.putConstraint("NODE", msn);
				
				String conduitBulkMode = null;
				// The first chunk is marked BULK-BEGIN, the last BULK-END and any between them
				// BULK-SEG. runCommandOnMsn calls this method only for data of 4001 characters or
				// more, which gives at least two chunks, so both a begin and an end are sent.
				if(queryCounter == 1){
					conduitBulkMode = "BULK-BEGIN";
				} else if(queryCounter == numberOfQueries){
					conduitBulkMode = "BULK-END";
				} else {
					conduitBulkMode = "BULK-SEG";
				}
				
				rqst.putConstraint("CONTROL", conduitBulkMode);
				System.out.println("Creating request with id " + requestId);
				// Every chunk carries the same REQID so that its segments are grouped with the
				// others of this push.
				String instructs = "< file name=\"" + destinationFilename + "\" path=\"" + destinationDirectory + "\" recDLM=\"" + "$@$" + "\" REQID=\"" + requestId + "\"/>";
				rqst.putConstraint("INSTRUCTS", instructs);
				
				// Each chunk starts at a multiple of bulkLimit. Only the last chunk runs to the
				// end of the data, so it may be shorter.
				int startPoint = (queryCounter - 1) * bulkLimit;
				int endpoint;
				if(queryCounter < numberOfQueries){
					endpoint = startPoint + bulkLimit;
				} else {
					endpoint = data.length();
				}
				
				String dataSubset = null;
				dataSubset = data.substring(startPoint, endpoint);
				rqst.putConstraint("DATA", dataSubset);
				
				//execute the request
				rqst.execute();
				
				PBasedTable t = (PBasedTable) rqst.getResult();
				
				// A chunk with no reply cell stops the whole push at once with false, and the
				// remaining chunks are not sent.
				if(t == null || t.getCell(0, 0) == null){
					log.logErrorMessage("runBulkPush: Push request failed inside TEPS. Return code not provided from TEPS. Request ID: " + requestId);
					rqst.cleanup(); 
					return false;
				}
				
				String pushResult = t.getCell(0, 0).toString();
				
				if(pushResult.matches("KRAT019I Transport Conduit status 0 BULK-END request completed successfully.*") == true){
					result = true;
				}
				
				log.logDebugMessage("runBulkPush: Push result ( Request ID: " + requestId + "): " + pushResult);

			} catch (RequestNotSupportedException e){
				log.logException(e,"The request type is not supported by this version of TEPS: ");
			} catch (OperationException e){
				log.logException(e, "The operation is not supported: ");
			}
		}
		
		if(rqst != null){
			rqst.cleanup();
		}
		
		Calendar getCal = Calendar.getInstance();
		
		// The push is timed under the same label as file retrieval, so printStats adds it to the
		// "Getting files" total.
		logStat(new Long(dataLen), "                 Total characters");
		logStat(new Long(numberOfQueries), "           TEMS pages");
		logPerf(startCal,getCal, "        Getting files");
		
		//Run printStats to generate the debug log messages
		this.printStats();
		
		return result;
	}
	
	/**
	 * Lookup in the map that init fills. Returns null for an unknown IP or before init.
	 */
	public String getAffinityByIp(String ip) {
		String result = null;
		result = (String) ipToAffinityMap.get(ip);
		
		return result;
	}
	
	public String getAffinityByMsn(String msn) {
		String result = null;
		result = (String) msnToAffinityMap.get(msn);
		
		return result;
	}
	
	/**
	 * Returns null when the IP was not in the managed systems report, and callers such as
	 * runCommandOnIp treat that null as "nothing to run on".
	 */
	public String getMsnForIp(String ip) {
		String result = null;
		result = (String) ipToMsnMap.get(ip);
		
		return result;
	}
	
	public String getIpForMsn(String msn) {
		String result = null;
		result = (String) msnToIpMap.get(msn);
		
		return result;
	}
	
	/**
	 * Runs the command with its output redirected to a file in writeDir, then reads that file back
	 * from the agent's fixed logs directory and deletes it there if any text came back. The branch
	 * is chosen by comparing the stripped affinity with the value whose paths and commands use
	 * Windows style (backslashes, del). Returns the text read, which may be null or empty.
	 */
	private String runCommand(String msn, String command, String writeDir, String affinity, String redirectFilename) throws OperationTimedOutException {
		
		log.logDebugMessage("ITMInteractor.runCommand()");
		log.logDebugMessage("             msn:" + msn);
		log.logDebugMessage("         command:" + command);
		log.logDebugMessage("        writeDir:" + writeDir);
		log.logDebugMessage("        affinity:" + affinity);
		
		String result = null;
		
		String fileToRetrieve = null;
		if(redirectFilename == null){
			//Generate a unique filename
			fileToRetrieve = generateRedirectFilename();
		} else {
			fileToRetrieve = redirectFilename;
		}
		
		log.logDebugMessage("  fileToRetrieve: " + fileToRetrieve);
		
		// The value returned by the command itself is not used; only the redirected file is read.
		runCommandOnMsn(msn, command, fileToRetrieve, writeDir, affinity);
		
		if(stripAffinity(affinity).equals("0008000000000000000000000000000000000000000")){
			// Both patterns need at least one character on each side, so the command must contain
			// "TaddmTool.exe" and " GetFileInfo " somewhere inside. That output is fetched through
			// getRemoteBulkTextFile, which Base64-encodes the file on the agent and decodes it
			// here.
			if(Pattern.matches(".+TaddmTool.exe.+", command) && Pattern.matches(".+ GetFileInfo .+", command)){
				//Use the plugin to retrieve the file
				result = getRemoteBulkTextFile(msn, "%CANDLE_HOME%\\logs" + "//" + fileToRetrieve);
				
				// An empty string means the file was read but had nothing in it yet, so one retry
				// follows after 3 seconds. A null result skips the retry.
				if(result != null && result.length() == 0){
					log.logDebugMessage("Remote command output not ready. Waiting 3000 milliseconds...");
					
					try {
						Thread.sleep(3000);
					} catch(InterruptedException e){
						log.logException(e, "Sleep interrupted while waiting to gather output of Take Action");
					}
					
					result = getRemoteBulkTextFile(msn, "%CANDLE_HOME%\\logs" + "//" + fileToRetrieve);
					
					if(result != null && result.length() == 0){
						log.logDebugMessage("Remote command output still not ready. Continuing.");
					}
				}
			} else {
				//Use the TEPS provider to retrieve the Windows file
				result = getRemoteTextFileTimeoutSafe(msn, "%CANDLE_HOME%\\logs", fileToRetrieve);
				
				log.logDebugMessage("getRemoteTextFile completed from ITMInteractor.runCommand for non-TaddmTool NT command");

				if(result != null && result.length() == 0){
					log.logDebugMessage("Remote command output not present. Waiting 3000 milliseconds...");
					
					try {
						Thread.sleep(3000);
					} catch(InterruptedException e){
						log.logException(e, "Sleep interrupted while waiting to gather output of Take Action");
					}
					
					result = getRemoteTextFileTimeoutSafe(msn, "%CANDLE_HOME%\\logs", fileToRetrieve);
					
					if(result != null && result.length() == 0){
						log.logDebugMessage("Remote command output still not present. Continuing.");
					}
				}
			}
			
			// The temporary file is deleted only when some text was read, so an empty output file
			// stays on the agent.
			if(result != null && result.length() != 0){
				//Do the file removal
				String deleteCommand = "del /Q " + "%CANDLE_HOME%\\logs" + "\\" + fileToRetrieve;
				String msnArray[] = { msn };
				
				String deleteResult = null;
				log.logDebugMessage("Attempting to delete temp file " + "%CANDLE_HOME%\\logs" + "\\" + fileToRetrieve);
				deleteResult = this.dataProviderCommand(deleteCommand, msnArray);
				log.logDebugMessage("Deleted temp file " + "%CANDLE_HOME%\\logs" + "\\" + fileToRetrieve);
			}
		} else {
			// The pull request takes the %CANDLEHOME% form of the path, while the shell delete
			// below uses $CANDLEHOME. getRemoteBulkTextFile makes the same split.
			result = getRemoteTextFileTimeoutSafe(msn, "%CANDLEHOME%/logs", fileToRetrieve);
				
			if(result != null && result.length() != 0){
				//Do the file removal
				String deleteCommand = "rm -f " + "$CANDLEHOME/logs" + "//" + fileToRetrieve;
				String msnArray[] = { msn };
				
				String deleteResult = null;
				log.logDebugMessage("Attempting to delete temp file " + "$CANDLEHOME/logs" + "//" + fileToRetrieve);
				deleteResult = this.dataProviderCommand(deleteCommand, msnArray);
				log.logDebugMessage("Deleted temp file " + "$CANDLEHOME/logs" + "//" + fileToRetrieve);
			}
		}
		
		log.logDebugMessage("Output of remote command: " + result);
		
		return result;
	}
	
	/**
	 * Returns false when the IP has no MSN or when the MSN is in offlineMap. After an init with
	 * rapidStart, offlineMap stays empty, so every known IP reports as online.
	 */
	public boolean isOnline(String ip){
		boolean result = true;
		String msn = this.getMsnForIp(ip);
		
		if(msn == null){
			result = false;
		} else if(offlineMap.containsKey(msn)) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Passing null makes runCommand generate a unique output file name.
	 */
	private String runCommand(String msn, String command, String writeDir, String affinity) throws OperationTimedOutException {
		return runCommand(msn, command, writeDir, affinity, null);
	}
	
	/**
	 * Runs the command without redirecting its output, and ignores the return value.
	 */
	public void runSilentCommand(String ip, String command){
		String msn = this.getMsnForIp(ip);
		String msnArray[] = { msn };
		String commandResult = null;
		commandResult = this.dataProviderCommand(command, msnArray);
	}
	
	/**
	 * Reads the cached map, which init fills only when rapidStart is false. Returns "" for a null
	 * or unknown MSN.
	 */
	public String getAgentVersion(String msn){
		if ( msn != null && msnToAgentVersionMap.get(msn)!=null){
			return msnToAgentVersionMap.get(msn).toString();
		}
		return "";
	}
	
	/**
	 * Runs a live INODESTS query for the node. Concatenates column 5 of every row whose column 1
	 * equals the MSN exactly, and returns "" when there are no matches or the request fails.
	 */
	public String getOlderAgentVersion(String msn){
		StringBuffer result = new StringBuffer();
		PBasedRequest rqst = null;
		
		try {
			rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", 
					"INODESTS", dp.getRequestContext());
			
			if(rqst != null){	
				rqst.putConstraint("NODE", msn);
				
				rqst.execute();
				
				PBasedTable table = (PBasedTable) rqst.getResult();
				
				if(table != null)
				{
					int numberOfRows = table.getRowCount();
					if (numberOfRows > 0)
					{
						
						for (int i=0; i<numberOfRows; i++)
						{
							Object tempObj2 = null;
							Object tempObj1 = null;
							tempObj2 = table.getCell(i,5);
							tempObj1 = table.getCell(i,1);
							
							
							if(tempObj2 == null){
								tempObj2 = new String("");
							} else if(tempObj1 != null && msn.equals(tempObj1.toString())){
								result.append(tempObj2.toString());
							}
						}
					}
				}
			}
		} catch (RequestNotSupportedException e){
			String errorMessage = e.getMessage();	
			errorMessage = errorMessage.replaceAll("\n", " ");
		    log.logException(e, "The request type is not supported by this version of TEPS: " + errorMessage + " occurred while retrieving agent version for " + msn);
		} catch (OperationException e){
			String errorMessage = e.getMessage();	
			errorMessage = errorMessage.replaceAll("\n", " ");
		    log.logException(e, "The operation is not supported: " + errorMessage + " occurred while retrieving agent version for " + msn);
		}
		
		return result.toString();
	}
	
	/**
	 * Reads the cached map, which is filled only when rapidStart is false. Returns "" when there
	 * is no entry.
	 */
	public String getOsVersion(String msn){
		
		if ( msnToOsVersionMap.get(msn)!=null){
			return msnToOsVersionMap.get(msn).toString();
		}
		
		return "";
	}
	
	//REALTIME RETRIEVAL MAC
	public String getMacAddressByQuery(String msn, String affinity){
		StringBuffer result = new StringBuffer();
		PBasedRequest rqst = null;
		
		try {
			
			if (affinity.equals("0008000000000000000000000000000000000000000")){
				rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "UDQ-107.07.12-09.37.46-00001", dp.getRequestContext());
			} else if (affinity.equals("0000000000000000000000G00000000000000000000")){
				rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkd7.MAC_Address_LZ", dp.getRequestContext());
			} else if (affinity.equals("00f2000000000000000000000000000000000000000") || affinity.equals("0080000000000000000000000000000000000000000"))
			{
				rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkd7.MAC_Address_UX", dp.getRequestContext());
			}
			
			
			if(rqst != null)
			{	
				rqst.putConstraint("NODE", msn);
				
				rqst.execute();
				
				PBasedTable table = (PBasedTable) rqst.getResult();
				
				
				if(table != null){
					int numberOfRows = table.getRowCount();
					log.logDebugMessage(table.getRowCount() +" MACS FOUND for "+ msn );
					Vector holdTheMac = new Vector();
					if (numberOfRows > 0)
					{
						Object foundMac = null;
						for (int i=0; i<numberOfRows; i++)
						{
							// For this affinity the value is taken from column 5 as it stands. The
							// other affinities read column 0, skip "NOT_AVAILABLE" and remove
							// colons.
							if (affinity.equals("0008000000000000000000000000000000000000000"))
							{
								foundMac = table.getCell(i,5);
								log.logDebugMessage(msn +" MAC "+ i +" = " + foundMac );
								if (foundMac !=null && !holdTheMac.contains(foundMac))
								{
									holdTheMac.add(foundMac);
								}
							}
							else if (affinity.equals("0000000000000000000000G00000000000000000000") || affinity.equals("00f2000000000000000000000000000000000000000") || affinity.equals("0080000000000000000000000000000000000000000"))
							{
								foundMac = table.getCell(i,0);
								log.logDebugMessage(msn +" MAC "+ i +" = " + foundMac );
								if(foundMac !=null && !holdTheMac.contains(foundMac) && !foundMac.equals("NOT_AVAILABLE") )
								{	
									// Example: "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E". The
									// duplicate check above compares the value before its colons
									// are removed.
									foundMac = foundMac.toString().replaceAll(":", "");
									holdTheMac.add(foundMac);
								}
							}
							
							if(foundMac == null){
								foundMac = new String("");
							}
						}
						
						if(holdTheMac.size() > 0 ){
							// Sorts by natural String order, so of "0A1B" and "001B", "001B" comes
							// first and is returned.
							Collections.sort(holdTheMac);
							result.append(holdTheMac.get(0));
							log.logDebugMessage("MSN: "+ msn + " MAC: "+ result);
						}
					}
				}
			}
		} catch (RequestNotSupportedException e){
			String errorMessage = e.getMessage();	
			errorMessage = errorMessage.replaceAll("\n", " ");
		    log.logException(e, "The request type is not supported by this version of TEPS:  " + errorMessage + " occurred while retrieving hardware address for " + msn);
		} catch (OperationException e){
			String errorMessage = e.getMessage();	
			errorMessage = errorMessage.replaceAll("\n", " ");
		    log.logException(e, "The operation is not supported:  " + errorMessage + " occurred while retrieving hardware address for " + msn);
		}
		
		return result.toString();
	}
	
	/**
	 * Returns the part before the first '#'. For example, "001A2B3C4D5E#eth0" gives
	 * "001A2B3C4D5E". Returns "" when the IP has no entry.
	 */
	public String getMacAddress(String ip){
		Object result = null;
		
		if ( ipToMacMap.containsKey(ip)&& ipToMacMap.get(ip)!=null){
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
	 * Returns the second '#'-separated field, or "" when the cached value has no '#' or the IP is
	 * unknown.
	 */
	public String getIfName(String ip) {
		Object result = "";
		
		if ( ipToMacMap.containsKey(ip)&& ipToMacMap.get(ip)!=null){
			String formattedMac = null;
			formattedMac = (String) ipToMacMap.get(ip);
			String[] macAndIfName = formattedMac.split("#");
			if(macAndIfName.length > 1){
				result = macAndIfName[1];
			}
		} else {
			result = "";
		}
		
		return result.toString();
	}
	
	/**
	 * Builds the redirected command line. If it is at most 255 characters it runs as a single
	 * provider command. A longer line is written as a script into the agent's logs directory,
	 * pushed, run, and then deleted. Returns the command's result code text, not its output, and
	 * records the elapsed time as "Executing Take Action".
	 */
	protected String runCommandOnMsn(String msn, String command, String commandOutFile, String writeDir, String affinity){
		log.logDebugMessage("Entering ITMInteractor.runCommandOnMsn");
		Calendar startCal = Calendar.getInstance();
		
		String result = null;
		
		String msnArray[] = { msn };
		String redirectFormattedCommand = generateRedirectedOutputCommand(msn, command, commandOutFile, writeDir);
		log.logDebugMessage("generateRedirectedOutputCommand completed from ITMInteractor.runCommandOnMsn");

		// Commands longer than 255 characters are run through a pushed script.
		if(redirectFormattedCommand.length() <= 255) 	
		{
			log.logDebugMessage("     Command length is less than 255 in ITMInteractor.runCommandOnMsn");
			
			log.logDebugMessage("     Running the command " + redirectFormattedCommand);
			
			result = dataProviderCommand(redirectFormattedCommand, msnArray);
			log.logDebugMessage("DatProvider.runCommand completed from ITMInteractor.runCommandOnMsn");
			
		} else {
			//Encapsulate the command in a script, push the script to the agent 
			// and run it 
			log.logDebugMessage("Command length is greater than 255 in ITMInteractor.runCommandOnMsn. Encapsulating in script");
			
			boolean success = false;
			
			// Uses the same "KD7<millis>_<hash>." pattern as generateRedirectFilename, which
			// cleanUp(ip) removes with KD7* wildcards. The hash is of the class, not the instance,
			// so only the millisecond time varies between names.
			StringBuffer scriptName = new StringBuffer();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis();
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
			
			
			// The Windows-style affinity gets backslash paths, a .bat script and "del /Q". Every
			// other affinity keeps "/" and gets a .sh script and "rm -f".
			if(stripAffinity(affinity).equals("0008000000000000000000000000000000000000000")){
				scriptLocation = "%CANDLE_HOME%\\logs";
				scriptSuffix = "bat";
				pathDelimeter = "\\";
				deleteCommand = "del /Q ";
			} else {
				scriptLocation = "$CANDLEHOME/logs";
				scriptSuffix = "sh";
				deleteCommand = "rm -f ";
			}
			
			// Appending the suffix changes scriptName itself, so every later scriptName.toString()
			// already ends in "bat" or "sh".
			fullScriptName = scriptLocation + pathDelimeter + scriptName.append(scriptSuffix);
			
			int delimitedFileLength = redirectFormattedCommand.length();
			
			// Logic for Bulk Push
			if(delimitedFileLength == 0 ){
					//Empty file - do nothing
			} else if(delimitedFileLength > 0 && delimitedFileLength < 4001){
				success = runSinglePush(redirectFormattedCommand, msn, scriptName.toString(), scriptLocation);
			} else {
				success = runBulkPush(redirectFormattedCommand, msn, scriptName.toString(), scriptLocation);
			}
			
			if(success){
				//Run the file
				result = dataProviderCommand((scriptSuffix.equals("sh") ? "/bin/sh " : "") + scriptLocation + pathDelimeter + scriptName.toString(), msnArray);
				
				//Delete the script
				String deleteResult = null;
				// The script is deleted only after it has run. The value returned by this method
				// is the script run's result, not the delete's.
				deleteResult = this.dataProviderCommand(deleteCommand + fullScriptName, msnArray);
				
				log.logDebugMessage("Deleted temp script " + fullScriptName + "\n" + deleteResult);
				
			} else {
				log.logErrorMessage("Push of encapsulated script required to run command failed.");
			}
		}

		log.logDebugMessage("Take Action result: \n"+ result);

		Calendar runCal = Calendar.getInstance();
		logPerf(startCal,runCal, "Executing Take Action");
		return result;
	}
	
	/**
	 * Produces "command > dir<sep>file", using a backslash separator when the MSN ends with ":NT"
	 * and "/" otherwise. Example: "dir", "C:\\t" and "KD71_2.out" on "host:NT" give "dir >
	 * C:\\t\\KD71_2.out".
	 */
	public String generateRedirectedOutputCommand(String msn, String command, String commandOutFile, String writeDir){
		StringBuffer result = new StringBuffer();
		String redirectionChar = ">";
		String separatorChar = "/";
		String affinity = getAffinityByMsn(msn);
		if (msn.endsWith(":NT")) {
			separatorChar = "\\";
		}
		
		result.append(command);
		result.append(" ");
		result.append(redirectionChar);
		result.append(" ");
		result.append(writeDir + separatorChar + commandOutFile);
		
		log.logDebugMessage("generateRedirectedOutputCommand output: " + result.toString());
		
		return result.toString();
	}
	
	/**
	 * Example of the result: "KD75000_123.out", where 5000 is the current time in milliseconds and
	 * 123 is the class hash code.
	 */
	public String generateRedirectFilename(){
		StringBuffer result = new StringBuffer();
		
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis();
		int hashCode = this.getClass().hashCode();
		
		result.append("KD7");
		result.append(time);
		result.append("_");						  
		result.append(hashCode);
		result.append(".");
		result.append("out");
		
		log.logDebugMessage("generateRedirectFilename output: " + result.toString());
		
		return result.toString();
	}
	
	/**
	 * Has the agent Base64-encode the file into remoteFilePath + ".b64", using an encode script
	 * and the agent's own Java. It then pulls that text with getRemoteTextFile, removes line
	 * breaks, decodes it and deletes the .b64 file. Returns null if the pull returns null. The IP
	 * and affinity are looked up from the MSN through the maps init fills.
	 */
	public String getRemoteBulkTextFile(String msn, String remoteFilePath) throws OperationTimedOutException {
		String result = null;
		
		String remoteOutputFile = remoteFilePath + ".b64";
		
		String ip = getIpForMsn(msn);
		String affinityString = this.getAffinityByIp(ip);
		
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
			
			// This branch runs when the target intersects the Windows-style affinity; the later
			// cleanup then uses "del".
			if(targetAffin.intersectsWith(winAffin)){
				isWin = true;
			
				//Get the java root
				String javaHomeCommand = "%CANDLE_HOME%\\InstallITM\\CandleGetJavaHome.bat";

				String javaHome = runCommandOnIp(ip, javaHomeCommand, "%CANDLE_HOME%\\logs", affinityString);
				
				// The Java home is used only if, once CRLF pairs are removed, it is non-empty and
				// ends with "jre". Otherwise the encode step is skipped and an error is logged.
				String choppedJavaHome = javaHome == null ? "" : javaHome.replaceAll("\r\n","");
				if(choppedJavaHome.length() > 0 && choppedJavaHome.endsWith("jre")){
					String javaExe = "\"" + choppedJavaHome + "\\bin\\java\"";
					
					String encodeCommand = "%CANDLE_HOME%\\TMAITM6\\agentdepot\\D7\\062001000\\encode.bat " + remoteFilePath + " " + remoteOutputFile + " " + javaExe;
					
					// Passes the Windows-style affinity explicitly, so runCommand takes its
					// backslash branch for this helper command.
					String javaRunResult = runCommandOnIp(ip, encodeCommand, "%CANDLE_HOME%\\logs", "0008000000000000000000000000000000000000000");
					
					log.logDebugMessage(javaRunResult);
				} else {
					log.logErrorMessage("CandleGetJavaHome.bat failure at agent");
				}
			} else {
				//Get the java root
				String javaHomeCommand = "$CANDLEHOME/bin/CandleGetJavaHome";
				String javaHome = runCommandOnIp(ip, javaHomeCommand, "$CANDLEHOME/logs", affinityString);
				
				// Carriage returns and line feeds are removed separately. No "jre" check is made
				// here, so an empty Java home still yields "/bin/java".
				String choppedJavaHome = javaHome == null ? "" : javaHome.replaceAll("\r","");
				choppedJavaHome = choppedJavaHome.replaceAll("\n","");
				
				String javaExe = "\"" + choppedJavaHome + "/bin/java\"";
				
				// "%CANDLEHOME%" is rewritten to "$CANDLEHOME" so that the shell expands it in the
				// script arguments.
				String encodeCommand = "$CANDLEHOME/tmaitm6/agentdepot/D7/062001000/encode.sh " + remoteFilePath.replace("%CANDLEHOME%", "$CANDLEHOME") + " " + remoteOutputFile.replace("%CANDLEHOME%", "$CANDLEHOME") + " " + javaExe;
				
				String javaRunResult = runCommandOnIp(ip, encodeCommand, "$CANDLEHOME/logs", "0000000000000000000000G00000000000000000000");
				
				log.logDebugMessage(javaRunResult);
			}
		} catch(AffinityException e){
			log.logException(e, "The affinity is not supported: ");
		}
		
		String separator = "/";
		
		log.logDebugMessage("Running");
		
		// The encoded path is split at its last separator, because the pull request takes the
		// directory and the file name separately.
		if(stripAffinity(affinityString).equals("0008000000000000000000000000000000000000000")){
									  
			separator = "\\";
		}
		int lastSeparator = remoteOutputFile.lastIndexOf(separator);
		
		
		String filePart = remoteOutputFile.substring(lastSeparator + 1);
		String dirPart = remoteOutputFile.substring(0, lastSeparator);
		
		File remoteFile = new File(remoteOutputFile);
		
		// The pull goes through the timeout-safe path only when timeoutSafe is set.
		result = this.getRemoteTextFile(msn, dirPart, filePart);
		if(result == null){
			return null;
		}
				
		//Chop off any linefeeds
		result = result.replaceAll("\n", "");
		result = result.replaceAll("\r", "");
		
		//Decode
		byte[] decodedTextFile = Base64.toByteArray(result);
		
		//Clean up the remote files
		if(isWin){
			this.runSilentCommand(ip, "del " + dirPart + "\\" + filePart);
		} else {
			this.runSilentCommand(ip, "rm -f " + dirPart + "/" + filePart);
		}
		
		// new String(byte[]) decodes with the platform default charset.
		return new String(decodedTextFile);
	}
	
	/**
	 * When timeoutSafe is set this delegates to the timeout-safe version. Otherwise it pulls the
	 * file in line ranges of 1000, each read as up to ten 100-row pages by moving the request
	 * cursor. It stops after a range in which some page returns no text, or on a request error,
	 * and returns all the text collected.
	 */
	public String getRemoteTextFile(String msn, String dir, String fileToRetrieve) throws OperationTimedOutException{
		StringBuffer result = new StringBuffer();
		
		//Determine if timeout safe retrieval is enabled
		if(this.isTimeoutSafe() == true){
			return this.getRemoteTextFileTimeoutSafe(msn, dir, fileToRetrieve);
		} else {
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
			while(moreData){
				PBasedRequest rqst = null;
				try {
					rqst = RequestFactory.makeRequest("REPORT", 0, 
																	"REPORT", "zkfw.TransconPull", dp.getRequestContext());
					
					rqst.putConstraint("NODE", msn);
					
					rqst.setPageSize(tepsPageSize);
					
					String temsparm = calculateTemsParm(temsPageSize, temsPageCounter);
					
					
					String instructs = "< file name=\"" + fileToRetrieve + "\" range=\"" + temsparm + "\" path=\"" + dir + "\" />";			
					rqst.putConstraint("INSTRUCTS", instructs);
					
					
					int tepsPageCounter = 1;
					
					// With page sizes 1000 and 100, tepsPageCounter runs from 1 to 10.
					while(tepsPageCounter < (temsPageSize / tepsPageSize) + 1){
						
						
						// Page 1 comes from the first execute. Each later page moves the cursor
						// and executes again.
						if(tepsPageCounter != 1){
							rqst.setCursorToPage(tepsPageCounter);
						}
	
						Calendar requestStartCal = Calendar.getInstance();	
						
						rqst.execute();
						
						Calendar requestEndCal = Calendar.getInstance();
						logPerf(requestStartCal,requestEndCal, " Running TEPS queries");
						
						PBasedTable fileData = (PBasedTable) rqst.getResult();        
						
						StringBuffer data = extractFileData(fileData);
						
						// Unlike TextFileRetriever, an empty page here clears moreData but does
						// not stop this inner loop, so the remaining pages of the current range
						// are still requested.
						if(data.length() > 0){
							result.append(data);
							// Counts pages that returned text, not lines. The count is recorded
							// under the "TEPS Pages" label.
							totalLineCounter++;
						} else {
							moreData = false;
						}
						
						tepsPageCounter++;
						totalTepsPages++;
					}
	
					temsPageCounter++;
				} catch (RequestNotSupportedException e){
				    log.logException(e, "The request type is not supported by this version of TEPS: ");
					moreData = false;
				} catch (OperationException e){
					log.logException(e, "The operation is not supported: ");
					moreData = false;
				} finally {
					if(rqst != null){
						rqst.cleanup();
					}
				}
			}
			
			Calendar getCal = Calendar.getInstance();
			logPerf(startCal,getCal, "        Getting files");
			logStat(new Long(totalLineCounter), "           TEPS Pages");
			logStat(new Long(result.length()), "                 Total characters");
			// temsPageCounter starts at 1 and is incremented once per range, so subtracting one
			// gives the number of ranges requested.
			logStat(new Long(temsPageCounter - 1), "           TEMS pages");
			
		}
		return result.toString();
	}
	
	/**
	 * Runs a TextFileRetriever on a one-thread executor and polls it every progressCheckInterval
	 * ms. If numberOfProgressChecks is exceeded, it cancels the worker and raises
	 * OperationTimedOutException, which the catch below handles inside the loop. That handler
	 * cancels the pending request, calls Client.terminate, and calls init again between two
	 * cooldown sleeps. Returns the text, or null after every attempt fails.
	 */
	public String getRemoteTextFileTimeoutSafe(String msn, String dir, String fileToRetrieve) throws OperationTimedOutException {
		String result = null;
		
		int failedOperationCounter = 0;
		
			
		// Retries only while no text has come back and fewer than connectionRetryLimit attempts
		// have timed out or failed. After every attempt fails, null is returned.
		while(failedOperationCounter < this.connectionRetryLimit && result == null){
			try {
				// A new executor is made for each attempt and shut down when the attempt ends,
				// whether it finished or timed out.
				ExecutorService executor = Executors.newFixedThreadPool(1);
				
				// Each attempt gets its own retriever, which exposes its current request so the
				// timeout path can cancel it.
				final TextFileRetriever retriever = new TextFileRetriever();
				
				final String rMsn = msn;
				final String rDir = dir;
				final String rFileToRetrieve = fileToRetrieve;
					
				FutureTask<String> future = new FutureTask<String>(new Callable<String>(){
					public String call(){
						return retriever.getRemoteTextFile(rMsn, rDir, rFileToRetrieve);
					}
				});
				
				executor.execute(future);
				
				int counter = 0;
				
				while(future.isDone() == false){
					// The counter is checked before each sleep, so with the defaults the timeout
					// fires after 601 sleeps of 1000 ms, about 601 seconds.
					if(counter > ITMInteractor.this.numberOfProgressChecks){
						future.cancel(true);
						
						log.logErrorMessage("Task execution timed out");
						
						//Retrieve the request to cancel it
						PBasedRequest failedRequest = retriever.getRequest();
						executor.shutdown();
						throw new OperationTimedOutException(failedRequest);
					}
					
					try {
						Thread.sleep(ITMInteractor.this.progressCheckInterval);
						counter++;
					} catch(InterruptedException ie){
						log.logException(ie, "Thread interrupted while waiting for retry.");
					}
					
				}
				
				log.logDebugMessage("Retrieval complete.");
				
				if(future.isCancelled() == false){
					try {
						// isDone() is already true at this point, so get() returns at once and the
						// two-second limit is only a bound. A task that failed leaves result null
						// and counts as a failed attempt.
						result = future.get(2, TimeUnit.SECONDS);
					} catch(ExecutionException ex){
						failedOperationCounter++;
						log.logException(ex, "Task execution failed");
					} catch(InterruptedException e){
						// An interrupt or timeout here leaves result null without counting as a
						// failure, so the loop starts another attempt.
						log.logException(e, "Task interrupted");
					} catch(TimeoutException e){
						log.logException(e, "Task timed out");
					}
				}
				
				executor.shutdown();
			}
			catch(OperationTimedOutException e){
				failedOperationCounter++;
				
				//Get the request
				PBasedRequest failedRequest = e.getRequest();
				if(failedRequest != null){
					//Cancel the request
					try {
						failedRequest.cancel();
					} catch(OperationException e1){
						//There is nothing that can be done about this
						log.logException(e1, "Could not cancel request.");
					}
					
					//Clean up the request
					failedRequest.cleanup();
				}
				
				Client.terminate();
				
				try {
					log.logDebugMessage("Reinitializing TEPS connection in 60 seconds");
					Thread.sleep(connectionCooldownPeriod);
					
					// The four-argument init repopulates every map with rapidStart false, so the
					// online state is refreshed as well.
					init(ITM_HOSTNAME, ITM_PORT, ITM_USERNAME, ITM_PASSWORD);
					
					log.logDebugMessage("Waiting another 60 seconds...");
					Thread.sleep(connectionCooldownPeriod);
					
				} catch (InterruptedException e1){
					log.logException(e1, "Thread interrupted during connection reset.");
				} catch (NotLoggedInException nli){
					log.logException(nli, "Could not log in to " + ITM_HOSTNAME);
				} catch (ITMVersionException ve){
					//Should never reach here
					log.logException(ve, "Check static usage.");
				} catch (ITMConfigException ice){
					log.logException(ice, "TEPS Queries modified during discovery. Check availability of TEPS and reload TADDM enablement queries if necessary.");
					ice.printStackTrace();
				}
			}
		}
		
		// When this is reached, result is still null and is returned as null.
		if(failedOperationCounter >= this.connectionRetryLimit){
			log.logErrorMessage("Exceeded failed retries limit.");
		}
		
		return result;
	}
	
	/**
	 * Concatenates column 0 of every row with no separators, treating null cells as "". A null or
	 * empty table gives an empty buffer, which the callers read as the end of the data.
	 */
	private StringBuffer extractFileData(PBasedTable table){
		StringBuffer fileData = new StringBuffer();
		Object tempObj = null;
		
		if(table != null){
			int numberOfRows = table.getRowCount();
			if (numberOfRows > 0)
			{
				for (int i=0; i<numberOfRows; i++)
				{
					tempObj = table.getCell(i,0);
					
					if(tempObj == null){
						tempObj = new String("");
					}
					
					fileData.append(tempObj.toString());
				}
			}
		}
		
		return fileData;
	}
	
	//Builds the TEMS line range "begin-end" for the given page number
	private String calculateTemsParm(int rangeSize, int pageNumber){
		StringBuffer result = new StringBuffer();
		
		// Example with rangeSize 1000: page 1 gives "0-1000" and page 3 gives "2000-3000".
		int endValue = rangeSize * pageNumber;
		int beginValue = endValue - rangeSize;
		
		
		
		result.append(beginValue);
		result.append("-");
		result.append(endValue);
		
		return result.toString();
	}
	
	/**
	 * Collects property "-1070" of each node in the report's "-1043" list and skips null values.
	 * Returns an empty Vector when the report is null. Throws NotLoggedInException when the status
	 * check is not 0.
	 */
	public Vector getAllIps() throws NotLoggedInException {
		Vector result = new Vector();

		PBasedModel allManagedSystems = getManagedSystemsReport();
		
		if(allManagedSystems != null){
			Array nodes = (Array) allManagedSystems.getProperty("-1043");
			
			ForwardIterator nodeIt = nodes.start();
			while(nodeIt.hasMoreElements()){
				PropertySet thisNode = (PropertySet) nodeIt.nextElement();
				String thisIp = (String) thisNode.getProperty("-1070");
				
				if(thisIp != null){
					result.add(thisIp);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Translates the hub server list first. If the list is empty it is returned as is. Otherwise
	 * the first entry's version must equal "06.21.00" exactly; any other string either returns the
	 * server list (when skipPre621 is set) or throws. On a match, the result is replaced by the
	 * translation of the full managed systems report.
	 */
	public Vector getLevelOneDiscoveryData(boolean skipPre621) throws NotLoggedInException, ITMVersionException {
		Vector result = new Vector();
		
		//Get the list of Hub servers
		PBasedModel itmServers = this.getItmServers();
		String temsVersion = null;
		IntegrationObjectFactory factory = new IntegrationObjectFactory();
		
		
		//Translate server list into model objects
		result = factory.itmToTaddmMulti(itmServers, this);
		
		if(!result.isEmpty()){
			IntermediateModelObject firstTems = (IntermediateModelObject) result.get(0);
			
			temsVersion = firstTems.getVersion();
			
			if(!temsVersion.equals("06.21.00") && skipPre621){
				log.logInformationMessage("HUB is pre-ITM 6.2.1 - skipping");
				return result;
			} else if (!temsVersion.equals("06.21.00") && !skipPre621){
				//Thrown when a pre-6.2.1 TEMS cannot be employed
				ITMVersionException temsException = new ITMVersionException(temsVersion, "ITM TEMS");
				temsException.setModel(firstTems);
				temsException.setObjectMsn(firstTems.getMsn());
				temsException.setObjectIp(firstTems.getIp());
				
				throw temsException;
			}
			
			
			//Get the Managed System Report
			PBasedModel allManagedSystems = getManagedSystemsReport(); 
			
			
			//Translate server list into model objects
			result = factory.itmToTaddmMulti(allManagedSystems, this);
		}
		
		return result;
	}
	
	/**
	 * Issues the same MANAGEDSYSTEMS request as getManagedSystemsReport, but with one affinity and
	 * four include properties. Returns the model, or null after a logged request error. Throws
	 * NotLoggedInException when the status is not 0.
	 */
	public PBasedModel getItmServers() throws NotLoggedInException {
		
		PBasedModel requestResult = null;

		int stat = 0;
		
		try {
			// If the status request itself fails, the exception is logged and the local stat stays
			// 0, so the query still runs as if connected.
			stat = this.dataProviderSystemStatus();
		} catch (RequestException e2) {
			log.logException(e2, "The request failed:  status request failed: ");
		}
		
		// if connected
		if(stat == 0) {
		// execute MANAGEDSYSTEMS using pre-defined -ve REQUEST_TYPE
			try {
				// construct Affinity list apt for the requests to be done
				Affinity  a   = null; 
				Array   affinityList = new Array(); 
				affinityList.add("0000000080000000000000000000000000000000000");			
				a = new Affinity( affinityList );
				
				PBasedRequest rqst = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0, 
						  "-16601", "", dp.getRequestContext());
				
				Array includeFilter = new Array();
				includeFilter.add("-1070");
				includeFilter.add("-1073");
				includeFilter.add("-1071");
				includeFilter.add("-1024");
				
				rqst.putConstraint("-2007", includeFilter);
				
				rqst.putConstraint("-1032", a);
			
				rqst.execute();  // execute the request synchronously 
				requestResult = (PBasedModel) rqst.getResult();   // obtain Result from request 
		
			} catch (RequestNotSupportedException e){
			    log.logException(e, "The request type is not supported by this version of TEPS: ");
			} catch (OperationException e){
				log.logException(e, "The operation is not supported: ");
			} catch (AffinityException e){
				log.logException(e, "The affinity is not supported: ");
			}

			return requestResult;
		}
		else {
			throw new NotLoggedInException(stat);
		}
	}
	
	/**
	 * Replaces the four lookup maps from one managed systems report. Unless rapidStart is set, it
	 * also computes offlineMap and loads the OS version, MAC and agent version maps from the
	 * provider. With rapidStart set, those four maps keep their earlier contents.
	 */
	private void populateAffinityMaps(boolean rapidStart) throws NotLoggedInException, ITMVersionException, ITMConfigException {
		
		PBasedModel allManagedSystems = getManagedSystemsReport();
		
		IntegrationObjectFactory factory = new IntegrationObjectFactory();
		ipToAffinityMap = factory.itmToTaddmAffinityMapIp(allManagedSystems);
		msnToAffinityMap = factory.itmToTaddmAffinityMapMsn(allManagedSystems);
		ipToMsnMap = factory.ipMsnMap(allManagedSystems);
		msnToIpMap = factory.msnIpMap(allManagedSystems);
		
		if(rapidStart == false){
		
			//Determine offline systems
			Hashtable offline = new Hashtable(msnToIpMap);
			 
			// Starts from every MSN and removes those that have an affinity in the managed systems
			// report. What remains is what isOnline treats as offline.
			Set msnKeys = msnToIpMap.keySet();
			Iterator msnKeyIt = msnKeys.iterator();
			while(msnKeyIt.hasNext()){
				Object thisMsn = msnKeyIt.next();
				if(thisMsn != null && msnToAffinityMap.containsKey(thisMsn)){
					offline.remove(thisMsn);
				}
			}
			
			offlineMap = offline;
			
			// These maps are filled straight from the provider, not from the managed systems
			// report.
			msnToOsVersionMap = factory.msnOsVersionMap(dp);
			ipToMacMap = factory.ipMacMap(dp);
			msnToAgentVersionMap = factory.msnAgentVersionMap(dp);
		}
		
	}
	
	/**
	 * Execute the Managed Systems request. Returns a PBasedModel formatted result or null if no results were returned/encountered errors.
	 * 
	 * @return PBasedModel
	 */
	protected PBasedModel getManagedSystemsReport() throws NotLoggedInException {
		
		PBasedModel result = null;

		int stat = 0;
		
		// check if connected to TEMS
		try {
			stat = dataProviderSystemStatus();
		} catch (RequestException e) {
			log.logException(e, "The request failed:  status request failed: ");
		}
		
		// if connected
		if(stat == 0) {
		// execute MANAGEDSYSTEMS using pre-defined -ve REQUEST_TYPE
			try {
				// construct Affinity list apt for the requests to be done
				Affinity  a   = null; 
				// The filter lists nine affinity strings. Only systems that match one of them are
				// reported, and only those get affinity map entries; the rest end up in
				// offlineMap.
				Array   affinityList = new Array(); 
				affinityList.add("0080000000000000000000000000000000000000000");			
				affinityList.add("00f2000000000000000000000000000000000000000");			
				affinityList.add("00W0000000000000000000000000000000000000000");			
				affinityList.add("0000000000000000000000G00000000000000000000");			
				affinityList.add("1000000000000000000000000000000000000000000");			
				affinityList.add("0W00000000000000000000000000000000000000000");			
				affinityList.add("0008000000000000000000000000000000000000000");			
								// Windows
				affinityList.add("0002000000000000000000000000000000000000000");			
				affinityList.add("0010000000000000000000000000000000000000000");			
				
				a = new Affinity( affinityList );
	
				PBasedRequest rqst = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0, 
						  "-16601", "", dp.getRequestContext());
			
				Array includeFilter = new Array();
				includeFilter.add("-1070");
				includeFilter.add("-1073");
				includeFilter.add("-1071");
				
				rqst.putConstraint("-2007", includeFilter);
				
				rqst.putConstraint("-1032", a);
			
				rqst.execute();  // execute the request synchronously 
				result = (PBasedModel) rqst.getResult();   // obtain Result from request 
		
			} catch (RequestNotSupportedException e){
			    log.logException(e, "The request type is not supported by this version of TEPS: ");
			} catch (OperationException e){
				log.logException(e, "The operation is not supported: ");
			} catch (AffinityException e){
				log.logException(e, "The affinity is not supported: ");
			}
			
			return result;
		}
		else {
			throw new NotLoggedInException(stat);
		}
	}
	
	/**
	 * Full start with rapidStart false. The timeout recovery path also uses this overload to
	 * reconnect.
	 */
	public boolean init(String itm_hostname, int itm_port, String itm_username, String itm_password) throws NotLoggedInException, ITMVersionException, ITMConfigException {
		return init(itm_hostname, itm_port, itm_username, itm_password, false);
	}
	
	/**
	 * Stores the settings and replaces the static provider, which must exist before the status
	 * check and the map loading that use it. Login failure, a status exception or a nonzero status
	 * each throw NotLoggedInException. An ITMVersionException from loading the maps is tagged with
	 * "host:port", for example "host:1920", and rethrown.
	 */
	public boolean init(String itm_hostname, int itm_port, String itm_username, String itm_password, boolean rapidStart) throws NotLoggedInException, ITMVersionException, ITMConfigException {
		
		Function ras1 = null;
		ras1 = unit.entry(entryOf.Public, "init()");
		
		RequestContext rc = new RequestContext();
		
		this.ITM_HOSTNAME = itm_hostname;
		this.ITM_PORT = itm_port;
		this.ITM_USERNAME = itm_username;
		this.ITM_PASSWORD = itm_password;
		
		rc.setHost(itm_hostname);
		rc.setPort(itm_port);
		rc.setUserId(itm_username);
		rc.setPassword(itm_password);
		
		this.requestContext = rc;
		
		dp = new TepDataProvider(rc);
		
		try {
			dp.authorizeUser(itm_username, itm_password);
		} catch (RequestException e){
			log.logException(e, "The request failed:  Login failed for " + itm_username);
			throw new NotLoggedInException(this);
		}
		
		if(clientInitialized == false){
			Client.initialize(null);
		}
		ras1.exit();
		
		try {
			stat = dataProviderSystemStatus();
		} catch (RequestException e) {
			throw new NotLoggedInException(this);
		}
		
		if(stat == 0){
			isInit = true;
		} else {
			throw new NotLoggedInException(this);
		}
		
		//Now init the maps
		try {
			populateAffinityMaps(rapidStart);
		} catch (ITMVersionException e){
			e.setObjectIp(itm_hostname + ":" + itm_port);
			throw e;
		}
		ras1.exit();
		
		return isInit;
	}
	
	/**
	 * Calls Client.terminate. Any later request needs another init first.
	 */
	public void cleanUp(){
		Client.terminate();
	}
	
	/**
	 * Deletes the leftover KD7*.out output files, KD7*.bat or .sh scripts and KD7*.b64 encodings
	 * from the agent's logs directory. A .b64 file name is built by appending to an output path,
	 * so it still starts with KD7. Returns true only when the last of the three commands reports
	 * "0".
	 */
	public boolean cleanUp(String ip){
		boolean success = false;
		String msn = this.getMsnForIp(ip);
		String affinity = this.getAffinityByIp(ip);
		
		String tempDir = null;
		
		String itmReturnCode = null;
		
		String outFilesCleanUpCommand = null;
		String scriptFilesCleanUpCommand = null;
		String encodedFilesCleanUpCommand = null;
		
		// The affinity is normalised by stripAffinity before the exact comparison that picks del
		// or rm.
		affinity = stripAffinity(affinity);
		
		if("0008000000000000000000000000000000000000000".equals(affinity)){
			tempDir = "%CANDLE_HOME%\\logs";
			
			outFilesCleanUpCommand = "del " + tempDir + "\\" + "KD7" + "*" + ".out";
			scriptFilesCleanUpCommand = "del " + tempDir + "\\" + "KD7" + "*" + ".bat";
			encodedFilesCleanUpCommand = "del " + tempDir + "\\" + "KD7" + "*" + ".b64";
		} else {
			tempDir = "$CANDLEHOME/logs";
			outFilesCleanUpCommand = "rm -f " + tempDir + "/" + "KD7" + "*" + ".out";
			scriptFilesCleanUpCommand = "rm -f " + tempDir + "/" + "KD7" + "*" + ".sh";
			encodedFilesCleanUpCommand = "rm -f " + tempDir + "/" + "KD7" + "*" + ".b64";
		}
		
		String msnArray[] = { msn };

		itmReturnCode = this.dataProviderCommand(outFilesCleanUpCommand, msnArray);
		log.logInformationMessage("Take Action result (cleanup out files): \n"+ itmReturnCode);
		
		itmReturnCode = this.dataProviderCommand(scriptFilesCleanUpCommand, msnArray);
		log.logInformationMessage("Take Action result (cleanup script files): \n"+ itmReturnCode);

		itmReturnCode = this.dataProviderCommand(encodedFilesCleanUpCommand, msnArray);
		log.logInformationMessage("Take Action result (cleanup encoded files): \n"+ itmReturnCode);
		// Only the encoded-file command's return code decides the result; the first two are just
		// logged.
		success = "0".equals(itmReturnCode);
		return success;
	}
	
	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}
	
	
	/**
	 * Inner class that uses the outer provider, log and statistics tables.
	 * getRemoteTextFileTimeoutSafe creates one per attempt and reads retReq from its own thread so
	 * it can cancel the pull under way.
	 */
	class TextFileRetriever {

		private PBasedRequest retReq = null;

		
		protected PBasedRequest getRequest(){
			return retReq;
		}
		
		
		/**
		 * Pulls the file range by range like the outer getRemoteTextFile. It stops on a short
		 * page, on an empty page, or when a request error ends the loop; errors are only logged,
		 * and the text collected so far is returned.
		 */
		public String getRemoteTextFile(String msn, String dir, String fileToRetrieve){
		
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
				while(moreData){
					// The previous range's request is cleaned up before the next one replaces it,
					// and retReq always points at the request currently in use.
					if(rqst != null){
						rqst.cleanup();
					}
					rqst = RequestFactory.makeRequest("REPORT", 0, 
																	"REPORT", "zkfw.TransconPull", dp.getRequestContext());
				
					retReq = rqst;
					
					rqst.putConstraint("NODE", msn);
					rqst.setPageSize(tepsPageSize);
					
					String temsparm = calculateTemsParm(temsPageSize, temsPageCounter);
					
					String instructs = "< file name=\"" + fileToRetrieve + "\" range=\"" + temsparm + "\" path=\"" + dir + "\" />";			
					rqst.putConstraint("INSTRUCTS", instructs);
					
					int tepsPageCounter = 1;
					
					while(moreData && tepsPageCounter < (temsPageSize / tepsPageSize) + 1){						
						
						if(tepsPageCounter != 1){
							rqst.setCursorToPage(tepsPageCounter);
						}
					
						Calendar requestStartCal = Calendar.getInstance();	
						rqst.execute();
												
						Calendar requestEndCal = Calendar.getInstance();
						logPerf(requestStartCal,requestEndCal, " Running TEPS queries");
						
						PBasedTable fileData = (PBasedTable) rqst.getResult();        
						
						//A short page means the end of the file was reached
						if(fileData != null){
							// A page of fewer than 100 rows ends the file. Example: a 250-line
							// file gives pages of 100, 100 and 50 rows, and the third page stops
							// the pull.
							if(fileData.getRowCount() < tepsPageSize){
								moreData = false;
							}
							
							StringBuffer data = extractFileData(fileData);
							if(data.length() > 0){
								result.append(data);
								totalLineCounter++;
							} else {
								log.logDebugMessage("Data returned length was zero. moreData = false ");
								moreData = false;
							}
						}else{
							// A null page is only logged: it adds no text and does not change
							// moreData.
							log.logDebugMessage("FileData was NULL! ");
						}
						
						tepsPageCounter++;
						totalTepsPages++;						
					}
	
					temsPageCounter++;
				}
			} catch (RequestNotSupportedException e){
			    log.logDebugMessage("The request type is not supported by this version of TEPS: ");
				moreData = false;
			} catch (OperationException e){
				log.logDebugMessage("The operation is not supported: ");
				moreData = false;
			} finally {
				//Clean up the request object
				if(rqst != null){
					rqst.cleanup();
				}
			}
			
			// Statistics are recorded even when a request error ended the pull early.
			Calendar getCal = Calendar.getInstance();
			logPerf(startCal,getCal, "        Getting files");
			logStat(new Long(totalLineCounter), "           TEPS Pages");
			logStat(new Long(result.length()), "                 Total characters");
			logStat(new Long(temsPageCounter - 1), "           TEMS pages");
			
			return result.toString();
		}
		
	}
	
	
	
	public boolean isTimeoutSafe() {
		return timeoutSafe;
	}
	
	/**
	 * Example: 120 checks at 500 ms each time out after 121 sleeps, about 60.5 seconds. The
	 * cooldown is slept twice per reconnect.
	 */
	public void setTimeoutSafe(boolean timeoutSafe, int progressChecks, int checkInterval, int cooldownPeriod, int retryLimit) {
		this.timeoutSafe = timeoutSafe;
		
		//Set the timeout parameters from the config file
		this.numberOfProgressChecks = progressChecks;
		this.progressCheckInterval = checkInterval;
		this.connectionCooldownPeriod = cooldownPeriod;
		this.connectionRetryLimit = retryLimit;
	}
	
	/**
	 * Sends a COMMAND request to the listed MSNs under constraint "-17005", using an id made of
	 * milliseconds and thread id. Returns the RESULT column value through resolveCommandResults,
	 * or "" when the reply is not a table or the request fails. The request is cleaned up in every
	 * case.
	 */
	public String dataProviderCommand(String command, String[] msNames)
	{
		String stringResult = new String();
		PBasedRequest request = null;
		
		//Request ID generation
		Calendar startCal = Calendar.getInstance();
		String requestId = null;
		long id = startCal.getTimeInMillis();
		Thread thisThread = Thread.currentThread();
		long tid = thisThread.getId();
		requestId = id + "-" + tid;
	
		try
		{
			RequestContext reqCxt = dp.getRequestContext();
			request = RequestFactory.makeRequest("COMMAND", 3, "", command, requestId, reqCxt);
			
			if (msNames != null)
			{
				request.putConstraint("-17005", msNames);
	
			}
			
			if (request != null)
			{
				request.execute(0);
				Object result = request.getResult();
				if (result instanceof PBasedTable)
				{
					PBasedTable table = (PBasedTable) result;
					stringResult = this.resolveCommandResults(table);
				}
			}
		}
		catch (RequestNotSupportedException rnse)
		{
			log.logException(rnse, "Request not supported exception in dataProviderCommand");	
		}
		catch (OperationException oe)
		{
			log.logException(oe, "Operation exception in dataProviderCommand");
		}
		finally
		{
			if (request != null)
			{
				request.cleanup();
			}
		}
		
		return stringResult;
		
	}
	
	/**
	 * Returns 0 when the HEARTBEATSECONDS report has at least one entry, 1 for error code -107,
	 * and stays at 2 for an empty reply or any other request error. RequestNotSupportedException
	 * is rethrown, and an OperationException is rethrown as a RequestException. init accepts only
	 * 0.
	 */
	public int dataProviderSystemStatus()
		throws RequestException
	{
		int status = 2;  //pessimistic
		PBasedRequest request = null;
		
		//Request ID generation
		Calendar startCal = Calendar.getInstance();
		String requestId = null;
		long id = startCal.getTimeInMillis();
		Thread thisThread = Thread.currentThread();
		long tid = thisThread.getId();
		requestId = id + "-" + tid;

		try
		{
			request = RequestFactory.makeRequest("REPORT", 0, "REPORT",
												 "HEARTBEATSECONDS", requestId , dp.getRequestContext());		
			
			request.execute();
			PBasedSequence seq = (PBasedSequence) request.getResult();
					
			if (seq != null && seq.size() > 0)
			{		
				status = 0;
				if (seq instanceof PBasedTable)
				{
					PBasedTable table = (PBasedTable) seq;
					PBased timeCol = (PBased) table.getColumn(0);
				}
			}
		}
		catch (RequestNotSupportedException rnse)
		{
			throw rnse;
		}
		catch (RequestException re)
		{
			switch (re.getErrorCode())
			{
			case -107:	// not logged in
				status = 1;
				break;
					
			default:
				break;
			}
		}
		catch (OperationException oe)
		{
			RequestException rqle = new RequestException(request);
			throw rqle;
		}
		finally
		{
			if (request != null)
			{
				request.cleanup();
			}
		}
		return status;
	}
	
	/**
	 * Looks at every cell whose column property "-16003" is "RESULT", and the last such cell
	 * scanned is the one returned. Example: two rows with RESULT "0" and then "1" return "1". A
	 * null table or no RESULT column gives "".
	 */
	public String resolveCommandResults(PBasedTable table)
	{
		Function ras1 = null;
		ras1 = unit.entry(entryOf.Public, "resolveCommandResults(PBasedTable)");
		
		StringBuffer resultsBuf = new StringBuffer();
		String value = null;
		String retcode = new String("");
		
		if (table != null)
		{
			int numCols = table.getColumnCount();
			int numRows = table.getRowCount();
		
			for (int row = 0; row < numRows; ++row)
			{
				String columnString = new String("");
				String valueString = new String("");
			
				for (int col = 0; col < numCols; ++col)
				{
					Attribute column = (Attribute) table.getColumn(col);
					String colName = (String) column.getProperty("-16003");
					value = (String) table.getCell(row, col);
					if (colName.equals("RESULT"))
						retcode = new String(value);
				}
			}
		}
		
		return retcode;
	}	
}
