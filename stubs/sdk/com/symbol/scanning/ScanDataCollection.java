// Stand-in for the old Zebra MC36 scanning API (com.symbol.scanning), a device SDK no registry here
// serves.
package com.symbol.scanning;

import java.util.ArrayList;

public class ScanDataCollection {
    public enum LabelType { CODE128, PDF417, DATAMATRIX, EAN13 }

    public static class ScanData {
        public String getData() { return null; }
        public LabelType getLabelType() { return null; }
    }

    public ArrayList<ScanData> getScanData() { return new ArrayList<>(); }
}
