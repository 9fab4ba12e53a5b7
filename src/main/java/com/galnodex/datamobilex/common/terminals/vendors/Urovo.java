/*
 * Receives Urovo scan broadcasts that carry the barcode as bytes, a length and a one-byte type
 * code. Each one is reported as BarcodeArgs, with the code mapped to BarcodeTypes and also kept as
 * decimal text. connect and disconnect register and unregister the receiver, and setupContext
 * calls both around swapping context and listener.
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

public class Urovo extends Scanner {
    private static final String SCAN_ACTION = "urovo.rcv.message";

    public Urovo(Context context, ScannerParams scannerParams, ScannerListener listener) {
        super(context, scannerParams, listener);
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    @Override
    public boolean connect() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCAN_ACTION);
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), broadcastReceiver, filter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            getContext().unregisterReceiver(broadcastReceiver);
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

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] barcode;
            int barocodelen;
            byte temp;
            String scanResult;

            // The extra key is spelled "barocode"; intents without it are ignored.
            barcode = intent.getByteArrayExtra("barocode");
            if (barcode != null) {
                barocodelen = intent.getIntExtra("length", 0);
                // Only the first length bytes are decoded, using the platform default charset. A
                // missing length extra defaults to 0 and gives an empty barcode, and a length past
                // the end of the array throws.
                scanResult = new String(barcode, 0, barocodelen);
                temp = intent.getByteExtra("barcodeType", (byte) 0);
                // The byte is signed, so the text is its signed decimal value; 106 becomes "106".
                String ids = Integer.toString(temp);

                BarcodeTypes barcodeType = getBarcodeType(temp);
                onBarcodeScanned(new BarcodeArgs(scanResult, barcodeType, ids));
            }
        }
    };

    /**
     * Several codes share a type, so 3 and 106 both give CODE128. A missing type extra reads as 0,
     * which is not listed and gives UNKNOWN.
     */
    public BarcodeTypes getBarcodeType(byte barcodeType) {
        switch (barcodeType) {
            case (byte) 3:
            case (byte) 106:
                return BarcodeTypes.CODE128;
            case (byte) 17:
            case (byte) 114:
                return BarcodeTypes.PDF417;
            case (byte) 27:
            case (byte) 119:
                return BarcodeTypes.DATA_MATRIX;
            case (byte) 50:
            case (byte) 73:
            case (byte) 121:
            case (byte) 125:
            case (byte) 15:
            case (byte) 123:
                return BarcodeTypes.GS1;
            case (byte) 100:
                return BarcodeTypes.EAN;
        }
        return BarcodeTypes.UNKNOWN;
    }
}
