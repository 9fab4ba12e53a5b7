/*
 * Connects a Meferi terminal to the app's Scanner base and receives scan results as broadcast
 * intents. connect picks one of two setup paths by device model: on ME10 the ScanWizardSdk is
 * initialized, switched to broadcast output and polled for its broadcast settings; on other models
 * a ScanManager is set to broadcast output and asked for its keys. Either path overwrites the
 * default action and extra-key fields, and only then is barcodeReceiver registered for that
 * action. barcodeReceiver reads the same fields on every intent. disconnect unregisters the
 * receiver, and setupContext runs disconnect and connect around the context swap.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.meferi.scanwizard.sdk.MSRBroadcastCfg
import com.meferi.scanwizard.sdk.ScanWizardSdk
import com.meferi.sdk.ScanManager
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class Meferi(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) :
    Scanner(context, params, scannerListener) {

    companion object {
        private const val BUILD_MODEL_ME_10 = "ME10" /* Build.MODEL */
        /**
         * Output-mode id for ScanWizardSdk; setupMe10Wizard writes it only when the current mode
         * differs from it.
         */
        private const val ME10_SCAN_WIZARD_BROADCAST_MODE_ID = 0
    }

    /**
     * Set only on the non-ME10 path of connect and cleared by disconnect, so it stays null on ME10
     * devices.
     */
    private var scanManager: ScanManager? = null


    override val isBroadcastMode: Boolean = true

    /**
     * These defaults remain in use whenever a config lookup fails; on ME10 only the action and
     * data key are replaced, so extraBarcodeType always keeps "type" there.
     */
    private var actionSendResult = "android.intent.action.MEF_ACTION"
    private var extraScanBarcode = "data"
    private var extraBarcodeType = "type"


    private val barcodeReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Intents without the barcode extra are ignored; the type extra is optional.
        override fun onReceive(context: Context?, intent: Intent) {
            val barcode = intent.getStringExtra(extraScanBarcode)
            if (barcode != null) {
                // Both checks must pass, so a missing type extra gives null, which
                // getBarcodeTypeById maps to UNKNOWN while the raw null is still stored in
                // BarcodeArgs.
                val codeType =
                    if (intent.getStringExtra(extraBarcodeType) != null && intent.hasExtra(
                            extraBarcodeType
                        )
                    ) intent.getStringExtra(extraBarcodeType) else null
                onBarcodeScanned(BarcodeArgs(barcode, getBarcodeTypeById(codeType), codeType))
            }
        }

    }


    override fun connect(): Boolean {

        if (isMe10()) {
            setupMe10Wizard()
        } else {
            scanManager = ScanManager()
            setupOutputMode(scanManager!!)
            loadBroadcastKeys(scanManager!!)

        }

        // Must come after key loading: IntentFilter copies the action string here, so later
        // changes to actionSendResult do not affect the registered filter.
        context.registerExportedBroadcastReceiver(
            barcodeReceiver,
            IntentFilter(actionSendResult),
        )

        // Returns true even when setup failed, because both setup paths swallow their exceptions.
        return true
    }

    private fun setupOutputMode(scanManager: ScanManager) {
        try {
            // Deliver scan results as broadcasts
            scanManager.scanResultOutputMode = 2
        } catch (_: Exception) {
        }
    }

    private fun loadBroadcastKeys(scanManager: ScanManager) {
        // If one lookup throws, fields assigned before it keep their new values and later ones
        // keep defaults; a failure on index 2 leaves the device's action and data key but the
        // default "type" key.
        try {
            // 0 - action, 1 - barcode extra key, 2 - barcode type extra key
            actionSendResult =
                scanManager.getBroadcastConfig(0)
            extraScanBarcode =
                scanManager.getBroadcastConfig(1)
            extraBarcodeType =
                scanManager.getBroadcastConfig(2)

        } catch (_: Exception) {

        }
    }

    override fun disconnect() {

        // unregisterReceiver throws if the receiver is not registered, for example on a second
        // disconnect; that failure is printed and ignored.
        runCatching {
            context.unregisterReceiver(barcodeReceiver)
        }.onFailure {
            it.printStackTrace()
        }

        scanManager = null
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        // The receiver was registered on the old context, so it is unregistered before the context
        // is replaced, and connect then registers it on the new one.
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    //region Helpers

    private fun getBarcodeTypeById(id: String?): BarcodeTypes {

        // Matching is exact and case-sensitive; "QRCODE" and "QR" both give QR_CODE, and null or
        // any unlisted name gives UNKNOWN.
        return when (id) {

            "PDF417" -> BarcodeTypes.PDF417
            "QRCODE" -> BarcodeTypes.QR_CODE
            "DATAMATRIX" -> BarcodeTypes.DATA_MATRIX
            "QR" -> BarcodeTypes.QR_CODE
            "COMPOSITE/RSS" -> BarcodeTypes.GS1
            "EAN13" -> BarcodeTypes.EAN
            "GS1_128" -> BarcodeTypes.GS1
            "CODE128" -> BarcodeTypes.CODE128

            else -> BarcodeTypes.UNKNOWN
        }
    }

    /**
     * Проверка на то, что это МЕФЕРИ 10
     */
    private fun isMe10(): Boolean {
        // Case-sensitive exact match, so a model string that differs only in letter case takes the
        // ScanManager path.
        return Build.MODEL.equals(BUILD_MODEL_ME_10, ignoreCase = false)
    }

    private fun setupMe10Wizard() {
        runCatching {
            // Because runCatching is inline, this return leaves setupMe10Wizard itself, skipping
            // SDK init and keeping all default keys.
            val application = context.applicationContext as? Application ?: return

            // Инициализация SDK
            ScanWizardSdk.init(application)
            // Переключение в Broadcast режим
            if (ScanWizardSdk.getOutputMode() != ME10_SCAN_WIZARD_BROADCAST_MODE_ID) {
                ScanWizardSdk.setOutputMode(ME10_SCAN_WIZARD_BROADCAST_MODE_ID)
            }

            // Получение данных о настройке
            val broadcastCfg = getWizardBroadcastConfigWithAttempts()
            // A null after all attempts keeps the defaults.
            if (broadcastCfg != null) {
                actionSendResult = broadcastCfg.action
                extraScanBarcode = broadcastCfg.dataLabel
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Polls up to 10 times with a 100 ms pause after each null result, so runBlocking can hold the
     * calling thread for about one second.
     */
    private fun getWizardBroadcastConfigWithAttempts(): MSRBroadcastCfg? {
        val maxAttempts = 10
        var attempt = 0

        var broadcastCfg: MSRBroadcastCfg? = null
        runBlocking {
            while (attempt < maxAttempts) {
                broadcastCfg = getWizardBroadcastConfig()
                if (broadcastCfg != null) {
                    break
                }

                delay(100L)
                attempt++
            }
        }

        return broadcastCfg
    }

    /**
     * Turns any SDK exception into null, so the retry loop treats it the same as a config that is
     * not ready yet.
     */
    private fun getWizardBroadcastConfig(): MSRBroadcastCfg? {
        var broadcastCfg: MSRBroadcastCfg? = null
        runCatching {
            broadcastCfg = ScanWizardSdk.getBroadcastCfg()
        }.onFailure {
            it.printStackTrace()
        }

        return broadcastCfg
    }
}
//endregion
