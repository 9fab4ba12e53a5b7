/*
 * Connects a Proton terminal's ReaderManager to the app's Scanner base class through broadcasts.
 * connect registers a receiver for the scanner service action, obtains the ReaderManager and turns
 * on any reader settings that differ from the needed values. Each broadcast stops the current
 * scan, reads the barcode text and code type from the extras and sends them to onBarcodeScanned.
 * The code type is mapped by name, with a "GS1" prefix fallback. disconnect unregisters and
 * releases the reader, and setupContext reconnects under a new context and listener.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.android.scanner.impl.ReaderManager
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

class Proton(
    context: Context,
    params: ScannerParams, // Вкладено через конструктор базового класу
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener) {
    /**
     * Null until connect runs and reset to null by disconnect, so every use goes through a safe
     * call.
     */
    private var readerManager: ReaderManager? = null
    private val SCAN_ACTION: String = "com.android.server.scannerservice.broadcast"
    internal var barcode: String? = null
    override val isBroadcastMode: Boolean = true

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The reader is stopped before the result is forwarded.
            readerManager?.stopScanAndDecode() // stop scanning
            val barcodeString = intent.getStringExtra("scannerdata")
            // Either extra may be missing; a null code type maps to UNKNOWN.
            val codeType = intent.getStringExtra("codetype")
            onBarcodeScanned(
                    BarcodeArgs(
                        barcodeString,
                        getBarcodeType(codeType),
                        codeType
                    )
                )
        }
    }

    override fun connect(): Boolean {
        return try {
            context.registerExportedBroadcastReceiver(scanReceiver, IntentFilter(SCAN_ACTION))
            readerManager = ReaderManager.getInstance()
            readerManager?.let {
                // Each setting is written only when its current value differs, except the transmit
                // code, which is set on every connect; the numbers are raw ReaderManager values.
                if (!it.GetActive()) it.SetActive(true)
                if (!it.isEnableScankey()) it.setEnableScankey(true)
                if (it.getOutPutMode() != 2) it.setOutPutMode(2)
                if (it.getEndCharMode() != 3) it.setEndCharMode(3)
                it.setTransmitCode(1)
            }
            true
        } catch (error: Exception) {
            error.printStackTrace()
            false
        }
    }

    override fun disconnect() {
        try {
            context.unregisterReceiver(scanReceiver)
            // Released and cleared so the next connect gets a fresh instance from getInstance.
            readerManager?.Release()
            readerManager = null
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    public fun getBarcodeType(type: String?): BarcodeTypes {
        // Exact names are checked first; for example "EAN-13" gives EAN, "EAN-8" gives UNKNOWN,
        // and "GS1 DataBar" falls through to the prefix check and gives GS1.
        when (type) {
            "Code 128" -> return BarcodeTypes.CODE128
            "Data Matrix" -> return BarcodeTypes.DATA_MATRIX
            "PDF417" -> return BarcodeTypes.PDF417
            "QR Code" -> return BarcodeTypes.QR_CODE
            "EAN-13" -> return BarcodeTypes.EAN
        }
        // For null, the safe call yields null rather than true, so null ends as UNKNOWN.
        if (type?.startsWith("GS1") == true) return BarcodeTypes.GS1
        return BarcodeTypes.UNKNOWN
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        // Unregisters from the old context and releases the reader before the new context is
        // stored and connect runs again.
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    override fun canChangeScanButton(): Boolean {
        return false
    }
}
