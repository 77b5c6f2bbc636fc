// Stand-in for the installer framework's InstallerControl interface.
package com.zerog.ia.api.pub;

public interface InstallerControl {
    void abortInstallation(int exitCode);
}
