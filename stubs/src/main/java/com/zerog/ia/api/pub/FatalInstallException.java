// Stand-in for the installer framework's FatalInstallException: the launcher ends the run on it.
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException {
    public FatalInstallException() {
    }

    public FatalInstallException(String message) {
        super(message);
    }
}
