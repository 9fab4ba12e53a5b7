/*
 * Drives a serial-port scanner. connect opens the port, powers the scanner and keeps its input
 * stream. Each startScan spawns a ReadThread plus a 4-second CountDownTimer. The two share the
 * volatile scan flag: the thread reads while it is true, and either the first non-empty read or
 * the timer's finish clears it and turns the trigger off. Barcodes are delivered on the UI thread,
 * which needs the context to be an Activity.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.example.scandemo.SerialPort;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;

import java.io.InputStream;

/**
 * Сканирование на Cruiser
 * */
public class Cruiser extends Scanner {
    private SerialPort mSerialPort;
    private InputStream mInputStream;
    CountDownTimer cdt;
    ReadThread mReadThread;
    /**
     * Written by the read thread and by the timer callback, hence volatile so each side sees the
     * other's change.
     */
    volatile boolean scan = false;
    String barcode;

    public Cruiser(Context context, ScannerParams params, ScannerListener listener) {
        super(context, params, listener);
    }

    @Override
    public boolean connect() {
        try {
            // mSerialPort and mInputStream set here are used by startScan and ReadThread, so
            // connect has to run first.
            mSerialPort = new SerialPort(0, 9600, 0);
            mSerialPort.scaner_poweron();
            mInputStream = mSerialPort.getInputStream();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty: the port stays open and powered after disconnect.
     */
    @Override
    public void disconnect() {

    }

    @Override
    public void startScan() {
        try {

            // Set before the thread starts, so its while loop passes its first check.
            scan = true;
            mReadThread = new ReadThread();
            mReadThread.start();
            // по истечении 4 секунд сканирование прекращается
            cdt = new CountDownTimer(4000, 1000) {
                // onTick is empty, so the 1000 ms interval has no effect; only onFinish matters.
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    // Ends the loop at its next check; a read already blocked on the stream
                    // continues until it returns.
                    scan = false;
                    mSerialPort.scaner_trigoff();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same stop steps as onFinish plus cancelling the timer, for ReadThread to call when the
     * stream is missing or a read fails.
     */
    public void cancelScanBad() {
        cdt.cancel();
        scan = false;
        mSerialPort.scaner_trigoff();
    }

    @Override
    public void setupContext(Context context, ScannerListener listener) {
        // Only swaps context and listener; the port is not reopened.
        setContext(context);
        setScannerListener(listener);
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }

    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The trigger is switched on from the reading thread, just before the first read.
            mSerialPort.scaner_trigon();
            while (scan) {
                System.out.println(scan);
                try {
                    // Each read takes at most 512 bytes, and scan is cleared after the first
                    // non-empty chunk, so only that chunk is delivered.
                    byte[] buffer = new byte[512];
                    if (mInputStream == null) {
                        cancelScanBad();
                        return;
                    }
                    // read returns -1 at end of stream, so only a positive size counts as data.
                    int size = mInputStream.read(buffer);
                    if (size > 0) {
                        final StringBuffer data_buffer = new StringBuffer();
                        // Decoded as UTF-8; data_buffer is final so the Runnable below can capture
                        // it.
                        data_buffer.append(new String(buffer, 0, size, "UTF-8"));
                        if (data_buffer.length() != 0) {
                            scan = false;
                            cdt.cancel();
                            mSerialPort.scaner_trigoff();
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted through runOnUiThread, so the listener runs on the UI
                                    // thread rather than on this reader.
                                    onBarcodeScanned(new BarcodeArgs(data_buffer.toString()));
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    // Any read failure cancels the timer, turns the trigger off and ends the
                    // thread.
                    cancelScanBad();
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
