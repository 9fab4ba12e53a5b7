// Stand-in for the CipherLab barcode decoder types (com.cipherlab.barcode.decoder), a device SDK no
// registry serves. The codes are this stand-in's own; unknown codes give UNKNOWN.
package com.cipherlab.barcode.decoder;

public enum BcDecodeType {
    UNKNOWN, EAN_128;

    public static BcDecodeType valueOf(int code) {
        BcDecodeType[] values = values();
        return code > 0 && code < values.length ? values[code] : UNKNOWN;
    }
}
