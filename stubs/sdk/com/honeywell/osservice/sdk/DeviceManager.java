// Stand-in for the Honeywell OS service device manager (com.honeywell.osservice.sdk), a device
// SDK no registry serves. No device is found: getInstance returns null.
package com.honeywell.osservice.sdk;

import android.content.Context;

public class DeviceManager {
    public static DeviceManager getInstance(Context context) { return null; }
    public String getSerialNumber() { return null; }
}
