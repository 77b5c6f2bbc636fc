package com.collation.platform.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's settings: <code>etc/collation.properties</code> under the server's home folder,
 * the system property <code>com.collation.home</code>. A key that is not set gives null.
 */
public class Props {

    private static Properties props;

    private static synchronized Properties props() {
        if (props == null) {
            Properties p = new Properties();
            File file = new File(getHome(), "etc" + File.separator + "collation.properties");
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                // no settings file: every key is unset
            }
            props = p;
        }
        return props;
    }

    /** The server's home folder (its <code>dist</code> folder). */
    public static String getHome() {
        return System.getProperty("com.collation.home", ".");
    }

    public static String getStringProperty(String key) {
        return props().getProperty(key);
    }

    public static String getDbUrl() {
        return getStringProperty("com.collation.db.url");
    }

    public static String getDbUser() {
        return getStringProperty("com.collation.db.user");
    }

    public static String getDbPassword() {
        return getStringProperty("com.collation.db.password");
    }

    public static String getDbDriver() {
        return getStringProperty("com.collation.db.driver");
    }

    public static String getArchiveDbUrl() {
        return getStringProperty("com.collation.db.archive.url");
    }

    public static String getArchiveDbUser() {
        return getStringProperty("com.collation.db.archive.user");
    }

    public static String getArchiveDbPassword() {
        return getStringProperty("com.collation.db.archive.password");
    }

    public static String getArchiveDbDriver() {
        return getStringProperty("com.collation.db.archive.driver");
    }

    /** The password of the internal user <code>_topomgr</code> that the API server logs in with. */
    public static String getInternalPassword() {
        return getStringProperty("com.collation.internal.password");
    }

    /** The data priority of objects that a bulkload stores; 0 when unset. */
    public static int getBulkloaderDataPriority() {
        String value = getStringProperty("com.collation.bulkloader.data.priority");
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
