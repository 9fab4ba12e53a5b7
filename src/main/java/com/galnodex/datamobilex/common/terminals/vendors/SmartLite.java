/*
 * Configures and listens to a scanner service controlled through com.xcheng.scanner broadcasts.
 * initSettings sends one broadcast switching result delivery to broadcast events, and one per code
 * in TRIGGER_KEYS enabling that scan key. connect registers myDataReceiver for the decoding
 * broadcast. For each result, getTypeBarcode maps the symbology name to a BarcodeTypes value,
 * getCleanBarcode strips control characters from the data, and the raw name is kept in
 * BarcodeArgs. startScan and stopScan send nothing.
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

public class SmartLite extends Scanner{
    public final static String ACTION_OPEN_SCAN = "com.xcheng.scanner.action.OPEN_SCAN_BROADCAST";
    public final static String ACTION_CLOSE_SCAN = "com.xcheng.scanner.action.CLOSE_SCAN_BROADCAST";
    public final static String ACTION_ENABLE_TYPE = "com.xcheng.scanner.action.ENABLE_SCANTYPE_BROADCAST";
    public final static String ACTION_DISABLE_TYPE = "com.xcheng.scanner.action.DISABLE_SCANTYPE_BROADCAST";
    /**
     * Action of the result broadcasts; connect filters on it and the receiver checks it again.
     */
    public final static String SCAN_DECODING_BROADCAST = "com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST";
    /**
     * Extra holding the decoded text; the SCAN_SYMBOLOGY_TYPE extra carries the symbology as a
     * name string, not a number.
     */
    public final static String SCAN_DECODING_DATA = "EXTRA_BARCODE_DECODING_DATA";
    public final static String SCAN_SYMBOLOGY_TYPE = "EXTRA_BARCODE_DECODING_SYMBOLE";
    /**
     * setDataEventState sends this with EXTRA_DATA_EVENT set to one of the DATA_RECV_ values; this
     * class only ever sends DATA_RECV_BROADCAST_EVENT.
     */
    public final static String ACTION_CONTROL_DATA_EVENT = "com.xcheng.scanner.action.CONTROL_DATA_EVENT";
    public static final String EXTRA_DATA_EVENT = "extra_data_event";
    public static final String DATA_RECV_BROADCAST_EVENT = "BROADCAST_EVENT";
    public static final String DATA_RECV_KEYBOARD_EVENT = "KEYBOARD_EVENT";
    public static final String DATA_RECV_KEYBOARD_BROADCAST_EVENT = "KEYBOARD/BORADCAST";
    public static final String DATA_RECV_NONE = "NONE";
    /**
     * ACTION_CONTROL_TRIGGER and ACTION_CONTROL_SCANKEY hold the same string, as do
     * EXTRA_SCANKEY_STATUS and EXTRA_SCANKEY_STATE, so either name addresses the same action or
     * extra.
     */
    public static final String ACTION_CONTROL_TRIGGER = "com.xcheng.scanner.action.ACTION_CONTROL_SCANKEY";
    public static final String EXTRA_SCANKEY_CODE = "extra_scankey_code";
    public static final String EXTRA_SCANKEY_STATUS = "extra_scankey_STATUS";
    public static final String ACTION_CONTROL_SCANKEY = "com.xcheng.scanner.action.ACTION_CONTROL_SCANKEY";
    public static final String EXTRA_SCANKEY_STATE = "extra_scankey_STATUS";
    public static final String SOURCE_XML_PATH = "com.xcheng.scanner_preferences.xml";
    /**
     * Full path built from the service's shared_prefs directory followed by the same file name as
     * SOURCE_XML_PATH.
     */
    public static final String XML_FILE_NAME = "/data/data/com.xcheng.scanner/shared_prefs" + "/com.xcheng.scanner_preferences.xml";
    /**
     * Equals the number of Type_ constants below, which run from 0 to 34.
     */
    public static  final   int MAX_TYPE = 35;

    /**
     * Each value n pairs with the preference key KEY_SP_n below, e.g. Type_Code_128 = 9 with
     * KEY_SP_9 = "code128".
     */
    public static final int Type_Code_All = 0;
    public static final int Type_Aztec_Code = 1;
    public static final int Type_China_Post = 2;
    public static final int Type_Codabar = 3;
    public static final int Type_Codablock_A = 4;
    public static final int Type_Codablock_F = 5;
    public static final int Type_Code_11 = 6;
    public static final int Type_Code_39 = 7;
    public static final int Type_Code_93 = 8;
    public static final int Type_Code_128 = 9;
    public static final int Type_Data_Matrix = 10;
    public static final int Type_EAN_JAN_8 = 11;
    public static final int Type_EAN_JAN_13 = 12;
    public static final int Type_GS1_128 = 13;
    public static final int Type_GS1_Composite = 14;
    public static final int Type_GS1_DataBar_Expanded = 15;
    public static final int Type_GS1_DataBar_Limited = 16;
    public static final int Type_GS1_DataBar_Omnidiretional = 17;
    public static final int Type_Han_Xin = 18;
    public static final int Type_Interleaved_2_5 = 19;
    public static final int Type_Korea_Post = 20;
    public static final int Type_Matrix_2_5 = 21;
    public static final int Type_MaxiCode = 22;
    public static final int Type_MSI_Plessey = 23;
    public static final int Type_Micro_PDF417 = 24;
    public static final int Type_NEC_2_5 = 25;
    public static final int Type_PDF417 = 26;
    public static final int Type_QR_Code = 27;
    public static final int Type_Straight_2_5 = 28;
    public static final int Type_Straight_2_5_IATA = 29;
    public static final int Type_Telepen = 30;
    public static final int Type_TCIF_Linked_Code_39 = 31;
    public static final int Type_Trioptic_Code = 32;
    public static final int Type_UPC_A = 33;
    public static final int Type_UPC_E0 = 34;

    public static final String KEY_SP_0 = "all_type";
    public static final String KEY_SP_1 = "aztec_code";
    public static final String KEY_SP_2 = "china_post";
    public static final String KEY_SP_3 = "codabar";
    public static final String KEY_SP_4 = "codablock_A";
    public static final String KEY_SP_5 = "codablock_F";
    public static final String KEY_SP_6 = "code11";
    public static final String KEY_SP_7 = "code39";
    public static final String KEY_SP_8 = "code93";
    public static final String KEY_SP_9 = "code128";
    public static final String KEY_SP_10 = "data_matrix";
    public static final String KEY_SP_11 = "ean_jan8";
    public static final String KEY_SP_12 = "ean_jan13";
    public static final String KEY_SP_13 = "gs1_128";
    public static final String KEY_SP_14 = "gs1_composite";
    public static final String KEY_SP_15 = "gs1_expanded";
    public static final String KEY_SP_16 = "gs1_limited";
    public static final String KEY_SP_17 = "gs1_omnidiretional";
    public static final String KEY_SP_18 = "han_xin";
    public static final String KEY_SP_19 = "interleaved_25";
    public static final String KEY_SP_20 = "korea_post";
    public static final String KEY_SP_21 = "matrix_25";
    public static final String KEY_SP_22 = "maxicode";
    public static final String KEY_SP_23 = "msi_plessey";
    public static final String KEY_SP_24 = "micro_pdf417";
    public static final String KEY_SP_25 = "nec_25";
    public static final String KEY_SP_26 = "pdf417";
    public static final String KEY_SP_27 = "qr_code";
    public static final String KEY_SP_28 = "straight_25";
    public static final String KEY_SP_29 = "straight_25_iata";
    public static final String KEY_SP_30 = "telepen";
    public static final String KEY_SP_31 = "tcif_linked_code39";
    public static final String KEY_SP_32 = "trioptic";
    public static final String KEY_SP_33 = "upc_A";
    public static final String KEY_SP_34 = "upc_E0";

    public static final String ACTION_NAME_KEY = "pref_action_name";
    public static final String SYMBOLOGY_TYPE_KEY = "pref_symbology_type";
    public static final String BARCODE_DATA_KEY = "pref_barcode_data";
    public static final String SCANKEY = "scankey";
    public static final String SCANTYPE = "scantype";

    /**
     * setTriggerStates sends one enable broadcast for each code; the array is public and not
     * final, so whatever it holds when initSettings runs is what gets sent.
     */
    public static int[] TRIGGER_KEYS = {301,80,27};

    public SmartLite(Context context, ScannerParams scannerParams, ScannerListener scannerListener) {
        super(context, scannerParams, scannerListener);
    }

    @Override
    public boolean connect() {
        try {

            // Only registration happens here; the settings broadcasts are sent separately by
            // initSettings.
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), myDataReceiver, new IntentFilter(SCAN_DECODING_BROADCAST));
            return true;
        } catch(Exception e){
            return false;
        }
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
    public void initSettings() {
        setDataEventState();
        setTriggerStates();
    }

    /**
     * Nothing is sent to start or stop; barcodes arrive only through the decoding broadcast
     * registered in connect.
     */
    @Override
    public void startScan() {
        // NOOP
    }

    @Override
    public void stopScan() {
        // NOOP
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        disconnect();
        setContext(context);
        setScannerListener(listener);
        connect();
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts with another action are ignored. Any exception, such as a
                // NullPointerException from a missing data extra reaching getCleanBarcode, is
                // printed and drops that scan.
                if (SCAN_DECODING_BROADCAST.equals(intent.getAction())) {
                    var barCode = intent.getStringExtra(SCAN_DECODING_DATA);
                    String codeType = intent.getStringExtra(SCAN_SYMBOLOGY_TYPE);
                    // getTypeBarcode runs twice on the same name, once to choose the cleaning
                    // rules and once for the stored type; the raw name is the third argument.
                    var scanResult = new BarcodeArgs(getCleanBarcode(barCode, getTypeBarcode(codeType)), getTypeBarcode(codeType), codeType);
                    onBarcodeScanned(scanResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String getCleanBarcode(String barcodeData, BarcodeTypes barcodeType) {
        // Removal order: carriage returns, the literal text backslash plus "000026", the character
        // with code 232, then line feeds. "12345\r\n" read as EAN gives "12345"; as QR_CODE it
        // stays "12345\n", since line breaks can belong to QR content.
        String barcode = barcodeData.replace("\r", "");
        barcode = barcode.replace("\\000026", "");
        barcode = barcode.replace(Character.toString((char) 232), "");
        if (barcodeType != BarcodeTypes.QR_CODE)
            barcode = barcode.replace("\n", "");
        return barcode;
    }

    private BarcodeTypes getTypeBarcode(String type) {
        // Matching is exact and case-sensitive; a null or unlisted name, e.g. "gs1-128" or "QR
        // CODE", returns UNKNOWN.
        if (type == null)
            return BarcodeTypes.UNKNOWN;
        switch (type) {
            case "GS1 DataBar":
            case "GS1 128":
            case "EAN-128":
            case "GS1-128":
            // Each group lists alternative spellings of one type; "GS1 DataBar", "EAN-128" and
            // "GS1-EXPANDED" all give GS1.
            case "GS1-EXPANDED": {
                return BarcodeTypes.GS1;
            }
            case "QR Code": {
                return BarcodeTypes.QR_CODE;
            }
            // GS1 Data Matrix names map to their own type, separate from plain DATA_MATRIX.
            case "GS1 Data Matrix":
            case "GS1-DATAMATRIX": {
                return BarcodeTypes.GS1_DATA_MATRIX;
            }

            case "Data Matrix":
            case "DATAMATRIX": {
                return BarcodeTypes.DATA_MATRIX;
            }

            case "EAN-8":
            case "EAN8":
            case "EAN-13":
            case "EAN13": {
                return BarcodeTypes.EAN;
            }

            case "Code 128":
            case "CODE128": {
                return BarcodeTypes.CODE128;
            }

            case "PDF417":
            case "PDF-417": {
                return BarcodeTypes.PDF417;
            }
            default: {
                return BarcodeTypes.UNKNOWN;
            }
        }
    }

    /**
     * Asks the service, via EXTRA_DATA_EVENT = "BROADCAST_EVENT", for broadcast delivery of
     * results; connect does not send this, only initSettings does.
     */
    public void setDataEventState() {
        Intent broadcastEvent = new Intent();
        broadcastEvent.setAction(ACTION_CONTROL_DATA_EVENT);
        broadcastEvent.putExtra(EXTRA_DATA_EVENT, DATA_RECV_BROADCAST_EVENT);
        getContext().sendBroadcast(broadcastEvent);
    }

    /**
     * Each key code gets its own broadcast with the status extra true; with the default array
     * three go out, for 301, 80 and 27 in that order.
     */
    public void setTriggerStates() {
        for (int item_code : TRIGGER_KEYS) {
            Intent broadcastEvent = new Intent();
            broadcastEvent.setAction(ACTION_CONTROL_TRIGGER);
            broadcastEvent.putExtra(EXTRA_SCANKEY_CODE, item_code);
            broadcastEvent.putExtra(EXTRA_SCANKEY_STATUS, true);
            getContext().sendBroadcast(broadcastEvent);
        }
    }
}
