/*
 * Wraps the platform barcode decoder as a Scanner that receives results by callback. connect opens
 * a decoder on an IO coroutine and attaches it on the main thread, while disconnect and
 * setupContext tear it down. A generation counter and a mutex make sure only the decoder from the
 * latest connect is kept when connect and disconnect calls overlap. Decoded results flow through
 * barcodeCallback to onBarcodeScanned.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.Context
import com.rscja.barcode.BarcodeDecoder
import com.rscja.barcode.BarcodeFactory
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ChainwaySdk(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener) {
    private var barcodeDecoder: BarcodeDecoder? = null
    private val connectCoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Incremented by every connect and disconnect. A connect whose number is no longer current
     * closes its decoder instead of keeping it.
     */
    private var connectGeneration = 0
    private val connectMutex = Mutex()

    override val isBroadcastMode: Boolean = false

    override fun hasSettings(): Boolean = false

    override fun canChangeScanButton(): Boolean = true

    /**
     * Returns true at once, before the decoder is opened; the new decoder is attached only after
     * the coroutine finishes.
     */
    override fun connect(): Boolean {
        val generation = ++connectGeneration
        connectCoroutineScope.launch(Dispatchers.IO ) {
            // The mutex serialises opening, so two quick connects never open decoders at the same
            // time.
            connectMutex.withLock {
                val decoder = BarcodeFactory.getInstance().barcodeDecoder
// Enable 2D Scanner
                decoder?.open(context)
                withContext(Dispatchers.Main) {
                    // Checked on the main thread; if disconnect or another connect ran in the
                    // meantime, this decoder is closed.
                    if (generation == connectGeneration) {
                        barcodeDecoder = decoder
                        decoder?.setDecodeCallback(barcodeCallback)
                    } else {
                        decoder?.close()
                    }
                }
            }
        }
        return true
    }

    override fun disconnect() {
        connectGeneration++
        barcodeDecoder?.setDecodeCallback(null)
        barcodeDecoder?.close()
        barcodeDecoder = null
    }

    override fun startScan() {
        barcodeDecoder?.startScan()
    }

    override fun stopScan() {
        barcodeDecoder?.stopScan()
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    private val barcodeCallback = BarcodeDecoder.DecodeCallback { decodeEntity ->
        val barcodeData = decodeEntity.barcodeData
        val symbology = decodeEntity.barcodeSymbology

        if (barcodeData != null) {
            onBarcodeScanned(
                BarcodeArgs(barcodeData, getBarcodeTypeById(symbology), symbology.toString())
            )
        }
    }

    /**
     * Symbology ids not listed map to UNKNOWN, and 40 and 46 both map to GS1.
     */
    private fun getBarcodeTypeById(id: Int?): BarcodeTypes {
        return when (id) {
            25 -> BarcodeTypes.QR_CODE
            3 -> BarcodeTypes.CODE128
            43 -> BarcodeTypes.DATA_MATRIX
            60 -> BarcodeTypes.GS1_DATA_MATRIX
            7 -> BarcodeTypes.EAN
            11 -> BarcodeTypes.PDF417
            40, 46 -> BarcodeTypes.GS1
            else -> BarcodeTypes.UNKNOWN
        }
    }
}
