package com.ibm.cdb.install.ia.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * This class is used to execute a CLI on a Unix or Windows system 
 */
public class CLIExecutor {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/* OS-dependent variables */
	private String[] cmdArray;
	private StringBuffer cmdBuffer;
	private String cmdSep;

	private Charset inputStreamCharset = null;

	/**
	 * Constructor
	 */
	public CLIExecutor() {
		// cmdArray and cmdBuffer are shared by every call on this instance. The joining overload
		// rewrites them each time, so one instance should not run commands from several threads at
		// once.
		cmdArray = new String[3];
		cmdBuffer = new StringBuffer();

		// Initialize OS-dependent variables
		if (OSInfo.isWindows()) {
			cmdArray[0] = Constants.WIN_CMD;
			cmdArray[1] = "/C";
			// On Windows "&&" runs a command only if the one before succeeded. On Unix "; " runs
			// them all, and the return code is that of the last.
			cmdSep = "&& ";
		} else {
			cmdArray[0] = "sh";
			cmdArray[1] = "-c";
			cmdSep = "; ";
		}
	}

	/**
	 * Constructor with specified charset
	 * @param charset the charset used when collecting the process streams
	 */
	public CLIExecutor(Charset charset) {
		this();
		inputStreamCharset = charset;
	}
	
	/**
	 * Execute a CLI
	 * @param cmd
	 * @param args
	 * @param stdOut
	 * @param stdErr
	 * @param stdIn
	 * @return return code
	 * @exception IOException
	 * @exception InterruptedException
	 */
	public int runCLI(String cmd,
						String args[],
						StringBuffer stdOut,
						StringBuffer stdErr,
						String stdIn) throws IOException, InterruptedException {
		String[] cmds = null;
		// The args become separate argv entries after the command string and are not joined into
		// it. With "sh -c", "$@" is added to the command and a $0 placeholder is passed, so the
		// args arrive as $1 onward.
		if (args != null && args.length > 0) {
			boolean unix = !OSInfo.isWindows();
			int off = unix ? 4 : 3;
			cmds = new String[off + args.length];
			cmds[0] = cmdArray[0];
			cmds[1] = cmdArray[1];
			cmds[2] = unix ? cmd + " \"$@\"" : cmd;
			if (unix)
				cmds[3] = cmdArray[0];
			for (int i = 0; i < args.length; i++)
				cmds[i+off] = args[i];
		} else {
			cmds = new String[3];
			cmds[0] = cmdArray[0];
			cmds[1] = cmdArray[1];
			cmds[2] = cmd;
		}
		// Start the CLI
		Process p = Runtime.getRuntime().exec(cmds, null, null);

		// Collect CLI streams output
		if (inputStreamCharset == null) {
			return ProcessOutputReader.collectOutput(p, stdOut, stdErr, stdIn);
		} else {
			return ProcessOutputReader.collectOutputUsingCharset(p, stdOut, stdErr, stdIn, inputStreamCharset);
		}
	}

	/**
	 * Execute a CLI
	 * @param cmds
	 * @param stdOut
	 * @param stdErr
	 * @return return code
	 * @exception IOException
	 * @exception InterruptedException
	 */
	public int runCLI(String[] cmds, StringBuffer stdOut, StringBuffer stdErr) throws IOException, InterruptedException {
		return runCLI(cmds, null, null, stdOut, stdErr, null);
	}

	/**
	 * Execute a CLI
	 * @param cmds
	 * @param envs environment variables
	 * @param stdOut
	 * @param stdErr
	 * @return return code
	 * @exception IOException
	 * @exception InterruptedException
	 */
	public int runCLI(String[] cmds, String[] envs, StringBuffer stdOut, StringBuffer stdErr) throws IOException, InterruptedException {
		return runCLI(cmds, envs, null, stdOut, stdErr, null);
	}

	/**
	 * Execute a CLI
	 * @param cmds
	 * @param stdOut
	 * @param stdErr
	 * @param stdIn
	 * @return return code
	 * @exception IOException
	 * @exception InterruptedException
	 */
	public int runCLI(String[] cmds, StringBuffer stdOut, StringBuffer stdErr, String stdIn) throws IOException, InterruptedException {
		return runCLI(cmds, null, null, stdOut, stdErr, stdIn);
	}

	/**
	 * Execute a CLI
	 * @param cmds
	 * @param dir working directory
	 * @param stdOut
	 * @param stdErr
	 * @param stdIn
	 * @return return code
	 * @exception IOException
	 * @exception InterruptedException
	 */	
	public int runCLI(String[] cmds, File dir, StringBuffer stdOut, StringBuffer stdErr, String stdIn) 
	throws IOException, InterruptedException {
		return runCLI(cmds, null, dir, stdOut, stdErr, stdIn);	
	}
		
	/**
	 * Execute a CLI
	 * @param cmds
	 * @param dir working directory
	 * @param stdOut
	 * @param stdErr
	 * @return return code
	 * @exception IOException
	 * @exception InterruptedException
	 */	
	public int runCLI(String[] cmds, File dir, StringBuffer stdOut, StringBuffer stdErr) 
	throws IOException, InterruptedException {
		return runCLI(cmds, null, dir, stdOut, stdErr, null);	
	}
	
	/**
	 * Execute the given commands joined into a single shell command line
	 */
	public int runCLI(String[] cmds, String[] envp, File dir, StringBuffer stdOut, StringBuffer stdErr, String stdIn) 
	throws IOException, InterruptedException {

		// Construct command to run
		cmdBuffer.setLength(0);
		// On Unix {"cd /tmp", "ls"} becomes "cd /tmp; ls" run through "sh -c". An empty array
		// gives an empty command string.
		for (int i = 0; i < cmds.length; i++) {
			if (i > 0)
				cmdBuffer.append(cmdSep);
			cmdBuffer.append(cmds[i]);
		}
		cmdArray[2] = cmdBuffer.toString();

		// Start the CLI
		Process p = Runtime.getRuntime().exec(cmdArray, envp, dir);

		// Collect CLI streams output
		if (inputStreamCharset == null) {
			return ProcessOutputReader.collectOutput(p, stdOut, stdErr, stdIn);
		} else {
			return ProcessOutputReader.collectOutputUsingCharset(p, stdOut, stdErr, stdIn, inputStreamCharset);
		}
	}

	public Charset getInputStreamCharset() {
		return inputStreamCharset;
	}

	public void setInputStreamCharset(Charset inputStreamCharset) {
		this.inputStreamCharset = inputStreamCharset;
	}

}
