// Stand-in for the Datalogic decode API (com.datalogic.decode), which no registry here serves.
// No decoder service is found: the manager can't be created (UnsupportedOperationException).
package com.datalogic.decode;

public class BarcodeManager {
    public BarcodeManager() {
        throw new UnsupportedOperationException("Datalogic decode service not found");
    }

    public int addReadListener(ReadListener listener) { return -1; }
    public int removeReadListener(ReadListener listener) { return -1; }
    public int pressTrigger() { return -1; }
}
