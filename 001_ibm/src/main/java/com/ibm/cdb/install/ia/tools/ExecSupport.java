/*
 * Runs an external command and collects everything it writes to standard output and standard
 * error. Two background threads drain both streams while the process runs, so the child cannot
 * stall on a full pipe. After the process exits, the threads are joined so both buffers are
 * complete before the exit code is returned. The getters then return the collected text, and
 * getReturnValue needs executeCommand to have started the process first.
 */
package com.ibm.cdb.install.ia.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class ExecSupport {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

    /**
     * Filled by reader threads and read by the caller only after those threads are joined.
     */
    StringBuffer stdout;
    StringBuffer stderr;
    Process p;
    ProcessBuilder processBuilder;

    public ExecSupport(String[] cmd) {
        processBuilder = new ProcessBuilder(cmd);
        stdout = new StringBuffer();
        stderr = new StringBuffer();
    }
    
    private ExecSupport(String[] cmd, File dir) {
    	this(cmd);
    	processBuilder.directory(dir);
    }

    /**
     * Returns the process exit code, or -1 if the process cannot be started or an I/O error
     * occurs.
     */
    public int executeCommand() throws InterruptedException {
        Thread err;
        Thread out;
        int rc;

        try {
            p = processBuilder.start();
            BufferedReader errorStream = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            BufferedReader stdoutStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
            err = startCollectingOutupt(errorStream, stderr);
            out = startCollectingOutupt(stdoutStream, stdout);
            // Joining after waitFor makes sure the trailing output still in the pipes has been
            // appended before the buffers are read.
            p.waitFor();
            err.join();
            out.join();            
            try {
                errorStream.close();
                stdoutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }  
            
            rc = p.exitValue();
            
            return rc;
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return -1;
    }

    private Thread startCollectingOutupt(final BufferedReader bufferedReader, final StringBuffer stringBuffer) {
        Thread t = new Thread() {
            @Override
            public void run() {
                int charsRead;
                char[] cbuf = new char[1024];
                try {
                    // read returns -1 at end of stream, which ends the loop. With this
                    // 1024-character buffer it does not return 0 before that.
                    while ((charsRead = bufferedReader.read(cbuf)) > 0) {
                        stringBuffer.append(cbuf, 0, charsRead);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }                
            }
        };
        
        t.start();

        return t;
    }

    public int getReturnValue() {
        return p.exitValue();
    }

    public String getStdout() {
        if (stdout == null) {
            return "";
        }
        return stdout.toString();
    }

    public String getStderr() {
        if (stderr == null) {
            return "";
        }
        return stderr.toString();
    }
}
