// Stand-in for the Kaicom PDA SDK (cn.kaicom.pda.sdk), a device SDK no registry serves.
package cn.kaicom.pda.sdk;

public enum ScanReceiveMode {
    BROADCAST_CALLBACK
}
