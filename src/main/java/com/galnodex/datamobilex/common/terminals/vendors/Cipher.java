/*
 * Receives decoded barcodes by broadcast and forwards them to onBarcodeScanned. A single receiver
 * is registered in connect for the PASS_DATA_2_APP action. It reads the data string and the
 * numeric decoder type. Only EAN_128 is tagged, as GS1; every other type is passed without a type.
 * setupContext unregisters, switches context and listener, then registers again.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cipherlab.barcode.decoder.BcDecodeType;
import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.galnodex.datamobilex.core.ext.BroadcastExtKt;

/**
 * Сканирование на Cipher
 * */
public class Cipher extends Scanner {

    /**
     * Поддержка собственного API
     */
    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the equals below against broadcasts with no action.
            if (intent.getAction() == null) return;
            if (intent.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {
                // Decoder_CodeType defaults to 0 when absent; the integer goes through
                // BcDecodeType.valueOf and the result is only compared with EAN_128.
                BcDecodeType decType = BcDecodeType.valueOf(intent.getIntExtra("Decoder_CodeType", 0));
                String barcodedata = intent.getStringExtra("Decoder_Data");
                if (decType == BcDecodeType.EAN_128) {
                    onBarcodeScanned(new BarcodeArgs(barcodedata, BarcodeTypes.GS1));
                }else {
                    // Decoder_Data is forwarded as read, with no null check on this path.
                    onBarcodeScanned(new BarcodeArgs(barcodedata));
                }
            }
        }
    };


    public Cipher(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            IntentFilter pass2app = new IntentFilter();
            pass2app.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
            // Registration failure is printed and reported as false.
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), myDataReceiver, pass2app);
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
        // Unregisters from the old context before switching, so connect can register cleanly on
        // the new one.
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }
}
