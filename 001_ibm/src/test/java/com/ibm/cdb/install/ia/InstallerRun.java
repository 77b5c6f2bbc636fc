package com.ibm.cdb.install.ia;

import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.Launcher;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Test helper: runs the installer launcher as a user would, and reads what the run left. */
public final class InstallerRun {
    public final int code;
    public final String output;

    private InstallerRun(int code, String output) {
        this.code = code;
        this.output = output;
    }

    /** Runs the launcher with these arguments, typing the input lines on the console. */
    public static InstallerRun run(String input, String... args) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(buffer, true));
            int code = Launcher.run(args);
            return new InstallerRun(code, buffer.toString());
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
    }

    /** Starts a swing-mode run in the background. */
    public static Future<Integer> start(String... args) {
        return CompletableFuture.supplyAsync(() -> Launcher.run(args));
    }

    /** The value of an installer variable after the run, "" when unset. */
    public static String variable(String name) {
        return new InstallerProxy().substitute("$" + name + "$");
    }

    /** Waits until a window holds a button with this label, then presses it. */
    public static void press(String label) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                Button b = w.isShowing() ? (Button) find(w, c -> c instanceof Button
                        && label.equals(((Button) c).getLabel()) && c.isVisible()) : null;
                if (b != null && b.isEnabled()) {
                    EventQueue.invokeAndWait(() -> {
                        for (ActionListener l : b.getActionListeners()) {
                            l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
                        }
                    });
                    Thread.sleep(200);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no button " + label);
    }

    /** The wizard frame's current content. */
    public static Frame frame() {
        return new GUIAccess().getFrame();
    }

    /** The first component under c (c included) that matches, or null. */
    public static Component find(Component c, Predicate<Component> match) {
        if (match.test(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static int result(Future<Integer> run) throws Exception {
        return run.get(60, TimeUnit.SECONDS);
    }
}
