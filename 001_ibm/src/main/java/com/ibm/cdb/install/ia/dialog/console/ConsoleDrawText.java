package com.ibm.cdb.install.ia.dialog.console;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;

public class ConsoleDrawText
{
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	
	
	
	/**
	 * Each string is drawn as its own intro block, followed by a blank line. There is no entered
	 * result, so tracing does nothing.
	 */
	private static class DrawText extends AbstractConsoleDialog
	{
		private final Vector<String> v;
		/**
		 * 
		 * @param v
		 * <br> The information text vector
		 */
		private DrawText(Vector<String> v)
		{
			 this.v=v;
		}

		@Override
		public void runConsoleDialog(CustomCodeConsoleProxy cccp,boolean runagain) throws PreviousRequestException
		{
			for (int i=0;i<v.size();i++)
				ConsoleDrawIntro.drawIntro(cccp,v.get(i));
		}

		@Override
		public void traceDialogResult(CustomCodeConsoleProxy cccp, ConsoleVariables var)
		{		
		}
		
	}

	
	/**
	 *  Display information text
	 * @param v
	 * <br> Contains the text Info showed on menu display
	 */
	public static AbstractConsoleDialog getMessageText(Vector<String> v)
	{
		return new DrawText(v);
	}
	
	/**
	 * Show information text on menu display
	 * @param mess
	 * <br> The text info
	 */
	public static AbstractConsoleDialog getMessageText(String mess)
	{
		// One message is wrapped in a one-element vector so both factory methods share DrawText.
		Vector<String> v=new Vector<String>();
		v.add(mess);
		return new DrawText(v);
	}

}
