// Stand-in for the Zebra EMDK barcode manager (com.symbol.emdk.barcode), a device SDK no registry
// here serves.
package com.symbol.emdk.barcode;

public abstract class BarcodeManager {
    public enum DeviceIdentifier { DEFAULT }

    public abstract Scanner getDevice(DeviceIdentifier deviceIdentifier);
}
