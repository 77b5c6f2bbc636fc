// Stand-in for the installer framework's GUIAccess service: the wizard frame and its buttons.
// The launcher gives it the frame it shows the panels in.
package com.zerog.ia.api.pub;

import java.awt.Button;
import java.awt.Frame;

public class GUIAccess {
    static Frame frame;
    static Button previous;
    static Button next;
    static Button exit;

    public Frame getFrame() {
        return frame;
    }

    public void setExitButtonEnabled(boolean enabled) {
        if (exit != null) {
            exit.setEnabled(enabled);
        }
    }

    public void setNextButtonEnabled(boolean enabled) {
        if (next != null) {
            next.setEnabled(enabled);
        }
    }

    public void setPreviousButtonEnabled(boolean enabled) {
        if (previous != null) {
            previous.setEnabled(enabled);
        }
    }
}
