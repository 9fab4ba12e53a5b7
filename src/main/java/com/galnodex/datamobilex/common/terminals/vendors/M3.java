/*
 * Receives scans from the terminal's scanner service as broadcasts. connect registers an exported
 * receiver for that service's action. Each intent's data and code-type string extras become a
 * BarcodeArgs sent to onBarcodeScanned. disconnect unregisters the receiver, and setupContext
 * disconnects, replaces the context and listener, then connects again so the receiver follows the
 * current context.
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

public class M3 extends Scanner {

    public M3(Context currentContext, ScannerParams scannerParams, ScannerListener listener) {
        super(currentContext, scannerParams, listener);
    }

    @Override
    public boolean connect() {
        try {
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), broadcastReceiver, new IntentFilter("com.android.server.scannerservice.broadcast"));
            return true;
        }
        catch (Exception ex) {
            // On failure the exception is printed, false is returned, and no receiver is
            // registered.
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            // Exceptions, such as for a receiver that is not registered, are printed rather than
            // thrown.
            getContext().unregisterReceiver(broadcastReceiver);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context currentContext, ScannerListener listener) {
        // Unregistering must use the old context, so it comes before setContext.
        disconnect();
        setContext(currentContext);
        setScannerListener(listener);
        connect();
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Neither extra is checked here: a missing code type is handled in getType, while the
            // value is passed on as received.
            String barcodeValue = intent.getStringExtra("m3scannerdata");
            String codeType = intent.getStringExtra("m3scanner_code_type");

            onBarcodeScanned(new BarcodeArgs(barcodeValue, getType(codeType)));
        }
    };

    /**
     * Matches the scanner's code-type names exactly, including case and punctuation. For example,
     * "EAN-128" gives GS1 and "EAN-13" gives EAN, while null or any other name gives UNKNOWN.
     */
    private BarcodeTypes getType(String scannerType)
    {
        if (scannerType == null)
            return BarcodeTypes.UNKNOWN;
        switch (scannerType)
        {
            case "Code 128":
                return BarcodeTypes.CODE128;
            case "PDF-417":
                return BarcodeTypes.PDF417;
            case "DataMatrix":
                return BarcodeTypes.DATA_MATRIX;
            case "EAN-128":
                return BarcodeTypes.GS1;
            case "EAN-13":
                return BarcodeTypes.EAN;
            case "QR Code":
                return BarcodeTypes.QR_CODE;
            default:
                return BarcodeTypes.UNKNOWN;
        }
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }
}
