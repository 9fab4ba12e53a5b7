/*
 * Turns decode broadcasts into BarcodeArgs that carry the text, a BarcodeTypes value and the raw
 * type code. connect registers scanResultReceiver for the decode action. onReceive reads the
 * string and byte extras and classifies the byte through getBarcodeType, disconnect unregisters,
 * and setupContext moves the registration to a new context.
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

class UrovoBroadcast(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener) {

    private val BROADCAST_ACTION = "android.intent.ACTION_DECODE_DATA"
    private val INTENT_BARCODE_STRING = "barcode_string"
    private val INTENT_BARCODE_TYPE = "barcodeType"

    private val scanResultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val barcodeString = it.getStringExtra(INTENT_BARCODE_STRING)
                barcodeString?.let {
                    // A missing type extra reads as 0, which getBarcodeType maps to UNKNOWN. The
                    // raw code is kept as the signed decimal text of the byte, so 0x16 gives "22"
                    // and 0xF0 gives "-16".
                    val typeByte = intent.getByteExtra(INTENT_BARCODE_TYPE, 0.toByte())
                    onBarcodeScanned(
                        BarcodeArgs(
                            barcodeString,
                            getBarcodeType(typeByte),
                            typeByte.toString()
                        )
                    )
                }
            }
        }
    }

    /**
     * A failed registration is reported as false rather than thrown to the caller.
     */
    override fun connect(): Boolean {
        try {
            context.registerExportedBroadcastReceiver(
                scanResultReceiver,
                IntentFilter(BROADCAST_ACTION)
            )
        } catch (e: Exception) {
            return false
        }
        return true
    }

    override fun disconnect() {
        // Unregistering a receiver that is not registered throws, and this swallows it so
        // disconnect can run before any connect, as setupContext does.
        try {
            context.unregisterReceiver(scanResultReceiver)
        } catch (_: Exception) {}
    }

    /**
     * Several codes share one result, for example four codes map to GS1, and any byte not listed,
     * including the default 0, falls through to UNKNOWN.
     */
    fun getBarcodeType(type: Byte): BarcodeTypes {
        return when (type) {
            (0x08).toByte() -> BarcodeTypes.CODE128
            (0x0b).toByte(), (0x0c).toByte() -> BarcodeTypes.EAN
            (0x11).toByte(), (0x13).toByte(), (0x2a).toByte(), (0x49).toByte() -> BarcodeTypes.GS1
            (0x16).toByte() -> BarcodeTypes.PDF417
            (0x17).toByte() -> BarcodeTypes.DATA_MATRIX
            else -> BarcodeTypes.UNKNOWN
        }
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        // The old context is unregistered first, and the result of connect is discarded here.
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    override fun canChangeScanButton(): Boolean {
        return false
    }
}
