/*
 * Shows the pre-install summary in console mode: the text and title come from a
 * PreInstallTADDMSummaryPanelHelper, the text is turned from HTML into plain text when drawasHTML
 * is set, and the result is shown through runDialogDisplayText. co_setup creates the helper if
 * none was supplied and then sets the title, so it has to run before setTitle or
 * co_executeConsoleAction use the helper.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDrawText;
import com.ibm.cdb.install.ia.dialog.console.HTMLToTextConverter;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.PreviousRequestException;

public class PreInstallTADDMSummaryConsole extends AbstractConsoleExecuteDialog{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5724-M19\n(C)Copyright ExampleCo 2006.\nAll Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

    private static final String CLASS_NAME = PreInstallTADDMSummaryConsole.class.getName();
    
    private final boolean drawasHTML;
    
    private PreInstallTADDMSummaryPanelHelper he; 
    private IAHelperClass ihe = null;
    
    /**
     * The default form reads the summary as HTML and converts it to text.
     */
    public PreInstallTADDMSummaryConsole(){
        this(PreInstallTADDMSummaryConsole.class, true);
    }

    protected PreInstallTADDMSummaryConsole(Class pclass, boolean drawasHTML){
        super(pclass); 
        this.drawasHTML = drawasHTML;
    }  
    
    /**
     * Lets a caller supply its own helper, which is bound to a new IAHelperClass built from cccp.
     */
    protected PreInstallTADDMSummaryConsole(Class pclass, boolean drawasHTML, PreInstallTADDMSummaryPanelHelper he ){
        super(pclass); 
        this.drawasHTML = drawasHTML;
        this.ihe = new IAHelperClass(cccp);
        this.he = he;
       this.he.setIAHelperClass(ihe);
    } 

    /*
     * prepare for customized title
     */ 
    @Override
    public void setTitle(){
        title =  he.getTitle();
    } 

    @Override
    protected void co_executeConsoleAction() throws PreviousRequestException {
        String mess = he.getSummary();
        String dMess;
        // Without conversion the summary is drawn as given, markup included.
        if(drawasHTML){
            dMess = HTMLToTextConverter.convertToText(mess);
        }else{
            dMess = mess;
        }
        runI = ConsoleDrawText.getMessageText(dMess);
        
        runDialogDisplayText();
    }

    
    @Override
    protected boolean co_setup(){
        ihe= new IAHelperClass(cccp);
        if(he == null){
            he = new PreInstallTADDMSummaryPanelHelper(ihe);
        }
        setTitle();
        return true;
    }

}
