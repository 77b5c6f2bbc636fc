package com.ibm.cdb.integration.itm;

import candle.fw.model.OperationException;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.util.TepDataProvider;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.ibm.cdb.integration.itm.exception.ITMConfigException;
import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;
import com.ibm.cdb.integration.itm.model.IntermediateModelObject;
import com.ibm.cdb.integration.itm.util.Logger;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Sequence;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages the conversion of objects between ITM and TADDM representations
 */

public class IntegrationObjectFactory implements Constants {

    private Logger log = Logger.getLogger();


    /**
     * Translates a PBasedModel agent report into its intermediate representation.
     *
     * @param input - pbasedmodel containing agent data
     * @param itmInteractor - interactor object to call on
     */
    public Vector itmToTaddmMulti(PBasedModel input, ITMInteractor itmInteractor) {
        Vector result = new Vector();
        if (input != null) {
            // A non-null model must hold the node array under -1043. A null model yields an empty
            // Vector.
            Array nodes = (Array) input.getProperty("-1043"); // Gets the nodes from the PBasedModel managed system set
            ForwardIterator nodeIt = nodes.start();
            while (nodeIt.hasMoreElements()) { // Iterates through the nodes
                PropertySet thisNode = (PropertySet) nodeIt.nextElement();
                IntermediateModelObject singleObject = itmToTaddmSingle(thisNode, itmInteractor);
                if (singleObject != null) { // Only keep converted objects
                    result.add(singleObject);
                }
            }
        }
        return result;
    }


    /**
     * Converts an ITM node to its intermediate representation.
     *
     * @param input
     */
    public IntermediateModelObject itmToTaddmSingle(PropertySet input, ITMInteractor itmInteractor) {
        // The object built here is never null, so every node read by itmToTaddmMulti ends up in
        // its result.
        IntermediateModelObject result = null;
        result = new IntermediateModelObject(input);
        // Strip ITM version info from the affinity
        result.setAffinity(itmInteractor.stripAffinity(result.getAffinity()));
        // Go get OS version, MAC, and IF name from ITM Interactor
        String msn = result.getMsn();
        String osVer = itmInteractor.getOsVersion(msn);
        String ip = result.getIp();
        String macAddy = itmInteractor.getMacAddress(ip);
        String ifName = itmInteractor.getIfName(ip);
        result.setOsVersion(osVer);
        result.setMacAddress(macAddy);
        result.setIfName(ifName);
        return result;
    }


    /**
     * Creates a map of IP addresses to affinity
     *
     * @param input
     */
    public Hashtable itmToTaddmAffinityMapIp(PBasedModel input) {
        Hashtable result = new Hashtable();
        if (input != null) {
            Array nodes = (Array) input.getProperty("-1043"); // Gets the nodes from the PBasedModel managed system set
            ForwardIterator nodeIt = nodes.start();
            while (nodeIt.hasMoreElements()) { // Iterates through the nodes
                PropertySet thisNode = (PropertySet) nodeIt.nextElement();
                String affinity = (String) thisNode.getProperty("-1032");
                String ip = (String) thisNode.getProperty("-1070");
                // Hashtable throws NullPointerException on a null key or value, so every node must
                // carry both properties. Nodes that share an IP keep the affinity of the last one
                // read.
                result.put(ip, affinity);
            }
        }
        return result;
    }


    /**
     * Creates a map of MSNs to affinity
     *
     * @param input
     */
    public Hashtable itmToTaddmAffinityMapMsn(PBasedModel input) {
        Hashtable result = new Hashtable();
        if (input != null) {
            Array nodes = (Array) input.getProperty("-1043"); // Gets the nodes from the PBasedModel managed system set
            ForwardIterator nodeIt = nodes.start();
            while (nodeIt.hasMoreElements()) { // Iterates through the nodes
                PropertySet thisNode = (PropertySet) nodeIt.nextElement();
                String affinity = (String) thisNode.getProperty("-1032");
                String msn = (String) thisNode.getProperty("-1020");
                // Hashtable rejects null keys and values, so every node must carry both
                // properties. Nodes that share an MSN keep the affinity of the last one read.
                result.put(msn, affinity);
            }
        }
        return result;
    }


    /**
     * Returns an IP-MSN hashtable for lookups
     *
     * @param input - the PBasedModel with data
     */
    public Hashtable ipMsnMap(PBasedModel input) {
        Hashtable result = new Hashtable();
        if (input != null) {
            Array nodes = (Array) input.getProperty("-1043"); // Gets the nodes from the PBasedModel managed system set
            ForwardIterator nodeIt = nodes.start();
            while (nodeIt.hasMoreElements()) { // Iterates through the nodes
                PropertySet thisNode = (PropertySet) nodeIt.nextElement();
                String msn = (String) thisNode.getProperty("-1020");
                String ip = (String) thisNode.getProperty("-1070");
                // This is the reverse of msnIpMap. Nodes that share an IP keep the MSN of the last
                // one read, and a null MSN or IP throws NullPointerException.
                result.put(ip, msn);
            }
        }
        return result;
    }


    /**
     * Returns a MSN-IP hashtable for lookups
     *
     * @param input - the PBasedModel with data
     */
    public Hashtable msnIpMap(PBasedModel input) {
        Hashtable result = new Hashtable();
        if (input != null) {
            Array nodes = (Array) input.getProperty("-1043"); // Gets the nodes from the PBasedModel managed system set
            ForwardIterator nodeIt = nodes.start();
            while (nodeIt.hasMoreElements()) { // Iterates through the nodes
                PropertySet thisNode = (PropertySet) nodeIt.nextElement();
                String msn = (String) thisNode.getProperty("-1020");
                String ip = (String) thisNode.getProperty("-1070");
                // Nodes that share an MSN keep the IP of the last one read, and a null MSN or IP
                // throws NullPointerException.
                result.put(msn, ip);
            }
        }
        return result;
    }


    /**
     * Returns a MSN-IP hashtable of the given nodes
     *
     * @param input - the PBasedModel with data
     */
    public Hashtable offlineMap(PBasedModel input) {
        // This builds the same MSN to IP mapping as msnIpMap from whichever model it is given.
        Hashtable result = new Hashtable();
        if (input != null) {
            Array nodes = (Array) input.getProperty("-1043");
            ForwardIterator nodeIt = nodes.start();
            while (nodeIt.hasMoreElements()) { // Iterates through the nodes
                PropertySet thisNode = (PropertySet) nodeIt.nextElement();
                String msn = (String) thisNode.getProperty("-1020");
                String ip = (String) thisNode.getProperty("-1070");
                result.put(msn, ip);
            }
        }
        return result;
    }


    /**
     * Returns a Hashtable of agent versions
     *
     * @param dp - the TepDataProvider to work with
     */
    public Hashtable msnAgentVersionMap(TepDataProvider dp) throws ITMVersionException, ITMConfigException {
        Hashtable result = new Hashtable();
        StringBuffer oldRresult = new StringBuffer();
        PBasedRequest rqst = null;
        try {
            rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkd7.Agent_Version", dp.getRequestContext());

                if (rqst != null) { // Didn't hit an unsupported query.
                        // Page through the result set
                        rqst.setPageSize(100);
                        rqst.execute(); // Needed to get any data to flow
                        int pageCounter = 0;
                        boolean moreData = true;
                        while (moreData) {
                            // Pages are numbered from 0. Page 0 is fetched again here after the
                            // initial execute, so each page is read exactly once through this
                            // loop.
                            rqst.setCursorToPage(pageCounter);
                            rqst.execute(); // Needed to get data to flow for additional pages
                            PBasedTable table = (PBasedTable) rqst.getResult(); // Get the data that flows into the PBasedTable
                            if (table != null) { // Didn't hit an unsupported report.
                                int numberOfRows = table.getRowCount(); // Get the number of rows in the PBasedTable
                                if (numberOfRows > 0) {
                                    Object tempObj2 = null;
                                    for (int i = 0; i < numberOfRows; i++) { // Run through each of the rows
                                            // Column 1 holds the MSN and column 0 the version. A
                                            // later row for the same MSN overwrites the earlier
                                            // one.
                                            String thisMsn = table.getCell(i, 1).toString();
                                            String thisVers = table.getCell(i, 0).toString();
                                            if ((thisMsn != null) && (thisVers != null)) {
                                                result.put(thisMsn, thisVers);
                                            }
                                            log.logDebugMessage("Version: " + table.getCell(i, 0).toString() + " MSN: " + table.getCell(i, 1).toString());
                                        tempObj2 = new String(table.getCell(i, 0).toString());
                                        if (tempObj2 == null) {
                                            tempObj2 = new String("");
                                        }
                                        oldRresult.append(tempObj2.toString());
                                    }
                                }
                            }
                            pageCounter++;
                            // The check runs after the page has been read, so at least one page is
                            // always processed and the last page is not dropped.
                            if (!(rqst.hasDataForward())) {
                                moreData = false;
                            }
                        }

                    }
        } catch (RequestNotSupportedException e) {
            // An unsupported request type is only logged. The method then returns the versions
            // read so far, which may be none.
            String errorMessage = e.getMessage();
            // Newlines are flattened so the message stays on one log line.
            errorMessage = errorMessage.replaceAll("\n", " ");
            log.logException(e, "The request type is not supported by this version of TEPS: " + " " + errorMessage + " occurred while retrieving agent versions");
        } catch (OperationException e) {
            // Any other operation failure is logged and rethrown as ITMConfigException, so the
            // caller never receives a partial map.
            String errorMessage = e.getMessage();
            errorMessage = errorMessage.replaceAll("\n", " ");
            log.logException(e, "The operation is not supported: " + " " + errorMessage + "\n Check that all TEPS queries have been installed for TADDM discovery enablement. Agent version query failed.");
            ITMConfigException ive = new ITMConfigException("Check that all TEPS queries have been installed for TADDM discovery enablement. Agent version query failed.", "ITM TEPS");
            throw ive;
        }
        return result;
    }


    /**
     * Returns a Hashtable of operating system versions
     *
     * @param dp - the TepDataProvider to work with
     */
    public Hashtable oldMsnOsVersionMap(TepDataProvider dp) {
        StringBuffer oldRresult = new StringBuffer();
        Hashtable result = new Hashtable();
        String[] affinities = {"00f2000000000000000000000000000000000000000", "0000000000000000000000G00000000000000000000", "0008000000000000000000000000000000000000000"}; // Used to limit result set return to objects for which the affinity DS host supports the query type.
        PBasedRequest rqst = null;
        for (int affinitiesCounter = 0; affinitiesCounter < affinities.length; affinitiesCounter++) { // Loop through the supported affinities
            Affinity a = null;
            Array affinityList = new Array();
            affinityList.add(affinities[affinitiesCounter]);
            try {
                if (affinities[affinitiesCounter].equals("0008000000000000000000000000000000000000000")) {
                    rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "knt.01270_1_4", dp.getRequestContext());
                } else if (affinities[affinitiesCounter].equals("0000000000000000000000G00000000000000000000")) {
                    rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zklz.OS_Conf", dp.getRequestContext());
                } else if (affinities[affinitiesCounter].equals("00f2000000000000000000000000000000000000000")) {
                    rqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "kux.01190_2_8", dp.getRequestContext());
                }

                if (rqst != null) { // Didn't hit an unsupported query.
                    a = new Affinity(affinityList);
                    // The -1032 constraint limits the report to systems of the current affinity.
                    rqst.putConstraint("-1032", a);
                    rqst.execute(); // Needed to get any data to flow
                    PBasedTable table = (PBasedTable) rqst.getResult(); // Get the data that flows into the PBasedTable
                    if (table != null) { // Didn't hit an unsupported report.
                        int numberOfRows = table.getRowCount(); // Get the number of rows in the PBasedTable
                        if (numberOfRows > 0) {
                            Object tempObj2 = null;
                            for (int i = 0; i < numberOfRows; i++) { // Run through each of the rows
                                String thisMsn = null; // Holder for the MSN to put in the Hashtable
                                if (affinities[affinitiesCounter].equals("0008000000000000000000000000000000000000000")) {
                                    thisMsn = table.getCell(i, 9).toString(); // Extract the MSN from the recordset
                                    tempObj2 = table.getCell(i, 1) + " " + table.getCell(i, 2); // Extract the version information from the recordset
                                } else if (affinities[affinitiesCounter].equals("0000000000000000000000G00000000000000000000")) {
                                    thisMsn = table.getCell(i, 4).toString(); // Extract the MSN
                                    tempObj2 = table.getCell(i, 2); // Extract the version information from the recordset
                                } else if (affinities[affinitiesCounter].equals("00f2000000000000000000000000000000000000000")) {
                                    thisMsn = table.getCell(i, 0).toString(); // Extract the MSN from the recordset
                                    tempObj2 = table.getCell(i, 1) + " " + table.getCell(i, 2); // Extract the version information from the recordset
                                }
                                if (tempObj2 == null) { // Check to be sure it is not null
                                    tempObj2 = new String("");
                                }
                                oldRresult.append(tempObj2.toString());
                                if (thisMsn != null) {
                                    result.put(thisMsn, tempObj2.toString()); // Load this record into the hash table
                                }
                            }
                        }
                    }
                }
            } catch (RequestNotSupportedException e) {
                // A failure for one affinity is logged, and the loop goes on with the next
                // affinity.
                String errorMessage = e.getMessage();
                errorMessage = errorMessage.replaceAll("\n", " ");
                log.logException(e, "The request type is not supported by this version of TEPS: " + errorMessage + " occurred while retrieving OS version data");
            } catch (OperationException e) {
                String errorMessage = e.getMessage();
                errorMessage = errorMessage.replaceAll("\n", " ");
                log.logException(e, "The operation is not supported: " + errorMessage + " occurred while retrieving OS version for data");
            } catch (AffinityException e) {
                log.logException(e, "The affinity is not supported: ");
            }
        }
        return result;
    }


    /**
     * Returns a Hashtable of operating system versions
     *
     * @param dp - the TepDataProvider to work with
     */
    public Hashtable msnOsVersionMap(TepDataProvider dp) throws ITMConfigException {
        log.logInformationMessage("Creating OS Version Map...");
        PBasedRequest msRqst = null; // MANAGEDSYSTEMS
        PBasedRequest versionRqst = null; // REPORT
         Hashtable result = new Hashtable();
        String[] affinities = {"00f2000000000000000000000000000000000000000", "0000000000000000000000G00000000000000000000", "0008000000000000000000000000000000000000000"}; // Used to limit result set return to objects for which the affinity DS host supports the query type.
        // Also used as the page size of each report, so a batch and a page both hold at most 50
        // entries.
        int queryLimit = 50; // Number of agents queried for OS versions at a time
        for (int affinitiesCounter = 0; affinitiesCounter < affinities.length; affinitiesCounter++) { // Loop through the supported affinities
            try {
                Affinity a = null;
                Array affinityList = new Array();
                affinityList.add(affinities[affinitiesCounter]);
                a = new Affinity(affinityList);
                // Each affinity gets its own managed systems request, limited by the -1032
                // constraint, so only systems of that affinity are batched into the report that
                // matches it.
                msRqst = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0, "-16601", "", dp.getRequestContext());
                msRqst.putConstraint("-1032", a);
                msRqst.execute();
                PBasedModel thisMSSet = (PBasedModel) msRqst.getResult();
                if (thisMSSet != null) {
                    Array nodes = (Array) thisMSSet.getProperty("-1043"); // Gets the nodes from the PBasedModel managed system set
                    log.logDebugMessage("Received " + nodes.size() + " nodes from Managed Systems Report");
                    Array thisQueryNodes = null; // Collects the msns we're going to find OS versions for
                    // popFront consumes the managed systems array, so this loop ends once every
                    // node has been placed in a batch, and that array is left empty afterwards.
                    while (nodes.size() != 0) { // As long as there are nodes left to report
                        thisQueryNodes = new Array();
                        // A batch holds at most queryLimit MSNs, so 120 nodes are queried as
                        // batches of 50, 50 and 20.
                        for (int limitCounter = 0; (limitCounter < queryLimit) && (nodes.size() != 0); limitCounter++) { // Limit the upper bound of the number of nodes we process at one time
                            PropertySet thisNode = (PropertySet) nodes.popFront(); // Go get nodes one at a time from the nodes array
                            String msn = (String) thisNode.getProperty("-1020");
                            thisQueryNodes.add(msn); // Collect the msns for this query
                        }
                        log.logDebugMessage("Querying for OS Versions for the following systems:" + thisQueryNodes);
                        try { // Applies specifically to the operating system version query
                            // The report is chosen by affinity and built again for every batch, so
                            // its -1043 constraint carries only the MSNs of this batch.
                            if (affinities[affinitiesCounter].equals("0008000000000000000000000000000000000000000")) {
                                versionRqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "knt.01270_1_4", dp.getRequestContext());
                            } else if (affinities[affinitiesCounter].equals("0000000000000000000000G00000000000000000000")) {
                                versionRqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zklz.OS_Conf", dp.getRequestContext());
                            } else if (affinities[affinitiesCounter].equals("00f2000000000000000000000000000000000000000")) {
                                versionRqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "kux.01190_2_8", dp.getRequestContext());
                            }
                            if (versionRqst != null) { // Didn't hit an unsupported query.
                                String msn = null;
                                // Restrict the report to the collected systems
                                versionRqst.putConstraint("-1043", thisQueryNodes);
                                String thisName = "PHYSICAL_ENTERPRISE";
                                versionRqst.putConstraint("-1020", thisName);
                                versionRqst.putConstraint("-2002", "STATEFUL");
                                versionRqst.putConstraint("-2003", "MOPHYSICAL");
                                // Page through the result set
                                versionRqst.setPageSize(queryLimit);
                                versionRqst.execute(); // Needed to get any data to flow
                                int pageCounter = 0;
                                boolean moreData = true;
                                while (moreData) {
                                    versionRqst.setCursorToPage(pageCounter);
                                    versionRqst.execute(); // Needed to get data to flow for additional pages
                                    PBasedTable table = (PBasedTable) versionRqst.getResult(); // Get the data that flows into the PBasedTable
                                    if (table != null) { // Didn't hit an unsupported report.
                                        int numberOfRows = table.getRowCount(); // Get the number of rows in the PBasedTable
                                        if (numberOfRows > 0) {
                                            Object foundMac = null;
                                            for (int i = 0; i < numberOfRows; i++) { // Run through each of the rows
                                                String tempObj2 = new String();
                                                String thisMsn = new String(); // Holder for the MSN to put in the Hashtable
                                                // Column positions differ for each report. The
                                                // Windows row takes the MSN from column 9 and joins
                                                // columns 1 and 2 with one space, so cells A and B
                                                // give "A B". The LZ row takes the MSN from column 4
                                                // and the version from column 2. The UX row takes
                                                // the MSN from column 0 and joins columns 1 and 2
                                                // the same way.
                                                if (affinities[affinitiesCounter].equals("0008000000000000000000000000000000000000000")) { // w2k query
                                                    thisMsn = table.getCell(i, 9).toString(); // Extract the MSN from the recordset
                                                    tempObj2 = table.getCell(i, 1) + " " + table.getCell(i, 2); // Extract the version information from the recordset
                                                } else if (affinities[affinitiesCounter].equals("0000000000000000000000G00000000000000000000")) { // LZ query
                                                    thisMsn = table.getCell(i, 4).toString(); // Extract the MSN
                                                    tempObj2 = table.getCell(i, 2).toString(); // Extract the version information from the recordset
                                                } else if (affinities[affinitiesCounter].equals("00f2000000000000000000000000000000000000000")) { // UX query
                                                    thisMsn = table.getCell(i, 0).toString(); // Extract the MSN from the recordset
                                                    tempObj2 = table.getCell(i, 1) + " " + table.getCell(i, 2); // Extract the version information from the recordset
                                                }
                                                if (tempObj2 == null) { // Check to be sure it is not null
                                                    tempObj2 = new String("");
                                                }
                                                // Keyed by MSN, so a later row for the same system
                                                // overwrites the earlier version. A null cell in the
                                                // MSN column throws NullPointerException at toString
                                                // before this point.
                                                result.put(thisMsn, tempObj2); // Load this record into the hash table

                                            }
                                        }
                                    }
                                    pageCounter++;
                                    // The check runs after the page has been read, so at least one
                                    // page is always processed and the last page is not dropped.
                                    if (!(versionRqst.hasDataForward())) {
                                        moreData = false;
                                    }
                                }
                            }
                        } catch (RequestNotSupportedException e1) {
                            String errorMessage = e1.getMessage();
                            errorMessage = errorMessage.replaceAll("\n", " ");
                            // An unsupported request type for one batch is only logged, and the
                            // remaining batches are still queried.
                            log.logErrorMessage(errorMessage + " occurred while retrieving operating system versions (1)");
                        } catch (OperationException e) {
                            String errorMessage = e.getMessage();
                            errorMessage = errorMessage.replaceAll("\n", " ");
                            // A distributed request error affects only this batch. It is logged
                            // with the batch's MSNs and the next batch is still queried. Any other
                            // operation failure ends the whole map with ITMConfigException.
                            if (errorMessage.contains("rc=155 + SQL1_DistReqError")) {
                                log.logException(e, "The operation is not supported: " + " " + errorMessage + "\n Received a distributed request error while querying operating system versions for " + thisQueryNodes + ". Check that these managed systems are online and functional. Operating system versions query failed.");
                            } else {
                                log.logException(e, "The operation is not supported: " + " " + errorMessage + "\n Check that all TEPS queries have been installed for TADDM discovery enablement. Operating system versions query failed.");
                                ITMConfigException ice = new ITMConfigException("Check that all TEPS queries have been installed for TADDM discovery enablement. Operating system versions query failed.", "ITM TEPS");
                                throw ice;
                            }
                        }
                    }
                }
            } catch (RequestNotSupportedException e) {
                // A failure of the managed systems request for one affinity is logged, and the
                // loop continues with the next affinity. Rows already gathered stay in the result.
                log.logException(e, "The request type is not supported by this version of TEPS: ");
            } catch (OperationException e) {
                log.logException(e, "The operation is not supported: ");
            } catch (AffinityException e) {
                log.logException(e, "The affinity is not supported: ");
            }
        }
        return result;
    }


    /**
     * Returns a Hashtable of network configuration information
     *
     * @param dp - the TepDataProvider to work with
     */

    public Hashtable ipMacMap(TepDataProvider dp) throws ITMVersionException, ITMConfigException {
        log.logInformationMessage("Creating MAC Address Map...");
        PBasedRequest msRqst = null; // MANAGEDSYSTEMS
        PBasedRequest macRqst = null; // REPORT
        Hashtable result = new Hashtable();
        String[] affinities = {"00f2000000000000000000000000000000000000000", "0000000000000000000000G00000000000000000000", "0008000000000000000000000000000000000000000"}; // Used to limit result set return to objects for which the affinity DS host supports the query type.
        // Also used as the page size of each report, so a batch and a page both hold at most 50
        // entries.
        int queryLimit = 50; // Number of agents queried for MAC addresses at a time
        for (int affinitiesCounter = 0; affinitiesCounter < affinities.length; affinitiesCounter++) { // Loop through the supported affinities
            try {
                Affinity a = null;
                Array affinityList = new Array();
                affinityList.add(affinities[affinitiesCounter]);
                a = new Affinity(affinityList);
                // Each affinity gets its own managed systems request, limited by the -1032
                // constraint, so only systems of that affinity are batched into the report that
                // matches it.
                msRqst = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0, "-16601", "", dp.getRequestContext());
                msRqst.putConstraint("-1032", a);
                msRqst.execute();
                PBasedModel thisMSSet = (PBasedModel) msRqst.getResult();
                if (thisMSSet != null) {
                    Array nodes = (Array) thisMSSet.getProperty("-1043"); // Gets the nodes from the PBasedModel managed system set
                    Array thisQueryNodes = null; // Collects the msns we're going to find MAC addresses for
                    // popFront consumes the managed systems array, so this loop ends once every
                    // node has been placed in a batch, and that array is left empty afterwards.
                    while (nodes.size() != 0) { // As long as there are nodes left to report
                        thisQueryNodes = new Array();
                        // A batch holds at most queryLimit MSNs, so 120 nodes are queried as
                        // batches of 50, 50 and 20.
                        for (int limitCounter = 0; (limitCounter < queryLimit) && (nodes.size() != 0); limitCounter++) { // Limit the upper bound of the number of nodes we process at one time
                            PropertySet thisNode = (PropertySet) nodes.popFront(); // Go get nodes one at a time from the nodes array
                            String msn = (String) thisNode.getProperty("-1020");
                            thisQueryNodes.add(msn); // Collect the msns for this query
                        }
                        log.logDebugMessage("Querying for MACS for the following systems:" + thisQueryNodes);
                        try { // Applies specifically to the hardware address query
                            // The report is chosen by affinity and built again for every batch, so
                            // its -1043 constraint carries only the MSNs of this batch.
                            if (affinities[affinitiesCounter].equals("0008000000000000000000000000000000000000000")) {
                                macRqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "UDQ-107.07.12-09.37.46-00001", dp.getRequestContext());
                            } else if (affinities[affinitiesCounter].equals("0000000000000000000000G00000000000000000000")) {
                                macRqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkd7.MAC_Address_LZ", dp.getRequestContext());
                            } else if (affinities[affinitiesCounter].equals("00f2000000000000000000000000000000000000000")) {
                                macRqst = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkd7.MAC_Address_UX", dp.getRequestContext());
                            }
                            if (macRqst != null) { // Didn't hit an unsupported query.
                                String msn = null;
                                // Restrict the report to the collected systems
                                macRqst.putConstraint("-1043", thisQueryNodes);
                                String thisName = "PHYSICAL_ENTERPRISE";
                                macRqst.putConstraint("-1020", thisName);
                                macRqst.putConstraint("-2002", "STATEFUL");
                                macRqst.putConstraint("-2003", "MOPHYSICAL");
                                // Page through the result set
                                macRqst.setPageSize(queryLimit);
                                macRqst.execute(); // Needed to get any data to flow
                                int pageCounter = 0;
                                boolean moreData = true;
                                while (moreData) {
                                    macRqst.setCursorToPage(pageCounter);
                                    macRqst.execute(); // Needed to get data to flow for additional pages
                                    PBasedTable table = (PBasedTable) macRqst.getResult(); // Get the data that flows into the PBasedTable
                                    if (table != null) { // Didn't hit an unsupported report.
                                        int numberOfRows = table.getRowCount(); // Get the number of rows in the PBasedTable
                                        if (numberOfRows > 0) {
                                            for (int i = 0; i < numberOfRows; i++) { // Run through each of the rows
                                                Object foundMac = null; // Temporary holder for MAC
                                                Object foundIp = null; // Temporary holder for IP
                                                Object foundIfName = null; // Temporary holder for interface name
                                                if (affinities[affinitiesCounter].equals("0008000000000000000000000000000000000000000")) { // w2k query
                                                    // Columns: 0 system name, 1 NIC name, 2 IPv4 address, 5 physical adapter address
                                                    Sequence columns = table.getColumns();
                                                    // The column count is checked for every row before
                                                    // any cell is read, so a narrow table stops on its
                                                    // first row.
                                                    int numberOfColumns = columns.size();
                                                    // The Windows layout must have at least six columns
                                                    // because the physical adapter address is read from
                                                    // column 5. A narrower table means the report has a
                                                    // different shape, so the whole map is abandoned
                                                    // with ITMVersionException rather than reading the
                                                    // wrong column.
                                                    if (numberOfColumns <= 5) { // Table layout lacks the needed columns
                                                        throw new ITMVersionException("UNKNOWN", "ITM TEPS");
                                                    }
                                                    foundIp = table.getCell(i, 2);
                                                    foundIfName = table.getCell(i, 1);
                                                    foundMac = table.getCell(i, 5);
                                                    msn = table.getCell(i, 0).toString();
                                                    // A row is kept only when the MAC is present,
                                                    // non-empty and not the literal NOT_AVAILABLE, the
                                                    // IP is present, and the IP does not match the
                                                    // loopback pattern. Unlike the Linux and UNIX
                                                    // branch, the MAC keeps its original form here.
                                                    if ((foundMac != null) && !foundMac.equals("NOT_AVAILABLE") && (foundIp != null) && (foundMac.toString().length() > 0) && !foundIp.toString().matches("127.0.0.1$")) { // Only gather valid records
                                                        log.logDebugMessage(msn + " MAC = " + foundMac + " = " + foundIp);
                                                        // The value packs MAC and interface name as
                                                        // MAC#ifName, and a null interface name becomes the
                                                        // text null after the hash. The map is keyed by IP,
                                                        // so a later row for the same IP replaces the
                                                        // earlier one.
                                                        result.put(foundIp, foundMac + "#" + foundIfName);
                                                    }
                                                } else if (affinities[affinitiesCounter].equals("0000000000000000000000G00000000000000000000") ||
                                                        affinities[affinitiesCounter].equals("00f2000000000000000000000000000000000000000")) { // LXUX query
                                                    // Columns: 0 network address, 1 system name, 2 IPv4 address, 3 interface name
                                                    foundMac = table.getCell(i, 0); // LXUX
                                                    msn = table.getCell(i, 1).toString(); // LXUX
                                                    // The column count decides whether the IP and
                                                    // interface name can be read at all.
                                                    Sequence columns = table.getColumns();
                                                    int numberOfColumns = columns.size();
                                                    if (numberOfColumns > 3) { // IP and interface name are only present with more than three columns
                                                        foundIp = table.getCell(i, 2);
                                                        foundIfName = table.getCell(i, 3);
                                                    }
                                                    if ((foundMac != null) && !foundMac.equals("NOT_AVAILABLE") && (foundIp != null) && (foundMac.toString().length() > 0)) { // Only gather valid records
                                                        log.logDebugMessage(msn + " MAC = " + foundMac + " = " + foundIp);
                                                        // Colons are removed before storing, so
                                                        // 00:1A:2B:3C:4D:5E on interface eth0 is stored as
                                                        // 001A2B3C4D5E#eth0. A table of three or fewer
                                                        // columns leaves foundIp null, so such rows fail the
                                                        // check above and are never stored.
                                                        foundMac = foundMac.toString().replaceAll(":", ""); // Strip the colons out of the MAC
                                                        result.put(foundIp, foundMac + "#" + foundIfName);
                                                    }
                                                }
                                                if (foundMac == null) {
                                                    foundMac = new String(""); // Check to be sure it is not null
                                                }
                                            }
                                        }
                                    }
                                    pageCounter++;
                                    // The check runs after the page has been read, so at least one
                                    // page is always processed and the last page is not dropped.
                                    if (!(macRqst.hasDataForward())) {
                                        moreData = false;
                                    }
                                }
                            }
                        } catch (RequestNotSupportedException e1) {
                            String errorMessage = e1.getMessage();
                            errorMessage = errorMessage.replaceAll("\n", " ");
                            // An unsupported request type for one batch is only logged, and the
                            // remaining batches are still queried.
                            log.logErrorMessage(errorMessage + " occurred while retrieving hardware address (1)");
                        } catch (OperationException e) {
                            String errorMessage = e.getMessage();
                            errorMessage = errorMessage.replaceAll("\n", " ");
                            // A distributed request error affects only this batch. It is logged
                            // with the batch's MSNs and the loop moves on to the next batch. Any
                            // other operation failure is treated as missing TEPS queries and ends
                            // the whole map with ITMConfigException, discarding what was gathered.
                            if (errorMessage.contains("rc=155 + SQL1_DistReqError")) {
                                log.logException(e, "The operation is not supported: " + " " + errorMessage + "\n Received a distributed request error while querying MAC addresses for " + thisQueryNodes + ". Check that these managed systems are online and functional. MAC query failed.");
                            } else {
                                log.logException(e, "The operation is not supported: " + " " + errorMessage + "\n Check that all TEPS queries have been installed for TADDM discovery enablement. MAC query failed.");
                                ITMConfigException ice = new ITMConfigException("Check that all TEPS queries have been installed for TADDM discovery enablement. MAC query failed.", "ITM TEPS");
                                throw ice;
                            }
                        }
                    }
                }
            } catch (RequestNotSupportedException e) {
                // A failure of the managed systems request for one affinity is logged, and the
                // loop continues with the next affinity. Rows already gathered stay in the result.
                log.logException(e, "The request type is not supported by this version of TEPS: ");
            } catch (OperationException e) {
                log.logException(e, "The operation is not supported: ");
            } catch (AffinityException e) {
                log.logException(e, "The affinity is not supported: ");
            }
        }
        return result;
    }


}
