// Stand-in for the Kaicom PDA SDK (cn.kaicom.pda.sdk), a device SDK no registry serves.
package cn.kaicom.pda.sdk;

public enum Symbology {
    EAN8, EAN13, CODE128, DATAMATRIX, PDF417, GS1128
}
