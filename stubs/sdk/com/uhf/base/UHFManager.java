// Stand-in for the iData UHF API (com.uhf.base), a device SDK no registry serves.
// No UHF module is found: getUHFImplSigleInstance returns null.
package com.uhf.base;

public abstract class UHFManager {
    public static UHFManager getUHFImplSigleInstance(UHFModuleType type) { return null; }

    public abstract boolean powerOn();
    public abstract boolean powerOff();
    public abstract boolean slrInventoryModeSet(int mode);
    public abstract boolean powerSet(int power);
    public abstract int powerGet();
    public abstract boolean startInventoryTag();
    public abstract boolean stopInventory();
    public abstract String[] readTagFromBuffer();
}
