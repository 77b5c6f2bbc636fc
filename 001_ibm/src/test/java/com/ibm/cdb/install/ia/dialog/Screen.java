package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.InstallerRun;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JToggleButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

/** Test helper: the user's side of a swing-mode panel (fields, error boxes). */
final class Screen {
    private Screen() {
    }

    /** Waits until the wizard frame shows a panel of this class. */
    static Container panel(Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Component c = InstallerRun.frame() == null ? null : find(InstallerRun.frame(), type);
            if (c != null && c.isShowing()) {
                return (Container) c;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no panel " + type.getSimpleName());
    }

    /**
     * Fills the panel's input fields in order: text and password fields take a String (null
     * keeps the field), check boxes a Boolean, a radio group the Integer of the button to select.
     */
    static void fill(Class<?> type, Object... values) throws Exception {
        List<Component> fields = new ArrayList<>();
        inputs(panel(type), fields);
        EventQueue.invokeAndWait(() -> {
            int f = 0;
            for (Object v : values) {
                if (fields.get(f) instanceof JRadioButton) {
                    ((JRadioButton) fields.get(f + (Integer) v)).doClick();
                    while (f < fields.size() && fields.get(f) instanceof JRadioButton) {
                        f++;
                    }
                    continue;
                }
                if (v instanceof Boolean && ((JCheckBox) fields.get(f)).isSelected() != (Boolean) v) {
                    ((JCheckBox) fields.get(f)).doClick();
                } else if (v instanceof String) {
                    ((JTextComponent) fields.get(f)).setText((String) v);
                }
                f++;
            }
        });
    }

    /** Waits for the error box, gives its text and closes it with the button of that message key. */
    static String answer(String buttonKey) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    String text = ((TextArea) find(w, TextArea.class)).getText();
                    InstallerRun.press(MessageCatalog.getMessage(buttonKey));
                    return text;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message box");
    }

    private static void inputs(Component c, List<Component> fields) {
        if (c instanceof JTextComponent && ((JTextComponent) c).isEditable() || c instanceof JToggleButton) {
            fields.add(c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                inputs(child, fields);
            }
        }
    }

    static Component find(Component c, Class<?> type) {
        return InstallerRun.find(c, type::isInstance);
    }
}
