// Stand-in for the Zebra RFD8500 ASCII protocol SDK (com.motorolasolutions.ASCII_SDK), a device SDK
// no registry serves.
package com.motorolasolutions.ASCII_SDK;

public class Command_Read extends Command {
    public Param_ReportConfig ReportConfig;

    public void setBank(ENUM_MEMORY_BANK bank) {}
    public void setLength(short length) {}
    public void setOffset(short offset) {}
}
