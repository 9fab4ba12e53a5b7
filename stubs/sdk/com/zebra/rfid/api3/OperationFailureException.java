// Stand-in for the Zebra RFID API3 (com.zebra.rfid.api3), a device SDK no registry serves.
package com.zebra.rfid.api3;

public class OperationFailureException extends Exception {
    private final String vendorMessage;

    public OperationFailureException(String vendorMessage) {
        super(vendorMessage);
        this.vendorMessage = vendorMessage;
    }

    public String getVendorMessage() { return vendorMessage; }
}
