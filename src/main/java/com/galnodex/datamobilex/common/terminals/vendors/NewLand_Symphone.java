/*
 * Wraps the ScannerManager singleton from the zltd industry library. connect enables the scanner
 * and subscribes this object as its status listener, and decoded results arrive through
 * onScannerResultChanage. startScan and stopScan drive the hold-to-scan mode, and each delivered
 * result also stops both hold and continuous scanning. setupContext removes the listener, swaps
 * context and listener, and subscribes again.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.Context;

import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.zltd.industry.ScannerManager;

public class NewLand_Symphone extends Scanner implements ScannerManager.IScannerStatusListener {
    ScannerManager mScannerManager;

    public NewLand_Symphone(Context context, ScannerParams scannerParams, ScannerListener scannerListener) {
        super(context, scannerParams, scannerListener);
    }

    @Override
    public boolean connect() {
        try {
            mScannerManager = ScannerManager.getInstance(); // Get the ScannerManager instance
            mScannerManager.scannerEnable(true);
            mScannerManager.addScannerStatusListener(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void disconnect() {
        try {
            // If connect never ran, mScannerManager is null and the resulting exception is caught
            // and printed.
            mScannerManager.removeScannerStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScan() {
        try {
            mScannerManager.startKeyHoldScan(); // Scan trigger on
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        try {
            mScannerManager.stopKeyHoldScan();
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
    public void onScannerStatusChanage(int i) {
        // NOOP
    }

    @Override
    public void onScannerResultChanage(byte[] bytes) {
        if (bytes != null) {
            // The bytes are decoded with the platform default charset; a null array is ignored.
            var result = new String(bytes);
            onBarcodeScanned(new BarcodeArgs(result));
            // After each result both scan modes are stopped, so another scan needs a new
            // startScan.
            mScannerManager.stopKeyHoldScan();
            mScannerManager.stopContinuousScan();
        }

    }
}
