/*
 * Turns Sunmi scanner broadcasts into BarcodeArgs. connect registers a receiver for the scanner's
 * data-code action. Each received data string is split into a type prefix and barcode text, and
 * the prefix is mapped to a BarcodeTypes value before the result goes to onBarcodeScanned.
 * setupContext moves the receiver to a new context, and startScan does nothing because scans
 * arrive by broadcast.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.galnodex.datamobilex.core.ext.BroadcastExtKt;

import java.util.ArrayList;
import java.util.List;

public class Sunmi extends Scanner {
    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure while parsing, such as a missing data extra or a string shorter than the
            // part being cut, is caught and printed here, so that scan is dropped without reaching
            // the listener.
            try {
                final String rawData = intent.getStringExtra("data");
                final List<String> splitRawData = getSplitRawData(rawData);
                // Index 0 is the type code, which is also passed raw as the third BarcodeArgs
                // argument, and index 1 is the barcode text; later entries are not read.
                final BarcodeTypes barcodeType = getTypeBarcode(splitRawData.get(0));
                final String barcode = splitRawData.get(1);
                onBarcodeScanned(new BarcodeArgs(barcode, barcodeType, splitRawData.get(0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Sunmi(Context context, ScannerParams scannerParams, ScannerListener listener) {
        super(context, scannerParams, listener);
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    @Override
    public boolean connect() {
        try {
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), myDataReceiver, new IntentFilter("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            getContext().unregisterReceiver(myDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters first so the receiver is not left on the old context; disconnect swallows the
     * error if it was never registered, so this also works before the first connect.
     */
    @Override
    public void setupContext(Context context, ScannerListener listener) {
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }

    @Override
    public void startScan() {
    }

    @Override
    public void stopScan() {
        super.stopScan();
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }

    /**
     * Returns the type first and the barcode second. With "]S", two characters are stripped and
     * the next two are the type, so "]Sd2ABC" gives "d2" and "ABC". Any prefix other than "]S" or
     * "]Z" gives "UNKNOWN" plus the whole string, so "12345" maps to UNKNOWN with the full text as
     * the barcode.
     */
    private List<String> getSplitRawData(String rawData) {
        List<String> arr = new ArrayList<String>();
        String tmp;
        String type;
        String barcode;

        tmp = rawData.substring(0, 2);
        switch (tmp) {
            case "]S":
                rawData = rawData.substring(2);
                type = rawData.substring(0, 2);
                barcode = rawData.substring(2);
                arr.add(type);
                arr.add(barcode);
                return arr;
            case "]Z":
                break;
            default:
                arr.add("UNKNOWN");
                arr.add(rawData);
                return arr;
        }

        // For "]Z", the type is three characters when it starts with P and one otherwise, so
        // "]ZP01XYZ" gives "P01" and "XYZ", while "]ZDabc" gives "D" and "abc".
        rawData = rawData.substring(2);
        tmp = rawData.substring(0, 1);
        if (tmp.equals("P")) {
            type = rawData.substring(0, 3);
            barcode = rawData.substring(3);
            arr.add(type);
            arr.add(barcode);
        } else {
            type = rawData.substring(0, 1);
            barcode = rawData.substring(1);
            arr.add(type);
            arr.add(barcode);
        }

        // These are appended after the type and barcode, so a "]Z" result holds four entries, of
        // which the receiver reads the first two.
        arr.add("UNKNOWN");
        arr.add(rawData);
        return arr;
    }

    /**
     * Matches type strings exactly and case-sensitively, so "d2" and "D" differ; anything
     * unlisted, including "UNKNOWN", gives BarcodeTypes.UNKNOWN.
     */
    private BarcodeTypes getTypeBarcode(String value) {
        switch (value) {
            case "L2":
            case "X":
                return BarcodeTypes.PDF417;
            case "C0":
            case "D":
                return BarcodeTypes.CODE128;
            case "Q1":
            case "P01":
                return BarcodeTypes.QR_CODE;
            case "d2":
                return BarcodeTypes.GS1_DATA_MATRIX;
            case "Q3":
            case "R":
            case "K":
            case "C1":
                return BarcodeTypes.GS1;
            case "d1":
            case "P00":
                return BarcodeTypes.DATA_MATRIX;
            case "A":
            case "A5":
            case "E0":
            case "E4":
            case "L":
                return BarcodeTypes.EAN;
            default:
                return BarcodeTypes.UNKNOWN;
        }
    }

}
