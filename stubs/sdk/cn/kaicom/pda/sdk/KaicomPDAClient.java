// Stand-in for the Kaicom PDA SDK (cn.kaicom.pda.sdk), a device SDK no registry serves.
// No PDA service is found: create throws UnsupportedOperationException and no scan arrives.
package cn.kaicom.pda.sdk;

import android.content.Context;

public class KaicomPDAClient {
    public interface ScanObserver {
        void onScanResult(String barcode, Symbology symbology);
    }

    public static KaicomPDAClient newClient(Context context) { return new KaicomPDAClient(); }

    public void create() {
        throw new UnsupportedOperationException("Kaicom PDA service not found");
    }
    public void destroy() {}
    public void registerScanObserver(ScanObserver observer) {}
    public void unregisterScanObserver(ScanObserver observer) {}
    public void enableSystemScan(boolean enable) {}
    public void setScanReceiveMode(ScanReceiveMode mode) {}
}
