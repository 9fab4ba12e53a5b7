// Stand-in for the Unitech general control API (com.unitech.api.general), a device SDK no
// registry serves. No device is found: every call answers with the error code 1.
package com.unitech.api.general;

import android.content.Context;
import android.os.Bundle;

public class GeneralCtrl {
    public GeneralCtrl(Context context) {}

    public Bundle getDeviceSerialNumber() {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", 1);
        bundle.putString("errorMsg", "device not found");
        return bundle;
    }
}
