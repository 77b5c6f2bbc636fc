/*
 * Upgrades an existing installation in place as an installer custom code action. install reads the
 * install directory, old and new versions and log directory from installer variables, then runs
 * four steps in order: preUpgrade saves configuration files, deleteOldFiles removes obsolete
 * content, winUpgrade or unixUpgrade runs a platform upgrade script, and postUpgrade copies the
 * saved files back. Progress is kept in a properties status file through writeUpgradeStatusToFile
 * and mirrored into installer variables, so a rerun whose backup status is SUCCESS skips the
 * backup. The instance fields set at the start of install are shared state that the later steps
 * read, so install must set them before anything else runs.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerControl;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Installer action whose work all happens in install; uninstall returns at once, and the two
 * status-message methods only supply the text the installer shows while the action runs.
 */
public class UpgradeUnixAndWinAction extends CustomCodeAction
{

    /**
     * Passed as the source class to every LogUtils call, so each log record names this class next
     * to the method name.
     */
    private static final String CLASS_NAME = UpgradeUnixAndWinAction.class
        .getName();

    // TADDM variables
    private static final String SUCCESS = "SUCCESS";

    /**
     * SUCCESS and FAILED are the only values written under the BACKUP_FILES_STATUS and
     * UPGRADE_FILES_STATUS keys, both in the status properties file and in the installer variables
     * of the same names.
     */
    private static final String FAILED = "FAILED";

    /**
     * Installer variable set to the string "true" or "false" so that later installer steps can
     * tell whether the upgrade failed.
     */
    private static final String INSTALL_ERROR = "INSTALL_ERROR";

    /**
     * Names the installer variable that holds the working directory. The upgrade scripts are
     * copied into it and run from it.
     */
    private static final String TADDM_TEMP_DIR = "TADDM_TEMP_DIR";

    /**
     * The value of this variable is handed to the generated wrapper scripts as the image directory
     * (IMAGE_DIR or TADDM_IMAGE_DIR).
     */
    private static final String INSTALL_SRC_DIR = "INSTALL_SRC_DIR";

    private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";

    /**
     * Directory where the upgrade script's stdout and stderr log files are written.
     */
    private static final String INSTALL_LOG_DESTINATION = "INSTALL_LOG_DESTINATION";

    /**
     * Receives the upgrade script's exit code as a decimal string, whether the script succeeded or
     * not.
     */
    private static final String INSTALL_EXIT_CODE = "INSTALL_EXIT_CODE";

    /**
     * The new version goes into the log file names and the status file name, while
     * INSTALLED_VERSION (the old version) is the suffix of every backup copy.
     */
    private static final String CURRENT_VERSION = "CURRENT_VERSION";

    /**
     * These two variables receive the boolean results of deleting the obsolete list and of
     * deleting the *.ser files in deleteOldFiles.
     */
    private static final String DELETE_OLD_FILES_IAVAR = "DELETE_OLD_FILES";

    private static final String DELETE_SER_FILES_IAVAR = "DELETE_SER_FILES";

    private static final String INSTALLED_VERSION = "INSTALLED_VERSION";

    private static final String BACKUP_FILES = "BACKUP_FILES";

    private static final String RESTORE_FILES = "RESTORE_FILES";

    /**
     * BACKUP and RESTORE select the direction of copyFiles, which compares them without regard to
     * case.
     */
    private static final String BACKUP = "BACKUP";

    private static final String RESTORE = "RESTORE";

    private static final String UPGRADE_FILES = "UPGRADE_FILES";

    private static final String COPY_FILE = "COPY_FILE";

    private static final String BACKUP_FILES_STATUS = "BACKUP_FILES_STATUS";

    private static final String UPGRADE_FILES_STATUS = "UPGRADE_FILES_STATUS";

    /**
     * Each live path has a matching _BAK path under backup/dist. Most of these live paths lie
     * inside dist/lib or deploy-tomcat/reports, which obsoleteDirAndFile deletes whole, so these
     * files are kept outside the tree that is wiped.
     */
    private static final String REPORTS_FILE_REL_PATH = "dist"
        + File.separator + "deploy-tomcat" + File.separator + "birt-viewer"
        + File.separator + "reports.txt";

    /**
     * The backup location drops the middle directories. For example,
     * dist/deploy-tomcat/birt-viewer/reports.txt is saved as backup/dist/reports.txt.
     */
    private static final String REPORTS_FILE_REL_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "reports.txt";

    /**
     * The whole dist/lib/jdbc directory is saved as backup/dist/jdbc. The other lib subdirectories
     * below follow the same pattern, each using its own last path segment.
     */
    private static final String JDBC_DIR_PATH = "dist" + File.separator
        + "lib" + File.separator + "jdbc";

    private static final String JDBC_DIR_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "jdbc";

    private static final String WEBLOGIC_DIR_PATH = "dist"
        + File.separator + "lib" + File.separator + "weblogic";

    private static final String WEBLOGIC_DIR_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "weblogic";

    private static final String JBOSS_DIR_PATH = "dist" + File.separator
        + "lib" + File.separator + "jboss";

    private static final String JBOSS_DIR_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "jboss";

    private static final String LINUX_DIR_PATH = "dist" + File.separator
        + "lib" + File.separator + "linux";

    private static final String LINUX_DIR_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "linux";

    private static final String SOLARIS_DIR_PATH = "dist" + File.separator
        + "lib" + File.separator + "solaris";

    private static final String SOLARIS_DIR_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "solaris";

    private static final String ORACLE_APP_DIR_PATH = "dist"
        + File.separator + "lib" + File.separator + "oracleapp";

    private static final String ORACLE_APP_DIR_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "oracleapp";

    /**
     * This jar lives in deploy-tomcat/reports/WEB-INF/lib, which the obsolete list removes, so it
     * is saved on its own.
     */
    private static final String REPORT_ORACLE_FILE_PATH = "dist"
        + File.separator + "deploy-tomcat" + File.separator + "reports"
        + File.separator + "WEB-INF" + File.separator + "lib"
        + File.separator + "oracle-jdbc-9.2.jar";

    /**
     * The backup copy sits directly under backup/dist/deploy-tomcat, without the
     * reports/WEB-INF/lib levels of the live path.
     */
    private static final String REPORT_ORACLE_FILE_PATH_BAK = "backup"
        + File.separator + "dist" + File.separator + "deploy-tomcat"
        + File.separator + "oracle-jdbc-9.2.jar";

    /**
     * Built in install from installDir. specialBackup[i] and specialRestore[i] form a pair:
     * preUpgrade copies the first to the second, and postUpgrade copies it back. Both arrays must
     * keep the same length and order when entries are added.
     */
    private String[] specialBackup = null;

    private String[] specialRestore = null;

    // Files/dirs to backup
    // if the backup list files/dirs are changed. Please make changes in the
    // restoreList
    private static final String[] backupList =
                                               new String[]{
                                                   "_uninst" + File.separator
                                                       + "uninstall.properties",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "acldata.xml",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "anchor.properties",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "auth",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "bulkload.properties",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "collation.properties",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "gateway.properties",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "groupdata.xml",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "ibmessclientauthncfg.properties",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "jssecacerts.cert",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "license",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "sas.client.props",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "scope.properties",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "serverkeys",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "templates/templates.xml",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "userdata.xml",
                                                   "dist" + File.separator
                                                       + "support"
                                                       + File.separator
                                                       + "jservice"
                                                       + File.separator
                                                       + "CDTService.cfg",
                                                   "dist" + File.separator
                                                       + "support"
                                                       + File.separator
                                                       + "bin"
                                                       + File.separator
                                                       + "CorrectKodo.DB2",
                                                   "dist" + File.separator
                                                       + "support"
                                                       + File.separator
                                                       + "bin"
                                                       + File.separator
                                                       + "CorrectKodo.oracle",
                                                   "dist" + File.separator
                                                       + "var"
                                                       + File.separator
                                                       + "policy",
                                                   "dist" + File.separator
                                                       + "events",
                                                   "dist" + File.separator
                                                       + "etc" + File.separator
                                                       + "discover-sensors" };

    // files/dirs to restore.
    private static final String[] restoreList =
                                                new String[]{
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "acldata.xml",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "anchor.properties",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "auth",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "bulkload.properties",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "collation.properties",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "gateway.properties",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "groupdata.xml",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "ibmessclientauthncfg.properties",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "jssecacerts.cert",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "license",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "sas.client.props",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "scope.properties",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "serverkeys",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "templates/templates.xml",
                                                    "dist" + File.separator
                                                        + "etc"
                                                        + File.separator
                                                        + "userdata.xml",
                                                    "dist" + File.separator
                                                        + "support"
                                                        + File.separator
                                                        + "jservice"
                                                        + File.separator
                                                        + "CDTService.cfg",
                                                    "dist" + File.separator
                                                        + "support"
                                                        + File.separator
                                                        + "bin"
                                                        + File.separator
                                                        + "CorrectKodo.DB2",
                                                    "dist" + File.separator
                                                        + "support"
                                                        + File.separator
                                                        + "bin"
                                                        + File.separator
                                                        + "CorrectKodo.oracle",
                                                    "dist" + File.separator
                                                        + "var"
                                                        + File.separator
                                                        + "policy",
                                                    "dist" + File.separator
                                                        + "events" };

    // obsolete files/dirs deleted before the upgrade
    private static final String[] obsoleteDirAndFile =
            new String[]{
                "license",
                "inventory",
                "_jvm",
                // in _uninst dir
                "_uninst" + File.separator + "uninstall.jar",
                "_uninst" + File.separator + "uninstall.exe",
                "_uninst" + File.separator + "uninstall",
                "_uninst" + File.separator + "uninstall.dat",
                "_uninst" + File.separator + "assembly.dat",
                "_uninst" + File.separator + "run.inf",
                // etc
                "dist" + File.separator + "etc" + File.separator
                    + "relationship.sql",
                "dist" + File.separator + "etc" + File.separator
                    + "discover-sensors" + File.separator + "SMISSensor.xml",
                "dist" + File.separator + "etc" + File.separator
                    + "discover-sensors" + File.separator + "CustomComputerSystemSensor.xml",
                "dist" + File.separator + "etc" + File.separator
                    + "discover-sensors" + File.separator
                    + "CiscoTelnetSensor.xml",
                // deploy-tomcat
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "axis",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "cdm",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "GetMigrationInfo",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "GetTaddmVersion",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "images",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "install",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "jetspeed",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "reports",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "ROOT",
                // war files in deploy-tomcat
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "axis.war",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "cdm.war",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "GetMigrationInfo.war",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "GetTaddmVersion.war",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "images.war",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "install.war",
                "dist" + File.separator + "deploy-tomcat" + File.separator
                    + "ROOT.war",
                // dist/external
                "dist" + File.separator + "external",
                // dist/images
                "dist" + File.separator + "images",
                // dist/itmconfig
                "dist" + File.separator + "itmconfig",
                // dist/lib
                "dist" + File.separator + "lib",
                // dist/nls
                "dist" + File.separator + "nls",
                // dist/osgi
                "dist" + File.separator + "osgi",
                // dist/sdk
                "dist" + File.separator + "sdk",
                // dist/sensor-tools
                "dist" + File.separator + "sensor-tools",
                // dist/tools
                "dist" + File.separator + "tools",
                // dist/support/lib
                "dist" + File.separator + "support" + File.separator + "lib",
                // find these dirs under dist/var,get rid of them
                "dist" + File.separator + "var" + File.separator + "viewmgr",
                "dist" + File.separator + "var" + File.separator + "dwitem",
                "dist" + File.separator + "var" + File.separator + "scwitem",
                // get rid of work dir under dist/external/apache-tomcat-5.5.12
                "dist" + File.separator + "external" + File.separator
                    + "apache-tomcat-5.5.12" + File.separator + "work"
                    + File.separator + "Catalina"
            };

    /**
     * Reads and writes installer variables. It is created in install before any other step, and
     * every later method depends on it.
     */
    private IAHelperClass iaHelper = null;

    /**
     * The old version string. It is appended after "_" to every backupList path. With installDir
     * /inst and version X, dist/etc/auth is saved as /inst/dist/etc/auth_X.
     */
    private String installedVersion = null;

    private String currentVersion = null;

    /**
     * File service from the installer proxy. It is used for existence checks, file and directory
     * copies, creating directories and writing the script logs.
     */
    private FileService fs = null;

    /**
     * Root of the existing installation. Every relative path in the lists here is joined to it
     * with File.separator.
     */
    protected String installDir = null;

    /**
     * Kept as Object and cast to VariableAccess or InstallerControl where a specific interface is
     * needed.
     */
    private Object proxy = null;

    private Utils utils = null;

    private String logDir = null;

    private String stderrLog = null;

    private String stdoutLog = null;

    /**
     * The db2jcc.jar inside dist/lib/jdbc. preUpgrade deletes it before copying that directory, so
     * the jar is not carried into the backup or restored afterwards.
     */
    private String badDB2Jar = null;

    /**
     * Holds the special-file backups. It is deleted only after a fully successful upgrade, so
     * after a failure its contents are still there for a rerun.
     */
    private File backupDir = null;

    /**
     * Method that is invoked during Installation, normal or silent.
     */
    public void install(InstallerProxy prox)
    {
        // Drives the upgrade: set up the shared fields, mark the upgrade FAILED, back up, delete
        // obsolete files, run the platform script, restore, and only then mark SUCCESS and clean
        // up.
        String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);

        // Every step below replaces this value. Each later step runs only while the previous
        // step's result is still true.
        boolean status = true;

        // Must be stored before Utils and IAHelperClass are built, because both are created from
        // this field.
        proxy = prox;

        try
        {
            utils = new Utils(proxy);

            iaHelper = new IAHelperClass((VariableAccess) proxy);
            // All the file-system work in this class goes through this service, apart from
            // FileSupport deletes and the status-file streams.
            fs = (FileService) prox.getService(FileService.class);

            // Read once here and reused by every step. Changing these installer variables later
            // has no effect on this run.
            installDir = iaHelper
                .getIASubVariable(UpgradeUnixAndWinAction.USER_INSTALL_DIR);
            installedVersion = iaHelper
                .getIASubVariable(UpgradeUnixAndWinAction.INSTALLED_VERSION);
            currentVersion = iaHelper
                .getIASubVariable(UpgradeUnixAndWinAction.CURRENT_VERSION);
            logDir = iaHelper
                .getIASubVariable(UpgradeUnixAndWinAction.INSTALL_LOG_DESTINATION);

            // create a backup dir under installDir
            backupDir = new File(installDir + File.separator + "backup");
            // On a rerun the directory may already exist, because it is removed only after
            // success, and it may still hold the earlier special backups.
            if (!backupDir.exists())
            {
                backupDir.mkdirs();
            }

            // With logDir /logs and currentVersion Y this gives /logs/cdb_Y_upgrade_stdout.log.
            // Each script run overwrites these files through createAsciiFile.
            stdoutLog = logDir + File.separator + "cdb_" + currentVersion + "_"
                + "upgrade_stdout.log";
            stderrLog = logDir + File.separator + "cdb_" + currentVersion + "_"
                + "upgrade_stderr.log";

            // Absolute path of the jar that preUpgrade removes before the jdbc directory is backed
            // up.
            badDB2Jar = installDir + File.separator + "dist" + File.separator
                + "lib" + File.separator + "jdbc" + File.separator
                + "db2jcc.jar";

            // Built here rather than as constants because every entry needs the absolute
            // installDir read just above.
            specialBackup =
                            new String[]{
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.REPORTS_FILE_REL_PATH,
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.JDBC_DIR_PATH,
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.WEBLOGIC_DIR_PATH,
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.JBOSS_DIR_PATH,
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.LINUX_DIR_PATH,
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.SOLARIS_DIR_PATH,
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.ORACLE_APP_DIR_PATH,
                                installDir
                                    + File.separator
                                    + UpgradeUnixAndWinAction.REPORT_ORACLE_FILE_PATH };
            // Same length and order as specialBackup. Entry i here is where entry i of
            // specialBackup is saved.
            specialRestore =
                             new String[]{
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.REPORTS_FILE_REL_PATH_BAK,
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.JDBC_DIR_PATH_BAK,
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.WEBLOGIC_DIR_PATH_BAK,
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.JBOSS_DIR_PATH_BAK,
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.LINUX_DIR_PATH_BAK,
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.SOLARIS_DIR_PATH_BAK,
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.ORACLE_APP_DIR_PATH_BAK,
                                 installDir
                                     + File.separator
                                     + UpgradeUnixAndWinAction.REPORT_ORACLE_FILE_PATH_BAK };

            // Marks the upgrade FAILED before any change, so an interrupted run leaves FAILED in
            // the status file. On the first call this also creates the status file, with
            // INSTALLED_VERSION recorded.
            writeUpgradeStatusToFile(
                UpgradeUnixAndWinAction.UPGRADE_FILES_STATUS,
                UpgradeUnixAndWinAction.FAILED);

            // Returns false when the regular or special backup fails. In that case nothing has
            // been deleted yet.
            status = preUpgrade();

            if (!status)
            {
                // After a backup failure only INSTALL_ERROR is set. UPGRADE_FILES_STATUS stays
                // FAILED, and the silent-mode abort used for later failures does not happen here.
                iaHelper.setIAVariable(
                    UpgradeUnixAndWinAction.INSTALL_ERROR,
                    "true");
                return;
            }

            // The return value is ignored. The outcome is still reported through the
            // DELETE_OLD_FILES and DELETE_SER_FILES installer variables that deleteOldFiles sets.
            deleteOldFiles();
            // Even the files/dirs are not deleted successfully,
            // still continue upgrading
            // since we already backed up essential files

            // upgrade
            if (OSInfo.isWindows())
            {
                // Both platform methods return true only when the generated wrapper script exits
                // with code 0.
                status = winUpgrade();
            }
            else
            {
                status = unixUpgrade();
            }

            if (status)
            {
                // Restoring runs only after the upgrade script has succeeded. After a script
                // failure, the backup copies stay where preUpgrade put them.
                status = postUpgrade();
            }

            if (status)
            {
                // change ownership(uid/gid) for dist
                if (!OSInfo.isWindows())
                    changeFileOwner();
                
                // Success path: ownership is changed (non-Windows only), INSTALL_ERROR is cleared,
                // the upgrade is marked SUCCESS, and the backup directory is deleted last.
                iaHelper.setIAVariable(
                    UpgradeUnixAndWinAction.INSTALL_ERROR,
                    "false");

                // Written before the backup directory is deleted, so an interruption during that
                // delete still leaves the upgrade recorded as SUCCESS.
                writeUpgradeStatusToFile(
                    UpgradeUnixAndWinAction.UPGRADE_FILES_STATUS,
                    UpgradeUnixAndWinAction.SUCCESS);

                // if upgrade successful, delete backup dir
                if (backupDir.exists())
                    FileSupport.delete(backupDir);
            }
            else
            {
                // Failure path: the upgrade status stays FAILED and the backups stay in place.
                // BACKUP_FILES_STATUS is still SUCCESS, so a rerun skips the backup and reuses the
                // existing copies.
                iaHelper.setIAVariable(
                    UpgradeUnixAndWinAction.INSTALL_ERROR,
                    "true");

                writeUpgradeStatusToFile(
                    UpgradeUnixAndWinAction.UPGRADE_FILES_STATUS,
                    UpgradeUnixAndWinAction.FAILED);

                // Only in silent mode does a failure abort the installer. In other UI modes the
                // method just returns with INSTALL_ERROR set to "true".
                String value = iaHelper
                    .getIASubVariable("INSTALLER_UI");

                if (value.equalsIgnoreCase("SILENT"))
                {
                    String logFile = iaHelper
                        .getIASubVariable("IA_GENERIC_LOGGER_FILE");
                    // The message gets three arguments: the fixed label, the installer's generic
                    // log file, and both script logs joined as "stdout, stderr".
                    String installLog2 = stdoutLog + ", " + stderrLog;
                    String msg = MessageCatalog.getMessage(
                        "UPGRADE_SERVER_FAILED",
                        new Object[]{ "CMDB", logFile, installLog2 });
                    FileSupport.printSilentInstallError(proxy, msg);

                    // The logger is closed before abortInstallation, which ends the installer with
                    // exit code 1111.
                    LogUtils.terminateLogger();
                    ((InstallerControl) proxy).abortInstallation(1111);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception from the steps above is only logged and the method returns normally.
            // INSTALL_ERROR and the status file keep whatever values were last written before the
            // exception.
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);
        }

        // Reached on every path except the early return after a backup failure and the silent-mode
        // abort.
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Method that backups up necessary files before upgrading.
     *
     * @return
     */
    private boolean preUpgrade()
    {
        // Backs up in two stages. First the backupList entries are copied to "_<installedVersion>"
        // siblings through copyFiles. Then each specialBackup path is copied to its paired
        // specialRestore path under backup/.
        String methodName = "preUpgrade";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = false;

        // Resume check. A value of SUCCESS means an earlier run finished both stages, so the
        // copies already exist and copying again is skipped.
        String backupFilesStatus = iaHelper
            .getIASubVariable(UpgradeUnixAndWinAction.BACKUP_FILES_STATUS);

        // The null check is needed because the variable may not be set on a first run.
        if (backupFilesStatus != null
            && backupFilesStatus
                .equalsIgnoreCase(UpgradeUnixAndWinAction.SUCCESS))
        {
            LogUtils.logp(
                Level.INFO,
                CLASS_NAME,
                methodName,
                "Files backup is already done.");
            return true;
        }
        else
        {
            // record the backup status to the backup status file.
            // if the installation has failure or is interrupted,
            // it will pick up here
            writeUpgradeStatusToFile(
                UpgradeUnixAndWinAction.BACKUP_FILES_STATUS,
                UpgradeUnixAndWinAction.FAILED);
        }

        // backup files and dirs
        status = copyFiles(
            UpgradeUnixAndWinAction.backupList,
            UpgradeUnixAndWinAction.BACKUP);

        // Special files are handled only when every regular copy succeeded. copyFiles stops at the
        // first failure.
        if (status)
        {
            // backup special files
            try
            {
                String src = null;
                String dest = null;
                String parentDir = null;

                // remove db2 jar
                if (fs.fileExists(badDB2Jar))
                {
                    // Removed from the live jdbc directory before the copy below, so it is absent
                    // from backup/dist/jdbc and postUpgrade does not bring it back.
                    FileSupport.delete(new File(badDB2Jar));
                }

                // The index pairs each source with its backup location, for example
                // installDir/dist/lib/jdbc with installDir/backup/dist/jdbc.
                for (int i = 0; i < specialBackup.length; i++)
                {
                    src = specialBackup[i];
                    dest = specialRestore[i];

                    // A missing source only logs a warning and does not fail the backup, because
                    // not every installation has every lib subdirectory or report file.
                    if (fs.fileExists(src))
                    {
                        // The parent is created first because install makes only
                        // installDir/backup. On the first pass backup/dist and
                        // backup/dist/deploy-tomcat do not exist yet.
                        parentDir = fs.getParent(dest);

                        // if parent dir not exists, create it
                        if (!fs.fileExists(parentDir))
                        {
                            fs.createDirectory(parentDir);
                        }

                        // java.io.File is used here to tell a directory from a file, whereas
                        // copyFiles asks the file service.
                        if (new File(src).isDirectory())
                        {
                            LogUtils.logp(
                                Level.INFO,
                                CLASS_NAME,
                                methodName,
                                "Copying directory " + src + " to " + dest);
                            fs.copyDirectory(src, dest, true, true);
                        }
                        else
                        {
                            LogUtils.logp(
                                Level.INFO,
                                CLASS_NAME,
                                methodName,
                                "Copying file " + src + " to " + dest);
                            fs.copyFile(src, dest, true);
                        }
                    }
                    else
                    {
                        LogUtils.logp(
                            Level.WARNING,
                            CLASS_NAME,
                            methodName,
                            "File or directory not found: " + src);
                    }
                }
            }
            catch (Exception ex)
            {
                // Any exception in the special copies makes the whole backup fail, so
                // BACKUP_FILES_STATUS stays FAILED and the next run backs up from scratch.
                LogUtils.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    methodName,
                    ex.getMessage(),
                    ex);

                status = false;
            }
        }

        // SUCCESS is recorded only after both stages, and this is the value that lets a rerun skip
        // preUpgrade.
        if (status)
        {
            // record the backup status to the status file
            writeUpgradeStatusToFile(
                UpgradeUnixAndWinAction.BACKUP_FILES_STATUS,
                UpgradeUnixAndWinAction.SUCCESS);
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }

    /**
     * @return
     */
    private boolean winUpgrade()
    {

        // Copies installFP.vbs and cdb_Unzip.jar into the temp directory, writes a .bat wrapper
        // that sets the environment and runs the script with cscript, runs the wrapper from the
        // temp directory, stores its exit code and output, and then deletes the three temporary
        // files.
        String methodName = "winUpgrade";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = false;
        String msg = "";
        // The working directory. Both resources are copied here and the wrapper runs with it as
        // its current directory.
        String taddmDir = iaHelper
            .getIASubVariable(UpgradeUnixAndWinAction.TADDM_TEMP_DIR);
        // Resource locations handed to FileSupport.copyResourceFile. The $IA_PROJECT_DIR$ form is
        // passed through as written.
        String vbsRes = "$IA_PROJECT_DIR$/scripts/windows/installFP.vbs";
        String unzipRes = "$IA_PROJECT_DIR$/scripts/windows/cdb_Unzip.jar";
        String runUpgradeBatFile = null;
        // Fixed file names in the temp directory. A previous run's files at these paths are
        // replaced by the copies below.
        String installFPFile = taddmDir + File.separator
            + "installFP.vbs";
        String unzipJarFile = taddmDir + File.separator
            + "cdb_Unzip.jar";
        String[] cmd = null;
        int rc = 0;

        try
        {
            // copy the installFP.vbs to TADDM temp. dir
            status = FileSupport
                .copyResourceFile(installerProxy, vbsRes, installFPFile);
            // copy the cdb_Unzip.jar to TADDM temp. dir
            if (status)
            {
                status = FileSupport.copyResourceFile(
                    installerProxy,
                    unzipRes,
                    unzipJarFile);
                if (status)
                {
                    // Returns the canonical path of the generated .bat, or null if writing it
                    // failed.
                    runUpgradeBatFile = createRunUpgradeBat(installFPFile);
                    if (runUpgradeBatFile != null)
                    {
                        // The command runs with the current system environment. The wrapper adds
                        // JAVAPATH, TADDM_IMAGE_DIR and INSTALL_DIR on top of it.
                        String[] sysEnv = SystemEnvironment.getAsStringArray();
                        cmd = new String[]{ runUpgradeBatFile };
                        RunCommandResult result = utils.execCommandAsIs(
                            cmd,
                            sysEnv,
                            new File(taddmDir));

                        // Stored before the success check, so INSTALL_EXIT_CODE is also set when
                        // the script fails.
                        rc = result.getReturnValue();
                        iaHelper.setIAVariable(
                            UpgradeUnixAndWinAction.INSTALL_EXIT_CODE,
                            String.valueOf(rc));

                        LogUtils.logp(
                            Level.INFO,
                            CLASS_NAME,
                            methodName,
                            "exit code=" + rc);

                        // write the output to the logs
                        fs.createAsciiFile(
                            stdoutLog,
                            new String[]{ result.getStdout() },
                            "UTF-8");
                        // Both logs are rewritten from the captured output, so they hold only this
                        // run's output.
                        fs.createAsciiFile(
                            stderrLog,
                            new String[]{ result.getStderr() },
                            "UTF-8");

                        // Only exit code 0 counts as success. Any other value, including a
                        // negative one, fails the upgrade.
                        if (rc == 0)
                        {
                            status = true;
                        }
                        else
                        {
                            status = false;
                            msg = "Failed to upgrade script ";
                            LogUtils.logp(
                                Level.SEVERE,
                                CLASS_NAME,
                                methodName,
                                msg);
                        }

                        // delete the temp bat file, vbs file and unzip jar file
                        FileSupport.delete(new File(installFPFile));
                        // On Windows the temporary files are deleted whatever the exit code. The
                        // Unix path keeps its scripts when the script fails.
                        FileSupport.delete(new File(unzipJarFile));
                        FileSupport.delete(new File(runUpgradeBatFile));
                    }
                    else
                    {
                        status = false;
                        msg = "Failed to create run upgrade bat file";
                        LogUtils.logp(
                            Level.SEVERE,
                            CLASS_NAME,
                            methodName,
                            msg);
                    }

                }
                else
                {
                    status = false;
                    msg = "Failed to copy resource file " + unzipRes;
                    LogUtils
                        .logp(Level.SEVERE, CLASS_NAME, methodName, msg);
                }
            }
            else
            {
                status = false;
                msg = "Failed to copy resource file " + vbsRes;
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
            }
        }
        catch (Exception ex)
        {
            // Exceptions from copying, running or logging all turn into a false result, which
            // leads install to the failure branch.
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);

            msg = "Failed to upgrade TADDM on windows";
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);

            status = false;
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }

    /**
     * @return
     */
    private boolean unixUpgrade()
    {
        // Copies installFP.sh into the temp directory and makes it executable, writes a .sh
        // wrapper that passes the image and install directories as arguments, runs the wrapper,
        // and records its exit code and output.
        String methodName = "unixUpgrade";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = false;
        String msg = "";
        String taddmDir = iaHelper
            .getIASubVariable(UpgradeUnixAndWinAction.TADDM_TEMP_DIR);
        // Single resource on Unix. Unlike the Windows path, no unzip jar is copied.
        String shRes = "$IA_PROJECT_DIR$/scripts/installFP.sh";
        String runUpgradeSHFile = null;
        String installFPFile = taddmDir + File.separator
            + "installFP.sh";
        String[] cmd = null;
        int rc = 0;

        try
        {
            // copy the installFP.sh to TADDM temp. dir
            status = FileSupport
                .copyResourceFile(installerProxy, shRes, installFPFile);
            if (status)
            {
                // set executable
                utils.setFileExecutable(installFPFile);
                // The wrapper is what gets executed. Its own exit code is the exit code of
                // installFP.sh because the wrapper ends with exit $?.
                runUpgradeSHFile = createRunUpgradeSH(installFPFile);

                if (runUpgradeSHFile != null)
                {
                    String[] sysEnv = SystemEnvironment.getAsStringArray();
                    cmd = new String[]{ runUpgradeSHFile };

                    // Runs from the temp directory with the system environment. The command array
                    // holds only the wrapper path.
                    RunCommandResult result = utils.execCommandAsIs(
                        cmd,
                        sysEnv,
                        new File(taddmDir));

                    // Stored before the exit-code check, so INSTALL_EXIT_CODE is also set after a
                    // failed run.
                    rc = result.getReturnValue();
                    iaHelper.setIAVariable(
                        UpgradeUnixAndWinAction.INSTALL_EXIT_CODE,
                        String.valueOf(rc));

                    LogUtils.logp(
                        Level.INFO,
                        CLASS_NAME,
                        methodName,
                        "exit code=" + rc);

                    // write the output to the logs
                    fs.createAsciiFile(
                        stdoutLog,
                        new String[]{ result.getStdout() },
                        "UTF-8");
                    fs.createAsciiFile(
                        stderrLog,
                        new String[]{ result.getStderr() },
                        "UTF-8");

                    // The temp scripts are deleted only on success. After a failure, installFP.sh
                    // and the wrapper stay in the temp directory.
                    if (rc == 0)
                    {
                        status = true;

                        // delete the temp installFP.sh and run upgrade script
                        FileSupport.delete(new File(installFPFile));
                        FileSupport.delete(new File(runUpgradeSHFile));
                    }
                    else
                    {
                        status = false;
                        msg = "Failed to run upgrade script ";
                        LogUtils.logp(
                            Level.SEVERE,
                            CLASS_NAME,
                            methodName,
                            msg);
                    }
                }
                else
                {
                    status = false;
                    msg = "Failed to create run upgrade bat file";
                    LogUtils.logp(
                        Level.SEVERE,
                        CLASS_NAME,
                        methodName,
                        msg);
                }
            }
            else
            {
                status = false;
                msg = "Failed to copy resource file " + shRes;
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
            }
        }
        catch (Exception ex)
        {
            // Any exception here is logged and the method returns false.
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);

            msg = "Failed to upgrade TADDM on windows";
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);

            status = false;
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }

    /**
     * Restore files after upgrade.
     *
     * @return
     */
    private boolean postUpgrade()
    {
        // Reverses preUpgrade in three steps. It restores restoreList entries from their
        // "_<installedVersion>" copies, moves the special files back from backup/, and deletes
        // most version-suffixed copies. It then removes two policy XML files.
        String methodName = "postUpgrade";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = true;
        String msg = "";

        try
        {
            // restore files and directories
            status = copyFiles(
                UpgradeUnixAndWinAction.restoreList,
                UpgradeUnixAndWinAction.RESTORE);

            // restore special files
            if (status)
            {
                // Reverse pairing: specialRestore[i] is now the source and specialBackup[i] the
                // destination.
                String src = null;
                String dest = null;

                for (int i = 0; i < specialRestore.length; i++)
                {
                    src = specialRestore[i];
                    dest = specialBackup[i];

                    // A missing backup only logs a warning, mirroring preUpgrade, where missing
                    // live files were skipped.
                    if (fs.fileExists(src))
                    {
                        // special care for reports.txt
                        if (src.indexOf("reports.txt") > -1)
                        {
                            // reports.txt is not copied over the new file. With installedVersion X
                            // it is written as .../birt-viewer/reports.txt_X next to the newly
                            // installed reports.txt.
                            String reports = dest + "_" + installedVersion;
                            LogUtils.logp(
                                Level.INFO,
                                CLASS_NAME,
                                methodName,
                                "Copying file " + src + " to " + reports);

                            fs.copyFile(src, reports, true);
                            // Each backup is deleted right after it is copied back, leaving
                            // backup/ emptier for the final removal in install.
                            FileSupport.delete(new File(src));
                        }
                        else
                        {
                            if (new File(src).isDirectory())
                            {
                                LogUtils.logp(
                                    Level.INFO,
                                    CLASS_NAME,
                                    methodName,
                                    "Copying directory " + src + " to "
                                        + dest);
                                // Whole saved lib directories, such as the jdbc directory, are
                                // copied back into the new dist/lib tree.
                                fs.copyDirectory(src, dest, true, true);
                            }
                            else
                            {
                                LogUtils
                                    .logp(
                                        Level.INFO,
                                        CLASS_NAME,
                                        methodName,
                                        "Copying file " + src + " to " + dest);
                                fs.copyFile(src, dest, true);
                            }

                            // Runs for both directories and files, removing the entry from backup/
                            // after the copy.
                            FileSupport.delete(new File(src));
                        }
                    }
                    else
                    {
                        LogUtils.logp(
                            Level.WARNING,
                            CLASS_NAME,
                            methodName,
                            "File or directory not found: " + src);
                    }
                }

                // all successful, delete backup files and dirs

                if (status)
                {
                    // Deletes the version-suffixed copies made by the BACKUP pass. For example,
                    // /inst/dist/etc/auth_X is deleted with installDir /inst and version X.
                    File f = null;

                    // The collation.properties copy is kept, and so are the two CorrectKodo copies
                    // because of the case-insensitive check below. An indexOf result of -1 means
                    // the name does not occur.
                    for (int i = 0; i < restoreList.length; i++)
                    {
                        // the collation.properties backup copy is kept
                        if (!restoreList[i]
                            .endsWith("collation.properties"))
                        {
                            f = new File(installDir + File.separator
                                + restoreList[i] + "_" + installedVersion);
                            // Avoid deleting the Oracle/DB2 CorrectKodo settings.
                            if ((restoreList[i].toLowerCase().
                                    indexOf("correctkodo.db2") <= -1) &&
                                (restoreList[i].toLowerCase().
                                    indexOf("correctkodo.oracle") <= -1) &&
                                fs.fileExists(f.getAbsolutePath()))
                            {
                               // FileSupport.delete is given a File and is used for both files and
                               // directories in this class, for example the dist/etc/auth_X
                               // directory copy.
                               FileSupport.delete(f);
                            }
                        }
                    }
                }
            }

            // delete AuthorizationRoles.xml and AuthorizationPolicy.xml
            String authRoleXml = installDir + File.separator + "dist"
                + File.separator + "var" + File.separator + "policy"
                + File.separator + "AuthorizationRoles.xml";
            // Runs whenever no exception occurred, even when restoring failed. It removes these
            // two files from the policy directory that was just restored.
            String authPolicyXml = installDir + File.separator + "dist"
                + File.separator + "var" + File.separator + "policy"
                + File.separator + "AuthorizationPolicy.xml";

            if (fs.fileExists(authRoleXml))
            {
                FileSupport.delete(new File(authRoleXml));
            }
            if (fs.fileExists(authPolicyXml))
            {
                FileSupport.delete(new File(authPolicyXml));
            }
        }
        catch (Exception ex)
        {
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);
            // An exception anywhere in restoring or cleanup makes install take the failure branch,
            // leaving backup/ in place.
            status = false;
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));

        return status;
    }

    /**
     * Delete obsolete files and dirs.
     *
     * @return
     */
    private boolean deleteOldFiles()
    {
        // Deletes each obsoleteDirAndFile entry under installDir, then removes *.ser files from
        // dist/etc with a generated shell or batch script. It records both outcomes in installer
        // variables and returns true only if both succeeded.
        String methodName = "deleteOldFiles";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean obsoleteFilesDeleteStatus = true;
        boolean delStatus = true;
        File f = null;
        String msg = "";
        // Collects every path that could not be deleted, so one SEVERE message lists all of them,
        // for example "Failed to delete file(s): /inst/license /inst/_jvm ".
        String msgFailedToDelete = "Failed to delete file(s): ";

        try
        {
            for (int i = 0; i < obsoleteDirAndFile.length; i++)
            {
                // Entries are relative to installDir. Both files and whole directories such as
                // dist/lib are deleted.
                f = new File(installDir + File.separator
                    + obsoleteDirAndFile[i]);

                // Entries that are already absent are skipped silently. On a rerun most have
                // already been removed.
                if (fs.fileExists(f.getAbsolutePath()))
                {
                    delStatus = FileSupport.delete(f);

                    if (delStatus)
                    {
                        msg = "Deleted " + f.getAbsolutePath();
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, msg);
                    }
                    else
                    {
                        msgFailedToDelete = msgFailedToDelete
                            + f.getAbsolutePath() + " ";
                        // A failed delete does not stop the loop, so the remaining entries are
                        // still tried.
                        obsoleteFilesDeleteStatus = false;
                    }
                }
            }

            if (!obsoleteFilesDeleteStatus)
            {
                LogUtils.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    methodName,
                    msgFailedToDelete);
            }
        }
        catch (ServiceException ex)
        {
            // A service exception ends the method at once. DELETE_OLD_FILES becomes false, and the
            // *.ser cleanup and DELETE_SER_FILES are skipped.
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);

            iaHelper.setIAVariable(
                UpgradeUnixAndWinAction.DELETE_OLD_FILES_IAVAR,
                false);

            return false;
        }

        // The boolean overload of setIAVariable is used, unlike the string values written
        // elsewhere.
        iaHelper.setIAVariable(
            UpgradeUnixAndWinAction.DELETE_OLD_FILES_IAVAR,
            obsoleteFilesDeleteStatus);

        // delete *.ser files
        RunCommandResult cmdResult = null;
        if (OSInfo.isWindows())
        {
            // The Windows script uses del /F /S /Q, which also reaches *.ser files in
            // subdirectories of dist\etc and forces deletion of read-only files without prompting.
            String[] content = new String[]{
                "@echo off",
                "del /F /S /Q \"" + installDir + "\\dist\\etc\\*.ser\"",
                "exit %errorlevel%" };

            // utils.runCommand receives the script lines and the extension that selects how the
            // script is run.
            cmdResult = utils.runCommand(content, ".bat");
        }
        else
        {
            // The Unix script only covers dist/etc itself. The * sits outside the quotes so the
            // shell expands it, and rm -f still exits 0 when nothing matches.
            String[] content = new String[]{
                "#!/bin/sh",
                "rm -f \"" + installDir + "/dist/etc/\"*.ser",
                "exit $?" };

            cmdResult = utils.runCommand(content, ".sh");
        }

        LogUtils.logp(
            Level.INFO,
            CLASS_NAME,
            methodName,
            "Exit Code: " + cmdResult.getReturnValue());
        LogUtils.logp(
            Level.INFO,
            CLASS_NAME,
            methodName,
            "Stdout: " + cmdResult.getStdout());
        LogUtils.logp(
            Level.INFO,
            CLASS_NAME,
            methodName,
            "Stderr: " + cmdResult.getStderr());
        // Only exit code 0 counts as success. The exit code and both output streams are logged
        // above either way.
        boolean serFilesDeleteStatus = (cmdResult.getReturnValue() == 0);

        if (!serFilesDeleteStatus)
        {
            msg = "Failed to delete *.ser files";
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
        }

        iaHelper.setIAVariable(
            UpgradeUnixAndWinAction.DELETE_SER_FILES_IAVAR,
            serFilesDeleteStatus);

        // Both checks must pass. install ignores this result and continues the upgrade either way.
        boolean result = (obsoleteFilesDeleteStatus && serFilesDeleteStatus);

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
        return result;
    }

    /**
     * Copy the listed files/dirs to or from their backup copies.
     *
     * @param fileList
     * @param action
     *            - BACKUP or RESTORE
     * @return
     */
    private boolean copyFiles(String[] fileList, String action)
    {
        // Copies each fileList entry between installDir/<entry> and
        // installDir/<entry>_<installedVersion>. BACKUP copies toward the suffixed path and
        // RESTORE copies back. Returns false for an unknown action, a failed file copy or a
        // service exception.
        String methodName = "copyFiles";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean status = true;
        File f = null;
        int rc = 0;
        String source = null;
        String dest = null;
        String msg = "";

        // The action is validated before the loop. Because of this, the unknown-action branch
        // inside the loop is never reached for a value that passed this check.
        if (action
            .equalsIgnoreCase(UpgradeUnixAndWinAction.BACKUP))
        {
            LogUtils.logp(
                Level.INFO,
                CLASS_NAME,
                methodName,
                "Backing up files ...");
        }
        else if (action
            .equalsIgnoreCase(UpgradeUnixAndWinAction.RESTORE))
        {
            LogUtils.logp(
                Level.INFO,
                CLASS_NAME,
                methodName,
                "Restoring files ...");
        }
        else
        {
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                "Unknown action " + action);

            return false;
        }

        // The loop stops at the first failed copy or ServiceException, and copies already made are
        // left in place.
        // A missing source is logged and skipped, so an optional entry does not fail the action.
        for (int i = 0; i < fileList.length; i++)
        {
            try
            {
                if (action
                    .equalsIgnoreCase(UpgradeUnixAndWinAction.BACKUP))
                {
                    // build source and dest paths
                    source = installDir + File.separator + fileList[i];
                    // Example with installDir /inst and version X: dist/etc/license is copied from
                    // /inst/dist/etc/license to /inst/dist/etc/license_X.
                    dest = source + "_" + installedVersion;
                }
                else if (action
                    .equalsIgnoreCase(UpgradeUnixAndWinAction.RESTORE))
                {
                    // build source and dest paths
                    source = installDir + File.separator + fileList[i] + "_"
                        + installedVersion;
                    // Reverse of the backup path. /inst/dist/etc/license_X is copied back onto
                    // /inst/dist/etc/license.
                    dest = installDir + File.separator + fileList[i];
                }
                else
                {
                    LogUtils.logp(
                        Level.SEVERE,
                        CLASS_NAME,
                        methodName,
                        "Unknown action " + action);

                    return false;
                }

                // check source
                if (fs.fileExists(source))
                {
                    // The file service decides between a directory copy and a file copy, so
                    // entries such as dist/etc/auth and dist/events are copied whole.
                    if (fs.isDirectory(source))
                    {
                        LogUtils.logp(
                            Level.INFO,
                            CLASS_NAME,
                            methodName,
                            "Copying directory " + source + " to " + dest);
                        fs.copyDirectory(source, dest, true, true);
                    }
                    else
                    {
                        LogUtils.logp(
                            Level.INFO,
                            CLASS_NAME,
                            methodName,
                            "Copying file " + source + " to " + dest);
                        // A return value of 0 or 1 from copyFile counts as success. Any larger
                        // value stops the loop.
                        status = fs.copyFile(source, dest, true) <= 1;
                    }

                    if (!status)
                    {
                        msg = "Failed to copy " + source + " to " + dest;
                        LogUtils.logp(
                            Level.SEVERE,
                            CLASS_NAME,
                            methodName,
                            msg);

                        break;
                    }
                }
                else
                {
                    LogUtils.logp(
                        Level.INFO,
                        CLASS_NAME,
                        methodName,
                        "Can not copy. File " + source + " not found");
                }
            }
            catch (ServiceException ex)
            {
                // A service exception also stops at this entry. Entries after it are not copied.
                LogUtils.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    methodName,
                    ex.getMessage(),
                    ex);

                msg = "Failed to copy " + source + " to " + dest;
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);

                status = false;
                break;
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }

    /**
     * Create a script to call the upgrade install script.
     *
     * @param installFP
     */
    private String createRunUpgradeSH(String installFP)
    {
        // The generated script stores the image directory and install directory in quoted shell
        // variables, echoes them for the log, and runs installFP with both as arguments. It exits
        // with that status. Returns the canonical script path, or null if any step throws.
        String methodName = "createRunUpgradeSH";
        LogUtils.entering(CLASS_NAME, methodName);

        String filePath = null;

        String[] content = new String[]{
            "#!/bin/sh",
            "IMAGE_DIR=\"" + iaHelper.getIASubVariable(
                UpgradeUnixAndWinAction.INSTALL_SRC_DIR) + "\"",
            "INSTALL_DIR=\"" + installDir + "\"",
            "echo \"IMAGE_DIR=$IMAGE_DIR\"",
            "echo \"INSTALL_DIR=$INSTALL_DIR\"",
            "\"" + installFP + "\" \"$IMAGE_DIR\" \"$INSTALL_DIR\"",
            "exit $?" };

        try
        {
            // FileSupport.createFile chooses where the script goes and is given only the lines and
            // the .sh suffix.
            File file = FileSupport.createFile(content, ".sh", proxy);
            filePath = file.getCanonicalPath();

            // set executable
            fs.setFileExecutable(filePath);
        }
        catch (Exception ex)
        {
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);
        }

        LogUtils.exiting(CLASS_NAME, methodName, filePath);

        return filePath;
    }

    /**
     * Create a bat. script to call the upgrade VBS script.
     *
     * @param upgradeVBS
     */
    private String createRunUpgradeBat(String upgradeVBS)
    {
        // The batch script passes values to the script through environment variables instead of
        // arguments: JAVAPATH from this JVM's java.home, TADDM_IMAGE_DIR and INSTALL_DIR. It saves
        // cscript's errorlevel in rc, echoes it and exits with it. Returns null on any exception.
        String methodName = "createRunUpgradeBat";
        LogUtils.entering(CLASS_NAME, methodName);

        String filePath = null;

        // The set lines do not quote their values, so each variable keeps the text after "=",
        // including any spaces, up to the end of the line.
        String[] content = new String[]{
            "@echo off",
            "echo Parameters",
            "set JAVAPATH=" + System.getProperty("java.home"),
            "set TADDM_IMAGE_DIR=" + iaHelper.getIASubVariable(
                UpgradeUnixAndWinAction.INSTALL_SRC_DIR),
            "set INSTALL_DIR=" + installDir,
            "echo Running..",
            "cscript //nologo \"" + upgradeVBS + "\"",
            "set rc=%errorlevel%",
            "echo exit code=%rc%",
            "exit %rc%" };

        try
        {
            // No executable flag is set here, unlike the Unix wrapper. The .bat extension is what
            // lets Windows run it.
            File file = FileSupport.createFile(content, ".bat", proxy);
            filePath = file.getCanonicalPath();

        }
        catch (Exception ex)
        {
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);
        }

        LogUtils.exiting(CLASS_NAME, methodName, filePath);

        return filePath;
    }

    /**
     * Change uid/gid for dist under the install dir
     *
     */
    private void changeFileOwner()
    {
        // Gives the whole dist tree to the configured run-as user and group. For example, with
        // user u, group g and installDir /inst it runs chown -R u:g /inst/dist. The exit code is
        // not checked.
        String methodName = "changeFileOwner";
        LogUtils.entering(CLASS_NAME, methodName);

        String runAsUser = iaHelper
            .getIASubVariable("RUN_AS_USER");
        String runAsUserGroup = iaHelper
            .getIASubVariable("RUN_AS_USER_GROUP");
        // Only dist is changed. Other directories under installDir keep their current owner.
        String distDir = installDir + File.separator + "dist";
        String cmd = "chown" + " -R " + runAsUser + ":"
            + runAsUserGroup + " " + distDir;

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, cmd);

        String[] content = new String[]{
            "#!/bin/sh",
            cmd,
            "exit $?" };

        // Runs as a generated .sh script through the same helper that deleteOldFiles uses.
        utils.runCommand(content, ".sh");

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /*
     * Write the upgrade status(SUCCESS, FAILED) to a file
     */
    private void writeUpgradeStatusToFile(String action, String status)
    {
        // Keeps one properties file per target version. For example, currentVersion Y gives
        // /inst/installLogs/Y_upgrade.status. Each call sets a single key and rewrites the whole
        // file.
        String methodName = "writeUpgradeStatusToFile";
        LogUtils.entering(CLASS_NAME, methodName);

        String statusFile = installDir + File.separator
            + "installLogs" + File.separator + currentVersion
            + "_upgrade.status";

        try
        {
            Properties prop = new Properties();

            // An existing file is loaded first so that keys written earlier, such as
            // BACKUP_FILES_STATUS, are kept when another key is updated.
            if (fs.fileExists(statusFile))
            {
                FileInputStream in = new FileInputStream(statusFile);
                try
                {
                    prop.load(in);
                }
                finally
                {
                    in.close();
                }
                // Writing with append false replaces the file with the merged properties and a
                // fresh comment line.
                prop.setProperty(action, status);
                FileOutputStream out = new FileOutputStream(statusFile, false);
                try
                {
                    prop.store(
                        out,
                        "Upgrade from " + installedVersion + " to "
                            + currentVersion + " status.");
                }
                finally
                {
                    out.close();
                }
            }
            else
            {
                // This fs is a local FileOutputStream that hides the FileService field inside this
                // block. The first write also records INSTALLED_VERSION.
                FileOutputStream fs = new FileOutputStream(statusFile, false);
                prop.setProperty(
                    UpgradeUnixAndWinAction.INSTALLED_VERSION,
                    installedVersion);
                prop.setProperty(action, status);
                try
                {
                    prop.store(fs, "Upgrade from " + installedVersion + " to "
                        + currentVersion + " status.");
                }
                finally
                {
                    fs.close();
                }
            }

            // The installer variable is updated only after the file write succeeds. An exception
            // skips it, leaving the variable at its earlier value.
            iaHelper.setIAVariable(action, status);
        }
        catch (Exception ex)
        {
            LogUtils.logp(
                Level.SEVERE,
                CLASS_NAME,
                methodName,
                ex.getMessage(),
                ex);
        }

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * If some actions are needed on uninstall.
     */
    public void uninstall(UninstallerProxy proxy)
    {
        // The upgrade leaves nothing for uninstall to undo, so this returns at once.
        return;
    }

    /**
     * Message retrieved from a MessageCatalog while the action is running.
     */
    public String getInstallStatusMessage()
    {
        // must return a non-null string
        return MessageCatalog.getMessage("UPGRADING_TADDM");
    }

    /**
     * Message shown while the action is running.
     */
    public String getUninstallStatusMessage()
    {
        // must return a non-null string
        return "";
    }
}
