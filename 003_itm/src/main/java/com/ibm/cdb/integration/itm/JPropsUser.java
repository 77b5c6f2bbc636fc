/*
 * Turns command-line arguments and a properties file into Java system properties, driven by a
 * table of parameter rows whose columns are picked by the PARAM_ constants. installproperties
 * parses the arguments with Utility.processArgs into a scratch Properties, prints and exits on the
 * version or help flags, loads the properties file into the system properties, overlays the
 * command-line values, and finally fills in table defaults for keys that are still unset. parammap
 * must be set through setParammap before installproperties or displayHelp runs, since both iterate
 * it. Help and version output use productID and productVersion.
 */
package com.ibm.cdb.integration.itm;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Loads command line arguments and property files into the Java system properties.
 */
public class JPropsUser {
    /**
     * Column indexes into each parammap row; Utility.processArgs reads name, type and property by
     * the literal indexes 0, 1 and 2, so these must stay in that order.
     */
    static final int PARAM_NAME = 0;
    static final int PARAM_TYPE = 1;
    static final int PARAM_PROP = 2;
    static final int PARAM_DEFAULT = 3;
    static final int PARAM_HELP = 4;
    static final int PARAM_ADVANCED = 5;
    static final int PARAM_SUBST = 6;

    /**
     * One row per parameter: type "s" or "i" takes the next argument as its value, "f" is a flag
     * stored as "true"; a row with a null help text is left out of the help listing.
     */
    protected String[][] parammap;
    protected String productVersion = "1.0";
    protected String productID = " ";
    protected String productRuntimeID = "";
    protected String defaultPropsFile = "";
    protected Properties referenceProperties = null;

    /**
     * Display the version with this formating: productID + " Version: " + productVersion
     * 
     * @param exit_code
     */
    public void displayVersion(int exit_code) {
        System.out.println(productID + " Version: " + productVersion);
        System.exit(exit_code);
    }

    /**
     * Print the version and the help text of each parameter, then exit with the given code.
     * 
     * @param exit_code
     * @param advanced
     */
    public void displayHelp(int exit_code, boolean advanced) {
        // Help goes to standard error, while displayVersion prints to standard output.
        System.err.println("\n" + productID + " Version: " + productVersion);
        String paramName = null;
        String helpText = null;
        for (int n = 0; n < parammap.length; n++) {
            // A row is listed only if it has help text, and a row with an advanced marker is
            // listed only when advanced is true; with advanced false, a row {name, "f", prop,
            // null, "text", "adv"} is skipped.
            if ((parammap[n][PARAM_HELP] != null) && ((parammap[n][PARAM_ADVANCED] == null) || advanced)) {
                // Padding the name to 16 characters lines up the help column; longer names are not
                // cut.
                paramName = Utility.pad(parammap[n][PARAM_NAME], ' ', 16);
                helpText = parammap[n][PARAM_HELP];
                System.err.print("\t-" + paramName + helpText);
                if (parammap[n][PARAM_DEFAULT] != null) {
                    System.err.print(" (default: " + parammap[n][PARAM_DEFAULT] + ")");
                }
                if (parammap[n][PARAM_ADVANCED] != null)
                    System.err.print(" " + parammap[n][PARAM_ADVANCED]);
                System.err.println();
            }

        }
        // Exits the JVM, so this method never returns to its caller.
        System.exit(exit_code);
    }

    /**
     * The meat of the Utility that loads all the Arguments.
     * 
     * @param argc
     */
    public void installproperties(String argc[]) {
        String[] remainingArgs = null;
        Properties cmd = new Properties();
        String _homedir = null;
        try {
            try {
                // Matched options land in cmd under each row's property key; arguments that match
                // no row are returned rather than rejected.
                remainingArgs = Utility.processArgs(parammap, cmd, argc);
            } catch (Exception e) {
                System.err.println("Invalid arguments : " + e.getMessage());
                // A missing value after an "s" or "i" option reaches here and exits with status 1.
                displayHelp(1, false);
            }
            // Version is tested before help, so when both flags are given only the version is
            // printed.
            if (cmd.getProperty(ConduitFileTransferHelper.VERSION_PROPERTY) != null) {
                displayVersion(0);
            }
            if (cmd.getProperty(ConduitFileTransferHelper.HELP_PROPERTY) != null) {
                displayHelp(0, false);
            }
            String propsfile;
            // A file named on the command line takes precedence over defaultPropsFile.
            if ((propsfile = cmd.getProperty(ConduitFileTransferHelper.PROPS_FILE_PROPERTY)) == null) {
                propsfile = defaultPropsFile;
            }
            // Bring in system properties
            try {
                // The file is loaded before the command-line values are merged, so a key set in
                // both ends up with the command-line value; a missing or unreadable file is
                // skipped.
                Utility.loadSystemProperties(propsfile); // may not exist
            } catch (Exception e) {
                // ignored
            }
            Utility.mergeWithSystemProperties(cmd);
            // Set default values
            cmd = null;
            Properties sysProps = System.getProperties();
            // Defaults come last and apply only where neither the file, the command line nor an
            // existing system property set the key; a row with default "8080" sets its property to
            // "8080" only if it is still null here.
            for (int n = 0; n < parammap.length; n++) {
                String value = sysProps.getProperty(parammap[n][PARAM_PROP]);
                if ((value == null) && (parammap[n][PARAM_DEFAULT] != null)) {
                    sysProps.setProperty(parammap[n][PARAM_PROP],
                            parammap[n][PARAM_DEFAULT]);

                }
            }
        } catch (Exception ex) {
            // Any other failure is only printed, so installproperties returns normally with
            // whatever properties were set before it.
            ex.printStackTrace();
        }
    }

    /**
     * Set the parameters array with expected arguments.
     * Each entry holds name, type, property, default, help text and advanced marker.
     */
    public void setParammap(String[][] parammap) {
        this.parammap = parammap;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductRuntimeID(String productRuntimeID) {
        this.productRuntimeID = productRuntimeID;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getProductVersion() {
        return this.productVersion;
    }

    public String getProductRuntimeID() {
        return this.productRuntimeID;
    }

    public String getProductID() {
        return this.productID;
    }

    public void setDefaultPropsFile(String defaultPropsFile) {
        this.defaultPropsFile = defaultPropsFile;
    }

    /**
     * Copies the given properties into the reference properties.
     */
    public void setReferenceProperties(Properties properties) {

        // Each call builds a new object holding the source's current entries; later puts on the
        // argument are not seen. Keys come from Hashtable.keys, so values held only in the
        // source's defaults are not copied.
        referenceProperties = new Properties();

        Enumeration e = properties.keys();

        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object object = properties.get(key);
            referenceProperties.put(key, object);
        }
    }
}
