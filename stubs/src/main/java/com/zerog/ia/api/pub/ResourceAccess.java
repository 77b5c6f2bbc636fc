// Stand-in for the installer framework's ResourceAccess interface (files packed in the installer).
package com.zerog.ia.api.pub;

import java.io.File;
import java.net.URL;

public interface ResourceAccess {
    URL getResource(String name);

    File saveURLContentToFile(URL url);
}
