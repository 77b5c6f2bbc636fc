package candle.kjr.trace;

import candle.fw.model.PortalServer;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the portal client's runtime. initialize starts it; terminate ends it, which ends
 * every portal session of this process (see PortalServer). Trace lines go to the file named by
 * the system property kjr.trace.file, if it is set.
 */
public final class Client {

	public static void initialize(String traceParameters) {
		trace("client started" + (traceParameters == null ? "" : " " + traceParameters));
	}

	public static void terminate() {
		PortalServer.endSessions();
		trace("client terminated");
	}

	static synchronized void trace(String line) {
		String file = System.getProperty("kjr.trace.file");
		if (file != null) {
			try (FileWriter out = new FileWriter(file, true)) {
				out.write(System.currentTimeMillis() + " " + line + "\n");
			} catch (IOException e) {
				System.err.println("Trace file " + file + ": " + e);
			}
		}
	}
}
