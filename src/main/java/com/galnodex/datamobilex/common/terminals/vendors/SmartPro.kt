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

/**
 * Atol Smart.PRO scanner below API 30 (from 30 up SmartLite serves it). The scan service sends
 * each barcode as a broadcast intent. One instance is shared, obtained through getInstance.
 */
class SmartPro private constructor(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener) {

    override val isBroadcastMode: Boolean = true

    private val scanResultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.getStringExtra(DATA_STRING)?.let {
                onBarcodeScanned(BarcodeArgs(it, BarcodeTypes.UNKNOWN))
            }
        }
    }

    override fun connect(): Boolean {
        return try {
            context.registerExportedBroadcastReceiver(
                scanResultReceiver,
                IntentFilter(BROADCAST_ACTION)
            )
            true
        } catch (e: Exception) {
            false
        }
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
        private const val BROADCAST_ACTION = "DATA_SCAN"
        private const val DATA_STRING = "com.hht.emdk.datawedge.data_string"

        private var instance: SmartPro? = null

        @JvmStatic
        fun getInstance(
            context: Context,
            params: ScannerParams,
            scannerListener: ScannerListener
        ): SmartPro {
            return instance ?: SmartPro(context, params, scannerListener).also { instance = it }
        }
    }
}
