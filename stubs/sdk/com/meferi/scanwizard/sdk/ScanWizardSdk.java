// Stand-in for the Meferi ScanWizard SDK (com.meferi.scanwizard.sdk), a device SDK no registry
// serves. No ScanWizard service is found: there is no broadcast config (null).
package com.meferi.scanwizard.sdk;

import android.app.Application;

public class ScanWizardSdk {
    public static void init(Application application) {}
    public static int getOutputMode() { return -1; }
    public static void setOutputMode(int mode) {}
    public static MSRBroadcastCfg getBroadcastCfg() { return null; }
}
