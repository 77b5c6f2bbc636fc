/*
 * Runs the console-mode license step of an installer. It checks that the LA_ and LI_ license files
 * exist for every supported locale, shows the wrapped license text page by page, and turns numeric
 * replies into paging, printing, third-party text, language swap, accept or decline.
 * executeConsoleAction does the file check and then calls displayLA, which gets text through
 * getTextLines, wraps it with breakText and reads every reply through getInput. All license
 * resources are looked up under the $LA_Home$ installer variable with a backslash separator.
 * displayLA relies on executeConsoleAction having created resourceManager and set linesPerPage
 * first, and a decline ends in abortInstallation.
 */
package com.ibm.lex.lap.ia;

import com.ibm.lex.lap.lapimport.LAPConstants;
import com.ibm.lex.lap.lapimport.LocaleManager;
import com.ibm.lex.lap.lapimport.PageableTextConsole;
import com.ibm.lex.lap.lapimport.ResourceManager;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

public class LAConsole_IA extends CustomCodeConsoleAction {

    private static final String copyright_notice = "Licensed Materials - Property of Examplesoft "
            + "(c) Copyright Examplesoft 2006, 2008. "
            + " All Rights Reserved. US Government Users Restricted "
            + "Rights - Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with Examplesoft.";
    /**
     * Supplies every localized prompt and message; it is rebuilt after a language swap in
     * displayLA so later getText calls go through a new instance.
     */
    ResourceManager resourceManager;

    /**
     * Console height in lines, set to 22 in executeConsoleAction; displayLA shows linesPerPage - 3
     * text lines per page (19 at 22), and doNonIBMDisplay shows linesPerPage - 2 (20).
     */
    private int linesPerPage;
    /**
     * Passed as max_chars to breakText, which subtracts the 4-space indent and a 10-character
     * margin, so wrapped text is at most 72 - 4 - 10 = 58 characters before the indent is added.
     */
    private int lineWidth = 72;

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {

        // Debug output is turned on only when the debug system property is present, and the
        // debug_filename property is passed along as is.
        if (System.getProperty("debug") != null) {
            Debug.enableOutput(System.getProperty("debug_filename"));
        }

        // Instantiate a ResourceManager
        resourceManager = new ResourceManager();
        // The current locale must be set here because getMissingLicenseFiles, getCLIMessage and
        // getTextLines all read it through LocaleManager.
        LocaleManager.setCurrentLocale(Locale.getDefault());

        // If we are missing one or more license files, put out an error and
        // abort the installation.
        String[] missingLicenseFiles = getMissingLicenseFiles();
        if (missingLicenseFiles.length > 0) {
            // The ConsoleUtils class object is resolved once through classForName and cached in
            // consoleUtilsClass; every later lookup reuses it.
            ConsoleUtils consoleUtils = (ConsoleUtils) consoleProxy.getService(consoleUtilsClass == null ? (consoleUtilsClass = classForName("com.zerog.ia.api.pub.ConsoleUtils")) : consoleUtilsClass);
            for (int i = 0; i < missingLicenseFiles.length; ++i) {
                consoleUtils.wprintln("Missing license file "
                        + missingLicenseFiles[i]);
            }
            // Returning right after the abort keeps the license from being shown when any locale
            // lacks its files.
            consoleProxy.abortInstallation(0);
            return;
        }

        // Default to no help screen.
        int helpScreen = -1;

        // Default height of screen in lines. Used to determine page length
        // for the license display.
        linesPerPage = 22;

        // Show the license agreement and act on the user's decision
        // (1: accept, 2: decline).
        switch (displayLA()) {
        case 1:
            helpScreen = 0;
            break;
        // displayLA only returns once the decision is 1 or 2, so a decline always aborts here,
        // while an accept leaves the installer to continue.
        case 2:
            helpScreen = 1;
            // Call abort method to exit the installation.
            consoleProxy.abortInstallation(0);
            break;
        default:
            helpScreen = 0;
            break;
        }

    }

    /*
     * Display a part of the License Agreement Panel and process the input.
     */
    protected int displayLA() throws PreviousRequestException {

        // Decision codes come from getInput, so an empty reply means 0 (next page) and a
        // non-numeric reply means -1.
        ConsoleUtils consoleUtils = (ConsoleUtils) consoleProxy.getService(consoleUtilsClass == null ? (consoleUtilsClass = classForName("com.zerog.ia.api.pub.ConsoleUtils")) : consoleUtilsClass);

        Locale currentLocale = LocaleManager.getCurrentLocale();

        // Decisions: -1 none yet, 0 next page, 1 accept, 2 decline, 3 print,
        // 4 third-party agreement, 5 swap languages, 99 previous page
        int decision = -1;

        String input = new String();

        // The prompt text depends on whether more than one locale exists and whether third-party
        // text is present; see getCLIMessage.
        String CLIAcceptancePrompt = getCLIMessage();

        // Retrieve the full text of the license agreement for current locale.
        String text_lines = getTextLines(currentLocale);

        // Break up the lines of text based on the width of the console.
        String[] brokenTextLines = breakText(lineWidth, 4, text_lines,
                currentLocale);

        int numberOfLines = brokenTextLines.length;

        int currentLineIndex = 0;

        int linesPerPageLessThree = linesPerPage - 3;

        // Loop until user decides to accept or decline.

        while (decision != 1 && decision != 2) {

            //Paginated scroll loop for display of the license
            while (currentLineIndex < numberOfLines
                    && decision != 1
                    && decision != 2) {

                // Print out a blank line
                consoleUtils.wprintln(" ");

                // Print out a block of brokenTextLines.
                for (int i = currentLineIndex; i < (currentLineIndex + linesPerPageLessThree); i++) {
                    // The last page can be shorter than a full page, so indexes past the end are
                    // skipped rather than printed.
                    if (i < numberOfLines) {
                        consoleUtils.wprintln(brokenTextLines[i]);
                    }
                }

                //Display menu options after each paginated line scroll
                decision = -1;

                // Re-prompts until a recognized code arrives; options that cannot act right now
                // (print after it finishes, 4 without third-party text, 5 with one locale) are
                // reset to -1 so the same page is prompted again instead of advancing.
                while (decision != 0
                        && decision != 1
                        && decision != 2
                        && decision != 99
                        && decision != 5
                        && decision != 4
                        && decision != 3) {

                    consoleUtils.wprintln(" ");

                    decision = getInput(consoleUtils, CLIAcceptancePrompt);

                    consoleUtils.wprintln(" ");

                    // If decision is print to console, go print to console.
                    if (decision == 3) {
                        // Print out license
                        doPrint(consoleUtils);
                        // reset decision to blank.
                        decision = -1;
                    }

                    // If there is no third-party agreement, reset decision
                    if (decision == 4 && !isNonIBMTextAvailable()) {
                        // Option 4 only counts when the non_ibm_license resource exists; otherwise
                        // it is treated like an unknown reply.
                        decision = -1;
                    }

                    // Only one language available, reset decision
                    if (decision == 5 && !LocaleManager.isMultiLocale()) {
                        decision = -1;
                    }

                } // End non-scroll decisions while loop

                // Only 0, 1, 2, 4, 5 and 99 reach this switch, because print (3) is always reset
                // to -1 inside the prompt loop.
                switch (decision) {

                case 0:
                    break;

                case 2:
                    // confirmDecline returns 0, 1 or 2; 1 or 2 makes the scroll loop exit and
                    // displayLA return that value, while 0 skips the advance below, so the same
                    // page is shown again.
                    decision = confirmDecline();
                    continue;

                case 4:
                    if (isNonIBMTextAvailable()) {
                        doNonIBMDisplay(consoleUtils);
                    }
                    // Breaking here still reaches the advance below, so the license resumes one
                    // page further on after the third-party text is closed.
                    break;

                case 5:
                    // After the swap the prompt and text are rebuilt for the new locale and
                    // reading restarts at the first line, because the old line indexes belong to
                    // the other language's wrapping.
                    LocaleManager.doSwapLocales();
                    Locale swappedLocale = LocaleManager.getCurrentLocale();
                    resourceManager = new ResourceManager();
                    CLIAcceptancePrompt = getCLIMessage();
                    brokenTextLines = breakText(lineWidth, 4, getTextLines(swappedLocale),
                                                swappedLocale);
                    numberOfLines = brokenTextLines.length;
                    currentLineIndex = 0;
                    linesPerPageLessThree = linesPerPage - 3;
                    decision = -1;
                    continue;
                // On the first page, going back throws PreviousRequestException so the installer
                // moves to the earlier panel; otherwise one page is subtracted, e.g. 38 becomes
                // 19, with the result clamped at 0.
                case 99:
                    if (currentLineIndex == 0) {
                        throw new PreviousRequestException();
                    } else {
                        currentLineIndex = currentLineIndex
                                - linesPerPageLessThree;
                        if (currentLineIndex < 0) {
                            currentLineIndex = 0; // beginning of document
                        }               
                    }
                    continue;
                // Accept (1) lands here; continue re-tests the scroll loop, which stops because
                // decision is 1, so the final acceptance prompt is skipped and 1 is returned.
                default:
                    continue;

                } // End switch decision

                // Advances one page; once the index reaches numberOfLines the scroll loop ends,
                // e.g. 45 lines give pages at 0, 19 and 38, then 57 stops it.
                if (currentLineIndex < numberOfLines) {
                    currentLineIndex = currentLineIndex + linesPerPageLessThree;
                }

            } //end while scroll

            // Reached after the last page when no choice was made: the cliaccmsg prompt repeats
            // until the reply is exactly 1 or 2.
            if (decision != 1 && decision != 2) {
                //Ask for acceptance of end-user agreement
                String acceptancemessage = resourceManager.getText( "cliaccmsg").replace('\n', ' ').trim();
                decision = -1;
                while (decision != 1 && decision != 2) {
                    decision = getInput(consoleUtils, acceptancemessage);
                }
                switch (decision) {
                case 2:
                    decision = confirmDecline();
                    // Start over from the beginning of the document
                    if (decision == 0) {
                        // A confirmDecline result of 0 leaves the decision outside 1 and 2, so the
                        // outer loop runs again and, with the index reset, shows the license from
                        // its first line.
                        currentLineIndex = 0;
                    }
                    break;
                }
            }
        } //end acceptance of end-user agreement check decision loop
    
        return decision;    
    }

    /**
     * Pages through the third-party license text until it runs out or the user types q (in either
     * case); any other reply, including Enter, shows the next block.
     */
    private void doNonIBMDisplay(ConsoleUtils consoleUtils) {
        int helpDecision = 1;

        // The third-party text is always wrapped with English line-break rules, whatever the
        // current locale is.
        Locale englishLocale = (Locale) Locale.ENGLISH;

        String[] brokenTextLines = breakText(lineWidth, 4, getNonIBMText(),
                                             englishLocale);

        int numberOfLines = brokenTextLines.length;

        int currentLineIndex = 0;
        //Loop while the user is still deciding what to do.
        while (helpDecision != 0) {
            //Display lines, while we still have lines to display
            //and we aren't off the end of the screen
            for (int i = 1; (i < (linesPerPage - 1)); i++) {
                //Advance to the next block of text and show it if there is one
                if (++currentLineIndex < numberOfLines) {
                    consoleUtils.wprintln(brokenTextLines[currentLineIndex]);

                } else {
                    // Running out of lines switches to the final "-- End --" prompt, after which
                    // the outer loop stops.
                    helpDecision = 0;
                }
            }

            consoleUtils.wprintln(" ");

            // An exception while prompting is swallowed, which leaves helpDecision as it was, so
            // the loop simply continues.
            try {

                //Continuation Prompt and get input.
                if (helpDecision != 0) {
                    String text = consoleUtils.promptAndGetValue("-- More, \"q\" to quit --",
                                                                 false);
                    if (text.equalsIgnoreCase("Q")) {
                        helpDecision = 0;
                    } else {
                        helpDecision = 1;
                    }
                } else {
                    String text = consoleUtils.promptAndGetValue("-- End --",
                                                                 false);
                }
            } catch (Exception e) {
            }
        }
        return;

    }

    /*
     * Break Text into line lengths given parameters.
     */
    private String[] breakText(int max_chars, int left_margin_indent,
                               String[] input_text_lines, Locale locale) {
        // Builds the left indent; with left_margin_indent 4 every produced line starts with four
        // spaces.
        StringBuffer indentPrefix = new StringBuffer("");
        for (int i = 0; i < left_margin_indent; i++) {
            indentPrefix.append(" ");
        }

        // Leave room for the indent and a safety margin.
        {
            // Leaves room for the indent and a 10-character margin: 72 - 4 - 10 = 58.
            max_chars = max_chars - left_margin_indent - 10;
        }

        // A null array yields null rather than an empty array, so callers that pass a null array
        // get null back.
        if (input_text_lines == null) {
            return null;
        }

        BreakIterator boundary;
        String textString;
        int tokenStart;
        int tokenEnd;
        int currentPosition;
        StringBuffer returnText = new StringBuffer("");
        boolean forcedLineFeed = false;

        Vector textVector = new Vector();

        String newline = System.getProperty("line.separator");

        long my_text_lines_length = input_text_lines.length;

        for (int i_TextLine = 0; i_TextLine < my_text_lines_length; i_TextLine++) {
            textString = input_text_lines[i_TextLine];
            // A fresh locale-aware line-break iterator is made for each input string, so break
            // opportunities follow the given locale's rules.
            boundary = BreakIterator.getLineInstance(locale);
            // A null entry is wrapped as a single space, so it still produces one indented line.
            if (textString == null) {
                textString = " ";
            }
            boundary.setText(textString);
            tokenStart = boundary.first();
            tokenEnd = boundary.next();
            currentPosition = 0;
            returnText = new StringBuffer("");
            while (tokenEnd != boundary.DONE) {
                try {
                    // Marks the segment ending at tokenEnd as a hard line break when CR or LF is
                    // among its last two characters or it ends with the platform line separator;
                    // near the start of a string these lookups can go out of range, and the catch
                    // then leaves forcedLineFeed with whatever value it held before.
                    if (textString.charAt(tokenEnd - 2) == '\n'
                            || textString.charAt(tokenEnd - 1) == '\n'
                            || textString.charAt(tokenEnd - 2) == '\r'
                            || textString.charAt(tokenEnd - 1) == '\r'
                            || textString.substring(tokenEnd
                                    - (newline.length() + 1), tokenEnd)
                                    .endsWith(newline)) {
                        forcedLineFeed = true;
                    } else {
                        forcedLineFeed = false;
                    }
                } catch (Exception e) {
                } // If not ready, just ignore
                // Note: tokenEnd, when evaluated with text.substring(x,y)
                // the expression y is => tokenEnd
                if ((tokenEnd - tokenStart) > max_chars) {
                    // previous() moves the iterator back, so the next() call at the end of the
                    // loop returns this same tokenEnd again and it is measured against the new
                    // tokenStart.
                    currentPosition = boundary.previous();
                    if (currentPosition == tokenStart) {
                        currentPosition = tokenStart + max_chars;
                        if (currentPosition > textString.length()) {
                            currentPosition = textString.length();
                        }
                    }
                    try {
                        // Emitted lines have CR and LF turned into spaces and are trimmed, so
                        // source line endings never appear inside a wrapped line.
                        textVector
                                .addElement(indentPrefix.toString()
                                        + textString
                                                .substring(tokenStart,
                                                           currentPosition)
                                                .replace('\n', ' ')
                                                .replace('\r', ' ').trim());
                        tokenStart = currentPosition;
                    } catch (StringIndexOutOfBoundsException e) {
                        // finished breaking this sentence;
                        break;
                    }
                } else if (forcedLineFeed) {
                    // Keeps the source's own line breaks: text up to a CR/LF boundary becomes its
                    // own line even when it is shorter than max_chars.
                    textVector.addElement(indentPrefix.toString()
                            + textString.substring(tokenStart, tokenEnd)
                                    .replace('\n', ' ').replace('\r', ' ')
                                    .trim());
                    tokenStart = tokenEnd;
                }
                tokenEnd = boundary.next(); // Move the iterator
            }
            //Now grab the last remaining text, appending it to the vector
            textVector.addElement(indentPrefix.toString()
                    + textString.substring(tokenStart, textString.length()));
        }

        // Every input string contributes at least one element: the text left after its last
        // emitted line, added untrimmed, so a string that fits within the limit becomes a single
        // indented line.
        textVector.trimToSize();
        String[] textLines = new String[textVector.size()];
        textVector.copyInto(textLines);
        return textLines;

    }

    /*
     * Break a single text into line lengths given parameters.
     */
    private String[] breakText(int max_chars, int left_margin_indent,
                               String character_escaper, Locale locale) {
        String[] textLines = new String[1];
        try {
            // Wraps the single string as a one-element array so the array version of breakText
            // does the work.
            textLines[0] = character_escaper;
            textLines = breakText(max_chars, left_margin_indent, textLines, locale);
        } catch (PatternSyntaxException e) {
        }
        return textLines;
    }

    private int confirmDecline() {

        Locale currentLocale = LocaleManager.getCurrentLocale();
        String input = new String();
        // Retrieve Localized String
        String confirmDeclineString = resourceManager.getText("clicfmmsg");

        int decision = -1;

        // Repeats the confirmation prompt until the reply is 0, 1 or 2; an empty reply counts as
        // 0.
        while (decision != 0 && decision != 1 && decision != 2) {
            ConsoleUtils consoleUtils = (ConsoleUtils) consoleProxy.getService(consoleUtilsClass == null ? (consoleUtilsClass = classForName("com.zerog.ia.api.pub.ConsoleUtils")) : consoleUtilsClass);
            decision = getInput(consoleUtils, confirmDeclineString.replace('\n', ' ').trim());
        }

        return decision;
    }

    /*
     * Retrieve CLI Message.
     */
    private String getCLIMessage() {

        StringBuffer cli_multilingual_message = null;
        try {

            // Chooses one of four resource keys, depending on whether several locales exist and
            // whether third-party text is present.
            if (LocaleManager.isMultiLocale()) {
                if (isNonIBMTextAvailable()) {
                    cli_multilingual_message = new StringBuffer(
                            resourceManager.getText("clicontmsg_nonibm"));
                } else {
                    cli_multilingual_message = new StringBuffer(
                            resourceManager.getText("clicontmsg"));
                }

                Debug.println(cli_multilingual_message.toString());

                // If the current locale is the default locale, replace the
                // language placeholder with the name of the other language.
                if (LocaleManager.getCurrentLocale().equals(LAPConstants.DEFAULT_LOCALE)) {
                    LocaleManager.doSwapLocales();
                    ResourceManager tempResourceManager = new ResourceManager();

                    Debug.println("REPLACEWITHLANG");
                    cli_multilingual_message = cli_multilingual_message.replace(cli_multilingual_message.indexOf("REPLACEWITHLANG"),
                                                                                (cli_multilingual_message.indexOf("REPLACEWITHLANG") + "REPLACEWITHLANG".length()),
                                                                                tempResourceManager.getText("language.toggle"));

                    LocaleManager.doSwapLocales();
                }

            } else {

                if (isNonIBMTextAvailable()) {
                    cli_multilingual_message = new StringBuffer(
                            resourceManager.getText("clicontmsgengonlynonibm"));
                } else {
                    cli_multilingual_message = new StringBuffer(
                            resourceManager.getText("clicontmsgengonly"));
                }

            }

        } catch (Exception e) {
            Debug.println("debug print bug");
            Debug.printException(e);
        }

        return cli_multilingual_message.toString();
    }

    private void doPrint(ConsoleUtils consoleUtils) {
        // Check for a print service before printing, where the Java
        // version allows the lookup.
        try {
            // getPrintService is found by reflection; if it returns null, the no-printer message
            // is shown and nothing is printed, while any exception (for example, the method is
            // absent) lets printing go ahead.
            PrinterJob pj = PrinterJob.getPrinterJob();
            Method getPrintService = pj.getClass().getMethod("getPrintService",
                                                             null);
            if (getPrintService != null) {
                if (getPrintService.invoke(pj, null) != null) {
                    //printer exists see next code!
                } else {
                    consoleUtils.wprintln(resourceManager.getText("printing_error_no_printers"));
                    return;
                }
            }
        } catch (Exception e) {
            //lookup not available, try printing anyway
        }

        String[] textLines = new String[1];

        try {
            // Prints the LA and LI text of the current locale unwrapped; any failure shows the
            // exception message followed by the print_error_msg_key_a text.
            textLines[0] = getTextLines(LocaleManager.getCurrentLocale());
            PageableTextConsole t = new PageableTextConsole(textLines,
                    LocaleManager.getCurrentLocale());
            t.print();
        } catch (Exception e) {
            consoleUtils.wprintln(e.getMessage());
            consoleUtils.wprintln(resourceManager.getText("print_error_msg_key_a"));
        }

    }

    private int getInput(ConsoleUtils consoleUtils, String[] promptMessage) {
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < promptMessage.length; i++) {
            stringBuffer.append(promptMessage[i]);
        }

        // Joins the prompt parts, turns newlines into spaces and trims, then uses the
        // single-string getInput.
        return getInput(consoleUtils, stringBuffer.toString().replace('\n',
                                                                      ' ').trim());
    }

    private int getInput(ConsoleUtils consoleUtils, String promptMessage) {

        String text = "";
        try {
            // A PreviousRequestException here is swallowed, which leaves text empty, so it is
            // treated like pressing Enter.
            text = consoleUtils.promptAndGetValue(promptMessage, false);
        } catch (PreviousRequestException e) {
            // do nothing
        }
        // Maps a reply to a decision code: "" gives 0, "3" gives 3, "99" gives 99, and "abc" gives
        // -1, because a failed parse leaves the initial -1.
        if (text.length() == 0) {
            return (0);
        }
        int character = -1;
        try {
            character = Integer.parseInt(text);

        } catch (NumberFormatException e) {
        }

        return (character);

    }

    private boolean isNonIBMTextAvailable() {
        String laFileURLPath  = getLASourcePath() + "\\" + "non_ibm_license";
        // Third-party text counts as available only when a resource exists at
        // $LA_Home$\non_ibm_license.
        if (consoleProxy.getResource(laFileURLPath) != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Convenience method to retrieve the String containing all of the
     * third-party license agreement text.
     */
    private String getNonIBMText() {
        String lineBreakTextLines = null;
        URL laFileURL = null;
        try {
            String laFileURLPath  = getLASourcePath() + "\\" + "non_ibm_license";
            // A missing resource or a read failure ends in the catch below, so the caller receives
            // "Could not load file." as the text to show.
            laFileURL = consoleProxy.getResource(laFileURLPath); 
            lineBreakTextLines = getTextLines(laFileURL);
        } catch (Exception e) {
            lineBreakTextLines = ("Could not load file.");
        }
        return lineBreakTextLines;
    }

    /**
     * Convenience method to retrieve the String containing all of the license
     * agreement text.
     * 
     * @param locale
     *            The locale associated with the actual license text
     */
    private String getTextLines(Locale locale) {
        Debug.println("In getTextLines, Locale: " + locale.toString());

        // Get the LA and LI for the current locale
        String laFileURLPath = getLASourcePath() + "\\" + "LA" + "_" + locale.toString();
        String liFileURLPath = getLASourcePath() + "\\" +  "LI" + "_" +  locale.toString();

        // Retrieve the LA
        try {

            URL laFileURL = consoleProxy.getResource(laFileURLPath);
            if (laFileURL == null) {
                return ("Missing license file : " + "LA" + "_"
                        + locale.toString());
            }

            StringBuffer buffer = new StringBuffer(getTextLines(laFileURL));

            URL liFileURL = consoleProxy.getResource(liFileURLPath);
            // If only the LI file is missing, the LA text already read is dropped and the message
            // alone is returned.
            if (liFileURL == null) {
                return ("Missing license file : " + "LI" + "_"
                        + locale.toString());
            }
            // LA and LI text are joined by a single newline, LA first.
            buffer.append("\n" + getTextLines(liFileURL));
            return buffer.toString();

        } catch (Exception e) {
            return ("License text could not be loaded - " + e.toString());
        }
    }

    /**
     * Load text from URL using the Unicode charset.
     * 
     * @param url
     *            the URL
     * @return the contents of the text file
     */
    private String getTextLines(URL url) throws IOException {
        InputStream in = null;
        ByteArrayInputStream bais = null;
        BufferedReader reader = null;
        byte[] waste = null;

        byte[] bytes;
        StringBuffer buffer = new StringBuffer("");

        int totalread = 0;
        final int bufsize = 1024;

        // The whole stream is read into this fixed 262142-byte buffer in reads of at most 1024
        // bytes, then copied into an array of exactly totalread bytes.
        waste = new byte[262142];
        in = url.openStream();
        if (in != null) {
            int nfound = 0;

            for (;;) {
                nfound = in.read(waste, totalread, bufsize);
                if (nfound == -1)
                    break;
                totalread += nfound;
            }
            in.close();

            bytes = new byte[totalread];
            for (int i = 0; i < totalread; ++i) {
                bytes[i] = waste[i];
            }
            waste = null;
            
            if (bytes != null) {
               // read using Unicode charset
               bais = new ByteArrayInputStream(bytes);
               // The bytes are decoded with the "Unicode" charset, and each chunk the reader
               // returns has CR turned into spaces and is trimmed before it is stored.
               reader = new BufferedReader(new InputStreamReader(bais, "Unicode"));
               Vector textlines = new Vector(1);
               String temp_string_for_parsing = null;
               char[] char_length_array = new char[Array.getLength(bytes)];
               int int_bytes_read_into_buffer = 0;
               while ((int_bytes_read_into_buffer = reader.read(char_length_array)) > -1) {
                  temp_string_for_parsing = new String(char_length_array, 0, int_bytes_read_into_buffer);   
                  temp_string_for_parsing = temp_string_for_parsing.replace('\r', ' ');
                  temp_string_for_parsing = temp_string_for_parsing.trim();
                  textlines.addElement(temp_string_for_parsing); 
               }
               bais.close();
               reader.close();
               textlines.trimToSize();
              
               // Each stored chunk is appended followed by a newline, so the result always ends
               // with "\n" when anything was read.
               for (int do_not_do_anything_yet = 0; do_not_do_anything_yet < textlines.size(); do_not_do_anything_yet++) {
                  buffer.append(((String)textlines.elementAt(do_not_do_anything_yet) + "\n"));                
              }

            }
        }
        return buffer.toString();
    }
    
    /**
     * The $LA_Home$ variable value is the base for every license lookup; callers append a
     * backslash and the file name.
     */
    public String getLASourcePath() {
        // Retrieve the source directory for the License Agreements
        return consoleProxy.getVariable("$LA_Home$").toString();
    }

    /**
     * Filled lazily by the ternary at each ConsoleUtils lookup and shared by all instances, since
     * it is static.
     */
    static Class consoleUtilsClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
     * inside an expression without a try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public String getTitle() {
        return "";
    }

    /**
     * Returns an array of missing license files.
     */
    private String[] getMissingLicenseFiles() {
        // Checks both files for every supported locale and lists each missing one as LA_xx or
        // LI_xx, LA before LI for each locale; an empty array means every file exists, which is
        // the test executeConsoleAction makes.
        Vector missingFiles = new Vector();

        Locale[] supportedLocales = LocaleManager.getSupportedLocales();
        for (int i = 0; i < supportedLocales.length; ++i) {
            Locale l = supportedLocales[i];
            String laFileURLPath = getLASourcePath() + "\\" + "LA" + "_" + l.toString();
            String liFileURLPath = getLASourcePath() + "\\" + "LI" + "_" + l.toString();

            if (consoleProxy.getResource(laFileURLPath) == null) {
                missingFiles.add("LA" + "_" +  l.toString());
            }
            if (consoleProxy.getResource(liFileURLPath) == null) {
                missingFiles.add("LI" + "_" + l.toString());
            }
        }

        return (String[]) missingFiles.toArray(new String[0]);
    }
}
