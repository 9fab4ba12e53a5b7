/*
 * Adapts a terminal that sends its scans as system broadcasts to the shared Scanner base. connect
 * registers an exported receiver for the scan-result action, and the receiver turns each intent's
 * "value" and "type" extras into a BarcodeArgs passed to onBarcodeScanned. disconnect unregisters
 * the receiver. setupContext disconnects, swaps the context and listener, then reconnects, so the
 * receiver stays tied to the current context.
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
 * Поддержка серии iData V
 *
 */
public class IData_V extends Scanner {

    public IData_V(Context currentContext, ScannerParams scannerParams, ScannerListener listener) {
        super(currentContext, scannerParams, listener);
    }

    @Override
    public boolean connect() {
        try {
            // Registration failures are swallowed and reported as false, so callers learn of them
            // only through the return value.
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), broadcastReceiver, new IntentFilter("android.intent.action.SCANRESULT"));
            return true;
        }
        catch (Exception ex) {
            return false;
        }
	}

    @Override
    public void disconnect() {
        try {
            // Unregistering a receiver that is not registered throws, and the catch lets
            // disconnect be called before connect or twice in a row.
            getContext().unregisterReceiver(broadcastReceiver);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context currentContext, ScannerListener listener) {
        // Disconnect runs before setContext because unregistering has to use the context the
        // receiver was registered on.
        disconnect();
        setContext(currentContext);
        setScannerListener(listener);
        connect();
    }

    /**
     * Maps the integer "type" extra to a BarcodeTypes value. Character cases compare against the
     * char's code. Anything unmatched, including the default 0 used when the extra is missing,
     * yields UNKNOWN.
     */
    private BarcodeTypes getTypeBarcode(int value)
    {
        switch (value)
        {
            case 100:	// Штрихкод EAN
                return BarcodeTypes.EAN;
            case 'I':	// Штрихкод GS1
            case 'y':	// Штрихкод GS1
                return BarcodeTypes.GS1;
            case 'w':	// DataMatrix
                return BarcodeTypes.DATA_MATRIX;
            case 'r':	// PDF417
                return BarcodeTypes.PDF417;
            case 'j':	// Штрихкод CODE128
                return BarcodeTypes.CODE128;
            default:
                return BarcodeTypes.UNKNOWN;
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.intent.action.SCANRESULT")) {
                String barcodeValue = intent.getStringExtra("value");

                // Missing or empty values are dropped, so no listener ever sees an empty barcode.
                if (barcodeValue == null || barcodeValue.isEmpty())
                    return;

                int codeType = intent.getIntExtra("type", 0);
                onBarcodeScanned(new BarcodeArgs(barcodeValue, getTypeBarcode(codeType)));
            }
        }
    };

    @Override
    public boolean isBroadcastMode() {
        // Results arrive only by broadcast, so this scanner reports broadcast mode.
        return true;
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }
}
