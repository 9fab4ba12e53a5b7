// Stand-in for the XCheng/Movfast scanner result callback (com.xcheng.scanner), a device SDK no
// registry serves.
package com.xcheng.scanner;

public interface ScannerSymResult {
    void onResult(String codeType, String barcode);
}
