// Stand-in for the Honeywell EZ service client (com.honeywell.ezservice), a device SDK no
// registry serves. No service is found: the serial number is null.
package com.honeywell.ezservice;

import android.content.Context;

public class EzServiceManager {
    public static void initService(Context context) {}
    public static void destroyService(Context context) {}
    public static String getSerialNumber() { return null; }
}
