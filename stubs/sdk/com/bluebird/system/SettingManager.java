// Stand-in for the Bluebird system settings service (com.bluebird.system.SettingManager), a
// device SDK no registry serves. No device is found: the serial is null.
package com.bluebird.system;

public class SettingManager {
    public String getDeviceSerial() { return null; }
}
