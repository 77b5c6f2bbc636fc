/*
 * Installs and uninstalls the TNPFA server through InstallAuroraServer, gated by the installer
 * variables INSTALL_TNPFA and UNINSTALL_TNPFA. install builds a source directory from
 * INSTALL_SRC_DIR and a destination from TADDM_TEMP_DIR, falling back to TNPFA_TEMP_DIR. On
 * Solaris or AIX it also reads a port, a run-as user and a group. It records SUCCESS or FAILED in
 * INSTALL_TNPFA_STATUS, and every failure leaves as an InstallException. uninstall runs its work
 * at most once per class load, guarded by a static flag.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.InstallAuroraServer;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.util.logging.Level;

public class InstallAuroraServerAction extends CustomCodeAction {
	private static final String COPYRIGHT = 
			"\n\n" + "Licensed Materials - Property of IBM\n" + 
			"5724-M19\n" + 
			"(C)Copyright IBM Corporation 2006.\n" + 
			"All Rights Reserved.\n" + 
			"US Government Users Restricted Rights - Use, duplication \n" + 
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = InstallAuroraServerAction.class.getName();
	
	private static final String INSTALL_STATUS_MESSAGE = "TNPFA_INSTALL_STATUS";
	private static final String UNINSTALL_STATUS_MESSAGE = "TNPFA_UNINSTALL_STATUS";
	/**
	 * Static, so the flag holds across action instances. It is set after the first real uninstall
	 * attempt and never reset.
	 */
	private static boolean uninstallMethodAlreadyPerformed = false;
	
	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage(INSTALL_STATUS_MESSAGE);
	}

	public String getUninstallStatusMessage() {
		return MessageCatalog.getMessage(UNINSTALL_STATUS_MESSAGE);
	}

	public void install(InstallerProxy ip) throws InstallException {
		final String sourceMethod = "install";
		LogUtils.entering(CLASS_NAME,sourceMethod);
		IAHelperClass h = new IAHelperClass(ip);

		/*
		 * If user did not check the 'install' checkbox, nothing is done.
		 */
		try {
			// When this is false, nothing is installed and INSTALL_TNPFA_STATUS is not written.
			if (userChoseToInstall(ip) ) {
				int port = 0;
				String user = "";
				String group = "";
				String source = h.getIASubVariable("INSTALL_SRC_DIR");
				// Only the suffix is checked: "/media/cd" becomes "/media/cd/tnpfa", while
				// "/media/tnpfa" is kept as is.
				if(!source.endsWith("tnpfa"))
					source += File.separator + "tnpfa";
				String dest = h.getIASubVariable("TADDM_TEMP_DIR");
				// TNPFA_TEMP_DIR is consulted only when TADDM_TEMP_DIR is empty. When both are
				// empty, a custom error is logged and the install is stopped.
				if (dest.equals("")) {
					String t = h.getIASubVariable("TNPFA_TEMP_DIR");
					if (t.equals("")) {
						LogUtils.log(Level.SEVERE,"Neither TADDM_TEMP_DIR nor TNPFA_TEMP_DIR is set, can not unzip Tivoli Netcool Performance Flow Analyzer binaries");
						CustomError error = (CustomError)ip.getService(CustomError.class);
						error.appendError("TEMP directory not set", 97);
						error.setLogDescription("Install TNPFA Server");
						error.log();
						// This exception reaches the InstallException handler below, which marks
						// the status FAILED and rethrows it.
						throw new FatalInstallException();
					}
					dest = t;
				}
				
				//set port, run-as user and group on OS types 3 and 2
				if (OSInfo.getOSInfo() == OSInfo.SOLARIS || OSInfo.getOSInfo() == OSInfo.AIX) {
					// An empty or non-numeric TNPFA_PORT raises NumberFormatException. The generic
					// handler turns it into a FatalInstallException.
					port = Integer.valueOf(h.getIASubVariable("TNPFA_PORT"));
					user = h.getIASubVariable("RUN_AS_USER");
					Utils utils = new Utils(ip);
					// When the run-as user is not a valid account, the user name itself is used as
					// the group.
					if (utils.isValidUser(user)) {
						group = utils.getUserGroup(user, true);
					} else {
						group = user;
					}
				}
				
				// On platforms other than Solaris and AIX, the port stays 0 and the user and group
				// stay empty.
				InstallAuroraServer ias = new InstallAuroraServer(ip, user, group, port, source, dest);
				if (!ias.install()) {
					// FAILED is written here and again by the handler this exception reaches.
					h.setIAVariable("INSTALL_TNPFA_STATUS", "FAILED");
					throw new FatalInstallException("Tivoli Netcool Performance FLow Analyzer Server installation failed");
				}
				LogUtils.log(Level.INFO,"Tivoli Netcool Performance FLow Analyzer installed successfully");
				h.setIAVariable("INSTALL_TNPFA_STATUS", "SUCCESS");
			} 
		} catch (InstallException e) {
			h.setIAVariable("INSTALL_TNPFA_STATUS", "FAILED");
			LogUtils.logp(Level.SEVERE, CLASS_NAME, sourceMethod, e.getMessage(), e);
			throw e;
		} catch (Exception ex) {
			h.setIAVariable("INSTALL_TNPFA_STATUS", "FAILED");
			LogUtils.logp(Level.SEVERE, CLASS_NAME, sourceMethod, ex.getMessage(), ex);
			// Any other exception is replaced by a generic fatal one, so its details survive only
			// in the log.
			throw new FatalInstallException("Tivoli Netcool Performance FLow Analyzer Server installation failed");
		}
		
		LogUtils.exiting(CLASS_NAME,sourceMethod);
	}
	
	private boolean userChoseToInstall(VariableAccess va) {
		final String sourceMethod = "userChoseToInstall";
		LogUtils.entering(CLASS_NAME,sourceMethod);

		IAHelperClass h = new IAHelperClass(va);
		String performInstallation = h.getIASubVariable("INSTALL_TNPFA");

		// Only "true", in any letter case, counts as consent; an empty or other value means skip.
		boolean result = performInstallation.equalsIgnoreCase(Boolean.TRUE.toString());
		LogUtils.exiting(CLASS_NAME,sourceMethod,Boolean.valueOf(result));
		return result;
	}

	private boolean userChoseToUninstall(VariableAccess va) {
		final String sourceMethod = "doUninstall";
		LogUtils.entering(CLASS_NAME,sourceMethod);

		IAHelperClass h = new IAHelperClass(va);
		String uninstall = h.getIASubVariable("UNINSTALL_TNPFA");

		// Uses the same rule as the install check: only a case-insensitive "true" triggers the
		// uninstall.
		boolean result = uninstall.equalsIgnoreCase(Boolean.TRUE.toString());
		LogUtils.exiting(CLASS_NAME,sourceMethod,Boolean.valueOf(result));
		return result;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		final String sourceMethod = "uninstall";
		LogUtils.entering(CLASS_NAME,sourceMethod);
		
		if (uninstallMethodAlreadyPerformed) {
			LogUtils.log(Level.FINEST,"IA tries to call uninstall for the second time, aborting.");
			// This early return skips the exiting log entry.
			return;
		}

		// When the user did not choose to uninstall, the flag stays false, so a later call can
		// still perform the uninstall.
		if (userChoseToUninstall(up)) {
			InstallAuroraServer ias = new InstallAuroraServer(up);
			boolean result = ias.uninstall();
			LogUtils.log(Level.INFO, "Tivoli Netcool Performance Flow Analyzer uninstalled successfully ? : " + result);
			// remember we did an uninstall already
			uninstallMethodAlreadyPerformed = true;
			if (!result) {
				LogUtils.log(Level.SEVERE,"Tivoli Netcool Performance Flow Analyzer Server uninstallation failed.");
				throw new FatalInstallException("Tivoli Netcool Performance Flow Analyzer Server uninstallation failed.");
			}
		} 
		
		LogUtils.exiting(CLASS_NAME,sourceMethod);
	}
	
}
