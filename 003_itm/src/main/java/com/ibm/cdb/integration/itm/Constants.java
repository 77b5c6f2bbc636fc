/*
 * Collects the string and number constants shared by the integration: property file and key names,
 * console usage and help text, platform affinity strings and model class names, conduit modes,
 * statistic labels, install path templates and log message prefixes. It has no logic, and code
 * that implements or references the interface reads these values directly.
 */
package com.ibm.cdb.integration.itm;

/**
 * Every field of an interface is implicitly public, static and final, so the mixed modifiers below
 * make no difference and each value is a compile-time constant inlined into the classes that use
 * it.
 */
public interface Constants {
    
    // TADDM Properties file
    public final String PROPERTIES_DIR_NAME = "properties";
    /**
     * Both names are bare, with no path separator, so a caller must join them to a base directory
     * to locate the file.
     */
    public final String PROPERTIES_FILE_NAME = "itm_gateway.properties";
    /**
     * Keys in this group share one prefix, and lookups must match the exact text, including case.
     */
    public final String PROPERTY_TADDM_HOSTNAME = "com.ibm.cdb.hostname";
    public final String PROPERTY_TADDM_API_PORT = "com.ibm.cdb.api.port";
    public final String PROPERTY_TADDM_USERNAME = "com.ibm.cdb.username";
    public final String PROPERTY_TADDM_PASSWORD = "com.ibm.cdb.password";
    public final String PROPERTY_TADDM_WEBPORT = "com.ibm.cdb.web.port";
    public final String PROPERTY_TADDM_SCOPEPREFIX = "com.ibm.cdb.scope.prefix";
    
    // ITM Properties
    public final String PROPERTY_ITM_HOSTNAME = "com.ibm.itm.hostname";
    public final String PROPERTY_ITM_USERNAME = "com.ibm.itm.username";
    public final String PROPERTY_ITM_PASSWORD = "com.ibm.itm.password";
    public final String PROPERTY_ITM_PORT = "com.ibm.itm.api.port";
    
    // ITM KJR trace debug
    public final String PROPERTY_ITM_KJR_TRACE_PARAMS = "kjr.trace.params";
    public final String PROPERTY_ITM_KJR_TRACE_FILE = "kjr.trace.file";
    public final String PROPERTY_OMP_DEBUG = "com.ibm.cdb.omp.debug";
    /**
     * The two wait values share one unit: the default is zero and the extended wait is 3000.
     */
    public final int TAKE_ACTION_LENGTH_LIMIT = 204;
    public final int TAKE_ACTION_RESULT_WAIT_DEFAULT = 0;
    public final int TAKE_ACTION_RESULT_WAIT_EXTENDED = 3000;
    
    // Scope name
    public final String SCOPE_NAME = "ITM_MANAGED";
    
    public final String MESSAGE_COPYRIGHT = "(C) COPYRIGHT EXAMPLE VENDOR 2006, 2007";
    public final String MESSAGE_LOADED_PROPERTY_HEADER = "Loaded property values: ";
    public final String MESSAGE_NO_CONNECTION_TO_TADMM = "Could not establish a connection to the server.";
    public final String MESSAGE_QUERY_IS = "Query is ";
    public final String MESSAGE_TADDM_API_EXCEPTION = "Receieved ApiException from TADDM ";
    public final String MESSAGE_REQ_NOT_SUPPORTED = "Request not supported";
    public final String MESSAGE_OPERATION_EXCEPTION = "Operation exception";
    /**
     * The usage line lists three positional arguments, and the three help strings below describe
     * them in the same order.
     */
    public final String MESSAGE_GATEWAY_USAGE = "Usage: command <command_to_run> <ip> <writedir>";
    public final String MESSAGE_INTEGRATION_USAGE = "Display help here...";
    /**
     * The embedded newline and the leading spaces on the continuation line keep the wrapped text
     * indented under the description column when printed.
     */
    public final String MESSAGE_COMMAND_HELP = "<command_to_run>                = The Windows command to run enclosed in double-quotes. Parameters to the \n" +
	                                           "                           command, shell redirection, and special characters are not yet supported.";
    public final String MESSAGE_IP_HELP = "<ip>                     = The IP address of the Windows system where the command is to be run.";
    public final String MESSAGE_WRITE_DIR_HELP = "<writedir>               = A directory where the user the ITM Windows System Agent on the remote box \n" +
		                                         "                           has full permissions. The output of the command will be stored there prior \n" +
		                                         "                           to retrieval by the agent.";
    public final String MESSAGE_EXAMPLE = "Example: command \"ipconfig\" \"203.0.113.3\" \"c:\\tmp\"";
    public final String MESSAGE_SCOPELOADER_USAGE = "Usage: ITMScopeLoader <installation directory>";
    
    // Default Configuration keys and values
    public static final String KEY_START = "START_RANGE";
    /**
     * The three remote configuration keys contain spaces, so any map or lookup using them must
     * match that text exactly.
     */
    public static final String KEY_END = "END_RANGE";
    public static final String KEY_REMOTE_CONFIG_JAVAHOME = "Java home directory";
    public static final String KEY_REMOTE_CONFIG_AGENTVERSION = "Agent version";
    public static final String KEY_REMOTE_CONFIG_REMOTEDEPLOYDIR = "Remote deploy directory";
    
    // ITM Constants
    public static final String ITM_PRODUCT_CODE = "KD7"; 
    
    // Affinity strings
    public static final String AFF_NT_SYSTEM = "0008000000000000000000000000000000000000000";
    /**
     * These affinity values are compared as opaque strings, so a single changed character makes a
     * value stop matching.
     */
    public static final String AFF_ALL_UNIX = "00f2000000000000000000000000000000000000000";
    public static final String AFF_LINUX_SYSTEM = "0000000000000000000000G00000000000000000000";
    public static final String AFF_SOLARIS_I_SYSTEM = "0002000000000000000000000000000000000000000";
    public static final String AFF_SOLARIS_II_SYSTEM = "0010000000000000000000000000000000000000000";
    public static final String AFF_AIX_SYSTEM = "0080000000000000000000000000000000000000000";
    public static final String AFF_HPUX_SYSTEM = "00W0000000000000000000000000000000000000000";
    public static final String AFF_MVS_SYSTEM = "0W00000000000000000000000000000000000000000";
    public static final String AFF_MVS_PLEXSYS = "1000000000000000000000000000000000000000000";
    public static final String AFF_TEMS = "0000000080000000000000000000000000000000000";
    
    // Operating System Types
    public static final String MO_TYPE_WINDOWS = "com.collation.platform.model.topology.sys.windows.WindowsOperatingSystem";
    public static final String MO_TYPE_UNIX = "com.collation.platform.model.topology.sys.unix.Unix";    
    public static final String MO_TYPE_LINUX_SYSTEM = "com.collation.platform.model.topology.sys.linux.Linux"; 
    public static final String MO_TYPE_SOLARIS_I_SYSTEM = "com.collation.platform.model.topology.sys.sun.Solaris"; 
    public static final String MO_TYPE_SOLARIS_II_SYSTEM = "com.collation.platform.model.topology.sys.sun.Solaris"; 
    
    public static final String MO_TYPE_AIX_SYSTEM = "com.collation.platform.model.topology.sys.aix.Aix"; 
    
    public static final String MO_TYPE_HPUX_SYSTEM = "com.collation.platform.model.topology.sys.hpux.HpUx";
    
    public final String MO_TYPE_MVS_SYSTEM = "com.collation.platform.model.topology.sys.zOS.ZOS";
    public final String MO_TYPE_MVS_PLEXSYS = "com.collation.platform.model.topology.sys.zOS.Sysplex"; 
    
    
    // Base-64 Delimiter new line replacement
    public static final String BASE_64_LINE_DELIMETER = "$@$";
    
    // File extension for sensor output
    public final String SENSOR_OUTPUT_SUFFIX = ".out";
    
    // Conduit modes
    public static final String CONDUIT_MODE_PULL = "PULL";
    /**
     * The three bulk modes name a begin, segment and end step, unlike the single pull and push
     * modes.
     */
    public static final String CONDUIT_MODE_PUSH = "PUSH";
    public static final String CONDUIT_MODE_BULK_BEGIN = "BULK-BEGIN";
    public static final String CONDUIT_MODE_BULK_SEG = "BULK-SEG";
    public static final String CONDUIT_MODE_BULK_END = "BULK-END";
    
    // Integration stats
    public static final String STAT_TEPS_PAGES =              "           TEPS Pages";
    /**
     * The first five labels are each padded with leading spaces to 21 characters, so they line up
     * when printed as a column; the line and character totals use longer padding.
     */
    public static final String STAT_TEMS_PAGES =              "           TEMS pages";
    public static final String STAT_TEPS_QUERIES =            " Running TEPS queries";
    public static final String STAT_RUNCOMMAND =              "Executing Take Action";
    public static final String STAT_GETFILE =                 "        Getting files";
    public static final String STAT_LINES =                   "                 Total Lines";
    public static final String STAT_CHARS =                   "                 Total characters";
    public static final String STAT_TOTAL =                   "TOTAL";
    
    // ITM Installation Defaults
    public final String ITM_CANDLEHOME_NIX_VAR = "$CANDLEHOME";
    /**
     * The conduit variant keeps the Unix variable name in percent-sign syntax, while the Windows
     * variable spells it with an underscore; the derived paths below inherit whichever base
     * variable they concatenate.
     */
    public final String ITM_CANDLEHOME_NIX_CONDUIT_VAR = "%CANDLEHOME%";
    public final String ITM_CANDLEHOME_WIN_VAR = "%CANDLE_HOME%";
    /**
     * Each derived path is built by concatenation of constants, so changing a base variable
     * changes every path built on it.
     */
    public final String ITM_HOME_NIX_SCRIPT = ITM_CANDLEHOME_NIX_VAR + "/bin/CandleGetJavaHome";
    public final String ITM_HOME_WIN_SCRIPT = ITM_CANDLEHOME_WIN_VAR + "\\InstallITM\\CandleGetJavaHome.bat";
    public final String ITM_HOME_NIX_LOGS = ITM_CANDLEHOME_NIX_VAR + "/logs";
    public final String ITM_HOME_NIX_CONDUIT_LOGS = ITM_CANDLEHOME_NIX_CONDUIT_VAR + "/logs";
    public final String ITM_HOME_WIN_LOGS = ITM_CANDLEHOME_WIN_VAR + "\\logs";
    public final String ITM_REMOTE_DEPLOY_WIN_DIR = ITM_CANDLEHOME_WIN_VAR + "\\TMAITM6\\agentdepot\\D7\\062001000";
    /**
     * The deploy directory names and the supported version string both carry the digits 06, 21 and
     * 00 in different formats, and none is derived from another, so a change to one leaves the
     * others as they are.
     */
    public final String ITM_REMOTE_DEPLOY_NIX_DIR = ITM_CANDLEHOME_NIX_VAR + "/tmaitm6/agentdepot/D7/062001000";
    public final String ITM_SUPPORTED_VERSION = "06.21.00";
    
    // Object types
    public static final String ITM_OBJECTTYPE_TEMS = "ITM TEMS";
    public static final String ITM_OBJECTTYPE_TEPS = "ITM TEPS";
    public static final String ITM_OBJECTTYPE_AGENT = "ITM Agent";
    public static final String ITM_OBJECTTYPE_UNKNOWN = "UNKNOWN";
    
    // Integration trace levels
    public final String INTEGRATION_TRACE_LEVEL_DEBUG = "DEBUG";
    public final String INTEGRATION_TRACE_LEVEL_INFO = "INFO";
    public final String INTEGRATION_TRACE_LEVEL_ERROR = "ERROR";
    
    // Logging messages
    public final String LOGMSG_EXCEPTION_REQUEST = "The request failed: ";
    public final String LOGMSG_EXCEPTION_REQUEST_NOT_SUPPORTED = "The request type is not supported by this version of TEPS: ";
    public final String LOGMSG_EXCEPTION_OPERATION = "The operation is not supported: ";   
    public final String LOGMSG_EXCEPTION_AFFINITY = "The affinity is not supported: ";
    
}
