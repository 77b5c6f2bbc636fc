// Stand-in for the installer framework's ServiceAccess interface (the installer services).
package com.zerog.ia.api.pub;

public interface ServiceAccess {
    Object getService(Class service);
}
