/*
 * Builds a flat record of one managed system from a property set and derives an operating-system
 * class name from its affinity and OS version. The constructor goes through the setters, so the
 * setAffinity classification already runs at construction. setOsVersion can later overwrite os for
 * three specific OS strings, so whichever classifying call runs last decides os. dump and toString
 * write the fields as labelled lines.
 */
package com.ibm.cdb.integration.itm.model;

import candle.fw.model.PropertySet;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.ibm.cdb.integration.itm.Constants;
import com.ibm.cdb.integration.itm.util.Logger;

/**
 * Holds the properties of a managed system object.
 */
public class IntermediateModelObject implements Constants {

		private String version = null;
		private String affinity = null;
		private String msn = null;
		private String ip = null;
		private String isOs = null;
		private String os = null;
		private String osVersion = null;
		private String macAddress = null;
		private String ifName = null;
		/**
		 * Logger used only to report an affinity that cannot be parsed.
		 */
		private Logger log = Logger.getLogger();
		
		/**
		 * Property keys "-1070", "-1032", "-1020" and "-1024" feed ip, affinity, msn and version. The affinity
		 * setter may also fill os. Other fields, including isOs, stay null.
		 */
		public IntermediateModelObject(PropertySet input) {
			setIp((String) input.getProperty("-1070"));
			// If the string cannot be parsed, the setter logs the exception and construction
			// continues with os still null.
			setAffinity((String) input.getProperty("-1032"));
			setMsn((String) input.getProperty("-1020"));
			setVersion((String) input.getProperty("-1024"));
		}
		
		
		/**
		 * Writes one field per line with no trailing newline; a null field shows as the text null,
		 * and isOs is left out.
		 */
		public String dump(){
			StringBuffer result = new StringBuffer();
			result.append("affinity: " + this.affinity); result.append("\n");
			result.append("msn: " + this.msn); result.append("\n");
			result.append("ip: " + this.ip); result.append("\n");
			result.append("MAC: " + this.macAddress); result.append("\n");
			result.append("Interface: " + this.ifName); result.append("\n");
			result.append("os: " + this.os); result.append("\n");
			result.append("os version: " + this.osVersion); result.append("\n");
			result.append("agent version: " + this.version);
			return result.toString();
		}
		
		public String toString() {
			return dump();
		}
		
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getAffinity() {
			return affinity;
		}

		public void setAffinity(String affinity) {
			// Parses the value and tests it against fixed reference affinities in a set order, and
			// the first branch that intersects wins. A value that intersects both a Unix-group
			// reference and linux_affinity therefore gets the Unix class name.
			Affinity parsedAffinity = null;
			try{
				Affinity aix_affinity = new Affinity("0080000000000000000000000000000000000000000");
				Affinity all_unix_affinity = new Affinity("00f2000000000000000000000000000000000000000");
				Affinity hpux_affinity = new Affinity("00W0000000000000000000000000000000000000000");
				Affinity linux_affinity = new Affinity("0000000000000000000000G00000000000000000000");
				Affinity sysplex_affinity = new Affinity("1000000000000000000000000000000000000000000");
				Affinity mvs_affinity = new Affinity("0W00000000000000000000000000000000000000000");
				Affinity windows_affinity = new Affinity("0008000000000000000000000000000000000000000");
				Affinity solarisOne_affinity = new Affinity("0002000000000000000000000000000000000000000");
				Affinity solarisTwo_affinity = new Affinity("0010000000000000000000000000000000000000000");
				// Every reference is built before the input is parsed, so an AffinityException
				// from any of them, or from the input, skips classification entirely.
				parsedAffinity = new Affinity(affinity);
				// A match with any one of five references, aix_affinity and all_unix_affinity
				// among them, gives the generic Unix class name rather than a more specific one.
				if (parsedAffinity.intersectsWith(aix_affinity)||parsedAffinity.intersectsWith(hpux_affinity) ||
						parsedAffinity.intersectsWith(solarisOne_affinity)||parsedAffinity.intersectsWith(solarisTwo_affinity) ||
						parsedAffinity.intersectsWith(all_unix_affinity)) {
					setOs("com.collation.platform.model.topology.sys.unix.Unix");
				} else if (parsedAffinity.intersectsWith(linux_affinity)) {
					setOs("com.collation.platform.model.topology.sys.linux.Linux");
				} else if (parsedAffinity.intersectsWith(sysplex_affinity)){
					setOs("com.collation.platform.model.topology.sys.zOS.Sysplex");
				} else if (parsedAffinity.intersectsWith(mvs_affinity)) {
					setOs("com.collation.platform.model.topology.sys.zOS.ZOS");
				} else if (parsedAffinity.intersectsWith(windows_affinity)) {
					setOs("com.collation.platform.model.topology.sys.windows.WindowsOperatingSystem");
				}
				
			} catch (AffinityException e) {
				log.logException(e, "The affinity is not supported: ");
			}
			
			// The raw value is stored whether or not parsing succeeded; os is left unchanged when
			// no reference matches or parsing fails.
			this.affinity = affinity;
		}

		public String getMsn() {
			return msn;
		}

		public void setMsn(String msn) {
			this.msn = msn;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		
		public String getIfName() {
			return ifName;
		}

		public void setIfName(String ifName) {
			this.ifName = ifName;
		}

		
		public String getIsOs() {
			return isOs;
		}


		public void setIsOs(String isOs) {
			this.isOs = isOs;
		}
		
		public String getOs() {
			return os;
		}


		public void setOs(String os) {
			this.os = os;
		}


		public String getOsVersion() {
			return osVersion;
		}


		public void setOsVersion(String osVersion) {
			// osVersion must be non-null because matches is called on it. Each pattern is a prefix
			// test, so "SunOS 5.10" matches "SunOS.*" and sets the Solaris class name, while any
			// other string leaves os as it was.
			if (osVersion.matches("AIX.*")) {
				setOs("com.collation.platform.model.topology.sys.aix.Aix");
				
			} else if(osVersion.matches("SunOS.*")) {
				setOs("com.collation.platform.model.topology.sys.sun.Solaris");
				
			} else if (osVersion.matches("HP-UX.*")) {
				setOs("com.collation.platform.model.topology.sys.hpux.HpUx");
			}
			
			this.osVersion = osVersion;
		}


		public String getMacAddress() {
			return macAddress;
		}


		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}

}
