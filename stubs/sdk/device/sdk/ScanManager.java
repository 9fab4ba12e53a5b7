// Stand-in for the Point Mobile scanner SDK (device.sdk.ScanManager), a device SDK no registry
// serves. No scanner is found: no scan result ever arrives.
package device.sdk;

import device.common.DecodeResult;

public class ScanManager {
    public ScanManager() {}
    public int aDecodeGetResult(DecodeResult result) { return -1; }
    public void aDecodeSetResultType(int type) {}
    public int aDecodeGetResultType() { return 0; }
    public void aDecodeSetTriggerMode(int mode) {}
}
