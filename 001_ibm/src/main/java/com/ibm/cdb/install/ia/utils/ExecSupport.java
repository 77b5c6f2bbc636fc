/*
 * Runs an external command through Runtime.exec and returns its exit code and trimmed output as a
 * RunCommandResult. Callers get the shared instance from getExecSupport and then call
 * execCommandAsIs. A null charset selects ProcessOutputReader.collectOutput; otherwise the
 * charset-aware reader is used. When Debug is on, the command, working directory, exit value and
 * both streams are logged. Any Throwable is logged as severe and becomes exit value -1, so callers
 * get a result instead of an exception.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.logging.Level;

public class ExecSupport {
	private static final String CLASS_NAME = ExecSupport.class.getName();
	private static final String COPYRIGHT = "\n\n"  
		+ "Licensed Materials - Property of ExampleCo\n"
		+ "5724-M19\n" 
		+ "(C)Copyright ExampleCo Ltd 2006.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd\n"
		+ "\n";

	private static ExecSupport ref = null;
	
	private ExecSupport(){
	}
	
	/**
	 * Synchronized lazy creation makes concurrent first calls share a single instance.
	 */
	public static synchronized ExecSupport getExecSupport(){
		if (ref == null){
			ref = new ExecSupport();
		}
		return ref;
	}
	
	public RunCommandResult execCommandAsIs(String[] cmd, String[] env, File dir) {
		return execCommandAsIs(cmd, env, dir, null);
	}
	
	public RunCommandResult execCommandAsIs(String[] cmd, String[] env, File dir, Charset charset) {
		final String methodName = "execCommandAsIs(cmd, env, dir, charset)";
		LogUtils.entering(CLASS_NAME, methodName);
		
		final StringBuffer stdout = new StringBuffer();
		final StringBuffer stderr = new StringBuffer();
		int retValue;
		try {
			
			if (Debug.isOn()) {
				String tmp = "";
				// Each element gets a leading space, so {"ls","-l"} is logged as " ls -l".
				for (int i = 0; i < cmd.length; i++) {
					tmp = tmp + " " + cmd[i];
				}
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command: " + tmp);
				if (dir != null) {
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command directory: " + dir.getAbsolutePath());

				}
			}
			Process p = Runtime.getRuntime().exec(cmd, env, dir);
			if (charset != null){
				retValue = ProcessOutputReader.collectOutputUsingCharset(p, stdout, stderr, charset);
			} else {
				retValue = ProcessOutputReader.collectOutput(p, stdout, stderr, null);
			}
			if (Debug.isOn()){
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit value " + new Integer(retValue).toString());
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + stdout.toString());
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + stderr.toString());
			}
		} catch (final Throwable ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			retValue = -1;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		// After a failure the buffers hold whatever was collected before the throw, which may be
		// nothing.
		return new RunCommandResult(retValue, stdout.toString().trim(), stderr.toString().trim());
	}
}
