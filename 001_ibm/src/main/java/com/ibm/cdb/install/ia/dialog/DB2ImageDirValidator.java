package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Validates the input of DB2ImageDirPanel
 */
public class DB2ImageDirValidator extends AbstractValidator {
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  private final static String CLASS_NAME = DB2ImageDirValidator.class.getName();

  /**
   * @param proxy
   * @param in_vals
   */
  public DB2ImageDirValidator(Object proxy,Vector<String> in_vals) {
    super(proxy,in_vals);
  }

  /**
   * @param proxy
   * @param inputValues
   */
  public DB2ImageDirValidator(Object proxy,String[] inputValues) {
    super(proxy,inputValues);
  }

  /**
   * @param proxy
   * @param inputValues
   * @param indexes
   */
  public DB2ImageDirValidator(Object proxy,String[] inputValues,ArrayList indexes) {
    super(proxy,inputValues,indexes);
  }

  /**
   * Validate a single console input for the value at <code>index</code> for DB2ImageDirPanel
   * 
   * @param index
   * @param val
   * @param ival
   * @return true or false
   */
  protected boolean validateConsoleInput(int index,Vector val,String ival) throws Exception {
    final String methodName = "validate(i)";
    LogUtils.entering(CLASS_NAME,methodName);
    // The typed value is checked directly; index and val are not used.
    boolean isOK = checkDB2ImageDir(ival);
    LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(isOK));
    return isOK;
  }

  /**
   * Validate console inputs for DB2ImageDirPanel The following inpus is validated: * input path to DB2 Image is valid
   * 
   * @return true or false
   */
  protected boolean validate() throws Exception {
    final String methodName = "validate";
    LogUtils.entering(CLASS_NAME,methodName);
    okToContinueOnError = false;
    boolean isOK = checkDB2ImageDir();
    focusIndex = 0;
    LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(isOK));
    return isOK;
  }

  /**
   * Check input path for DB2 Image directory
   * 
   * @return true or false
   */
  private boolean checkDB2ImageDir() {
    // Validation always reads index 0, which is the only input this validator takes.
    currentIndex = new Integer(0);
    String path = inputValues[currentIndex.intValue()];
    focusIndex = currentIndex;
    return checkDB2ImageDir(path);
  }

  /**
   * Check file path for DB2 Image Directory is valid.
   * 
   * @param value
   * @return true or false
   */
  private boolean checkDB2ImageDir(String value) {
    final String methodName = "checkDB2ImageDir";
    LogUtils.entering(CLASS_NAME,methodName);
    boolean valid = true;
    // Quotes are stripped first, so a pasted value such as "\"/opt/db2 img\"" resolves as /opt/db2
    // img, and an input of only quotes counts as empty.
    String path = value.replace("\"","");
    String imagePath = null;
    String fpPath = null;
    if ( path.equals("") ) {
      // Silent installs report the missing DB2_INSTALL_IMAGE_DIR parameter by name; interactive
      // modes ask for a value.
      if ( isSilentInstall() )
        errorMsg = MessageCatalog.getMessage("PARAMETER_REQUIRED","DB2_INSTALL_IMAGE_DIR");
      else
        errorMsg = MessageCatalog.getMessage("VALUE_REQUIRED");
      valid = false;
    } // check DB2 Image Directory
    else {
      // Three install-image locations are tried in order and the first that exists wins. If none
      // exists, the error and log name the last candidate tried.
      imagePath = path + File.separator + DB2ImageDirPanelHelper.getDB2ImageRelativePath(proxy);
      File f = new File(imagePath);
      if ( !f.exists() ) {
        imagePath = path + File.separator + DB2ImageDirPanelHelper.getDB2ImageRelativePath2(proxy);
        f = new File(imagePath);
        if ( !f.exists() ) {
          imagePath = path + File.separator + DB2ImageDirPanelHelper.getDB2ImageName(proxy);
          f = new File(imagePath);
          if ( !f.exists() ) {
            errorMsg = MessageCatalog.getMessage("INVALID_DB2_IMAGE_DIR",imagePath,path);
            valid = false;
            LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,"File not found: " + imagePath);
          }
        }
      } // check DB2 Fix Pack Image Directory
      // The fix pack lookup only runs once the install image was found, so errorMsg always names
      // the first lookup that failed.
      if ( valid ) {
        fpPath = path + File.separator + DB2ImageDirPanelHelper.getDB2FixPackRelativePath(proxy);
        f = new File(fpPath);
        if ( !f.exists() ) {
          fpPath = path + File.separator + DB2ImageDirPanelHelper.getDB2FixPackRelativePath2(proxy);
          f = new File(fpPath);
          if ( !f.exists() ) {
            fpPath = path + File.separator + DB2ImageDirPanelHelper.getDB2FixPackImageName(proxy);
            f = new File(fpPath);
            if ( !f.exists() ) {
              errorMsg = MessageCatalog.getMessage("INVALID_DB2_IMAGE_DIR",fpPath,path);
              valid = false;
              LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,"File not found: " + fpPath);
            }
          }
        }
      }
    } // set IA Variables and errorPanel
    // Both full-path variables are written only when both images were found; a failure leaves them
    // untouched and sets errorPanel to 1.
    if ( valid ) {
      getIAHelper().setIAVariable("DB2_INSTALL_IMAGE_FULL_PATH",imagePath);
      getIAHelper().setIAVariable("DB2_INSTALL_FP_IMAGE_FULL_PATH",fpPath);
    } else {
      okToContinueOnError = false;
      errorPanel = 1;
    }
    LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(valid));
    return valid;
  }

  /**
   * Validate values of all IA Variables corresponds to the panel
   * 
   * @return true or false
   */
  public boolean validateResponseFileValues() {
    final String methodName = "validateResponseFileValues";
    LogUtils.entering(CLASS_NAME,methodName);
    boolean valid = true;
    // For a response file, the single DB2_INSTALL_IMAGE_DIR value replaces the inputs. If validate
    // throws, the exception is logged and the method returns false.
    inputValues =
            new String[]{getIAHelper().getIASubVariable("DB2_INSTALL_IMAGE_DIR")};
    listOfIndexToValidate = new ArrayList();
    listOfIndexToValidate.add(new Integer(0));
    try {
      valid = validate();
    } catch (Exception ex) {
        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        valid = false;
    }
    LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(valid));
    return valid;
  }
}
