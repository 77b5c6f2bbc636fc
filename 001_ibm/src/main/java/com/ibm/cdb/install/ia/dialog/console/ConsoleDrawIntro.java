package com.ibm.cdb.install.ia.dialog.console;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;

final class ConsoleDrawIntro
{
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Static helpers only, no instances.
	 */
	private ConsoleDrawIntro(){
		
	}
	/** The width line of the displayed text */
   private static final int INTRO_WIDTH=60;
   /** The character used for the horizontal line */
   private static final char HORCHAR='-';
	/**
	 * Every intro and message line is printed with INTRO_WIDTH as its width.
	 */
	private static void drawLine(ConsoleUtils cu,String mess)
	{
		cu.wprintln(mess,INTRO_WIDTH);
	}
	
	/**
	 * draws the intro text followed by a blank line
	 * @param cccp
	 *  contains information about the custom action
	 * @param introMess
	 *  text to display, nothing is drawn if null
	 */
	static void drawIntro(CustomCodeConsoleProxy cccp,String introMess)
	{
		  ConsoleUtils cu=(ConsoleUtils)cccp.getService(ConsoleUtils.class);	   
		  // A null intro prints nothing, not even the blank line.
		  if (introMess!=null)
		  {
			  drawLine(cu,introMess);
			  cu.wprintln(" ");
		   }
	}
	
	
	/**
	 * draws a message text
	 * @param cccp
	 *  contains information about the custom action
	 * @param iMess
	 *  text to display
	 */
	static void drawLine(CustomCodeConsoleProxy cccp,String iMess)
	{
		  ConsoleUtils cu=(ConsoleUtils)cccp.getService(ConsoleUtils.class);	   
			 drawLine(cu,iMess);
	}
	
	/**
	 * Builds a line of HORCHAR exactly INTRO_WIDTH long, so it matches the text width.
	 */
	static void drawHorLine(CustomCodeConsoleProxy cccp)
	{
		  ConsoleUtils cu=(ConsoleUtils)cccp.getService(ConsoleUtils.class);	   
		  String l="";
		  
			  
			  for (int i=0;i<INTRO_WIDTH;i++)
				  l+=HORCHAR;
			  
			  cu.wprintln(l);
			  
	}
	
}
