// Stand-in for the SEUIC scanner SDK (com.seuic.scanner), a device SDK no registry serves.
package com.seuic.scanner;

public abstract class Scanner {
    public abstract boolean open();
    public abstract void close();
    public abstract boolean enable();
    public abstract void setDecodeInfoCallBack(DecodeInfoCallBack callBack);
    public abstract boolean setParams(int id, int value);
    public abstract void startScan();
    public abstract void stopScan();
}
