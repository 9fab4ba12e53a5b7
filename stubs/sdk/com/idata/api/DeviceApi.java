// Stand-in for the iData device API (com.idata.api.DeviceApi), a device SDK no registry serves.
// No device is found: the serial number is null.
package com.idata.api;

import android.content.Context;

public class DeviceApi {
    private static final DeviceApi INSTANCE = new DeviceApi();
    public static DeviceApi getInstance(Context context) { return INSTANCE; }
    public void init() {}
    public String getDeviceSN() { return null; }
}
