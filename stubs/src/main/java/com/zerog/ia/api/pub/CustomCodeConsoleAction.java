// Stand-in for the installer framework's CustomCodeConsoleAction: a console panel. The framework
// reaches its proxy under two names, cccp and consoleProxy; both hold the same proxy.
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {
    protected static CustomCodeConsoleProxy cccp;
    protected static CustomCodeConsoleProxy consoleProxy;

    public boolean setup() {
        return true;
    }

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public String getTitle() {
        return "";
    }
}
