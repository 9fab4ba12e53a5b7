// Stand-in for the Kozen scan service (vendor.kozen.hardware.scan.V1_0), a device SDK no
// registry serves. No service is found: getService throws NoSuchElementException.
package vendor.kozen.hardware.scan.V1_0;

import java.util.NoSuchElementException;

public interface IScan {
    static IScan getService() {
        throw new NoSuchElementException("vendor.kozen.hardware.scan@1.0::IScan not found");
    }
    void setCallback(IScanCallback callback);
    void startDecode();
    void stopDecode();
}
