// Stand-in for the installer framework's IASys: its console output stream.
package com.zerog.ia.api.pub;

import java.io.PrintStream;

public class IASys {
    public static PrintStream out = System.out;
}
