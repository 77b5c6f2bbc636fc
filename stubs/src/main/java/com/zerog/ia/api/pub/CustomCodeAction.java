// Stand-in for the installer framework's CustomCodeAction: an action run by install() during an
// install and by uninstall() during an uninstall.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
    protected static InstallerProxy installerProxy;
    protected static UninstallerProxy uninstallerProxy;

    public abstract void install(InstallerProxy proxy) throws InstallException;

    public abstract void uninstall(UninstallerProxy proxy) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
