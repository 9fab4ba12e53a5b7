/*
 * Drives a scanner through the com.seuic.scanner SDK. connect opens the scanner, sets this object
 * as its decode callback, enables it, applies the parameter list from setup, and then starts a
 * thread that polls hardware key events to start and stop scanning. Decoded results arrive in
 * onDecodeComplete, which maps the SDK type name and passes the barcode to onBarcodeScanned. The
 * volatile isScanRunning flag is shared by the calling thread and the key thread, and disconnect
 * clears it before it releases the key device, callback, thread and scanner.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.Context

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.seuic.scanner.DecodeInfo
import com.seuic.scanner.DecodeInfoCallBack
import com.seuic.scanner.ScannerFactory
import com.seuic.scanner.ScannerKey

class Mertech(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener),
    DecodeInfoCallBack {

    /**
     * Null before connect and after disconnect; the key thread and startScan use safe calls.
     */
    var scanner: com.seuic.scanner.Scanner? = null
    private var listenKeysThread: Thread? = null
    /**
     * Runs on listenKeysThread. If ScannerKey.open returns a negative value, the thread ends at
     * once and hardware keys are not handled; otherwise event 0 stops the scan, 1 starts it, and
     * other events are ignored.
     */
    var runnable: Runnable = Runnable {

        if (ScannerKey.open() > -1) {
            // The loop checks only this flag, so it ends after disconnect clears it and the
            // pending getKeyEvent call returns.
            while (isScanRunning) {
                val keyEvent = ScannerKey.getKeyEvent()

                if (keyEvent > -1) {
                    when (keyEvent) {
                        0 -> if (scanner != null && isScanRunning) {
                            scanner?.stopScan()
                        }

                        1 -> if (scanner != null && isScanRunning) {
                            scanner?.startScan()
                        }
                    }
                }
            }
        }
    }
    /**
     * Volatile so the key thread sees the write made by disconnect on another thread.
     */
    @Volatile
    private var isScanRunning = false

    override fun connect(): Boolean {

        try {
            // An exception in any of these steps makes connect return false before the flag is
            // set, so the key thread is not started.
            scanner = ScannerFactory.getScanner(context)
            scanner?.open()
            scanner?.setDecodeInfoCallBack(this)
            scanner?.enable()
            setup()


            // Must be true before the thread starts, or the loop would exit on its first check.
            isScanRunning = true
            listenKeysThread = Thread(runnable).apply {
                start()
            }

        } catch (ex: Exception) {
            return false
        }

        return true
    }

    /**
     * Параметры сканирования в Мертех
     *
     */
    fun setup() {

        // Each call passes a parameter id and value to the SDK; id 561 is written twice, first
        // with 1 and last with 3.
        scanner?.setParams(561, 0x00000001)
        scanner?.setParams(289, 0x00000001)
        scanner?.setParams(257, 0x00000001)
        scanner?.setParams(258, 0x00000001)
        scanner?.setParams(259, 0x00000001)
        scanner?.setParams(260, 0x00000001);
        scanner?.setParams(261, 0x00000001);
        scanner?.setParams(293, 0x00000001);
        scanner?.setParams(305, 0x00000001);
        scanner?.setParams(337, 0x00000001);
        scanner?.setParams(545, 0x00000001);
        scanner?.setParams(548, 0x00000001);
        scanner?.setParams(705, 0x00000001);
        scanner?.setParams(266, 0x00000001);
        scanner?.setParams(267, 0x00000001);
        scanner?.setParams(401, 0x00000001);
        scanner?.setParams(275, 0x00000001);
        scanner?.setParams(561, 0x00000003);
        scanner?.setParams(7, 0x00000003);
        scanner?.setParams(906, 0x00000001);


        scanner?.setParams(321, 0x00000001);
        scanner?.setParams(268, 0x00000001);
    }

    override fun startScan() {
        scanner?.startScan()
    }

    override fun canChangeScanButton(): Boolean = true

    override fun disconnect() {
        // The flag is cleared first so the key loop stops calling into the scanner before the
        // scanner is closed.
        isScanRunning = false
        ScannerKey.close()
        scanner?.setDecodeInfoCallBack(null)
        try {
            // Errors from interrupt are ignored, and the reference is dropped either way, so the
            // next connect starts a new thread.
            listenKeysThread?.interrupt()
        } catch (_: Exception) {

        } finally {
            listenKeysThread = null
        }
        scanner?.close()
        scanner = null
    }

    override fun onDecodeComplete(info: DecodeInfo) {
        onBarcodeScanned(BarcodeArgs(info.barcode, getBarcodeType(info.codetype), info.codetype))
    }

    /**
     * Does not reconnect; the SDK callback is this object, so results reach the new listener
     * directly.
     */
    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        this.context = context
        this.scannerListener = scannerListener
    }

    //region Helpers
    private fun getBarcodeType(codetype: String?): BarcodeTypes {

        // Exact names are checked before prefixes, so "GS1-DataMatrix" gives GS1_DATA_MATRIX
        // rather than GS1.
        return when (codetype) {

            "PDF417" -> BarcodeTypes.PDF417
            "DataMatrix" -> BarcodeTypes.DATA_MATRIX
            "QR" -> BarcodeTypes.QR_CODE
            "GS1-DataMatrix" -> BarcodeTypes.GS1_DATA_MATRIX

            else -> {

                // The branches are Boolean? values; for a null codetype they are null, never equal
                // to true, so null falls to CODE128 rather than UNKNOWN.
                when (true) {

                    codetype?.startsWith("GS1") -> BarcodeTypes.GS1

                    codetype?.startsWith("EAN") -> BarcodeTypes.EAN

                    else -> BarcodeTypes.CODE128
                }
            }
        }
    }
    //endregion
}
