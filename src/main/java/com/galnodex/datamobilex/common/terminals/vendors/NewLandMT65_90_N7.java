/*
 * Drives a NewLand terminal's scanner entirely through broadcasts. connect first sends a
 * configuration intent that sets the scan mode extra to 3, then registers resultReceiver for the
 * scanner's result action. Each result is filtered by action and state, and getBarcodeType maps
 * its numeric symbology code to a BarcodeTypes value. The decoded text then goes to
 * onBarcodeScanned together with the raw code. setupContext rebinds by unregistering, swapping
 * context and listener, and connecting again, so the receiver sits on the current context.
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

public class NewLandMT65_90_N7 extends Scanner {

    private static final String INTENT_SCAN_CONFIG_ACTION = "ACTION_BAR_SCANCFG";
    private static final String INTENT_SCAN_CONFIG_EXTRA_SCAN_MODE = "EXTRA_SCAN_MODE";

    private static final String INTENT_RECEIVE_BARCODE_ACTION = "nlscan.action.SCANNER_RESULT";
    private static final String INTENT_RECEIVE_BARCODE_EXTRA_DATA_1 = "SCAN_BARCODE1";
    private static final String INTENT_RECEIVE_BARCODE_EXTRA_DATA_TYPE = "SCAN_BARCODE_TYPE";
    private static final String INTENT_RECEIVE_BARCODE_EXTRA_SCAN_STATE = "SCAN_STATE";

    public NewLandMT65_90_N7(Context context, ScannerParams params, ScannerListener scannerListener) {
        super(context, params, scannerListener);
    }

    @Override
    public boolean connect() {
        try {
            // The configuration broadcast goes out before registration; setupAsBroadcastMode
            // catches its own errors, so a failure there does not make connect return false.
            setupAsBroadcastMode();
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), resultReceiver, new IntentFilter(INTENT_RECEIVE_BARCODE_ACTION));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            // Android throws IllegalArgumentException for a receiver that was never registered;
            // catching it lets setupContext call disconnect before the first connect.
            getContext().unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAsBroadcastMode() {
        try {
            Intent intent = new Intent(INTENT_SCAN_CONFIG_ACTION);
            intent.putExtra(INTENT_SCAN_CONFIG_EXTRA_SCAN_MODE, 3);
            getContext().sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((action == null) || (!action.equals(INTENT_RECEIVE_BARCODE_ACTION))) {
                return;
            }
            String data = intent.getStringExtra(INTENT_RECEIVE_BARCODE_EXTRA_DATA_1);
            int dataType = intent.getIntExtra(INTENT_RECEIVE_BARCODE_EXTRA_DATA_TYPE, -1);
            String dataState = intent.getStringExtra(INTENT_RECEIVE_BARCODE_EXTRA_SCAN_STATE);
            // Only results whose state extra is exactly "ok" and that carry data reach the
            // listener; any other state or a missing extra drops the broadcast. A missing type
            // extra yields -1, which maps to UNKNOWN.
            if ((dataState != null) && (dataState.equals("ok")) && (data != null)) {
                BarcodeTypes codeType = getBarcodeType(dataType);
                // For GS1 codes each '~' becomes character 29, the ASCII group separator: type 3
                // with data "01~10" reaches the listener as "01", char 29, "10".
                if (codeType == BarcodeTypes.GS1) {
                    data = data.replace('~', (char) 29);
                }
                // The third argument keeps the vendor's numeric type as text, e.g. "261" for Data
                // Matrix.
                onBarcodeScanned(new BarcodeArgs(data, codeType, String.valueOf(dataType)));
            }
        }
    };

    private BarcodeTypes getBarcodeType(Integer typeCode) {
        return switch (typeCode) {
            case 2 -> BarcodeTypes.CODE128;
            case 8 -> BarcodeTypes.EAN;
            // Both vendor codes 5 and 3 give GS1.
            case 5, 3 -> BarcodeTypes.GS1;
            case 256 -> BarcodeTypes.PDF417;
            case 261 -> BarcodeTypes.DATA_MATRIX;
            default -> BarcodeTypes.UNKNOWN;
        };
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
}
