// Stand-in for the Zebra EMDK scan data (com.symbol.emdk.barcode), a device SDK no registry here
// serves.
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {
    public enum LabelType {
        EAN13, CODE128, DATAMATRIX, PDF417, GS1_DATABAR, GS1_DATABAR_EXP, GS1_DATABAR_LIM, UPCA,
        UPCE0, UPCE1, EAN128
    }

    public static class ScanData {
        public String getData() { return null; }
        public LabelType getLabelType() { return null; }
    }

    public ArrayList<ScanData> getScanData() { return new ArrayList<>(); }
}
