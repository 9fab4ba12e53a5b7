// Stand-in for the Point Mobile scanner SDK decode result (device.common.DecodeResult), a device
// SDK no registry serves. It never holds a barcode.
package device.common;

public class DecodeResult {
    public int symType = 0;
    public DecodeResult recycle() { return this; }
    @Override public String toString() { return "READ_FAIL"; }
}
