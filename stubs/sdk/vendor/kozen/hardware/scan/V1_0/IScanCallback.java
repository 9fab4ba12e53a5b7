// Stand-in for the Kozen scan service callback (vendor.kozen.hardware.scan.V1_0), a device SDK no
// registry serves.
package vendor.kozen.hardware.scan.V1_0;

public interface IScanCallback {
    void onScanResult(String rawBarcodeType, String barcode);
    void onTimeOut();

    abstract class Stub implements IScanCallback {
        public Stub() {}
    }
}
