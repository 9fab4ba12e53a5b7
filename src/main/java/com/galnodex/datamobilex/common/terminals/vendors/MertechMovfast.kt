/*
 * Wraps the static XcBarcodeScanner API for Mertech Movfast devices. connect initializes the SDK
 * with scannerCallback and then sets the output method to "BROADCAST_EVENT"; startScan, stopScan
 * and disconnect call the matching SDK functions. Each result is posted to the UI thread of the
 * current context and handed to onBarcodeScanned with its mapped type.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Activity
import android.content.Context

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.xcheng.scanner.ScannerSymResult
import com.xcheng.scanner.XcBarcodeScanner

class MertechMovfast(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(
    internalContext = context,
    scannerParams = params,
    scannerListener = scannerListener
) {

    /**
     * Reads context when each result arrives; if it is not an Activity, the safe call skips the
     * block and the result is not delivered.
     */
    private val scannerCallback: ScannerSymResult = ScannerSymResult { codeType, bcData ->

        (context as? Activity)?.runOnUiThread {

            onBarcodeScanned(
                BarcodeArgs(
                    bcData,
                    getBarcodeType(codeType),
                    codeType
                )
            )
        }
    }

    override fun canChangeScanButton(): Boolean = true

    override fun connect(): Boolean {
        XcBarcodeScanner.init(context, scannerCallback)
        setupAsBroadcastMode()

        return true
    }

    private fun setupAsBroadcastMode() {
        XcBarcodeScanner.setOutputMethod("BROADCAST_EVENT")
    }

    override fun disconnect() {
        // Uses the current context, which may differ from the one passed to init after
        // setupContext.
        XcBarcodeScanner.deInit(context)
    }

    override fun startScan() {
        XcBarcodeScanner.startScan()
    }


    override fun stopScan() {
        XcBarcodeScanner.stopScan()
    }

    /**
     * No re-init is needed: the callback looks up context on each result, so a new Activity
     * receives later scans.
     */
    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        this.context = context
        this.scannerListener = scannerListener
    }

    //region Helpers
    private fun getBarcodeType(codetype: String): BarcodeTypes {

        // Case-sensitive exact matching; "EAN-8" and "EAN-13" both give EAN, and unlisted names
        // give UNKNOWN.
        return when (codetype) {

            "PDF417" -> BarcodeTypes.PDF417
            "QRCODE" -> BarcodeTypes.QR_CODE
            "DATAMATRIX" -> BarcodeTypes.DATA_MATRIX
            "Code128" -> BarcodeTypes.CODE128
            "GS1_DATABAR" -> BarcodeTypes.GS1
            "EAN-8" -> BarcodeTypes.EAN
            "EAN-13" -> BarcodeTypes.EAN

            else -> BarcodeTypes.UNKNOWN
        }
    }
    //endregion
}
