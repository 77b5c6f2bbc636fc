// Stand-in for the installer framework's CustomCodeRuleProxy, the proxy a rule reads variables
// through.
package com.zerog.ia.api.pub;

public class CustomCodeRuleProxy extends AbstractProxy {
}
