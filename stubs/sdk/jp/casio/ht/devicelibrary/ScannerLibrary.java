// Stand-in for the Casio device library scanner API (jp.casio.ht.devicelibrary), a device SDK no
// registry serves. No scanner is found: nothing opens and no scan result ever arrives.
package jp.casio.ht.devicelibrary;

public class ScannerLibrary {
    public static class ScanResult {
        public int length = 0;
        public byte[] value = new byte[0];
        public int symbologyID = 0;
    }

    public int openScanner() { return -1; }
    public int closeScanner() { return -1; }
    public int getScanResult(ScanResult result) { return -1; }
    public int setSymbologyEnable(int symbology, int enable) { return -1; }
    public int setTriggerKeyMode(int mode) { return -1; }
    public int setTriggerKeyTimeout(int timeout) { return -1; }
    public int setOutputType(int type) { return -1; }
}
