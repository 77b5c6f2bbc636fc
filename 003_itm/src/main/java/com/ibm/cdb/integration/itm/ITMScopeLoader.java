package com.ibm.cdb.integration.itm;

import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;
import com.ibm.cdb.integration.itm.util.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the class to prepare the scope data from the TEPS query results
 * set for use with the Scope Assignment tool. The scope data is returned
 * as text.
 * 
 */
public class ITMScopeLoader implements Constants {

	private String taddm_scope_prefix = "ITM-agented";

	public static Properties props = null;
	/**
	 * Read once, when the class is loaded.
	 */
	public static String installDir = System.getProperty("com.ibm.cdb.integration.installdir");
	
	private Logger log = Logger.getLogger();

	/**
	 * Returns a String of the scope data in the following format:
	 * 
	 * 		"<range start>-<range end>,,<scope name>" for each line of output
	 * 
	 * ...where <range end> will not be present if it is the same as <range start> See
	 * outputScopesText() for details.
	 * 
	 * @param itmInteractor
	 * @return the scope data text
	 * @throws NotLoggedInException 
	 *
	 */

	protected String getScopeData(ITMInteractor itmInteractor) throws NotLoggedInException {
		Vector scopes = getScopesVector(itmInteractor);
		String scopeTxt = outputScopesText(scopes, taddm_scope_prefix);
		log.logInformationMessage("Scope retrieval complete.");
		return scopeTxt;
	}

	/**
	 * Collects all IP addresses known to TEPS and groups them into ranges.
	 * 
	 * @param sessionTool
	 * @return A Vector of Vectors, each holding Integer instances of
	 * consecutive IP addresses. See rangifyAddresses().
	 * @throws NotLoggedInException 
	 */
	private Vector getScopesVector(ITMInteractor sessionTool) throws NotLoggedInException {
		// The result holds one Vector per run of consecutive addresses.
		Vector result = new Vector();
		Vector unrangedAddresses = new Vector();
		
		// Get the entire data set from the interactor
		unrangedAddresses.addAll(sessionTool.getAllIps());

		// Call rangify addresses with the arguments included and return value
		//   set to result.
		result = rangifyAddresses(unrangedAddresses);
		return result;
	}

	/**
	 * outputScopesText does the actual work of preparing the output,
	 * specifically to the format "<range start>-<range end>,,
	 * <scope prefix>-<range start>" for each line of output.
	 * 
	 * If the IP address range start is the same as the range end,
	 * then there is only one address.
	 * 
	 * @param addresses
	 *            A Vector of ranges. See rangifyAddresses()
	 *            
	 * @param scope_prefix
	 *            The prefix you would like to add to the scope name itself
	 * 
	 * @return String containing the scope output
	 *            
	 */
	protected String outputScopesText(Vector addresses, String scope_prefix) {
		String newLine = System.getProperty("line.separator");
		StringBuffer scopeOutput = new StringBuffer(10);

		// iterate through each range
		Iterator scopeElements = addresses.iterator();
		
		while (scopeElements.hasNext() == true) {
			Vector thisScopeGroup = (Vector) scopeElements.next();
			// The group is sorted in place, changing the caller's Vector.
			Collections.sort(thisScopeGroup);
			
			// used to fetch the address of a single-address group
			Iterator thisScopeGroupIterator = thisScopeGroup.iterator();
			
			// Groups from rangifyAddresses() never hold the same address twice, because a repeated
			// address is dropped there. A duplicate therefore gives no extra line.
			if (thisScopeGroup.size() > 1) {
				// then get the first and last IPs for output purposes
				Integer firstOfRange = (Integer) thisScopeGroup.firstElement();
				String firstOfRangeDotted = toNetworkByteOrder(firstOfRange); // output string for scope
				
				Integer lastOfRange = (Integer) thisScopeGroup.lastElement();
				String lastOfRangeDotted = toNetworkByteOrder(lastOfRange); // output string for scope
	
				if(firstOfRangeDotted.equals(lastOfRangeDotted) == true)
					scopeOutput.append(
							firstOfRangeDotted + ",," + 
							scope_prefix + "-" + firstOfRangeDotted + newLine);
				else
					scopeOutput.append(
							firstOfRangeDotted + "-" + lastOfRangeDotted + ",," + 
							scope_prefix + "-" + firstOfRangeDotted + newLine);
				
			} else if(thisScopeGroup.size() == 1) {
				Integer singleScope = (Integer) thisScopeGroupIterator.next();
				String singleScopeDotted = toNetworkByteOrder(singleScope);
				scopeOutput.append(
						singleScopeDotted + ",," + 
						scope_prefix + "-" + singleScopeDotted + newLine);
												
			} else if(thisScopeGroup.size() == 0) {
				// An empty group is logged and skipped. rangifyAddresses() returns one empty group
				// when no valid address was found.
				log.logErrorMessage("ERROR: Scope group was empty!");
			}
		}
		// done with output
		return scopeOutput.toString();

	}

	/**
	 * Rangify single addresses, so that instead of having "192.168.0.1" and "192.168.0.2" 
	 * separately, you can have the appropriate IP address range instead, like "192.168.0.1-192.168.0.2", or
	 * "192.168.0.1-192.168.0.3" - depending on the list you're passing in, of course.
	 * 
	 * @param addresses Vector An unsorted Vector containing String instances of single IP addresses.
	 * 
	 * @return Vector vector of sorted Vectors, where each contains
	 * Integer objects with sequential IPs
	 * 
	 */
	private Vector rangifyAddresses(Vector addresses) {
		Vector result = new Vector();
		Vector intAddresses = new Vector();
		
		Iterator addressIterator = addresses.iterator();
		while(addressIterator.hasNext() == true) {
			String thisAddress = (String)addressIterator.next();
			int thisAddressInt = toInt(thisAddress);
			if(thisAddressInt == 0) continue; // disregard malformed/invalid addresses
			Integer intObject = new Integer(thisAddressInt);
			intAddresses.add(intObject);
		}		
		
		// Sorting is what lets the loop below find runs by comparing each address only with the
		// previous one.
		Collections.sort(intAddresses);
		
		Vector rangeHolder = new Vector();
		
		// For each address in intAddresses Vector:
		for (int addressesCounter = 0; addressesCounter < intAddresses.size(); addressesCounter++) {
			Integer thisAddress = ((Integer)intAddresses.get(addressesCounter));
			String thisAddressDotted = toNetworkByteOrder(thisAddress);
			log.logDebugMessage("this address: " + thisAddressDotted);
			String previousAddressDotted = null;
			Integer previousAddress = null;
			if(rangeHolder.size() > 0) {
				// then there is already an entry in rangeHolder
				previousAddress = (Integer)rangeHolder.lastElement();
				previousAddressDotted = toNetworkByteOrder(previousAddress);
				if(previousAddress.intValue() == thisAddress.intValue()) {
					// repeated address, already in this range
				} else if((previousAddress.intValue() + 1) == thisAddress.intValue()) {
					// then they're in range!
					rangeHolder.add(thisAddress);
				} else {
					result.add(rangeHolder);
					rangeHolder = new Vector();
					rangeHolder.add(thisAddress);
				}
			} else {
				// there was nothing in rangeHolder to compare to so just add the object
				rangeHolder.add(thisAddress);
			}
			log.logDebugMessage("prev address in range: " + previousAddressDotted);
		}
		// Always adds the last group, even when it is empty.
		result.add(rangeHolder); // catch the last range
		return result;
	}

	/** Converting an IP address to an int makes it much easier to
	 * sort and compare ranges.
	 * @param stringAddress The IP address to convert to an int, 
	 * if it can be converted. This String address must be in dotted format, like traditionally done in numerical IP.
	 * @return The integer representation of the given dotted address, or 0 if a malformed address was encountered. 
	 */
	private int toInt(String stringAddress) {
		String[] octets = new String[4];
		
		StringTokenizer octetTokens = new StringTokenizer(stringAddress, ".");
		int intIp = 0;
		
		// The number of dot-separated parts is checked here; a non-numeric part is
		// caught when it is parsed below.
		if(octetTokens.countTokens() != 4) {
			log.logErrorMessage("Malformed IP address: " + stringAddress);
			return 0; // must be a malformed ip
		}
		
		int counter = 3; // shift of the first octet, in bytes
		
		while(octetTokens.hasMoreTokens()) {
			int thisOctet;
			try {
				thisOctet = Integer.parseInt(octetTokens.nextToken());
			} catch (NumberFormatException e) {
				log.logErrorMessage("Malformed IP address: " + stringAddress);
				return 0; // must be a malformed ip
			}
			intIp |= thisOctet << counter * 8; // do the bitwise shift here and put "in place"
			counter--;
		}
		return intIp;
	}

	/**
	 * Converts the passed in intIP to an IP address following network byte
	 * order; that is, numerical order with the leftmost
	 * character as the most significant digit.
	 * 
	 * @param intIp int representation of IP to convert to network byte order
	 * @return String containing the passed-in IP in dotted format
	 */
	private String toNetworkByteOrder(int intIp) {
		StringBuffer result = new StringBuffer(15); //length of an ip 123.123.123.123
		
		for (int placeCounter = 24; placeCounter > 0; placeCounter = placeCounter - 8) {
			// do the bitwise shift here to get the octets
			
			result.append(Integer.toString((intIp >>> placeCounter) & 0xFF) + ".");
		}
		// The last octet is appended without a trailing dot.
		result.append(Integer.toString(intIp & 0xFF));
		return result.toString();
	}
}
