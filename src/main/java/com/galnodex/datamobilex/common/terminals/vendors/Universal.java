/*
 * Generic broadcast scanner: connect registers a receiver for one fixed action, and each matching
 * intent's Data and Type extras become a BarcodeArgs. The Type text is read as a BarcodeTypes
 * constant name. setupContext moves the registration to a new context and listener.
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

public class Universal extends Scanner {
    private final String ACTION_BARCODE_SCANNED = "com.galnodex.barcode.SCANNED";
    private final String EXTRA_BARCODE_DATA = "Data";
    private final String EXTRA_BARCODE_TYPE = "Type";

    public Universal(Context context, ScannerParams scannerParams, ScannerListener listener) {
        super(context, scannerParams, listener);
    }

    @Override
    public boolean connect() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BARCODE_SCANNED);

        // There is no try here, so a registration failure propagates to the caller instead of
        // returning false.
        BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), barcodeScanBroadcastReceiver, intentFilter);
        return true;
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }

    @Override
    public void disconnect() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        // Ignoring it lets setupContext call this before the first connect.
        try {
            getContext().unregisterReceiver(barcodeScanBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void startScan() {
    }

    private final BroadcastReceiver barcodeScanBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ((action != null) && (action.equals(ACTION_BARCODE_SCANNED))) {
                final String barcode = intent.getStringExtra(EXTRA_BARCODE_DATA);
                final String type = intent.getStringExtra(EXTRA_BARCODE_TYPE);
                BarcodeTypes barcodeType = BarcodeTypes.UNKNOWN;
                try {
                    // valueOf needs the exact constant name, such as "EAN". A missing, misspelled
                    // or lowercase type leaves UNKNOWN, while a missing Data extra is passed on as
                    // null.
                    if (type != null)
                        barcodeType = BarcodeTypes.valueOf(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onBarcodeScanned(new BarcodeArgs(barcode, barcodeType));
            }
        }
    };
}
