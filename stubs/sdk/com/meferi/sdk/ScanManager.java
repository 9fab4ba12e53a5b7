// Stand-in for the Meferi scanner SDK (com.meferi.sdk.ScanManager), a device SDK no registry
// serves. No scan service is found: its settings can't be read or written (IllegalStateException).
package com.meferi.sdk;

public class ScanManager {
    public ScanManager() {}

    public int getScanResultOutputMode() {
        throw new IllegalStateException("Meferi scan service not found");
    }

    public void setScanResultOutputMode(int mode) {
        throw new IllegalStateException("Meferi scan service not found");
    }

    public String getBroadcastConfig(int index) {
        throw new IllegalStateException("Meferi scan service not found");
    }
}
