// Stand-in for the old Honeywell 70e decode manager (com.honeywell.decodemanager), a device SDK no
// registry serves. No decoder service is found: the manager can't be created.
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;

public class DecodeManager {
    public DecodeManager(Context context, Handler handler) {
        throw new UnsupportedOperationException("Honeywell decode service not found");
    }

    public void enableSymbology(int symbology) {}
    public void doDecode(int timeout) {}
    public void cancelDecode() {}
    public void release() {}
}
