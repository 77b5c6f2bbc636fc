package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;

/**
 * Utility class to validate ports
 */
public class PortValidator {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = PortValidator.class.getName();
	
	// Set the defaults for min and max ports
	int defaultMin = 1;
	int defaultMax = 65535;
	
	/**
	 * Return the maximum port value
	 * 
	 * @return maximum port value
	 */
	public int getMaxPort() {
		return defaultMax;
	}
	
	/**
	 * Return the minimum port value
	 * 
	 * @return minimum port value
	 */
	public int getMinPort() {
		return defaultMin;
	}

	
	/**
	 * Validate a port number between 1 and 65535 
	 * 
	 * @param port port to validate
	 * @return true if port is in valid range and is integer otherwise false
	 */
	public boolean validatePortRange(String port) {
		return validatePortRange(port, defaultMin, defaultMax);
	}
	
	/**
	 * Validate a port number between portMin and portMax
	 * 
	 * @param port port to validate
	 * @param portMin minimum allowable port
	 * @param portMax maximum allowable port
	 * @return true if port is in valid range and is integer otherwise false
	 */
	public boolean validatePortRange(String port, int portMin, int portMax) {
		// Both bounds are inclusive. A null port, or text that does not parse as an int (for
		// example " 80" or "8o"), returns false.
		String methodName = "validatePortRange";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean result = false;
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Checking port number " + port + " for range min=" + portMin + " max=" + portMax);
		try {
			int iPort = Integer.parseInt(port);
			if (iPort >= portMin && iPort <= portMax ) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Port number " + port + " validated.");
				result = true;
			} else {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Port number " + port + " is not in range. Min=" + portMin + " Max=" + portMax);
				result = false;
			}
		} catch(NumberFormatException nfe) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, nfe.getMessage(), nfe);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Port number " + port + " is not an integer.");
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Port number " + port + " within range=" + result);
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}
	
	/**
	 * Checks whether the port is available or not.
	 * 
	 * @param port Port Number to be checked
	 * @return If Port is available for use, the method will return false otherwise true
	 */
	public boolean getPortStatus(String port) {
		// The result is inverted relative to "available": true means the bind failed (port in use
		// or not permitted). A non-integer port returns false, the same value as a free port, so
		// validate the port first.
		String methodName = "getPortStatus";
		
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean portStatus = false;
		int iPort = 0;
		
		// The following code is to convert String format to Integer format 
		try {
			iPort = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Port number is not an integer.", nfe); 
			return portStatus;
		}
		
		// Try to bind a ServerSocket to the port. If this throws an IOException,
		// the port is in use, else the port is free
		ServerSocket sock = null;
		
		try {
			// The following line will throw an IOException, if the port is in use (i.e. not available)
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Getting port status for port=" + port);
			// This binds on all local addresses. Port 0 binds an ephemeral port and so reads as
			// free. Values outside 0..65535 make ServerSocket throw IllegalArgumentException,
			// which is not caught here.
			sock = new ServerSocket (iPort);
		}catch (IOException ioe) {
			portStatus = true;
		} finally {
			// The socket is closed at once so the check does not hold the port. Another process
			// can still take the port afterwards.
			try {
				if (sock != null) {
					sock.close();
				}
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, sw.toString(), e); 
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, "Port " + iPort + " in use=" + portStatus);
		
		return portStatus;
	}
	
	/**
	 * Checks whether the port is active on the hostname passed in.
	 * 
     * @param hostname Hostname to test the port on
     * @param port Port Number to be checked
	 * @return true if a connection to the port could be established otherwise false
	 */
	public boolean getPortStatus(String hostname, String port) {
		// True only if a TCP connection is accepted. An unresolvable host or a refused connection
		// is an IOException and gives false. No timeout is given, so the system connect timeout
		// applies.
		String methodName = "getPortStatus";
		
		boolean portStatus = false;
		int iPort = 0;
		
		// The following code is to convert String format to Integer format 
		try {
			iPort = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Port number is not an integer.", nfe); 
			return portStatus;
		}
		
		// Try to connect a Socket to the port. If this throws an IOException,
		// the port is not active, else the port is active
		Socket sock = null;
		
		try {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Getting port status for hostname=" + hostname + " port=" + port);
			// The following line will throw an IOException, if nothing accepts connections on the port
			sock = new Socket (hostname, iPort);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Connected to port " + iPort + " on hostname " + hostname + ". Port is active");
			portStatus = true;
		} catch (IOException ioe) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Could not connect to port " + iPort + " on host " 
					+ hostname + ". Port is not active");
			portStatus = false;
		} finally {
			try {
				if (sock != null) {
					sock.close();
				}
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, sw.toString(), e); 
			}
		}
				
		LogUtils.exiting(CLASS_NAME, methodName, "Port " + iPort + " on host " + hostname + " active=" + portStatus);
		
		return portStatus;
	}
}
