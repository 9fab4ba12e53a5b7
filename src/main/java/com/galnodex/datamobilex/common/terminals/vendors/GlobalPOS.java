/*
 * Receives barcodes by broadcast on the scancontext action and forwards each Scan_context string
 * to onBarcodeScanned without a type. connect registers the receiver and disconnect unregisters
 * it. setupContext does both around the context and listener swap. isBroadcastMode returns true,
 * so no trigger calls are made here.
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

/**
 * Сканирование на GlobalPOS
 * */
public class GlobalPOS extends Scanner {

    /**
     * Поддержка собственного API
     */
    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, although the filter registered in connect admits only this
            // one.
            if (intent.getAction().equals("com.android.scanservice.scancontext")) {
                // The key is case-sensitive; a missing extra is passed on as null text.
                String result = intent.getStringExtra("Scan_context");
                onBarcodeScanned(new BarcodeArgs(result));
            }
        }
    };

    public GlobalPOS(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            IntentFilter pass2app = new IntentFilter("com.android.scanservice.scancontext");
            // Registration failure is printed and reported as false.
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), dataReceiver, pass2app);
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
            // Throws when the receiver is not registered on this context; the error is printed and
            // ignored.
            getContext().unregisterReceiver(dataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Unregisters from the old context before connect registers on the new one.
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }
}
