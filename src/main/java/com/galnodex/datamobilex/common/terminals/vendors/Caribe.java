/*
 * Receives scans on this terminal through two broadcast actions and passes each barcode to
 * onBarcodeScanned. connect registers both receivers and then tries to open the ScanDevice driver.
 * scanDevice stays null if opening throws, and every later use checks for null. The first receiver
 * reads barcode bytes, a length and an optional aim id, maps the aim id to a BarcodeTypes value
 * and stops the device scan after each read. The second receiver takes a byte payload and drops
 * its last three bytes. startScan is empty and isBroadcastMode returns true, so barcodes arrive
 * only as broadcasts.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanDevice;

import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.galnodex.datamobilex.core.ext.BroadcastExtKt;

import okio.ByteString;

/**
 * Сканирование на Caribe
 * */
public class Caribe extends Scanner {

    /**
     * Поддержка собственного API
     */

    private static final String SCAN_ACTION = "scan.rcv.message";
    /**
     * Second action, handled by scanReceiverPl40, whose payload has a different layout from the
     * SCAN_ACTION one.
     */
    private static final String SCAN_ACTION_PL_40 = "com.action.SCAN_RESULT";

    /**
     * Null until tryEnableDriver succeeds, and null again if opening fails; the receivers keep
     * working without it.
     */
    private ScanDevice scanDevice;

    /**
     * Handles SCAN_ACTION, where the barcode bytes, their length and the aim id come as separate
     * extras.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                byte[] barcode = intent.getByteArrayExtra("barocode");
                // Only the first length bytes become text; length defaults to 0, giving an empty
                // barcode when the extra is absent.
                int barCodeLen = intent.getIntExtra("length", 0);
                byte[] aimId = intent.getByteArrayExtra("aimid");
                // Stays UNKNOWN when no aim id is sent, which getTypeBarcode matches to no key and
                // so maps to BarcodeTypes.UNKNOWN.
                String aimIdStr = "UNKNOWN";
                if (aimId != null) {
                    // ByteString.toString renders the bytes in okio's bracketed form, and that
                    // form is what getTypeBarcode compares against.
                    aimIdStr = ByteString.of(aimId).toString();
                }
                BarcodeTypes type = getTypeBarcode(aimIdStr);

                onBarcodeScanned(new BarcodeArgs(new String(barcode, 0, barCodeLen), type, aimIdStr));
                // Runs after each delivered barcode, and only when the driver was opened.
                if (scanDevice != null) {
                    scanDevice.stopScan();
                }
            } catch (Exception e) {
                // Any failure in this handler, such as missing barcode bytes or a length beyond
                // the array, is printed and the scan is dropped.
                e.printStackTrace();
            }
        }
    };

    private final BroadcastReceiver scanReceiverPl40 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] byteArray = intent.getByteArrayExtra("scanContext");
            // A 3-byte payload passes and yields an empty string; anything shorter, or no extra,
            // is ignored.
            if (byteArray == null || byteArray.length < 3) {
                return;
            }
            // последние 3 байта не относятся к штрихкоду
            int length = byteArray.length - 3;
            // Example: a 10-byte payload becomes a string from its first 7 bytes, decoded with the
            // platform default charset.
            String result = new String(byteArray, 0, length);
            // No type or aim id is attached on this path.
            onBarcodeScanned(new BarcodeArgs(result));
        }
    };


    public Caribe(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            IntentFilter filter = new IntentFilter(SCAN_ACTION);
            IntentFilter filterPl40 = new IntentFilter(SCAN_ACTION_PL_40);

            // If either registration throws, connect returns false and the driver is not opened.
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), scanReceiver, filter);

            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), scanReceiverPl40, filterPl40);

            // Failures here are swallowed inside tryEnableDriver, so connect still returns true
            // without a driver.
            tryEnableDriver();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Catches Throwable, so errors as well as exceptions leave scanDevice null instead of failing
     * connect.
     */
    private void tryEnableDriver() {
        try {
            scanDevice = new ScanDevice();
            scanDevice.openScan();

        } catch (Throwable throwable) {
            scanDevice = null;
        }

    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    /**
     * Empty: reads are delivered only through the receivers.
     */
    @Override
    public void startScan() {
    }

    @Override
    public void stopScan() {
        try {
            if (scanDevice != null) {
                scanDevice.stopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            // All three steps share one try, so if the first unregister throws, the second
            // unregister and closeScan are skipped.
            getContext().unregisterReceiver(scanReceiver);
            getContext().unregisterReceiver(scanReceiverPl40);

            if (scanDevice != null) {
                scanDevice.closeScan();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region Helpers
    private BarcodeTypes getTypeBarcode(String al) {
        // Exact, case-sensitive match on the rendered aim id; any other string, including
        // "UNKNOWN", gives BarcodeTypes.UNKNOWN.
        if (al.equals("[text=]d1]")) {
            return BarcodeTypes.DATA_MATRIX;
        } else if (al.equals("[text=]d2]")) {
            return BarcodeTypes.GS1_DATA_MATRIX;
        } else if (al.equals("[text=]E0]")) { //EAN 13
            return BarcodeTypes.EAN;
        } else if (al.equals("[text=]E4]")) { //EAN 8
            return BarcodeTypes.EAN;
        } else if (al.equals("[text=]C0]")) {
            return BarcodeTypes.CODE128;
        } else if (al.equals("[text=]L2]")) {
            return BarcodeTypes.PDF417;
        } else if (al.equals("[text=]e0]")) {
            return BarcodeTypes.GS1;
        }
        return BarcodeTypes.UNKNOWN;
    }


    // endregion

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Unregisters and closes against the old context first, then connect re-registers both
        // receivers and reopens the driver on the new one.
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }
}
