/*
 * Sets up the installer's shared logging when this custom code action runs during install or
 * uninstall. Both entry points store the proxy and call configureLogRedirection. That method
 * registers the "ia.all" logger and attaches an appending UTF-8 file handler, formatted by
 * TraceSimpleFormatter, at the path in $IA_GENERIC_LOGGER_FILE$. It then sets the logger's level
 * from $IA_GENERIC_LOGGER_LEVEL$ and routes System.out and System.err into the "ia.stdout" and
 * "ia.stderr" loggers. LogUtils later finds these loggers by name through LogManager, so this
 * action must run before LogUtils is used.
 */
package com.ibm.cdb.install.ia.log;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class IAGenericLogger extends CustomCodeAction {

   public static final String  CLASS_NAME                   = IAGenericLogger.class
                                                                  .getName();
   /**
    * LogUtils looks up the logger by exactly this name, so renaming it here breaks every LogUtils
    * call.
    */
   public static final String  LOGGER_NAME                  = "ia.all";
   public static final String  STDOUT_LOGGER_NAME           = "ia.stdout";
   public static final String  STDERR_LOGGER_NAME           = "ia.stderr";

   private VariableAccess      mVarAccess                   = null;

   // By default, java writes the output to System.out and System.err
   // Defining a Logger to capture this output
   // Storing the original stdout and stderr.
   private PrintStream         mStdOut                      = null;
   /**
    * These hold whatever streams were current when configuration ran; on a repeated call they are
    * the redirecting streams from the previous call.
    */
   private PrintStream         mStdErr                      = null;

   public IAGenericLogger() {
   }

   public String getInstallStatusMessage() {
      return null;
   }

   public String getUninstallStatusMessage() {
      return null;
   }

   public void install(InstallerProxy ip) throws InstallException {
      // The proxy must be stored first because configureLogRedirection reads every installer
      // variable through it.
      mVarAccess = ip;
      configureLogRedirection();
   }

   public void uninstall(UninstallerProxy up) throws InstallException {
      mVarAccess = up;
      configureLogRedirection();
   }

   /**
    * Synchronized because it changes the process-wide System.out/System.err and loggers that are
    * shared by name.
    */
   private synchronized void configureLogRedirection() throws InstallException {

      String methodName = "configureLogRedirection";

      if (mVarAccess == null) {
         return;
      } // no logger

      // By default, java writes the output to System.out and System.err
      // Defining a Logger to capture this output
      // Keep the original stdout and stderr
      mStdOut = System.out;
      mStdErr = System.err;

      // If there is an existing log file, it must not be removed, but appended

      Logger ia = Logger.getLogger(LOGGER_NAME);

      if (ia == null) {
         System.out.println("Logger ia not found");
         return;
      }
      // Registration makes the logger visible to LogManager.getLogger lookups; if a logger with
      // this name is already registered, addLogger returns false and changes nothing.
      LogManager.getLogManager().addLogger(ia);

      // Open the generic log file
      try {
         // Read the $IA_GENERIC_LOGGER_FILE$ path...
         String logFile = mVarAccess
               .substitute("$IA_GENERIC_LOGGER_FILE$");
         // Returning here leaves the level unset and the standard streams unredirected.
         if (logFile == null) {
            System.out.println(logFile + " not found");
            return;
         }
         File f = new File(logFile);
         // Resolving to an absolute file first gives a bare file name a parent directory, so
         // mkdirs can create the folder the FileHandler needs.
         f.getAbsoluteFile().getParentFile().mkdirs();
         
         // Append mode keeps earlier log content. Each call adds one more handler to the same
         // logger, so a second call writes every record to the file twice.
         Handler file = new FileHandler(logFile, true);
         
         file.setEncoding("UTF-8");
         file.setFormatter(new TraceSimpleFormatter());

         ia.addHandler(file);
         LogManager.getLogManager().addLogger(ia);

      } catch (IOException ioe) {
         // Wrapping keeps the IOException as the cause; the throw skips level setup and stream
         // redirection.
         NonfatalInstallException e = new NonfatalInstallException();
         e.initCause(ioe);
         LogUtils.log(Level.SEVERE, "Logger ia not found");
         throw e;
      }

      // get the log level as set by the user in the GUI...
      String user_level = mVarAccess
            .substitute("$IA_GENERIC_LOGGER_LEVEL$");
      ia.info("Setting log level to: " + user_level);

      // Set the user level on the logger
      if (user_level == null) {
         ia.setLevel(Level.ALL);
      } else if (user_level.compareToIgnoreCase("SEVERE") == 0) {
         ia.setLevel(Level.SEVERE);
      } else if (user_level.compareToIgnoreCase("WARNING") == 0) {
         ia.setLevel(Level.WARNING);
      } else if (user_level.compareToIgnoreCase("INFO") == 0) {
         ia.setLevel(Level.INFO);
      } else if (user_level.compareToIgnoreCase("CONFIG") == 0) {
         ia.setLevel(Level.CONFIG);
      } else if (user_level.compareToIgnoreCase("FINE") == 0) {
         ia.setLevel(Level.FINE);
      } else if (user_level.compareToIgnoreCase("FINER") == 0) {
         ia.setLevel(Level.FINER);
      } else if (user_level.compareToIgnoreCase("FINEST") == 0) {
         ia.setLevel(Level.FINEST);
      } else if (user_level.compareToIgnoreCase("ALL") == 0) {
         ia.setLevel(Level.ALL);
      } else if (user_level.compareToIgnoreCase("OFF") == 0) {
         ia.setLevel(Level.OFF);
      } else { // not found
         ia.setLevel(Level.ALL);
      }

      mVarAccess.substitute("$INSTALLER_UI$");

      Logger stderr = null;
      Logger stdout = null;
      LoggingOutputStream los = null;
      PrintStream ps = null;

      // Redefined the output stream
      stdout = Logger.getLogger(STDOUT_LOGGER_NAME);
      los = new LoggingOutputStream(stdout, StdOutErrLevel.STDOUT);
      // Autoflush is on, so each println is pushed into the logging stream right away instead of
      // waiting in the PrintStream buffer.
      ps = new PrintStream(los, true);
      System.setOut(ps);
      LogManager.getLogManager().addLogger(stdout);
            
      stderr = Logger.getLogger(STDERR_LOGGER_NAME);
      los = new LoggingOutputStream(stderr, StdOutErrLevel.STDERR);
      ps = new PrintStream(los, true);
      System.setErr(ps);
      LogManager.getLogManager().addLogger(stderr);

      // This goes through LogUtils, which can find "ia.all" only because it was registered above.
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
            "Set log level to " + ia.getLevel());

      // Publishes the configured logger object to the installer under the variable
      // IA_GENERIC_LOGGER.
      mVarAccess.setVariable("IA_GENERIC_LOGGER", ia);
   }
}
