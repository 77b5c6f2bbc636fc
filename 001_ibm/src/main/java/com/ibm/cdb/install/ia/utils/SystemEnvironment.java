package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Captures the process environment once by running a shell command, and keeps it as a list of
 * "KEY=VALUE" strings for later lookups and in-memory edits.
 */
public class SystemEnvironment {

    private static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Examplesoft\n"
            + "5724-M19\n"
            + "(C)Copyright Examplesoft 2006.\nAll Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    private static final String CLASS_NAME = SystemEnvironment.class.getName();

    private static SystemEnvironment instance = null;

    /**
     * One trimmed "KEY=VALUE" string per entry. The same list is returned by getAsArrayList, so
     * edits by callers show up in every later lookup.
     */
    private static ArrayList env = null; // System environment variables

    private String runEnvironmentCmd() {
        String methodName = "runEnvironmentCmd";
        String[] cmd = null;

        String stdout = null;
        ExecSupport execSupport = ExecSupport.getExecSupport();

        if (OSInfo.isWindows()) {
            Utils utils = new Utils();
            cmd = new String[] { Constants.WIN_CMD, "/c", "set" };
            try {
                // An unsupported or illegal charset name throws here. The command then reruns with
                // the JVM default charset, and a failure of that second run is not caught.
                Charset charset = Charset.forName(utils.getDefaultDOSCharset());
                stdout = execSupport.execCommandAsIs(cmd, null, null,
                        charset).getStdout();
            } catch (Exception e) {
                if (Debug.isOn()) {
                    LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, e
                            .getMessage(), e);
                    LogUtils
                            .logp(Level.WARNING, CLASS_NAME, methodName,
                                    "Default DOS charset = "
                                            + utils.getDefaultDOSCharset()
                                            + " is not supported. Obtaining"
                                            + " cmd stdout via Java default.");
                }
                // use default charset
                stdout = execSupport.execCommandAsIs(cmd, null, null).getStdout();
            }

        } else {
            // Outside Windows the output of "env" is decoded with the JVM default charset.
            cmd = new String[] { "env" };
            stdout = execSupport.execCommandAsIs(cmd, null, null).getStdout();
        }

        return stdout;
    }

    /**
     * Private constructor an implementation of the singleton design pattern
     * <p>
     * This should only be called once from within the class
     * <p> 
     * 
     */
    private SystemEnvironment() {
        String method = "SystemEnvironment";
        LogUtils.entering(CLASS_NAME, method);

        String allVars = runEnvironmentCmd();
        // StringTokenizer drops empty lines, and trim removes the trailing "\r" left by Windows
        // line ends.
        StringTokenizer tokens = new StringTokenizer(allVars, "\n");

        env = new ArrayList();

        while (tokens.hasMoreTokens()) {
            env.add(tokens.nextToken().trim());
        }

        // This must be set before the PATH update below, because updateSystemEnvironment calls
        // instance.getIndex.
        instance = this;

        if (OSInfo.isWindows()) {

            String pathVal = getValue("PATH");

            // For example, "PATH=C:\bin" becomes "PATH=%SystemRoot%\system32;C:\bin", with the
            // variable reference kept unexpanded. If no PATH entry is found, the value is
            // "%SystemRoot%\system32;" and a new entry is appended.
            pathVal = "%SystemRoot%\\system32;" + pathVal;

            // 2: replace the current value
            updateSystemEnvironment("PATH", pathVal, 2);

            if (Debug.isOn()) {
                LogUtils.logp(Level.INFO, CLASS_NAME, method, "PATH set to "
                        + getValue("path"));
            }

        }
        LogUtils.exiting(CLASS_NAME, method);
    }

    /**
     * Gets the environment variables as an array of strings
     * <p> 
     * 
     * @see com.ibm.cdb.install.ia.utils.SystemEnvironment
     */
    public static String[] getAsStringArray() {

        // The environment is captured on the first call only, so later changes to the real process
        // environment are not seen.
        if (instance == null) {
            instance = new SystemEnvironment();
        }

        String[] result = new String[env.size()];
        env.toArray(result);
        return result;
    }

    /**
     * Gets the environment variables as an ArrayList
     * <p> 
     * 
     * @see com.ibm.cdb.install.ia.utils.SystemEnvironment
     */
    public static ArrayList getAsArrayList() {

        if (instance == null) {
            instance = new SystemEnvironment();
        }
        return env;
    }

    /**
     * Gets the value from a specific environment variable from the system
     * environment variables collected by SystemEnvironment
     * @param envKey  environment variable
     * @return the value of the specified environment variable, and an empty
     *         string if it's not found
     * <p> 
     * 
     */
    public static String getEnvironmentValue(String envKey) {
        // The key match ignores case on every platform, unlike getIndex. The value is all the
        // text after the "=" that follows the key, so "A=b=c" yields "b=c".
        String[] entries = getAsStringArray();
        StringTokenizer tokenizer = null;
        String key = null;
        String value = "";

        for (int i = 0; i < entries.length; ++i) {
            tokenizer = new StringTokenizer(entries[i], "=");
            key = tokenizer.nextToken();
            if (key.trim().equalsIgnoreCase(envKey.trim())) {
                value = tokenizer.hasMoreTokens() ? tokenizer.nextToken("").substring(1) : "";
                break;
            }
        }
        return value;
    }

    /**
     * Gets the value from a specific environment variable from the system
     * environment variables collected by SystemEnvironment as an ArrayList
     * <p>
     * The value will be the substring after "="
     * <p> 
     * 
     */
    private String getValue(String envKey) {
        String methodName = "getValue(envKey)";
        int index = getIndex(envKey);
        String value = "";

        if (index > -1) {
            value = ((String) env.get(index));
            // This takes everything after the first "=", so "A=b=c" yields "b=c".
            value = value.substring(value.indexOf("=") + 1);

            if (Debug.isOn()) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Value of "
                        + envKey + " is " + value);
            }
        } else {
            if (Debug.isOn()) {
                String msg = "Key " + envKey + " not found.";
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName, msg);
            }
        }

        return value;
    }

    /**
     * Private method which should be called to obtain the index of a specific
     * element in the list
     * <p> 
     */
    private int getIndex(String key) {
        int index = -1;
        int i = 0;
        // The trailing "=" keeps "PATH" from matching "PATHEXT=...". On Windows both sides are
        // uppercased, so the match ignores case; elsewhere it is case-sensitive. The first match
        // wins.
        String keyeq = key + "=";

        if (OSInfo.isWindows()) {
            keyeq = keyeq.toUpperCase();
        }
        int envSz = env.size();
        while (index == -1 && i < envSz) {
            String s = (String) env.get(i);

            if (OSInfo.isWindows()) {
                s = s.toUpperCase();
            }

            if (s.indexOf(keyeq) == 0) {
                index = i;
            }
            i++;
        }
        return index;
    }

    /**
     * Updates the system environment list env by setting this value
     * (Windows only)
     * <p>
     * Valid values for mode
     * <ul>
     * <li>1 -- value is appended to the current value of key</li>
     * <li>any other value -- value replaces the current value of key</li>
     * </ul>
     * <p> 
     * @param key
     *            String
     * @param value
     *            String
     * @param mode
     *            int
     */
    public static void updateSystemEnvironment(String key, String value,
            int mode) {
        // This does nothing outside Windows. A missing key is appended whatever the mode is.
        String methodName = "updateSystemEnvironment(key, value, mode)";

        if (OSInfo.isWindows()) {
            // The constructor sets env and instance together, so once env is non-null, instance is
            // too.
            if (env == null) {
                env = getAsArrayList();
            }

            int index = instance.getIndex(key);
            Object newVal = null;

            if (index > -1) {
                if (mode == 1) {
                    // For example, "Path=C:\a" in mode 1 with "C:\b" becomes "Path=C:\a;C:\b".
                    newVal = ((env.get(index)) + ";" + value);
                } else {
                    // The entry is rebuilt with the key as the caller spelled it, so "PATH"
                    // replaces "Path".
                    newVal = key + "=" + value;
                }

                env.set(index, newVal);

            } else {
                env.add(key + "=" + value);
            }

            if (Debug.isOn()) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "Environment variable updated with key " + key
                                + " and value " + value + ". Mode: " + mode);
            }

        }
    }

    public static void main(String[] args) {

    }

}
