// Stand-in for the installer framework's host program, the part that runs an installer's custom
// code. It does what the host does for the steps it is given:
//
//   Launcher [-i swing|console|silent] [-f responsefile] [-r recordfile] [-u] [VAR=value ...] class ...
//
// The variables come from the response file (KEY=value lines) and then the VAR=value arguments;
// -i sets INSTALLER_UI (else the response file's INSTALLER_UI, else swing). IA_PROJECT_DIR, the
// folder of the installer's own files, is the system property ia.project.dir unless a variable
// names it; LA_Home, the licence files, is its license folder unless a variable names it; the
// log file IA_GENERIC_LOGGER_FILE is cdb_install.log (cdb_uninstall.log) in the temporary folder
// unless a variable names it.
// Every run begins as an install does: the generic logger action, then the licence step of the
// mode (console: the licence console panel; silent: the silent licence rule, LICENSE_ACCEPTED=true;
// swing: the licence text with accept and decline). Then each class runs in order: an action's
// install (uninstall with -u), a rule's evaluateRule (false skips the next step), a console
// panel's setup and executeConsoleAction in console mode, a GUI panel in a frame with Previous,
// Next and Cancel in swing mode. An abort ends the run with its code; -r then writes the
// registered replay variables.
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.lex.lap.lapimport.LocaleManager;
import com.ibm.lex.lap.lapimport.ResourceManager;

public class Launcher {
    static final String LOGGER = "com.ibm.cdb.install.ia.log.IAGenericLogger";
    static final String CONSOLE_LICENCE = "com.ibm.lex.lap.ia.LAConsole_IA";
    static final String SILENT_LICENCE = "com.ibm.lex.lap.ia.LAP_SilentLicenseAccepted_IARule";
    static final String USAGE = "usage: Launcher [-i swing|console|silent] [-f responsefile] [-r recordfile] [-u]"
            + " [VAR=value ...] class ...";

    private enum Move { NEXT, PREVIOUS, CANCEL }

    private final InstallerProxy installer = new InstallerProxy();
    private final UninstallerProxy uninstaller = new UninstallerProxy();
    private final CustomCodePanelProxy panels = new CustomCodePanelProxy();
    private final CustomCodeConsoleProxy consoles = new CustomCodeConsoleProxy();
    private final CustomCodeRuleProxy rules = new CustomCodeRuleProxy();
    private final BlockingQueue<Move> moves = new LinkedBlockingQueue<>();
    private String mode;
    private boolean uninstall;
    private Label title;
    private Panel content;

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /** Runs the installer steps and gives the run's exit code. */
    public static int run(String[] args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        Launcher launcher = new Launcher();
        try {
            return launcher.start(args, out, err);
        } finally {
            System.setOut(out);
            System.setErr(err);
            if (GUIAccess.frame != null) {
                GUIAccess.frame.dispose();
                GUIAccess.frame = null;
            }
        }
    }

    private int start(String[] args, PrintStream out, PrintStream err) {
        AbstractProxy.reset();
        ConsoleUtils.console = out;
        IASys.out = out;
        // The JVM's console log handler is made now, on the real console, before the logger action
        // redirects System.err to a logger; it shows warnings and errors.
        for (Handler h : Logger.getLogger("").getHandlers()) {
            h.setLevel(Level.WARNING);
        }
        CustomCodeAction.installerProxy = installer;
        CustomCodeAction.uninstallerProxy = uninstaller;
        CustomCodePanel.customCodePanelProxy = panels;
        CustomCodeConsoleAction.cccp = consoles;
        CustomCodeConsoleAction.consoleProxy = consoles;
        CustomCodeRule.ruleProxy = rules;

        Map<String, String> overrides = new LinkedHashMap<>();
        List<String> steps = new ArrayList<>();
        String record = null;
        String ui = null;
        installer.setVariable("IA_PROJECT_DIR", new File(System.getProperty("ia.project.dir", "installer")).getAbsolutePath());
        try {
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if (a.equals("-i")) {
                    ui = args[++i].toUpperCase(Locale.ROOT);
                } else if (a.equals("-f")) {
                    for (String line : Files.readAllLines(new File(args[++i]).toPath(), StandardCharsets.UTF_8)) {
                        line = line.trim();
                        int eq = line.indexOf('=');
                        if (!line.startsWith("#") && eq > 0) {
                            installer.setVariable(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                        }
                    }
                } else if (a.equals("-r")) {
                    record = args[++i];
                } else if (a.equals("-u")) {
                    uninstall = true;
                } else if (a.indexOf('=') > 0 && !a.startsWith("-")) {
                    overrides.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
                } else if (a.startsWith("-")) {
                    throw new IllegalArgumentException("unknown option " + a);
                } else {
                    steps.add(a);
                }
            }
        } catch (IOException | RuntimeException e) {
            err.println(e.getMessage() == null ? e.toString() : e.getMessage());
            err.println(USAGE);
            return 2;
        }
        overrides.forEach(installer::setVariable);
        if (uninstall) {
            CustomCodeAction.installerProxy = null; // an uninstall has no installer proxy
        }
        if (ui == null) {
            ui = installer.substitute("$INSTALLER_UI$").toUpperCase(Locale.ROOT);
        }
        mode = ui.isEmpty() ? "SWING" : ui;
        if (!mode.equals("SWING") && !mode.equals("CONSOLE") && !mode.equals("SILENT")) {
            err.println("unknown installer mode " + mode);
            err.println(USAGE);
            return 2;
        }
        if (mode.equals("SWING") && GraphicsEnvironment.isHeadless()) {
            err.println("swing mode needs a display (set DISPLAY, e.g. under Xvfb)");
            return 2;
        }
        installer.setVariable("INSTALLER_UI", mode);
        if (installer.getVariable("IA_GENERIC_LOGGER_FILE") == null) {
            installer.setVariable("IA_GENERIC_LOGGER_FILE", System.getProperty("java.io.tmpdir") + File.separator
                    + (uninstall ? "cdb_uninstall.log" : "cdb_install.log"));
        }
        if (installer.getVariable("LA_Home") == null) {
            installer.setVariable("LA_Home", installer.substitute("$IA_PROJECT_DIR$") + File.separator + "license");
        }

        Integer code;
        try {
            if ((code = runStep(LOGGER, err, uninstall)) != null || (code = licence(err)) != null) {
                return code;
            }
            code = 0;
            for (int i = 0; i < steps.size(); i++) {
                Class<?> type = Class.forName(steps.get(i));
                Integer ended = null;
                Move move = Move.NEXT;
                try {
                    if (CustomCodeRule.class.isAssignableFrom(type)) {
                        if (!((CustomCodeRule) type.getDeclaredConstructor().newInstance()).evaluateRule()) {
                            i++;
                        }
                    } else if (CustomCodeAction.class.isAssignableFrom(type)) {
                        ended = runStep(steps.get(i), err, uninstall);
                    } else if (CustomCodeConsoleAction.class.isAssignableFrom(type)) {
                        move = mode.equals("CONSOLE")
                                ? console((CustomCodeConsoleAction) type.getDeclaredConstructor().newInstance()) : Move.NEXT;
                    } else if (CustomCodePanel.class.isAssignableFrom(type)) {
                        move = mode.equals("SWING")
                                ? gui((CustomCodePanel) type.getDeclaredConstructor().newInstance()) : Move.NEXT;
                    } else {
                        throw new IllegalArgumentException(steps.get(i) + " is no custom code class");
                    }
                } catch (RuntimeException e) {
                    if (e instanceof IllegalArgumentException) {
                        throw e;
                    }
                    err.println("error in " + steps.get(i) + ":");
                    e.printStackTrace(err);
                }
                if (ended == null) {
                    ended = AbstractProxy.getAbortCode();
                }
                if (ended != null) {
                    code = ended;
                    break;
                }
                if (move == Move.CANCEL) {
                    code = 4;
                    break;
                }
                if (move == Move.PREVIOUS) {
                    i = previousPanel(steps, i) - 1;
                }
            }
        } catch (ConsoleUtils.EndOfInput e) {
            if (AbstractProxy.getAbortCode() != null) {
                return AbstractProxy.getAbortCode();
            }
            err.println(e.getMessage());
            return 1;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            err.println("cannot run " + e);
            return 2;
        }
        if (record != null) {
            writeRecord(record, err);
        }
        return code;
    }

    /** Runs an action; a fatal install exception ends the run with 1, others are reported. */
    private Integer runStep(String className, PrintStream err, boolean uninstalling) {
        try {
            CustomCodeAction action = (CustomCodeAction) Class.forName(className).getDeclaredConstructor().newInstance();
            if (uninstalling) {
                action.uninstall(uninstaller);
            } else {
                action.install(installer);
            }
        } catch (FatalInstallException e) {
            err.println("fatal: " + className + ": " + e.getMessage());
            return 1;
        } catch (InstallException e) {
            err.println("warning: " + className + ": " + e);
        } catch (ReflectiveOperationException e) {
            err.println("cannot run " + className + ": " + e);
            return 2;
        }
        return AbstractProxy.getAbortCode();
    }

    /** The licence step of the mode; null when the licence is accepted, else the run's exit code. */
    private Integer licence(PrintStream err) throws ReflectiveOperationException {
        if (mode.equals("SILENT")) {
            if (!((CustomCodeRule) Class.forName(SILENT_LICENCE).getDeclaredConstructor().newInstance()).evaluateRule()) {
                err.println("The licence agreement is not accepted: a silent install needs LICENSE_ACCEPTED=true.");
                return 1;
            }
            return null;
        }
        if (mode.equals("CONSOLE")) {
            CustomCodeConsoleAction panel = (CustomCodeConsoleAction) Class.forName(CONSOLE_LICENCE)
                    .getDeclaredConstructor().newInstance();
            while (console(panel) == Move.PREVIOUS && AbstractProxy.getAbortCode() == null) {
                // there is no step before the licence: it is shown again
            }
            return AbstractProxy.getAbortCode();
        }
        LocaleManager.setCurrentLocale(Locale.getDefault());
        ResourceManager texts = new ResourceManager();
        String home = consoles.getVariable("LA_Home").toString() + "\\";
        Locale locale = LocaleManager.getCurrentLocale();
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {"LA_", "LI_"}) {
            URL url = consoles.getResource(home + part + locale);
            if (url == null) {
                err.println("Missing license file " + part + locale);
                return 0;
            }
            try (InputStream in = url.openStream()) {
                text.append(new String(in.readAllBytes(), "Unicode")).append("\n\n");
            } catch (IOException e) {
                err.println("Cannot read license file " + part + locale + ": " + e.getMessage());
                return 0;
            }
        }
        TextArea area = new TextArea(texts.getText("heading") + "\n\n" + text, 20, 72, TextArea.SCROLLBARS_VERTICAL_ONLY);
        area.setEditable(false);
        Panel panel = new Panel(new BorderLayout());
        panel.add(area, BorderLayout.CENTER);
        Move move = show(texts.getText("title"), panel, texts.getText("accept"), texts.getText("decline"));
        return move == Move.NEXT ? null : Integer.valueOf(0);
    }

    /** Runs a console panel: setup, then executeConsoleAction unless setup declines. */
    private Move console(CustomCodeConsoleAction panel) {
        if (!panel.setup()) {
            return Move.NEXT;
        }
        String t = panel.getTitle();
        if (t != null && !t.isEmpty()) {
            ConsoleUtils.console.println("\n" + t + "\n" + "=".repeat(t.length()));
        }
        try {
            panel.executeConsoleAction();
            return Move.NEXT;
        } catch (PreviousRequestException e) {
            return Move.PREVIOUS;
        }
    }

    /** Shows a GUI panel in the frame until Next is accepted, Previous is accepted or Cancel. */
    private Move gui(CustomCodePanel panel) {
        if (!panel.setupUI(panels)) {
            return Move.NEXT;
        }
        while (true) {
            Move move = show(panel.getTitle(), panel, "Next", "Cancel");
            if (move == Move.NEXT && !panel.okToContinue() || move == Move.PREVIOUS && !panel.okToGoPrevious()) {
                continue;
            }
            return move;
        }
    }

    /** Puts the component in the frame and waits for a button. */
    private Move show(String heading, Component component, String nextLabel, String cancelLabel) {
        if (GUIAccess.frame == null) {
            Frame frame = new Frame("Installer");
            title = new Label();
            title.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            content = new Panel(new BorderLayout());
            Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
            GUIAccess.previous = button(buttons, "Previous", Move.PREVIOUS);
            GUIAccess.next = button(buttons, "Next", Move.NEXT);
            GUIAccess.exit = button(buttons, "Cancel", Move.CANCEL);
            frame.add(title, BorderLayout.NORTH);
            frame.add(content, BorderLayout.CENTER);
            frame.add(buttons, BorderLayout.SOUTH);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    moves.add(Move.CANCEL);
                }
            });
            frame.setSize(new Dimension(720, 560));
            GUIAccess.frame = frame;
        }
        moves.clear();
        GUIAccess.previous.setEnabled(component instanceof CustomCodePanel);
        title.setText(heading == null ? "" : heading);
        GUIAccess.next.setLabel(nextLabel);
        GUIAccess.exit.setLabel(cancelLabel);
        content.removeAll();
        content.add(component, BorderLayout.CENTER);
        GUIAccess.frame.setVisible(true);
        GUIAccess.frame.validate();
        if (component instanceof CustomCodePanel) {
            ((CustomCodePanel) component).panelIsDisplayed();
        }
        try {
            return moves.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Move.CANCEL;
        }
    }

    private Button button(Panel buttons, String label, Move move) {
        Button b = new Button(label);
        b.addActionListener(e -> moves.add(move));
        buttons.add(b);
        return b;
    }

    /** The step to go back to: the panel before step i (with the rule guarding it), or step i itself. */
    private int previousPanel(List<String> steps, int i) throws ReflectiveOperationException {
        for (int j = i - 1; j >= 0; j--) {
            Class<?> c = Class.forName(steps.get(j));
            if (CustomCodePanel.class.isAssignableFrom(c) && mode.equals("SWING")
                    || CustomCodeConsoleAction.class.isAssignableFrom(c) && mode.equals("CONSOLE")) {
                return j > 0 && CustomCodeRule.class.isAssignableFrom(Class.forName(steps.get(j - 1))) ? j - 1 : j;
            }
        }
        return i;
    }

    /** Writes the registered variables as a response file; excepted ones without their value. */
    private void writeRecord(String file, PrintStream err) {
        ReplayVariableService replay = (ReplayVariableService) installer.getService(ReplayVariableService.class);
        try (PrintWriter w = new PrintWriter(file, "UTF-8")) {
            w.println("# Response file recorded by the installer");
            synchronized (replay) {
                for (Map.Entry<String, String> e : replay.registered.entrySet()) {
                    if (e.getValue() != null && !e.getValue().isEmpty()) {
                        w.println("# " + e.getValue().replace("\n", "\n# "));
                    }
                    Object value = installer.getVariable(e.getKey());
                    w.println(e.getKey() + "=" + (replay.excepted.contains(e.getKey()) || value == null ? "" : value));
                }
            }
        } catch (IOException e) {
            err.println("cannot write " + file + ": " + e.getMessage());
        }
    }
}
