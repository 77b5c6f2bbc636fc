// Stand-in for the installer framework's ReplayVariableService: the variables that a recorded
// response file holds, each with its comment. An excepted variable (mode 3) is recorded without
// its value.
package com.zerog.ia.api.pub;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ReplayVariableService {
    final Map<String, String> registered = new LinkedHashMap<>();
    final Set<String> excepted = new HashSet<>();

    public synchronized void register(String variable, String documentation) {
        registered.put(variable, documentation);
    }

    public synchronized void addVariableException(String variable, int mode) {
        excepted.add(variable);
    }

    public synchronized boolean isRegistered(String variable, String documentation) {
        return registered.containsKey(variable);
    }
}
