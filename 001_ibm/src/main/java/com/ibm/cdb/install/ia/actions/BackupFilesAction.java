/*
 * Copies the files named in a manifest from the install directory into a backup directory inside
 * it, keeping each file's relative path, and records the outcome in the installer variable
 * BACKUP_SUCCESS. install builds the IAHelperClass that every path getter uses. execute then reads
 * the list through getFiles, creates the backup directory, and copies each existing file with the
 * installer's FileService. Missing source files and blank lines are skipped, and the first failed
 * copy stops the loop and sets the variable to false. Exceptions are logged by install rather than
 * passed on.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Level;

public class BackupFilesAction extends CustomCodeAction {

    private static final String CLASS_NAME = BackupFilesAction.class.getName();

    /**
     * Turned on in execute when the system property cdb.debug is set; it only adds a log line for
     * each copied file.
     */
    private boolean debug = false;

    /**
     * Assigned in install; getFileList, getBackupDir and execute all use it, so install has to run
     * first.
     */
    private IAHelperClass iaHelper = null;

    /**
     * Get status variable name.
     * 
     * @return
     */
    public String getBackupStatusVariable() {
        return "BACKUP_SUCCESS";
    }

    /**
     * Get absolute path to file containing the list of files to be backed up.
     * <p>
     * 
     * @return
     */
    public String getFileList() {
        // For example, INSTALL_SRC_DIR /src on Unix gives /src/collation/common.manifest.
        return iaHelper.getIASubVariable("INSTALL_SRC_DIR") + File.separator + "collation"
                + File.separator + "common.manifest";
    }

    /**
     * Get the absolute path to the backup directory.
     * 
     * @return
     */
    public String getBackupDir() {
        // The backup lives inside the install directory: USER_INSTALL_DIR /opt/app gives
        // /opt/app/fp1.backup.
        return iaHelper.getIASubVariable("USER_INSTALL_DIR") + File.separator
                + "fp1.backup";
    }

    public void install(InstallerProxy proxy) {
        final String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);
        
        try {
            iaHelper = new IAHelperClass(proxy);
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public void uninstall(UninstallerProxy proxy) {

    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Create backup copies of all files located in the backup files list.
     * 
     * @param proxy
     * @throws Exception
     */
    public void execute(InstallerProxy proxy) throws Exception {
        final String methodName = "execute";
        LogUtils.entering(CLASS_NAME, methodName);
        
        if (System.getProperty("cdb.debug") != null) {
            debug = true;
        }

        boolean success = true;

        // get list of files to backup
        ArrayList files = getFiles(proxy);

        // create backup directory if it doesn't exist

        File backupDirFile = new File(getBackupDir());
        if (!backupDirFile.exists()) {
            backupDirFile.mkdirs();
        }

        // get the FileService
        ServiceAccess sa = (ServiceAccess) proxy;
        FileService fs = (FileService) sa.getService(FileService.class);

        String relFilePath = null;
        String abSrcPath = null;
        String abDestPath = null;

        String installDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");

        File parentDir = null;

        int result = 0;

        // copy each file in the list to backup dir
        for (int i = 0; i < files.size(); i++) {
            relFilePath = (String) files.get(i);

            if (relFilePath.trim().equals("")) {
                continue;
            }

            // With install directory /opt/app and list line lib/a.jar, the source is
            // /opt/app/lib/a.jar and the destination is /opt/app/fp1.backup/lib/a.jar.
            abSrcPath = installDir + File.separator + relFilePath;

            // if file does not exist skip file
            File f = new File(abSrcPath);

            // A listed file that is not installed is skipped and does not count as a failure.
            if (!f.exists()) {
                continue;
            }

            abDestPath = getBackupDir() + File.separator + relFilePath;

            File destFile = new File(abDestPath);

            // Make sure parent directories exist
            parentDir = destFile.getParentFile();

            // Parent directories are created for each file so that nested relative paths can be
            // copied.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            if (debug) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Copy file " + abSrcPath + " to " + abDestPath);
            }
            // copy the file

            result = fs.copyFile(abSrcPath, abDestPath, true);

            // check result of copy: 0 and 1 mean success
            if (result == 0 || result == 1) {
                continue;
            } else {
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                        "Error occurred while copying file from " + abSrcPath + " to " + abDestPath);
                success = false;
                break;
            }
        }

        // The variable is set even when the list was empty or missing, and in that case its value
        // is true.
        if (success) {
            iaHelper.setIAVariable(getBackupStatusVariable(), "true");
        } else {

            iaHelper.setIAVariable(getBackupStatusVariable(), "false");
        }
        
        LogUtils.exiting(CLASS_NAME,methodName);
    }

    private ArrayList getFiles(InstallerProxy event) throws Exception {
        final String methodName = "getFiles";
        LogUtils.entering(CLASS_NAME,methodName);
        
        ArrayList files = new ArrayList();

        // read files to backup from file
        String listFile = getFileList();

        File file = new File(listFile);

        FileReader fr = null;
        BufferedReader br = null;

        String line = null;

        // A missing manifest is only logged; the empty list then lets execute finish with success.
        if (file.exists()) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Reading content of file " + listFile);

            fr = new FileReader(file);
            br = new BufferedReader(fr);

            try {
                // Each kept line is treated as a relative path, and whitespace-only lines are
                // dropped here.
                while (br.ready()) {
                    line = br.readLine();
                    if (line != null && !line.trim().equals("")) {
                        files.add(line);
                    }
                }
            } finally {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            }
        } else {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "File not found: " + listFile);
        }
        
        LogUtils.exiting(CLASS_NAME,methodName);

        return files;
    }
}
