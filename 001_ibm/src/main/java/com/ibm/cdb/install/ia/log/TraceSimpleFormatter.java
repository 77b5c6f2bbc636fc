/*
 * Formats each log record as "date : level : class (from method) - message", followed by the
 * record's whole cause chain with indented stack frames. When the record has no source class, it
 * takes the caller from the current stack. The date uses the default locale's SimpleDateFormat
 * pattern with seconds added. Finally, the record's parameters are applied with MessageFormat to
 * the whole assembled text.
 */
package com.ibm.cdb.install.ia.log;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class TraceSimpleFormatter extends Formatter {

   @Override
   public String format(LogRecord rec) {
      TraceSimpleFormatter.Status mode = TraceSimpleFormatter.Status.Initial;

      String s = rec.getSourceClassName();

      // The walk stays Initial until the first java.util.logging.Logger frame, then switches to
      // InClass and takes the first later frame outside Logger as the caller. For a call through
      // LogUtils.log this is the LogUtils method. If no Logger frame appears, the source stays
      // null.
      if (s == null) { // get it from stack trace
         StackTraceElement st[] = Thread.currentThread().getStackTrace();
         for (StackTraceElement ste : st) {
            if (mode == TraceSimpleFormatter.Status.Initial)
               if (ste.getClassName().compareTo("java.util.logging.Logger") == 0) {
                  mode = TraceSimpleFormatter.Status.InClass;
               }
            if (mode == TraceSimpleFormatter.Status.InClass)
               if (ste.getClassName().compareTo("java.util.logging.Logger") != 0) {
                  rec.setSourceClassName(ste.getClassName());
                  rec.setSourceMethodName(ste.getMethodName());
                  break;
               }

         }
      }

      Date dt = new Date(rec.getMillis());
      String source;
      // The default pattern depends on the locale. A pattern such as "M/d/yy h:mm a" becomes
      // "M/d/yy h:mm:ss a"; only the first matching branch applies, and patterns that already show
      // seconds are left alone.
      java.text.SimpleDateFormat sdf = new SimpleDateFormat();
      String pattern = sdf.toPattern();

      if (pattern.indexOf("h:mm:ss a") > -1 || pattern.indexOf("HH:mm:ss") > -1) {
         // We don't need to replace
      }
      else if (pattern.indexOf("h:mm a") > -1) {
         pattern = pattern.replace("h:mm a", "h:mm:ss a");
      }
      else if (pattern.indexOf("HH:mm") > -1 ) {
         pattern = pattern.replace("HH:mm", "HH:mm:ss");
      }
      
      sdf.applyPattern(pattern);
      String sDate = sdf.format(dt);

      // An empty or null class name uses the shorter form without the class and method.
      if (rec.getSourceClassName() != null && rec.getSourceClassName().length() > 0) {
         source = sDate + " : " + rec.getLevel() + " : " + rec.getSourceClassName() + " (from "
               + rec.getSourceMethodName() + ") - " + rec.getMessage() + "\n";
      } else {
         source = sDate + " : " + rec.getLevel() + " : " + rec.getMessage() + "\n";
      }

      Throwable cause = rec.getThrown();

      // Each throwable in the getCause chain gets one "Caused by" line, then one line per frame;
      // frames without a file name print "Unknown Source".
      while (cause != null) {
         source += String.format(
               "                                             Caused by: %s%n",
               cause.toString());

         for (StackTraceElement se : cause.getStackTrace()) {
            if (se.getFileName() == null) {
               source += String
                     .format(
                           "                                                    at: %s.%s(Unknown Source)%n",
                           se.getClassName(), se.getMethodName());
            } else {
               source += String.format(
                     "                                                    at: %s.%s(%s:%s)%n",
                     se.getClassName(), se.getMethodName(), se.getFileName(), se
                           .getLineNumber());
            }
         }
         cause = cause.getCause();
      }

      /* formatting the string for possible arguments */
      String actualFormattedMessage = "";
      Object[] args = rec.getParameters();
      // Parameters format the entire text, stack lines included. If MessageFormat rejects that
      // text, the unformatted text is returned instead.
      if (args == null) {
         actualFormattedMessage = source;
      } else {
         try {
            actualFormattedMessage = MessageFormat.format(source, args);
         } catch (Exception e) {
            actualFormattedMessage = source;
         }
      }
      return actualFormattedMessage;
   }

   /**
    * Initial means no Logger frame has been seen yet; InClass means the walk has entered the
    * Logger frames.
    */
   private static enum Status {
      Initial, InClass
   }
}
