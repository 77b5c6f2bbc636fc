// Stand-in for the installer services' Windows registry service. There is no registry here: the
// keys and values are kept in memory for the run.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;
import java.util.Map;
import java.util.TreeMap;

public class Win32RegistryService {
    private final Map<String, Map<String, String>> keys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** The key's full name; a parent given with a trailing backslash ("SOFTWARE\\") names the same key. */
    private static String path(int root, String key) {
        return root + "\\" + key.replaceAll("\\\\+", "\\\\").replaceAll("\\\\$", "");
    }

    public synchronized boolean keyExists(int root, String key) throws ServiceException {
        return keys.containsKey(path(root, key));
    }

    public synchronized void createKey(int root, String parent, String name) throws ServiceException {
        keys.putIfAbsent(path(root, parent + "\\" + name), new TreeMap<>());
    }

    public synchronized void setStringValue(int root, String key, String name, boolean expand, String value)
            throws ServiceException {
        Map<String, String> values = keys.get(path(root, key));
        if (values == null) {
            throw new ServiceException("no registry key " + key, null);
        }
        values.put(name, value);
    }

    public synchronized void deleteKey(int root, String parent, String name, boolean recursive)
            throws ServiceException {
        String key = path(root, parent + "\\" + name);
        boolean hasChildren = keys.keySet().stream().anyMatch(k -> k.toLowerCase().startsWith(key.toLowerCase() + "\\"));
        if (hasChildren && !recursive) {
            throw new ServiceException("registry key " + name + " has subkeys", null);
        }
        keys.keySet().removeIf(k -> k.equalsIgnoreCase(key) || k.toLowerCase().startsWith(key.toLowerCase() + "\\"));
    }
}
