/*
 * Listens for one broadcast action and turns each broadcast that carries a data string into a
 * BarcodeArgs, with a type derived from its CODE_TYPE extra. connect registers the receiver and
 * disconnect unregisters it. setupContext does both around a context swap, so the receiver moves
 * to the new context. There is no trigger control: isBroadcastMode returns true and
 * canChangeScanButton false.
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

/**
 * Сканирование на Chainway
 * */
public class Chainway extends Scanner {

    /**
     * Поддержка собственного API
     */
    private String ACTION = "com.scanner.broadcast";
    /**
     * Поддержка собственного API
     */

    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION)) {
                String barcodedata = intent.getStringExtra("data");
                String codeType = intent.getStringExtra("CODE_TYPE");
                // Broadcasts without a data string are dropped; a missing CODE_TYPE still delivers
                // the barcode, with UNKNOWN type and a null raw type.
                if (barcodedata != null) {
                    onBarcodeScanned(new BarcodeArgs(barcodedata, GetTypeBarcode(codeType), codeType));
                }
            }
        }
    };

    public Chainway(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            IntentFilter filter = new IntentFilter(ACTION);
            // Failure to register is printed and reported as false.
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), myDataReceiver, filter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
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

    @Override
    public void disconnect() {
        try {
            getContext().unregisterReceiver(myDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Unregistering first keeps the receiver from staying on the old context when connect
        // registers it on the new one.
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }

    /**
     * Each comparison upper-cases the input, so "ean13" and "EAN13" both map to EAN; EAN128 maps
     * to GS1, not CODE128, and null or unmatched values give UNKNOWN.
     */
    private BarcodeTypes GetTypeBarcode(String codeType) {
        if (codeType == null) {
            return BarcodeTypes.UNKNOWN;
        }
        if (codeType.toUpperCase().equals("EAN13")) {
            return BarcodeTypes.EAN;
        } else if (codeType.toUpperCase().equals("DATAMATRIX")) {
            return BarcodeTypes.DATA_MATRIX;
        } else if (codeType.toUpperCase().equals("PDF417")) {
            return BarcodeTypes.PDF417;
        } else if (codeType.toUpperCase().equals("EAN128")) {
            return BarcodeTypes.GS1;
        } else if (codeType.toUpperCase().equals("CODE128")) {
            return BarcodeTypes.CODE128;
        }
        return BarcodeTypes.UNKNOWN;
    }
}
