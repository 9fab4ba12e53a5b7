/*
 * Adapts a vendor scan service to the app's Scanner base class. connect registers a callback on
 * the service and disconnect clears it. Start and stop first run the base-class logic and then
 * switch decoding on or off. Each decoded result has its text label mapped to a BarcodeTypes value
 * and is passed on through onBarcodeScanned.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.Context

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams

import vendor.kozen.hardware.scan.V1_0.IScan
import vendor.kozen.hardware.scan.V1_0.IScanCallback

class MertechS5(context: Context, params: ScannerParams, scannerListener: ScannerListener) : Scanner(context, params, scannerListener) {
    override fun canChangeScanButton(): Boolean = true

    /**
     * The service is fetched once, when the object is built, so every method in this class works
     * on the same instance.
     */
    val scanService: IScan = IScan.getService() as IScan

    private val scanCallback = object : IScanCallback.Stub(){
        // rawBarcodeType is a text label, and it is mapped to the app's enum before the result is
        // forwarded.
        override fun onScanResult(rawBarcodeType: String, barcode: String) {
            onBarcodeScanned(BarcodeArgs(barcode, getBarcodeType(rawBarcodeType)))
        }

        override fun onTimeOut() {

        }

    }

    override fun connect(): Boolean {
        scanService.setCallback(scanCallback)
        return true
    }

    override fun startScan() {
        super.startScan()
        scanService.startDecode()
    }

    override fun stopScan() {
        super.stopScan()
        scanService.stopDecode()
    }

    override fun disconnect() {
        scanService.setCallback(null)
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        this.context = context
        this.scannerListener = scannerListener
    }

    /**
     * Matching is exact. "EAN8" and "EAN13" both give EAN, and "GS1-DATABAR" and "GS1-128" both
     * give GS1. Any other label, including one in a different letter case, gives UNKNOWN.
     */
    private fun getBarcodeType(rawType: String): BarcodeTypes {
       return when(rawType){
            "PDF417" -> BarcodeTypes.PDF417
            "QRCODE" -> BarcodeTypes.QR_CODE
            "DATAMATRIX" -> BarcodeTypes.DATA_MATRIX
            "GS1-DATABAR" -> BarcodeTypes.GS1
            "EAN8" -> BarcodeTypes.EAN
            "EAN13" -> BarcodeTypes.EAN
            "GS1-128" -> BarcodeTypes.GS1
            "CODE128" -> BarcodeTypes.CODE128
            else -> BarcodeTypes.UNKNOWN
        }
    }
}
