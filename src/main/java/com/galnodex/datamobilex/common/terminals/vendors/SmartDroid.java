/*
 * Receives barcodes from a SmartDroid terminal's data-wedge broadcasts. connect registers
 * myDataReceiver for the "DATA_SCAN" action, and each broadcast's text and numeric symbology
 * extras become a BarcodeArgs passed to onBarcodeScanned. No start or stop command is sent.
 * setupContext re-registers the receiver on a new context by disconnecting first.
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

public class SmartDroid extends Scanner {
    private final static String BC_TYPE = "com.hht.emdk.datawedge.data_type";
    private final static String DATA_STRING = "com.hht.emdk.datawedge.data_string";

    public SmartDroid(Context context, ScannerParams params, ScannerListener scannerListener){
        super(context, params, scannerListener);
    }

    @Override
    public boolean connect(){
        try {
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), myDataReceiver, new IntentFilter("DATA_SCAN"));
            return true;
        } catch(Exception e){
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            // Throws, and is caught, when the receiver is not registered, which lets setupContext
            // call this before any connect.
            getContext().unregisterReceiver(myDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is not checked here; only the "DATA_SCAN" filter limits what arrives. A
            // missing data extra passes null into BarcodeArgs.
            var data = intent.getStringExtra(DATA_STRING);
            // A missing type extra defaults to 0, which maps to UNKNOWN.
            var symbologyCode = intent.getIntExtra(BC_TYPE, 0);
            var barcode = new BarcodeArgs(data, getBCType(symbologyCode));
            onBarcodeScanned(barcode);
        }
    };

    private BarcodeTypes getBCType(int type) {
        // These are this vendor's own codes, distinct from the NewLand numbering: 48 gives GS1 and
        // 27 gives DATA_MATRIX, while any unlisted code gives UNKNOWN.
        return switch (type) {
            case 3 -> BarcodeTypes.CODE128;
            case 11 -> BarcodeTypes.EAN;
            case 17 -> BarcodeTypes.PDF417;
            case 48 -> BarcodeTypes.GS1;
            case 27 -> BarcodeTypes.DATA_MATRIX;
            default -> BarcodeTypes.UNKNOWN;
        };
    }
}
