/*
 * Drives a hardware scanner through the vendor's broadcast intent API. connect registers a
 * receiver for the callback actions and broadcasts an open request. The success callback for that
 * request stores the handle that startScan, stopScan and disconnect send with their trigger and
 * close requests. Decoded data arrives as a byte-array broadcast; its symbology code is mapped to
 * a BarcodeTypes value and passed to onBarcodeScanned as a BarcodeArgs. setupContext wraps
 * disconnect and connect around swapping the context and listener.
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

public class Bluebird extends Scanner {

    String ACTION_BARCODE_OPEN = "kr.co.bluebird.android.bbapi.action.BARCODE_OPEN";
    String ACTION_BARCODE_CLOSE = "kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE";
    String ACTION_BARCODE_SET_TRIGGER = "kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER";
    String ACTION_BARCODE_SET_DEFAULT_PROFILE ="kr.co.bluebird.android.bbapi.action.BARCODE_SET_DEFAULT_PROFILE";
    String ACTION_BARCODE_SETTING_CHANGED = "kr.co.bluebird.android.bbapi.action.BARCODE_SETTING_CHANGED";
    String ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS";
    String ACTION_BARCODE_CALLBACK_REQUEST_FAILED = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED";
    String ACTION_BARCODE_CALLBACK_DECODING_DATA = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA";
    String ACTION_MDM_BARCODE_SET_SYMBOLOGY = "kr.co.bluebird.android.bbapi.action.MDM_BARCODE_SET_SYMBOLOGY";
    String ACTION_MDM_BARCODE_SET_MODE = "kr.co.bluebird.android.bbapi.action.MDM_BARCODE_SET_MODE";
    String ACTION_MDM_BARCODE_SET_DEFAULT = "kr.co.bluebird.android.bbapi.action.MDM_BARCODE_SET_DEFAULT";
    String ACTION_BARCODE_CALLBACK_DEFAULT_PROFILE_SETTING_COMPLETE = "kr.co.bluebird.android.bbapi.action.BARCODE_DEFAULT_PROFILE_SETTING_COMPLETE";

    String ACTION_BARCODE_GET_STATUS = "kr.co.bluebird.android.action.BARCODE_GET_STATUS";
    String ACTION_BARCODE_CALLBACK_GET_STATUS = "kr.co.bluebird.android.action.BARCODE_CALLBACK_GET_STATUS";

    /**
     * Values sent as the trigger state; stopScan sends BARCODE_CLOSE, that is 0, while startScan
     * sends a literal 1.
     */
    int BARCODE_CLOSE= 0;
    int BARCODE_OPEN= 1;
    int BARCODE_TRIGGER_ON= 2;

    String EXTRA_BARCODE_BOOT_COMPLETE = "EXTRA_BARCODE_BOOT_COMPLETE";
    String EXTRA_BARCODE_PROFILE_NAME = "EXTRA_BARCODE_PROFILE_NAME";
    String EXTRA_BARCODE_TRIGGER = "EXTRA_BARCODE_TRIGGER";
    String EXTRA_BARCODE_DECODING_DATA = "EXTRA_BARCODE_DECODING_DATA";
    String EXTRA_HANDLE = "EXTRA_HANDLE";
    String EXTRA_INT_DATA2 = "EXTRA_INT_DATA2";
    String EXTRA_STR_DATA1 = "EXTRA_STR_DATA1";
    String EXTRA_INT_DATA3 = "EXTRA_INT_DATA3";


    int ERROR_FAILED   = -1;
    int ERROR_NOT_SUPPORTED = -2;
    int ERROR_NO_RESPONSE   = -4;
    int ERROR_BATTERY_LOW   = -5;
    int ERROR_BARCODE_DECODING_TIMEOUT	= -6;
    int ERROR_BARCODE_ERROR_USE_TIMEOUT = -7;
    int ERROR_BARCODE_ERROR_ALREADY_OPENED = -8;
    int MDM_MSR_MODE__SET_READING_TIMEOUT = 0;

    String STATUS_CLOSE = "STATUS_CLOSE";
    String STATUS_OPEN ="STATUS_OPEN";
    String STATUS_TRIGGER_ON  = "STATUS_TRIGGER_ON";

    /**
     * Request sequence numbers sent in EXTRA_INT_DATA3; the receiver compares the one echoed in a
     * success callback to tell which request succeeded.
     */
    int SEQ_BARCODE_OPEN = 100;
    int SEQ_BARCODE_CLOSE = 200;
    int SEQ_BARCODE_GET_STATUS = 300;
    int SEQ_BARCODE_SET_TRIGGER_ON = 400;
    int SEQ_BARCODE_SET_TRIGGER_OFF = 500;

    /**
     * Stays 0 until the success callback for SEQ_BARCODE_OPEN arrives, so the open request itself
     * and any trigger sent before that callback carry 0.
     */
    private int mBarcodeHandle;

    public Bluebird(Context context, ScannerParams scannerParams, ScannerListener scannerListener) {
        super(context, scannerParams, scannerListener);
    }

    @Override
    public boolean connect() {
        try {
            // The filter also includes an extra decode action besides the vendor callbacks. The
            // receiver acts only on decoding data and request success; the other registered
            // actions are received but ignored.
            IntentFilter filter = new IntentFilter("com.datalogic.decodewedge.decode_action");
            filter.addAction(ACTION_BARCODE_CALLBACK_DECODING_DATA);
            filter.addAction(ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS);
            filter.addAction(ACTION_BARCODE_CALLBACK_REQUEST_FAILED);
            filter.addAction(ACTION_BARCODE_CALLBACK_GET_STATUS);
            // The receiver must be registered before the open broadcast is sent, or the success
            // callback carrying the handle could be missed.
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), receiver, filter);

            Intent OpenIntent = new Intent();
            OpenIntent.setAction(ACTION_BARCODE_OPEN);
            OpenIntent.putExtra(EXTRA_HANDLE, mBarcodeHandle);
            OpenIntent.putExtra(EXTRA_INT_DATA3, SEQ_BARCODE_OPEN);
            // Returns true once the broadcast is sent; whether the scanner actually opened is
            // known only from the later callback.
            getContext().sendBroadcast(OpenIntent);
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void startScan() {
        try {
            Intent trgOnintent = new Intent();
            trgOnintent.setAction(ACTION_BARCODE_SET_TRIGGER);
            trgOnintent.putExtra(EXTRA_HANDLE, mBarcodeHandle);
            trgOnintent.putExtra(EXTRA_INT_DATA2, 1);
            trgOnintent.putExtra(EXTRA_INT_DATA3, SEQ_BARCODE_SET_TRIGGER_ON);
            getContext().sendBroadcast(trgOnintent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_BARCODE_SET_TRIGGER);
            intent.putExtra(EXTRA_HANDLE, mBarcodeHandle);
            intent.putExtra(EXTRA_INT_DATA2, BARCODE_CLOSE);
            intent.putExtra(EXTRA_INT_DATA3, SEQ_BARCODE_SET_TRIGGER_OFF);
            getContext().sendBroadcast(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            Intent closeIntent = new Intent();
            closeIntent.setAction(ACTION_BARCODE_CLOSE);
            closeIntent.putExtra(EXTRA_HANDLE, mBarcodeHandle);
            closeIntent.putExtra(EXTRA_INT_DATA3, SEQ_BARCODE_CLOSE);
            getContext().sendBroadcast(closeIntent);
            // unregisterReceiver throws if the receiver is not registered on this context. That
            // exception is caught here, so calling disconnect before connect only logs a stack
            // trace.
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context context, ScannerListener scannerListener) {
        // Disconnects through the old context before replacing it, since the receiver was
        // registered on that context.
        disconnect();
        setContext(context);
        setScannerListener(scannerListener);
        connect();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Calls equals on the action without a null check, so the action must be present
                // whenever an intent is delivered.
                if (action.equals(ACTION_BARCODE_CALLBACK_DECODING_DATA)) {

                    byte[] decodingdata = intent.getByteArrayExtra(EXTRA_BARCODE_DECODING_DATA);
                    // A missing symbology extra gives -1, which getBarcodeType maps to UNKNOWN;
                    // the same number is kept as a string in rawBarcodeType.
                    int symCode = intent.getIntExtra(EXTRA_INT_DATA2, -1);
                    // The bytes are decoded with the platform default charset, and a missing
                    // payload drops the event without notifying the listener.
                    if (decodingdata != null)
                        onBarcodeScanned(new BarcodeArgs(new String(decodingdata),
                                getBarcodeType(symCode),
                                String.valueOf(symCode)));
                } else if (action.equals(ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS)) {
                    // Only a success echoing SEQ_BARCODE_OPEN updates the handle; successes for
                    // trigger or close requests leave it unchanged.
                    if (intent.getIntExtra(EXTRA_INT_DATA3, 0) == SEQ_BARCODE_OPEN)
                        mBarcodeHandle = intent.getIntExtra(EXTRA_HANDLE, 0);
                }
            }
        }
    };

    @Override
    public boolean canChangeScanButton() {
        return false;
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    /**
     * Maps 5 and 6 to EAN, 10 to CODE128, 15 and 137 to GS1, 16 to PDF417, 20 to DATA_MATRIX and
     * 24 to QR_CODE. Every other code becomes UNKNOWN, which BarcodeArgs keeps as the type.
     */
    private BarcodeTypes getBarcodeType(int symCode) {
        switch(symCode) {
            case 5:         //EAN
            case 6:
                return BarcodeTypes.EAN;
            case 10:        //Code 128
                return BarcodeTypes.CODE128;
            case 15:
            case 137:       //GS1
                return BarcodeTypes.GS1;
            case 16:        //PDF417
                return BarcodeTypes.PDF417;
            case 20:        //Datamatrix
                return BarcodeTypes.DATA_MATRIX;
            case 24:        //QR Code
                return BarcodeTypes.QR_CODE;
            default:
                return BarcodeTypes.UNKNOWN;
        }
    }
}
