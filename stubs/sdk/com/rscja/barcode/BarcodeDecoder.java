// Stand-in for the Chainway barcode API (com.rscja.barcode), a device SDK no registry serves.
package com.rscja.barcode;

import android.content.Context;

public abstract class BarcodeDecoder {
    public interface DecodeCallback {
        void onDecodeComplete(DecodeEntity decodeEntity);
    }

    public static class DecodeEntity {
        public String getBarcodeData() { return null; }
        public int getBarcodeSymbology() { return -1; }
    }

    public abstract boolean open(Context context);
    public abstract void close();
    public abstract void setDecodeCallback(DecodeCallback callback);
    public abstract void startScan();
    public abstract void stopScan();
}
