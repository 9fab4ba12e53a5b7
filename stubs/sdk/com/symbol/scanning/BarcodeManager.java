// Stand-in for the old Zebra MC36 scanning API (com.symbol.scanning), a device SDK no registry here
// serves. No scanning service is found: the manager can't be created (UnsupportedOperationException).
package com.symbol.scanning;

public class BarcodeManager {
    public BarcodeManager() {
        throw new UnsupportedOperationException("com.symbol.scanning service not found");
    }

    public Scanner getDevice(ScannerInfo scannerInfo) { return null; }
}
