// Stand-in for the Zebra RFID API3 (com.zebra.rfid.api3), a device SDK no registry serves.
package com.zebra.rfid.api3;

public enum INVENTORY_STATE {
    INVENTORY_STATE_A
}
