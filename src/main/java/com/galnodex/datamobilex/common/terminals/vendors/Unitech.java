/*
 * Receives Unitech scan service broadcasts and reports each barcode once both its text and its
 * numeric type have arrived. connect first broadcasts a setting that turns scan-to-key off, then
 * registers one receiver for the data, byte, length and type actions. The receiver collects text
 * and type in a single UnitechBarcodeData holder, maps the numeric type to BarcodeTypes, and
 * resets the holder after each report. setupContext unregisters, swaps context and listener, and
 * registers again.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.galnodex.datamobilex.core.ext.BroadcastExtKt;

import java.util.Formatter;

public class Unitech extends Scanner {
    static final String ACTION_SCAN2KEY_SETTING = "unitech.scanservice.scan2key_setting"; //Action for enabling or disabling scan key
    static final String ACTION_RECEIVE_DATA = "unitech.scanservice.data";  //Action for receiving barcode data
    static final String ACTION_RECEIVE_DATALENGTH = "unitech.scanservice.datalength"; // Action for receiving data length
    static final String ACTION_RECEIVE_DATATYPE = "unitech.scanservice.datatype"; // Action for receiving barcode type
    static final String ACTION_RECEIVE_DATABYTES = "unitech.scanservice.databyte";  // Action for receiving barcode data with byte array format

    private final UnitechBarcodeData unitechBarcodeData = new UnitechBarcodeData();

    public Unitech(Context context, ScannerParams scannerParams, ScannerListener listener) {
        super(context, scannerParams, listener);
    }

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    @Override
    public boolean connect() {
        try {
            // Sent before the receiver is registered; if it throws, registration is skipped and
            // connect returns false.
            disableScanToKey();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_RECEIVE_DATA);
            filter.addAction(ACTION_RECEIVE_DATABYTES);
            filter.addAction(ACTION_RECEIVE_DATALENGTH);
            filter.addAction(ACTION_RECEIVE_DATATYPE);
            BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), myDataReceiver, filter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void disableScanToKey() {
        //Scan to key has to be disabled before use
        Intent intent = new Intent();
        intent.setAction(ACTION_SCAN2KEY_SETTING);
        intent.putExtra("scan2key", false);
        getContext().sendBroadcast(intent);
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

    /**
     * Holds a partial scan between broadcasts. An empty string or -1 means that part has not
     * arrived yet, and the receiver restores both after each report.
     */
    private static class UnitechBarcodeData {
        public String barcode;
        public int barcodeType;

        UnitechBarcodeData() {
            barcode = "";
            barcodeType = -1;
        }
    }

    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Broadcasts without extras are ignored and leave any half-filled holder unchanged.
            if (bundle == null) {
                return;
            }
            // The length action has no case and the byte action changes neither field, so only the
            // data and type actions can complete a scan.
            switch (action) {
                case ACTION_RECEIVE_DATA:
                    String s = bundle.getString("text");
                    // One trailing newline is trimmed, so "ABC\n" is stored as "ABC".
                    if (s.endsWith("\n")) {
                        s = s.substring(0, s.length() - 1);
                    }
                    unitechBarcodeData.barcode = s;
                    break;
                case ACTION_RECEIVE_DATATYPE:
                    // The type arrives as an int under the same "text" key that the data uses.
                    unitechBarcodeData.barcodeType = bundle.getInt("text");
                    break;
                case ACTION_RECEIVE_DATABYTES:
                    byte[] data = bundle.getByteArray("text");
                    Formatter format = new Formatter();
                    for (byte c : data) {
                        format.format("%02X ", c);
                    }
                    break;
            }
            // Barcode and type arrive in separate broadcasts; report once both are known
            if (!unitechBarcodeData.barcode.equals("") && unitechBarcodeData.barcodeType != -1) {
                // Example: type 106 followed by "ABC\n" reports BarcodeArgs("ABC", CODE128,
                // "106"); the result is the same if the text arrives first.
                onBarcodeScanned(new BarcodeArgs(unitechBarcodeData.barcode,
                        getTypeBarcode(unitechBarcodeData.barcodeType), "" + unitechBarcodeData.barcodeType));
                // The reset means the next scan needs both parts again, so this barcode is not
                // reported twice.
                unitechBarcodeData.barcode = "";
                unitechBarcodeData.barcodeType = -1;
            }
        }

        // Several codes share a type, so 68 and 100 both give EAN; any value not listed stays
        // UNKNOWN.
        private BarcodeTypes getTypeBarcode(int barcodeType) {
            BarcodeTypes result = BarcodeTypes.UNKNOWN;

            switch (barcodeType) {
                case 27:
                case 119:
                    result = BarcodeTypes.DATA_MATRIX;
                    break;
                case 68:
                case 100:
                    result = BarcodeTypes.EAN;
                    break;
                case 106:
                    result = BarcodeTypes.CODE128;
                    break;
                case 73:
                case 125:
                    result = BarcodeTypes.GS1;
                    break;
                case 114:
                    result = BarcodeTypes.PDF417;
                    break;
            }

            return result;
        }
    };
}
