/*
 * Links the Scanner base class to a scanner module obtained from a device-management manager.
 * connect sets decode mode 0, registers a decode callback and opens the module. disconnect removes
 * the callback and closes the module. Each decode arrives as a Bundle, whose text and numeric type
 * are turned into BarcodeArgs; the raw type number is kept as a string next to the mapped enum.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.Context
import android.os.Bundle

import com.hyatta.hdms.HDMSManager
import com.hyatta.hdms.scanner.ScanManager
import com.hyatta.scanner.IDecodeCallback
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams

class Mindeo(context: Context, params: ScannerParams, scannerListener: ScannerListener) : Scanner(context, params, scannerListener) {

    override fun canChangeScanButton(): Boolean = true

    /**
     * The module is looked up once, at construction. The cast throws ClassCastException if the
     * returned module is not a ScanManager.
     */
    private val scanManager = HDMSManager.getInstance().getModuleManager(HDMSManager.MODULE_TYPE.SCANNER) as ScanManager

    private val decodeCallback = object : IDecodeCallback.Stub() {
        override fun onDecodeComplete(bundle: Bundle) {
            // If the bundle has no "scandata", the value is null and nothing is reported. A
            // missing "barcode_type" reads as 0, which the mapping turns into UNKNOWN.
            val dataString = bundle.getString("scandata")
            val codeType = bundle.getInt("barcode_type")
            dataString?.apply {
                // Inside apply, this is the scanned text, and codeType.toString() keeps the
                // numeric code alongside the enum.
                onBarcodeScanned(BarcodeArgs(this, getBarcodeType(codeType), codeType.toString()))
            }
        }
    }

    override fun connect(): Boolean {
        scanManager.setDecodeMode(0)
        scanManager.addDecodeCallback(decodeCallback)
        scanManager.open()
        return true
    }

    override fun disconnect() {
        scanManager.removeDecodeCallback(decodeCallback)
        scanManager.close()
    }

    override fun startScan() {
        scanManager.startDecode()
    }

    override fun stopScan() {
        scanManager.stopDecode()
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        this.context = context
        this.scannerListener = scannerListener
    }

    /**
     * Several numeric codes collapse into one type; for example, 1 and 2 both give EAN. A null
     * code or any unlisted number gives UNKNOWN.
     */
    private fun getBarcodeType(codeType: Int?): BarcodeTypes {
        return when (codeType) {
            6 -> BarcodeTypes.CODE128
            17, 19, 5, 18 -> BarcodeTypes.GS1
            1, 2 -> BarcodeTypes.EAN
            60 -> BarcodeTypes.PDF417
            62 -> BarcodeTypes.QR_CODE
            63 -> BarcodeTypes.DATA_MATRIX
            else -> BarcodeTypes.UNKNOWN
        }
    }
}
