package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Delete files and directories
 * 
 */
public class DeleteAction extends CustomCodeAction {

    /** copyright message */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
            + "5724-M19\n"
            + "(C)Copyright IBM Corporation 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
            + "\n\n";

    /** Class name used to log the entries withing this class */
    private static final String CLASS_NAME = DeleteAction.class.getName();

    /**
     * IA variable holding a comma-separated list of file paths. Each entry is trimmed before use.
     */
    private static final String DELETE_FILES = "DeleteAction.DELETE_FILES";

    /**
     * IA variable holding a comma-separated list of directory paths. Each is deleted together with
     * its contents.
     */
    private static final String DELETE_DIRS = "DeleteAction.DELETE_DIRECTORIES";

    /** A list of directories to be deleted */
    private String directories = null;

    /** A list of files to be deleted */
    private String files = null;

    /** InstallAnywhere helper class */
    private IAHelperClass iaHelper = null;

    /** {@inheritDoc} */
    public void install(InstallerProxy ip) {

        final String m = "install";
        LogUtils.entering(CLASS_NAME, m);
        try {
            execute(ip);
            iaHelper = null;
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public void uninstall(UninstallerProxy up) {

        final String m = "uninstall";
        LogUtils.entering(CLASS_NAME, m);
        try {
            execute(up);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public String getInstallStatusMessage() {
        return "";
    }

    /** {@inheritDoc} */
    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Delete the configured files, then the configured directories.
     * 
     * @param proxy
     *            InstallerProxy or UninstallerProxy
     * @throws Exception
     */
    public void execute(Object proxy) throws Exception {
        iaHelper = new IAHelperClass((VariableAccess) proxy);
        // Files go first. A listed file inside a listed directory is then removed by its own entry
        // rather than being reported missing after the directory is gone.
        deleteFiles(proxy);
        deleteDirectories(proxy);
    }

    /**
     * Delete all directories
     * 
     * @param proxy
     */
    private void deleteDirectories(Object proxy) {

        final String m = "deleteDirectories";
        LogUtils.entering(CLASS_NAME, m);

        String dirList = iaHelper.getIASubVariable(DELETE_DIRS);
        // Null or blank means there is nothing to delete, and this is not an error.
        if ((dirList == null) || (dirList.trim().equals(""))) {
            LogUtils.logp(Level.INFO, CLASS_NAME, m, "No directory to delete.");
        } else {
            // StringTokenizer skips consecutive commas, so "a,,b" yields only a and b. An entry of
            // spaces trims to "" and is logged as missing.
            StringTokenizer tokens = new StringTokenizer(dirList, ",");
            // delete one by one, recursively
            while (tokens.hasMoreTokens()) {
                deleteDirRecursive(tokens.nextToken().trim());
            }
            // Exit is logged only when a list was processed.
            LogUtils.exiting(CLASS_NAME, m);
            return;
        }

    }

    /**
     * Recursively delete directories. The contents are deleted first, then
     * the directory itself is deleted if it is empty.
     * 
     * @param dirName
     *            name of a directory
     * @return False when the name is not a directory, true otherwise.
     */
    private boolean deleteDirRecursive(String dirName) {

        final String m = "deleteDirRecursive";
        boolean result = true;
        File startDir = new File(dirName);
        // A missing directory is only logged, and the method still returns true.
        if (!startDir.exists()) {
            LogUtils.logp(Level.INFO, CLASS_NAME, m, "Directory " + dirName
                    + " does not exist.");
        } else if (startDir.isDirectory()) {
            String[] fileList = startDir.list();
            if (fileList.length == 0) {
                // no file left - delete this directory
                deleteSingleFile(dirName);
            } else {
                for (int ii = 0; ii < fileList.length; ii++) {
                    String fileName = dirName + File.separator + fileList[ii];
                    File file = new File(fileName);
                    // Anything that is not a regular file or a symbolic link is recursed into. The
                    // recursive call logs and skips paths that are not directories, and its result
                    // is ignored.
                    if (file.isFile()) {
                        // delete the file
                        deleteSingleFile(fileName);
                    } else if (Files.isSymbolicLink(file.toPath())) {
                        // remove the link itself, never the contents of its target
                        file.delete();
                    } else {
                        // a directory, call this method recursively
                        deleteDirRecursive(fileName);
                    }
                }
                // all entries handled - delete this directory
                deleteSingleFile(dirName);
            }
        } else {
            // Returns false only for an existing path that is not a directory. Failed deletions
            // inside do not change the result.
            result = false;
            LogUtils.logp(Level.INFO, CLASS_NAME, m, "File " + dirName
                    + " is not a directory.");
        }
        return result;
    }

    /**
     * Delete files
     * 
     * @param proxy
     */
    private void deleteFiles(Object proxy) {

        final String m = "deleteFiles";

        String fileList = iaHelper.getIASubVariable(DELETE_FILES);
        if ((fileList == null) || (fileList.trim().equals(""))) {
            LogUtils.logp(Level.INFO, CLASS_NAME, m, "No file to delete");
        } else {
            StringTokenizer tokens = new StringTokenizer(fileList, ",");
            while (tokens.hasMoreTokens()) {
                // A listed path that is a directory is deleted here only if it is empty; otherwise
                // a warning is logged.
                deleteSingleFile(tokens.nextToken().trim());
            }
        }

    }

    /**
     * Delete a single file. If it is a directory, it must be empty for the
     * deletion to succeed.
     * 
     * @param fileName
     *            file name
     * @return true when the file is deleted, false otherwise
     */
    private boolean deleteSingleFile(String fileName) {

        final String m = "deleteSingleFile";
        boolean result = true;
        // Trimmed again, so callers may pass names with surrounding spaces.
        File file = new File(fileName.trim());
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] list = file.list();
                // Never deletes recursively. This is why deleteDirRecursive clears the contents
                // before deleting the directory itself.
                if (list.length == 0) {
                    result = file.delete();
                    if (Debug.isOn()) {
                        LogUtils.logp(Level.INFO, CLASS_NAME, m,
                                "Delete directory " + fileName);
                    }
                } else {
                    LogUtils.logp(Level.WARNING, CLASS_NAME, m, "Can not delete "
                            + fileName + " because the directory is not empty");
                    result = false;
                }
            } else {
                result = file.delete();
                if (Debug.isOn()) {
                    LogUtils.logp(Level.INFO, CLASS_NAME, m, "Delete file "
                            + fileName);
                }
            }
        } else {
            // A missing path returns false here, unlike deleteDirRecursive, which returns true for
            // a missing directory.
            result = false;
            LogUtils.logp(Level.INFO, CLASS_NAME, m, "File " + fileName
                    + " does not exist.");
        }
        return result;
    }
}
