// Stand-in for the Meferi device SDK (com.meferi.sdk.DeviceManager), a device SDK no registry
// serves. No device is found: the device id is null.
package com.meferi.sdk;

public class DeviceManager {
    public String getDeviceId() { return null; }
}
