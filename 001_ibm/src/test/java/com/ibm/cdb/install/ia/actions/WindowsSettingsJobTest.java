package com.ibm.cdb.install.ia.actions;

import static com.ibm.cdb.install.ia.actions.StandIns.read;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.zerog.ia.api.pub.InstallerProxy;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's registry key and Windows service, against the Win32 service stand-ins. */
class WindowsSettingsJobTest {
    @TempDir
    Path dir;

    /**
     * Clearing the property keeps one test's service list from reaching the next test in the same
     * JVM.
     */
    @AfterEach
    void noServices() {
        System.clearProperty("win32.services");
    }

    @Test
    void registryKeyCreatedAndServiceDeleted() throws Exception {
        System.setProperty("win32.services", "CDTService");
        // The ACTION settings contain "=", so they pass through unchanged, while the three action
        // names get the package prefix.
        new StandIns(dir).run("ModifyWinRegistryAction.ACTION=CREATE", "ModifyWinServiceAction.ACTION=DELETE",
                "ModifyWinRegistryAction", "ModifyWinServiceAction", "DeleteUninstallWinRegistryAction");
        InstallerProxy proxy = new InstallerProxy();
        assertTrue(((Win32RegistryService) proxy.getService(Win32RegistryService.class)).keyExists(4, "SOFTWARE\\IBM\\TADDM"));
        assertFalse(((Win32Service) proxy.getService(Win32Service.class)).serviceExists("CDTService"));
    }

    @Test
    void serviceLogonNeedsAUserWhateverTheCaseOfCreate() throws Exception {
        // The lowercase "create" still reaches the check for the service's user, and that check
        // logs into install.log.
        new StandIns(dir).run("ModifyWinServiceAction.ACTION=create", "ModifyWinServiceAction");
        assertTrue(read(dir.resolve("install.log")).contains("ModifyWinServiceAction.USER_ID is not set"));
    }
}
