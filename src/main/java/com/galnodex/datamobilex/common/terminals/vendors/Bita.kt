package com.galnodex.datamobilex.common.terminals.vendors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

/**
 * Bita (Q18) scanner. The scan service sends each barcode as a broadcast intent.
 */
class Bita(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener) {

    override val isBroadcastMode: Boolean = true

    private val scanResultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.getStringExtra(INTENT_EXTRA_BARCODE_STRING)?.let {
                onBarcodeScanned(BarcodeArgs(it))
            }
        }
    }

    override fun connect(): Boolean {
        context.registerExportedBroadcastReceiver(
            scanResultReceiver,
            IntentFilter(BROADCAST_ACTION)
        )
        return true
    }

    override fun disconnect() {
        try {
            context.unregisterReceiver(scanResultReceiver)
        } catch (_: Exception) {}
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    override fun canChangeScanButton(): Boolean {
        return false
    }

    companion object {
        private const val BROADCAST_ACTION = "android.intent.ACTION_DECODE_DATA"
        private const val INTENT_EXTRA_BARCODE_STRING = "barcode_string"
    }
}
