// Stand-in for the Zebra device identifiers wrapper (com.zebra.deviceidentifierswrapper), which
// no registry here serves. No Zebra device is found: the callbacks always get an error, from
// another thread shortly after the call, as the service would answer.
package com.zebra.deviceidentifierswrapper;

import android.content.Context;

public class DIHelper {
    public static void getSerialNumber(Context context, final IDIResultCallbacks callbacks) {
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            callbacks.onError("Zebra device identifiers service not found");
        }).start();
    }
}
