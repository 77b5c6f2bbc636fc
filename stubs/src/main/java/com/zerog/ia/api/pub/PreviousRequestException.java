// Stand-in for the installer framework's PreviousRequestException: a console step asks to go back.
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
    public PreviousRequestException() {
    }
}
