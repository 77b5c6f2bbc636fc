// Stand-in for the installer framework's ZGStandardDialog: a modal message box with a default
// (OK) button and a cancel button. getLastButtonPressed() gives 1 for the default button.
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ZGStandardDialog extends Dialog {
    private final Button defaultButton = new Button("OK");
    private final Button cancelButton = new Button("Cancel");
    private int lastButtonPressed;

    public ZGStandardDialog(Frame owner, String message, String extra) {
        super(owner, true);
        TextArea text = new TextArea(message + (extra == null || extra.isEmpty() ? "" : "\n\n" + extra), 8, 60,
                TextArea.SCROLLBARS_VERTICAL_ONLY);
        text.setEditable(false);
        add(text, BorderLayout.CENTER);
        Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(defaultButton);
        add(buttons, BorderLayout.SOUTH);
        defaultButton.addActionListener(e -> close(1));
        cancelButton.addActionListener(e -> close(0));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(0);
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    private void close(int button) {
        lastButtonPressed = button;
        setVisible(false);
    }

    public void setDefaultButtonLabel(String label) {
        defaultButton.setLabel(label);
        pack();
    }

    public void setCancelButtonLabel(String label) {
        cancelButton.setLabel(label);
        pack();
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisible(visible);
    }

    public int getLastButtonPressed() {
        return lastButtonPressed;
    }
}
