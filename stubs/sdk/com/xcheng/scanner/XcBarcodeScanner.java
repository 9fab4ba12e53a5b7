// Stand-in for the XCheng/Movfast scanner API (com.xcheng.scanner), a device SDK no registry
// serves. No scanner is found: no scan result ever arrives.
package com.xcheng.scanner;

import android.content.Context;

public class XcBarcodeScanner {
    public static void init(Context context, ScannerSymResult callback) {}
    public static void deInit(Context context) {}
    public static void setOutputMethod(String method) {}
    public static void startScan() {}
    public static void stopScan() {}
}
