// Stand-in for the installer framework's NonfatalInstallException: logged, and the run goes on.
package com.zerog.ia.api.pub;

public class NonfatalInstallException extends InstallException {
    public NonfatalInstallException() {
    }
}
