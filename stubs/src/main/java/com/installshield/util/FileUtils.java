// Stand-in for the installer services' FileUtils: a text file read in a given encoding (null:
// the platform's).
package com.installshield.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {
    public String readTextFromFile(String file, String encoding) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), encoding == null ? Charset.defaultCharset().name() : encoding);
    }
}
