package com.ibm.cdb.install.ia.dialog;

/**
 * Console version of the "DiskSpaceWarning" page.
 */

public class DiskSpaceWarningConsole
                extends AbstractConsoleDrawTextPanel {
    /**
     * The page text comes from DiskSpaceWarningPanelHelper.
     */
    public DiskSpaceWarningConsole() {
            super(DiskSpaceWarningConsole.class,
                           false, new DiskSpaceWarningPanelHelper());
        }   // constructor
}
