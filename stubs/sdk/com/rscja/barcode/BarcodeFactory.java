// Stand-in for the Chainway barcode API (com.rscja.barcode), a device SDK no registry serves.
// No scanner is found: there is no barcode decoder (null).
package com.rscja.barcode;

public class BarcodeFactory {
    private static final BarcodeFactory INSTANCE = new BarcodeFactory();
    public static BarcodeFactory getInstance() { return INSTANCE; }
    public BarcodeDecoder getBarcodeDecoder() { return null; }
}
