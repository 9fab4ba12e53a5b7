// Stand-in for the Datalogic decode API (com.datalogic.decode), which no registry here serves. The decoder
// service is a device: this one holds the app's read listeners and calls them with what it reads; `read`
// is the stand-in's own hand for the device (the start runner's `sdkscan` step), not an SDK member.
package com.datalogic.decode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarcodeManager {
    private static final List<ReadListener> listeners = new CopyOnWriteArrayList<>();

    public BarcodeManager() {}

    public int addReadListener(ReadListener listener) { listeners.add(listener); return 0; }
    public int removeReadListener(ReadListener listener) { listeners.remove(listener); return 0; }
    public int pressTrigger() { return 0; }

    /** The decoder reads CODE: each read listener gets it, as the service calls them. */
    public static void read(String code) {
        DecodeResult result = () -> code;
        for (ReadListener listener : listeners) listener.onRead(result);
    }
}
