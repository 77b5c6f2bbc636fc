// Stand-in for the installer framework's CustomCodeRule: a rule's evaluateRule() decides whether
// the step it is attached to runs.
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule {
    protected static CustomCodeRuleProxy ruleProxy;

    public abstract boolean evaluateRule();
}
