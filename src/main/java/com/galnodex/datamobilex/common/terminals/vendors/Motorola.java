/*
 * Wraps the EMDK barcode scanner as a process-wide singleton. The private constructor asks the
 * EMDK for its manager asynchronously. When the manager opens, the default scanner gets a data
 * listener, a soft trigger type and a configuration, and each decoded item is forwarded to
 * onBarcodeScanned on the UI thread. startScan and stopScan start and cancel reads, while connect
 * and disconnect do nothing, because the setup happens once in the constructor.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.app.Activity;
import android.content.Context;

import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;

import java.util.ArrayList;

public class Motorola extends Scanner {

    private com.symbol.emdk.barcode.Scanner scanner;
    private EMDKManager emdkManager;
    private BarcodeManager barcodeManager;

    /**
     * Shared by all callers: getInstance creates it on the first call only.
     */
    private static Motorola instance;

    /**
     * Later calls ignore their arguments and keep the first caller's context, parameters and
     * listener, so changes must go through setupContext.
     */
    public static Motorola getInstance(final Context currentContext, ScannerParams scannerParams, ScannerListener listener) {
        if (instance == null) {
            instance = new Motorola(currentContext, scannerParams, listener);
        }
        return instance;
    }

    @Override
    public boolean connect() {
        return true;
    }

    @Override
    public void disconnect() {
        //no implements
    }

    private Motorola(final Context currentContext, ScannerParams scannerParams, ScannerListener listener){
        super(currentContext, scannerParams, listener);

        // Using the application context keeps the EMDK session independent of any one activity.
        EMDKManager.getEMDKManager(currentContext.getApplicationContext(), new EMDKManager.EMDKListener() {
            @Override
            public void onOpened(EMDKManager emdKManager) {
                emdkManager = emdKManager;

                barcodeManager = (BarcodeManager)(emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE));

                scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
                // Runs on each decode. The read is cancelled, and the scanner is disabled if a
                // read is still pending, before the data is handed on.
                scanner.addDataListener(scanDataCollection -> {
                    try {
                        scanner.cancelRead();
                        if (scanner.isReadPending())
                            scanner.disable();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    ArrayList<ScanDataCollection.ScanData> scanDataCollectionList = scanDataCollection.getScanData();
                    // Each item in the collection is posted separately, and the cast requires the
                    // current context to be an Activity.
                    for (ScanDataCollection.ScanData data : scanDataCollectionList) {
                        String barcode = data.getData();
                        ((Activity) getContext()).runOnUiThread(() -> onBarcodeScanned(new BarcodeArgs(barcode, GetTypeBarcode(data.getLabelType()))));
                    }
                });

                // Selects the soft trigger, so reads start from the read call in startScan.
                scanner.triggerType = com.symbol.emdk.barcode.Scanner.TriggerType.SOFT_ALWAYS;
                try {
                    scanner.enable();

                    ScannerConfig config = scanner.getConfig();
                    // Turns on the interleaved 2 of 5 decoder on top of the scanner's current
                    // settings.
                    config.decoderParams.i2of5.enabled = true;
                    scanner.setConfig(config);
                }
                catch (ScannerException ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onClosed() {

            }
        });
    }

    @Override
    public void setupContext(Context currentContext, ScannerListener listener) {
        // Only the context and listener change; the EMDK session and scanner set up in the
        // constructor stay as they are.
        setContext(currentContext);
        setScannerListener(listener);
    }

    @Override
    public void startScan() {
        try {
            // scanner is null until the EMDK manager has opened, so calls made before then do
            // nothing.
            if (scanner != null) {
                if (!scanner.isEnabled())
                    scanner.enable();

                // Skipping read while a read is pending avoids issuing a second one.
                if (!scanner.isReadPending()) {
                    scanner.read();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void stopScan()   {
        try {
            if (scanner != null)   {
                scanner.cancelRead();
                if (scanner.isReadPending())
                    scanner.disable();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * EAN13 maps to EAN, and the listed DataBar, UPC and EAN128 types map to GS1. Any other type,
     * including EAN8, becomes UNKNOWN.
     */
    private BarcodeTypes GetTypeBarcode(ScanDataCollection.LabelType type)	{
        if (type == ScanDataCollection.LabelType.EAN13)
            return BarcodeTypes.EAN;
        else if (type == ScanDataCollection.LabelType.CODE128)
            return BarcodeTypes.CODE128;
        else if (type == ScanDataCollection.LabelType.DATAMATRIX)
            return BarcodeTypes.DATA_MATRIX;
        else if (type == ScanDataCollection.LabelType.PDF417)
            return BarcodeTypes.PDF417;
        else if (type == ScanDataCollection.LabelType.GS1_DATABAR
                || type == ScanDataCollection.LabelType.GS1_DATABAR_EXP
                || type == ScanDataCollection.LabelType.GS1_DATABAR_LIM
                || type == ScanDataCollection.LabelType.UPCA
                || type == ScanDataCollection.LabelType.UPCE0
                || type == ScanDataCollection.LabelType.UPCE1
                || type == ScanDataCollection.LabelType.EAN128)
            // Типы, которые считаются штрихкодами GS1
            return BarcodeTypes.GS1;

        return BarcodeTypes.UNKNOWN;
    }
}
