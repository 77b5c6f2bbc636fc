package com.ibm.cdb.install.ia.utils;

/**
 * Holds the exit status and captured output of a command. Fields not given to a constructor stay
 * null or 0.
 */
public class RunCommandResult {

	private String stdout;	
	
	private String stderr;
	
	private int returnValue;
	
	/**
	 * Constructor, initializes result with return value.
	 * 
	 * @param returnValue
	 */
	public RunCommandResult(int returnValue) {
		super();
		this.returnValue = returnValue;
	}
	/**
	 * Constructor, initializes result with stdOut and stdErr
	 * 
	 * @param stdout
	 * @param stderr
	 */
	public RunCommandResult(String stdout, String stderr) {
		// returnValue stays 0 here, which callers checking for 0 read as success.
		super();
		this.stdout = stdout;
		this.stderr = stderr;
	}
	
	public RunCommandResult(int returnValue, String stdout, String stderr) {
		super();
		this.returnValue = returnValue;
		this.stdout = stdout;
		this.stderr = stderr;
	}
	
	/**
	 * Returns return value from process exit.
	 * 
	 * @return the process exit value
	 */
	public int getReturnValue() {
		return returnValue;
	}
	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}
	public String getStderr() {
		return stderr;
	}
	public void setStderr(String stderr) {
		this.stderr = stderr;
	}
	public String getStdout() {
		return stdout;
	}
	public void setStdout(String stdout) {
		this.stdout = stdout;
	}
	
}
