// Stand-in for the Zebra EMDK (com.symbol.emdk), a device SDK no registry here serves.
// No EMDK service is found: the listener is never opened.
package com.symbol.emdk;

import android.content.Context;

public class EMDKManager {
    public enum FEATURE_TYPE { BARCODE }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);
        void onClosed();
    }

    public static void getEMDKManager(Context context, EMDKListener listener) {}

    public Object getInstance(FEATURE_TYPE featureType) { return null; }
}
