package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.net.URL;
import java.util.logging.Level;

  /**
     This class is the parent class for utility classes that use an IA proxy.

     <p>
     It stores one of the following IA proxies so that it can be used by 
     child classes:
     <ul>
     <li>InstallerProxy
     <li>UninstallerProxy
     <li>CustomCodePanelProxy
     <li>CustomCodeConsoleProxy
     <li>CustomCodeRuleProxy
     </ul>
   */
  abstract class CommonClass {
  
  private static final String CLASS_NAME = CommonClass.class.getName();
  
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
     Reference to an IA InstallerProxy instance
   */
  protected InstallerProxy installerProxy = null;
  
  /**
     Reference to an IA UninstallerProxy instance
   */
  protected UninstallerProxy uninstallerProxy = null;
  
  /**
     Reference to an IA CustomCodePanelProxy instance
   */
  protected CustomCodePanelProxy customCodePanelProxy = null;
  
  /**
     Reference to an IA CustomCodeConsoleProxy instance
   */
  protected CustomCodeConsoleProxy customCodeConsoleProxy = null;
  
  /**
     Reference to an IA CustomCodeRuleProxy instance
   */
  protected CustomCodeRuleProxy customCodeRuleProxy = null;
  
  /**
     Reference to IAHelperClass instance
   */
  protected IAHelperClass iaHelper = null;
  
  /**
     Reference to IA Variable access
   */
  protected VariableAccess variableAccess = null;
  
  /**
     Default constructor.
   */
  CommonClass() { }
  
  /**
   * Only the constructor assigns the proxy fields, so the kind of proxy is fixed for the object's
   * lifetime.
   */
  CommonClass(Object proxy) {
    
    String methodName = "CommonClass - constructor";
    
    LogUtils.entering(CLASS_NAME, methodName);
    
    // Only the first matching proxy type is stored, so the order of these checks matters for an
    // object that implements several interfaces. Null or any other type leaves every proxy and
    // variableAccess null, yet IAHelperClass is still built with a null argument.
    if ( proxy instanceof InstallerProxy ) {
      installerProxy = (InstallerProxy) proxy;
      variableAccess = installerProxy;
    } else if ( proxy instanceof UninstallerProxy ) {
      uninstallerProxy = (UninstallerProxy) proxy;
      variableAccess = uninstallerProxy;
    } else if ( proxy instanceof CustomCodePanelProxy ) {
      customCodePanelProxy = (CustomCodePanelProxy) proxy;
      variableAccess = customCodePanelProxy;
    } else if ( proxy instanceof CustomCodeConsoleProxy ) {
      customCodeConsoleProxy = (CustomCodeConsoleProxy) proxy;
      variableAccess = customCodeConsoleProxy;
    } else if (proxy instanceof CustomCodeRuleProxy) {
      customCodeRuleProxy = (CustomCodeRuleProxy) proxy;
      variableAccess = customCodeRuleProxy;
    }
    iaHelper = new IAHelperClass(variableAccess);
    
    LogUtils.exiting(CLASS_NAME, methodName);
  }

  /**
     @return Whichever proxy type is set in object
   */
  protected Object getProxy() {
    // This uses the same order as the constructor, which sets at most one proxy field, so it
    // returns the stored proxy. It returns null after the default constructor or an unknown proxy
    // type.
    if ( installerProxy != null ) return installerProxy;
    else if ( uninstallerProxy != null ) return uninstallerProxy;
    else if ( customCodePanelProxy != null ) return customCodePanelProxy;
    else if ( customCodeConsoleProxy != null ) return customCodeConsoleProxy;
    else if (customCodeRuleProxy != null) return customCodeRuleProxy;
    else return null;
  }

  /**
     @return instance of IAHelperClass
     @see com.ibm.cdb.install.ia.utils.IAHelperClass
   */
  public IAHelperClass getIAHelper() {
    return iaHelper;
  }

  /**
     @return instance of VariableAccess
     @see com.zerog.ia.api.pub.VariableAccess
   */
  public VariableAccess getVariableAccess() {
    return variableAccess;
  }

  /**
     Get the file after saving file contents.
     @param res Name of the resource file (name should be same as it appears on installer)
     @return Resource file
     @throws Exception 
   */
  public File getResourceFile(String res) throws Exception {
    
    URL url = null;
    String methodName = "getResourceFile";

    LogUtils.entering(CLASS_NAME, methodName, res);

    // Callers must handle a null result, because a rule proxy or a missing proxy yields null
    // instead of an exception.
    if ( installerProxy != null ) {
      url = installerProxy.getResource(res);
      return installerProxy.saveURLContentToFile(url);
    }
    else if ( uninstallerProxy != null ) {
      url = uninstallerProxy.getResource(res);
      return uninstallerProxy.saveURLContentToFile(url);
    }
    else if ( customCodePanelProxy != null ) {
      url = customCodePanelProxy.getResource(res);
      return customCodePanelProxy.saveURLContentToFile(url);
    }
    else if ( customCodeConsoleProxy != null ) {
      url = customCodeConsoleProxy.getResource(res);
      return customCodeConsoleProxy.saveURLContentToFile(url);
    }
    else if (customCodeRuleProxy != null) {
      // This type of proxy has no access to this method !
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
                    "Cannot get resource file with CustomCodeRuleProxy");
      LogUtils.exiting(CLASS_NAME, methodName, null);
      return null;
    }
    else {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "getResourceFile", "No IA proxy found");
      LogUtils.exiting(CLASS_NAME, methodName);
      return null;
    }
  }
}
