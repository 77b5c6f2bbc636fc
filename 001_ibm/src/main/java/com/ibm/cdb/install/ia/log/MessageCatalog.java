package com.ibm.cdb.install.ia.log;

import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The MessageCatalog class is used to get messages from the property resource
 * bundle.
 * 
 * Messages support message insertion per the
 * java.text.MessageFormat convention.
 */
public class MessageCatalog {

   /**
    * The bundle is loaded once and shared. The first caller's locale and class loader choose it,
    * and later locale arguments only reach the null check, not the bundle choice.
    */
   private static ResourceBundle resourceBundle = null;

   /**
    * The locations of properties bundle
    */
   private static final String PROPERTIES_PATH = "messages/CMDBInstallResourceBundle";

   /**
    * The resource bundle location
    */
   private static final String RESOURCE_BUNDLE_PATH = "com.ibm.cdb.install.ia.nls.CMDBInstallResourceBundle";

    /**
     * useProperty will be set to true for property resource bundle, otherwise used
     * for resource bundle
     */
    private static boolean useProperty = true;

    /** 
    * Load the property message bundle.
    *  
    * @param Locale
    * @param Classloader
    */ 
   private static void loadPropertyResourceBundle(Locale locale, ClassLoader loader) {
       if (resourceBundle == null) {
              resourceBundle = ResourceBundle.getBundle(PROPERTIES_PATH,
                    locale, loader);
       }
    }
   
    /** 
     * Load the class based message bundle.
     *  
     * @param Locale
     * @param Classloader
     */ 
    private static void loadResourceBundle(Locale locale, ClassLoader loader) {
        if (resourceBundle == null) {
               resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_PATH, locale, loader);
        }
    }
    
    /**
     * Load message bundle, the property resource bundle will be used by default.
     * 
     * @param Locale
     * @param Classloader
     * 
     */
    private static void loadMessageBundle(Locale locale, ClassLoader loader) {
       
        // useProperty is never changed in this class, so the properties bundle is the one loaded.
        if (useProperty) {
            loadPropertyResourceBundle(locale, loader);
        } else {
           loadResourceBundle(locale,loader);
        }
    }
    

   /**
    * Get message based on message ID and default locale.
    * 
    * @param id
    *           The message ID of the message attempting to be retrieved.
    */

   public static final String getMessage(String id) {
      return getMessage(id, Locale.getDefault());
   }

   /**
    * @param id
    * @param locale
    */
   public static final String getMessage(String id, Locale locale) {

      return getMessage(id, null, locale);
   }

   /**
    * @param id
    * @param p0
    * @param locale
    */
   public static final String getMessage(String id, Object p0, Locale locale) {

      return getMessage(id, new Object[] { p0 }, locale);
   }

   /**
    * @param id
    * @param p0
    */
   public static final String getMessage(String id, Object p0) {

      return getMessage(id, new Object[] { p0 }, Locale.getDefault());
   }

   /**
    * @param id
    * @param p0
    * @param p1
    */
   public static final String getMessage(String id, Object p0, Object p1) {

      loadMessageBundle(Locale.getDefault(), MessageCatalog.class
            .getClassLoader());
      return getMessage(id, new Object[] { p0, p1 }, Locale.getDefault());
   }

   public static final String getMessage(String id, Object p0, Object p1,
         Locale locale) {

      return getMessage(id, new Object[] { p0, p1 }, locale);
   }

   public static final String getMessage(String id, Object[] params) {

      return getMessage(id, params, Locale.getDefault());
   }

   /**
    * Get the messages. This method should be used with caution as the format
    * strings expected can vary depending on number of parameters.
    * 
    * @param id
    *           unique id to identify a message.
    * @param params
    *           array of inserts for messages (if any).
    * @param locale
    *           the locale to use.
    * @return could be message ready with inserts
    */

   public static final String getMessage(String id, Object[] params,
         Locale locale) {

      loadMessageBundle(locale, MessageCatalog.class.getClassLoader());
      String stringID = id;
      try {

         // The explicit exception sends a null id into the catch block, which returns the text
         // "null", followed by any inserts.
         if (id == null) {
            throw new NullPointerException();
         }

         stringID = resourceBundle.getString(id);

         // MessageFormat runs only for a non-empty params array. Without inserts the bundle text
         // is returned as stored, so quote and brace syntax in it is not processed.
         if (params != null) {
            if (params.length > 0) {
               MessageFormat fmt = new MessageFormat(stringID, resourceBundle
                     .getLocale());
               StringBuffer sb = new StringBuffer();
               sb = fmt.format(params, sb, null);
               stringID = sb.toString();
            }
         }

      } catch (Exception e) {
         // Any failure, such as a missing key or a bad pattern, falls back to the id, or to the
         // bundle text if it was found, followed by the inserts. For example, id "X" with params
         // {a, b} gives "X i0=a, i1=b".
         StringBuffer sb = new StringBuffer().append(stringID);
         if (null != params && params.length > 0) {
            sb.append(" i0=").append(params[0]);
            for (int i = 1; i < params.length; i++) {
               sb.append(", i").append(i).append('=').append(params[i]);
            }
         }
         stringID = sb.toString();

      }

      return stringID;
   }

}
