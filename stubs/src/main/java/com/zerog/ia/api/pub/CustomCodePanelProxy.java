// Stand-in for the installer framework's CustomCodePanelProxy, handed to a wizard panel.
package com.zerog.ia.api.pub;

public class CustomCodePanelProxy extends AbstractProxy implements ResourceAccess {
}
