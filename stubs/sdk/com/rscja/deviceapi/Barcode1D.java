// Stand-in for the Chainway/Reckon 1D barcode API (com.rscja.deviceapi), a device SDK no registry
// serves. No scan module is found: getInstance throws UnsupportedOperationException.
package com.rscja.deviceapi;

public abstract class Barcode1D {
    public static Barcode1D getInstance() {
        throw new UnsupportedOperationException("Barcode1D module not found");
    }

    public abstract boolean open();
    public abstract boolean close();
    public abstract String scan();
}
