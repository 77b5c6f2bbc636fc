// Stand-in for the part the installer framework's proxies share: one store of installer
// variables, the installer services, the installer's resources and the abort request. All proxies
// of a run see the same variables, as they do in the framework.
package com.zerog.ia.api.pub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractProxy implements VariableAccess, ServiceAccess {
    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_.\\-]+|/)\\$");
    static final Map<String, Object> variables = new LinkedHashMap<>();
    static final Map<Class, Object> services = new HashMap<>();
    static Integer abortCode;
    private String statusText = "";

    /** Forgets every variable, service and abort request (a new run). */
    public static synchronized void reset() {
        variables.clear();
        services.clear();
        abortCode = null;
    }

    /** The code the run was aborted with, or null. */
    public static synchronized Integer getAbortCode() {
        return abortCode;
    }

    private static String name(String name) {
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    public String substitute(String text) {
        return substitute(text, 0);
    }

    private String substitute(String text, int depth) {
        if (text == null) {
            return "";
        }
        Matcher m = VARIABLE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value;
            if (m.group(1).equals("/")) {
                value = File.separator;
            } else {
                Object v = getVariable(m.group(1));
                value = v == null ? "" : depth < 20 ? substitute(v.toString(), depth + 1) : v.toString();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The variable's value, null when unset; prop.NAME gives the Java system property NAME. */
    public Object getVariable(String name) {
        String n = name(name);
        synchronized (AbstractProxy.class) {
            Object v = variables.get(n);
            return v == null && n.startsWith("prop.") ? System.getProperty(n.substring(5)) : v;
        }
    }

    public void setVariable(String name, Object value) {
        synchronized (AbstractProxy.class) {
            variables.put(name(name), value);
        }
    }

    public Object getService(Class service) {
        synchronized (AbstractProxy.class) {
            Object s = services.get(service);
            if (s == null) {
                try {
                    s = service.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("no such service: " + service.getName(), e);
                }
                services.put(service, s);
            }
            return s;
        }
    }

    /** The installer's file of that name ($VAR$ substituted, \ read as /), or null. */
    public URL getResource(String name) {
        String path = substitute(name).replace('\\', '/');
        try {
            File f = new File(path);
            if (f.isFile()) {
                return f.toURI().toURL();
            }
        } catch (IOException e) {
            return null;
        }
        return getClass().getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
    }

    /** Copies the resource to a new temporary folder, keeping its file name and execute bit. */
    public File saveURLContentToFile(URL url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            String file = url.getPath();
            File out = new File(Files.createTempDirectory("ia").toFile(), file.substring(file.lastIndexOf('/') + 1));
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if ("file".equals(url.getProtocol())) {
                out.setExecutable(new File(URI.create(url.toString())).canExecute()); // a script stays runnable
            }
            out.deleteOnExit();
            out.getParentFile().deleteOnExit();
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    /** Shows the progress of an install or uninstall step on the console. */
    public void setProgressStatusText(String text) {
        statusText = text;
        ConsoleUtils.console.println(text);
    }

    public void setProgressPercentage(float percent) {
        ConsoleUtils.console.println(statusText + " " + Math.round(percent) + "%");
    }

    /** Asks the installer to end the run with this code once the current step returns. */
    public void abortInstallation(int exitCode) {
        synchronized (AbstractProxy.class) {
            if (abortCode == null) {
                abortCode = exitCode;
            }
        }
    }
}
