/*
 * Drives a built-in Zebra decoder through the Symbol scanning API instead of broadcasts. The
 * constructor picks the device by name, connect attaches a data listener and enables the device,
 * and startScan switches between starting and cancelling a read. The canDecode flag records
 * whether no read is pending and is shared by startScan, the data listener and disconnect.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.Context;

import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.symbol.scanning.BarcodeManager;
import com.symbol.scanning.ScanDataCollection;
import com.symbol.scanning.ScannerException;
import com.symbol.scanning.ScannerInfo;

public class ZebraMC36 extends Scanner {
    private com.symbol.scanning.Scanner.DataListener dataListener;
    /**
     * True when no read is pending. startScan clears it when it starts a read; the listener, a
     * failed read, a cancel and disconnect set it back.
     */
    private boolean canDecode;
    private final com.symbol.scanning.Scanner scanner;

    public ZebraMC36(Context context, ScannerParams scannerParams, ScannerListener listener) {
        super(context, scannerParams, listener);
        this.canDecode = true;
        final BarcodeManager barcodeManager = new BarcodeManager();
        this.scanner = barcodeManager.getDevice(new ScannerInfo("se4710_cam_builtin", "DECODER_2D"));
    }

    @Override
    public boolean connect() {
        try {
            setDecodeListener();
            scanner.enable();
            return true;
        } catch (ScannerException e) {
            e.printStackTrace();
            // Removes the listener that was just added, so a failed enable leaves none attached.
            scanner.removeDataListener(dataListener);
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            // A pending read is cancelled before disabling. The finally block detaches the
            // listener and clears the pending state even if disabling throws.
            if (!canDecode) {
                scanner.cancelRead();
            }
            scanner.disable();
        } catch (ScannerException e) {
            e.printStackTrace();
        } finally {
            this.scanner.removeDataListener(this.dataListener);
            this.canDecode = true;
        }
    }

    /**
     * Only swaps context and listener; the decoder is neither disconnected nor reconnected here.
     */
    @Override
    public void setupContext(Context context, ScannerListener listener) {
        setContext(context);
        setScannerListener(listener);
    }

    /**
     * Works as a toggle: the first call starts a read, and a second call before data arrives
     * cancels it.
     */
    @Override
    public void startScan() {
        if (canDecode) {
            canDecode = false;
            try {
                scanner.read();
            } catch (ScannerException e) {
                e.printStackTrace();
                canDecode = true;
            }
        } else {
            canDecode = true;
            try {
                scanner.cancelRead();
            } catch (ScannerException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDecodeListener() {
        // Each call replaces the stored listener, so disconnect and a failed connect remove the
        // latest one.
        this.dataListener = (scanDataCollection) -> {
            String decodedData = "";
            String symbologyName = "";
            // Only the last entry of the collection is reported
            for (ScanDataCollection.ScanData scanData : scanDataCollection.getScanData()) {
                decodedData = scanData.getData();
                symbologyName = scanData.getLabelType().name();
            }

            // An empty collection leaves both strings empty, which gives an empty barcode of type
            // UNKNOWN. canDecode is set after reporting so the next startScan starts a new read.
            BarcodeTypes barcodeType = GetTypeBarcode(symbologyName);
            onBarcodeScanned(new BarcodeArgs(decodedData, barcodeType));
            canDecode = true;
        };
        scanner.addDataListener(dataListener);
    }

    /**
     * Compares label type enum names; only these four are mapped, and any other name gives
     * UNKNOWN.
     */
    private BarcodeTypes GetTypeBarcode(String value) {
        switch (value) {
            case "CODE128":
                return BarcodeTypes.CODE128;
            case "PDF417":
                return BarcodeTypes.PDF417;
            case "DATAMATRIX":
                return BarcodeTypes.DATA_MATRIX;
            case "EAN13":
                return BarcodeTypes.EAN;
            default:
                return BarcodeTypes.UNKNOWN;
        }
    }
}
