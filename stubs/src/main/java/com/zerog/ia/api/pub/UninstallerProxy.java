// Stand-in for the installer framework's UninstallerProxy, handed to an action's uninstall().
package com.zerog.ia.api.pub;

public class UninstallerProxy extends AbstractProxy implements ResourceAccess, InstallerControl {
}
