// Stand-in for the Zebra EMDK scanner (com.symbol.emdk.barcode), a device SDK no registry here
// serves.
package com.symbol.emdk.barcode;

/**
 * Abstract outline of the EMDK barcode scanner; TriggerType here has only SOFT_ALWAYS, unlike the
 * EMDK, which also has HARD and SOFT_ONCE.
 */
public abstract class Scanner {
    public enum TriggerType { SOFT_ALWAYS }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public TriggerType triggerType;

    public abstract void addDataListener(DataListener listener);
    public abstract void enable() throws ScannerException;
    public abstract void disable() throws ScannerException;
    public abstract boolean isEnabled();
    public abstract void read() throws ScannerException;
    public abstract void cancelRead() throws ScannerException;
    public abstract boolean isReadPending();
    public abstract ScannerConfig getConfig() throws ScannerException;
    public abstract void setConfig(ScannerConfig config) throws ScannerException;
}
