/*
 * Controls the scanner through BarcodeControll. connect opens it. Each startScan starts the
 * hardware scan and a BarcodeReadThread that polls Barcode_Read while the volatile m_scan flag is
 * true. The first read made only of nonzero bytes is decoded as UTF-8, stops the scan and is
 * delivered from that background thread. stopScan clears m_scan and stops the hardware, which ends
 * polling at the loop's next check.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.Context;

import com.android.barcodecontroll.BarcodeControll;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;

import java.nio.charset.StandardCharsets;

/**
 * Сканирование на IData (серия E)
 * */
public class IData_E extends Scanner {

    /**
     * Created with the object, so connect and disconnect work on the same controller.
     */
    BarcodeControll barcodeControll = new BarcodeControll();

    public IData_E(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);

    }

    @Override
    public boolean connect() {
        try {
            barcodeControll.Barcode_open();
            return true;
        } catch (Exception e) {
            // Failure to open returns false without printing.
            return false;
        }
    }

    @Override
    public void disconnect() {
        try {
            barcodeControll.Barcode_Close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScan() {
        barcodeControll.Barcode_StartScan();
        // Set after the hardware start and before the thread starts, so the loop's first check
        // passes.
        m_scan = true;
        new BarcodeReadThread().start();
    }

    @Override
    public void stopScan() {
        m_scan = false;
        barcodeControll.Barcode_StopScan();
    }

    private class BarcodeReadThread extends Thread {
        public void run() {
            while (m_scan) {
                try {
                    boolean flag = false;
                    byte[] temp_arrayData = barcodeControll.Barcode_Read();
                    int len = temp_arrayData.length;
                    // данные с байтами меньше 1 пропускаются
                    for (int i = 0; i < len; i++) {
                        // & 0xFF reads the byte as unsigned, so only a zero byte is below 1; one
                        // zero anywhere rejects the whole read, e.g. {0x31, 0x00} is skipped.
                        if ((temp_arrayData[i] & 0xFF) < 1) {
                            flag = true;
                        }
                    }
                    if (flag) continue;
                    String barcode = new String(temp_arrayData, StandardCharsets.UTF_8);
                    // An empty array passes the zero-byte check but gives an empty string, so
                    // polling goes on.
                    if (barcode.length() > 0) {
                        // stopScan clears m_scan before delivery, and return ends the thread after
                        // one barcode.
                        stopScan();
                        onBarcodeScanned(new BarcodeArgs(barcode));
                        return;
                    }
                } catch (Exception e) {
                    // A failed read is printed and polling continues while m_scan is true.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Volatile so a stopScan call from another thread is seen by the polling loop.
     */
    volatile boolean m_scan;

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Only swaps context and listener; the controller is not reopened.
        setContext(context);
        setScannerListener(listener);
    }
}
