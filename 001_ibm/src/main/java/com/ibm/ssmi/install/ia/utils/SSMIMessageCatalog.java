package com.ibm.ssmi.install.ia.utils;

import java.io.InputStream;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * SSMIMessageCatalog.java
 *
 *
 * Utility which accesses messages through the ResourceBundle class
 *
 *
 */
public class SSMIMessageCatalog
{
    /** Resource bundle */
    private static ResourceBundle resourceBundle = null ;

    /** Resource message path */
    private static final String PROPERTIES_PATH
            = "messages/SSMIInstallResourceBundle.properties" ;//$NON-NLS-1$
    private static final String RESOURCE_BUNDLE_PATH
            = "com.ibm.ssmi.install.ia.nls.SSMIInstallResourceBundle" ;

    private static boolean useProperty = true ;
    /**
     * Load the message bundle.
     */
    private static void loadPropertyResourceBundle()
    {
       // The first bundle loaded is cached for the life of the class, so a later call with another
       // locale still gets it.
       if(null == resourceBundle)
       {
          InputStream is = null;
	  try
	  { 
              // A missing file gives a null stream, which the constructor rejects. The exception
              // is only printed, resourceBundle stays null, and each later call tries the load
              // again.
              is = SSMIMessageCatalog.class.getClassLoader().getResourceAsStream(PROPERTIES_PATH);
              resourceBundle=(ResourceBundle)new PropertyResourceBundle(is);
	  }
	  catch (Exception ex)
	  { 
	    ex.printStackTrace();
          }
          finally
          {
            if (is != null)
            {
              try { is.close(); } catch (Exception e) { }
            }
          }
        }   
    }
    /**
     * Load the message bundle.
     */
    private static void loadResourceBundle(Locale locale, ClassLoader loader)
    {
       if(null == resourceBundle)
       {
          // A MissingResourceException from here is not caught by getMessage, because the load
          // runs outside its try block.
          resourceBundle=ResourceBundle.getBundle(RESOURCE_BUNDLE_PATH,locale,loader);
       }   
    }
    
    /**
     * Load the messages either from the properties file or from the resource bundle.
     */
    private static void loadMessageBundle(Locale locale, ClassLoader loader)
    {
        if (useProperty) {
            loadPropertyResourceBundle();
        } else {
            loadResourceBundle(locale, loader);
        }
    }
    
    /**
     * Get the message text for the key.
     *
     * @param keyID The key to the string we are retrieving.
     */
    public final static String getMessage(String keyID)
    {
        return getMessage(keyID, Locale.getDefault());
    }

    /**
     * Get the message text for the key.
     * Use the properties associated with the specifed Locale.
     *
     * @param keyID The key to the string we are retrieving.
     * @param locale The specified Locale to present data in.
     */
    public final static String getMessage(String keyID, Locale locale)
    {
        // A bare null matches the more specific Object[] overload, so inserts is null and the text
        // is returned without MessageFormat processing.
        return getMessage(keyID, null, locale);
    }

    /**
     * Get the message text for a key.
     * Insert the insert variable into the message with the key.
     * Use the specified locale.
     *
     * @param keyID The key to the string we are retrieving.
     * @param insert The value (object) to insert into the retrieved text. Can be
     *  a simple <code>String</code> or a parameter substitution object.
     * @param locale The <code>Locale</code> to use for this message.
     */
    public final static String getMessage(String keyID, Object insert,
                                    Locale locale)
    {
        // A null insert still yields a one-element array, so the text is formatted and a lone
        // quote or brace in it is handled by MessageFormat.
        return getMessage(keyID,
                          new Object[]{ insert },
                          locale);
    }

    /**
     * Get the message text for a key.
     * Insert the insert variable into the message with the key.
     *
     * @param keyID The key to the string we are retrieving.
     * @param insert The value (object) to insert into the retrieved text. Can be
     *  a simple <code>String</code> or a parameter substitution object.
     */
    public final static String getMessage(String keyID, Object insert)
    {
        return getMessage(keyID,
                          new Object[]{ insert },
                          Locale.getDefault());
    }

    /**
     * Get the message text for a key.
     * Insert the insert variables into the message with the key.
     *
     * @param keyID The key to the string we are retrieving.
     * @param insert1 The value (object) to insert into the retrieved text. Can be
     *  a simple <code>String</code> or a parameter substitution object.
     * @param insert2 The value (object) to insert into the retrieved text. Can be
     *  a simple <code>String</code> or a parameter substitution object.
     */
    public final static String getMessage(String keyID,
                                    Object insert1, Object insert2)
    {
        loadMessageBundle(Locale.getDefault(), SSMIMessageCatalog.class.getClassLoader());
        return getMessage(keyID,
                          new Object[] { insert1, insert2 },
                          Locale.getDefault());
    }

    /**
     * Get the message text for a key.
     * Insert the insert variables into the message with the key.
     * Use the specified locale.
     *
     * @param keyID The key to the string we are retrieving.
     * @param insert1 The value (object) to insert into the retrieved text. Can be
     *  a simple <code>String</code> or a parameter substitution object.
     * @param insert2 The value (object) to insert into the retrieved text. Can be
     *  a simple <code>String</code> or a parameter substitution object.
     * @param locale The <code>Locale</code> to use for this message.
     */
    public final static String getMessage(String keyID,
                                    Object insert1, Object insert2, Locale locale)
    {
        return getMessage(keyID,
                          new Object[] { insert1, insert2 },
                          locale);
    }

    /**
     * Get the message text for a key.
     * Insert the insert variable into the message with the key.
     *
     * @param keyID The key to the string we are retrieving.
     * @param inserts The values (object) to insert into the retrieved text. Can be
     *  simple <code>String</code> values or parameter substitution objects.
     */
    public final static String getMessage(String keyID, Object[] inserts)
    {
       return getMessage(keyID, inserts, Locale.getDefault());
    }

    /**
     * Get the message text for a key.
     * Insert the insert variable into the message with the key.
     *
     * @param keyID The key to the string we are retrieving.
     * @param inserts The values (object) to insert into the retrieved text. Can be
     *  simple <code>String</code> values or parameter substitution objects.
     * @param locale The <code>Locale</code> to use for this message.
     */
    public final static String getMessage(String keyID, Object[] inserts,
                                          Locale locale)
    {
      loadMessageBundle(locale, SSMIMessageCatalog.class.getClassLoader());
      
        // Starting with the key means any failure below returns the key text in place of the
        // message.
        String msg = keyID ;

        try
        {
            // A null key is forced into the catch block, where it is appended as "null".
            if(keyID == null) throw new NullPointerException();
	    // A missing key, or a bundle that failed to load, throws here and is caught below.
	    msg = resourceBundle.getString(msg) ;

            // Only formatted text goes through MessageFormat. There a single quote must be
            // doubled, for example "can''t {0}".
            if(inserts != null && inserts.length > 0)
            {
                // Arguments are formatted with the bundle's own locale, not the locale passed in.
                MessageFormat formatter = new MessageFormat(msg, resourceBundle.getLocale());

                StringBuffer buf = new StringBuffer();
                buf = formatter.format(inserts, buf, (FieldPosition) null);

                msg = buf.toString();
            }
        }
        catch(Exception x)
        {
            // If formatting fails after lookup, msg already holds the raw message text rather than
            // the key.
            StringBuffer buf = new StringBuffer().append(msg);

            if(inserts != null && inserts.length > 0)
            {
                // For example, key "abc" with inserts {"x", 5} gives "abc i0=x, i1=5".
                buf.append(" i0=").append(inserts[0]);

                for(int i = 1; i < inserts.length; i++)
                {
                    buf.append(", i").append(i).append('=').append(inserts[i]);
                }
            }

            msg = buf.toString();
        }

        return msg;
    }
}
