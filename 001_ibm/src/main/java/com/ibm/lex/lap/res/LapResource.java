/*
 * Holds the base-language texts of the licence acceptance panels as a ListResourceBundle, whose
 * lookups by key read the one table that getContents returns. The console prompts come in four
 * variants. They differ in whether they offer option 4 for the third-party terms and option 5 for
 * reading the agreement in another language; the text of option 5 carries the marker
 * REPLACEWITHLANG.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * English (base) texts of the licence acceptance panels.
 */
public class LapResource extends ListResourceBundle
{
    /**
     * Each row pairs a lookup key with its text, and callers ask for the keys, so only the texts
     * can change freely. The clicfmmsg and cliaccmsg texts end with a line break, unlike the
     * others. The console menus keep the same number for the same choice in every variant.
     */
    static final Object[][] contents = {
        {"title", "Software License Agreement"},
        {"heading", "Read the license agreement below before you use the program. Choosing "
                + "\"Accept\" means that you agree to its terms. If you choose \"Decline\", the "
                + "installation ends and you may not use the program."},
        {"accept", "Accept"},
        {"decline", "Decline"},
        {"language.toggle", "English"},
        {"clicontmsg", "Press Enter to see more of the license agreement, or type \"1\" to accept "
                + "it, \"2\" to decline it, \"3\" to print it, \"5\" to read it in REPLACEWITHLANG, "
                + "or \"99\" to go back to the previous screen."},
        {"clicontmsg_nonibm", "Press Enter to see more of the license agreement, or type \"1\" to "
                + "accept it, \"2\" to decline it, \"3\" to print it, \"4\" to read the third-party "
                + "terms, \"5\" to read it in REPLACEWITHLANG, or \"99\" to go back to the previous "
                + "screen."},
        {"clicontmsgengonly", "Press Enter to see more of the license agreement, or type \"1\" to "
                + "accept it, \"2\" to decline it, \"3\" to print it, or \"99\" to go back to the "
                + "previous screen."},
        {"clicontmsgengonlynonibm", "Press Enter to see more of the license agreement, or type "
                + "\"1\" to accept it, \"2\" to decline it, \"3\" to print it, \"4\" to read the "
                + "third-party terms, or \"99\" to go back to the previous screen."},
        {"clicfmmsg", "You chose to decline the license agreement, which ends the installation. "
                + "Type \"2\" again to confirm, \"1\" to accept the agreement, or press Enter to "
                + "keep reading it.\n"},
        {"cliaccmsg", "You have reached the end of the license agreement. Type \"1\" to accept it "
                + "or \"2\" to decline it. If you decline it, the installation ends and you may "
                + "not use the program.\n"},
        {"printing_error_no_printers", "No printer is set up on this system."},
        {"print_error_msg_key_a", "Printer error: the license agreement could not be printed."},
    };

    /**
     * Hands out the static array itself, not a copy, so every caller shares the same rows.
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
