/*
 * Connects the terminal's built-in ScanManager to the app's Scanner base class. connect registers
 * a receiver for the "device.common.USERMSG" broadcast and then sets the scanner's trigger and
 * result modes, saving the old result type first. Each broadcast pulls the latest decode from the
 * SDK into one reused DecodeResult, skips "READ_FAIL" and passes the text and mapped symbology to
 * onBarcodeScanned. disconnect unregisters the receiver and restores the saved result type, and
 * setupContext runs disconnect and then connect around a swap of context and listener.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

import device.common.DecodeResult
import device.sdk.ScanManager

class PointMobile(
    context: Context,
    params: ScannerParams, // Вкладено через конструктор базового класу
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener) {
    private val scanner = ScanManager()
    /**
     * A single DecodeResult is reused for every broadcast and goes through recycle() before each
     * aDecodeGetResult call.
     */
    private val decodeResult = DecodeResult()
    /**
     * Holds the result type read in initScanner so disconnect can write it back; if initScanner
     * never ran, disconnect writes this initial 2.
     */
    private var backupResultType = 2
    override val isBroadcastMode: Boolean = true

    private val scanResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent's extras are not read; the broadcast only signals that a result can be
            // fetched from the SDK.
            scanner.aDecodeGetResult(decodeResult.recycle())
            decodeResult.toString()?.let {
                // A failed read comes back as the text "READ_FAIL" and is dropped, so the listener
                // only sees real decodes.
                if (it != "READ_FAIL") {
                    onBarcodeScanned(BarcodeArgs(it, getBarcodeType(decodeResult.symType)))
                }
            }
        }
    }

    override fun connect(): Boolean {
        return try {
            context.registerExportedBroadcastReceiver(
                scanResultReceiver,
                IntentFilter("device.common.USERMSG")
            )
            // Runs after the receiver is registered; an exception from either step makes connect
            // return false.
            initScanner()
            true
        } catch (error: Exception) {
            error.printStackTrace()
            false
        }
    }

    override fun disconnect() {
        try {
            context.unregisterReceiver(scanResultReceiver)
            // Puts back the result type that was in place before connect changed it.
            scanner.aDecodeSetResultType(backupResultType)
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    // Private methods
    private fun initScanner() {
        // Trigger and result modes as raw ScanManager values
        scanner.aDecodeSetTriggerMode(0)
        // Saved before the overwrite on the next line, otherwise the original type would be lost.
        backupResultType = scanner.aDecodeGetResultType()
        scanner.aDecodeSetResultType(0)
    }

    // Maps the symbology id reported by the scanner SDK
    private fun getBarcodeType(symName: Int): BarcodeTypes {
        // Several SDK ids map to one type: 40 and 45 both give PDF417, and 24, 27, 28 and 29 all
        // give GS1, while an id not listed, such as 14, gives UNKNOWN.
        return when (symName) {
            13 -> BarcodeTypes.CODE128
            21 -> BarcodeTypes.DATA_MATRIX
            40 -> BarcodeTypes.PDF417
            45 -> BarcodeTypes.PDF417
            24 -> BarcodeTypes.GS1
            27 -> BarcodeTypes.GS1
            28 -> BarcodeTypes.GS1
            29 -> BarcodeTypes.GS1
            25 -> BarcodeTypes.EAN
            else -> BarcodeTypes.UNKNOWN
        }
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        // Disconnecting first unregisters the receiver from the old context and restores the
        // result type before this.context is replaced.
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    override fun canChangeScanButton(): Boolean {
        return false
    }
}
