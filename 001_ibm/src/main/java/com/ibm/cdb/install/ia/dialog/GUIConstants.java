package com.ibm.cdb.install.ia.dialog;

/**
 * This class contains various constants concerning the positioning of graphical 
 * components within a panel.
 */
public class GUIConstants {
	
	/** Panel width */
    public static final int PANEL_WIDTH  = 356;
    
  /** Label width */
    public static final int LABEL_WIDTH  = 356;
    
    /** Label height */
    public static final int LABEL_HEIGHT = 36;
    
    /** Radio button width */
    public static final int RADIO_WIDTH = 356;
    
    /** Radio button height */
    public static final int RADIO_HEIGHT = 36;
    
    /** Text field width */
    public static final int TEXT_FIELD_WIDTH   = 356;
    
    /** Text field height */
    public static final int TEXT_FIELD_HEIGHT  = 20;
    
    /** Check box width */
    public static final int CHECKBOX_WIDTH  = 356;
    
    /** Check box height */
    public static final int CHECKBOX_HEIGHT = 36;
    
    

}
