// Stand-in for the Meferi ScanWizard broadcast settings (com.meferi.scanwizard.sdk), a device SDK
// no registry serves.
package com.meferi.scanwizard.sdk;

public class MSRBroadcastCfg {
    public String getAction() { return null; }
    public String getDataLabel() { return null; }
}
