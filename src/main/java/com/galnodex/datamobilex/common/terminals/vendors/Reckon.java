/*
 * Reads barcodes from a 1D reader through the Barcode1D singleton, whose native library is loaded
 * when the class is first initialised. startScan starts at most one background Read thread at a
 * time, guarded by scanIsBusy. The thread blocks in scan(), then posts the result to the UI thread
 * of the context, which must be an Activity. setupContext only swaps context and listener and
 * leaves the reader open.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.app.Activity;
import android.content.Context;

import com.rscja.deviceapi.Barcode1D;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;

public class Reckon extends Scanner {

    private Barcode1D barcodeReader;
    /**
     * True while a Read thread is pending; startScan ignores calls while it is set, and the thread
     * clears it on every exit path.
     */
    private boolean scanIsBusy = false;

    static {
        System.loadLibrary("DeviceAPI");
    }

    public Reckon(Context context, ScannerParams scannerParams, ScannerListener scannerListener){
        super(context, scannerParams, scannerListener);
    }

    @Override
    public boolean connect() {
        try {
            barcodeReader = Barcode1D.getInstance();
            barcodeReader.open();
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void startScan() {
        try {
            if (!scanIsBusy) {
                scanIsBusy = true;
                new Reckon.Read().start();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBarcodeScanned(BarcodeArgs barcodeArgs) {
        super.onBarcodeScanned(barcodeArgs);
        scanIsBusy = false;
    }

    @Override
    public void disconnect() {
        barcodeReader.close();
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        setContext(context);
        setScannerListener(listener);
    }

    private class Read extends Thread {
        @Override
        public void run() {
            try {
                String barCode = barcodeReader.scan();
                ((Activity) getContext()).runOnUiThread(() -> {
                    onBarcodeScanned(new BarcodeArgs(barCode));
                    scanIsBusy = false;
                });
                super.run();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                scanIsBusy = false;
            }
        }
    }
}
