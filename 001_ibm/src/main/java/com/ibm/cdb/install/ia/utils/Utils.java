/*
 * Runs the platform checks and actions an installer needs: ports, memory, disk space, users and
 * groups, DB2 presence, server status and process lookup. Most of them work by writing a small
 * batch, shell or VBScript file, running it and reading its trimmed stdout or exit code. Nearly
 * every script method funnels into runCommand(String[], String[], String), which names a temp file
 * under the installer's temp-dir variable, writes the lines, makes the file executable, runs it
 * through CLIExecutor and deletes it in a finally block. That path needs the inherited iaHelper to
 * be set (otherwise it returns null) and reaches the installer's FileService through getProxy().
 * The static writeStdout flag and the static defaultDOSCharset, computed on first construction,
 * are shared by every instance.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.io.File;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inherits iaHelper, getProxy() and getResourceFile() from CommonClass. Most public methods test
 * OSInfo first and, on the wrong platform, log at SEVERE and return a neutral value such as null,
 * false, 0 or -1 instead of throwing.
 */
public class Utils extends CommonClass {

    private final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5724-M19\n(C)Copyright Acme Systems 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
    /**
     * Passed as the source class to every LogUtils call, so log lines carry the fully qualified
     * name of this class.
     */
    private static final String CLASS_NAME = Utils.class.getName();

    /**
     * isDemo reads this system property first and consults DEMO_LOWER only when this one is unset.
     */
    private static final String DEMO_UPPER = "TADDM_DEMO";
    private static final String DEMO_LOWER = "taddm_demo";

    /**
     * Upper bound used by checkPortsInRange through getMaxPort; a port equal to 65535 still counts
     * as in range.
     */
    public static final int MAX_PORT = 65535;
    /**
     * Fixed lower bounds returned by getMinPort for these platforms; Solaris has no constant
     * because its bound is read from the kernel at run time.
     */
    public static final int LINUX_MIN_PORT = 1024;
    public static final int AIX_MIN_PORT = 1024;
    public static final int WIN_MIN_PORT = 1024;

    /**
     * Prefix of every generated script name; runCommand appends a random number from 0 to 9999 and
     * the file type, giving names such as cdb_tempCmd4821.bat.
     */
    public static final String TEMP_CMD = "cdb_tempCmd";
    
    /**
     * Public, static and not final; existsDB2WindowsInstance reads it at call time, so assigning
     * it changes every later call in the JVM.
     */
    public static String DB2CMD = "db2cmd";

    /**
     * Joined as SU_CMD + SU_LOGIN_OPTION + user + SU_CMD_OPTION + quoted command, e.g. su - alice
     * -c "…", so the command runs in the target user's login environment.
     */
    public static final String SU_CMD = "su";
    public static final String SU_CMD_OPTION = " -c ";
    public static final String SU_LOGIN_OPTION = " - ";

    /**
     * Static, so setWriteStdout on any instance changes logging for all of them; both runCommand
     * paths check it before logging stdout and stderr.
     */
    private static boolean writeStdout = true;

    /**
     * Per-instance cache for getSolarisMinPort; -1 means the kernel has not been queried yet by
     * this instance.
     */
    private int solarisMinPort = -1;

    /**
     * Read once when the class loads; any value, even an empty string, makes isNoCheck return true
     * for the life of the JVM.
     */
    private static String nocheck = System.getProperty("cdb.nocheck");
    private static String winDefaultDomain = null;
    
    /**
     * Null until the first constructor runs setDefaultDOSCharset; then a charset name on Windows
     * or an empty string elsewhere. runCommand uses it only for .bat files.
     */
    private static String defaultDOSCharset = null;

    /**
     * Constructor
     */
    public Utils() {
        // Triggers the one-time charset detection; after the first instance the static field is
        // already set and the call does almost nothing.
        setDefaultDOSCharset();
    }

    /**
     * Constructor. Parameter is needed to actually run CLIs.
     */
    public Utils(Object proxy) {
        // Hands the proxy to CommonClass; the charset detection runs afterwards, so its chcp
        // script runs with whatever CommonClass has set up from the proxy.
        super(proxy);
        setDefaultDOSCharset();
    }
    /**
     * Instantiates a Utils object.
     * 
     * @return Utils
     */
    public static Utils getInstance() {
        // Builds a fresh instance on each call, without a proxy.
        return new Utils();
    }

    /**
     * Instantiates a Utils object. Pass "this" argument
     * 
     * @param proxy
     *           Pass "this" object so that other methods can run CLIs. 
     * 
     * @return Utils
     */
    public static Utils getInstance(Object proxy) {
        // Builds a fresh instance on each call; this form is the one whose proxy lets
        // setFileExecutable and createFileUsingEncoding reach the FileService.
        return new Utils(proxy);
    }

    /**
     * Check if there is any duplicate port.
     * 
     * @param list
     * @return duplicate port. Return null if there is no duplicate.
     */
    public String checkDuplicatePorts(ArrayList<String> list) {
        // Compares every element with every other by index and returns the first value (in list
        // order) that appears at a second position. For ["9430","80","9430"], i=0 matches at j=2,
        // so the result is "9430". Matching uses exact equals, so "80" and " 80" are not
        // duplicates. A null element throws NullPointerException at equals, and an empty list
        // returns null.
        boolean duplicateFound = false;
        String value1 = null;
        String value2 = null;
        for (int i = 0; i < list.size(); i++) {
            value1 = list.get(i);
            for (int j = 0; j < list.size(); j++) {
                value2 = list.get(j);
                if (value1.equals(value2) && i != j) {
                    duplicateFound = true;
                    break;
                }
            }
            if (duplicateFound)
                break;
        }
        if (duplicateFound)
            return value1;
        else
            return null;
    }

    /**
     * Get total memory in kB
     * 
     * @return total memory in KB
     */
    public String getSystemTotalMemory() {
        // Returns total physical memory in KB as a trimmed decimal string. Windows reports bytes
        // and is divided here, while the Unix script already prints KB.
        String methodName = "getSystemTotalMemory";
        LogUtils.entering(CLASS_NAME, methodName);
        String memory = "0";
        String[] content = null;

        if (OSInfo.isWindows()) {
            // The VBScript queries WMI for the computer system and echoes TotalPhysicalMemory of
            // the last item it iterates, as a plain integer in bytes.
            content = new String[] { "Dim Mem",
                    "strComputer=\".\"",
                    "Set objWMIService = GetObject(\"winmgmts:\\\\\" & strComputer & \"\\root\\CIMV2\")",
                    "Set colItems = objWMIService.ExecQuery(\"Select * from Win32_ComputerSystem\")",
                    "For Each objItem In colItems",
                    "   Mem = Int(objItem.TotalPhysicalMemory)",
                    "   Next", "Wscript.Echo \"\" & Mem" };

            // Needs iaHelper, because runCommand returns null without it. BigInteger holds byte
            // counts beyond the int range, and output that is not a number throws
            // NumberFormatException to the caller.
            String memInBytes = runCommand(content, ".vbs").getStdout();

            // divide to convert memory from bytes to KB
            BigInteger memInKB = (new BigInteger(memInBytes.trim())
                    .divide(new BigInteger("1024")));
            // Integer division truncates; e.g. 17179869184 bytes / 1024 = 16777216 KB.
            memory = memInKB.toString();
        } else {
            // The case on uname picks the source. On SunOS, prtconf gives MB, which awk multiplies
            // by 1024. On Linux, MemTotal is already in kB and sed drops any fraction. AIX reads
            // realmem. Any other system yields the fixed value 2000.
            content = new String[] { "OS=`uname`", "case \"$OS\" in", "SunOS)",
                    "  mem=`prtconf |grep \"^Memory size:\" |awk '{print $3*1024}'`",
                    "  ;;",
                    "Linux)",
                    "  mem=`cat /proc/meminfo |grep \"^MemTotal:\" |",
                    "          awk '{print $2}' | sed -e \"s/\\..*//\"`",
                    "  ;;",
                    "AIX)",
                    "  mem=`lsattr -El sys0 |grep \"realmem\" |awk '{print $2}'`",
                    "  ;;",
                    "*)", "  mem=2000", "  ;;", "esac", "echo $mem" };

            // On Unix the string is passed through unparsed; an empty stdout from a failed script
            // comes back as an empty string, not "0".
            memory = runCommand(content).getStdout();
        }
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Total memory: "
                + memory.trim() + "KB");
        LogUtils.exiting(CLASS_NAME, methodName, memory.trim());
        return memory.trim();
    }

    /**
     * Get property value
     * 
     * @param list
     *            list of properties. Must contains equal `=` sign in between.
     *            Example "property_name = value";
     * @param key
     *            key name
     * @return property value
     */
    public String getValue(String[] list, String key) {
        // Splits each entry at "=", trims only the key and returns the first matching value
        // untrimmed. {"port = 9430"} with key "port" returns " 9430"; "a=b=c" yields "b" for key
        // "a". An entry without "=" throws NoSuchElementException at the second nextToken, and no
        // match returns null.
        String result = null;
        String value = null;
        StringTokenizer token = null;
        String thisKey = null;

        for (int i = 0; i < list.length; i++) {
            token = new StringTokenizer(list[i], "=");
            thisKey = token.nextToken();
            value = token.nextToken();

            if (thisKey.trim().equals(key)) {
                result = value;
                break;
            }
        }
        return result;
    }

    /**
     * Get solaris minimum port
     * 
     * @return solaris minimum port number
     */
    private int getSolarisMinPort() {
        String methodName = "getSolarisMinPort";
        LogUtils.entering(CLASS_NAME, methodName);

        // Returns the cached value so the kernel is queried at most once per instance once it has
        // succeeded.
        if (solarisMinPort != -1) {
            return solarisMinPort;
        }

        // The -1 returned here is not stored, so later calls on another platform repeat this
        // check.
        if (OSInfo.getOSInfo() != OSInfo.SOLARIS) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is only supported on Solaris");
            return -1;
        }

        // Forces stdout logging on for every instance, since the flag is static, so the queried
        // value shows in the installer log.
        setWriteStdout(true);

        // The script prints the smallest non-privileged TCP port reported by ndd.
        String[] content = new String[] {
                "#!/bin/sh",
                "MIN_PORT=`/usr/sbin/ndd -get /dev/tcp tcp_smallest_nonpriv_port`",
                "echo $MIN_PORT", "exit $?" };

        String retValue = runCommand(content).getStdout();
        // Output that is empty or not a number throws NumberFormatException out of this method and
        // leaves the cache at -1.
        solarisMinPort = new Integer(retValue.trim());

        LogUtils.exiting(CLASS_NAME, methodName, new Integer(solarisMinPort));

        return solarisMinPort;
    }

    /**
     * Get minimum port number.
     * 
     * @return minimum port number
     */
    public int getMinPort() {
        // AIX, Linux, zLinux and Windows all return the fixed 1024; Solaris queries the kernel; an
        // unrecognized OS returns -1.
        if (OSInfo.getOSInfo() == OSInfo.AIX) {
            return AIX_MIN_PORT;
        } else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
            return getSolarisMinPort();
        } else if (OSInfo.getOSInfo() == OSInfo.LINUX
                || OSInfo.getOSInfo() == OSInfo.ZLINUX) {
            return LINUX_MIN_PORT;
        } else if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
            return WIN_MIN_PORT;
        } else {
            return -1;
        }
    }

    /**
     * Get maximum port number
     * 
     * @return maximum port number
     */
    public int getMaxPort() {
        // Always 65535, whatever the platform.
        return MAX_PORT;
    }

    /**
     * Turn on and off of writing stdout contents to installer log.
     * 
     * @param state
     */
    public void setWriteStdout(boolean state) {
        // Writes the static flag, so the change affects every Utils instance and lasts until the
        // next call.
        writeStdout = state;
    }

    /**
     * Check if value is a non-negative number
     * 
     * @param value
     * @return boolean
     */
    public boolean isPositiveIntNumber(String value) {
        // Accepts zero despite the name: "0" → true, "-5" → false. "12a", null or values outside
        // the int range raise NumberFormatException, which is logged at SEVERE and turned into
        // false.
        String methodName = "isPositiveIntNumber";
        try {
            int tempValue = new Integer(value).intValue();

            if (tempValue >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
            return false;
        }
    }

    /**
     * Get available disk space
     * 
     * @param path
     * @return available disk space
     */
    public int getUnixAvailableDiskSpace(String path) {
        String methodName = "getUnixAvailableDiskSpace";
        LogUtils.entering(CLASS_NAME, methodName, new Object[] { "path=" + path });
        String retValue = null;

        // Windows returns 0 rather than -1, so callers cannot tell it apart from a full disk by
        // value alone.
        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Windows");
            return 0;
        }

        try {
            // df -k reports in 1K blocks; tail -1 takes the last line and awk prints the fourth
            // column, the available space, so the result is in KB.
            String[] content = new String[] { "#!/bin/sh",
                    "spaceavail=`df -k " + path + " |tail -1 |awk '{print $4}'`",
                    "echo $spaceavail" };
            retValue = runCommand(content).getStdout();

            if (iaHelper == null) {
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                        "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
                return -1;    
            }
            
            // The raw string is stored in the installer variable before it is parsed, so that
            // variable can hold text that is not a number even when this method returns -1.
            iaHelper.setIAVariable("AVAILABLE_DISK_SPACE", retValue);
        } catch (Throwable ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        }

        LogUtils.exiting(CLASS_NAME, methodName, retValue);
        try {
            // new Integer(null) and text that is not a number both throw NumberFormatException,
            // which the catch below turns into -1.
            return new Integer(retValue).intValue();
        } catch (NumberFormatException ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
            return -1;
        }
    }

    /**
     * Check to see whether the port is in required range
     * 
     * @param portList
     * @return non-null if there is any port found NOT in required range,
     *         otherwise return null
     */
    public String checkPortsInRange(ArrayList<String> portList) {
        // Returns the first port outside [minPort, 65535] as a string, or null when all are in
        // range. Each known OS calls getMinPort; an unknown OS returns null at once, which reads
        // as "all in range". On Linux with min 1024, ["9430","80"] yields "80". A non-numeric
        // entry throws NumberFormatException uncaught.
        String methodName = "checkPortsInRange";
        LogUtils.entering(CLASS_NAME, methodName);
        String result = null;
        int minPort = 0;
        int maxPort = getMaxPort();

        if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
            minPort = getMinPort();
        } else if (OSInfo.getOSInfo() == OSInfo.LINUX
                || OSInfo.getOSInfo() == OSInfo.ZLINUX) {
            minPort = getMinPort();
        } else if (OSInfo.getOSInfo() == OSInfo.AIX) {
            minPort = getMinPort();
        } else if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
            minPort = getMinPort();
        } else {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                    "Unknown Operating system");
            return null;
        }

        int port = 0;
        for (int i = 0; i < portList.size(); i++) {
            port = new Integer(portList.get(i)).intValue();

            if (port < minPort || port > maxPort) {
                result = String.valueOf(port);
                break;
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName, result);
        return result;
    }

    /**
     * Check if the port is occupied or not
     * 
     * @param portList
     * @return non-null if the port is occupied
     */
    public String checkPortsInUse(ArrayList<String> portList) {
        String methodName = "checkPortsInUse";
        LogUtils.entering(CLASS_NAME, methodName);
        // The listening-port snapshot is taken once per call, so a port opened during the loop is
        // not seen.
        HashMap ports = getPortsInUse();
        String port = null;
        String result = null;

        for (int i = 0; i < portList.size(); i++) {
            port = portList.get(i);

            // port 19435 is always reported as occupied
            if (port.trim().equals("19435")) {
                result = port;
                break;
            }

            // The lookup uses the untrimmed entry as the key, so "9430 " is not found even if
            // "9430" is listening; only the hard-coded port above is trimmed.
            if (ports.get(port) != null) {
                result = port;
                break;
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName);
        return result;
    }

    /**
     * Get ports in use
     * 
     * @return ports in use
     */
    public HashMap getPortsInUse() {
        String methodName = "getPortsInUse";

        // Both helpers return a map whose keys and values are the same port string; only key
        // presence matters to callers.
        if (OSInfo.isWindows()) {
            return getWindowsPortsInUse();
        } else {
            return getUnixPortsInUse();
        }
    }

    /**
     * Get Windows ports in use
     * 
     * @return Windows ports in use
     */
    private HashMap getWindowsPortsInUse() {
        String methodName = "getWindowsPortsInUse";
        LogUtils.entering(CLASS_NAME, methodName);

        if (!OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Unix platforms.");
            return new HashMap();
        }

        // A single command line run through a generated .bat; cmd expands %SystemRoot% when the
        // batch runs, and find keeps only lines containing LISTEN.
        String[] cmd = new String[] { "netstat -an | " +
        		"%SystemRoot%\\system32\\find.exe \"LISTEN\"" };
        
        String retValue = runCommand(cmd).getStdout();
        String regex = "(:(\\d+)\\s.+$)";
        Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(retValue);
        HashMap ports = new HashMap();
        String port = null;

        while (matcher.find()) {
            port = matcher.group(2);
            // The port string is stored as both key and value, so a port repeated on several lines
            // collapses to one entry.
            ports.put(port, port);
        }

        LogUtils.exiting(CLASS_NAME, methodName, ports);
        return ports;
    }

    /**
     * Get Unix ports in use
     * 
     * @return Unix ports in use
     */
    private HashMap getUnixPortsInUse() {
        String methodName = "getUnixPortsInUse";
        LogUtils.entering(CLASS_NAME, methodName);

        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Windows");
            return new HashMap();
        }

        String[] cmd = new String[] {
                "#!/bin/sh",
                "netstat -an |grep -w \"LISTEN\" |awk '{print " + (OSInfo.getOSInfo() == OSInfo.SOLARIS ? "$1" : "$4") + "}' | sed -e \"s/.*[:.]//\" |sort -n" };

        String retValue = runCommand(cmd).getStdout();
        // Each output line becomes one key; sort -n has no effect on the map.
        StringTokenizer tokens = new StringTokenizer(retValue, "\n");
        HashMap ports = new HashMap();
        String port = null;

        while (tokens.hasMoreTokens()) {
            port = tokens.nextToken();
            ports.put(port, port);
        }

        LogUtils.exiting(CLASS_NAME, methodName);
        return ports;
    }

    /**
     * Verify if a given password for a given windows user is valid.
     * 
     * @param userId
     * @param password
     * @return true if the password is valid
     */
    public boolean isValidWindowsPassword(String userId, String password) {
        // InstallUtil.exe -checkpassword is run from a generated bat file
        String methodName = "isValidWindowsPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = false;
        
        // With the no-check property set, the password is reported valid before any platform or
        // input check.
        if (isNoCheck()){
            return true;    
        }

        if (!OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
                    + " is not supported on Unix");
            return valid;
        }
             
        // Non-ASCII user names are not checked at all and are reported valid, with only a warning
        // in the log.
        if (isStringNotASCII(userId)){
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "User name contains non ASCII characters and password cannot be validated");
            return true;
        }

        String installUtilCmd =getInstallUtilPath(); 
        String domain=null;
            
        // The command is logged before the password option is appended, so the log shows only the
        // tool path and the user.
        String command = "\""+installUtilCmd+"\" -checkpassword -user "+"\""+userId+"\"";
        
        LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "Run command "+command);
        // %pwd% is expanded by cmd from the child environment when the batch runs, so the password
        // never appears in the written file.
        command+=" -password \"%pwd%\"";
        String[] content = new String[] { "@echo off", command, "exit %errorlevel%" };
        ArrayList sysEnv = SystemEnvironment.getAsArrayList();
        // The array has one slot more than the system environment. toArray into a larger array
        // fills it in place and nulls the slot after the last element, which is then overwritten:
        // with 40 variables, slots 0–39 hold them and slot 40 holds pwd. An empty system list
        // leaves pwd as the only variable.
        String[] env = new String[sysEnv.size()+1];
        if (!sysEnv.isEmpty()) {
            env = (String[]) sysEnv.toArray(env);
        }
        env[env.length-1]="pwd="+password;
        try{
        // Exit code 0 means the password was accepted; any other code, or an exception, leaves
        // valid false.
        int retValue= runCommand(content,env,".bat").getReturnValue();
        if (retValue==0){
            valid=true;
        }
        }catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        }finally{
            // Deletes the InstallUtil.exe resolved by getInstallUtilPath; the next call resolves
            // it again. A null path from a failed lookup is ignored by deleteFile.
            deleteFile(installUtilCmd);
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

        return valid;
    }

    /**
     * Check whether the given user exists
     * 
     * @param userid
     * @return boolean
     */
    public boolean isValidUser(String userid) {
        // Dispatches on OSInfo.isWindows; the Windows path also branches on Vista inside
        // isValidWindowsUser.
        if (OSInfo.isWindows()) {
            return isValidWindowsUser(userid);
        } else {
            return isValidUnixUser(userid);
        }
    }

    /**
     * Check whether the given Windows user name exists
     * 
     * @param userid
     * @return true if valid, false otherwise
     */
    private boolean isValidWindowsUser(String userid) {
        String methodName = "isValidWindowsUser";
        LogUtils.entering(CLASS_NAME, methodName,
                new Object[] { "userid=" + userid });

        // Vista goes through the bundled InstallUtil tool instead of the WMI script below.
        if (OSInfo.isWindowsVista()) {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, OSInfo
                    .getOSName());
            return isValidWindowsUserUsingInstallUtil(userid);
        }
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Not " + OSInfo.getOSName());
        

        
        // The script first searches local accounts, then the domain read from the registry's
        // DefaultDomainName, comparing names in lower case. It quits with 0 when found and 1
        // otherwise. userid is pasted into both a string literal and the WQL query text.
        String[] win = new String[] {
                "Dim strComputer, strUser, strDomain",
                "Set objShell=WScript.CreateObject(\"Wscript.Shell\")",
                "strComputer=\".\"",
                "strUser=\"" + userid + "\"",
                "Set objWMIService = GetObject(\"winmgmts:\\\\\" & strComputer & \"\\root\\CIMV2\")",
                "Set colItems = objWMIService.ExecQuery(\"SELECT * FROM Win32_UserAccount Where LocalAccount=True And Name='\" & strUser & \"'\")",
                "valid = 1",
                "For Each objItem in colItems",
                "   If lcase(objItem.Name) = lcase(strUser) Then",
                "     valid=0",
                "     wscript.echo \"Valid User " + userid + "\"",
                "     Wscript.Echo \"Domain: \" & objItem.Domain",
                "     Wscript.Echo \"Disabled: \" & objItem.Disabled",
                "     Wscript.Echo \"Local Account: \" & objItem.LocalAccount",
                "     Wscript.Echo \"Lockout: \" & objItem.Lockout",
                "     Wscript.Echo \"Status: \" & objItem.Status",
                "     Wscript.Echo",
                "   End if",
                "Next",
                "If valid = 1 Then",
                "  'must be on domain server",
                "   strDomain=objShell.RegRead(\"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon\\DefaultDomainName\")",
                "   Wscript.Echo \"Domain: \" & strDomain",
                "   Set colItems = objWMIService.ExecQuery(\"SELECT * FROM Win32_UserAccount Where Domain='\" & strDomain & \"' And Name='\" & strUser & \"'\")",
                "   For Each objItem in colItems",
                "      If lcase(objItem.Name) = lcase(strUser) Then",
                "         valid=0",
                "         wscript.echo \"Valid User " + userid + "\"",
                "         Wscript.Echo \"Domain: \" & objItem.Domain",
                "         Wscript.Echo \"Disabled: \" & objItem.Disabled",
                "         Wscript.Echo \"Local Account: \" & objItem.LocalAccount",
                "         Wscript.Echo \"Lockout: \" & objItem.Lockout",
                "         Wscript.Echo \"Status: \" & objItem.Status",
                "         Wscript.Echo",
                "       End if",
                "   Next",
                "End if",
                "If valid = 1 Then",
                "  wscript.echo \"Invalid User " + userid + "\"",
                "End if",
                "wscript.quit valid",
        };

        // Run through cscript because of the .vbs type; only the exit code is used and the echoed
        // account details go to the log.
        RunCommandResult result = runCommand(win, ".vbs");

        int retValue = result.getReturnValue();

        LogUtils.exiting(CLASS_NAME, methodName, Boolean
                .valueOf(retValue == 0));
        return (retValue == 0);
    }

    /**
     * Check whether the given Windows user exists using InstallUtil.
     * 
     * @param userid
     * @return true if the user exists, false otherwise
     */
    private boolean isValidWindowsUserUsingInstallUtil(String userid) {
        String methodName = "isValidWindowsUserUsingInstallUtil";
        LogUtils.entering(CLASS_NAME, methodName, new Object[] { "userid="+ userid });
        boolean valid = false;
        
        String installUtilCmd =getInstallUtilPath();
            
        // The user name is quoted so names with spaces stay one argument; exit code 0 means the
        // user exists.
        String command = "\""+installUtilCmd +"\" -userexists -user "+"\""+userid+"\"";
        String[] content = new String[] { "@echo off", command, "exit %errorlevel%" };

        try{
        // Written as .bat, so on Windows it is encoded in the detected DOS charset when one is
        // known.
        int retValue= runCommand(content,".bat").getReturnValue();
        if (retValue==0){
            valid=true;
        }
        }catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        }finally{
            // Removes the resolved InstallUtil.exe after the check, whether or not it succeeded.
            deleteFile(installUtilCmd);   
        }
        
        LogUtils.exiting(CLASS_NAME, methodName, new Object[] { "user valid="+String.valueOf(valid) });

        return valid;
    }

    
    /**
     * Check whether the given Unix user name exists
     * 
     * @param userid
     * @return true if valid, false otherwise
     */
    public boolean isValidUnixUser(String userid) {
        String methodName = "isValidUnixUser";
        LogUtils.entering(CLASS_NAME, methodName, new Object[] { "userid="
                + userid });

        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Windows");
            return false;
        }

        // localgetent tries getent and falls back to reading /etc/<db> when getent fails. grep
        // "^user:" anchors to the first passwd field, so "al" does not match "alice". The script
        // prints 0 if found, 1 if not.
        String[] otherUnix = new String[] { "#!/bin/sh", "localgetent()", "(",
                "   getent $1 2>/dev/null", "   if [ $? -ne 0 ]", "   then",
                "      cat /etc/$1", "   fi", ")",
                "if localgetent passwd |grep \"^" + userid + ":\" >/dev/null",
                "then", "   echo 0", "else", "   echo 1", "fi" };

        // AIX lists all users with lsuser, keeps the first word of each line and requires an exact
        // whole-line match via grep -x.
        String[] aix = new String[] { "#!/bin/sh",
                "if lsuser -a ALL |cut -d' ' -f1 |grep -x \"" + userid + "\" >/dev/null",
                "then", "   echo 0", "else", "   echo 1", "fi" };

        String[] content = null;

        if (OSInfo.getOSInfo() == OSInfo.AIX) {
            content = aix;
        } else {
            content = otherUnix;
        }

        String retValue = runCommand(content).getStdout();
        // runCommand has already trimmed stdout, so "0\n" compares equal; an empty stdout from a
        // failed run gives false.
        boolean result = retValue.equals("0");

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "User " + userid
                + " exists?: " + result);
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
        return result;
    }

    /**
     * Get the TADDM install settings file path of the given user.
     * @param userid
     * @return installation setting file path
     */
    public String getInstallSettingFilePath(String userid) {
        String methodName = "getInstallSettingFilePath";
        LogUtils.entering(CLASS_NAME, methodName, "userid=" + userid);
        String result = null;

        // Checked up front even though only the Windows branch reads an installer variable
        // directly; the Unix branch still needs it inside runCommand.
        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return null;    
        }
        
        if (OSInfo.isWindows()) {
            // Joins the user's home, found through getUserHomeDir and then getHomeDir, with the
            // installer-substituted file name; existence of the file is not checked on Windows.
            result = getUserHomeDir(userid) + File.separator +
                    iaHelper.getIASubVariable(".confignia_installation_settings");
        } else {
            // Takes field 6 (home) of the user's passwd entry. If the settings file exists there,
            // the script prints its path and exits 0; otherwise it prints "not found" and exits 6.
            String[] content = new String[] { "#!/bin/sh",
                    "localgetent()", 
                    "{",
                    "   getent $1 2>/dev/null",
                    "   if [ $? -ne 0 ] ; then", 
                    "      cat /etc/$1",
                    "   fi",
                    "}",
                    "USER=" + userid,
                    "HOME=`localgetent passwd |grep \"^$USER:\" |awk -F\":\" '{print $6}'`",
                    "INSTALLSETTINGS=$HOME/.confignia_installation_settings",
                    "if [ -f \"$INSTALLSETTINGS\" ] ; then",
                    "   echo $INSTALLSETTINGS", 
                    "   exit 0", 
                    "else",
                    "   echo \"not found\"",
                    "   exit 6", 
                    "fi" };

            String retResult = runCommand(content).getStdout();

            // Only stdout is examined, ignoring case; any other text, including an empty stdout,
            // is returned as-is, so an empty string rather than null can come back.
            if (!retResult.equalsIgnoreCase("not found")) {
                result = retResult;
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName, result);
        return result;
    }

 

    /**
     * Check whether security is enabled for a given WAS profile.
     * Always returns false.
     * 
     * @return false
     */
    public boolean isWASSecurityEnabled(String wasProfile) {
        boolean secEnabled = false;
        String wscommand = "$AdminConfig list JDBCProvider";

        return secEnabled;

    }

    /**
     * Check whether the given user is a DB2 Unix instance owner
     * 
     * @param userid
     * @return true if the given user is an instance owner, otherwise return
     *         false
     */

    public boolean isDB2UnixInstanceOwner(String userid) {
        String methodName = "isDB2UnixInstanceOwner(String)";
        LogUtils.entering(CLASS_NAME, methodName, new Object[] { "userid="
                + userid });
        boolean isOwner = false;

        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Windows");
            return isOwner;
        }

        // Only a JVM running as exactly "root" may check ownership; everyone else gets false.
        String currentUser = System.getProperty("user.name");
        if (!currentUser.equals("root")) {
            LogUtils
                    .logp(
                            Level.SEVERE,
                            CLASS_NAME,
                            methodName,
                            "Method "
                                    + methodName
                                    + " is not supported when current install user it not root");
            return false;
        }

        String cmd = null;
        // On Linux, the installer's shell expands ~user, sources that user's db2profile and runs
        // db2ilist from the PATH it sets, without switching user.
        if (OSInfo.getOSInfo() == OSInfo.LINUX) {
            cmd = ". ~" + userid + "/sqllib/db2profile;db2ilist";
        } else {
            // In the Java text, \\$ becomes \$ in the script, so the outer double quotes leave
            // $HOME and $DB2DIR unexpanded. The su login shell then expands them to the target
            // user's values, e.g. su - alice -c ".
            // \$HOME/sqllib/db2profile;\$DB2DIR/instance/db2ilist".
            String db2iListCmd = ". \\$HOME/sqllib/db2profile;\\$DB2DIR/instance/db2ilist";

            cmd = SU_CMD + SU_LOGIN_OPTION + userid + SU_CMD_OPTION + "\""
                    + db2iListCmd + "\"";
        }
        // The exit trace is logged before the actual check, which logs its own entry and exit.
        LogUtils.exiting(CLASS_NAME, methodName);
        return checkDB2UnixInstanceOwner(cmd, userid);
    }

    /**
     * Check whether the given DB2 instance exists on Windows.
     * 
     * @param instance
     * @return true if the instance exists, false otherwise
     */
    public boolean existsDB2WindowsInstance(String instance) {
        String methodName = "existsDB2WindowsInstance";
        boolean result = false;
        if (!OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on this platform.");
            return result;
        }

        
        // Runs directly through execCommandAsIs with the system environment and the inherited
        // working directory: no temp file, no deletion and no stdout logging from runCommand.
        String[] command = new String[] {Constants.WIN_CMD , "/c" , DB2CMD + " /w /c /i", "db2ilist" };
        
        try {
            RunCommandResult res = execCommandAsIs(command, SystemEnvironment.getAsStringArray(), null);

            // A non-zero exit code is logged and leaves the result false.
            if (res.getReturnValue() == 0) {
                StringTokenizer tokens = new StringTokenizer(res.getStdout(),
                        "\n");

                String token = null;
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "Check for instance: " + instance);

                while (tokens.hasMoreTokens()) {
                    token = tokens.nextToken().trim();
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                            "Instance: " + token);

                    // Each line is trimmed and compared exactly, so the instance name's case must
                    // match.
                    if (token.equals(instance)) {
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                                "Found matching instance " + token);
                        result = true;
                        break;
                    }
                }

            } else {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "Exit code : " + res.getReturnValue());
            }
        } catch (Throwable ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        }
        return result;
    }

    /**
     * Check whether the given user is a DB2 Unix instance owner
     * 
     * @param command
     * @param user
     * @return true if the given user is an instance owner, otherwise return
     *         false
     */
    private boolean checkDB2UnixInstanceOwner(String command, String user) {
        String methodName = "checkDB2UnixInstanceOwner";
        boolean isOwner = false;
        LogUtils.entering(CLASS_NAME, methodName);

        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Windows");
            return isOwner;
        }

        try {
            CLIExecutor cli = new CLIExecutor();

            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command: "
                    + command);
            // Wraps the command in a shell script whose exit code is that of the command.
            String[] content = new String[] { "#!/bin/sh", command,
                    "exit $?" };
            RunCommandResult result = runCommand(content);
            int retValue = result.getReturnValue();

            // On success, each trimmed output line is an instance name; an instance named exactly
            // like the user counts as owned by that user.
            if (retValue == 0) {
                StringTokenizer tokens = new StringTokenizer(result.getStdout(),
                        "\n");

                String token = null;
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "Check for instance: " + user);

                while (tokens.hasMoreTokens()) {
                    token = tokens.nextToken().trim();
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                            "Instance: " + token);

                    if (token.equals(user)) {
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                                "Found matching instance " + token);
                        isOwner = true;
                        break;
                    }
                }

            } else {
                // On failure, both streams and the code are logged at SEVERE and the result stays
                // false.
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, result
                        .getStderr());
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, result
                        .getStdout());
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                        "Exit code : " + retValue);
            }
        } catch (Throwable ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        } finally {
            deleteFile(command);
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOwner));

        return isOwner;
    }

    /**
     * Returns the trimmed output of oslevel -r, or an empty string if the command failed; null
     * when not on AIX.
     */
    public String getAixOSLevel() {
        String methodName = "getAixOSLevel";
        LogUtils.entering(CLASS_NAME, methodName);

        if (OSInfo.getOSInfo() != OSInfo.AIX) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " only run AIX");
            return null;
        }

        String[] contents = new String[] { "#!/bin/sh", "oslevel -r", "exit $?" };
        LogUtils.exiting(CLASS_NAME, methodName);
        return runCommand(contents).getStdout();
    }

    /**
     * Add user to Windows groups
     * 
     * @param userID
     * @param groups
     * @return Windows command return code
     */
    public String addWindowsGroupsForUser(String userID, String[] groups) {

        String methodName = "addWindowsGroupsForUser";
        LogUtils.entering(CLASS_NAME, methodName);
        int result = 0;
        if (!OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                    " is not supported on Unix platforms.");
            LogUtils.exiting(CLASS_NAME, methodName);
            return null;
        }

        RunCommandResult res;
        // Each group gets its own net localgroup call; group names and the user are inserted
        // unquoted.
        for (int i = 0; i < groups.length; i++) {
            res = runCommand(
                    new String[] { "net localgroup " + groups[i] + " /add "
                            + userID});

            // A failure is recorded unless stderr contains " 1378 "; the result keeps the last
            // recorded code. For groups {"A","B"} where A exits 2 and B succeeds, the result is
            // "2"; all successes give "0".
            if (res.getReturnValue() != 0
                    && res.getStderr().indexOf(" 1378 ") == -1) {
                result = res.getReturnValue();
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName);
        return String.valueOf(result);
    }

    /**
     * Modify users group on Linux
     * 
     * @param userID
     * @param groups
     * @return Linux command return code
     */
    public String modifyUnixUserGroup(String userID, String groups) {
        String methodName = "modifyUnixUserGroup";
        LogUtils.entering(CLASS_NAME, methodName);

        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Windows");
            LogUtils.exiting(CLASS_NAME, methodName);
            return null;
        }

        // usermod -G sets the supplementary groups to the given comma list. The whole stdout is
        // returned, ending with CMDB_EXIT_CODE=<rc>, so callers must extract the code themselves.
        String[] content = new String[] { "#/bin/sh", "userid=" + userID,
                "groups=" + groups, "/usr/sbin/usermod -G $groups $userid",
                "rc=$?", "echo CMDB_EXIT_CODE=$rc", "exit $rc" };

        String ret = runCommand(content).getStdout();
        LogUtils.exiting(CLASS_NAME, methodName, ret);
        return ret;
    }

    /**
     * Get the groups of the user.
     * 
     * @param userID
     * @param onlyMainGroup
     *            whether or not only returning the main group (first one in the
     *            list)
     * @return comma delimited group list
     */
    public String getUserGroup(String userID, boolean onlyMainGroup) {
        String methodName = "getUserGroup";
        LogUtils.entering(CLASS_NAME, methodName);
        String retString = "";

        if (OSInfo.isWindows()) {
            // Enumerates local groups through the WinNT provider and echoes, one per line, each
            // group whose members include a name equal to userID.
            String[] content = new String[] {
                    "strComputer=\".\"",
                    "Set colGroups = GetObject(\"WinNT://\" & strComputer & \"\")",
                    "colGroups.Filter = Array(\"group\")",
                    "For Each objGroup in colGroups",
                    "   For each objUser in objGroup.Members",
                    "      If objUser.name = \"" + userID + "\" Then ",
                    "         Wscript.Echo objGroup.Name",
                    "      End If",
                    "   Next",
                    "Next"
            };
            retString = runCommand(content, ".vbs").getStdout();
        } else {
            String[] content = new String[] {
                    "#/bin/sh", 
                    "groups " + userID
            };
            // Runs the plain groups command for the user.
            retString = runCommand(content).getStdout();
        }

        String groups = null;
        StringTokenizer tokens = null;

        // Linux and AIX print "user : g1 g2", so the text after the first ':' is split on spaces:
        // "alice : staff dev" gives "staff", "dev". Output without ':' throws
        // NoSuchElementException at the second nextToken.
        if (OSInfo.getOSInfo() == OSInfo.AIX
                || OSInfo.getOSInfo() == OSInfo.LINUX
                || OSInfo.getOSInfo() == OSInfo.ZLINUX) {
            tokens = new StringTokenizer(retString.trim(), ":");
            tokens.nextToken();
            groups = tokens.nextToken();
            tokens = new StringTokenizer(groups.trim(), " ");
        } else {
            // Windows output has one group per line; other Unix systems print space-separated
            // groups with no user prefix.
            if (OSInfo.isWindows()) {
                tokens = new StringTokenizer(retString.trim(), "\n");
            } else {
                groups = retString;
                tokens = new StringTokenizer(groups.trim(), " ");
            }
        }

        String token = null;
        String groupList = "";

        // onlyMainGroup returns the first token, or "" when there is none.
        if (onlyMainGroup) {
            if (tokens.hasMoreTokens()) {
                groupList = tokens.nextToken();
            }
        } else {
            while (tokens.hasMoreTokens()) {
                groupList += tokens.nextToken().trim();

                if (tokens.hasMoreTokens()) {
                    // ", ".trim() is just ",", so the list has no spaces: "staff,dev".
                    groupList += ", ".trim();
                }
            }
        }

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "User ID " + userID
                + " is in group " + groupList);
        LogUtils.exiting(CLASS_NAME, methodName);
        return groupList;
    }

    /**
     * Add Unix user. We should never add user on Windows.
     * 
     * @param userID
     * @return return code from command
     */
    public String addUser(String userID) {
        String methodName = "addUser(String)";
        // The single-argument form never creates a Windows account and returns "-1" there, since a
        // Windows user needs a password.
        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "The method "
                    + methodName + " is not supported on Windows");
            return "-1";
        } else {
            return addUnixUser(userID);
        }
    }

    /**
     * Add Windows or Unix user
     * 
     * @param userID
     * @param password
     * @return return code from command
     */
    public String addUser(String userID, String password) {
        String methodName = "addUser(String, String)";
        if (OSInfo.isWindows()) {
            // Windows takes the password; on Unix the password is ignored and the account is
            // created without one.
            return addWindowsUser(userID, password);
        } else {
            return addUnixUser(userID);
        }

    }

    /**
     * Add Windows user
     * 
     * @param userID
     * @param password
     * @return return code from command
     */
    private String addWindowsUser(String userID, String password) {
        String methodName = "addWindowsUser";
        LogUtils.entering(CLASS_NAME, methodName);

        // The profile root from the registry; the script appends "\<user>" to form the new user's
        // profile path.
        String profile = getWindowsProfileDir();
        
        String[] env = null;

        // Same environment construction as the password check, with the password added under the
        // name pwd. Because env is larger than the list, toArray fills env itself, so its return
        // value can be ignored.
        ArrayList arrEnv=SystemEnvironment.getAsArrayList(); 
        env = new String[arrEnv.size()+1];
        if (!arrEnv.isEmpty()){
            arrEnv.toArray(env);
        }
        env[env.length-1]="pwd"+"="+password;
        
        // The script reads the password with ExpandEnvironmentStrings("%pwd%") and checks for an
        // existing local account. If none exists, it creates the user through WinNT, ORs the
        // no-expire flag into userFlags and creates the profile folder. Its last line is
        // CMDB_EXIT_CODE=1 when the user already existed and 0 when it was created.
        String[] content = new String[] {
        		"Const ADS_UF_DONT_EXPIRE_PASSWD = &h10000",
                "Dim strUser, strUserPass, strComputer, profilePath, gShell",
                "Set objShell=WScript.CreateObject(\"Wscript.Shell\")",
                "set gShell = CreateObject(\"WScript.Shell\")",
                "strComputer=\".\"",
                "profilePath=\"" + profile + "\"",
                "strUser=\"" + userID + "\"",
                "strUserPass = gShell.ExpandEnvironmentStrings(\"%pwd%\")",
                "Set objWMIService = GetObject(\"winmgmts:\\\\\" & strComputer & \"\\root\\CIMV2\")",
                "Set colItems = objWMIService.ExecQuery(\"SELECT * FROM Win32_UserAccount Where LocalAccount=True And Name='\" & strUser & \"'\")",
                "isUserExists = 0",
                "For Each objItem In colItems",
                "   If lcase(objItem.Name) = lcase(strUser) Then",
                "       WScript.Echo objItem.Name & \" already exists.\"",
                "       isUserExists = 1",
                "   End If",
                "Next",
                "If (isUserExists<>1) Then",
                "   Set colItems = objWMIService.ExecQuery(\"SELECT * FROM Win32_OperatingSystem\")",
                "   For Each objItem In colItems",
                "      strComputer = objItem.CSName",
                "   Next",
                "   'Wscript.Echo \"strComputer = \" & strComputer",
                "   Set colAccounts = GetObject(\"WinNT://\" & strComputer & \"\")",
                "   Set objUser = colAccounts.Create(\"user\", strUser)",
                "   objUser.SetPassword strUserPass",
                "   fullUserProfilePath = profilePath +\"\\\"+ strUser",
                "   objUser.Profile = fullUserProfilePath",
                "   objUser.SetInfo",
                "   objUserFlags = objUser.Get(\"UserFlags\")",
                "   objPasswordExpirationFlag = objUserFlags OR ADS_UF_DONT_EXPIRE_PASSWD",
                "   objUser.Put \"userFlags\", objPasswordExpirationFlag",
                "   objUser.SetInfo",
                "   WScript.Echo \"User \" & strUser & \" created \"",
                "   ' creating profile folder",
                "   Set Fso  = CreateObject(\"Scripting.FileSystemObject\")",
                "   WScript.Echo  \"User profile folder: \" + fullUserProfilePath",
                "   If Not fso.FolderExists(fullUserProfilePath) Then",
                "      Wscript.echo \"Folder doesn't exist and will be created.\"",
                "      Fso.CreateFolder fullUserProfilePath",
                "   End If",
                "End If",
                "WScript.Echo \"CMDB_EXIT_CODE=\"& isUserExists" };
        RunCommandResult ret = runCommand(content, env, ".vbs");
        
        String result = "";

        // Any stderr text, such as a VBScript runtime error, replaces the output with
        // CMDB_EXIT_CODE=-1. Otherwise the full stdout, including informational echoes, is
        // returned.
        if (!ret.getStderr().trim().equals("")) {
            result = "CMDB_EXIT_CODE=-1";
        } else {
            result = ret.getStdout();
        }

        LogUtils.exiting(CLASS_NAME, methodName);
        return result;
    }

    /**
     * Add Unix user
     * 
     * @param userID
     * @return return code from command
     */
    private String addUnixUser(String userID) {
        String methodName = "addUnixUser";
        LogUtils.entering(CLASS_NAME, methodName, "userID=" + userID);

        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                    "The method " + methodName + " does not support Windows");
            LogUtils.exiting(CLASS_NAME, methodName);
            return null;
        }

        // SunOS creates a group named after the user and homes in /export/home. AIX uses group
        // staff and /home. Other systems create a user-named group and home in /home. Only when
        // useradd returns 0 is the home created and its group and owner set recursively. The last
        // line echoes CMDB_EXIT_CODE=<useradd rc>.
        String[] content = new String[] { "#/bin/sh", "os=`uname`",
                "group=" + userID, "user=" + userID, "case \"$os\" in",
                "   SunOS)", "      /usr/sbin/groupadd $group",
                "      userhome=/export/home/$user",
                "      /usr/sbin/useradd -g $group -d $userhome $user",
                "      rc=$?", "      if [ $rc -eq 0 ]; then",
                "         if [ ! -d $userhome ]; then",
                "            mkdir -p $userhome",
                "         fi",
                "         group=`groups $user`",
                "         chgrp -R $group $userhome",
                "         chown -R $user $userhome", 
                "      fi", "   ;;",
                "   AIX)", "      userhome=/home/$user", "      group=staff",
                "      /usr/sbin/useradd -g $group -d $userhome $user",
                "      rc=$?", "      if [ $rc -eq 0 ]; then",
                "         if [ ! -d $userhome ]; then",
                "            mkdir -p $userhome",
                "         fi",
                "         usergroup=`groups $user`",
                "         group=`echo \"$usergroup\" | awk -F: '{print $2}'`",
                "         chgrp -R $group $userhome",
                "         chown -R $user $userhome", "      fi", "   ;;",
                "   *)", "      /usr/sbin/groupadd $group",
                "      userhome=/home/$user",
                "      /usr/sbin/useradd -g $group -d $userhome $user",
                "      rc=$?", "      if [ $rc -eq 0 ]; then",
                "         if [ ! -d $userhome ]; then",
                "            mkdir -p $userhome",
                "         fi",
                "         usergroup=`groups $user`",
                "         group=`echo \"$usergroup\" | awk -F: '{print $2}'`",
                "         chgrp -R $group $userhome",
                "         chown -R $user $userhome", "      fi", "   ;;",
                "esac", "echo CMDB_EXIT_CODE=$rc" };

        // The entire stdout is returned; callers parse the CMDB_EXIT_CODE line.
        String ret = runCommand(content).getStdout();

        LogUtils.exiting(CLASS_NAME, methodName, ret);
        return ret;
    }

    /**
     * Check whether DB2 is installed or not.
     * 
     * @return boolean
     */
    public boolean isDB2Installed() {
    	// The v8 probe runs first; the v9 probe runs only when v8 is not found.
    	if (!isDB2v8Installed()){
    		return isDB2v9Installed();
    	}
    	return true;
    }

    /**
     * Check whether v9 DB2 is installed or not.
     * 
     * @return boolean
     */
    public boolean isDB2v9Installed() {
        String methodName = "isDB2v9Installed";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean isDB2Installed = false;

        if (OSInfo.isWindows()) {
            // reg query exits 0 only when a value named 9 exists under the installed-copies key;
            // the echoed RC line is not used.
            String[] contents = new String[] {
                    "@echo off",
                    "reg query \"hklm\\software\\IBM\\DB2\\InstalledCopies\" /v 9",
                    "set rc=%errorlevel%", "echo RC=%rc%", "exit %rc%" };
            RunCommandResult result = runCommand(contents);
            String output = result.getStdout();
            int retValue = result.getReturnValue();
            if (retValue == 0) {
                isDB2Installed = true;
            }
        } else {
            String[] contents = null;
            // db2ls -c at this fixed path prints one colon-separated line per installed copy.
            contents = new String[] { "#/bin/sh", "/usr/local/bin/db2ls -c", "echo $?", "exit $?" };
            RunCommandResult result = runCommand(contents);
            if (result.getReturnValue() == 0) {
                // parse output
                String output = result.getStdout();
                StringTokenizer tokens = new StringTokenizer(output, "\n");
                String line = null;
                boolean found = false;
                
                // Stops at the first match; lines starting with '#' (the header) are skipped.
                while (tokens.hasMoreTokens() && !isDB2Installed) {
                    line = tokens.nextToken();
                    if (line.trim().startsWith("#")) continue;
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, line);
                    StringTokenizer attTokens = new StringTokenizer(line, ":");
                    
                    while (attTokens.hasMoreTokens()) {
                        attTokens.nextToken();
                        if (!attTokens.hasMoreTokens()) {
                            break;
                        };
                        String version = attTokens.nextToken();
                        if (!attTokens.hasMoreTokens()) {
                            break;
                        }
                        attTokens.nextToken();
                        // search for prefix 9.
                        if (version.trim().startsWith("9.")){
                            isDB2Installed = true;
                            break;
                        }
                    }
                }
            } else {
                // A non-zero exit logs both streams and leaves the result false.
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, result.getStdout());
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, result.getStderr());
            }                
        }

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "is DB2 installed?: "
                + isDB2Installed);
        LogUtils.exiting(CLASS_NAME, methodName, Boolean
                .valueOf(isDB2Installed));
        return isDB2Installed;
    }
        
   /**
    * Check whether v8 DB2 is installed or not.
    * 
    * @return boolean
    */
    public boolean isDB2v8Installed() {
        String methodName = "isDB2v8Installed";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean isDB2Installed = false;

        if (OSInfo.isWindows()) {
            // Reads the "DB2 Path Name" string value from HKLM through StdRegProv. It echoes 0
            // followed by the path, or just 1 when the value is missing.
            String[] contents = new String[] { 
                    "Const HKEY_LOCAL_MACHINE = &h80000002", 
                    "strComputer = \".\"", 
                    "Set oReg=GetObject(\"winmgmts:{impersonationLevel=impersonate}!\\\\\" & _",
                    "    strComputer & \"\\root\\default:StdRegProv\")", 
                    "KeyPath = \"SOFTWARE\\IBM\\DB2\"", 
                    "KeyName = \"DB2 Path Name\"", 
                    "Dim val",
                    "Err.Clear ' Initialize error status",  
                    "lRC = oReg.GetStringValue(HKEY_LOCAL_MACHINE, KeyPath, KeyName, val)", 
                    "If (lRC = 0) And (Err.Number = 0) then", 
                    "    WScript.Echo 0 ' DB2 installed, key value exists", 
                    "    WScript.Echo \"\" & val",
                    "Else", 
                    "    WScript.Echo 1 ' DB2 is not istalled, key value doesn't exist",
                    "End if" 
            };
            
            String result =  runCommand(contents, ".vbs").getStdout();
            StringTokenizer tokens = new StringTokenizer(result, "\n");
            // The first line is the status; runCommand trims output, so empty output would make
            // this nextToken throw NoSuchElementException.
            String status = tokens.nextToken();
            
            if (status.trim().equals("0")){
                if (tokens.hasMoreTokens()){
                    String db2Path = tokens.nextToken();
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 Path Name " + db2Path);
                    // The registry value alone is not enough: the result is true only if
                    // bin\db2.exe exists under it, e.g. "C:\SQLLIB" → "C:\SQLLIB\bin\db2.exe".
                    String db2Bin = db2Path + "\\bin\\db2.exe";
                    File f = new File(db2Bin);
                    if (f.exists()){
                        isDB2Installed = true;
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 Path Name " + db2Bin + " exists.");                        
                    } else {                       
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 Path Name " + db2Bin + " does not exist.");
                    }
                }                
            }
        } else {
            String[] contents = null;
            // Index 1 is filled per OS below. "echo $?" then prints grep's status, so stdout "0"
            // means the package listing contains db2.
            contents = new String[] { "#/bin/sh", null, "echo $?", "exit $?" };

            if (OSInfo.getOSInfo() == OSInfo.LINUX
                    || OSInfo.getOSInfo() == OSInfo.ZLINUX) {
                contents[1] = "rpm -qa | grep db2 > /dev/null";
            } else if (OSInfo.getOSInfo() == OSInfo.AIX) {
                contents[1] = "lslpp -i | grep db2 > /dev/null";
            } else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
                contents[1] = "pkginfo | grep db2 > /dev/null";
            }

            String condition = runCommand(contents).getStdout();

            // The echoed grep status decides the result; the script's own exit code is not used.
            if (condition.trim().equals("0")) {
                isDB2Installed = true;
            }

        }

        LogUtils.exiting(CLASS_NAME, methodName);
        return isDB2Installed;
    }

    /**
     * Get Unix home directory
     * 
     * @return home directory
     */
    private String getUnixHomeDir(String userID) {
        String methodName = "getUnixHomeDir";
        LogUtils.entering(CLASS_NAME, methodName, "useriD=" + userID);

        if (OSInfo.isWindows()) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "The method "
                    + methodName + " does not support Windows");
            LogUtils.exiting(CLASS_NAME, methodName);
            return null;
        }

        // ksh expands ~user to the home directory; an unknown user is left unexpanded, so "~user"
        // itself is returned.
        String[] content = new String[] { "#!/bin/ksh", "echo ~" + userID };
        String ret = runCommand(content).getStdout();

        LogUtils.exiting(CLASS_NAME, methodName, ret);
        return ret;
    }

    /**
     * Get Windows home directory
     * 
     * @return Windows home directory
     */
    private String getWindowsHomeDir(String userID) {
        String methodName = "getWindowsHomeDir";
        LogUtils.entering(CLASS_NAME, methodName, "useriD=" + userID);

        String result = "";

        // The script finds the local account's SID and reads ProfileList\<SID>\ProfileImagePath,
        // expanded. If that value is empty, it falls back to the account's Profile property.
        // Comparing "*"&val with "*" tests for emptiness and also covers a Null val, since &
        // treats Null as empty.
        String[] cmd = new String[] {
            "Dim sid, userProf, strUser, strComputer",
            "sid = \"\"",
            "userProf =\"\"",
            "strComputer = \".\"",
            "strUser = \"" + userID + "\"",
            "Dim val,KeyPath,KeyName",
            "Const HKEY_LOCAL_MACHINE = &h80000002",
            "Set objWMIService = GetObject(\"winmgmts:\\\\\" & strComputer & \"\\root\\CIMV2\")",
            "Set colItems = objWMIService.ExecQuery(\"SELECT * FROM Win32_UserAccount Where LocalAccount=True And Name='\" & strUser & \"'\")",
            "    For Each objItem In colItems",
            "        If lcase(objItem.Name) = lcase(strUser) Then",
            "            sid =  objItem.SID",
            "            Set userObject = GetObject(\"WinNT://\" & strComputer & \"/\" & lcase(objItem.Name) )",
            "            userProf = userObject.Profile",
            "        End If",
            "    Next",
            "Set oReg=GetObject(\"winmgmts:{impersonationLevel=impersonate}!\\\\\" & _",
            "    strComputer & \"\\root\\default:StdRegProv\")",
            "KeyPath = \"SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\ProfileList\\\" & sid",
            "KeyName = \"ProfileImagePath\"",
            "oReg.getExpandedStringValue HKEY_LOCAL_MACHINE,KeyPath, KeyName , val",
            "if \"*\"&val <> \"*\" then",
            "   wscript.echo val",
            "else wscript.echo userProf",
            "end if"
        };

        result = runCommand(cmd, ".vbs").getStdout();
        
        LogUtils.exiting(CLASS_NAME, methodName, result);
        return result;
    }

    /**
     * Get user home directory.
     * 
     * @return user home directory
     */
    public String getHomeDir(String userID) {
        // Dispatches on OSInfo.isWindows; both helpers return the trimmed stdout of their script.
        if (OSInfo.isWindows()) {
            return getWindowsHomeDir(userID);
        } else {
            return getUnixHomeDir(userID);
        }
    }

    /**
     * Check if this file/dir exists
     * 
     * @param file
     * @return boolean, true if exists, false otherwise
     */
    public boolean exists(String file) {
        // True for an existing file or directory alike.
        boolean retValue = false;
        File f = new File(file);

        if (f.exists()) {
            retValue = true;
        } else {
            retValue = false;
        }

        return retValue;
    }

    /**
     * Create all directories
     * 
     * @param dir
     * @return true if successfully created or already exists, false otherwise.
     */
    public boolean mkdirs(String dir) {
        File f = new File(dir);
        boolean result = false;

        // Returns true when the path already exists, even if it is a regular file. File.mkdirs may
        // create some parents and still return false.
        if (!exists(dir)) {
            result = f.mkdirs();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Call db2osconf for Solaris
     * 
     * @return suggest parameters
     */
    public String getDB2SuggestedSolarisParams() {
        String methodName = "getDB2SuggestedSolarisParams";

        // Only this refusal branch logs an entering trace.
        if (OSInfo.getOSInfo() != OSInfo.SOLARIS) {
            LogUtils.entering(CLASS_NAME, methodName);
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, methodName
                    + " is only supported on Solaris");
            LogUtils.exiting(CLASS_NAME, methodName);
            return null;
        }

        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return null;    
        }
        
        // Expects db2osconf to be in the installer's temp directory already.
        String command = iaHelper.getIASubVariable("TADDM_TEMP_DIR") 
                + File.separator + "db2osconf";

        // Runs the file as-is without changing permissions; runCommand(String, boolean) hands the
        // path to deleteFile afterwards, so db2osconf is removed after the call unless debug mode
        // is on.
        String result = runCommand(command, false).getStdout();

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                "Suggested solaris kernel parameters " + result);
        LogUtils.exiting(CLASS_NAME, methodName, result);

        return result;
    }


    /**
     * Get TADDM server status
     * 
     * @return TADDM server status
     */
    public String getServerStatus(){
        if (OSInfo.isWindows()) {
            return getWindowsServerStatus();
        } else {
            return getUnixServerStatus();
        }
    }
    
    /**
     * Get Windows server status
     * 
     * @return Windows server status
     */
    private String getWindowsServerStatus() {
        String methodName = "getWindowsServerStatus";
        LogUtils.entering(CLASS_NAME, methodName);

        // Unlike the Unix variant, iaHelper is used here without a null check.
        String statusCmd = iaHelper.getIASubVariable("USER_INSTALL_DIR")
                + File.separator + "dist" + File.separator + "bin"
                + File.separator + "control.bat";

        // COLLATION_HOME is set before control.bat runs. The returned stdout ends with the echoed
        // "RC=<code>" line, so callers get both the status text and the code.
        String[] content = new String[] { "@echo off",
                "set COLLATION_HOME=" 
                + iaHelper.getIASubVariable("USER_INSTALL_DIR") + "\\dist",
                "cmd.exe /c \"" + statusCmd + "\" status",
                "set rc=%errorlevel%", "echo RC=%rc%", "exit %rc%" };

        LogUtils.exiting(CLASS_NAME, methodName);
        return runCommand(content, ".bat").getStdout();
    }

    /**
     * Get Unix server status
     * 
     * @return Unix server status
     */
    private String getUnixServerStatus() {
        String methodName = "getUnixServerStatus";
        LogUtils.entering(CLASS_NAME, methodName);
        
        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return null;    
        }

        String result = "";
        String collationHome = iaHelper
                .getIASubVariable("USER_INSTALL_DIR")
                + File.separator + "dist";

        File resFile = null;
        try {

            String cmd ;
            // IS_ADMIN equal to yes or true (any case) runs control as RUN_AS_USER through su. The
            // single quotes keep an install path with spaces as one word in the su shell. A null
            // IS_ADMIN throws, which the catch turns into the exception message.
            String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
            if (isAdmin.equalsIgnoreCase("yes") || 
                    isAdmin.equalsIgnoreCase("true")) {
                String runAsUserID = iaHelper.getIASubVariable("RUN_AS_USER");
                cmd = SU_CMD+SU_LOGIN_OPTION+runAsUserID+SU_CMD_OPTION
                    + "\"'" + collationHome
                    + "/bin/control' status\"";
            } else {
                cmd = "\"" + collationHome + "/bin/control\" status";
            }

   
            // COLLATION_HOME is exported so the control script sees it; the "RC=" line is part of
            // the returned text.
            String[] content = new String[] { "#!/bin/sh",
                    "COLLATION_HOME=\"" + collationHome + "\"",
                    "export COLLATION_HOME",
                    cmd, "echo RC=$?", "exit $RC" };

            result = runCommand(content).getStdout();

            LogUtils.exiting(CLASS_NAME, methodName);
        } catch (Exception ex) {
            // On an exception the message itself, possibly null, is returned as the status text.
            result = ex.getMessage();
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        
        return result;
    }

    /**
     * Windows uses getHomeDir. Unix reads field 6 of the passwd entry via localgetent. AIX uses
     * lsuser -a home, where sed strips through '=', so "alice home=/home/alice" becomes
     * "/home/alice".
     */
    public String getUserHomeDir(String userID){
        String methodName = "getUserHomeDir";
        String result = null;
        LogUtils.entering(CLASS_NAME, methodName, "userID=" + userID);
        
        if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
            result = getHomeDir(userID);           
        } else {
            // $USERID is escaped for the shell, not Java; it is set before gethomedir is called,
            // and the function reads it at call time.
            String cmd = "homedir=`localgetent passwd |grep \"^$USERID:\" |awk -F: '{print $6}'`";          
            if (OSInfo.getOSInfo() == OSInfo.AIX) {
                cmd = "homedir=`lsuser -a home ALL |grep \"^$USERID \" |sed -e \"s/[^=]*=//\"`";         
            }
        
            String[] content = new String[] {
                    "#!/bin/sh", 
                    "localgetent()", 
                    "{", 
                    "   getent $1 2>/dev/null", 
                    "   if [ $? -ne 0 ]", 
                    "   then", 
                    "      cat /etc/$1", 
                    "   fi", 
                    "}", 
                    "gethomedir()",
                    "{", 
                    cmd, 
                    "   echo $homedir", 
                    "}", 
                    "USERID=" + userID, "gethomedir" };
            
            result = runCommand(content).getStdout();
        }
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "User home dir: " + result);
        LogUtils.exiting(CLASS_NAME, methodName, result);
        return result;
    }

    /**
     * Executes command using the installer environment.
     * @param cmd
     * @param env
     * @param dir
     * @return run command result
     */

    public RunCommandResult execCommandAsIs(String[] cmd, String[] env, File dir){
        // Delegates directly to ExecSupport: no temp file, no deletion and no output logging.
        ExecSupport es = ExecSupport.getExecSupport();
        return es.execCommandAsIs( cmd, env, dir);
    }
    
    /**
     * Decrypt DB password for either primary or secondary db.
     * @return DBPASSWORD for either primary or secondary db.
     */

    public String getDecryptDBPassword(String primaryOrSecondary) {
        String methodName = "getDecryptDBPassword";
        LogUtils.entering(CLASS_NAME, methodName);
        String value = null;
        String[] content = null;
        String collationHome = null;

        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return null;    
        }
        
        // USER_INSTALL_DIR is the install root; the scripts work from its dist subdirectory.
        String installLocation = iaHelper.getIASubVariable("USER_INSTALL_DIR");
        
        if (OSInfo.isWindows()) {
            // Slashes are normalized to backslashes before building Windows paths.
            installLocation = installLocation.replace('/', '\\');
            collationHome = installLocation + "\\dist";
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                    "com.collation.home=" + collationHome);
            // Index 5 is a null placeholder that the branch below fills with the java command.
            content = new String[] { "@echo off",
                    "set COLLATION_HOME=" + collationHome,
                    "cd %COLLATION_HOME%\\support",
                    "set CPSTAGE1=%COLLATION_HOME%\\support\\lib\\tools.jar;%COLLATION_HOME%\\support\\lib\\tools-msgs.jar;%COLLATION_HOME%\\sdk\\lib\\platform-util.jar;%COLLATION_HOME%\\lib\\log4j\\log4j.jar",
                    "set JAVA_HOME=%COLLATION_HOME%\\external\\jdk-1.5.0-Windows-i386",
                    null,
                    "exit %ERRORLEVEL%"};
            
                // "PRIMARY" (trimmed, any case) picks the primary database; every other value,
                // including a typo, picks SECONDARY. A null argument throws NullPointerException.
                if (primaryOrSecondary.trim().equalsIgnoreCase("PRIMARY")) {
                   content[5] = "%JAVA_HOME%\\jre\\bin\\java -Dcom.collation.home=%COLLATION_HOME% -cp %CPSTAGE1% com.collation.tools.auth.DecryptProperty CallByGUIInstaller PRIMARY"; 
                } else {
                   content[5] = "%JAVA_HOME%\\jre\\bin\\java -Dcom.collation.home=%COLLATION_HOME% -cp %CPSTAGE1% com.collation.tools.auth.DecryptProperty CallByGUIInstaller SECONDARY";
                }
        } else {
            installLocation = installLocation.replace('\\', '/');            
            collationHome = installLocation + "/dist";
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                    "com.collation.home=" + collationHome);
            // Builds JAVA_HOME as jdk-1.5.0-<uname -s>-<arch>, mapping s390x to s390 and x86_64 to
            // i686, and appends /jre on AIX. Linux on x86_64 gives jdk-1.5.0-Linux-i686. Index 16
            // is the placeholder for the java command.
            content = new String[]{"#!/bin/sh",
                        "COLLATION_HOME=" + collationHome, 
                        "cd $COLLATION_HOME/support",
                        "CPSTAGE1=$COLLATION_HOME/support/lib/tools.jar:$COLLATION_HOME/support/lib/tools-msgs.jar:$COLLATION_HOME/sdk/lib/platform-util.jar:$COLLATION_HOME/lib/log4j/log4j.jar",
                        "OS=`uname -s`",
                        "ARCH=`uname -p`",
                        "if [ \"$ARCH\" = \"s390x\" ]; then", 
                        "   ARCH=\"s390\"",
                        "fi",
                        "if [ \"$ARCH\" = \"x86_64\" ]; then",
                        "   ARCH=\"i686\"",
                        "fi",
                        "JAVA_HOME=$COLLATION_HOME/external/jdk-1.5.0-${OS}-${ARCH}",
                        "if [ \"$OS\" = \"AIX\" ]; then",
                        "   JAVA_HOME=$JAVA_HOME/jre",
                        "fi", 
                        null,
                        "exit $?"
                };          
             
             if (primaryOrSecondary.trim().equalsIgnoreCase("PRIMARY")) {
                content[16] = "$JAVA_HOME/bin/java -Dcom.collation.home=$COLLATION_HOME -cp $CPSTAGE1 com.collation.tools.auth.DecryptProperty CallByGUIInstaller PRIMARY";
             } else {
                content[16] = "$JAVA_HOME/bin/java -Dcom.collation.home=$COLLATION_HOME -cp $CPSTAGE1 com.collation.tools.auth.DecryptProperty CallByGUIInstaller SECONDARY";
             }
        }
             
        // not to display password
        setWriteStdout(false);
        
        try {
            // The decrypted password is the trimmed stdout; runCommand(content) picks .bat or .sh
            // by OS.
            value = runCommand(content).getStdout();
        } finally {
            // Restores logging to true rather than to the earlier state, and does so in finally so
            // an exception cannot leave logging off.
            setWriteStdout(true);
        }
        
        LogUtils.exiting(CLASS_NAME , methodName);
        
        return value;
    }
    
  
    public RunCommandResult runCommand(String command) {
        // Sets execute permission before running.
        return runCommand(command, true);
    }

    /**
     * Run command
     * 
     * @param command
     * @param changeExecPerm
     *            change execution permission
     * @return RunCommandResult object
     */
    public RunCommandResult runCommand(String command, boolean changeExecPerm) {
        // Runs an existing file as a single-element command. If setFileExecutable or runCLI
        // throws, retValue stays -1 and both output strings stay empty. The path is handed to
        // deleteFile in finally.
        String methodName = "runCommand(command, changeExecPerm)";
        CLIExecutor cli = new CLIExecutor();
        StringBuffer stdout = new StringBuffer();
        StringBuffer stderr = new StringBuffer();
        int retValue = -1;

        try {
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command "
                    + command);
            String[] cmd = new String[] { command };

            if (changeExecPerm){
                setFileExecutable(command);
            }
            retValue = cli.runCLI(cmd, stdout, stderr);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit value "
                    + new Integer(retValue).toString());
            if (writeStdout) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: "
                        + stdout.toString());
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: "
                        + stderr.toString());
            }

        } catch (Throwable ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        } finally {
            deleteFile(command);
        }

        // Both streams are trimmed before being wrapped in the result.
        return new RunCommandResult(retValue, stdout.toString().trim(), stderr
                .toString().trim());
    }

    /**
     * Run commands based on file type
     * 
     * @param content
     * @param fileType
     * @return RunCommandResult object
     */
    public RunCommandResult runCommand(String[] content, String fileType) {
        return runCommand(content, null, fileType);
    }

    /**
     * Run commands based on file type
     * 
     * @param content
     * @param envs
     * @param fileType
     * @return RunCommandResult object
     */
    public RunCommandResult runCommand(String[] content, String[] envs, String fileType) {
        // Needs iaHelper for the temp directory and returns null without it; callers that chain
        // getStdout() then throw NullPointerException.
        String methodName = "runCommand(content, envs, filetype)";
        StringBuffer stdout = new StringBuffer();
        StringBuffer stderr = new StringBuffer();

        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return null;    
        }
        
        // Math.round(Math.random() * 9999) ranges from 0 to 9999; e.g. 0.48213 × 9999 ≈ 4820.6,
        // which rounds to 4821, giving cdb_tempCmd4821.
        String tmpFileName = TEMP_CMD + String.valueOf(Math.round(Math.random()
                * 9999));
        tmpFileName = iaHelper.getIASubVariable("TADDM_TEMP_DIR")
                + File.separator + tmpFileName;

        String fileName = tmpFileName + fileType;

        // On Windows, a .vbs file is launched through cscript rather than executed directly.
        boolean isVBS = OSInfo.isWindows() && fileType == ".vbs";

        int retValue = -1;
        String stdoutStr = "";
        String stderrStr = "";
        
        try {
            CLIExecutor cli;
            // A Windows .bat is written in the detected DOS charset, and its output is decoded
            // with the same charset when that charset is non-empty. All other scripts are written
            // as UTF-8 and read with CLIExecutor's default.
            if (fileType.equalsIgnoreCase(".bat") && OSInfo.isWindows() && defaultDOSCharset != null && !defaultDOSCharset.equals("")){
                createFileUsingEncoding(fileName, content, defaultDOSCharset);
                cli = new CLIExecutor(Charset.forName(defaultDOSCharset));
            } else {
                createUTF8File(fileName, content);
                cli = new CLIExecutor();
            }
            
            // Permissions are set on the unquoted path; if this throws, the catch below leaves
            // retValue at -1 and the file is still removed.
            setFileExecutable(fileName);

            // Quoting happens after the file is created, because file creation and permission
            // calls use the raw path; deleteFile strips the quotes again.
            if (OSInfo.isWindows()) {
                if (fileName.indexOf(" ") > -1) {
                    fileName = "\"" + fileName + "\"";
                }
            }

            String[] cmd;

            if (isVBS) {
                cmd = new String[1];
                // //Nologo suppresses the cscript banner, so stdout holds only what the script
                // echoes.
                cmd[0] = "cscript //Nologo " + fileName;
            } else {
                cmd = new String[1];
                cmd[0] = fileName;
            }
           

            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command "
                    + fileName);
            // Callers that pass envs build the full list from SystemEnvironment plus one extra
            // entry.
            if (envs != null){
                retValue = cli.runCLI( cmd, envs, stdout, stderr);
            } else {
                retValue = cli.runCLI(cmd, stdout, stderr);
            }
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                    "Exit value " + new Integer(retValue).toString());
            stdoutStr = stdout.toString();
            stderrStr = stderr.toString();

            if (writeStdout) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: "
                        + stdoutStr);
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: "
                        + stderrStr);
            }

        } catch (Throwable ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        } finally {
            // Runs even after a failure, so the script is removed unless debug mode keeps it.
            deleteFile(fileName);
        }

        // A failed run yields return value -1 with empty strings.
        return new RunCommandResult(retValue, stdoutStr.trim(), stderrStr.trim());
    }

    /**
     * Run commands based on OS
     * 
     * @param content
     * @return RunCommandResult object
     */
    public RunCommandResult runCommand(String[] content) {
        String fileType;

        // Windows gets a .bat and everything else a .sh, so content must match the platform's
        // script language.
        if (OSInfo.isWindows()) {
            fileType = ".bat";
        } else {
            fileType = ".sh";
        }

        return runCommand(content, fileType);
    }

    /**
     * Check whether db2 attach is possible for a given windows node with the credentials passed in.
     * @param dbNode
     * @param user
     * @param    password, it will be passed to attach as env variable
     * @return true if the attach succeeded
     */
    public boolean checkDB2AttachPossible(String dbNode, String user, String password) throws IllegalArgumentException{
        boolean result =false;
        String methodName="checkDB2AttachPossible";
        if (OSInfo.isWindows()){
            // An empty dbNode throws IllegalArgumentException; a null dbNode throws
            // NullPointerException at equals.
            if (dbNode.equals("")){
                throw new IllegalArgumentException("checkDB2AttachPossible: dbNode need to be a non empty string");
            }
            
            // The password reaches db2 only through %DB_PWD%, expanded by cmd at run time; the
            // echo adds the exit code to stdout.
            String[]cmd = new String[] {"@echo off",
                    "db2cmd /w /c /i db2 attach to " + dbNode + " user "
                            + user + " using %DB_PWD%",
                    "echo %errorlevel%", "exit %errorlevel%" };
            
            ArrayList sysEnv = SystemEnvironment.getAsArrayList(); 
            // Same one-extra-slot environment construction as the password check, with DB_PWD as
            // the last entry.
            String[] env = new String[sysEnv.size()+1];
            if (!sysEnv.isEmpty()) {
                env = (String[]) sysEnv.toArray(env);
            }
            env[env.length-1]="DB_PWD="+password;
            
            int exitCode = runCommand(cmd,env,".bat").getReturnValue();
            // Only exit code 0 counts as a successful attach.
            result=(exitCode==0);
            
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Can attach to "+dbNode+": "+result);
        }else {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method "
                    + methodName + " is not supported on Unix platforms.");    
        }

        return result;
    }

    /**
     * Get windows profile directory.
     * 
     * @return windows profile directory
     */
    public String getWindowsProfileDir() {
        // Reads the expanded ProfilesDirectory value under ProfileList; getDefaultHomeDir and
        // addWindowsUser build user paths from it.
        String[] cmd = new String[] {
                "Const HKEY_LOCAL_MACHINE = &h80000002",
                "strComputer = \".\"",
                "Dim val,KeyPath,KeyName",
                "Set oReg=GetObject(\"winmgmts:{impersonationLevel=impersonate}!\\\\\" & _",
                "    strComputer & \"\\root\\default:StdRegProv\")",
                "KeyPath = \"SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\ProfileList\\\"",
                "KeyName = \"ProfilesDirectory\"",
                "oReg.getExpandedStringValue HKEY_LOCAL_MACHINE,KeyPath, KeyName , val",
                "wscript.echo val" };

        RunCommandResult result = runCommand(cmd, ".vbs");

        return result.getStdout();
    }

    /**
     * Check if nocheck is specified or not.
     * 
     * @return true if the cdb.nocheck system property is set
     */
    public boolean isNoCheck() {
        // Depends only on whether the property existed at class load, not on its value.
        if (nocheck != null) {
            return true;
        }

        return false;
    }

    /**
     * Check whether this is a demo install.
     * 
     * @return true if the system property TADDM_DEMO or, when that is not
     *         set, taddm_demo has the value yes or true (case insensitive)
     */
    public boolean isDemo() {
        // DEMO_UPPER takes precedence: if it is set to anything, DEMO_LOWER is never read. With
        // DEMO_UPPER="no" and DEMO_LOWER="yes" the result is false.
        String value = null;
        Object obj = System.getProperty(Utils.DEMO_UPPER);
        if (obj == null) {
            obj = System.getProperty(Utils.DEMO_LOWER);
            if (obj == null)
                return false;

            value = ((String) obj).toLowerCase();

            if (value.equals("yes") || value.equals("true")) {
                return true;
            } else {
                return false;
            }
        } else {
            value = ((String) obj).toLowerCase();

            if (value.equals("yes") || value.equals("true")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Remove blank elements from the string array
     * 
     * @param values
     * @return string array without blank elements
     */
    public static String[] trimArray(String[] values) {
        // Drops null and whitespace-only entries but keeps the others untrimmed: {" a", null, "
        // ", "b"} → {" a", "b"}.
        ArrayList list = new ArrayList();
        String item = null;

        for (int i = 0; i < values.length; i++) {
            item = values[i];

            if (item != null && item.trim().length() > 0) {
                list.add(item);
            }
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Get string representation of string array
     * 
     * @param values
     * @return string representation of string array
     */
    public static String getString(String[] values) {
        // Concatenates without separators: {"a","b"} → "ab". A null element appends the text
        // "null", and a null array throws.
        StringBuffer buffer = new StringBuffer();
        String line = null;

        for (int i = 0; i < values.length; i++) {
            line = values[i];
            buffer.append(line);
        }

        return buffer.toString();
    }

    /**
     * Resolve the TADDM install location
     * 
     * @return TADDM install location
     */
    public String resolveTADDMInstallLocation() {        
        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, "resolveTADDMInstallLocation",
            "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return null;    
        }
        
        return iaHelper.getIASubVariable("USER_INSTALL_DIR");
    }

    /**
     * Check whether the given string contains non ASCII characters
     * 
     * @param inString
     * @return true if the incoming string contains characters that are not ASCII
     */
    public boolean isStringNotASCII(String inString) {
        // True when any character cannot be encoded in US-ASCII, e.g. a name containing é.
        Charset charset = Charset.forName("US-ASCII");
        CharsetEncoder encoder = charset.newEncoder();
        return !(encoder.canEncode(inString));
    }

    /**
     * Get Windows admin groups names.
     * 
     * @return array of admin group names
     */
    public String[] getWindowsAdminGroupName() {
        if (!OSInfo.isWindows()){
            return null;
        }
        
        String methodName = "getWindowsAdminGroupName";
        LogUtils.entering(CLASS_NAME, methodName);

        // The WMI query matches the group by its fixed SID rather than by name, so the group's
        // name is returned whatever the system calls it; one name per line.
        String[] script = new String[] {
                "Set objShell=WScript.CreateObject(\"Wscript.Shell\")",
                "strComputer=\".\"",
                "Set objWMIService = GetObject(\"winmgmts:\\\\\" & strComputer & \"\\root\\cimv2\")",
                "Set colAccounts = objWMIService.ExecQuery _",
                "(\"Select * From Win32_Group Where Domain = '\" & strComputer & \"' AND SID = 'S-1-5-32-544'\")",
                "For Each objAccount in colAccounts",
                "    wscript.echo objAccount.Name", "Next"
        };

        RunCommandResult res = runCommand(script, ".vbs");
        StringTokenizer tokens = new StringTokenizer(res.getStdout(), "\n");
        // The array is sized from countTokens, so empty output gives an empty array rather than
        // null.
        String[] result = new String[tokens.countTokens()];
        
        int i=0;
        while (tokens.hasMoreTokens()){
           result[i] = tokens.nextToken();
           i++;
        }    
        LogUtils.exiting(CLASS_NAME, methodName, result);
        return result;
    }

    /**
     * Log the value of an installer variable
     * @param varName
     */
    public void logVariableValue(String varName)
    {
        String methodName = "logVariableValue";
        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return;    
        }
        
        // Logs the substituted value, which can include secrets if given a password variable.
        String val = iaHelper.getIASubVariable(varName);

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "# Variable " + varName + " set to " + val);
    }

    /**
     * Get install util path
     */
    private String getInstallUtilPath() {
        String methodName = "getInstallUtilPath";
        LogUtils.entering(CLASS_NAME, methodName);

        String path =null;
        try{
            // Resolves the bundled tool through the inherited getResourceFile. Any exception
            // returns null, which callers then embed as the text "null" in their command.
            File fileRes = getResourceFile("$IA_PROJECT_DIR$/bin/windows/InstallUtil.exe");
            path= fileRes.getCanonicalPath();
        }catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
            return null;
        }
        LogUtils
                .exiting(CLASS_NAME, methodName, path);
        return path;
    }
    
    public void setFileExecutable(String command) throws Exception{
        String methodName = "setFileExecutable";
        LogUtils.entering(CLASS_NAME, methodName);
        
        // make the file executable so it can be run directly on Unix
        FileService fs = (FileService)((ServiceAccess)getProxy()).getService(com.installshield.wizard.service.file.FileService.class);
        FileAttributes attrs= fs.getFileAttributes(command);
        
        attrs.setAttributes(7);
        
        fs.setFileAttributes(command, attrs);
            
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Set file executable to " + command);
        LogUtils.exiting(CLASS_NAME, methodName);
    }
    
    public boolean createUTF8File(String filePath, String[] contents){
        String methodName = "createUTF8File";
        LogUtils.entering(CLASS_NAME, methodName);
        
        // A thin wrapper that fixes the encoding to UTF-8.
        boolean success = createFileUsingEncoding(filePath, contents, "UTF-8");
        LogUtils.exiting(CLASS_NAME, methodName, Boolean
                .valueOf(success));
        return success;    
    }
    
    public boolean createFileUsingEncoding(String filePath, String[] contents, String encoding){
        boolean success = true;
        String methodName = "createFileUsingEncoding "+encoding;
        LogUtils.entering(CLASS_NAME, methodName);

        // Surrounding quotes are removed and any existing file is deleted before writing.
        String newFilePath = FileSupport.removeQuotes(filePath);
        deleteFile(newFilePath);
        
        try{
             FileService fs = (FileService)((ServiceAccess)getProxy()).getService(com.installshield.wizard.service.file.FileService.class);

            String strDefCharset = Charset.defaultCharset().name();
            
            if (encoding != null && !encoding.trim().equals("")){
                File file = new File(newFilePath);
                // An unknown charset name makes the PrintWriter constructor throw
                // UnsupportedEncodingException, which the outer catch turns into false. println
                // ends each line with the platform separator, CRLF on Windows.
                PrintWriter pw = new PrintWriter(file, encoding);
                if (Debug.isOn()){
                    LogUtils.log(Level.FINEST, "Default charset is: " + strDefCharset);
                    LogUtils.log(Level.FINEST, "PrintWriter charset set to " + encoding);
                }
                try{
                    for (int i = 0; i< contents.length; i++){
                        pw.println(contents[i]);
                    }
                }
                finally{
                    // flush and close run even if a write fails.
                    pw.flush();
                    pw.close();    
                }                
            }else{
                // A null or blank encoding falls back to the FileService's ASCII file creation.
                fs.createAsciiFile(newFilePath, contents);    
            }                   
        }catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
            success=false;
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean
                .valueOf(success));
        return success;            
    }
    
    private boolean deleteFile(String file) {
        String methodName = "deleteFile";
        LogUtils.entering(CLASS_NAME, methodName, file);
        // wait before deleting on Windows
        if (OSInfo.isWindows()){
            // Every call on Windows pauses 500 ms first, even for a null path or in debug mode.
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
        }
        boolean result = false;

        // Debug mode keeps every generated file; a null path is ignored.
        if (file != null && !Debug.isDebug()) {
            // strip surrounding quotes
            if (file.startsWith("\"") && file.startsWith("\"")) {
                // When the path starts with a quote, the first and last characters are dropped.
                file = file.substring(1, file.length() - 1);
            }

            File f = new File(file.trim());

            if (f.exists()) {
                result = f.delete();

                // fall back to deleting on exit
                if (!result) {
                    // If immediate deletion fails, the file is queued for deletion at JVM exit;
                    // the returned result is still false.
                    f.deleteOnExit();
                }
            }

        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));

        return result;
    }
    
    /**
     * Get default home dir
     * @param userID
     * @return default home directory
     */
    public String getDefaultHomeDir(String userID){
        String methodName="getDefaultHomeDir";
        LogUtils.entering(CLASS_NAME, methodName);
        // /home by default, /export/home on Solaris, the registry profile root on Windows; the
        // user is then appended, e.g. Solaris "alice" → "/export/home/alice".
        String homeDir="/home";
        if (OSInfo.getOSInfo()==OSInfo.SOLARIS){
            homeDir="/export/home";
        }
        else if (OSInfo.isWindows()){
            homeDir=getWindowsProfileDir();
        }
        
        homeDir+=File.separator+userID;
        
        LogUtils.exiting(CLASS_NAME, methodName, homeDir);
        return homeDir;
    }
    
    public String getTADDMRunningProcesses(){
        String methodName = "getTADDMRunningProcesses";
        
        if (iaHelper == null) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                    "IAHelper class is not set. Use Utils.getInstance(VarAccess)");
            return null;
        }
        
        String installDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");
        String result = "";

        if (OSInfo.isWindows()) {
            // Looks for both java.exe and javaw.exe from the bundled JDK; the two PID lists are
            // joined by a newline and the whole is trimmed.
            String java15Exe = installDir
                    + "\\dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\java.exe";
            String javaw15Exe = installDir
                    + "\\dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\javaw.exe";

            String result1 = getTADDMWindowsRunningProcesses(java15Exe, "java.exe");
            String result2 = getTADDMWindowsRunningProcesses(javaw15Exe, "javaw.exe");
            result=result1+"\n"+result2;
        } else { // Unix or Linux
           result=getTADDMUnixRunningProcesses(installDir);        
        }

        return result.trim();
    }
    
    private String getTADDMUnixRunningProcesses(String installDir){
        String methodName = "getTADDMUnixRunningProcesses";
        LogUtils.entering(CLASS_NAME, methodName);

        String[] content = null;

        if (OSInfo.getOSInfo() == OSInfo.LINUX || OSInfo.getOSInfo() == OSInfo.ZLINUX) {
            // The pattern jav[a] matches "java" but not grep's own command line, which contains
            // the literal "jav[a]". cut -c1-80 shortens lines before awk takes the PID column, and
            // echo $PIDS unquoted joins all PIDs on one line separated by spaces.
            content = new String[] {
                    "ROOT=" + installDir + "/dist",
                    "PIDS=`ps -eeeewwwwf |grep -i \"${ROOT}/external/jdk-1.5.0-.*/bin/jav[a]\" |cut -c1-80 |awk '{print $2}'`",
                    "echo $PIDS" };
        } else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
            content = new String[] {
                    "ROOT=" + installDir + "/dist",
                    "PIDS=`/usr/ucb/ps axw |egrep -i \"${ROOT}/external/jdk-1.5.0-.*/bin/jav[a]\" |grep -v grep |cut -c1-80 | awk '{print $1}'`",
                    "echo $PIDS" };
        } else if (OSInfo.getOSInfo() == OSInfo.AIX) {
            content = new String[] {
                    "ROOT=" + installDir + "/dist",
                    "PIDS=`ps gwwww | grep ${ROOT}/external/jdk-1.5.0-.*/bin/jav[a] | grep -v grep | cut -c1-80 | awk '{print $1}' `",
                    "echo $PIDS" };
        }

        // Forces the .sh type, regardless of OS.
        String result = runCommand(content, ".sh").getStdout();

        LogUtils.exiting(CLASS_NAME, methodName, result);
        return result.trim();
    }
    
    
    private String getTADDMWindowsRunningProcesses(String path, String name){
        String methodName = "getTADDMWindowsRunningProcesses";
        LogUtils.entering(CLASS_NAME, methodName, path);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, name);
        
        // Selects processes by image name, keeps those whose ExecutablePath equals path ignoring
        // case, and echoes each one's PID followed by the PIDs of its direct children, one level
        // only.
        String[] content = new String[] {
                "Dim path, objWMIService, objProcess, processes, strComputer, processName",
                "path =\"" + path + "\"",
                "processName=\"'" + name + "'\"",
                "strComputer = \".\"", 
                "Set objWMIService = GetObject(\"winmgmts:\" _",
                "   & \"{impersonationLevel=impersonate}!\\\\\" _",
                "   & strComputer & \"\\root\\cimv2\")",
                "Set processes = objWMIService.ExecQuery _",
                "   (\"Select * from Win32_Process Where Name = \"" +" & processName)", 
                "For Each objProcess in processes", 
                "   If LCase(objProcess.ExecutablePath) = LCase(path) Then",
                "      WScript.Echo \"\" & objProcess.ProcessId", 
                "      Set childrenProc = objWMIService.ExecQuery _",
                "        (\"Select * from Win32_Process Where ParentProcessId = \" & objProcess.ProcessId)",
                "      For Each childProc in childrenProc",
                "         WScript.Echo \"\" & childProc.ProcessId",
                "      Next",
                "   End If", 
                "Next" };

        String result = runCommand(content, ".vbs").getStdout();

        LogUtils.exiting(CLASS_NAME, methodName, result);
        return result;
    }

    /**
     * run collation stop commands
     * @return collation stop command exit code
     */
    public int stopTADDMServer() {
        String methodName="stopTADDMServer";
        LogUtils.entering(CLASS_NAME, methodName);
  
        String[] content = null;

        // Starts at 1, so a non-zero code is returned if neither branch sets it.
        int retValue = 1;

        String command = null;
        String command2 = null;
        
        // iaHelper is used without a null check, unlike most other methods.
        String installDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");
        if (OSInfo.isWindows()) {
            command = "\"" + installDir + "\\dist\\bin\\control\" stop";
            command2 = "\"" + installDir + "\\dist\\bin\\stopserver\"";

            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, command);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, command2);

            content = new String[] { "@echo off", command, command2,
                    "exit %errorlevel%" // we care about this one only
            };

            retValue = runCommand(content, ".bat").getReturnValue();
            
        } else { // stopping TADDM on Unix
            String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
            String runAsUser = iaHelper.getIASubVariable("RUN_AS_USER");
            
            // Only IS_ADMIN equal to "true" (any case) switches to RUN_AS_USER through su.
            if (isAdmin.equalsIgnoreCase("true")) {
                command = SU_CMD + SU_LOGIN_OPTION + runAsUser + SU_CMD_OPTION
                        + "\"" + installDir + "/dist/bin/control stop\"";
            } else {
                command = installDir + "/dist/bin/control stop";
            }

            // The script exits with the stop command's code, which becomes the return value.
            content = new String[] { "#!/bin/sh", command, "exit $?" };

            retValue = runCommand(content, ".sh").getReturnValue();
        }

        LogUtils.exiting(CLASS_NAME, methodName, Integer.valueOf(retValue));
        return retValue;
    }
    
    /**
     * On Windows determine the default DOS charset, either from the
     * FORCE_OEM_CHARSET environment variable or from the chcp output.
     */
    private void setDefaultDOSCharset(){
        // Runs the detection only while the static field is null, so at most once per JVM in the
        // normal case.
        String methodName = "setDefaultDOSCharset";
        if (Debug.isDebug()){
            LogUtils.entering(CLASS_NAME, methodName);
        }
        if (defaultDOSCharset == null){
            if (OSInfo.isWindows()){
                // first look for overriding variable in env
                String FORCE_OEM_CHARSET=System.getenv("FORCE_OEM_CHARSET");
                // A FORCE_OEM_CHARSET value is accepted only if Charset.forName accepts it;
                // otherwise the JVM default charset is used.
                if (FORCE_OEM_CHARSET!=null){
                    try{
                        Charset.forName(FORCE_OEM_CHARSET);
                        defaultDOSCharset=FORCE_OEM_CHARSET;
                    } catch(Exception e){
                        LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "FORCE_OEM_CHARSET is set to invalid value = "+ FORCE_OEM_CHARSET +" Using default charset.");
                        defaultDOSCharset = Charset.defaultCharset().name();
                    }
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Forcing charset via FORCE_OEM_CHARSET property. Setting charset to "+defaultDOSCharset);
                }else{
                    // The field is still null at this point, so runCommand writes this .bat as
                    // UTF-8 and reads its output with the default decoding.
                    String[] content = new String[] { "@echo off", "chcp", "exit %errorlevel%" };
                    
                    RunCommandResult res=runCommand(content,".bat");
                    // chcp prints e.g. "Active code page: 850"; splitting at ':' and trimming the
                    // last piece gives "850". This requires exit code 0 and at least one ':'.
                    String[] output = res.getStdout().split(":");
                    if (res.getReturnValue() == 0 && output.length>1){

                        String codepage = output[output.length-1].trim();
                        // These four code pages are not used as names; the JVM default charset is
                        // used for them instead.
                        if (codepage.equals("936") || codepage.equals("950") || codepage.equals("949") || codepage.equals("932")){
                            // DBCS Chinese, Korean or Japanese code pages
                            defaultDOSCharset = Charset.defaultCharset().name();
                            LogUtils.logp(Level.FINER, CLASS_NAME, methodName, "Using default charset due to DBCS Windows, chcp output is " + codepage);
                        }
                        else{
                            // Otherwise the bare page number is tried as a charset name, and the
                            // check below replaces it with the JVM default if Java does not
                            // support it.
                            defaultDOSCharset=codepage;                  
                            LogUtils.logp(Level.FINER, CLASS_NAME, methodName, "Attempt to use charset returned by chcp output "+defaultDOSCharset);
                        }
                        if (!Charset.isSupported(defaultDOSCharset)){
                            defaultDOSCharset = Charset.defaultCharset().name();
                            LogUtils.logp(Level.FINE, CLASS_NAME, methodName,
                                    "The default DOS charset (chcp output)  = "
                                            + codepage
                                            + " is not supported by Java. Using Java default "
                                            + defaultDOSCharset);    
                        }
                    }
                    else{
                        defaultDOSCharset = Charset.defaultCharset().name();
                        LogUtils.logp(Level.FINE, CLASS_NAME, methodName,
                                "The chcp command output  "
                                        + res.getStdout()
                                        + " is not supported. Using default charset "
                                        + defaultDOSCharset);
                    }
                }                
            } else {
                // scripts are written as UTF-8 on Unix
                defaultDOSCharset="";
                // The empty string is non-null, so detection is not repeated, and it fails
                // runCommand's non-empty test, so scripts stay UTF-8.
                LogUtils.logp(Level.FINE, CLASS_NAME, methodName,
                        "The method " + methodName
                                + " is not supported on Unix");
            }
            
            LogUtils.logp(Level.FINE, CLASS_NAME, methodName, "Default DOS charset is set to "+defaultDOSCharset);
        }
        if (Debug.isDebug()){
            LogUtils.exiting(CLASS_NAME, methodName, defaultDOSCharset);
        }
    }

    

    /**
     * Returns null until some constructor has run, and "" on non-Windows systems.
     */
    public String getDefaultDOSCharset() {
        return defaultDOSCharset;
    }
    
    public static void main(String[] args) {
    }

}
