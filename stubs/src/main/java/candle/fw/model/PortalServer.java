package candle.fw.model;

import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.objectspace.jgl.Array;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the monitoring portal server and the agents it commands. No registry serves it, and
 * a server that commands other machines is not rebuilt here: this plain stand-in runs in-process,
 * on this machine, and answers from a settings file:
 * <ul>
 * <li>the file named by the system property candle.portal.settings, else the resource
 * candle/portal.properties of this jar (stubs/src/main/resources/candle/portal.properties);</li>
 * <li>a system property candle.portal.KEY overrides the setting KEY.</li>
 * </ul>
 * The settings are read at every login: port, the account (user, password), the sandbox folder,
 * the hub and the managed systems (system.N), each "MSN | IP | affinity | version | OS version |
 * MAC | interface". A login is accepted only for a name or address of this machine.
 * <p>
 * Each managed system is an agent in its own folder, sandbox/IP: its CANDLEHOME is the folder
 * candlehome there (logs, the agent scripts of candle/agent/ and jre, this Java), its drive c: the
 * folder c. Commands run with /bin/sh in the agent's folder with CANDLEHOME set; the command line of
 * a Windows agent is first turned into sh (see windowsToSh), a Unix agent's absolute paths taken
 * inside its folder where the conduit takes them (see unixToSh). The transport conduit pushes,
 * bulk-pushes and pulls (in lines) the agent's files, any path taken inside its folder. The
 * managed-system, OS, MAC and agent-version reports are built from the settings.
 */
public final class PortalServer {

	private static final String NT = "0008000000000000000000000000000000000000000";
	private static final String LINUX = "0000000000000000000000G00000000000000000000";
	private static final String UNIX = "00f2000000000000000000000000000000000000000";

	/** Each report: the affinity of the agents it covers (* for all), then what each column holds. */
	private static final Map<String, String> REPORTS = Map.of(
			"knt.01270_1_4", NT + " ,os1,os2,,,,,,,msn",
			"zklz.OS_Conf", LINUX + " ,,os,,msn",
			"kux.01190_2_8", UNIX + " msn,os1,os2",
			"UDQ-107.07.12-09.37.46-00001", NT + " msn,ifname,ip,,,mac",
			"zkd7.MAC_Address_LZ", LINUX + " mac,msn,ip,ifname",
			"zkd7.MAC_Address_UX", UNIX + " mac,msn,ip,ifname",
			"zkd7.Agent_Version", "* version,msn");
	private static final List<String> FIELDS = List.of("msn", "ip", "affinity", "version", "os", "mac", "ifname");
	private static final String[] AGENT_FILES = { "bin/CandleGetJavaHome", "InstallITM/CandleGetJavaHome.bat",
			"tmaitm6/agentdepot/D7/062001000/encode.sh", "tmaitm6/agentdepot/D7/062001000/decode.sh",
			"TMAITM6/agentdepot/D7/062001000/encode.bat", "TMAITM6/agentdepot/D7/062001000/decode.bat" };
	private static final Pattern DRIVE = Pattern.compile("(?<![\\w%$/.])([A-Za-z]):");
	private static final Pattern ABSOLUTE = Pattern.compile("(?<![\\w%$/.~-])/([\\w.-]+)");
	private static final Pattern SH = Pattern.compile("^\\s*(?:/bin/)?sh\\s+([^\\s-]\\S*)(.*)");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private static volatile Properties settings = new Properties();
	private static volatile int sessions;
	private static final Map<String, StringBuilder> BULK = new ConcurrentHashMap<>();

	/** Checks that the context names this machine and the server's port (the settings are read). */
	public static void connect(RequestContext context) throws RequestException {
		Properties s = new Properties();
		String file = System.getProperty("candle.portal.settings");
		try (InputStream in = file != null ? new FileInputStream(file) : PortalServer.class.getResourceAsStream("/candle/portal.properties")) {
			s.load(in);
		} catch (IOException e) {
			throw new RequestException("Portal server settings " + file + ": " + e, 0);
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("candle.portal.")) {
				s.setProperty(key.substring(14), System.getProperty(key));
			}
		}
		settings = s;
		if (!isThisMachine(context.host) || !String.valueOf(context.port).equals(s.getProperty("port"))) {
			throw new RequestException("No portal server at " + context.host + ":" + context.port, 0);
		}
	}

	/** Logs the context in, if user and password are the server's account, and sets up the agents. */
	public static void login(RequestContext context, String user, String password) throws RequestException {
		connect(context);
		Properties s = settings;
		if (user == null || !user.equalsIgnoreCase(s.getProperty("user")) || !s.getProperty("password").equals(password)) {
			throw new RequestException("Login refused for user " + user, 0);
		}
		try {
			install(s);
		} catch (IOException e) {
			throw new RequestException("Agent folders: " + e, 0);
		}
		context.loginTime = System.currentTimeMillis();
		context.session = sessions;
	}

	/** Ends every session (the client runtime was terminated). */
	public static synchronized void endSessions() {
		sessions++;
	}

	static boolean serves(String type, String name) {
		return type.equals("MANAGEDSYSTEMS") || type.equals("COMMAND") || type.equals("REPORT") && (REPORTS.containsKey(name)
				|| List.of("HEARTBEATSECONDS", "zkfw.TransconPushBulk", "zkfw.TransconPull").contains(name));
	}

	static Object answer(PBasedRequest request, boolean async) throws OperationException {
		if (request.context == null || request.context.session != sessions) {
			throw new RequestException("Not logged in", RequestException.NOT_LOGGED_IN);
		}
		Properties s = settings;
		try {
			switch (request.type.equals("REPORT") ? request.name : request.type) {
			case "HEARTBEATSECONDS":
				long seconds = (System.currentTimeMillis() - request.context.loginTime) / 1000;
				return new PBasedTable(new String[] { "HEARTBEATSECONDS" }, List.<Object[]>of(new Object[] { "" + seconds }));
			case "MANAGEDSYSTEMS":
				return managedSystems(s, request);
			case "COMMAND":
				return command(s, request, async);
			case "zkfw.TransconPushBulk":
				return push(s, request);
			case "zkfw.TransconPull":
				return pull(s, request);
			default:
				return report(s, request);
			}
		} catch (IOException | AffinityException | RuntimeException e) {
			throw new OperationException(request + ": " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new OperationException(request + ": interrupted");
		}
	}

	private static boolean isThisMachine(String host) {
		if (host == null) {
			return false;
		}
		try {
			if (host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
				return true;
			}
			for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(network.getInetAddresses())) {
					if (host.equalsIgnoreCase(address.getHostAddress().replaceFirst("%.*", ""))) {
						return true;
					}
				}
			}
		} catch (IOException e) {
			// no more names of this machine to compare with
		}
		return false;
	}

	/** The managed systems (and the hub, if asked): MSN, IP, affinity, version, OS version, MAC, interface. */
	private static List<String[]> systems(Properties s, boolean withHub) {
		List<String[]> result = new ArrayList<>();
		for (String key : new TreeSet<>(s.stringPropertyNames())) {
			if (key.startsWith("system.") || withHub && key.equals("hub")) {
				String[] fields = Arrays.copyOf(s.getProperty(key).split("\\|"), FIELDS.size());
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i] == null ? "" : fields[i].trim();
				}
				result.add(fields);
			}
		}
		return result;
	}

	private static String[] system(Properties s, Object msn) throws OperationException {
		for (String[] system : systems(s, false)) {
			if (system[0].equals(msn)) {
				return system;
			}
		}
		throw new OperationException("No managed system " + msn);
	}

	private static File folder(Properties s, String[] agent) {
		return new File(new File(s.getProperty("sandbox", "itm-sandbox")).getAbsoluteFile(), agent[1]);
	}

	private static boolean windows(String[] agent) throws AffinityException {
		return new Affinity(agent[2]).intersectsWith(new Affinity(NT));
	}

	/** Sets up each agent's folder: CANDLEHOME with logs, the agent scripts and jre, and drive c. */
	private static void install(Properties s) throws IOException {
		for (String[] agent : systems(s, false)) {
			File home = new File(folder(s, agent), "candlehome");
			new File(home, "logs").mkdirs();
			new File(folder(s, agent), "c").mkdirs();
			for (String name : AGENT_FILES) {
				File file = new File(home, name);
				file.getParentFile().mkdirs();
				try (InputStream in = PortalServer.class.getResourceAsStream("/candle/agent/" + name)) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				file.setExecutable(true);
			}
			Path jre = home.toPath().resolve("jre");
			if (!Files.exists(jre, LinkOption.NOFOLLOW_LINKS)) {
				Files.createSymbolicLink(jre, Paths.get(System.getProperty("java.home")));
			}
		}
	}

	private static List<Object> list(Object value) {
		if (value instanceof Array) {
			return Collections.list(((Array) value).elements());
		}
		return value instanceof Object[] ? Arrays.asList((Object[]) value) : value == null ? null : List.of(value);
	}

	private static PBasedModel managedSystems(Properties s, PBasedRequest request) throws AffinityException {
		Affinity filter = (Affinity) request.constraints.get("-1032");
		List<Object> include = list(request.constraints.get("-2007"));
		Array nodes = new Array();
		for (String[] system : systems(s, true)) {
			if (filter == null || filter.intersectsWith(new Affinity(system[2]))) {
				PropertySet node = new PropertySet();
				node.props.put("-1020", system[0]);
				node.props.put("-1032", system[2]);
				String[][] asked = { { "-1070", system[1] }, { "-1024", system[3] } };
				for (String[] attribute : asked) {
					if (!attribute[1].isEmpty() && (include == null || include.contains(attribute[0]))) {
						node.props.put(attribute[0], attribute[1]);
					}
				}
				nodes.add(node);
			}
		}
		PBasedModel model = new PBasedModel();
		model.props.put("-1043", nodes);
		return model;
	}

	private static PBasedTable command(Properties s, PBasedRequest request, boolean async)
			throws OperationException, IOException, AffinityException, InterruptedException {
		List<Object[]> rows = new ArrayList<>();
		List<Object> msns = list(request.constraints.get("-17005"));
		for (Object msn : msns == null ? List.of() : msns) {
			rows.add(new Object[] { msn, "" + run(s, system(s, msn), request.name, async) });
		}
		return async ? null : new PBasedTable(new String[] { "NODE", "RESULT" }, rows);
	}

	/** Runs the command line on the agent with /bin/sh; its exit status (0 when started in the background). */
	private static int run(Properties s, String[] agent, String line, boolean async)
			throws IOException, AffinityException, InterruptedException {
		File folder = folder(s, agent);
		File home = new File(folder, "candlehome");
		String command = windows(agent) ? windowsToSh(line, folder, home.getPath()) : unixToSh(line, folder, home.getPath());
		ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", command).directory(folder)
				.redirectInput(new File("/dev/null")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD);
		builder.environment().put("CANDLEHOME", home.getPath());
		Process process = builder.start();
		return async ? 0 : process.waitFor();
	}

	/**
	 * A Windows agent's command line as sh: %CANDLE_HOME% and %CANDLEHOME% become its CANDLEHOME,
	 * other %VAR% and %1 the sh variables, backslashes slashes, a drive X: the agent's folder x;
	 * echo off and rem lines go, cmd /c is dropped, del [/Q] is rm -f, dir is ls -l, and a .bat
	 * file runs with its lines turned into sh the same way.
	 */
	static String windowsToSh(String line, File folder, String home) throws IOException {
		String s = line.replace("%CANDLE_HOME%", home).replace("%CANDLEHOME%", home).replaceAll("%(\\w+)%", "\\${$1}")
				.replaceAll("%(\\d)", "\\$$1").replace('\\', '/');
		s = DRIVE.matcher(s).replaceAll(m -> Matcher.quoteReplacement(folder + "/" + m.group(1).toLowerCase()));
		s = s.replaceFirst("(?i)^\\s*(@?echo off\\s*$|rem\\b.*)", "").replaceFirst("(?i)^\\s*cmd(\\.exe)?\\s+/c\\s*", "")
				.replaceFirst("(?i)^\\s*del(\\s+/q)?\\s", "rm -f ").replaceFirst("(?i)^\\s*dir\\b", "ls -l").trim();
		String first = s.split("\\s+")[0];
		File batch = new File(first).isAbsolute() ? new File(first) : new File(folder, first);
		if (batch.getName().toLowerCase().endsWith(".bat") && batch.isFile()) {
			s = scriptAsSh(batch, true, folder, home, s);
		}
		return s;
	}

	/**
	 * A Unix agent's command line with each absolute path whose first folder the agent's folder
	 * holds taken inside that folder, as the conduit takes it; a script run with sh has its lines
	 * turned the same way.
	 */
	static String unixToSh(String line, File folder, String home) throws IOException {
		String s = ABSOLUTE.matcher(line).replaceAll(m -> Matcher.quoteReplacement(new File(folder, m.group(1)).exists()
				&& !line.startsWith(folder.getPath(), m.start()) ? folder + m.group() : m.group()));
		Matcher sh = SH.matcher(s);
		if (sh.find()) {
			File script = new File(sh.group(1).replace("$CANDLEHOME", home));
			script = script.isAbsolute() ? script : new File(folder, script.getPath());
			if (script.isFile()) {
				s = scriptAsSh(script, false, folder, home, sh.group(1) + sh.group(2));
			}
		}
		return s;
	}

	/** sh -c with the script's lines, each turned into sh as the agent's command lines are, then the words. */
	private static String scriptAsSh(File script, boolean windows, File folder, String home, String words) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String line : Files.readAllLines(script.toPath())) {
			text.append(windows ? windowsToSh(line, folder, home) : unixToSh(line, folder, home)).append('\n');
		}
		return "sh -c '" + text.toString().replace("'", "'\\''") + "' " + words;
	}

	/** A conduit path and file name as a file in the agent's folder. */
	private static File file(File folder, String path, String name) {
		String home = new File(folder, "candlehome").getPath();
		String p = path.replace("%CANDLE_HOME%", home).replace("%CANDLEHOME%", home).replace("$CANDLEHOME", home).replace('\\', '/');
		p = DRIVE.matcher(p).replaceAll(m -> Matcher.quoteReplacement(folder + "/" + m.group(1).toLowerCase()));
		return new File(p.startsWith(folder.getPath()) ? new File(p) : new File(folder, p), name.replace('\\', '/'));
	}

	private static Map<String, String> instructions(PBasedRequest request) {
		Map<String, String> result = new HashMap<>();
		Matcher m = ATTRIBUTE.matcher((String) request.constraints.get("INSTRUCTS"));
		while (m.find()) {
			result.put(m.group(1), m.group(2));
		}
		return result;
	}

	/** PUSH writes DATA, its records split at recDLM, as lines; BULK-BEGIN, -SEG and -END gather it first. */
	private static PBasedTable push(Properties s, PBasedRequest request) throws OperationException, IOException {
		Map<String, String> in = instructions(request);
		File file = file(folder(s, system(s, request.constraints.get("NODE"))), in.get("path"), in.get("name"));
		String control = (String) request.constraints.get("CONTROL");
		String data = (String) request.constraints.get("DATA");
		String id = in.getOrDefault("REQID", request.requestId);
		String reply = "Transport Conduit status 0 " + control + " request " + id + " received";
		if (control.equals("BULK-BEGIN")) {
			BULK.put(id, new StringBuilder(data));
		} else if (control.startsWith("BULK-")) {
			StringBuilder bulk = BULK.get(id);
			if (bulk == null) {
				throw new OperationException("No BULK-BEGIN for request " + id);
			}
			bulk.append(data);
			if (control.equals("BULK-END")) {
				BULK.remove(id);
				write(file, bulk.toString(), in.get("recDLM"));
				reply = "KRAT019I Transport Conduit status 0 BULK-END request completed successfully. " + file.getName();
			}
		} else {
			write(file, data, in.get("recDLM"));
			reply = "KRAT016I Transport Conduit status 0 PUSH file " + file.getName() + " written";
		}
		return new PBasedTable(new String[] { "STATUS" }, List.<Object[]>of(new Object[] { reply }));
	}

	private static void write(File file, String data, String delimiter) throws IOException {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), data.replace(delimiter, "\n") + "\n");
	}

	/** The lines begin to end (not included) of range="begin-end", each with the agent's line end. */
	private static PBasedTable pull(Properties s, PBasedRequest request) throws OperationException, IOException, AffinityException {
		String[] agent = system(s, request.constraints.get("NODE"));
		Map<String, String> in = instructions(request);
		File file = file(folder(s, agent), in.get("path"), in.get("name"));
		List<String> lines = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).lines()
				.collect(Collectors.toList()) : List.of();
		String[] range = in.get("range").split("-");
		String end = windows(agent) ? "\r\n" : "\n";
		List<Object[]> rows = new ArrayList<>();
		for (int i = Integer.parseInt(range[0]); i < Math.min(Integer.parseInt(range[1]), lines.size()); i++) {
			rows.add(new Object[] { lines.get(i) + end });
		}
		return new PBasedTable(new String[] { "DATA" }, rows);
	}

	/** A report row for each managed system it covers (those of -1043 or NODE) that has what it shows. */
	private static PBasedTable report(Properties s, PBasedRequest request) throws AffinityException {
		String[] report = REPORTS.get(request.name).split(" ");
		String[] columns = report[1].split(",", -1);
		List<Object> only = list(request.constraints.getOrDefault("-1043", request.constraints.get("NODE")));
		List<Object[]> rows = new ArrayList<>();
		systems: for (String[] system : systems(s, false)) {
			if (!report[0].equals("*") && !new Affinity(report[0]).intersectsWith(new Affinity(system[2]))
					|| only != null && !only.contains(system[0])) {
				continue;
			}
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				if (!columns[c].isEmpty()) {
					int space = system[4].indexOf(' ');
					String value = columns[c].equals("os1") ? (space < 0 ? system[4] : system[4].substring(0, space))
							: columns[c].equals("os2") ? (space < 0 ? "" : system[4].substring(space + 1))
							: system[FIELDS.indexOf(columns[c])];
					if (value.isEmpty() && !columns[c].equals("os2")) {
						continue systems;
					}
					row[c] = value;
				}
			}
			rows.add(row);
		}
		return new PBasedTable(columns, rows);
	}
}
