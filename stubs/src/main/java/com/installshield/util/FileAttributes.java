// Stand-in for the installer services' FileAttributes: the owner's permission bits of a file,
// READ (1), WRITE (2) and EXECUTE (4); 7 makes a file readable, writable and executable.
package com.installshield.util;

public class FileAttributes {
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int EXECUTE = 4;
    private int attributes;

    public FileAttributes(int attributes) {
        this.attributes = attributes;
    }

    public int getAttributes() {
        return attributes;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }
}
