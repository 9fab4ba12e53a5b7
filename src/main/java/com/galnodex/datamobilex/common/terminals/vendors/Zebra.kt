/*
 * Configures a scanning-service profile by broadcast and receives its scans back as broadcasts.
 * initSettings enables the service and sends a SET_CONFIG bundle whose intent plugin routes output
 * to a custom action, and connect registers barcodeReceiver for that same action and category, so
 * the two must stay in step. onReceive trims the label type through getClearTypeBarcode, maps it
 * with getTypeBarcode and passes the result to onBarcodeScanned.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

class Zebra(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener) {

    val TAG_DATA_STRING = "com.motorolasolutions.emdk.datawedge.data_string"
    val TAG_DATA_BC_TYPE = "com.motorolasolutions.emdk.datawedge.label_type"
    override val isBroadcastMode: Boolean = true

    private val barcodeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // An intent without a data string ends the handler. A null label type becomes an empty
            // string, which classifies as UNKNOWN, while the raw null is still passed as the third
            // argument.
            val barcodeValue: String = intent.getStringExtra(TAG_DATA_STRING) ?: return
            val barcodeType = intent.getStringExtra(TAG_DATA_BC_TYPE)
            onBarcodeScanned(
                BarcodeArgs(
                    barcodeValue,
                    getTypeBarcode(getClearTypeBarcode(barcodeType ?: "")),
                    barcodeType
                )
            )
        }
    }

    /**
     * Every plugin bundle has the same shape: a PLUGIN_NAME, a RESET_CONFIG flag given as a
     * string, and its settings nested under PARAM_LIST.
     */
    private fun keystrokeConfigBundle(): Bundle {
        val bMain = Bundle()
        bMain.putString("PLUGIN_NAME", "KEYSTROKE")
        bMain.putString("RESET_CONFIG", "true")

        val bConfig = Bundle() // Этот Bundle содержит настройки для отправки.
        bConfig.putString("keystroke_output_enabled", "false") // Отключаем KEYSTROKE
        bMain.putBundle("PARAM_LIST", bConfig)
        return bMain
    }

    private fun barcodeConfigBundle(): Bundle {
        val bMain = Bundle()
        bMain.putString("PLUGIN_NAME", "BARCODE")
        // This is the only plugin sent with RESET_CONFIG false; the intent and keystroke plugins
        // send true.
        bMain.putString("RESET_CONFIG", "false")

        val bConfig = Bundle() // Этот Bundle содержит настройки для отправки.
        bConfig.putString("scanner_selection", "auto")
        bConfig.putString("scanner_input_enabled", "true")
        bMain.putBundle("PARAM_LIST", bConfig)
        return bMain
    }

    private fun intentConfigBundle(): Bundle {
        val bMain = Bundle()
        bMain.putString("PLUGIN_NAME", "INTENT")
        bMain.putString("RESET_CONFIG", "true")

        val bConfig = Bundle()
        bConfig.putString("intent_output_enabled", "true")
        // Must equal the action and category added in connect, or the sent scans will not reach
        // barcodeReceiver.
        bConfig.putString("intent_action", "com.galnodex.datamobile.SCAN")
        bConfig.putString("intent_category", "android.intent.category.DEFAULT")
        bConfig.putString("intent_delivery", "2")
        bMain.putBundle("PARAM_LIST", bConfig)
        return bMain
    }

    /**
     * Returns false when registration throws, leaving the receiver unregistered.
     */
    override fun connect(): Boolean {
        return try {
            val filter = IntentFilter()
            filter.addAction("com.galnodex.datamobile.SCAN")
            filter.addCategory("android.intent.category.DEFAULT")
            context.registerExportedBroadcastReceiver(barcodeReceiver, filter)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Sends two broadcasts in order: first the enable request, then the profile configuration
     * holding the intent, barcode and keystroke plugin bundles in that list order.
     */
    override fun initSettings() {
        val dwInterface = Intent()
        dwInterface.setAction("com.symbol.datawedge.api.ACTION")
        dwInterface.putExtra("com.symbol.datawedge.api.ENABLE_DATAWEDGE", true)
        context.sendBroadcast(dwInterface)

        val profileConfig = Bundle()
        profileConfig.putString("PROFILE_NAME", "Profile0 (default)")
        profileConfig.putString("PROFILE_ENABLED", "true")
        profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST")

        val configIntent = intentConfigBundle()
        val configBarcode = barcodeConfigBundle()
        val configKeystroke = keystrokeConfigBundle()
        val bundleList = ArrayList<Bundle>()
        bundleList.add(configIntent)
        bundleList.add(configBarcode)
        bundleList.add(configKeystroke)
        // The list goes in as parcelables under one key, so every plugin bundle travels inside
        // profileConfig.
        profileConfig.putParcelableArrayList("PLUGIN_CONFIG", bundleList)

        val dwInterfacePlugin = Intent()
        dwInterfacePlugin.setAction("com.symbol.datawedge.api.ACTION")
        dwInterfacePlugin.putExtra("com.symbol.datawedge.api.SET_CONFIG", profileConfig)

        context.sendBroadcast(dwInterfacePlugin)
    }

    override fun disconnect() {
        try {
            // A receiver that was never registered makes unregisterReceiver throw. The trace is
            // printed and disconnect still returns normally, which lets setupContext call it
            // first.
            context.unregisterReceiver(barcodeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops a fixed 11-character prefix, so a 17-character label type returns its last 6
     * characters. A length of 11 gives substring(11, 11), an empty string, just as the early check
     * does for shorter input.
     */
    private fun getClearTypeBarcode(mType: String): String {
        // Label types shorter than the 11-character prefix carry no type name
        if (mType.length < 11) return ""
        return mType.substring(11, mType.length)
    }

    /**
     * Matches exact, case-sensitive names. Both "GS1-DATABAR-EXP" and "EAN128" map to GS1, and an
     * empty or unlisted name gives UNKNOWN.
     */
    private fun getTypeBarcode(mType: String): BarcodeTypes {
        return when (mType) {
            "PDF417" -> BarcodeTypes.PDF417
            "GS1-DATABAR-EXP" -> BarcodeTypes.GS1
            "CODE128" -> BarcodeTypes.CODE128
            "DATAMATRIX" -> BarcodeTypes.DATA_MATRIX
            "EAN13" -> BarcodeTypes.EAN
            "EAN128" -> BarcodeTypes.GS1
            "GS1-DATAMATRIX" -> BarcodeTypes.GS1_DATA_MATRIX
            else -> BarcodeTypes.UNKNOWN
        }
    }

    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        // Unregistering must use the old context, so it runs before the swap; initSettings is not
        // re-run here.
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    override fun canChangeScanButton(): Boolean {
        return false
    }
}
