// Stand-in for the installer framework's CustomCodePanel: a wizard panel, an AWT container that
// the launcher shows in its frame.
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.Panel;

public abstract class CustomCodePanel extends Panel {
    protected static CustomCodePanelProxy customCodePanelProxy;

    public CustomCodePanel() {
        setLayout(new BorderLayout());
    }

    public boolean setupUI(CustomCodePanelProxy proxy) {
        return true;
    }

    public void panelIsDisplayed() {
    }

    public boolean okToContinue() {
        return true;
    }

    public boolean okToGoPrevious() {
        return true;
    }

    public String getTitle() {
        return "";
    }
}
