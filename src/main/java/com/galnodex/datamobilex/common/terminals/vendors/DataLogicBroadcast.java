/*
 * Receives barcodes by broadcast: connect registers a receiver for the decode_action action with
 * the decode_category category. Each broadcast's barcode_string extra becomes a BarcodeArgs.
 * Scanning is not triggered from here, and isBroadcastMode returns true. setupContext moves the
 * registration to the new context by unregistering first and registering again.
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
 * Сканирование на DataLogic в режиме Intent Wedge
 * */
public class DataLogicBroadcast extends Scanner {

    /**
     * Поддержка собственного API
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra is passed on as null text, and no type is attached.
                onBarcodeScanned(new BarcodeArgs(intent.getStringExtra("com.datalogic.decode.intentwedge.barcode_string")));
            }
        }
    };


    public DataLogicBroadcast(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            IntentFilter intentFilter = new IntentFilter("com.datalogic.decodewedge.decode_action");
            // A broadcast that names any category other than this one does not match the filter.
            intentFilter.addCategory("com.datalogic.decodewedge.decode_category");
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), receiver, intentFilter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            // Throws when the receiver is not registered, for example after a failed connect; the
            // error is printed and ignored.
            getContext().unregisterReceiver(receiver);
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

    @Override
    public boolean canChangeScanButton() {
        return false;
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }
}
