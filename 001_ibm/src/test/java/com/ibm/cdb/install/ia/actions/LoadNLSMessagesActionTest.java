/*
 * Checks that the message-loading action turns every row of its table into real text and that
 * every text in the resource bundle formats as a valid pattern. Both tests look for signs of
 * failed formatting: an unfilled placeholder brace or " i0=" inserts.
 */
package com.ibm.cdb.install.ia.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cdb.install.ia.log.IAGenericLogger;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.zerog.ia.api.pub.AbstractProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class LoadNLSMessagesActionTest {
    // LogUtils writes to the logger that IAGenericLogger registers at the start of every install.
    private static final Logger IA_LOGGER = Logger.getLogger(IAGenericLogger.LOGGER_NAME);

    @Test
    void everyRowGetsItsText() {
        // Clears installer variables set by earlier tests before this action runs.
        AbstractProxy.reset();
        InstallerProxy proxy = new InstallerProxy();
        proxy.setVariable("USER_INSTALL_DIR", "/opt/server");
        LoadNLSMessagesAction action = new LoadNLSMessagesAction();
        action.install(proxy);
        // Each row's first entry is a variable name, and the text stored in it must differ from
        // the row's second entry.
        for (String[] row : action.MsgArray) {
            String text = (String) proxy.getVariable(row[0]);
            assertNotEquals(row[1], text, row[0]);
            assertFalse(text.contains("{") || text.contains(" i0="), row[0] + ": " + text);
        }
        // The install folder set above must be inserted into this message.
        assertTrue(((String) proxy.getVariable("PLEASE_REVIEW_MSG")).contains("/opt/server"));
    }

    @Test
    void everyBundleTextIsAValidPattern() {
        // A text that MessageFormat rejects comes back as the key followed by its inserts.
        for (String key : ResourceBundle.getBundle("messages/CMDBInstallResourceBundle").keySet()) {
            // Five inserts, so any pattern that uses up to {4} gets a value for each placeholder.
            String text = MessageCatalog.getMessage(key, new Object[] {"a", "b", "c", "d", "e"});
            assertFalse(text.contains(" i0="), key + ": " + text);
        }
    }
}
