/*
 * Drives a Casio scanner through its device library and turns the scanner's broadcast results into
 * BarcodeArgs for the Scanner base class. connect registers a receiver for the
 * "device.common.USERMSG" action, then opens and configures the scanner on an IO coroutine. Each
 * broadcast makes the receiver pull the latest result into a shared buffer, decode it as UTF-8 and
 * map the symbology id to a BarcodeTypes value. disconnect unregisters the receiver, closes the
 * scanner and clears the shared state. setupContext chains disconnect and connect so that the
 * receiver moves to the new context.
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

import jp.casio.ht.devicelibrary.ScannerLibrary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CasioG400(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) :
    Scanner(context, params, scannerListener) {
    override val isBroadcastMode = true
    companion object {
        /**
         * These live in the companion, so they are shared by every instance; disconnect on any
         * instance clears them for all.
         */
        internal var mScanLib: ScannerLibrary? = null
        internal var mScanResult: ScannerLibrary.ScanResult? = null
    }

    private val scanResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (mScanLib != null) {
                // The library fills the existing mScanResult object, so it must have been created
                // by initScanner before a broadcast arrives.
                mScanLib!!.getScanResult(mScanResult)
                // Empty results are dropped, so no BarcodeArgs is produced for a zero-length read.
                if (mScanResult!!.length > 0) {
                    onBarcodeScanned(
                        BarcodeArgs(
                            String(mScanResult!!.value, Charsets.UTF_8),
                            getBarcodeType(mScanResult!!.symbologyID)
                        )
                    )
                }
            }
        }
    }

    /**
     * Creates the library and the result buffer before configuring anything; the receiver depends
     * on both fields being set.
     */
    private fun initScanner() {
        mScanLib = ScannerLibrary()
        mScanResult = ScannerLibrary.ScanResult()
        // Init settings
        mScanLib!!.setSymbologyEnable(
            4,
            1
        ) // Code128 - 1:Enable
        // These ids are the same values that getBarcodeType maps back to BarcodeTypes.
        mScanLib!!.setSymbologyEnable(10, 1)
        mScanLib!!.setSymbologyEnable(9, 1)
        mScanLib!!.setSymbologyEnable(20, 1)
        mScanLib!!.setSymbologyEnable(12, 1) // GS1
        mScanLib!!.setTriggerKeyMode(0)
        mScanLib!!.setTriggerKeyTimeout(3000) // 3000 mSec
        mScanLib!!.setOutputType(2) // results are delivered by broadcast
        mScanLib!!.openScanner()
    }

    override fun connect(): Boolean {
        var result = true
        val intentFilter = IntentFilter()
        intentFilter.addAction("device.common.USERMSG")
        // The receiver is registered before the scanner is opened, so no broadcast from the newly
        // opened scanner is missed.
        context.registerReceiver(scanResultReceiver, intentFilter)
        try {
            // initScanner runs asynchronously, so connect returns true before the scanner is open;
            // a failure inside the coroutine is only printed and does not change the result.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                try {
                    initScanner()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }
        return result
    }

    override fun disconnect() {
        try {
            // Unregistering a receiver that is not registered throws, which happens if disconnect
            // runs twice; the catch absorbs that.
            context.unregisterReceiver(scanResultReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mScanLib != null) {
            try {
                // The fields are cleared only after closeScanner succeeds; if it throws, they stay
                // set.
                mScanLib!!.closeScanner()
                mScanLib = null
                mScanResult = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        // Disconnecting first is required because the receiver must be unregistered from the same
        // context it was registered on.
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    /**
     * Example: id 10 returns EAN, and an id with no branch, such as 99, returns UNKNOWN.
     */
    private fun getBarcodeType(symbologyId: Int): BarcodeTypes {
        when (symbologyId) {
            4 -> {
                return BarcodeTypes.CODE128
            }
            10 -> {
                return BarcodeTypes.EAN
            }
            9 -> {
                return BarcodeTypes.DATA_MATRIX
            }
            20 -> {
                return BarcodeTypes.PDF417
            }
            12 -> {
                return BarcodeTypes.GS1
            }
            21 -> {
                return BarcodeTypes.QR_CODE
            }
            else -> {
                return BarcodeTypes.UNKNOWN
            }
        }
    }

    override fun canChangeScanButton(): Boolean = false
}
