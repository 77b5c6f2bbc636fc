/*
 * Works out how many megabytes the install needs on its destination partition, checks that against
 * free space, and publishes the results as installer variables. install creates the IAHelperClass
 * helper that every other method reads through, then calls execute; the helper is cleared only
 * when execute returns normally. execute first loads per-platform byte counts through setFileSize,
 * then resolves the partitions for the install directory, the database path and the Aurora
 * location. It adds up the selected binaries, a fixed reserve, and the database and Aurora sizes
 * when they share the install partition. When the database partition differs, execute checks it
 * separately against its own free space.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.dialog.InstallAuroraServerHelper;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

/**
 * Calculates the disk space required for TADDM, DB2 and Aurora and checks it
 * against the free space of the target partitions.
 */

public class CalculateDiskSpaceAction extends CustomCodeAction {
	private static final String COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of Example"
		+ "\n5724-M19" 
		+ "\n(C)Copyright Example Corporation 2006."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - "
		+ "Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Example Corp.\n\n";

	private static final String CLASS_NAME = CalculateDiskSpaceAction.class
			.getName();
	/**
	 * Paths relative to INSTALL_SRC_DIR. Each file is expected to hold a byte count on its first
	 * line, which getSize parses.
	 */
	private static final String COMMON_SIZE_PATH = "collation"
			+ File.separator + "common.size";
	private static final String LINUX_SIZE_PATH = "collation"
			+ File.separator + "linux.size";
	private static final String LINUX390_SIZE_PATH = "collation"
			+ File.separator + "linuxS390.size";
	private static final String AIX_SIZE_PATH = "collation" + File.separator
			+ "aix.size";
	private static final String SOLARIS_SIZE_PATH = "collation"
			+ File.separator + "solaris.size";
	private static final String WINDOWS_SIZE_PATH = "collation"
			+ File.separator + "windows.size";

	/**
	 * Names of the installer variables that execute reads or writes; every value written is a
	 * decimal string.
	 */
	private static final String AVAILABLE_DB2_DISK_SPACE_MB = "AVAILABLE_DB2_DISK_SPACE_MB";
	private static final String AVAILABLE_DISK_SPACE_MB = "AVAILABLE_DISK_SPACE_MB";
	private static final String REQUIRED_DISK_SPACE_MB = "REQUIRED_DISK_SPACE_MB";
	private static final String REQUIRED_DB2_DISK_SPACE_MB = "REQUIRED_DB2_DISK_SPACE_MB";
	private static final String MEET_TADDM_DISK_SPACE_REQ = "MEET_TADDM_DISK_SPACE_REQ";
	private static final String MEET_DB2_DISK_SPACE_REQ = "MEET_DB2_DISK_SPACE_REQ";
	private static final String INSTALL_BINARIES = "INSTALL_BINARIES";
	private static final String REQUIRED_DISK_SPACE_BYTES = "REQUIRED_DISK_SPACE_BYTES";
	private static final String DEVELOPER_DISK_SPACE_ADDITIONAL = "DEVELOPER_DISK_SPACE_ADDITIONAL";

    /**
     * Per-platform megabytes that getDB2DiskSpace adds on top of DB2_INSTALLATION_SIZE_MB. They
     * are kept as strings and parsed where used.
     */
    private static final String LINUX_DB2_SIZE_MB = "1024";
    private static final String AIX_DB2_SIZE_MB = "1024";
    private static final String SOLARIS_DB2_SIZE_MB = "1024";
    private static final String WINDOWS_DB2_SIZE_MB = "1024";

    private static final String DB2_INSTALLATION_SIZE_MB = "2048";

    /**
     * Byte counts filled by setFileSize. A size file that can't be read leaves its count at 0, so
     * that platform adds nothing.
     */
    private long commonSize = 0;
    private long linuxSize = 0;
    private long linux390Size = 0;
    private long aixSize = 0;
    private long solarisSize = 0;
    private long windowsSize = 0;
    /**
     * Filled during execute. auroraPartitionName is set only when getAuroraDiskSpaceMB finds a
     * positive size and resolves a partition.
     */
    private String[] partitionNames = null;
    private String taddmPartitionName = null;
    private String db2PartitionName = null;
    private String auroraPartitionName = null;
    /**
     * Fixed reserve in megabytes, parsed and added to every required total.
     */
    private String additionalDiskSpaceInMB = "3072";
    /**
     * Set in install and used by every helper method, so execute depends on install having created
     * it first.
     */
    private IAHelperClass iaHelper = null;
	
	/** (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy iap) {
		final String methodName = "install";
		try {
			iaHelper = new IAHelperClass(iap);

			execute(iap);
			iaHelper = null;
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		}
	}
	
	/** (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy iup) {
	}
	
	public String getInstallStatusMessage() {
		return "";
	}
	
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Reads all six size files whatever binaries are selected; getBinariesDiskSpaceBytes later
	 * picks which counts to add.
	 */
	private void setFileSize(Object proxy) {
		commonSize = getSize(proxy, (iaHelper
				.getIASubVariable("INSTALL_SRC_DIR") + File.separator + COMMON_SIZE_PATH));
		linuxSize = getSize(proxy, (iaHelper
				.getIASubVariable("INSTALL_SRC_DIR") + File.separator + LINUX_SIZE_PATH));
		linux390Size = getSize(proxy, (iaHelper
				.getIASubVariable("INSTALL_SRC_DIR") + File.separator + LINUX390_SIZE_PATH));
		aixSize = getSize(proxy, (iaHelper
				.getIASubVariable("INSTALL_SRC_DIR") + File.separator + AIX_SIZE_PATH));
		solarisSize = getSize(proxy, (iaHelper
				.getIASubVariable("INSTALL_SRC_DIR") + File.separator + SOLARIS_SIZE_PATH));
		windowsSize = getSize(proxy, (iaHelper
				.getIASubVariable("INSTALL_SRC_DIR") + File.separator + WINDOWS_SIZE_PATH));
	}

	/**
	 * Only the first line is read, trimmed and parsed as a Long. An empty file, text, or a
	 * number beyond long range is logged and returns 0.
	 */
	private long getSize(Object proxy, String filePath) {
		final String methodName = "getSize";
		LogUtils.entering(CLASS_NAME, methodName, filePath);
		long value = 0;
		String content = "";
		try {
			//get the file service
			FileService fs = (FileService) ((ServiceAccess) proxy)
					.getService(FileService.class);
			//read the size file
			String[] lines = fs.readAsciiFile(filePath);
			// On a parse failure the log shows the trimmed text that failed. If reading fails
			// before this line, content is still empty.
			content = lines[0].trim();
			value = Long.parseLong(content);
		}
		catch (Exception ex) {
			value = 0;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					"Expected number value in file " + filePath + " but got " + content);
		}
		LogUtils.exiting(CLASS_NAME, methodName, Long.valueOf(value));
		return value;
	}

	public void execute(InstallerProxy ip_p) throws Exception {
		final String methodName = "execute";
		//get the taddm install dir
		LogUtils.entering(CLASS_NAME, methodName);
		String destination = iaHelper
				.getIASubVariable("USER_INSTALL_DIR");

		long freeSizeMB = 0;
		long totalSizeMB = 0;
		long db2SizeMB = 0;
		long binariesSizeMB = 0;
		boolean meetDiskSpaceReq = false;

		setFileSize(ip_p);

		FileService ifs = (FileService) ((ServiceAccess) ip_p)
				.getService(FileService.class);

		partitionNames = ifs.getPartitionNames();
		// The install directory serves as both the path to resolve and the third argument to
		// getPartitionName.
		taddmPartitionName = ifs.getPartitionName(destination, partitionNames,
				destination);
		// On Windows the database is assumed to share the install partition. Its size then always
		// joins the main total and the separate database check is skipped.
		if (OSInfo.isWindows()) {
			db2PartitionName = taddmPartitionName;
		}
		else {
			// On other systems the database partition is resolved from the fixed path given here.
			db2PartitionName = ifs.getPartitionName("/opt/IBM/db2", partitionNames,
					"/opt/IBM/db2");
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "TADDM partition name: "
				+ taddmPartitionName);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 partition name: "
				+ db2PartitionName);
		// getPartitionFreeSpace is treated as bytes and divided by 1024 twice, truncating; for
		// example 5,368,709,120 bytes gives 5120 MB.
		if (OSInfo.isWindows()) {
			freeSizeMB = ifs.getPartitionFreeSpace(taddmPartitionName);
			//convert to MB
			freeSizeMB = freeSizeMB / 1024 / 1024;
		}
		else {
			try {
				// first, try to get free space from the Unix helper
				freeSizeMB = FileSupport.getUnixDiskFreeSpace(ip_p,
						taddmPartitionName, "MB");
				// A zero from the Unix helper counts as no answer and falls back to the file
				// service, the same as an exception does.
				if (freeSizeMB == 0) {
					// helper gave nothing, use partition free space from file service
					freeSizeMB = ifs.getPartitionFreeSpace(taddmPartitionName);
					freeSizeMB = freeSizeMB / 1024 / 1024;
				}
			}
			catch (Exception ex) {
				// helper failed, use partition free space from file service
				freeSizeMB = ifs.getPartitionFreeSpace(taddmPartitionName);
				freeSizeMB = freeSizeMB / 1024 / 1024;
			}
		}

		iaHelper.setIAVariable(AVAILABLE_DISK_SPACE_MB, String
				.valueOf(freeSizeMB));

		//total size required
		//get the size required for the binaries
		totalSizeMB += Math.ceil(getBinariesDiskSpaceBytes() / 1024.0 / 1024.0);

		//additional fixed space
		totalSizeMB += new Integer(additionalDiskSpaceInMB).longValue();

        // It may be or may not be installed as the same partition
        db2SizeMB = getDB2DiskSpace(ip_p);

        //See if DB2 is on the same partition as TADDM
        if ((taddmPartitionName.equalsIgnoreCase(db2PartitionName))){
            // Added only when the partitions match. Otherwise db2SizeMB is compared on its own
            // against the database partition further down.
            totalSizeMB += db2SizeMB;
        }


        // Also sets auroraPartitionName as a side effect, which the null test below relies on.
        int auroraSizeMB = getAuroraDiskSpaceMB(ifs);
        //See if Aurora is on the same partition as TADDM
        if(auroraPartitionName != null) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Aurora partition name: "
                    + auroraPartitionName);
        	if ((auroraPartitionName.equalsIgnoreCase(taddmPartitionName))){
	            totalSizeMB += auroraSizeMB;
	            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Aurora required space in MB: "
	                    + auroraSizeMB);
                }
        }
        
		// Worked total: binaries of 1,610,612,736 bytes round up to 1536 MB, plus the 3072 MB
		// reserve, plus 3072 MB for the database on Linux with INSTALL_DB2 set to yes, giving 7680
		// MB.
		iaHelper.setIAVariable(REQUIRED_DISK_SPACE_MB, String
				.valueOf(totalSizeMB));

		// The comparison is strict, so required space equal to free space fails the check.
		if (totalSizeMB < freeSizeMB) {
			meetDiskSpaceReq = true;
			iaHelper.setIAVariable(MEET_TADDM_DISK_SPACE_REQ, "true");
		}
		else {
			iaHelper.setIAVariable(MEET_TADDM_DISK_SPACE_REQ, "false");
		}

        //---------------------------------------------
        //Setup additional space in bytes for check
        iaHelper.getIASubVariable(REQUIRED_DISK_SPACE_BYTES);
        //convert to bytes
        long addSpace = (totalSizeMB * 1024 * 1024);
        // Receives the whole required total in bytes, not an extra amount; for example 7680 MB
        // becomes 8,053,063,680.
        iaHelper.setIAVariable(DEVELOPER_DISK_SPACE_ADDITIONAL, String
				.valueOf(addSpace));

        //---------------------------------------------
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Total TADDM disk size in MB: " + String.valueOf(totalSizeMB));
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"TADDM required space in MB: " + String.valueOf(totalSizeMB));
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"TADDM free space in MB: " + String.valueOf(freeSizeMB));
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Meet TADDM disk space requirement " + String.valueOf((meetDiskSpaceReq)));
		LogUtils.exiting(CLASS_NAME, methodName);

        /*\
         * if TADDM install partition and DB2 install partition are different:
         * check if available disk space is greater than required disk space
        \*/
        if (taddmPartitionName.equalsIgnoreCase(db2PartitionName)){
            // On a shared partition db2SizeMB is already in the main total. The flag is simply set
            // true, and the available and required database variables are not written.
            iaHelper.setIAVariable(MEET_DB2_DISK_SPACE_REQ, "true");
        } else {
            long db2FreeSizeMB = 0;
            boolean meetDB2DiskSpaceReq = false;
            //get free space for DB2 (2 = AIX)
            if(OSInfo.getOSInfo() == OSInfo.AIX){
                // On AIX only the Unix helper is asked, with no fallback. An exception here leaves
                // execute and is logged by install's catch.
                db2FreeSizeMB = FileSupport.getUnixDiskFreeSpace(ip_p, db2PartitionName, "MB");
            } else {
                db2FreeSizeMB = ifs.getPartitionFreeSpace(db2PartitionName);
                db2FreeSizeMB = db2FreeSizeMB/1024/1024;
            }
            iaHelper.setIAVariable(AVAILABLE_DB2_DISK_SPACE_MB, String
				.valueOf(db2FreeSizeMB));
            iaHelper.setIAVariable(REQUIRED_DB2_DISK_SPACE_MB, String
				.valueOf(db2SizeMB));
            // Equal free and required space passes here, unlike the strict test for the install
            // partition.
            if(db2FreeSizeMB < db2SizeMB){
                iaHelper.setIAVariable(MEET_DB2_DISK_SPACE_REQ, "false");
                meetDB2DiskSpaceReq=false;
            } else {
                iaHelper.setIAVariable(MEET_DB2_DISK_SPACE_REQ, "true");
                meetDB2DiskSpaceReq=true;
            }

            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Total DB2 disk size in MB: " + String.valueOf(db2SizeMB));
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"DB2 required space in MB: " + String.valueOf(db2SizeMB));
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                    "DB2 free space in MB: " + String.valueOf(db2FreeSizeMB));
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                    "Meet DB2 disk space requirement " + String.valueOf((meetDB2DiskSpaceReq)));
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);


	}
    /**
     * Returns 0 unless INSTALL_DB2 is "yes" or "true" in any letter case. Otherwise it returns
     * 2048 MB for installation plus 1024 MB of storage on a recognised OS, for example 3072 on
     * AIX. An unrecognised OS gets 2048 only.
     */
    private long getDB2DiskSpace(InstallerProxy ip_p) {
        final String methodName = "getDB2DiskSpace";
        LogUtils.entering(CLASS_NAME, methodName);
        long db2DiskSpace = 0;

        String installDB2 = iaHelper.getIASubVariable("INSTALL_DB2");

        if (installDB2.equalsIgnoreCase("yes") || installDB2.equalsIgnoreCase("true")) {

            //DB2 Service Disk space required for installing
            db2DiskSpace = Integer.parseInt(DB2_INSTALLATION_SIZE_MB);

            //DB2 Server Edition Disk space required for storing
            // OS codes: 4/5 = Linux, 2 = AIX, 3 = Solaris
            if (OSInfo.getOSInfo() == OSInfo.LINUX || OSInfo.getOSInfo() == OSInfo.ZLINUX) {
                db2DiskSpace = db2DiskSpace + (new Integer(LINUX_DB2_SIZE_MB)).longValue();
            } else if (OSInfo.getOSInfo() == OSInfo.AIX) {
                db2DiskSpace = db2DiskSpace + (new Integer(AIX_DB2_SIZE_MB)).longValue();
            } else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
                db2DiskSpace = db2DiskSpace + (new Integer(SOLARIS_DB2_SIZE_MB)).longValue();

            } else if (OSInfo.isWindows()) {
                db2DiskSpace = db2DiskSpace + (Integer.parseInt(WINDOWS_DB2_SIZE_MB));
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName, Long.valueOf(db2DiskSpace));
        return db2DiskSpace;
    }
    
	/**
	 * Takes the size from CalculateAuroraDiskSpace. Only for a positive result does it resolve the
	 * partition of the default install location; otherwise auroraPartitionName keeps its earlier
	 * value. A ServiceException is logged as a warning instead of being thrown.
	 */
	private int getAuroraDiskSpaceMB(FileService fs) {
        final String sourceMethod = "getAuroraDiskSpaceMB";
        LogUtils.entering(CLASS_NAME, sourceMethod);

        int result = CalculateAuroraDiskSpace.getAuroraDiskSpaceMB(iaHelper,fs);
        if(result > 0) {
        	// The default location comes from an installer message, not from an installer
        	// variable.
        	String dest = iaHelper.getIAMessage(InstallAuroraServerHelper.DEFAULT_INSTALL_LOCATION);
            try {
                auroraPartitionName = fs.getPartitionName(dest, partitionNames,
                        dest);
            } catch (ServiceException e) {
                LogUtils.log(Level.WARNING, e.getMessage());
            }
        }
        
        LogUtils.exiting(CLASS_NAME, sourceMethod);
        return result; 
	}
	
	/**
	 * Maps the INSTALL_BINARIES code to bytes, each time adding commonSize: 1 Solaris, 2 Linux, 3
	 * AIX, 5 Windows, 6 linuxS390. Code 4 adds every platform size except linux390Size. Any other
	 * value, including empty, yields 0.
	 */
	private long getBinariesDiskSpaceBytes() {
		String binSelected = iaHelper.getIASubVariable(INSTALL_BINARIES);
		LogUtils.log(Level.FINER, "Variable " + INSTALL_BINARIES + " set to "
				+ binSelected);
		long size = 0;
		if (binSelected.equalsIgnoreCase("1")) {
			size = commonSize + solarisSize;
		}
		else if (binSelected.equalsIgnoreCase("2")) {
			size = commonSize + linuxSize;
		}
		else if (binSelected.equalsIgnoreCase("3")) {
			size = commonSize + aixSize;
		}
		else if (binSelected.equalsIgnoreCase("4")) {
			size = commonSize + solarisSize + linuxSize + aixSize + windowsSize;
		}
		else if (binSelected.equals(String.valueOf(5))) {
			size = commonSize + windowsSize;
		}
		else if (binSelected.equals(String.valueOf(6))) {
			size = commonSize + linux390Size;
		}
		LogUtils.log(Level.INFO, "Calculated binaries size in Bytes is: " + size);
		return size;
	}
}
