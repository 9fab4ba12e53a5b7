// Stand-in for the Urovo/CSI scan device API (android.device.ScanDevice), a device SDK no
// registry serves. No scan device is found: the constructor throws UnsupportedOperationException.
package android.device;

public class ScanDevice {
    public ScanDevice() {
        throw new UnsupportedOperationException("android.device.ScanDevice not found");
    }
    public boolean openScan() { return false; }
    public boolean closeScan() { return false; }
    public boolean stopScan() { return false; }
}
