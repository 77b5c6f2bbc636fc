// Stand-in for the installer services' Windows service manager. There are no Windows services
// here: the installed services are the names listed in the system property win32.services
// (comma-separated), kept in memory for the run.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class Win32Service {
    private final Set<String> services = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    public Win32Service() {
        String listed = System.getProperty("win32.services", "");
        Arrays.stream(listed.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(services::add);
    }

    public synchronized boolean serviceExists(String name) throws ServiceException {
        return services.contains(name);
    }

    public synchronized void deleteNTService(String name) throws ServiceException {
        if (!services.remove(name)) {
            throw new ServiceException("no service " + name, null);
        }
    }
}
