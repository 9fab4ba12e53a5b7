/*
 * Drives a terminal that both starts scans and returns results through broadcasts. startScan sends
 * a start action, and a receiver created in connect reads the "value" extra into a BarcodeArgs
 * with no type. The receiver is kept together with the context it was registered on, so
 * releaseReceiver can unregister from that same context. setupContext reconnects only if a
 * receiver is already active.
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

@SuppressWarnings("unused")
public class MPTIC extends Scanner {

    /**
     * Null when no receiver is registered; it is set and cleared together with mReceiverContext.
     */
    private BroadcastReceiver mReceiver;
    private Context mReceiverContext;

    public MPTIC(Context currentContext, ScannerParams scannerParams, ScannerListener listener) {
        super(currentContext, scannerParams, listener);
    }

    @Override
    public boolean connect() {
        try {
            // Releasing first keeps a repeated connect from leaving an older receiver registered.
            releaseReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sim.action.SIMSCAN");
            // Priority matters only for ordered broadcasts, where it lets this receiver run ahead
            // of lower-priority ones.
            intentFilter.setPriority(1000);//设置默认最大优先级

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // For an ordered broadcast, this stops delivery to the receivers after this
                    // one.
                    abortBroadcast();//终止广播传递，防止其它的广播也接收到
                    String barcodeValue = intent.getStringExtra("value");
                    onBarcodeScanned(new BarcodeArgs(barcodeValue));
                }
            };
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), mReceiver, intentFilter);
            // Remembered so that a later context change still unregisters from the context used
            // here.
            mReceiverContext = getContext();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void disconnect() {
        releaseReceiver();
    }

    private void releaseReceiver() {
        if (mReceiver != null && mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(mReceiver);
        }
        // Both fields are cleared even when nothing was registered, so repeated calls do nothing
        // further.
        mReceiver = null;
        mReceiverContext = null;
    }

    @Override
    public void startScan() {
        try {
            Intent intent = new Intent("com.sim.scanner.start");//打开扫描
            getContext().sendBroadcast(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context currentContext, ScannerListener listener) {
        setContext(currentContext);
        setScannerListener(listener);
        // A scanner that was never connected stays disconnected after a context change.
        if (mReceiver != null) {
            connect();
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
