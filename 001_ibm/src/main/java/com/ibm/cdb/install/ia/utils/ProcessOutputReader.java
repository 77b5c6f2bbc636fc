package com.ibm.cdb.install.ia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 *
 * This class reads the contents of an output stream of a process on a separate thread,
 * so that the process output is consumed while waiting for the process to finish.
 */
public class ProcessOutputReader extends Thread{
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private InputStream is;
	private StringBuffer buf;
	/**
	 * The failure from run() is stored here because it cannot propagate off the reader thread.
	 * validate() rethrows it on the caller's thread.
	 */
	private IOException ex;
	private static String className = ProcessOutputReader.class.getName();
	
	//if the Character Set of the input stream must be specified 
	private Charset inputStreamCharset = null;
	
	/**
	 * Instances are created only by the static collect methods, one per stream.
	 */
	private ProcessOutputReader (InputStream is, StringBuffer buf){
		this.is = is;
		this.buf = buf;
	}
	
	/**
	 * private constructor with the charset specified
	 * @param is stream to read
	 * @param buf buffer receiving the data
	 * @param charset charset of the stream
	 */
	private ProcessOutputReader (InputStream is, StringBuffer buf, Charset charset){
		this (is, buf);
		this.inputStreamCharset = charset;
	}

	@Override
	public void run (){
		int leng = 0;
		char[] cars = new char[1024];
		try
		{
			BufferedReader reader;
			// A null charset means the platform default encoding.
			if (inputStreamCharset != null) {
				reader = new BufferedReader(new InputStreamReader(is, inputStreamCharset));
			}
			else {
				reader = new BufferedReader (new InputStreamReader (is));
			}
			// The stream is drained until end of stream, so the child never blocks on a full pipe
			// however much it writes.
			while ((leng = reader.read (cars, 0, 1024)) > 0){
				buf.append (cars, 0, leng);
			}
			reader.close ();
		}
		catch (IOException ex){
			this.ex = ex;
		}
	}
	
	/**
	 * Call only after join(), so that ex has its final value.
	 */
	public void validate () throws IOException {
		if (ex != null){
			throw ex;
		}
	}
	
	public static int collectOutput (Process process, StringBuffer stdOut, StringBuffer stdErr) throws IOException, InterruptedException{
       return collectOutput (process, stdOut, stdErr, null);
	}

	/**
	 * Collect Output using a defined charset
	 * @param process process whose output is read
	 * @param stdOut buffer for the standard output
	 * @param stdErr buffer for the error output
	 * @param charset charset of the output streams
	 * @return exit value for the process
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static int collectOutputUsingCharset (Process process, StringBuffer stdOut, StringBuffer stdErr, Charset charset) throws IOException, InterruptedException {
	    return collectOutputUsingCharset(process, stdOut, stdErr, null, charset);
	}	
	
	/**
	 * Both readers start before stdin is written and before waitFor. Otherwise a child filling its
	 * stdout or stderr pipe could stall forever. A null or empty stdIn leaves the child's stdin
	 * unwritten and open.
	 */
	public static int collectOutputUsingCharset (Process process, StringBuffer stdOut, StringBuffer stdErr, String stdIn, Charset charset) throws IOException, InterruptedException {
	    String methodName = "collectOutputUsingCharset";
		ProcessOutputReader stdOutReader = new ProcessOutputReader (process.getInputStream (), stdOut, charset);
		stdOutReader.start ();
		ProcessOutputReader stdErrReader = new ProcessOutputReader (process.getErrorStream (), stdErr, charset);
		stdErrReader.start ();
		if (stdIn != null && stdIn.length() > 0) {
	        OutputStream os = process.getOutputStream();
	        // stdIn is encoded with the platform default charset, not the charset argument.
	        // Closing the stream sends end-of-input to the child.
	        os.write(stdIn.getBytes());
	        os.flush();
	        os.close();
		}
		
		process.waitFor ();
			   
		int exitValue = process.exitValue ();
		// The joins after waitFor ensure both buffers hold the full output before returning.
		// Reader errors are rethrown only after both threads finish.
		stdOutReader.join ();
		stdErrReader.join ();
		
		stdOutReader.validate ();
		stdErrReader.validate ();   
		
		return exitValue;
	}
	
	
	/**
	 * This methods reads the ouput of a command and returns it in a buffer. It handles buffering problems
	 * 
	 * @param process process form whom we are getting the streams
	 * @param stdOut buffer where the standard output data will be placed upon. It should not be null.
	 * @param stdErr buffer where the error output data will be placed upon. It should not be null.
	 * @param stdIn text written to the standard input of the process, may be null
	 * @return exit value for the process
	 * @throws IOException occurs when the streams can not be read
	 * @throws InterruptedException occurs when the current process is interrupted while waiting for the process to return
	 */
	public static int collectOutput (Process process, StringBuffer stdOut, StringBuffer stdErr, String stdIn) throws IOException, InterruptedException{
		    return collectOutputUsingCharset (process, stdOut, stdErr, stdIn, null);
	}
}
