package com.ibm.cdb.install.ia.log;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.UnsupportedEncodingException;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Static facade over the "ia.all" logger that IAGenericLogger registers, plus helpers that write
 * CustomError entries through installer proxies. Loggers are looked up lazily and cached in static
 * fields.
 */
public class LogUtils {

   private static final String CLASS_NAME = LogUtils.class.getSimpleName();

   private static final Class CLASS = LogUtils.class;
   private static LogUtils singleton = null;
   private static Logger messageLogger = null;
   private static Logger stdoutLogger = null;
   private static Logger stderrLogger = null;

   private static final String INSTALL_LOGGER_PROPERTIES_PATH = "messages/CMDBInstallResourceBundle.properties";

   /**
    * Returns the singleton instance of LogUtils.
    * 
    * @return The instance of LogUtils.
    */
   public static synchronized LogUtils getSingleton() {
      // Synchronized so that concurrent first calls create one instance. Every static logging
      // method calls this first, although no instance state is used.
      if (null == singleton) {
         singleton = new LogUtils();
      }
      return singleton;
   }

   /**
    * Private constructor for the singleton.
    */
   private LogUtils() {
   }

   /**
    * Returns the installer message logger.
    * @return the message logger, or null if it is not registered
    */
   public static Logger getMessageLogger () {
       // The lookup result is cached only when it is non-null, so later calls retry until
       // IAGenericLogger has registered "ia.all". If it is missing, this branch expects ia.stdout
       // and ia.stderr to be registered, reports the error to both, and returns null.
       if (messageLogger==null) {
           messageLogger = LogManager.getLogManager().getLogger(IAGenericLogger.LOGGER_NAME);
           if (messageLogger == null) {
              stderrLogger = LogManager.getLogManager().getLogger(IAGenericLogger.STDERR_LOGGER_NAME);
              stdoutLogger = LogManager.getLogManager().getLogger(IAGenericLogger.STDOUT_LOGGER_NAME);
              String msg = "Logger ia.all not found";
              stderrLogger.log(Level.SEVERE, msg);
              stdoutLogger.log(Level.SEVERE, msg);
           }
           if (messageLogger != null) {
              try {
                  // Forces UTF-8 on every handler. An UnsupportedEncodingException is ignored, and
                  // it also ends the loop, so handlers after the failing one keep their previous
                  // encoding.
                  Handler h[] = messageLogger.getHandlers();
                  
                                   for (int i = 0; i < h.length; i++) {
                                      h[i].setEncoding("UTF-8");
                                   }
              }
              catch (UnsupportedEncodingException uee) {
              }
           }
       }
       
       return messageLogger;
   }
   
   public static Logger getStdoutLogger() {
      if (stdoutLogger==null) {
         // Cached after the first lookup, and the logger is expected to be registered before the
         // first call. The UTF-8 handling matches getMessageLogger.
         stdoutLogger = LogManager.getLogManager().getLogger(IAGenericLogger.STDOUT_LOGGER_NAME);
         try {
            Handler h[] = stdoutLogger.getHandlers();
                             for (int i = 0; i < h.length; i++) {
                                h[i].setEncoding("UTF-8");
                             }
        }
        catch (UnsupportedEncodingException uee) {
        }
      }
      return stdoutLogger;
   }
   
   public static Logger getStderrLogger() {
      if (stderrLogger==null) {
         // Same caching and UTF-8 handling as getStdoutLogger, applied to the ia.stderr logger.
         stderrLogger = LogManager.getLogManager().getLogger(IAGenericLogger.STDERR_LOGGER_NAME);
         try {
            Handler h[] = stderrLogger.getHandlers();
                             for (int i = 0; i < h.length; i++) {
                                h[i].setEncoding("UTF-8");
                             }
        }
        catch (UnsupportedEncodingException uee) {
        }
      }
      return stderrLogger;

   }
   /**
    * Indicates entry into a method. If the log level is FINER, a message is
    * logged with a resource key composed of the class name and "ENTRY".
    * 
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being entered.
    */
   public static void entering(String sourceClass, String sourceMethod) {
      getSingleton();
      // getMessageLogger returns null until "ia.all" is registered. This method and the log and
      // logp methods below dereference it directly, so IAGenericLogger must have run first.
      getMessageLogger().entering(sourceClass, sourceMethod);
   }

   /**
    * Indicates entry into a method. If the log level is FINER, a message is
    * logged with a resource key composed of the class name and "ENTRY".
    * 
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being entered.
    * @param param1
    *           The parameter passed to the method.
    */
   public static void entering(String sourceClass, String sourceMethod,
         Object param1) {
      getSingleton();
      getMessageLogger().entering(sourceClass, sourceMethod, param1);
   }

   /**
    * Indicates entry into a method. If the log level is FINER, a message is
    * logged with a resource key composed of the class name and "ENTRY".
    * 
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being entered.
    * @param params
    *           The parameters passed to the method.
    */
   public static void entering(String sourceClass, String sourceMethod,
         Object params[]) {
      getSingleton();
      getMessageLogger().entering(sourceClass, sourceMethod, params);
   }

   /**
    * Indicates exiting a method. If the log level is FINER, a message is logged
    * with a resource key composed of the class name and "RETURN".
    * 
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being exited.
    */
   public static void exiting(String sourceClass, String sourceMethod) {
      getSingleton();
      getMessageLogger().exiting(sourceClass, sourceMethod);
   }

   /**
    * Indicates exiting a method. If the log level is FINER, a message is logged
    * with a resource key composed of the class name and "RETURN".
    * 
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being exited.
    * @param result
    *           The result from the ending method.
    */
   public static void exiting(String sourceClass, String sourceMethod,
         Object result) {
      getSingleton();
      getMessageLogger().exiting(sourceClass, sourceMethod, result);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param msg
    *           The message to log.
    */
   public static void log(Level level, String msg) {
      getSingleton();
      getMessageLogger().log(level, msg);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being entered.
    * @param msg
    *           The message to log.
    */
   public static void logp(Level level, String sourceClass,
         String sourceMethod, String msg) {
      getSingleton();
      getMessageLogger().logp(level, sourceClass, sourceMethod, msg);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param msg
    *           The message to log.
    * @param param1
    *           The insert for the message.
    */
   public static void log(Level level, String msg, Object param1) {
      getSingleton();
      // param1 fills {0}. TraceSimpleFormatter applies MessageFormat to the whole formatted line,
      // not just to msg.
      getMessageLogger().log(level, msg, param1);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being entered.
    * @param msg
    *           The message to log.
    * @param param1
    *           The insert for the message.
    */
   public static void logp(Level level, String sourceClass,
         String sourceMethod, String msg, Object param1) {
      getSingleton();
      getMessageLogger().logp(level, sourceClass, sourceMethod, msg, param1);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param msg
    *           The message to log.
    * @param params
    *           The array of inserts for the message.
    */
   public static void log(Level level, String msg, Object[] params) {
      getSingleton();
      getMessageLogger().log(level, msg, params);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being entered.
    * @param msg
    *           The message to log.
    * @param params
    *           The array of inserts for the message.
    */
   public static void logp(Level level, String sourceClass,
         String sourceMethod, String msg, Object[] params) {
      getSingleton();
      getMessageLogger().logp(level, sourceClass, sourceMethod, msg, params);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param msg
    *           The message to log.
    * @param thrown
    *           A throwable object associated to the message being broadcasted.
    */
   public static void log(Level level, String msg, Throwable thrown) {
      getSingleton();
      getMessageLogger().log(level, msg, thrown);
   }

   /**
    * Broadcasts a message at the specified log level.
    * 
    * @param level
    *           The log level.
    * @param sourceClass
    *           The class where the method resides.
    * @param sourceMethod
    *           The method being entered.
    * @param msg
    *           The message to log.
    * @param thrown
    *           A throwable object associated to the message being broadcasted.
    */
   public static void logp(Level level, String sourceClass,
         String sourceMethod, String msg, Throwable thrown) {
      getSingleton();
      getMessageLogger().logp(level, sourceClass, sourceMethod, msg, thrown);
   }

   /**
    * Each part is applied only when it is non-null. log() is called only if at least one part was
    * given, so two nulls write nothing.
    */
   private static void logCustomError(CustomError customError, int messageType,
         String logDesc, String message) {
      if (logDesc != null) {
         customError.setLogDescription(logDesc);
      }
      if (message != null) {
         customError.appendError(message, messageType);
      }
      if (logDesc != null || message != null) {
         customError.log();
      }
   }

   /**
    * logCustomError logs the entries in a CustomError proxy object.
    * 
    * @param proxy -
    *           The custom code console proxy object.
    * @param messageType -
    *           The type of message (e.g., informational or error).
    * @param logDesc -
    *           description of messages to be logged.
    * @param message -
    *           message to be logged.
    */

   public static void logCustomError(CustomCodeConsoleProxy proxy,
         int messageType, String logDesc, String message) {
      // The four public overloads differ only in the proxy type used to fetch the CustomError
      // service.
      CustomError customError = (CustomError) proxy
            .getService(com.zerog.ia.api.pub.CustomError.class);
      logCustomError(customError, messageType, logDesc, message);
   }

   /**
    * logCustomError logs the entries in a CustomError proxy object.
    * 
    * @param proxy -
    *           The custom code panel proxy object.
    * @param messageType -
    *           The type of message (e.g., informational or error).
    * @param logDesc -
    *           description of messages to be logged.
    * @param message -
    *           message to be logged.
    */

   public static void logCustomError(CustomCodePanelProxy proxy,
         int messageType, String logDesc, String message) {
      CustomError customError = (CustomError) proxy
            .getService(com.zerog.ia.api.pub.CustomError.class);
      logCustomError(customError, messageType, logDesc, message);
   }

   /**
    * logCustomError logs the entries in a CustomError proxy object.
    * 
    * @param proxy -
    *           The installer proxy object.
    * @param messageType -
    *           The type of message (e.g., informational or error).
    * @param logDesc -
    *           description of messages to be logged.
    * @param message -
    *           message to be logged.
    */

   public static void logCustomError(InstallerProxy proxy, int messageType,
         String logDesc, String message) {
      CustomError customError = (CustomError) proxy
            .getService(com.zerog.ia.api.pub.CustomError.class);
      logCustomError(customError, messageType, logDesc, message);
   }

   /**
    * logCustomError logs the entries in a CustomError proxy object.
    * 
    * @param proxy -
    *           The uninstaller proxy object.
    * @param messageType -
    *           The type of message (e.g., informational or error).
    * @param logDesc -
    *           description of messages to be logged.
    * @param message -
    *           message to be logged.
    */

   public static void logCustomError(UninstallerProxy proxy, int messageType,
         String logDesc, String message) {
      CustomError customError = (CustomError) proxy
            .getService(com.zerog.ia.api.pub.CustomError.class);
      logCustomError(customError, messageType, logDesc, message);
   }

   /**
    * Flushes and closes every handler of "ia.all". The handlers are not removed from the logger.
    */
   public static void terminateLogger() {
      getSingleton();
      Logger messageLogger = getMessageLogger();
      if (messageLogger!=null) {
         Handler h[] = messageLogger.getHandlers();
         for (int i=0; i<h.length; i++) {
            h[i].flush();
            h[i].close();
         }
      }
   }
   
   /**
    * Writes buffered output to the handlers
    */
   public static void flush() {
      // Flushes without closing, so logging can continue afterwards.
      getSingleton();
      Logger messageLogger = getMessageLogger();
      if (messageLogger!=null) {
         Handler h[] = messageLogger.getHandlers();
         for (int i=0; i<h.length; i++) {
            h[i].flush();
         }
      }
   }

}
