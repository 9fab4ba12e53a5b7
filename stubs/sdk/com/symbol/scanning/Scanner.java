// Stand-in for the old Zebra MC36 scanning API (com.symbol.scanning), a device SDK no registry here
// serves.
package com.symbol.scanning;

public abstract class Scanner {
    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public abstract void addDataListener(DataListener listener);
    public abstract void removeDataListener(DataListener listener);
    public abstract void enable() throws ScannerException;
    public abstract void disable() throws ScannerException;
    public abstract void read() throws ScannerException;
    public abstract void cancelRead() throws ScannerException;
}
