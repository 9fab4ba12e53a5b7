// Stand-in for the SEUIC scanner SDK (com.seuic.scanner), a device SDK no registry serves.
// No scanner is found: getScanner returns null.
package com.seuic.scanner;

import android.content.Context;

public class ScannerFactory {
    public static Scanner getScanner(Context context) { return null; }
}
