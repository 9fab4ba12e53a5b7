// Stand-in for the old Zebra MC36 scanning API (com.symbol.scanning), a device SDK no registry here
// serves.
package com.symbol.scanning;

public class ScannerInfo {
    public ScannerInfo(String deviceName, String modelNumber) {}
}
