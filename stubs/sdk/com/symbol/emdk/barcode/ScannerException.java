// Stand-in for the Zebra EMDK scanner exception (com.symbol.emdk.barcode), a device SDK no
// registry here serves.
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {
    public ScannerException(String message) { super(message); }
}
