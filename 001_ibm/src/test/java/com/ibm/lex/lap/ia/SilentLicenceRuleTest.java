package com.ibm.lex.lap.ia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.AbstractProxy;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import org.junit.jupiter.api.Test;

class SilentLicenceRuleTest {

    @Test
    void silentInstallNeedsTheLicenceAccepted() {
        AbstractProxy.reset();
        CustomCodeRuleProxy proxy = new CustomCodeRuleProxy();
        CustomCodeRule.setCustomCodeRuleProxy(proxy);
        proxy.setVariable("INSTALLER_UI", "silent");
        assertFalse(new LAP_SilentLicenseAccepted_IARule().evaluateRule());
        proxy.setVariable("LICENSE_ACCEPTED", "false");
        assertFalse(new LAP_SilentLicenseAccepted_IARule().evaluateRule());
        proxy.setVariable("LICENSE_ACCEPTED", "TRUE");
        assertTrue(new LAP_SilentLicenseAccepted_IARule().evaluateRule());
    }
}
