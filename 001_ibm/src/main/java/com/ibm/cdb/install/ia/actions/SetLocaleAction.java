package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Locale;

/**
 * 
 * Set the default JVM locale from the installer locale.
 * 
 */
public class SetLocaleAction extends CustomCodeAction
{
    private static final String CLASS_NAME = SetLocaleAction.class.getName();

    /**
     * Set the default locale according to INSTALLER_LOCALE.
     *
     * @param proxy
     *            installer proxy object.
     */
    public void install(InstallerProxy proxy)
    {
        String methodName = "install";
        try
        {
        	// Locale.setDefault changes the locale for the whole installer JVM, not just this
        	// action.
        	IAHelperClass helper = new IAHelperClass(proxy);
        	String locale = helper.getIASubVariable("INSTALLER_LOCALE");
        	// Only these three values are split into language and country; any other value is used
        	// whole as a language code, e.g. "fr" gives Locale("fr"). A null value throws here,
        	// and the empty catch leaves the current default locale unchanged.
        	if (locale.equalsIgnoreCase("pt_BR"))
        		Locale.setDefault(new Locale("pt", "BR"));
        	else if (locale.equalsIgnoreCase("zh_CN"))
        		Locale.setDefault(new Locale("zh", "CN"));
        	else if (locale.equalsIgnoreCase("zh_TW"))
        		Locale.setDefault(new Locale("zh", "TW"));
        	else
        		Locale.setDefault(new Locale(locale));
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Nothing to be done at uninstall.
     *
     * @param proxy
     *            uninstaller proxy object.
     */
    public void uninstall(UninstallerProxy proxy)
    {
    }

    /**
     * Get install status message.
     * 
     * @return install status message.
     */
    public String getInstallStatusMessage()
    {
        return "";
    }

    /**
     * Get uninstall status message.
     * 
     * @return uninstall status message.
     */
    public String getUninstallStatusMessage()
    {
        return "";
    }
}
