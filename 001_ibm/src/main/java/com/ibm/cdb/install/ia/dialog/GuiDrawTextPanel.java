/*
 * Defines a message panel whose whole behaviour comes from AbstractShowMessagePanel, built with
 * the superclass constructor flag set to false.
 */
package com.ibm.cdb.install.ia.dialog;

public class GuiDrawTextPanel extends AbstractShowMessagePanel {

private static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Sample Vendor\n" +
    "5724-M19\n" +
    "(C)Copyright Sample Vendor 2006.\n" + 
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";


/** 
 * Fully qualified class name used for logging/debug
 */
private static final String CLASS_NAME = GuiDrawTextPanel.class.getName();

    /**
     * GuiDrawTextPanel Constructor
     * 
     */
    public GuiDrawTextPanel() 
    {
        // The false argument is the only setting this subclass chooses; everything else is
        // inherited unchanged.
        super(false);
    }
}
