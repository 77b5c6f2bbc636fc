/*
 * Drives the monitoring integration's entry points, ITMIntegration, ITMExtendedIntegration, the
 * test programs' main methods and ConduitFileTransferHelper in a child JVM, against a portal
 * server configured through system properties. Each agent's file system is a directory named by
 * its IP under one temporary sandbox, so tests set up remote files by writing there and check
 * results by reading there. The sandbox and login properties are set once before all tests; tests
 * that add properties clear them in finally so later tests see the shipped agents. Programs that
 * only print are checked by capturing System.out.
 */
package com.ibm.cdb.integration.itm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.PortalServer;

import com.ibm.cdb.integration.itm.exception.CommandLengthException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;
import com.ibm.cdb.integration.itm.model.IntermediateModelObject;
import com.ibm.cdb.integration.itm.test.CheckConfigTest;
import com.ibm.cdb.integration.itm.test.CleanupTest;
import com.ibm.cdb.integration.itm.test.GetAffinityTest;
import com.ibm.cdb.integration.itm.test.GetInteractorTest;
import com.ibm.cdb.integration.itm.test.IsOnlineTest;
import com.ibm.cdb.integration.itm.test.Pre621LevelOneTest;
import com.ibm.cdb.integration.itm.test.RemotePerfTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitoring integration's jobs against the portal-server stand-in with its
 * shipped settings, agents in a temporary sandbox; then the rules and error paths they rest on.
 */
class MonitoringIntegrationTest {

	/**
	 * Affinity strings passed to runCommand and runScriptOnRemote and expected back from
	 * stripAffinity and GetAffinityTest; they are only compared whole here.
	 */
	static final String NT = "0008000000000000000000000000000000000000000";
	static final String LINUX = "0000000000000000000000G00000000000000000000";
	static final String AIX = "0080000000000000000000000000000000000000000";
	/**
	 * Static, so one sandbox serves the whole class and files one test leaves stay for the next;
	 * the createDirectories calls tolerate that.
	 */
	@TempDir
	static Path sandbox;

	@BeforeAll
	static void settings() throws Exception {
		// Set before any login; the child JVM in transfer gets the same root by -D, since it does
		// not inherit these properties.
		System.setProperty("candle.portal.sandbox", sandbox.toString());
		System.setProperty("com.ibm.itm.hostname", "localhost");
		System.setProperty("com.ibm.itm.username", "sysadmin");
		System.setProperty("com.ibm.itm.password", "itm-standin");
	}

	/** Logged in as the programs do, with 10 ms progress checks. */
	static ITMIntegration login(boolean timeoutSafe) throws Exception {
		ITMIntegration integration = new ITMIntegration();
		// The last argument is the attempt limit, as the retry test shows by passing 2 and then 0;
		// setTimeoutSafe is always called before login in these tests.
		integration.setTimeoutSafe(timeoutSafe, 600, 10, 0, 5);
		integration.login("localhost", 1920, "sysadmin", "itm-standin");
		return integration;
	}

	/**
	 * Creates only the parent directories; the file itself is left for the caller to write or the
	 * code under test to create.
	 */
	static Path agent(String ip, String file) throws Exception {
		Path path = sandbox.resolve(ip).resolve(file);
		Files.createDirectories(path.getParent());
		return path;
	}

	/**
	 * System.out is restored in finally even when the program throws; the autoflushing stream
	 * makes every println land in the buffer.
	 */
	static String out(Callable<?> program) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			program.call();
		} finally {
			System.setOut(console);
		}
		return printed.toString();
	}

	// Log in and level-one discovery; an old hub is refused.
	@Test
	void levelOneDiscoveryDescribesEachAgentAndRefusesAnOldHub() throws Exception {
		// Keyed by MSN, so seven distinct managed systems are expected from discovery.
		Map<String, IntermediateModelObject> found = new HashMap<>();
		for (Object system : login(false).levelOneDiscovery(true)) {
			found.put(((IntermediateModelObject) system).getMsn(), (IntermediateModelObject) system);
		}
		assertEquals(7, found.size());
		IntermediateModelObject aix = found.get("aix21:KUX");
		assertEquals("com.collation.platform.model.topology.sys.aix.Aix", aix.getOs());
		assertEquals("203.0.113.21 001A2B3C4D21 en0 AIX 5.3", aix.getIp() + " " + aix.getMacAddress() + " " + aix.getIfName() + " " + aix.getOsVersion());
		assertEquals("com.collation.platform.model.topology.sys.linux.Linux", found.get("lnx13:LZ").getOs());
		IntermediateModelObject windows = found.get("win10:NT");
		assertEquals("com.collation.platform.model.topology.sys.windows.WindowsOperatingSystem", windows.getOs());
		assertEquals("00:1A:2B:3C:4D:10 Windows Server 2003", windows.getMacAddress() + " " + windows.getOsVersion());

		// Adds a hub at version 06.20.00; the program prints it as an ITM TEMS and discovery then
		// returns a single object. Cleared afterwards so later logins see no hub.
		System.setProperty("candle.portal.hub", "hub1:CMS | 203.0.113.14 | 0000000080000000000000000000000000000000000 | 06.20.00");
		try {
			String printed = out(() -> {
				Pre621LevelOneTest.main(new String[0]);
				return null;
			});
			assertTrue(printed.contains("Type   : ITM TEMS\nIP     : 203.0.113.14\nMSN    : hub1:CMS\nVersion: 06.20.00"), printed);
			assertEquals(1, login(false).levelOneDiscovery(true).size());
		} finally {
			System.clearProperty("candle.portal.hub");
		}
	}

	// Managed-system look-ups and the agent listing.
	@Test
	void lookUpsAnswerFromTheManagedSystems() throws Exception {
		// trim drops the newline println adds.
		assertEquals("Affinity: " + NT, out(() -> {
			GetAffinityTest.main(new String[0]);
			return null;
		}).trim());
		assertEquals("isOnline=true", out(() -> {
			IsOnlineTest.main(new String[0]);
			return null;
		}).trim());

		ITMExtendedIntegration integration = new ITMExtendedIntegration();
		integration.login("localhost", 1920, "sysadmin", "itm-standin", true);
		Set<String> agents = new HashSet<>();
		// doGetAgent answers by index until it returns null, which ends the listing; each index is
		// fetched twice.
		for (int n = 0; integration.doGetAgent(n) != null; n++) {
			agents.add(integration.doGetAgent(n));
		}
		assertEquals(Set.of("win10:NT", "win11:NT", "win12:NT", "lnx13:LZ", "win15:NT", "agent1.example:LZ", "aix21:KUX"), agents);
		assertTrue(out(() -> {
			integration.doPrintAgents();
			return null;
		}).contains("] lnx13:LZ=203.0.113.13\n"));
	}

	// Commands and scripts on Unix and Windows agents, and cleaning up after them.
	@Test
	void commandsAndScriptsRunOnTheAgents() throws Exception {
		String printed = out(() -> {
			CleanupTest.main(new String[0]);
			return null;
		});
		// CleanupTest prints the OS name and ends with true, and no KD7-prefixed file is left in
		// the Linux agent's logs.
		assertTrue(printed.contains("\nLinux\n"), printed);
		assertTrue(printed.trim().endsWith("true"), printed);
		assertEquals(0, new File(sandbox.toFile(), "203.0.113.13/candlehome/logs").list((dir, name) -> name.startsWith("KD7")).length);

		ITMIntegration integration = login(false);
		// Script lines may be split by a newline or by the conduit delimiter $@$, as the Windows
		// script next shows.
		assertEquals("one\ntwo\n", integration.runScriptOnRemote("203.0.113.13", "echo one\necho two", "two.sh", LINUX));
		// A one-line GetFileInfo script comes back through the agent's Base64 encoding (as in CSTFileGetTest)
		assertEquals("TaddmTool.exe GetFileInfo done\n",
				integration.runScriptOnRemote("203.0.113.12", "@echo off$@$echo TaddmTool.exe GetFileInfo done", "cst.bat", NT));
		// The Windows agent's output ends lines with carriage returns, removed before comparing.
		assertEquals("pushed\n", integration.runCommand("203.0.113.10", "echo pushed", NT).replace("\r", ""));
	}

	// Copies to and from the agents, as text and as binary, and timeout-safe.
	@Test
	void filesCopyBothWays() throws Exception {
		// GetInteractorTest reads this file and prints it, and pushes push.txt checked next.
		Files.writeString(agent("203.0.113.20", "tmp/pre72encryptprops.sh"), "echo props\n");
		assertTrue(out(() -> {
			GetInteractorTest.main(new String[0]);
			return null;
		}).contains("echo props\n"));
		assertEquals("test data that will end up in the file\n", Files.readString(agent("203.0.113.20", "tmp/push.txt")));

		Path local = Files.createDirectories(sandbox.resolve("local"));
		// A fixed seed keeps the 6000 bytes the same on every run.
		byte[] bytes = new byte[6000];
		new Random(8).nextBytes(bytes);
		Files.write(local.resolve("data.bin"), bytes);
		ITMIntegration integration = login(true);
		// A binary round trip: up to the agent, back under a new name, and the temporary .b64 file
		// on the agent is gone afterwards.
		assertTrue(integration.copyToRemote("203.0.113.13", local.toString(), "data.bin", "%CANDLEHOME%/logs", "data.bin", true));
		assertArrayEquals(bytes, Files.readAllBytes(agent("203.0.113.13", "candlehome/logs/data.bin")));
		assertTrue(integration.copyToLocal("203.0.113.13", "data.bin", "%CANDLEHOME%/logs", "back.bin", local.toString(), true));
		assertArrayEquals(bytes, Files.readAllBytes(local.resolve("back.bin")));
		assertFalse(Files.exists(agent("203.0.113.13", "candlehome/logs/data.bin.b64")));
		Files.write(agent("203.0.113.13", "data/r.bin"), bytes);
		// The same copies work with the final flag false and with a directory outside
		// %CANDLEHOME%.
		assertTrue(integration.copyToLocal("203.0.113.13", "r.bin", "/data", "r.bin", local.toString(), false));
		assertArrayEquals(bytes, Files.readAllBytes(local.resolve("r.bin")));
		assertTrue(integration.copyToRemote("203.0.113.13", local.toString(), "data.bin", "/data", "up.bin", true));
		assertArrayEquals(bytes, Files.readAllBytes(agent("203.0.113.13", "data/up.bin")));

		Files.writeString(local.resolve("notes.txt"), "alpha\nbeta\n");
		// The Windows path c:\io maps to the c/io directory under the agent's sandbox.
		assertTrue(integration.copyToRemote("203.0.113.10", local.toString(), "notes.txt", "c:\\io", "notes.txt", false));
		assertEquals("alpha\nbeta\n", Files.readString(agent("203.0.113.10", "c/io/notes.txt")));
		assertTrue(integration.copyToLocalTimeoutSafe("203.0.113.10", "notes.txt", "c:\\io", "notes.bin", local.toString(), true));
		assertEquals("alpha\nbeta\n", Files.readString(local.resolve("notes.bin")));
		ITMExtendedIntegration extended = new ITMExtendedIntegration();
		extended.login("localhost", 1920, "sysadmin", "itm-standin", true);
		assertTrue(extended.copyTextToLocal("203.0.113.10", "notes.txt", "c:/io", "notes.win", local.toString()));
		// copyTextToLocal turns the agent file's LF endings into CRLF in the local copy.
		assertEquals("alpha\r\nbeta\r\n", Files.readString(local.resolve("notes.win")));
	}

	// ConduitFileTransferHelper from its command line.
	@Test
	void fileTransferHelperGetsAndPuts() throws Exception {
		// The helper's working directory, so the relative fetched destination lands here.
		Path work = Files.createDirectories(sandbox.resolve("cft"));
		Files.writeString(agent("203.0.113.13", "opt/netcool/etc/a.props"), "a=1\n");
		// Exit status 0 means the get succeeded.
		assertEquals(0, transfer(work, "-action", "get", "-src", "/opt/netcool/etc", "-file", "a.props", "-dst", "fetched"));
		assertEquals("a=1\n", Files.readString(work.resolve("fetched/a.props")));
		assertEquals(0, transfer(work, "-action", "put", "-src", "fetched", "-file", "a.props", "-dst", "/opt/netcool/put"));
		assertEquals("a=1\n", Files.readString(agent("203.0.113.13", "opt/netcool/put/a.props")));
		// Outside the Netcool directories only with -derestricted
		assertEquals(1, transfer(work, "-action", "get", "-src", "/opt/etc", "-file", "a.props", "-dst", "fetched"));
		// An action other than get or put ends the program with status 1
		assertEquals(1, transfer(work, "-action", "copy", "-src", "/opt/netcool/etc", "-file", "a.props", "-dst", "fetched"));
	}

	/**
	 * Runs the helper in its own JVM with the helper's and PortalServer's class locations as
	 * classpath. A y line and end of input are fed to standard input, output goes to the out file,
	 * and a run over 60 seconds is killed and returns -1, apart from statuses 0 and 1.
	 */
	static int transfer(Path work, String... args) throws Exception {
		String classes = ConduitFileTransferHelper.class.getProtectionDomain().getCodeSource().getLocation().getPath()
				+ File.pathSeparator + PortalServer.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		ProcessBuilder run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
				"-Dcandle.portal.sandbox=" + sandbox, ConduitFileTransferHelper.class.getName(), "-server", "localhost",
				"-port", "1920", "-user", "sysadmin", "-password", "itm-standin", "-agent", "203.0.113.13");
		run.command().addAll(java.util.List.of(args));
		Process process = run.directory(work.toFile()).redirectErrorStream(true).redirectOutput(work.resolve("out").toFile()).start();
		process.getOutputStream().write("y\n".getBytes());
		process.getOutputStream().close();
		if (!process.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
			process.destroyForcibly();
			return -1;
		}
		return process.exitValue();
	}

	// An agent's configuration: Java home, deploy directory, agent version.
	@Test
	void checkConfigurationReportsTheAgentSetUp() throws Exception {
		String printed = out(() -> {
			CheckConfigTest.main(new String[0]);
			return null;
		});
		// CheckConfigTest reports the agent's jre under its candlehome, UNDEPLOYED as the deploy
		// directory and the agent version 06.21.00.
		assertTrue(printed.contains("Java home directory=" + sandbox.resolve("203.0.113.11/candlehome/jre")), printed);
		assertTrue(printed.contains("Remote deploy directory=UNDEPLOYED") && printed.contains("Agent version=06.21.00"), printed);

		// Once this jar exists in the agent depot, the deploy directory is reported with
		// $CANDLEHOME in place of the agent's home.
		Files.createFile(agent("203.0.113.13", "candlehome/tmaitm6/agentdepot/D7/062001000/taddm-discovery-target.jar"));
		Map<?, ?> config = login(false).checkRemoteConfiguration("203.0.113.13");
		assertEquals("$CANDLEHOME/tmaitm6/agentdepot/D7/062001000", config.get("Remote deploy directory"));
		assertEquals(new File(System.getProperty("java.home")).getCanonicalPath(), config.get("Java home directory"));
	}

	// Scope data: one line for each run of consecutive addresses.
	@Test
	void scopeDataGroupsConsecutiveAddresses() throws Exception {
		// getScopeData ends lines with the platform separator. Four consecutive addresses form one
		// range line, a lone address its own line, and each label takes the range's first address.
		String nl = System.lineSeparator();
		assertEquals("203.0.113.10-203.0.113.13,,ITM-agented-203.0.113.10" + nl + "203.0.113.15,,ITM-agented-203.0.113.15" + nl
				+ "203.0.113.20-203.0.113.21,,ITM-agented-203.0.113.20" + nl, login(false).getScopeData());
		// A second agent on a host already listed adds no line
		System.setProperty("candle.portal.system.8", "lnx13b:LZ | 203.0.113.13 | " + LINUX + " | 06.21.00 | Linux 2.6.32 | 00:1A:2B:3C:4D:13 | eth0");
		try {
			assertEquals("203.0.113.10-203.0.113.13,,ITM-agented-203.0.113.10" + nl + "203.0.113.15,,ITM-agented-203.0.113.15" + nl
					+ "203.0.113.20-203.0.113.21,,ITM-agented-203.0.113.20" + nl, login(false).getScopeData());
		} finally {
			System.clearProperty("candle.portal.system.8");
		}
	}

	// RemotePerfTest's push, silent command and paged get.
	@Test
	void remotePerfTestPushesRunsAndGets() throws Exception {
		// Exactly ten pairs, the most Map.of takes; loadProperties reads these and finally clears
		// them.
		Map<String, String> properties = Map.of("msn", "lnx13:LZ", "kjr.trace.params", "", "kjr.trace.file",
				sandbox.resolve("kjr.trace").toString(), "pushscript.contents", "echo pushed$@$echo twice", "pushscript.name", "perf.sh",
				"pushscript.dir", "%CANDLEHOME%/logs", "command.silent", "sh $CANDLEHOME/logs/perf.sh > $CANDLEHOME/logs/perf.out",
				"testget.dir", "%CANDLEHOME%/logs", "testget.name", "perf.out");
		properties.forEach(System::setProperty);
		try {
			RemotePerfTest perf = new RemotePerfTest();
			assertTrue(perf.loadProperties());
			assertTrue(perf.init("localhost", 1920, "sysadmin", "itm-standin"));
			// The pushed two-line script is run by the silent command into perf.out, whose two
			// lines the paged get returns.
			assertTrue(perf.runSinglePush("echo pushed$@$echo twice", "lnx13:LZ", "perf.sh", "%CANDLEHOME%/logs"));
			perf.runSilentCommand("lnx13:LZ", "sh $CANDLEHOME/logs/perf.sh > $CANDLEHOME/logs/perf.out");
			assertEquals("pushed\ntwice\n", perf.getRemoteTextFile("lnx13:LZ", "%CANDLEHOME%/logs", "perf.out"));
		} finally {
			properties.keySet().forEach(System::clearProperty);
		}
	}

	// Affinities: stripped to the first known affinity they meet; unsupported ones run nothing.
	@Test
	void affinitiesAreStrippedInOrder() throws Exception {
		ITMIntegration integration = login(false);
		ITMInteractor interactor = integration.getItmInteractor();
		// An affinity with an extra trailing character maps to LINUX, the 00f2 form maps to AIX,
		// and one stripAffinity already knows comes back as it is.
		assertEquals(LINUX, interactor.stripAffinity("0000000000000000000000G00000000000000000004"));
		assertEquals(AIX, interactor.stripAffinity("00f2000000000000000000000000000000000000000"));
		assertEquals("0000000080000000000000000000000000000000000", interactor.stripAffinity("0000000080000000000000000000000000000000000"));
		// An unsupported affinity makes runCommand return null instead of throwing.
		assertNull(integration.runCommand("203.0.113.13", "uname", "0W00000000000000000000000000000000000000000"));
	}

	// Pulls come in ranges of 1000 lines and pages of 100; files of any length come back whole.
	@Test
	void pagedPullsReturnWholeFiles() throws Exception {
		ITMInteractor interactor = login(false).getItmInteractor();
		// 0 is an empty file, 100 exactly one page, 1000 exactly one range, and 2350 spans three
		// ranges of 1000, 1000 and 350 lines, the last ending in a part page.
		for (int lines : new int[] { 0, 100, 1000, 2350 }) {
			StringBuilder text = new StringBuilder();
			for (int n = 0; n < lines; n++) {
				text.append("line ").append(n).append('\n');
			}
			Files.writeString(agent("203.0.113.13", "candlehome/logs/pages.txt"), text);
			assertEquals(text.toString(), interactor.getRemoteTextFile("lnx13:LZ", "%CANDLEHOME%/logs", "pages.txt"));
			assertEquals(text.toString(), interactor.getRemoteTextFileTimeoutSafe("lnx13:LZ", "%CANDLEHOME%/logs", "pages.txt"));
		}
	}

	// A bulk text file comes back from a Linux agent through its encode script.
	@Test
	void bulkTextFilesComeBackFromUnixAgents() throws Exception {
		Files.writeString(agent("203.0.113.13", "candlehome/logs/bulk.txt"), "alpha\nbeta\n");
		ITMExtendedIntegration extended = new ITMExtendedIntegration();
		extended.login("localhost", 1920, "sysadmin", "itm-standin", true);
		// The same pull through both integration kinds, each with its own login.
		for (ITMInteractor interactor : new ITMInteractor[] { login(false).getItmInteractor(), extended.getItmInteractor() }) {
			assertEquals("alpha\nbeta\n", interactor.getRemoteBulkTextFile("lnx13:LZ", "%CANDLEHOME%/logs/bulk.txt"));
		}
	}

	// Not logged in, unknown IP, command length, and a binary copy that the agent cannot decode.
	@Test
	void errorPaths() throws Exception {
		ITMIntegration fresh = new ITMIntegration();
		// Before login, commands throw NotLoggedInException; a wrong password or a host that is
		// not the portal server throw it too.
		assertThrows(NotLoggedInException.class, () -> fresh.runCommand("203.0.113.13", "uname", LINUX));
		assertThrows(NotLoggedInException.class, () -> fresh.login("localhost", 1920, "sysadmin", "wrong"));
		assertThrows(NotLoggedInException.class, () -> fresh.login("203.0.113.14", 1920, "sysadmin", "itm-standin"));

		ITMIntegration integration = login(false);
		// An address with no agent gives null affinity, false online and a null command result.
		assertNull(integration.getAffinity("203.0.113.99"));
		assertFalse(integration.isOnline("203.0.113.99"));
		assertNull(integration.runCommand("203.0.113.99", "uname", LINUX));

		// 205 characters exceed the command limit.
		assertThrows(CommandLengthException.class, () -> integration.runCommand("203.0.113.13", "x".repeat(205), LINUX));
		// 204 characters no longer fit one command once redirected: they run as a pushed script
		assertEquals("y".repeat(199) + "\n", integration.runCommand("203.0.113.13", "echo " + "y".repeat(199), LINUX));

		Path local = Files.createDirectories(sandbox.resolve("local"));
		Files.write(local.resolve("d.bin"), new byte[] { 1, 2, 3 });
		// A directory already named blocked at the destination makes the binary copy fail.
		Files.createDirectories(agent("203.0.113.13", "candlehome/logs/blocked"));
		assertFalse(integration.copyToRemote("203.0.113.13", local.toString(), "d.bin", "%CANDLEHOME%/logs", "blocked", true));
	}

	// A pull that outlasts its progress checks is cancelled and retried after a new login, up to the limit.
	@Test
	void timedOutRetrievalGivesUpAtTheRetryLimit() throws Exception {
		StringBuilder text = new StringBuilder();
		// 20000 lines, far too many for 1 ms checks with at most 2 attempts, so the pull returns
		// null.
		for (int n = 0; n < 20000; n++) {
			text.append("line ").append(n).append('\n');
		}
		Files.writeString(agent("203.0.113.13", "candlehome/logs/big.txt"), text);
		ITMIntegration integration = new ITMIntegration();
		integration.setTimeoutSafe(true, 0, 1, 0, 2);
		integration.login("localhost", 1920, "sysadmin", "itm-standin");
		assertNull(integration.getItmInteractor().getRemoteTextFileTimeoutSafe("lnx13:LZ", "%CANDLEHOME%/logs", "big.txt"));
		// A text copy whose pull gives up is reported as failed, and writes nothing
		ITMExtendedIntegration extended = new ITMExtendedIntegration();
		extended.setTimeoutSafe(true, 0, 1, 0, 2);
		extended.login("localhost", 1920, "sysadmin", "itm-standin", true);
		Path local = Files.createDirectories(sandbox.resolve("local"));
		// The failed pull leaves no local file behind.
		assertFalse(extended.copyTextToLocal("203.0.113.13", "big.txt", "%CANDLEHOME%/logs", "big.txt", local.toString()));
		assertFalse(Files.exists(local.resolve("big.txt")));
		// With no attempt allowed, no Java home comes back and a bulk copy gives up
		ITMIntegration none = new ITMIntegration();
		// An attempt limit of 0; the extended integration logs in again so the new limit applies
		// to its interactor.
		none.setTimeoutSafe(true, 600, 10, 0, 0);
		extended.setTimeoutSafe(true, 600, 10, 0, 0);
		none.login("localhost", 1920, "sysadmin", "itm-standin");
		extended.login("localhost", 1920, "sysadmin", "itm-standin", true);
		for (ITMInteractor interactor : new ITMInteractor[] { none.getItmInteractor(), extended.getItmInteractor() }) {
			assertNull(interactor.getRemoteBulkTextFile("lnx13:LZ", "%CANDLEHOME%/logs/big.txt"));
			// Windows path form with %CANDLE_HOME% and backslashes, which also gives null with no
			// attempt allowed.
			assertNull(interactor.getRemoteBulkTextFile("win10:NT", "%CANDLE_HOME%\\logs\\big.txt"));
		}
	}
}
