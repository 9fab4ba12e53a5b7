// Stand-in for the Mindeo HDMS device control module (com.hyatta.hdms.device), a device SDK no
// registry serves.
package com.hyatta.hdms.device;

public class DeviceControlManager {
    public String getDeviceSN() { return null; }
}
