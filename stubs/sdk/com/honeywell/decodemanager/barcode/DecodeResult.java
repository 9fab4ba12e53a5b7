// Stand-in for the old Honeywell 70e decode result (com.honeywell.decodemanager.barcode), a device
// SDK no registry serves.
package com.honeywell.decodemanager.barcode;

public class DecodeResult {
    public String barcodeData;
}
