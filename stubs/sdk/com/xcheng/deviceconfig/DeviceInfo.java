// Stand-in for the XCheng/Movfast device config API (com.xcheng.deviceconfig), a device SDK no
// registry serves. No device is found: the serial number is null.
package com.xcheng.deviceconfig;

import android.content.Context;

public class DeviceInfo {
    public static void init(Context context) {}
    public static String getSN(Context context) { return null; }
}
