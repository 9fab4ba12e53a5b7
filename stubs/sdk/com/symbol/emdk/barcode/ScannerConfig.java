// Stand-in for the Zebra EMDK scanner config (com.symbol.emdk.barcode), a device SDK no registry
// here serves.
package com.symbol.emdk.barcode;

public class ScannerConfig {
    public static class I2of5 {
        public boolean enabled;
    }

    public static class DecoderParams {
        public final I2of5 i2of5 = new I2of5();
    }

    public final DecoderParams decoderParams = new DecoderParams();
}
