/*
 * Gathers the fixed values the installer code shares: default port numbers held as strings, file,
 * log and image names, path fragments, platform, database and server-type codes, display phrases,
 * and many keys whose string value repeats the field name. The only statement logic is one static
 * initializer, which sets the password-length limits by platform. Most fields are final String or
 * int values with literal initializers, so the compiler copies them into each class that reads
 * them, and a change here reaches those classes only after they are recompiled. WIN_CMD,
 * COLLATION_PROP, COLLATION_PROP_BAK and the two password-length fields are not such constants, so
 * reading any of them initializes this class and runs the static block.
 */
package com.ibm.cdb.install.ia.utils;

/**
 * Only static members are declared, so no caller needs an instance; since no constructor is
 * written, the implicit public no-argument one still exists.
 */
public class Constants {
  /**
   * The text is six lines wrapped in two leading and two trailing newlines, so printing it leaves
   * a blank line before and after the block; the line ending in "duplication " keeps a space
   * before its newline.
   */
  public static final String CCMDB_COPYRIGHT =  
     /*------------------------------------------- DO NO CHANGE TEXT -----------------------------------------*/
     "\n\n"+
     "Licensed Materials - Property of Acme\n"+ 
     "5724-M19\n"+ 
     "(C)Copyright Acme Corporation 2006.\n"+
     "All Rights Reserved.\n"+
     "US Government Users Restricted Rights - Use, duplication \n"+
     "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n"; 

  /**
   * PRODUCT_KEY starts with the whole of TADDM51_PRODUCT_KEY, so a startsWith test against the
   * shorter key also matches this one, while an equals test tells the two apart.
   */
  public static final String PRODUCT_KEY = "IBM_tivoli_taddm-5.1.1";
  
  public static final String TADDM51_PRODUCT_KEY = "IBM_tivoli_taddm-5.1";
  
  /**
   * A forward-slash path with a leading slash, the same on every platform, unlike COLLATION_PROP
   * further down, which is built with File.separator.
   */
  public static final String CREATE_DB_README = "/dbscripts/db2/create_db.readme";
  
  public static final String DB2_UDB_PROD_NAME = "DB2 UDB Enterprise Server Edition v9.5";
  
  /**
   * FAILED and SUCCESS are upper case and String.equals is case-sensitive, so "Success" matches
   * neither.
   */
  public static final String FAILED = "FAILED";
  
  public static final String SUCCESS = "SUCCESS";
  
  /**
   * Versions are plain strings; compared with String.compareTo they order character by character,
   * so "5.1" sorts after "4.1", but "10.0" would sort before both.
   */
  public static final String VERSION_5_1 = "5.1";
  
  /**
   * These are digit strings, not numbers: ONE.equals("1") is true but ONE.equals(1) is false,
   * because an Integer never equals a String. The same values are reused below by ORACLE, DB2,
   * DB2ZOS and the two server-type codes.
   */
  public static final String ZERO = "0";

  public static final String ONE = "1";

  public static final String TWO = "2";
  
  public static final String THREE = "3";
  
  public static final String FOUR = "4";
  
  /**
   * These two counts are int, unlike the digit strings around them, so they are compared with ==
   * or used in arithmetic, not passed to equals; no FIVE or SIX string exists.
   */
  public static final int BINARIES_WINDOWS_NUM = 5;
  
  public static final int BINARIES_LINUXS390_NUM = 6;
  
  public static final String EIGHT = "8";
  
  public static final String TEN = "10";
  
  public static final String TWENTY = "20";
  
  public static final String THIRTY = "30";
  
  public static final String NINE = "9";
  
  public static final String SEVENTEEN = "17";
  
  /**
   * Platform names are upper case and match by equals only exactly; LINUX_S390 further down holds
   * "Linux s390", so it never equals LINUX.
   */
  public static final String LINUX = "LINUX";
  
  public static final String AIX = "AIX";
  
  public static final String SOLARIS = "SOLARIS";
  
  public static final String COMMON = "COMMON";
  
  public static final String WINDOWS = "WINDOWS";
  
  public static final String ROOT = "root";
    
  /**
   * COMMA carries a trailing space, so joining "a" and "b" with it gives "a, b".
   */
  public static final String COMMA = ", ";

  public static final String DASH = "-";
  
  public static final String ASCII = "ASCII";
  
  public static final String BINARY = "BINARY";
  
  /**
   * Default ports are strings, so a range check needs Integer.parseInt first, e.g.
   * parseInt("9430") gives 9430. The web pair runs plain then SSL (9430, 9431), while the GUI pair
   * is reversed (9435 plain, 9434 SSL), so one port of a pair cannot be derived by adding one to
   * the other.
   */
  public static final String WEB_SERVER_DEFAULT_PORT = "9430";
  
  public static final String WEB_SERVER_DEFAULT_SSL_PORT = "9431";
  
  public static final String GUI_SERVER_DEFAULT_PORT = "9435";
  
  public static final String GUI_SERVER_DEFAULT_SSL_PORT = "9434";
  
  /**
   * Across web, GUI, JNDI and RMI, each of 9430 to 9435 appears exactly once, so these defaults do
   * not collide with one another.
   */
  public static final String JNDI_DEFAULT_PORT = "9432";
  
  public static final String RMI_DEFAULT_PORT = "9433";
  
  /**
   * The topology defaults 5636 and 5637 are consecutive and lie outside the 9430 to 9435 block.
   */
  public static final String TOPOLOGY_MGR_DEFAULT_PORT = "5636";
  
  public static final String TOPOLOGY_BUILDER_DEFAULT_PORT = "5637";
  
  public static final String RMID_DEFAULT_PORT = "1098";
  
  /**
   * JINI_DEFAULT_PORT holds 4160 while DEFAULT_JINI_PORT further down holds 4162; the names differ
   * only in word order, so check which one a caller reads before changing either.
   */
  public static final String JINI_DEFAULT_PORT = "4160";
  
  /**
   * EQUAL_STRING joins a name to a value, e.g. "DB_PORT" + EQUAL_STRING + "50000" gives
   * "DB_PORT=50000".
   */
  public static final String EQUAL_STRING = "=";
  
  /**
   * DEBUG_STRING has the same dotted form as BINARY_SYSTEM_TYPE and DB_URL_PROPERTY further down,
   * but not their com.collation prefix.
   */
  public static final String DEBUG_STRING = "cdb.debug";
  
  public static final String EMPTY_STRING = "";
  
  public static final String VERSION = "VERSION";
  
  public static final String DEFAULT = "default";
  
  /**
   * YES, NO, TRUE and FALSE are lower case, so "Yes".equals(YES) is false; Boolean.parseBoolean,
   * by contrast, accepts "TRUE" in any case.
   */
  public static final String YES = "yes";
  
  public static final String NO = "no";
    
  public static final String TRUE = "true";
  
  public static final String FALSE = "false";
  
  /**
   * The database type codes reuse the digits "1" to "3", and the server types below reuse "1" and
   * "2", so "1" means ORACLE or CMDB_SERVER_TYPE depending only on which setting it came from;
   * values stay distinct within each set, not across sets.
   */
  public static final String ORACLE = "1";
  
  public static final String DB2 = "2";
  
  public static final String DB2ZOS = "3";
  
  /**
   * These four are display phrases, not keys; TADDM and ETADDM differ by the Enterprise prefix, as
   * do CMDB and ECMDB.
   */
  public static final String TADDM = "Domain Manager (CMDB)";
  
  public static final String ETADDM = "Enterprise Domain Manager (ECMDB)";
  
  public static final String CMDB = "Configuration Discovery and Tracking"; 
  
  public static final String ECMDB = "Enterprise Configuration Discovery and Tracking";
  /**
   * DEFAULT_DB_NAME is lower case. DB2_NAME and ORACLE_NAME below are display labels, separate
   * from the DB2 and ORACLE codes above, which hold "2" and "1".
   */
  public static final String DEFAULT_DB_NAME = "cmdb";
  
  public static final String DB2_NAME = "DB2";
  
  public static final String ORACLE_NAME = "Oracle";
  
  /**
   * Held as a string like VERSION_5_1, so the string-ordering rule noted there applies to it too.
   */
  public static final String UPGRADE_FROM_VERSION = "4.1";
  
  public static final String CMDB_SERVER_TYPE = "1";
  
  public static final String ECMDB_SERVER_TYPE = "2";
  /**
   * Single-character separators; SPACE and COLON let callers build strings such as "host" + COLON
   * + "9430", which gives "host:9430".
   */
  public static final String POUND = "#";
  
  public static final String STAR = "*";
  
  public static final String COLON = ":";
  
  public static final String SPACE = " ";
  
  /**
   * These property names share the com.collation. prefix, and COLLATION_VERSION further down uses
   * it as well.
   */
  public static final String BINARY_SYSTEM_TYPE = "com.collation.systemtype";
  
  public static final String DB_URL_PROPERTY = "com.collation.db.url";
  
  /**
   * The leading dot hides this name from ls and most file dialogs on Unix-like systems by default.
   */
  public static final String CONFIGNIA_INSTALL_SETTING_FILE_NAME =  ".confignia_installation_settings";
  
  /**
   * LOGS is a bare directory name with no separator, so callers join it to a parent path; the log
   * names that follow all end in .log and most start with cdb_.
   */
  public static final String LOGS = "installLogs";
  
  public static final String CR_DB2_STDERR_LOG = "cdb_cr_db2_stderr.log";
  
  public static final String CR_DB2_STDOUT_LOG = "cdb_cr_db2_stdout.log";
  
  public static final String CR_ORA_USER_LOG = "cdb_cr_ora_user.log";
  
  public static final String CR_ORA_STDERR_LOG = "cdb_cr_ora_stderr.log";
  
  public static final String CR_ORA_STDOUT_LOG = "cdb_cr_ora_stdout.log";
  
  public static final String CDB_INSTALL_LOG = "cdb_install.log";
  
  public static final String CDB_UPGRADE_STDOUT_LOG = "cdb_upgrade_stdout.log";
  
  public static final String CDB_UPGRADE_STDERR_LOG = "cdb_upgrade_stderr.log";
  
  public static final String CDB_INSTALL_STDERR_LOG = "cdb_install_stderr.log";
  
  public static final String INSTALL_DB2_STDOUT_LOG = "cdb_install_db2_stdout.log";
  
  public static final String INSTALL_DB2_STDERR_LOG = "cdb_install_db2_stderr.log";
  
  public static final String INSTALL_DB2_FIXPAK_STDOUT_LOG = "cdb_install_db2_fixpak_stdout.log";
  
  public static final String INSTALL_DB2_FIXPAK_STDERR_LOG = "cdb_install_db2_fixpak_stderr.log";
  
  public static final String CDB_UPDATEDB_INST_STDOUT_LOG = "cdb_updatedb_inst_stdout.log";
  
  public static final String CDB_UPDATEDB_INST_STDERR_LOG = "cdb_updatedb_inst_stderr.log";
  
  public static final String CDB_UPDATEDB_DAS_STDOUT_LOG = "cdb_updatedb_das_stdout.log";
  
  public static final String CDB_UPDATEDB_DAS_STDERR_LOG = "cdb_updatedb_das_stderr.log";
  
  /**
   * From here on, most constants are keys whose value spells their own name. Only the string value
   * takes part in any comparison or lookup, so renaming a field leaves the key unchanged, while
   * editing a literal changes the key itself.
   */
  public static final String INSTALLEDBY = "INSTALLEDBY";
  
  /**
   * VALUE is a literal placeholder in angle brackets. DASH_V ends in a space, so "-V " + "A=1"
   * gives "-V A=1" with no extra spacing needed.
   */
  public static final String VALUE = "<value>";
  
  public static final String DASH_V = "-V ";
  
  /**
   * Extensions include the leading dot, so name + DOT_SH gives "name.sh" directly; DOT_VBS is
   * declared further down.
   */
  public static final String DOT_BAT = ".bat";
  
  public static final String DOT_SH = ".sh";
  
  public static final String DOT_REG = ".reg";
  
  public static final String PORT_REQUIRED = "PORT_REQUIRED";
  
  public static final String INVALID_PORT = "INVALID_PORT";
  
  public static final String WEB_SERVER_PORT = "WEB_SERVER_PORT";
  
  public static final String WEB_SERVER_PORT_REQUIRED = "WEB_SERVER_PORT_REQUIRED";
  
  public static final String INVALID_WEB_SERVER_PORT = "INVALID_WEB_SERVER_PORT";
  
  public static final String WEB_SERVER_SSL_PORT = "WEB_SERVER_SSL_PORT";
  
  public static final String INVALID_WEB_SERVER_SSL_PORT = "INVALID_WEB_SERVER_SSL_PORT";
  
  public static final String WEB_SERVER_SSL_PORT_REQUIRED = "WEB_SERVER_SSL_PORT_REQUIRED";
  
  public static final String GUI_SERVER_PORT = "GUI_SERVER_PORT";
  
  public static final String INVALID_GUI_SERVER_PORT = "INVALID_GUI_SERVER_PORT";
  
  public static final String GUI_SERVER_PORT_REQUIRED = "GUI_SERVER_PORT_REQUIRED";
  
  public static final String GUI_SERVER_SSL_PORT = "GUI_SERVER_SSL_PORT";
  
  public static final String INVALID_GUI_SERVER_SSL_PORT = "INVALID_GUI_SERVER_SSL_PORT";
  
  public static final String GUI_SERVER_SSL_PORT_REQUIRED = "GUI_SERVER_SSL_PORT_REQUIRED";
  
  public static final String JNDI_PORT = "JNDI_PORT";
  
  public static final String INVALID_JNDI_PORT = "INVALID_JNDI_PORT";
  
  public static final String JNDI_PORT_REQUIRED = "JNDI_PORT_REQUIRED";
  
  public static final String RMI_PORT = "RMI_PORT";
  
  public static final String INVALID_RMI_PORT = "INVALID_RMI_PORT";
  
  public static final String RMI_PORT_REQUIRED = "RMI_PORT_REQUIRED";
  
  public static final String RMID_PORT = "RMID_PORT";
  
  public static final String INVALID_RMID_PORT = "INVALID_RMID_PORT";
  
  public static final String RMID_PORT_REQUIRED = "RMID_PORT_REQUIRED";
  
  public static final String JINI_PORT = "JINI_PORT";
  
  /**
   * Unlike JINI_DEFAULT_PORT above, this default sits among the JINI_* keys and holds 4162, so
   * both values are in use under different names.
   */
  public static final String DEFAULT_JINI_PORT = "4162";
  
  public static final String JINI_PORT_IN_USE = "JINI_PORT_IN_USE";
  
  public static final String INVALID_JINI_PORT = "INVALID_JINI_PORT";
  
  public static final String JINI_PORT_REQUIRED = "JINI_PORT_REQUIRED";
  
  public static final String TOPOLOGY_MANAGER_PORT = "TOPOLOGY_MANAGER_PORT";
  
  public static final String INVALID_TOPOLOGY_MANAGER_PORT = "INVALID_TOPOLOGY_MANAGER_PORT";
  
  public static final String TOPOLOGY_MANAGER_PORT_REQUIRED = "TOPOLOGY_MANAGER_PORT_REQUIRED";
  
  public static final String TOPOLOGY_BUILDER_PORT = "TOPOLOGY_BUILDER_PORT";
  
  public static final String INVALID_TOPOLOGY_BUILDER_PORT = "INVALID_TOPOLOGY_BUILDER_PORT";
  
  public static final String TOPOLOGY_BUILDER_PORT_REQUIRED = "TOPOLOGY_BUILDER_PORT_REQUIRED";
  
  public static final String CMDB_ALREADY_INSTALLED = "CMDB_ALREADY_INSTALLED";
  
  /**
   * RESOURCE_FILE holds a name with no extension or path separator.
   */
  public static final String RESOURCE_FILE = "CMDBInstallStrings";
  
  public static final String INFO_TITLE = "INFO_TITLE";
  
  public static final String ERROR_TITLE = "ERROR_TITLE";
  
  public static final String FOUND_BACKUP_FILES = "FOUND_BACKUP_FILES";
  
  public static final String UPGRADE = "UPGRADE";
  
  public static final String SERVER_TYPE = "SERVER_TYPE";
  
  /**
   * Built with File.separator during class initialization: "/dist/etc/collation.properties.backup"
   * on Unix-like systems, with backslashes on Windows. The leading separator lets it be appended
   * straight to a directory string, e.g. "/opt/x" + COLLATION_PROP_BAK. Because it is not a
   * compile-time constant, callers read it at run time and doing so initializes this class.
   */
  public static final String COLLATION_PROP_BAK = java.io.File.separator + "dist" + java.io.File.separator + "etc" + java.io.File.separator + "collation.properties.backup";
  
  /**
   * The same path without the suffix, so COLLATION_PROP + ".backup" equals COLLATION_PROP_BAK.
   */
  public static final String COLLATION_PROP = java.io.File.separator + "dist" + java.io.File.separator + "etc" + java.io.File.separator + "collation.properties";
  
  public static final String COLLATION_VERSION = "com.collation.version";
  
  public static final String UPGRADE_TITLE = "UPGRADE_TITLE";
  
  public static final String UPGRADE_QUESTION = "UPGRADE_QUESTION";
  
  public static final String YES_BUTTON = "YES_BUTTON";
  
  public static final String NO_BUTTON = "NO_BUTTON";
  
  public static final String REQUIRED_REBOOT = "REQUIRED_REBOOT";
  
  public static final String PATCH_REQUIRED = "PATCH_REQUIRED";
  
  public static final String PATCH_LIST = "PATCH_LIST";
  
  public static final String INSTALL_SRC_DIR = "INSTALL_SRC_DIR";
    
  public static final String INSTALL_BINARIES = "INSTALL_BINARIES";
  
  public static final String INSTALL_ALL_BINARIES = "INSTALL_ALL_BINARIES";
    
  public static final String INSTALL_AIX_BINARIES = "INSTALL_AIX_BINARIES";
  
  public static final String INSTALL_SOLARIS_BINARIES = "INSTALL_SOLARIS_BINARIES";
  
  public static final String INSTALL_LINUX_BINARIES = "INSTALL_LINUX_BINARIES";
  
  public static final String INSTALL_WINDOWS_BINARIES = "INSTALL_WINDOWS_BINARIES";
  
  public static final String INSTALL_LINUXS390_BINARIES = "INSTALL_LINUXS390_BINARIES";
  
  public static final String RUN_AS_USER = "RUN_AS_USER";
  
  public static final String CREATE_RUN_AS_USER = "CREATE_RUN_AS_USER";
  
  public static final String INSTALLED_BY_USERID = "INSTALLED_BY_USERID";
  
  public static final String RUN_AS_USER_PASSWORD = "RUN_AS_USER_PASSWORD";
  
  public static final String RUN_AS_USER_PASSWORD_REQUIRED = "RUN_AS_USER_PASSWORD_REQUIRED";
  
  public static final String USER_NAME_HAS_INVALID_CHARS = "USER_NAME_HAS_INVALID_CHARS";
  
  public static final String HOST_NAME_REQUIRED = "HOST_NAME_REQUIRED";
    
  public static final String DB_HOST_NAME = "DB_HOST_NAME";
  
  public static final String DB_HOST_NAME_REQUIRED = "DB_HOST_NAME_REQUIRED";
  
  public static final String DB2_PORT = "DB2_PORT";
  
  public static final String DB_PORT = "DB_PORT";
  
  public static final String INVALID_DB_PORT = "INVALID_DB_PORT";
  
  public static final String DB_PORT_REQUIRED = "DB_PORT_REQUIRED";
  
  public static final String DB_NODE_NAME = "DB_NODE_NAME";
    
  public static final String INVALID_DB2_NODE_NAME = "INVALID_DB2_NODE_NAME";
  
  public static final String INVALID_DB2_USER = "INVALID_DB2_USER";
  
  public static final String DB_NAME = "DB_NAME";
  
  public static final String DB_NAME_REQUIRED = "DB_NAME_REQUIRED";
  
  public static final String DB2_DB_NAME = "DB2_DB_NAME";
    
  public static final String INVALID_DB2_DB_NAME = "INVALID_DB2_DB_NAME";
  
  public static final String DB2_USER = "DB2_USER";
  
  public static final String DB2_INSTALL_USER = "DB2_INSTALL_USER";
  
  public static final String DB_USER = "DB_USER";
  
  public static final String DB_USER_REQUIRED = "DB_USER_REQUIRED";
  
  public static final String DB_DAS_USER_REQUIRED = "DB_DAS_USER_REQUIRED";
    
  public static final String DB2_DAS_USER = "DB2_DAS_USER";
  
  /**
   * DEFAULT_DAS_USER is a lower-case account name, not a key, declared beside the DB2_DAS_USER
   * key; DEFAULT_ARCHIVE_USER below pairs with ARCHIVE_USER the same way.
   */
  public static final String DEFAULT_DAS_USER = "dasusr1";
  
  public static final String CREATE_DB = "CREATE_DB";
  
  public static final String DB_PASSWORD = "DB_PASSWORD";
  
  public static final String DB_PASSWORD_REQUIRED = "DB_PASSWORD_REQUIRED";
  
  public static final String DEFAULT_ARCHIVE_USER = "archuser";
  
  public static final String ARCHIVE_USER = "ARCHIVE_USER";
  
  public static final String ARCHIVE_USER_REQUIRED = "ARCHIVE_USER_REQUIRED";
    
  public static final String ARCHIVE_PASSWORD = "ARCHIVE_PASSWORD";
  
  public static final String ARCHIVE_PASSWORD_REQUIRED = "ARCHIVE_PASSWORD_REQUIRED";
  
  public static final String ITSM_HOST_NAME = "ITSM_HOST_NAME";
  
  public static final String ITSM_PORT = "ITSM_PORT";
  
  public static final String START_SERVER_AFTER_INSTALL = "START_SERVER_AFTER_INSTALL";
  
  public static final String START_SERVER_WHEN_REBOOT = "START_SERVER_WHEN_REBOOT";
  
  public static final String IS_ADMIN = "IS_ADMIN";
  
  public static final String CREATE_USER = "CREATE_USER";
  
  public static final String DB_TYPE = "DB_TYPE";
    
  public static final String ORACLE_HOME = "ORACLE_HOME";
  
  public static final String INVALID_ORACLE_HOME = "INVALID_ORACLE_HOME";
  
  /**
   * SYSDBA and SYS are lower-case literals, so any equals test against them is case-sensitive.
   */
  public static final String SYSDBA = "sysdba";
  
  public static final String SYS = "sys";
  
  public static final String CURRENT_USERID = "CURRENT_USERID";
  
  public static final String RMI_SERVER_HOST_NAME = "RMI_SERVER_HOST_NAME";
  /**
   * The _DOC suffix is part of the value, so RMI_SERVER_HOST_NAME and RMI_SERVER_HOST_NAME_DOC are
   * separate keys; the ENT_* and LEAF_SERVER entries below follow the same pattern.
   */
  public static final String RMI_SERVER_HOST_NAME_DOC = "RMI_SERVER_HOST_NAME_DOC";
  
  public static final String RMI_SERVER_HOST_NAME_REQUIRED = "RMI_SERVER_HOST_NAME_REQUIRED";
  
  public static final String DUPLICATE_PORTS = "DUPLICATE_PORTS";
  
  public static final String INVALID_PORT_RANGE = "INVALID_PORT_RANGE";

  public static final String PORT_IN_USE = "PORT_IN_USE";
  
  public static final String INVALID_UNINSTALL_USERID = "INVALID_UNINSTALL_USERID";
  
  public static final String INSTALL_SETTING_NOT_FOUND = "INSTALL_SETTING_NOT_FOUND";
  
  public static final String INVALID_USER = "INVALID_USER";
  
  public static final String DB_CREATE_FAILED = "DB_CREATE_FAILED";
  
  public static final String USER_CREATE_FAILED = "USER_CREATE_FAILED";
  
  public static final String NON_ROOT_USERID_REQUIRED = "NON_ROOT_USERID_REQUIRED";
  
  public static final String NON_ADMIN_USERID_REQUIRED = "NON_ADMIN_USERID_REQUIRED";
  
  public static final String ORACLE_SID_REQUIRED = "ORACLE_SID_REQUIRED";
  
  public static final String ORACLE_SID = "ORACLE_SID";
  
  public static final String ORACLE_PORT = "ORACLE_PORT";
    
  public static final String ORACLE_USER = "ORACLE_USER";
  
  public static final String ORACLE_HOME_REQUIRED = "ORACLE_HOME_REQUIRED";
  
  public static final String SYS_USER = "SYS_USER";
  
  public static final String ORACLE_SYS_USER_REQUIRED = "ORACLE_SYS_USER_REQUIRED";
  
  public static final String SYS_PASSWORD = "SYS_PASSWORD";
  
  public static final String ORACLE_ROLE = "ORACLE_ROLE";
  
  public static final String ORACLE_ROLE_REQUIRED = "ORACLE_ROLE_REQUIRED";
  
  public static final String DIR_NOT_FOUND = "DIR_NOT_FOUND";
  
  public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";
  
  public static final String INSTALL_SETTING_FILE_PATH = "INSTALL_SETTING_FILE_PATH";
  
  public static final String RUN_ROOT_SH = "RUN_ROOT_SH";
  
  public static final String INSTALL_SERVER_FAILED = "INSTALL_SERVER_FAILED";
  
  public static final String USER_EXISTS = "USER_EXISTS";
  
  public static final String DB_EXISTS = "DB_EXISTS";
  
  public static final String DB_CREATE_SUCCESS = "DB_CREATE_SUCCESS";
  
  public static final String USER_CREATE_SUCCESS = "USER_CREATE_SUCCESS";

  public static final String INSTALL_SERVER_SUCCESS = "INSTALL_SERVER_SUCCESS";
  
  public static final String START_SERVER_FAILED = "START_SERVER_FAILED";
  
  public static final String START_SERVER_SUCCESS = "START_SERVER_SUCCESS";
  
  public static final String DB2_SELECTED = "DB2_SELECTED";
  
  public static final String ORACLE_SELECTED = "ORACLE_SELECTED";
  
  public static final String REMOVE_ALL_FILES = "REMOVE_ALL_FILES";
  
  public static final String AVAILABLE_MEMORY = "AVAILABLE_MEMORY";
  
  public static final String INSTALL_EJB = "INSTALL_EJB";
  
  public static final String WAS_HOST_NAME = "WAS_HOST_NAME";
  
  public static final String WAS_EJB_PORT = "WAS_EJB_PORT";
    
  public static final String WAS_PROFILE_PATH = "WAS_PROFILE_PATH";
  
  public static final String WAS_CLUSTER_NAME = "WAS_CLUSTER_NAME";
  
  public static final String WAS_NODE_NAME = "WAS_NODE_NAME";
  
  public static final String WAS_SERVER_NAME = "WAS_SERVER_NAME";
  
  public static final String WAS_ADMIN_USERID = "WAS_ADMIN_USERID";
  
  public static final String WAS_ADMIN_PASSWORD = "WAS_ADMIN_PASSWORD";
  
  /**
   * SERVER and CLUSTER are lower-case values declared beside the WAS_SCOPE key, as LOCAL and
   * DISTRIBUTED are beside DISCOVERY_MGR_MODE; they differ from the upper-case keys in both case
   * and spelling.
   */
  public static final String SERVER = "server";
    
  public static final String CLUSTER = "cluster";
  
  public static final String WAS_SCOPE = "WAS_SCOPE";
  
  public static final String DISCOVERY_MGR_MODE = "DISCOVERY_MGR_MODE";
  
  public static final String LOCAL = "local";
  
  public static final String DISTRIBUTED = "distributed";
  
  public static final String ENT_REPORT_SERVER_PORT = "ENT_REPORT_SERVER_PORT";
  
  public static final String ENT_SECURITY_MGR_PORT = "ENT_SECURITY_MGR_PORT";
  
  /**
   * The enterprise defaults step by ten: security 9540, topology 9550, API 9560, change 9570,
   * report 9580. None of them overlaps the 9430 to 9435 block.
   */
  public static final String ENT_SECURITY_MGR_DEFAULT_PORT = "9540";
  public static final String ENT_REPORT_SERVER_DEFAULT_PORT = "9580";
  public static final String ENT_REPORT_SERVER_PORT_DOC = "ENT_REPORT_SERVER_PORT_DOC";
  public static final String ENT_SECURITY_MGR_PORT_DOC = "ENT_SECURITY_MGR_PORT_DOC";
  
  public static final String ENT_SECURITY_MGR_PORT_REQUIRED = "ENT_SECURITY_MGR_PORT_REQUIRED";
  
  public static final String INVALID_ENT_SECURITY_MGR_PORT = "INVALID_ENT_SECURITY_MGR_PORT";
  
  public static final String INVALID_ENT_REPORT_SERVER_PORT = "INVALID_ENT_REPORT_SERVER_PORT";
  
  public static final String ENT_TOPOLOGY_MGR_PORT = "ENT_TOPOLOGY_MGR_PORT";
  
  public static final String ENT_TOPOLOGY_MGR_DEFAULT_PORT = "9550";
  
  public static final String ENT_TOPOLOGY_MGR_PORT_DOC = "ENT_TOPOLOGY_MGR_PORT_DOC";
  
  public static final String ENT_TOPOLOGY_MGR_PORT_REQUIRED = "ENT_TOPOLOGY_MGR_PORT_REQUIRED";
  
  public static final String INVALID_ENT_TOPOLOGY_MGR_PORT = "INVALID_ENT_TOPOLOGY_MGR_PORT";
  
  public static final String ENT_API_SERVER_PORT = "ENT_API_SERVER_PORT";
  
  public static final String ENT_API_SERVER_DEFAULT_PORT = "9560";
  
  public static final String ENT_API_SERVER_PORT_DOC = "ENT_API_SERVER_PORT_DOC";
  
  public static final String ENT_API_SERVER_PORT_REQUIRED = "ENT_API_SERVER_PORT_REQUIRED";
  public static final String ENT_REPORT_SERVER_PORT_REQUIRED = "ENT_REPORT_SERVER_PORT_REQUIRED";
  
  public static final String INVALID_ENT_API_SERVER_PORT = "INVALID_ENT_API_SERVER_PORT";

  public static final String ENT_CHANGE_MGR_PORT = "ENT_CHANGE_MGR_PORT";
  
  public static final String ENT_CHANGE_MGR_DEFAULT_PORT = "9570";
  
  public static final String ENT_CHANGE_MGR_PORT_DOC = "ENT_CHANGE_MGR_PORT_DOC";
  
  public static final String ENT_CHANGE_MGR_PORT_REQUIRED = "ENT_CHANGE_MGR_PORT_REQUIRED";
  
  public static final String INVALID_ENT_CHANGE_MGR_PORT = "INVALID_ENT_CHANGE_MGR_PORT";
  
  public static final String DUPLICATE_USERID = "DUPLICATE_USERID";
  
  public static final String FOUND_UNZIP_CMD = "FOUND_UNZIP_CMD";
  
  public static final String INSTALL_TYPE = "INSTALL_TYPE";

  /**
   * The install-type values are lower case, while TYPICAL_INSTALL and its siblings below are
   * upper-case keys, so "typical".equals(TYPICAL_INSTALL) is false.
   */
  public static final String TYPICAL = "typical";
  
  public static final String CUSTOM = "custom";
  
  public static final String SIMPLE = "simple";
  
  public static final String ADVANCED = "advanced";
  
  /**
   * A string like the other defaults; parseInt gives 50000, inside the 1 to 65535 port range.
   */
  public static final String INSTALL_DB2_DEFAULT_PORT = "50000";
  
  public static final String INSTALL_DB2 = "INSTALL_DB2";
  
  public static final String INSTALL_DB2_FAILED = "INSTALL_DB2_FAILED";
  
  public static final String INSTALL_DB2_FIXPAK_FAILED = "INSTALL_DB2_FIXPAK_FAILED";
  
  public static final String TYPICAL_INSTALL = "TYPICAL_INSTALL";
  
  public static final String SIMPLE_INSTALL = "SIMPLE_INSTALL";
  
  public static final String CUSTOM_INSTALL = "CUSTOM_INSTALL";
  
  public static final String ADVANCED_INSTALL = "ADVANCED_INSTALL";
  
  public static final String DB2_INSTALL_DIR = "DB2_INSTALL_DIR";
  
  public static final String CMDB_EXIT_CODE = "CMDB_EXIT_CODE";
  
  public static final String DB2_IS_INSTALLED = "DB2_IS_INSTALLED";
  
  public static final String DB2_PREREQUISITE_ON_MACHINE = "DB2_PREREQUISITE_ON_MACHINE";
  
  public static final String CREATE_DIR_FAILED = "CREATE_DIR_FAILED";
  
  public static final String INSTALL_ERROR = "INSTALL_ERROR";
  
  /**
   * SQLLIB and DAS are lower-case names, unlike the upper-case keys around them.
   */
  public static final String SQLLIB = "sqllib";
  
  public static final String DAS = "das";
  
  public static final String USER_HOME_HAS_DIR = "USER_HOME_HAS_DIR";
  
  public static final String DB2_DAS_GROUP = "DB2_DAS_GROUP";
  
  public static final String DB2_DAS_HOME = "DB2_DAS_HOME";
  
  public static final String DB2_USER_GROUP = "DB2_USER_GROUP";
  
  public static final String DB2_USER_HOME = "DB2_USER_HOME";
  
  public static final String FAILED_DB2_BASE_EXTRACT = "FAILED_DB2_BASE_EXTRACT";
  
  public static final String FAILED_DB2_FIXPAK_EXTRACT = "FAILED_DB2_FIXPAK_EXTRACT";
  
  public static final String DB2_BASE = "DB2_BASE";
  
  public static final String DB2_FIXPAK = "DB2_FIXPAK";
  
  public static final String DB2_82_BASE = "DB2_82_BASE";
  
  public static final String DB2_82_FIXPAK = "DB2_82_FIXPAK";
  
  public static final String DB2_9_BASE = "DB2_9_BASE";
  
  public static final String DB2_9_FIXPAK = "DB2_9_FIXPAK";
  
  public static final String FAILED_DB2_EXTRACT = "FAILED_DB2_EXTRACT";

  public static final String SOLARIS_KERNEL_PARAMS_SET = "SOLARIS_KERNEL_PARAMS_SET";
  
  public static final String DB2_FP_IMAGE_REL_PATH = "DB2_FP_IMAGE_REL_PATH";
  
  public static final String DROP_DB2_DB_DOC = "DROP_DB2_DB_DOC";
  
  public static final String DROP_DB2_DB = "DROP_DB2_DB";
  
  public static final String UNINSTALL_DB2_DOC = "UNINSTALL_DB2_DOC";
  
  public static final String UNINSTALL_DB2 = "UNINSTALL_DB2";
  
  public static final String DB2_IMAGE_NAME = "DB2_IMAGE_NAME";
  
  public static final String DB2_INSTALL_IMAGE_REL_PATH = "DB2_INSTALL_IMAGE_REL_PATH";
  public static final String DB2_INSTALL_IMAGE_DIR = "DB2_INSTALL_IMAGE_DIR";
  
  /**
   * The Windows image name ends in .exe and the others in .tar. The Windows relative path escapes
   * its backslashes, so its value is DB2\windows\DB2-ESE, while every other relative path uses
   * forward slashes.
   */
  public static final String DB2_WIN32_IMAGE_NAME = "DB2_ESE_V95_Win_x86.exe";
  
  public static final String DB2_WIN32_IMAGE_REL_PATH = "DB2\\windows\\DB2-ESE";
  
  public static final String DB2_AIX_IMAGE_NAME = "DB2_ESE_V95_AIX.tar";
  
  public static final String DB2_AIX_IMAGE_REL_PATH = "DB2/AIX/DB2-ESE";
  
  public static final String DB2_SOLARIS_IMAGE_NAME = "DB2_ESE_V95_SUN_SPARC.tar";
  
  public static final String DB2_SOLARIS_IMAGE_REL_PATH = "DB2/solaris/DB2-ESE";
  
  public static final String DB2_LINUX_IMAGE_NAME = "DB2_ESE_V95_Linux_x86.tar";
  
  public static final String DB2_LINUX_IMAGE_REL_PATH = "DB2/linux/DB2-ESE";
  
  /**
   * These two image names do not follow the DB2_ESE_V95 pattern, and no REL_PATH constant is
   * declared for them.
   */
  public static final String DB2_LINUX24_IMAGE_NAME = "C58S8ML.tar";
  
  public static final String DB2_LINUX26_IMAGE_NAME = "C829GML.tar";
  
  public static final String DB2_LINUX390_IMAGE_NAME = "DB2_ESE_V95_Linux_zSeries.tar";
  
  public static final String DB2_LINUX390_IMAGE_REL_PATH = "DB2/linux390/DB2-ESE";
  
  public static final String CONFIGURE_SELF_MONITOR = "CONFIGURE_SELF_MONITOR";
  
  public static final String CFG_SELF_MONITOR_EXIT_CODE = "CFG_SELF_MONITOR_EXIT_CODE";
  
  public static final String ITM_DIR = "ITM_DIR";
  
  public static final String PERF_USER = "PERF_USER";
  
  public static final String PERF_PASSWORD = "PERF_PASSWORD";
  
  public static final String ORACLE_INSTANCE_OWNER = "ORACLE_INSTANCE_OWNER";
  
  public static final String CFG_SELF_MONITOR_LOG = "cdb_cfg_selfmonitor.log";
  
  public static final String USER_HOME_DIR = "USER_HOME_DIR";
  
  public static final String DB2_INST_EXIST = "DB2_INST_EXIST";
  
  public static final String CREATE_DB2_INST_FAILED = "CREATE_DB2_INST_FAILED";
  
  public static final String LANG_CURRENT_VERSION = "LANG_CURRENT_VERSION";
  
  public static final String LANG_NEW_VERSION = "LANG_NEW_VERSION";
  
  public static final String UPDATE_LANG = "UPDATE_LANG";
  
  public static final String LANG_FILE_PATH = "LANG_FILE_PATH";
  
  public static final String INSTALL_LANG_EXIT_CODE = "INSTALL_LANG_EXIT_CODE";
  
  public static final String SERVER_STATUS_MSG = "SERVER_STATUS_MSG";
  
  public static final String SERVER_STATUS_EXIT_CODE = "SERVER_STATUS_EXIT_CODE";
  
  public static final String LEAF_SERVER = "LEAF_SERVER";
  
  public static final String LEAF_SERVER_DOC = "LEAF_SERVER_DOC";
  
  public static final String DOT_VBS = ".vbs";
  
  public static final String DB_CONNECT_OK = "DB_CONNECT_OK";
  
  public static final String DB_SQL_STATE = "DB_SQL_STATE";
  
  public static final String DB_SQL_ERROR_CODE = "DB_SQL_ERROR_CODE";
  
  public static final String DB_SQL_ERROR_MSG = "DB_SQL_ERROR_MSG";
  
  public static final String PRIMARY = "PRIMARY";
  
  public static final String SECONDARY = "SECONDARY";
  
  public static final String ERR_MUST_BE_ADMIN_MSG = "ERR_MUST_BE_ADMIN_MSG";
  
  public static final String DB2_NODE_REQUIRED = "DB2_NODE_REQUIRED";
  
  /**
   * WIN_CMD is static but not final, so any code may reassign it and every later reader sees the
   * new value. Because it is not a compile-time constant, reading it initializes this class, which
   * runs the static block below.
   */
  public static String WIN_CMD = "cmd.exe";
  
  public static final String WIN_CALL = "call";
  
  public static final String ERR_DB2_CANNOT_ATTACH_INSTANCE="ERR_DB2_CANNOT_ATTACH_INSTANCE";
  
  /**
   * Mixed case with an inner space, unlike the upper-case LINUX, AIX and SOLARIS values above.
   */
  public static final String LINUX_S390 = "Linux s390";
  
  public static final String UPGRADE_DB_EXIT_CODE = "UPGRADE_DB_EXIT_CODE";
  
  public static final String UPGRADE_TEMPLATES_EXIT_CODE = "UPGRADE_TEMPLATES_EXIT_CODE";
  
  public static final String LOCAL_DATABASE = "LOCAL_DATABASE";
  
  /**
   * These codes are int values, unlike the string *_EXIT_CODE keys, so callers compare them with
   * == against an integer status.
   */
  public static final int EC_HAS_STDERR=-11111;  
  public static final int EC_MUST_BE_UNINSTALED_BY_SAME_USER = 35;
  
  public static final String DB2PATH = "DB2PATH";
  
  public static final String FED_IS_LOCAL = "FED_IS_LOCAL";
  
  public static final String FED_CREATE_DB = "FED_CREATE_DB";
  
  public static final String SETUP_FED_SERVER = "SETUP_FED_SERVER";
  
  public static final String INSTALL_FED_SERVER = "INSTALL_FED_SERVER";
  
  public static final String UNINSTALL_FED_SERVER = "UNINSTALL_FED_SERVER";
  
  /**
   * A display phrase among keys, like TADDM and CMDB above; its value contains spaces, so it does
   * not follow the key pattern.
   */
  public static final String WEBSPHERE_FED_SERVER = "WebSphere Federation Server";
  
  public static final String FED_SERVER_IS_INSTALLED = "FED_SERVER_IS_INSTALLED";
  
  public static final String FED_INSTANCE_USER = "FED_INSTANCE_USER";
  
  public static final String FED_INSTANCE_PASSWORD = "FED_INSTANCE_PASSWORD";
  
  public static final String FED_COPY_NAME = "FED_COPY_NAME";
  
  public static final String FED_INSTANCE_HOST_NAME = "FED_INSTANCE_HOST_NAME";
  
  public static final String FED_INSTANCE_PORT = "FED_INSTANCE_PORT";
  
  public static final String FED_INSTALL_DIR = "FED_INSTALL_DIR";
  
  public static final String INSTALL_RAC = "INSTALL_RAC";
  
  public static final String FED_DB_NAME = "FED_DB_NAME";
  
  public static final String FEDSERVER = "wsii";
  
  public static final String ESE_LOG = "ese.log";
  
  public static final String IISETUP_LOG = "iisetup.log";
  
  public static final String NW_LOG = "nw.log";
  
  public static final String RW_LOG = "rw.log";
  
  public static final String INSTALL_UTIL_FILE_ID = "InstallUtilExe";
  
  public static final String FED_INSTANCE_COPY_NAME = "FED_INSTANCE_COPY_NAME";
  
  public static final String REMOTE_HOST_NEEDS_NODE_TO_CREATE_DB = "REMOTE_HOST_NEEDS_NODE_TO_CREATE_DB";
  
  public static final String MIGRATE_GUID_EXIT_CODE = "MIGRATE_GUID_EXIT_CODE"; 
  
  public static final String INSTALLED_VERSION_IS_NEWER = "INSTALLED_VERSION_IS_NEWER";
  
  public static final String INSTALLED_VERSION = "INSTALLED_VERSION";

  /**
   * The two default user names are kept as separate constants; unlike the password limits below,
   * nothing in this class chooses between them by platform.
   */
  public static final String DB2_WIN_DEFAULT_USER = "db2admin";
  public static final String DB2_UNIX_DEFAULT_USER = "db2inst1";
  
  /**
   * Defaults for systems other than Windows: 6 to 8 characters. These fields are not final, so
   * callers read them at run time instead of copying them at compile time.
   */
  public static int DB2_MIN_PASSWORD_LENGTH = 6;
  public static int DB2_MAX_PASSWORD_LENGTH = 8;
  static {
	// Runs once during class initialization, after the field initializers above, so the limits
	// become 8 to 14 on Windows and stay 6 to 8 otherwise. Reading only the literal constants
	// never triggers this block. If OSInfo.isWindows() throws, the first use fails with
	// ExceptionInInitializerError and later uses with NoClassDefFoundError.
	if (OSInfo.isWindows()) {
		// A 7-character password fits the 6 to 8 range but falls below this Windows minimum of 8.
		DB2_MIN_PASSWORD_LENGTH = 8;
		DB2_MAX_PASSWORD_LENGTH = 14;
	}
  }  
  
}
