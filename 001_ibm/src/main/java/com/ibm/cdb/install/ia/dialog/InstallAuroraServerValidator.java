/*
 * Validates the TNPFA server choice, with an install flag at index 0 and a port at index 1, coming
 * either from the GUI panel or from a silent-install response file. validate skips the port unless
 * the flag is set, and checkPort applies the empty, numeric, range and in-use tests. In a silent
 * install, port failures set okToContinueOnError to false and use error panel 1. The GUI instead
 * lets the user override a port in use. validateResponseFileValues reads INSTALL_TNPFA and
 * TNPFA_PORT, fills in defaults and then reuses validate on a rebuilt input array.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.PortValidator;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.logging.Level;

public class InstallAuroraServerValidator
  extends AbstractValidator
{
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  
  private static final String CLASS_NAME = InstallAuroraServerValidator.class.getName();
  
  public InstallAuroraServerValidator(Object proxy, String[] inputValues)
  {
    super(proxy, inputValues);
  }
  
  public boolean validate()
  {
    String sourceMethod = "validate";
    LogUtils.entering(CLASS_NAME, sourceMethod);
    boolean result = false;
    
    this.currentIndex = new Integer(0);
    String installAurora = this.inputValues[this.currentIndex.intValue()];
    // Null, empty or "false" in any letter case means the server is not installed, so the port is
    // not checked; any other value, including "true", leads to the port check.
    if ((installAurora == null) || (installAurora.equals("")) || (installAurora.equalsIgnoreCase("false")))
    {
      result = true;
      
      LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));
      return result;
    }
    this.currentIndex = new Integer(1);
    String port = this.inputValues[this.currentIndex.intValue()];
    // focusIndex points at the port field so a caller can move focus there on failure.
    this.focusIndex = this.currentIndex;
    result = checkPort(port);
    
    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));
    return result;
  }
  
  protected boolean checkPort(String port)
  {
    String methodName = "checkPort";
    LogUtils.entering(CLASS_NAME, methodName);
    
    boolean valid = true;
    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified Aurora/TNPFA server port is " + port);
    if (port.equals(""))
    {
      this.errorMsg = MessageCatalog.getMessage("DB_PORT_REQUIRED");
      this.okToContinueOnError = false;
      this.errorPanel = 1;
      valid = false;
      // In a silent install, the message gains the response-file variable name so the user knows
      // which entry to fill in.
      if (isSilentInstall()) {
        this.errorMsg = (this.errorMsg + " " + "TNPFA_PORT");
      }
    }
    else if (!getUtils().isPositiveIntNumber(port))
    {
      this.errorMsg = MessageCatalog.getMessage("INVALID_DB_PORT", port);
      this.okToContinueOnError = false;
      // Silent installs report on error panel 1 and GUI installs on panel 2.
      if (isSilentInstall()) {
        this.errorPanel = 1;
      } else {
        this.errorPanel = 2;
      }
      valid = false;
    }
    else
    {
      // On a failed host lookup the exception is logged, and the in-use test runs with a null
      // host.
      String host = null;
      try
      {
        host = InetAddress.getLocalHost().getCanonicalHostName();
      }
      catch (Exception ex)
      {
        LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
      }
      PortValidator pvalidator = new PortValidator();
      if (!pvalidator.validatePortRange(port))
      {
        // The message gives the entered port with PortValidator's minimum and maximum.
        Object[] inserts = { port, String.valueOf(pvalidator.getMinPort()), String.valueOf(pvalidator.getMaxPort()) };
        
        this.errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE", inserts);
        valid = false;
      }
      else if (pvalidator.getPortStatus(host, port))
      {
        this.errorMsg = MessageCatalog.getMessage("PORT_IN_USE", port);
        // With no user to confirm, a silent install treats a port in use as fatal, while the GUI
        // offers to continue on error panel 2.
        if (isSilentInstall())
        {
          this.okToContinueOnError = false;
          this.errorPanel = 1;
        }
        else
        {
          this.okToContinueOnError = true;
          this.errorPanel = 2;
        }
        valid = false;
      }
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;
  }
  
  public boolean validateResponseFileValues()
  {
    String methodName = "validateResponseFileValues";
    LogUtils.entering(CLASS_NAME, methodName);
    boolean valid = true;
    
    String installAurora = getIAHelper().getIASubVariable("INSTALL_TNPFA");
    String auroraPort = getIAHelper().getIASubVariable("TNPFA_PORT");
    // A missing or blank INSTALL_TNPFA is written back as "false" and accepted without looking at
    // the port.
    if ((installAurora == null) || (installAurora.trim().equals("")))
    {
      installAurora = "false";
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "INSTALL_TNPFA is not specified. Default to false");
      
      getIAHelper().setIAVariable("INSTALL_TNPFA", installAurora);
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return true;
    }
    // Only "true" or "false", in any letter case, are allowed; "yes", for example, yields
    // INVALID_PARAM_IN_RESPONSE_FILE, which names the variable, the bad value and the allowed
    // values.
    if ((!installAurora.equalsIgnoreCase("true")) && (!installAurora.equalsIgnoreCase("false")))
    {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "INSTALL_TNPFA=" + installAurora);
      this.errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] { "INSTALL_TNPFA", installAurora, "true, false" });
      valid = false;
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
    }
    // For "false" nothing else is checked, and the method returns true.
    if (installAurora.equalsIgnoreCase("true"))
    {
      // On Linux the port that is validated is 2055, whatever TNPFA_PORT holds.
      if (OSInfo.getOSInfo() == OSInfo.LINUX)
      {
        auroraPort = String.valueOf(2055);
        LogUtils.log(Level.FINEST, "On Linux, the port value is ignored and set to default (TNPFA_PORT=" + auroraPort + ")");
      }
      // A blank port defaults to 2055 and is written back so later steps see it; for example,
      // INSTALL_TNPFA=TRUE with an empty TNPFA_PORT on another OS stores and validates 2055.
      if ((auroraPort == null) || (auroraPort.trim().equals("")))
      {
        auroraPort = String.valueOf(2055);
        getIAHelper().setIAVariable("TNPFA_PORT", auroraPort);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "TNPFA_PORT is not specified. Default to " + auroraPort);
      }
      // Rebuilds the inputs in the layout validate reads, with the flag at index 0 and the port at
      // index 1, replacing whatever the constructor received.
      this.inputValues = new String[] { installAurora, auroraPort };
      this.listOfIndexToValidate = new ArrayList<>();
      this.listOfIndexToValidate.add(Integer.valueOf(0));
      this.listOfIndexToValidate.add(Integer.valueOf(1));
      valid = validate();
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;
  }
}
