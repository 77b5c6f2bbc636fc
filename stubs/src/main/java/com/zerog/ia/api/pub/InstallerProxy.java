// Stand-in for the installer framework's InstallerProxy, handed to an action's install().
package com.zerog.ia.api.pub;

public class InstallerProxy extends AbstractProxy implements ResourceAccess, InstallerControl {
}
