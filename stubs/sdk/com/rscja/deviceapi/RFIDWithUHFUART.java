// Stand-in for the Chainway UHF RFID API (com.rscja.deviceapi), a device SDK no registry serves.
// No UHF module is found: getInstance returns null.
package com.rscja.deviceapi;

public abstract class RFIDWithUHFUART {
    public static class TagInfo {
        public String getEpc() { return null; }
        public String getRssi() { return null; }
    }

    public static RFIDWithUHFUART getInstance() { return null; }

    public abstract boolean init();
    public abstract boolean free();
    public abstract int getPower();
    public abstract boolean setPower(int power);
    public abstract boolean startInventoryTag();
    public abstract boolean stopInventory();
    public abstract TagInfo readTagFromBuffer();
}
