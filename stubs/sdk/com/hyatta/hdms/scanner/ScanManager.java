// Stand-in for the Mindeo HDMS scanner module (com.hyatta.hdms.scanner), a device SDK no
// registry serves. No scan ever arrives.
package com.hyatta.hdms.scanner;

import com.hyatta.scanner.IDecodeCallback;

public class ScanManager {
    public void setDecodeMode(int mode) {}
    public void addDecodeCallback(IDecodeCallback callback) {}
    public void removeDecodeCallback(IDecodeCallback callback) {}
    public void open() {}
    public void close() {}
    public void startDecode() {}
    public void stopDecode() {}
}
