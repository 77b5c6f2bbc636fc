package com.ibm.cdb.install.ia.dialog.console;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.text.MessageFormat;
import java.util.Vector;
import java.util.logging.Level;

public final class ConsoleDialog
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final String CLASS_NAME = ConsoleDialog.class.getName();

	public static final String YES="YES";
	public static final String NO="NO";
	public static final String TRUE="TRUE";
	public static final String FALSE="FALSE";
	public static final String DUMMY_VAR="DUMMY_VAR";

	
	/**
	 * True only for a non-null string with at least one non-whitespace character.
	 */
	private static boolean isNEmptyS(String s)
	{
		if (s == null)
			return false;
		if (s.trim().equals(""))
			return false;
		return true;
	}

	/**
	 *  How a dialog line is displayed
	 */
	public static enum DialogItemType
	{ STRING, NUMBER, PASSWORD, YESNOCHOICE, RADIOCHOICE, BLANK,TEXT_INFO,RADIOCHOICE_HORIZONTAL,FILECHOOSER,DIRCHOOSER}

	/**
	 * Used both as the echo character at the prompt and to mask passwords in the log.
	 */
	private static final char PASSCHAR = '*';

	/**
	 * Let's you define and set a variable r/w into the CommandConsole script, default
	 */
	public static class ConsoleDefVariable
	{
		/**
		 * True when the current value equals the default, ignoring case, or was taken from it.
		 * createPrompt and runDialog use it to decide how the value is shown.
		 */
		private boolean defaval = false;

		private String aVal;

		private String defVal;

		/**
		 *  Creates the variable with the given (trimmed) value
		 */

		public ConsoleDefVariable(String sVal)
		{
			if (sVal != null)
				aVal = sVal.trim();
			else
				aVal = null;
		}

		/**
		 * get the default value for the variable
		 */
		public String getDefaultValue()
		{
			return defVal;
		}

		/**
		 * compare value with the given string
		 */
		public boolean eq(String s)
		{
			if (aVal == null)
				return false;
			// Case-insensitive. A null value never matches.
			return (aVal.equalsIgnoreCase(s));
		}

		/**
		 * get the current value
		 * @return current vale
		 */
		public String getaVal()
		{
			return aVal;
		}

		/**
		 * set the default value for the value
		 * @param dVal
		 */
		public void setDefa(String dVal)
		{
			defVal = dVal;
			setIsDefVal();
		}

		/**
		 * set a new value. In case the given value is empty,
		 * the default value is assigned.
		 * @param s
		 * <br>The new value
		 */
		public void setNewVal(String s)
		{
			aVal = s;
			setIsDefVal();
		}

		/**
		 * A null or blank value is replaced by the default. For example, with default "8080", "  "
		 * gives "8080" and defaval true, while "9090" gives defaval false. With no default the
		 * flag is left unchanged.
		 */
		private void setIsDefVal()
		{

			if (!isVal())
			{

				aVal = defVal;
				if (isVal())
					defaval = true;

			}
			else if (defVal != null)
			{
				if (isVal())
					defaval = aVal.equalsIgnoreCase(defVal);
			}
		}

		/**
		 * check if variable has a valid value
		 * @return true if the value is ok
		 */
		boolean isVal()
		{
			return isNEmptyS(aVal);
		}

	}

	/**
	 * Class for the RadioButton
	 */
	public static class RadioButtonDef
	{  
	       private final String label;
	       private final String setvalue;

		   
		/**
		 * 
		 * @param label
		 * <br> The displayed label if the choice
		 * @param setvalue
		 * <br>The return value 
		 */
	       public RadioButtonDef(String label,String setvalue)
	       {
	    	   this.label=label;
	    	   this.setvalue=setvalue;
	       }

			/**
			 * @return the label
			 */
			public String getLabel()
			{
				return label;
			}

			/**
			 * @return the setvalue
			 */
			public String getSetvalue()
			{
				return setvalue;
			}

	}
	
	/**
	 *  Display a line in the menu
	 */

	public static class ConsoleDialogLine
	{

		private final String prompt;

		private final DialogItemType iType;

		private final boolean required;

		private final Vector<RadioButtonDef> mR;

		/**
		 * 
		 * @param pprompt
		 * <br>The text to show in the dialog line
		 * @param piType
		 * <br> The type of the dialog line
		 * @param prequired
		 * <br> If the value is required or not 
		 */
		public ConsoleDialogLine(String pprompt,DialogItemType piType,boolean prequired)
		{
			prompt=pprompt;
			iType=piType;
		    required=prequired;
		    mR=null;
		}
		
		/**
		 * @param mR
		 * <br>The radio buttons
		 * @param piType
		 * <br> The type of the dialog line
		 */
		public ConsoleDialogLine(Vector<RadioButtonDef> mR,DialogItemType piType)
		{
			prompt=null;
			iType=piType;
		    required=true;
		    this.mR=mR;
		}

		/**
		 * 
		 * @return boolean
		 * <br> if the console dialog line is required
		 */
		public boolean isRequired()
		{
			return required;
		}

		/**
		 *  get the prompt string
		 */
		public String getPrompt()
		{
			return prompt;
		}
		
		/**
		 * 
		 * @return The dialog line type
		 */
		public DialogItemType getType()
		{
			return iType;
		}

		/**
		 * get the radio button lines if defined
		 * @return null if not set
		 */
		public Vector<RadioButtonDef> getPromptS()
		{
			return mR;
		}
		
	}

	
		
		private String introInfo=null;
		/**
		 * Indexed by line, the same as the dialog lines.
		 */
		private Vector<String> emptyMessage=null;
		
		
			
		// used for validate that the confirm is ok
	    private int confirmPasswordindex=-1;
		private String unmatchedMessage=null;
	
		/**
		   * Validator for an entered field
		   */
		
		public static interface IValidateField
		{
			/**
			 * Validate the field
			 * @param cccp
			 * <br>contains information about the custom code
			 * @param index
			 * <br>the index of the dialog line
			 * @param res
			 * <br>the values entered so far
			 * @param port
			 * <br>the entered value to validate
			 * @return true if the value could be accepted
			 */
			public boolean validate(CustomCodeConsoleProxy cccp,int index,Vector<String> res,String port);
			
			/**
			 * 
			 * @return String
			 * <br> The error message to display if validate returned false
			 */
			public String getErrorMessage();
			
			/**
			 * 
			 * @return boolean
			 * <br> if the user may continue although the field is not validated
			 */
			public boolean isOKToContinueOnError();
		}
		
		private final Vector<IValidateField> fValidate=new Vector<IValidateField>();
		
		/**
		 * 
		 * @param confirmIndex
		 * <br> the index to validate Confirm 
		 * @param unmatchedMess
		 * <br> the message to display if the values do not match
		 */
		public void setConfirmPassword(int confirmIndex,String unmatchedMess)
		{
			this.confirmPasswordindex=confirmIndex;
			this.unmatchedMessage=unmatchedMess;
		}
		
		
		/**
		 * Indexed by line. When set, it must cover every line, and null means all lines are
		 * enabled.
		 */
		private boolean[] enaV=null;
		
		/**
		 * set the enable or disable for the vector
		 * @param enabled
		 * <br>
		 */
		public void setEnaV(boolean[] enabled)
		{
			enaV=enabled;
		}
		
		/**
		 * enable all lines
		 * @param no
		 * <br>the number of lines
		 */
		public void setEnaVAll(int no)
		{
			enaV =new boolean[no];
			for (int i=0;i<no;i++)
			    enaV[i]=true;
		}
		
		
		/**
		 * @param i
		 * <br>Line i in the console dialog
		 * @param ena
		 * <br>If the value should be enabled
		 */
		public void setEnabled(int i,boolean ena)
		{
			// setEnaV or setEnaVAll must have been called first, and i must be within the array.
			enaV[i]=ena;
			if (Debug.isDebug())
				LogUtils.logp(Level.INFO, CLASS_NAME, "setEnabled", enaV.toString()+" enaV["+i+"]="+ena);
		}
		
		/**
		 * @param intro
		 * <br> set the text that should be showed in the dialog
		 */
		public void setIntroInfo(String intro)
		{
			this.introInfo=intro;
		}
		
		
		
		/** set the message to use with empty values
		 * @param m
		 * <br>Contains the message to display if the field is empty
		 */
		public void setemptyMessages(Vector<String> m)
		{
			this.emptyMessage=m;
		}
		
		
		/**
		 * @param validator
		 * <br> validate the given field
		 */
		public void setValidate(IValidateField validator)
		{
			// Adds rather than replaces. Every validator is run for every prompted line.
			fValidate.add(validator);
		}

		/**
		 * @param validators
		 * <br> the vector with the validators
		 */
		public void addValidateV(Vector<IValidateField> validators)
		{
			for (int i=0;i<validators.size();i++)
				setValidate(validators.get(i));
		}
		
		/**
		   *  Draw the entered values
		 * @param cccp
		 * <br> contains information about the custom code
		 * @param vDef
		 * <br> Definition vector
		 * @param res
		 * <br> vector with the result values
		 */
		public void drawValuesEntered(CustomCodeConsoleProxy cccp,Vector<ConsoleDialogLine> vDef,Vector<String> res)
		{
			// res must hold at least vDef.size() entries. Types not listed print only the prompt
			// and " : ".
			ConsoleUtils cu=(ConsoleUtils)cccp.getService(ConsoleUtils.class);
			for (int i=0;i<vDef.size();i++)
			{
				ConsoleDialogLine dLine=vDef.get(i);
				cu.wprint(dLine.prompt);
				cu.wprint(" : ");
				String sres=res.get(i);
				switch (dLine.iType)
				{
				case YESNOCHOICE:
					cu.wprint(sres);
					break;
				case PASSWORD:
					if (sres!=null)
						for (int ii=0;ii<sres.length();ii++)
							cu.wprint(String.valueOf(PASSCHAR));
					break;
				case STRING:
				case NUMBER:
					cu.wprint(sres);
					break;
				}
				cu.wprintln("");
			}
		}

		
		/**
		 * Yes/no lines keep their prompt and radio lines get an empty one. Other non-password
		 * lines show a set, non-default value in brackets, for example "Port:" with "9090" becomes
		 * "Port: [9090]".
		 */
		private String createPrompt(ConsoleDialogLine dLine,int msize,ConsoleDefVariable d)
		{
			
			String p=null;
			if (dLine.iType==DialogItemType.YESNOCHOICE)
			{
				return dLine.prompt;
			}
			else if (dLine.iType==DialogItemType.RADIOCHOICE||dLine.iType==DialogItemType.RADIOCHOICE_HORIZONTAL)
		   {
		    p="";
		   }
			else
			{
     			p=dLine.prompt;
     			p.trim();
     			if (dLine.iType!=DialogItemType.PASSWORD && d.isVal() && !d.defaval)
    				p=p+" ["+d.aVal+"]";
			}
			return p;
		}

		/**
		 * Cuts at the last colon and trims, for example "Your choice :" becomes "Your choice".
		 * Text without a colon is only trimmed.
		 */
		private String removeColon(String prompt)
		{	
			String newPrompt = prompt.trim();
			int lastIndex = newPrompt.lastIndexOf(':');
			if (lastIndex > -1)
				newPrompt = newPrompt.substring(0, lastIndex);

			return newPrompt.trim();
		}

	
/**
 * 
 * @param cccp
 * <br> Contains the information about the custom action
 * @param vDef
 * <br>The defined dialog lines
 * @param defValues
 * <br>The value used dialogs
 * @param res
 * <br>Receives the entered values
 * @throws PreviousRequestException
 * <br>Thrown if the user asks for the previous step
 */
		private void runDialog(CustomCodeConsoleProxy cccp,Vector<ConsoleDialogLine> vDef,Vector<ConsoleDefVariable> defValues,Vector<String> res) throws PreviousRequestException 
		{
			// Lines are walked by index i. Each accepted line appends exactly one entry to res, so
			// res.size() equals i at the top of every pass, and res.get(j) is the answer to line
			// j. A continue without i++ asks the same line again.
			final String methodName="runDialog";
			   ConsoleUtils cu=(ConsoleUtils)cccp.getService(ConsoleUtils.class);
			   ConsoleDrawIntro.drawIntro(cccp, introInfo);
				int i=0;
				int msize=0;
			   
		        boolean again=true;
		        
		        if (Debug.isDebug())
		        {
		        	if (vDef!=null)	 
		        	   LogUtils.logp(Level.INFO, CLASS_NAME,methodName,"vDef.size() = "+String.valueOf(vDef.size()));
		        	if (defValues!=null)	 
		        	   LogUtils.logp(Level.INFO, CLASS_NAME,methodName,"defaultValues.size() = "+String.valueOf(defValues.size()));
		        	
		        	if (enaV!=null)
					LogUtils.logp(Level.INFO, CLASS_NAME,methodName,"enaV = "+enaV.toString());
		        }
		        
				while (i<vDef.size())
				{
					// again is true on the first pass and after the user picks the restart option.
					// Emptying res then keeps its indexes in line with i, which is back at 0.
					if (again)
					{
						while (res.size()>0)
					        res.remove(0);
						msize=-1;
						for (int l=0;l<vDef.size();l++)
						{
							ConsoleDialogLine dLine=vDef.get(l);
							if (dLine.iType!=DialogItemType.YESNOCHOICE && dLine.iType!=DialogItemType.RADIOCHOICE && dLine.iType!=DialogItemType.RADIOCHOICE_HORIZONTAL)
							{
								dLine.prompt.length();
							}						
						}
					}
			    	again=false;
			    	
					if (Debug.isDebug())
					{
						LogUtils.logp(Level.INFO, CLASS_NAME,methodName,"i="+String.valueOf(i));
					    if (enaV!=null)
					    	LogUtils.logp(Level.INFO, CLASS_NAME,methodName,"enaV["+i+"]="+enaV[i]);
					}
					
					
					ConsoleDialogLine dLine=vDef.get(i);
					ConsoleDefVariable defVal=defValues.get(i);
					
					String sres=null;
		     		
					String prompt=createPrompt(dLine,msize,defVal);
					// A disabled line is not prompted. It records the variable's current value,
					// which may be null, so the index alignment of res still holds. Radio lines
					// still list their choices and mark the current one with an arrow.
					if (enaV!=null && !enaV[i])
					{
						sres=defVal.aVal;
						switch (dLine.getType())
						{
						case RADIOCHOICE:
						case RADIOCHOICE_HORIZONTAL:
							   cu.wprintln("(");
							   for (int ii=0;ii<dLine.mR.size();ii++)
							   {
								   RadioButtonDef de=dLine.mR.get(ii);
								   String s=de.getLabel();
								   String prefix="    ";
								   
								   if (defValues.get(i).eq(de.getSetvalue()))
									    prefix="--> ";
								   cu.wprintln(prefix+s);
							   }
							   cu.wprintln(")");
  						       break;
						default:
                              String o="("+prompt+" : "+sres+")"; 
                          	  if (Debug.isDebug())
                        		  LogUtils.logp(Level.INFO, CLASS_NAME, methodName, i+" - control is disabled, no prompt for the customer");
						}
				    	res.add(sres);
				        i++;
						continue;
					}
					
					if (Debug.isDebug())
					   LogUtils.logp(Level.INFO, CLASS_NAME,methodName,i+" - preparing prompt");
					
					
					switch (dLine.iType)
					{
					case YESNOCHOICE:
						Vector<String> choicev=new Vector<String>();
						   choicev.add(GetConsoleTexts.getText(cccp,1));
						   choicev.add(GetConsoleTexts.getText(cccp,2));
							// Write out some text
						   	cu.wprintln(prompt);
							cu.wprintln("");
							int defChoice=1;
							// The default is the first choice only when the current value is YES
							// or TRUE, in any case. The answer is always stored as TRUE or FALSE,
							// never YES or NO.
							if (defValues.get(i).eq(YES)||defValues.get(i).eq(TRUE))
							    defChoice=0;
							
							int resChoice=cu.createChoiceListAndGetValue(removeColon(GetConsoleTexts.getText(cccp,0)),choicev,defChoice);
			                sres=TRUE;
							if (resChoice==1)
								sres=FALSE;
					   break;
					case PASSWORD:
						sres=cu.promptAndGetValueWithEchoCharacter(prompt,PASSCHAR);
						break;
				case STRING:
					case NUMBER:
						// When the current value came from the default, it is offered as the
						// prompt's default. Otherwise an empty or blank entry falls back to the
						// current value.
						if (defVal.defaval)
						{
							String d=defVal.aVal.trim();
							sres=cu.promptAndGetValueWithDefaultValue(prompt,d);							
						}
						else
					    {
							 
						     sres=cu.promptAndGetValue(prompt,false);
						     if (!isNEmptyS(sres))
					              sres=(defVal.aVal==null) ? "" : defVal.aVal.trim();
					    }
						
						break;
					case RADIOCHOICE:
					case RADIOCHOICE_HORIZONTAL:
						   Vector<String> radionv=new Vector<String>();
						   // choi stays -1 when no button's setvalue matches the current value.
						   int choi=-1;
						   for (int ii=0;ii<dLine.mR.size();ii++)
						   {
							  RadioButtonDef de=dLine.mR.get(ii); 
							  radionv.add(de.getLabel());
							  if (defValues.get(i).eq(de.getSetvalue()))
								  choi=ii;
						   }
						   int radChoice=cu.createChoiceListAndGetValue(removeColon(GetConsoleTexts.getText(cccp,0)), radionv,choi);
				            
				            // The chosen index selects the button's setvalue, not its label.
				            sres=dLine.mR.get(radChoice).getSetvalue();
						break;
					case TEXT_INFO:
						cu.wprintln("\n");
						cu.wprintln(prompt);
					}	
					// Types this switch does not set (TEXT_INFO, BLANK, FILECHOOSER, DIRCHOOSER)
					// leave sres null. They record "" and skip the required, number and validator
					// checks.
					if (sres==null)
					{
						res.add("");
						i=i+1;
						continue;
					}
					sres=sres.trim();
					// A required empty entry prints the message at the same index as the line, so
					// emptyMessage needs an entry for every line that can be required. The same
					// line is then asked again.
					if (dLine.required && sres.equals(""))
					{
						if (emptyMessage!=null)
						  cu.wprintln(emptyMessage.get(i));
						continue;
					}
						
					String errorMessage=null;
					boolean continueOnError=false;
					
					// The confirm line is compared with the answer to the line directly before it,
					// so the index must be at least 1 and follow the password line. The default of
					// -1 never matches because i is never negative.
					if (i==confirmPasswordindex)
					{
						String password=res.get(i-1);
						if (!password.equals(sres))
						{
							errorMessage=unmatchedMessage;
						}
					}
	            
			        // Only non-empty NUMBER entries are checked, and only as int. For example "08"
			        // passes, while "3.5" or "99999999999" print message 14 with the entry and ask
			        // again.
			        if (errorMessage==null && !sres.equals(""))
			        {			        	
						switch (dLine.iType)
						{
				
						case NUMBER:
							try
							{
								Integer.parseInt(sres);
							}
							catch (NumberFormatException e)
							{
								String info=MessageFormat.format(GetConsoleTexts.getText(cccp,14), sres);
					      		cu.wprintln(info);
					      		continue;
							}
						}
			        }
			        // Validators run only after the confirm check passes, in the order they were
			        // added, and the first failure wins. res then holds only the answers to lines
			        // before i.
			        if (errorMessage==null)
			        {
			        	if (Debug.isDebug())
			        		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "validation of i="+i+" res="+res+" sres="+sres);
			        	// Validate the field
			        	
			        	for (int vi=0;vi<fValidate.size();vi++)
			        	{
			        		IValidateField v=fValidate.get(vi);
			        		if (!v.validate(cccp, i, res, sres))
			        		{
			        			errorMessage=v.getErrorMessage();
			        			continueOnError=v.isOKToContinueOnError();
			        			break;
			        		}
			        	}
			        }
					
			      
			        
			        // The first two options are always present. eres 0 asks the same line again,
			        // and eres 1 restarts from line 0. Any other choice, only offered when
			        // continueOnError is set, falls through and accepts the value.
			        if (errorMessage!=null)
			        {
			        	
			        	cu.wprintln(errorMessage);
			        	Vector<String> ch=new Vector<String>();
			        	if (!continueOnError)
			        	{
			        		ch.add(GetConsoleTexts.getText(cccp,15));
			           	    ch.add(GetConsoleTexts.getText(cccp,16));
			        	}		   
			        	if (continueOnError)
			        	{
			        		ch.add(GetConsoleTexts.getText(cccp,15));
			           	    ch.add(GetConsoleTexts.getText(cccp,16));		  
				        	ch.add(GetConsoleTexts.getText(cccp,20));
			        	}				
						String yourChoice=removeColon(GetConsoleTexts.getText(cccp,17));
				        int eres=cu.createChoiceListAndGetValue(yourChoice, ch,0);
				        if (eres==1)
				        {
				        	again=true;
        	  
							// Answers so far become the variables' new values, so the restarted
							// dialog shows them as current values. An empty answer falls back to
							// the default.
							for (int j=0;j<i ;j++)
				        	{
								String s=res.get(j);
								defValues.get(j).setNewVal(s);
				        	}
							i=0;
							ConsoleDrawIntro.drawHorLine(cccp);
				     	   	continue;
				        }
				        else if (eres==0)
				        	continue;
			        }
			        res.add(sres);
			        i=i+1;              
				}
		}
		
		 
private class  RunDialogC  extends AbstractConsoleDialog
{
		  
	private final Vector<ConsoleDialogLine> vDef;
	private final Vector<ConsoleDefVariable> defValues;
	RunDialogC(Vector<ConsoleDialogLine> lines,Vector<ConsoleDefVariable> defVals)
	{
		this.vDef=lines;
		this.defValues=defVals;
	}
	
	
	@Override
	public   void runConsoleDialog(CustomCodeConsoleProxy cccp,boolean again) throws PreviousRequestException
	{
		// A fresh result vector for each run keeps answers from an earlier run out of the index
		// alignment.
		resV=new Vector<String>();
		runDialog(cccp,vDef,defValues,resV);
	}
	   
	@Override
	public  void traceDialogResult(CustomCodeConsoleProxy cccp,ConsoleVariables cVar)
	{
		logDialogResult(vDef,cVar);
	}

  
}

   
/**
 * The inner dialog uses this instance's intro, validators, enable flags and messages.
 */
public AbstractConsoleDialog createDialogI(Vector<ConsoleDialogLine> vDef,Vector<ConsoleDefVariable> defValues)
{
	
	return new RunDialogC(vDef,defValues);
}




/**
 * Logs the values entered in a console dialog, passwords masked
 * @param vDef
 * <br> The dialog lines
 * @param cVar
 * <br>Variables used
 */
public static void logDialogResult(Vector<ConsoleDialogLine> vDef,ConsoleVariables cVar)
{
	final String methodName="logDialogResult";
	// Entries of cVar are matched to vDef by index, so vDef needs at least getNumber() lines.
	int no=cVar.getNumber();
	
	for (int i=0;i<no;i++)
	{
	  String value=cVar.getVal(i);
	  String variable=cVar.getVarName(i);
	  
	  ConsoleDialogLine dLine=vDef.get(i);
	  if (dLine.getType()==DialogItemType.PASSWORD)
	  {
		  // Each password character is logged as PASSCHAR, for example "secret" becomes "******".
		  String pval="";
		  for (int ii=0;ii<value.length();ii++)
		     pval+=PASSCHAR;
		  value=pval;
	  }
	  LogUtils.logp(Level.INFO,CLASS_NAME,methodName,variable+"="+value);
	}
}
  
  
}
