/*
 * Connects to the scan engine through the Kaicom SDK client and receives results as a registered
 * scan observer. connect creates the client, registers this object, enables the system scanner and
 * selects broadcast-callback delivery. onScanResult maps the symbology and forwards the result to
 * onBarcodeScanned. disconnect unregisters and destroys the client, and setupContext tears the
 * client down and rebuilds it around the new context.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.Context;

import cn.kaicom.pda.sdk.KaicomPDAClient;
import cn.kaicom.pda.sdk.ScanReceiveMode;
import cn.kaicom.pda.sdk.Symbology;

import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;

public class Kaicom extends Scanner implements KaicomPDAClient.ScanObserver {

    /**
     * Created anew on each connect and released in disconnect; it is null until the first connect.
     */
    private KaicomPDAClient client;

    public Kaicom(Context currentContext, ScannerParams scannerParams, ScannerListener listener) {
        super(currentContext, scannerParams, listener);
    }

    @Override
    public boolean connect() {
        try {
            // initialize SDK
            client = KaicomPDAClient.newClient(getContext());
            // Observer registration and the scan settings come after create, and this order of
            // calls is kept.
            client.create();
            // register scan observer
            client.registerScanObserver(this);
            client.enableSystemScan(true);
            client.setScanReceiveMode(ScanReceiveMode.BROADCAST_CALLBACK);
            return true;
        }
        catch (Exception ex) {
            // Any exception in the setup sequence is reported to the caller as false.
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            // If connect never ran, client is null; the resulting exception is caught and printed.
            client.unregisterScanObserver(this);
            client.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context currentContext, ScannerListener listener) {
        disconnect();
        setContext(currentContext);
        setScannerListener(listener);
        connect();
    }

    @Override
    public void startScan() {
    }

    @Override
    public void stopScan() {
        super.stopScan();
    }

    @Override
    public void onScanResult(String barcode, Symbology symbology) {
        // The symbology's string form is passed along too, keeping the SDK's own name next to the
        // mapped type.
        onBarcodeScanned(new BarcodeArgs(barcode, getTypeBarcode(symbology), symbology.toString()));
    }

    /**
     * EAN8 and EAN13 both map to EAN, and GS1128 maps to GS1; any other symbology becomes UNKNOWN.
     */
    private BarcodeTypes getTypeBarcode(Symbology symbology)
    {
        if (symbology == Symbology.EAN8 || symbology == Symbology.EAN13)
        {
            return BarcodeTypes.EAN;
        }
        else if (symbology == Symbology.CODE128)
        {
            return BarcodeTypes.CODE128;
        }
        else if (symbology == Symbology.DATAMATRIX)
        {
            return BarcodeTypes.DATA_MATRIX;
        }
        else if (symbology == Symbology.PDF417)
        {
            return BarcodeTypes.PDF417;
        }
        else if (symbology == Symbology.GS1128)
        {
            return BarcodeTypes.GS1;
        }
        else
        {
            return BarcodeTypes.UNKNOWN;
        }
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }
}
