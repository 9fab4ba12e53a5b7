// Stand-in for the old Zebra MC36 scanning API (com.symbol.scanning), a device SDK no registry here
// serves.
package com.symbol.scanning;

public class ScannerException extends Exception {
    public ScannerException(String message) { super(message); }
}
