// Stand-in for the Honeywell Data Collection SDK (com.honeywell.aidc), a device SDK no registry
// serves. No data collection service is found: the created callback never fires.
package com.honeywell.aidc;

import android.content.Context;

public class AidcManager {
    public interface CreatedCallback {
        void onCreated(AidcManager aidcManager);
    }

    public static void create(Context context, CreatedCallback callback) {}

    public BarcodeReader createBarcodeReader() { return null; }
    public void close() {}
}
