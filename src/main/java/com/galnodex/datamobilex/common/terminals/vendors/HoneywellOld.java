/*
 * Works through DecodeManager, which reports results as Handler messages. connect builds a manager
 * bound to the current context and this handler. startScan asks for a decode and stopScan cancels
 * it. The handler turns message 4096 into a BarcodeArgs and clears the last barcode on 4097.
 * setupContext releases the manager and creates a new one on the new context.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.honeywell.decodemanager.DecodeManager;
import com.honeywell.decodemanager.barcode.DecodeResult;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;

/**
 * Сканирование на Honeywell Old
 * */
public class HoneywellOld extends Scanner {

    boolean isBreakedManuallyScan = false;
    /**
     * Null before connect and after disconnect; startScan and stopScan use it without a check, so
     * their exceptions are printed.
     */
    DecodeManager mDecodeManager = null;

    String barcode;

    public HoneywellOld(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            // Releases any previous manager first, so reconnecting does not keep a second one
            // alive.
            if (mDecodeManager != null) {
                mDecodeManager.release();
                mDecodeManager = null;
            }
            mDecodeManager = new DecodeManager(getContext(), handler);
            mDecodeManager.enableSymbology(100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates this object, so results
     * are handled there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 4096: // штрихкод считан
                    DecodeResult decodeResult = (DecodeResult) message.obj;
                    // The result's barcodeData becomes the delivered text and is also kept in
                    // barcode.
                    barcode = decodeResult.barcodeData;
                    onBarcodeScanned(new BarcodeArgs(barcode));
                    break;
                case 4097:
                    barcode = null;
                    break;
                case 4098:
                    break;
                default:
                    // Other message codes go to the default Handler handling.
                    super.handleMessage(message);
                    break;
            }
        }
    };

    @Override
    public void disconnect() {
        if (mDecodeManager != null) {
            try {
                // Nulled only if release succeeds; a failing release leaves the old reference in
                // place.
                mDecodeManager.release();
                mDecodeManager = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void startScan() {
        try {
            isBreakedManuallyScan = false;
            // Starts one decode request; a failure, including a null manager before connect, is
            // printed.
            mDecodeManager.doDecode(6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        try {
            isBreakedManuallyScan = true;
            // The flag is set before cancelling, so it is already true when cancelDecode runs.
            mDecodeManager.cancelDecode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Releases the manager tied to the old context before connect creates one on the new
        // context.
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }
}
