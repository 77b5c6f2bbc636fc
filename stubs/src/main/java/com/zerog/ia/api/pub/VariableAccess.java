// Stand-in for the installer framework's VariableAccess interface (the installer variables).
package com.zerog.ia.api.pub;

public interface VariableAccess {
    String substitute(String text);

    Object getVariable(String name);

    void setVariable(String name, Object value);
}
