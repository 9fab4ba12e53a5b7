// Stand-in for the Point Mobile / DSIC device information API (device.sdk.Information), a device
// SDK no registry serves. No device is found: the serial number is null.
package device.sdk;

public class Information {
    public String getSerialNumber() { return null; }
}
