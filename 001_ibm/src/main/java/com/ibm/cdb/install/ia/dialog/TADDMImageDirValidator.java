package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Accepts a directory only if it contains collation/common.zip.
 */
public class TADDMImageDirValidator extends AbstractValidator {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5724-M19\n(C)Copyright Acme Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";
    private static final String CLASS_NAME = TADDMImageDirValidator.class.getName();

    public TADDMImageDirValidator(Object proxy, Vector<String> ruleVals) {
        super(proxy, ruleVals);
    }

    public TADDMImageDirValidator(Object proxy, String[] inputValues) {
        super(proxy, inputValues);
    }

    public TADDMImageDirValidator(Object proxy, String[] inputValues, ArrayList indexes) {
        super(proxy, inputValues, indexes);
    }

    /**
     * Validates the given console input values
     * 
     * @param i_index
     *                The index of the value being validated (corresponds to the index of the ENABLEVALL values)
     * @param val
     *                The complete set of values
     * @param ival
     *                The individual value being validated
     * @return boolean - Return true if there were no errors, and false if there were.
     */
    protected boolean validateConsoleInput(int i_index, Vector val, String ival) throws Exception {

        final String methodName = "validate(i)";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean isOK = true;

        // Validate the value in ival
        isOK = checkTADDMImageDir(ival);

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));

        return isOK;
    }

    // Validates the GUI input values
    protected boolean validate() throws Exception {

        final String methodName = "validate";
        LogUtils.entering(CLASS_NAME, methodName);

        // Image directory errors never allow continuing in the GUI.
        okToContinueOnError = false;
        boolean isOK = true;
        isOK = checkTADDMImageDir();
        focusIndex = TADDMImageDirPanelHelper.INSTALL_SRC_DIR_INDEX;

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));

        return isOK;
    }

    /**
     * Validate the TADDM image directory using values from the GUI
     * 
     * @return boolean
     */
    private boolean checkTADDMImageDir() {
        // The GUI value is read from inputValues at index 0, and focus moves to that field on
        // error.
        currentIndex = new Integer(TADDMImageDirPanelHelper.INSTALL_SRC_DIR_INDEX);
        
        String path = inputValues[currentIndex.intValue()];

        focusIndex = currentIndex;

        return checkTADDMImageDir(path);
    }

    /**
     * Validate the TADDM image directory using the supplied value
     * 
     * @param value
     *                The path to use for validation
     * @return boolean
     */
    private boolean checkTADDMImageDir(String value) {

        final String methodName = "checkTADDMImageDir";
        LogUtils.entering(CLASS_NAME, methodName);

        // Double quotes are removed, so "C:\img" typed with quotes becomes C:\img. value must not
        // be null.
        String path = value.replace("\"", "");

        boolean valid = true;

        // An empty path gives one message for a silent install, naming INSTALL_SRC_DIR, and
        // another interactively.
        if (path.equals("")) {
            if (isSilentInstall()) {
                errorMsg = MessageCatalog.getMessage("PARAMETER_REQUIRED", TADDMImageDirPanelHelper.INSTALL_SRC_DIR); 
                valid = false;
            } else {
                errorMsg = MessageCatalog.getMessage("TADDM_IMAGE_DIR_LABEL"); 
                valid = false;
            }
        } else {
            // The separator is added even if path already ends in one. On Unix, /img/ becomes
            // /img//collation/common.zip.
            String imagePath = path + File.separator + TADDMImageDirPanelHelper.getRelativePath();

            File f = new File(imagePath);
            // Only existence is checked. The type and readability of the file are not.
            if (f.exists() == false) {
                errorMsg = MessageCatalog.getMessage("FILE_NOT_FOUND",imagePath);
                errorMsg += "\n" + MessageCatalog.getMessage("TADDM_IMAGE_DIR_LABEL", imagePath, path);
                valid = false;
            }
        }

        // Every failure, whether from an empty path or a missing file, also clears
        // okToContinueOnError.
        if (valid == false) {
            okToContinueOnError = false;
            // report the error on the base panel
            errorPanel = 1;

            valid = false;
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

        return valid;
    }

    public boolean validateResponseFileValues() {

        return true;
    }

}
