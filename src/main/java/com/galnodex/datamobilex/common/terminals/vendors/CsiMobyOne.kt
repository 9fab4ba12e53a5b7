/*
 * Adapts a scanner terminal that delivers barcodes as broadcasts to the common Scanner contract.
 * connect registers a receiver for the scan action and then tries to open the vendor ScanDevice.
 * Each received intent becomes a BarcodeArgs passed to onBarcodeScanned, after which scanning is
 * stopped on the device. The symbology comes from the AIM bytes when they are present, otherwise
 * from the string type extra. disconnect unregisters the receiver and closes the device, and
 * setupContext runs disconnect and connect around a context swap.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.device.ScanDevice
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver
import okio.ByteString

class CsiMobyOne(context: Context, params: ScannerParams, scannerListener: ScannerListener) :
    Scanner(context, params, scannerListener) {

    /**
     * Stays null when the vendor driver could not be created or opened, so every call on it is
     * null-safe and barcodes still arrive by broadcast.
     */
    private var scanDevice: ScanDevice? = null
    private val scanAction = "scan.rcv.message"
    private val broadcastMode = true

    /**
     * ScanReceiver - приемщик штрих-кода
     */
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // Получаем сырые данные
                val barcodeContent = intent.getByteArrayExtra("barocode") // sic
                // The length bounds the decode below: a missing length gives an empty string,
                // while a missing content array or a length past its end throws, and the catch
                // drops the scan without notifying the listener.
                val barcodeLen = intent.getIntExtra("length", 0)
                val barcodeTypeRawBytes = intent.getByteArrayExtra("aimid")
                var barcodeTypeRawStr = intent.getStringExtra("barcodeType")

                // Тип берём из AIM-идентификатора, если он есть, иначе из строкового типа
                val barcodeType = when {
                    barcodeTypeRawBytes != null -> {
                        // okio ByteString.toString renders text bytes as "[text=…]", which is the
                        // exact form getTypeBarcodeFromBytesString matches; this formatted string
                        // also replaces the raw type sent on in BarcodeArgs.
                        barcodeTypeRawStr = ByteString.of(*barcodeTypeRawBytes).toString()
                        getTypeBarcodeFromBytesString(barcodeTypeRawStr)
                    }
                    // With no AIM bytes, a null or empty type string maps to UNKNOWN instead of
                    // going through the name table.
                    barcodeTypeRawStr.isNullOrEmpty() -> BarcodeTypes.UNKNOWN
                    else -> getTypeBarcode(barcodeTypeRawStr)
                }

                // Преобразуем байты в строку
                val barcodeStr = String(barcodeContent!!, 0, barcodeLen)

                // Оповещаем подписчика
                onBarcodeScanned(BarcodeArgs(barcodeStr, barcodeType, barcodeTypeRawStr ?: ""))
                // Stops the device after each delivered barcode; this is skipped if building or
                // delivering the result threw.
                scanDevice?.stopScan()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Включен ли Режим широковещательных сообщений
     */
    override val isBroadcastMode: Boolean
        get() = broadcastMode

    /**
     * Returns true whenever the receiver registers, even if the driver fails to open, because
     * tryEnableDriver swallows its own errors.
     */
    override fun connect(): Boolean {
        return try {
            // Registration comes first; if it throws, the driver is never opened and false is
            // returned.
            context.registerExportedBroadcastReceiver(scanReceiver, IntentFilter(scanAction))
            tryEnableDriver()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun tryEnableDriver() {
        try {
            scanDevice = ScanDevice()
            scanDevice!!.openScan()
        } catch (e: Throwable) {
            scanDevice = null
        }
    }

    /**
     * Начать скан
     */
    override fun startScan() {

    }

    /**
     * Остановить скан
     */
    override fun stopScan() {
        try {
            scanDevice?.stopScan()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Отключиться от сканера
     */
    override fun disconnect() {
        try {
            context.unregisterReceiver(scanReceiver)
            scanDevice?.closeScan()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the vendor's string type names; EAN13 and EAN8 both collapse to EAN, and any unlisted
     * name becomes UNKNOWN.
     */
    private fun getTypeBarcode(rawBarcodeType: String): BarcodeTypes {
        return when (rawBarcodeType) {
            "PDF417" -> BarcodeTypes.PDF417
            "GS1_128" -> BarcodeTypes.GS1
            "DATAMATRIX" -> BarcodeTypes.DATA_MATRIX
            "EAN13" -> BarcodeTypes.EAN
            "EAN8" -> BarcodeTypes.EAN
            "CODE128" -> BarcodeTypes.CODE128
            "QR" -> BarcodeTypes.QR_CODE
            else -> BarcodeTypes.UNKNOWN
        }
    }

    /**
     * Matches the okio-formatted AIM bytes; any other identifier, or bytes rendered in a non-text
     * form, yields UNKNOWN.
     */
    private fun getTypeBarcodeFromBytesString(barcodeTypeFromBytes: String): BarcodeTypes{
        return when (barcodeTypeFromBytes) {
            "[text=]C0]" -> BarcodeTypes.CODE128
            "[text=]L2]" -> BarcodeTypes.PDF417
            "[text=]e0]" -> BarcodeTypes.GS1
            "[text=]E0]" -> BarcodeTypes.EAN
            "[text=]E4]" -> BarcodeTypes.EAN
            "[text=]d2]" -> BarcodeTypes.GS1_DATA_MATRIX
            "[text=]d1]" -> BarcodeTypes.DATA_MATRIX
            else -> BarcodeTypes.UNKNOWN
        }
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        // disconnect runs before the context is reassigned because the receiver has to be
        // unregistered from the same context it was registered on.
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    override fun canChangeScanButton(): Boolean { return false }
}
