// Stand-in for the Zebra RFID API3 (com.zebra.rfid.api3), a device SDK no registry serves.
// No reader is found: the list of available readers is empty.
package com.zebra.rfid.api3;

import android.content.Context;
import java.util.ArrayList;

public class Readers {
    public interface RFIDReaderEventHandler {
        void RFIDReaderAppeared(ReaderDevice readerDevice);
        void RFIDReaderDisappeared(ReaderDevice readerDevice);
    }

    public Readers(Context context, ENUM_TRANSPORT transport) {}

    public static void attach(RFIDReaderEventHandler handler) {}

    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() throws InvalidUsageException {
        return new ArrayList<>();
    }

    public void Dispose() {}
}
