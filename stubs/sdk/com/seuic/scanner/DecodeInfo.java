// Stand-in for the SEUIC scanner SDK (com.seuic.scanner), a device SDK no registry serves.
package com.seuic.scanner;

public class DecodeInfo {
    public String barcode;
    public String codetype;
}
