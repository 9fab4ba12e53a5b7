/*
 * Uses the BarcodeManager SDK directly. connect creates one manager and attaches a ReadListener
 * that wraps each result's text in BarcodeArgs. startScan presses the software trigger, and
 * disconnect detaches the listener and drops the manager. connect does nothing while a manager
 * exists, so repeated calls do not add a second listener.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.Context;

import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.ReadListener;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;

/**
 * Сканирование на DataLogic
 * */
public class DataLogic extends Scanner {

    /**
     * Non-null only between connect and disconnect; the same listener instance is kept so it can
     * be removed later.
     */
    BarcodeManager decoder;
    ReadListener listener;

    public DataLogic(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            if (decoder == null) {
                decoder = new BarcodeManager();
                listener = result -> onBarcodeScanned(new BarcodeArgs(result.getText()));
                decoder.addReadListener(listener);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void startScan() {
        try {
            // Before connect or after disconnect decoder is null, and the resulting exception is
            // printed.
            decoder.pressTrigger();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            if (decoder != null) {
                decoder.removeReadListener(listener);
                // Nulling lets the next connect build a fresh manager and listener.
                decoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Leaves the manager and its listener attached; only the context and scanner listener
        // change.
        setContext(context);
        setScannerListener(listener);
    }
}
