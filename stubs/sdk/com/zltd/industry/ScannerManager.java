// Stand-in for the Newland Symphone scanner API (com.zltd.industry), a device SDK no registry here
// serves. No scanner service is found: getInstance throws UnsupportedOperationException.
package com.zltd.industry;

public abstract class ScannerManager {
    public interface IScannerStatusListener {
        void onScannerStatusChanage(int status);
        void onScannerResultChanage(byte[] result);
    }

    public static ScannerManager getInstance() {
        throw new UnsupportedOperationException("com.zltd.industry scanner service not found");
    }

    public abstract void scannerEnable(boolean enable);
    public abstract void addScannerStatusListener(IScannerStatusListener listener);
    public abstract void removeScannerStatusListener(IScannerStatusListener listener);
    public abstract void startKeyHoldScan();
    public abstract void stopKeyHoldScan();
    public abstract void stopContinuousScan();
}
