package com.galnodex.datamobilex.common.terminals.vendors;

/**
 * Declarations of the DSIC barcode tray service used by MobileBase: how the service hands over
 * scans, and the symbology code it sends with each scan.
 */
public class BarcodeDeclaration {

    /**
     * How the service delivers scans; its ordinal is sent to the service.
     */
    public enum RECEIVE_TYPE {
        KEY_EVENT,
        INTENT_EVENT
    }

    /**
     * The symbology code sent with a scan. A negative code means nothing was read.
     */
    public static final class SYMBOLOGY_IDENT {
        public static final SYMBOLOGY_IDENT NOT_READ = new SYMBOLOGY_IDENT(-1);

        private final int value;

        private SYMBOLOGY_IDENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SYMBOLOGY_IDENT fromInteger(int value) {
            return value < 0 ? NOT_READ : new SYMBOLOGY_IDENT(value);
        }
    }
}
