// Stand-in for the SEUIC scanner SDK scan key (com.seuic.scanner), a device SDK no registry
// serves. No scan key is found: open returns -1 and no key event arrives.
package com.seuic.scanner;

public class ScannerKey {
    public static int open() { return -1; }
    public static int getKeyEvent() { return -1; }
    public static int close() { return -1; }
}
