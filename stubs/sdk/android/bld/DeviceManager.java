// Stand-in for the Urovo/CSI device manager (android.bld.DeviceManager), a device SDK no registry
// serves. No device is found: the serial number is null.
package android.bld;

public class DeviceManager {
    public String sN = null;
}
