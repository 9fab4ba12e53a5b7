/*
 * Runs a Speedata terminal's scan engine through broadcasts. startScan sends a start action, and
 * decoded text arrives on RECE_DATA_ACTION in the "se4500" extra. The receiver passes that text to
 * onBarcodeScanned without a symbology. disconnect sends a power-off action and unregisters the
 * receiver, and setupContext does that and then registers again on the new context.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.galnodex.datamobilex.core.ext.BroadcastExtKt;

public class Speedata extends Scanner {
    public Speedata(Context context, ScannerParams scannerParams, ScannerListener scannerListener){
        super(context, scannerParams, scannerListener);
    }

    /**
     * Declared after the constructor but, like every field initialiser, set before the constructor
     * body runs and before receiver is created.
     */
    private final String RECE_DATA_ACTION = "com.se4500.onDecodeComplete";
    private final String START_SCAN_ACTION = "com.geomobile.se4500barcode";

    @Override
    public boolean connect() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RECE_DATA_ACTION);
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), receiver, filter);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "se4500" extra yields null text, which is passed on
            // unchanged.
            if (intent.getAction().equals(RECE_DATA_ACTION)) {
                var result = intent.getStringExtra("se4500");
                var scanResult = new BarcodeArgs(result);
                onBarcodeScanned(scanResult);
            }
        }
    };

    @Override
    public void startScan() {
        try {
            Intent intent = new Intent();
            intent.setAction(START_SCAN_ACTION);
            // A null permission means receivers need no permission to get the start broadcast.
            getContext().sendBroadcast(intent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            Intent intent = new Intent();
            // The power-off broadcast goes out before unregistering, so it is sent even when the
            // receiver was never registered and unregisterReceiver throws.
            intent.setAction("com.geomobile.se4500barcode.poweroff");
            getContext().sendBroadcast(intent);
            getContext().unregisterReceiver(receiver);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Because disconnect sends the power-off action, rebinding does so too; connect afterwards
        // only registers the receiver and sends no other action.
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
}
