// Stand-in for the Mindeo HDMS manager (com.hyatta.hdms), a device SDK no registry serves.
// No device is found: no module manager is available (getModuleManager returns null).
package com.hyatta.hdms;

public class HDMSManager {
    public enum MODULE_TYPE { SCANNER, DEVICE_CONTROL }

    private static final HDMSManager INSTANCE = new HDMSManager();
    public static HDMSManager getInstance() { return INSTANCE; }
    public Object getModuleManager(MODULE_TYPE type) { return null; }
}
