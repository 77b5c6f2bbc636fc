/*
 * Shows the pre-install summary as read-only HTML in a scrolling JEditorPane inside an installer
 * custom panel. setupUI makes a new helper on every call, builds the scroll pane only on the first
 * call, guarded by isSet, and then reloads the summary text each time, so the panel shows current
 * values whenever it is set up again.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class PreInstallTADDMSummaryPanel extends CustomCodePanel {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5724-M19\n(C)Copyright ExampleCo 2006.\nAll Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

    private static final String CLASS_NAME = PreInstallTADDMSummaryPanel.class.getName();

	/**
	 * Guards the one-time building of the scroll pane, so repeated setupUI calls do not add it
	 * twice.
	 */
	private boolean isSet = false;

	private JEditorPane jText = new JEditorPane();
	
	private PreInstallTADDMSummaryPanelHelper he; 
	private IAHelperClass ihe = null;
	
	public boolean setupUI(CustomCodePanelProxy proxy) {
		String methodName = "setupUI";
		LogUtils.entering(CLASS_NAME, methodName);
		try {

	        ihe = new IAHelperClass(proxy);
	        he = new PreInstallTADDMSummaryPanelHelper(ihe);
	        
			if (!isSet) {
			  	isSet = true;
				
			    jText.setContentType("text/html");
			    jText.setEditable(false);
			    
			    JScrollPane scrollP = new JScrollPane(jText, 
			    		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrollP.setBorder(new EmptyBorder(0, 0, 0, 0));
				
			    GUIAccess gui = (GUIAccess) customCodePanelProxy.getService(GUIAccess.class);
			    
			    add(scrollP, BorderLayout.CENTER);
			}				

            
		    jText.setText(he.getSummary());
		    // Puts the caret at the start, so the view opens at the top of the summary.
		    jText.setCaretPosition(0);
		} catch (Exception ex) {
		    LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
			// Any failure while building or filling the panel is logged and reported as false.
			return false;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return true;
	}

	public void panelIsDisplayed(){
		GUIAccess gui = (GUIAccess) customCodePanelProxy.getService(GUIAccess.class);

	}

	public boolean okToContinue(){
		return true;
	}

	public boolean okToGoPrevious(){
		return true;
	}

	/**
	 * Uses the helper made by setupUI, so setupUI must have run first.
	 */
	public String getTitle(){
		return he.getTitle();
	}
}
