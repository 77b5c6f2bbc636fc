// Stand-in for the installer framework's InstallerProxy, handed to an action's install().
package com.zerog.ia.api.pub;

public class InstallerProxy extends AbstractProxy implements ResourceAccess, InstallerControl {
    private String statusText = "";

    public void setProgressStatusText(String text) {
        statusText = text;
        System.out.println(text);
    }

    public void setProgressPercentage(float percent) {
        System.out.println(statusText + " " + Math.round(percent) + "%");
    }
}
