// Stand-in for the iData E barcode control (com.android.barcodecontroll), a device SDK no registry
// serves. No scan module is found: opening it throws UnsupportedOperationException, reads are empty.
package com.android.barcodecontroll;

public class BarcodeControll {
    public BarcodeControll() {}

    public void Barcode_open() {
        throw new UnsupportedOperationException("barcode module not found");
    }
    public void Barcode_Close() {}
    public void Barcode_StartScan() {}
    public void Barcode_StopScan() {}
    public byte[] Barcode_Read() { return new byte[0]; }
}
