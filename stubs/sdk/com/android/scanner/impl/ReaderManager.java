// Stand-in for the Proton scanner service API (com.android.scanner.impl), a device SDK no
// registry serves. No scanner service is found: getInstance returns null.
package com.android.scanner.impl;

public class ReaderManager {
    public static ReaderManager getInstance() { return null; }
    public boolean GetActive() { return false; }
    public void SetActive(boolean active) {}
    public boolean isEnableScankey() { return false; }
    public void setEnableScankey(boolean enable) {}
    public int getOutPutMode() { return 0; }
    public void setOutPutMode(int mode) {}
    public int getEndCharMode() { return 0; }
    public void setEndCharMode(int mode) {}
    public void setTransmitCode(int code) {}
    public void stopScanAndDecode() {}
    public void Release() {}
}
