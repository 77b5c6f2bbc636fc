/*
 * Validates three install fields for the TNPFA server alone: a port at index 0, an unchecked field
 * at index 1 and a user ID at index 2. validate walks the pending index list kept by
 * AbstractValidator and sends each index to checkPort or checkUser. It stops at the first failure,
 * so the failing index stays pending and focusIndex points at it. Each failure sets errorMsg,
 * errorPanel and okToContinueOnError for the caller's error dialog, and checkUser also records in
 * an installer variable whether the user must be created.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.PortValidator;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.logging.Level;

public class InstallAuroraServerOnlyValidator
  extends AbstractValidator
{
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  
  private static final String CLASS_NAME = InstallAuroraServerOnlyValidator.class.getName();
  
  protected InstallAuroraServerOnlyValidator(Object proxy, String[] inputValues)
  {
    super(proxy, inputValues);
  }
  
  /**
   * Takes the list of field indexes to check, which validate consumes from the front.
   */
  protected InstallAuroraServerOnlyValidator(Object proxy, String[] inputValues, ArrayList indexes)
  {
    super(proxy, inputValues, indexes);
  }
  
  public boolean validate()
  {
    String sourceMethod = "validate";
    LogUtils.entering(CLASS_NAME, sourceMethod);
    boolean result = true;
    
    // Reset so a failure from an earlier run cannot let the user continue; only the port-in-use
    // case in checkPort sets it back to true.
    this.okToContinueOnError = false;
    int index = -1;
    while (hasMoreIndexToValidate())
    {
      // Always reads the head of the list, so the loop advances only through
      // removeCurrentIndexFromValidation below; with pending indexes [0, 2] the port is checked
      // first, then the user.
      index = this.listOfIndexToValidate.get(0).intValue();
      switch (index)
      {
      case 0: 
        this.currentIndex = new Integer(0);
        String port = this.inputValues[this.currentIndex.intValue()];
        this.focusIndex = this.currentIndex;
        result = checkPort(port);
        break;
      case 1: 
        this.currentIndex = new Integer(1);
        // Index 1 has no check and always passes.
        result = true;
        break;
      case 2: 
        this.currentIndex = new Integer(2);
        String user = this.inputValues[this.currentIndex.intValue()];
        this.focusIndex = this.currentIndex;
        result = checkUser(user);
        break;
      }
      // The failing index is left at the head of the list, so a caller can retry it or skip it
      // later.
      if (!result) {
        break;
      }
      // An index outside 0 to 2 matches no case, passes with the result still true, and is removed
      // here as well.
      this.removeCurrentIndexFromValidation();
    }
    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));
    return result;
  }
  
  protected boolean checkPort(String port)
  {
    String methodName = "checkPort";
    LogUtils.entering(CLASS_NAME, methodName);
    
    boolean valid = true;
    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified Tivoli Netcool Performance FLow Analyzer (TNPFA) server port is " + port);
    // The port must be non-null; an empty string is reported as missing, on error panel 1, with no
    // option to continue.
    if (port.equals("")) {
      this.errorMsg = MessageCatalog.getMessage("DB_PORT_REQUIRED");
      this.okToContinueOnError = false;
      this.errorPanel = 1;
      valid = false;
    } else if (!getUtils().isPositiveIntNumber(port)) {
      this.errorMsg = MessageCatalog.getMessage("INVALID_DB_PORT", port);
      this.okToContinueOnError = false;
      this.errorPanel = 2;
      valid = false;
    } else {
      // If the local host name cannot be resolved, the exception is only logged and the in-use
      // test still runs with a null host.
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
        // The message gives the entered port together with the minimum and maximum that
        // PortValidator supplies.
        Object[] inserts = { port, String.valueOf(pvalidator.getMinPort()), String.valueOf(pvalidator.getMaxPort()) };
        
        this.errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE", inserts);
        valid = false;
      }
      else if (pvalidator.getPortStatus(host, port))
      {
        // A port already in use is the one failure the user may override, because
        // okToContinueOnError becomes true.
        this.errorMsg = MessageCatalog.getMessage("PORT_IN_USE", port);
        this.okToContinueOnError = true;
        this.errorPanel = 2;
        valid = false;
      }
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;
  }
  
  protected boolean checkUser(String user)
  {
    String methodName = "checkUser";
    LogUtils.entering(CLASS_NAME, methodName);
    
    boolean valid = true;
    // Null, empty or whitespace-only user IDs are rejected before any lookup is made.
    if ((user == null) || (user.trim().equals("")))
    {
      this.okToContinueOnError = false;
      this.errorMsg = MessageCatalog.getMessage("USER_ID_REQUIRED");
      this.errorPanel = 1;
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
      return false;
    }
    // Any non-blank user passes; the lookup only sets CREATE_TNPFA_USER, to "false" when
    // isValidUser accepts the name and to "true" otherwise.
    boolean isValidUser = getUtils().isValidUser(user);
    if (isValidUser) {
      getIAHelper().setIAVariable("CREATE_TNPFA_USER", "false");
    } else {
      getIAHelper().setIAVariable("CREATE_TNPFA_USER", "true");
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;
  }
  
  public boolean validateResponseFileValues()
  {
    // Response-file values get no checks here, and the method always returns true.
    String methodName = "validateResponseFileValues";
    LogUtils.entering(CLASS_NAME, methodName);
    return true;
  }
}
