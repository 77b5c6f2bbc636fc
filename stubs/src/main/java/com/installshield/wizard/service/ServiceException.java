// Stand-in for the installer services' ServiceException: a service call failed.
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
