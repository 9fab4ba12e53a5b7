/*
 * Drives a Honeywell imager through the AIDC SDK behind the app's Scanner abstraction. connect
 * asks AidcManager for a manager asynchronously, and its callback creates a BarcodeReader,
 * registers this object as the barcode listener, caches the reader's property map, applies
 * settings, adds a trigger listener and claims the reader. Trigger presses and releases call
 * startScan and stopScan, which switch aimer, light and decoding together. Decoded reads arrive in
 * onBarcodeEvent, get a BarcodeTypes value from the symbology code and reach onBarcodeScanned on
 * the UI thread. The cached property map decides which optional settings are applied and offered,
 * so it must be filled before applySettings or getAvailableSettings run.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Activity
import android.content.Context
import com.honeywell.aidc.AidcManager
import com.honeywell.aidc.BarcodeFailureEvent
import com.honeywell.aidc.BarcodeReadEvent
import com.honeywell.aidc.BarcodeReader
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.BarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.Scanner
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.common.terminals.getProperties
import com.galnodex.datamobilex.common.terminals.settings.BarcodeScannerSettings

/**
 * Implements BarcodeReader.BarcodeListener itself, so the same instance is added to and removed
 * from the reader in setScannerConnected and disconnect.
 */
class Honeywell(
    context: Context,
    params: ScannerParams,
    scannerListener: ScannerListener
) : Scanner(context, params, scannerListener), BarcodeReader.BarcodeListener  {

    companion object {
        /**
         * Default for IMG_ILLUM_INTENSITY in getAvailableSettings, the upper end of its 0 to 100
         * range.
         */
        const val DEFAULT_LIGHT_INTENSITY = 100
    }

    /**
     * True from startScan until stopScan or a decoded read; a trigger press while it is true does
     * not restart the scan.
     */
    private var isScanInProcess: Boolean = false
    private var brakedManuallyScan = false

    //Сканер 1D/2D Honeywell
    private var manager: AidcManager? = null
    /**
     * Null until the manager callback creates it and again after disconnect, which is why every
     * use goes through a safe call.
     */
    private var barcodeReader: BarcodeReader? = null
    /**
     * Snapshot of the reader's properties taken on connect; hasProperty reads it to skip keys this
     * device model does not report.
     */
    private var barcodeReaderProperties : Map<String,Any>? = null

    /**
     * Returns true once the create request is accepted, before the reader exists; the reader
     * appears later, in onAidcManagerCreated, or never if that step fails, and then only the stack
     * trace shows it.
     */
    override fun connect(): Boolean {
        try {
            AidcManager.create(context) { aidcManager -> onAidcManagerCreated(aidcManager) }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Keeps the manager so disconnect can close it; a null reader from createBarcodeReader leaves
     * the scanner unconfigured and unclaimed.
     */
    private fun onAidcManagerCreated(aidcManager: AidcManager) {
        try {
            manager = aidcManager
            barcodeReader = manager?.createBarcodeReader()
            barcodeReader?.let { reader -> setScannerConnected(reader) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setScannerConnected(barcodeReader: BarcodeReader) {
        try {
            // Registered before claim so no read that arrives after claiming is missed.
            barcodeReader.addBarcodeListener(this@Honeywell)
            // Cached before applySettings and before the default settings are built, because both
            // consult hasProperty.
            barcodeReaderProperties = barcodeReader.allProperties

            // Without stored settings the defaults come from getAvailableSettings, flattened so
            // child options such as the EAN-13 addenda flag are included.
            val settings = scannerParams.settings ?: run {
                BarcodeScannerSettings(getAvailableSettingsWithSubItems())
            }

            applySettings(settings)

            // The hardware trigger starts the scan on press and stops it on release.
            barcodeReader.addTriggerListener { triggerStateChangeEvent ->
                if (triggerStateChangeEvent.state) {
                    if (!isScanInProcess) startScan()
                } else stopScan()
            }
            // Claiming comes last, after the listeners and properties are in place; any exception
            // above skips it and leaves the reader unclaimed.
            barcodeReader.claim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Listener removal, release and close run in that order; if one throws, the rest are skipped
     * but releaseContext still runs in finally.
     */
    override fun disconnect() {
        try {
            barcodeReader?.removeBarcodeListener(this@Honeywell)
            barcodeReader?.release()
            barcodeReader?.close()
            barcodeReader = null
            manager?.close()
            manager = null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            releaseContext()
        }
    }

    /**
     * Tears the old session down before swapping the context and listener, then reconnects, so the
     * new reader is built against the new context.
     */
    override fun setupContext(context: Context, scannerListener: ScannerListener) {
        disconnect()
        this.context = context
        this.scannerListener = scannerListener
        connect()
    }

    /**
     * Clears the manual-stop flag and marks a scan as running before turning on aimer, light and
     * decoding.
     */
    override fun startScan() {
        try {
            brakedManuallyScan = false
            isScanInProcess = true

            barcodeReader?.aim(true)
            barcodeReader?.light(true)
            barcodeReader?.decode(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors startScan; it is also called on every trigger release, even when no scan is running.
     */
    override fun stopScan() {
        try {
            brakedManuallyScan = true
            isScanInProcess = false
            barcodeReader?.aim(false)
            barcodeReader?.light(false)
            barcodeReader?.decode(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Assumes context is an Activity, and a different Context type throws ClassCastException here.
     * The state change and the callback run on the UI thread. Example: codeId "j" gives
     * BarcodeTypes.CODE128.
     */
    override fun onBarcodeEvent(event: BarcodeReadEvent) {
        (context as Activity).runOnUiThread {
            isScanInProcess = false
            val barcodeValue = event.barcodeData
            val codeId = event.codeId
            val type = getTypeBarcode(codeId)
            onBarcodeScanned(BarcodeArgs(barcodeValue, type))
        }
    }


    override fun onFailureEvent(event: BarcodeFailureEvent) {

    }

    /**
     * Maps the reader's one-character code id; both "I" and "}" give GS1, and any code not listed,
     * such as one for Code 93, gives UNKNOWN.
     */
    private fun getTypeBarcode(mCodeID: String) = when (mCodeID) {
        "j" -> BarcodeTypes.CODE128
        "d" -> BarcodeTypes.EAN
        "I" -> BarcodeTypes.GS1
        "}" -> BarcodeTypes.GS1
        "w" -> BarcodeTypes.DATA_MATRIX
        "r" -> BarcodeTypes.PDF417
        "s" -> BarcodeTypes.QR_CODE
        else -> BarcodeTypes.UNKNOWN
    }

    override fun canChangeScanButton(): Boolean {
        return true
    }

    override fun hasSettings(): Boolean {
        return true
    }

    /**
     * Expands every top-level entry through getProperties and flattens the result, so categories
     * and parent flags produce one flat list.
     */
    private fun getAvailableSettingsWithSubItems() : List<BarcodeScannerProperty>{
        return getAvailableSettings().toList().map { property -> property.getProperties() }.flatten()
    }

    /**
     * Every step shares one try block, so the first setProperty that throws stops all later ones;
     * each optional key is written only when the settings hold a value for it, otherwise the
     * reader keeps its current value.
     */
    override fun applySettings(settings: BarcodeScannerSettings) {

        try {
            // Client control lets the trigger listener in setScannerConnected start and stop
            // scanning through aim, light and decode.
            barcodeReader?.setProperty("TRIG_CONTROL_MODE", "clientControl")

            val qrEnabled = settings.getBoolean("DEC_QR_ENABLED")
            qrEnabled?.let {
                barcodeReader?.setProperty("DEC_QR_ENABLED", it)
            }

            val ean13Enabled = settings.getBoolean("DEC_EAN13_ENABLED")
            ean13Enabled?.let {
                barcodeReader?.setProperty("DEC_EAN13_ENABLED", it)
            }

            val ean13CheckDigitTransmit = settings.getBoolean("DEC_EAN13_CHECK_DIGIT_TRANSMIT")
            ean13CheckDigitTransmit?.let {
                barcodeReader?.setProperty("DEC_EAN13_CHECK_DIGIT_TRANSMIT", it)
            }

            val ean13AddendaEnabled = settings.getBoolean("DEC_EAN13_5CHAR_ADDENDA_ENABLED")
            ean13AddendaEnabled?.let {
                barcodeReader?.setProperty("DEC_EAN13_5CHAR_ADDENDA_ENABLED", it)
            }

            val code93Enabled = settings.getBoolean("DEC_CODE93_ENABLED")
            code93Enabled?.let {
                barcodeReader?.setProperty("DEC_CODE93_ENABLED", it)
            }

            val code11Enabled = settings.getBoolean("DEC_CODE11_ENABLED")
            code11Enabled?.let {
                barcodeReader?.setProperty("DEC_CODE11_ENABLED", it)
            }

            val code39Enabled = settings.getBoolean("DEC_CODE39_ENABLED")
            code39Enabled?.let {
                barcodeReader?.setProperty("DEC_CODE39_ENABLED", it)
            }

            // Read straight from barcodeSettings as a String, since this is a list choice and not
            // a boolean; a value that is not a String is skipped.
            val code39CheckDigitMode = settings.barcodeSettings.firstOrNull { it.key == "DEC_CODE39_CHECK_DIGIT_MODE" }?.value as? String
            code39CheckDigitMode?.let {
                barcodeReader?.setProperty("DEC_CODE39_CHECK_DIGIT_MODE", it)
            }

            val code128Enabled = settings.getBoolean("DEC_CODE128_ENABLED")
            code128Enabled?.let {
                barcodeReader?.setProperty("DEC_CODE128_ENABLED", it)
            }

            val pdf417Enabled = settings.getBoolean("DEC_PDF417_ENABLED")
            pdf417Enabled?.let {
                barcodeReader?.setProperty("DEC_PDF417_ENABLED", it)
            }

            val ean8Enabled = settings.getBoolean("DEC_EAN8_ENABLED")
            ean8Enabled?.let {
                barcodeReader?.setProperty("DEC_EAN8_ENABLED", it)
            }

            val gs1128Enabled = settings.getBoolean("DEC_GS1_128_ENABLED")
            gs1128Enabled?.let {
                barcodeReader?.setProperty("DEC_GS1_128_ENABLED", it)
            }

            val upcaEnabled = settings.getBoolean("DEC_UPCA_ENABLE")
            upcaEnabled?.let {
                barcodeReader?.setProperty("DEC_UPCA_ENABLE", it)
            }

            val upcaCheckDigitTransmit = settings.getBoolean("DEC_UPCA_CHECK_DIGIT_TRANSMIT")
            upcaCheckDigitTransmit?.let {
                barcodeReader?.setProperty("DEC_UPCA_CHECK_DIGIT_TRANSMIT", it)
            }

            val upcaTranslateToEan13 = settings.getBoolean("DEC_UPCA_TRANSLATE_TO_EAN13")
            upcaTranslateToEan13?.let {
                barcodeReader?.setProperty("DEC_UPCA_TRANSLATE_TO_EAN13", it)
            }

            val upce0Enabled = settings.getBoolean("DEC_UPCE0_ENABLED")
            upce0Enabled?.let {
                barcodeReader?.setProperty("DEC_UPCE0_ENABLED", it)
            }

            val upceCheckDigitTransmit = settings.getBoolean("DEC_UPCE_CHECK_DIGIT_TRANSMIT")
            upceCheckDigitTransmit?.let {
                barcodeReader?.setProperty("DEC_UPCE_CHECK_DIGIT_TRANSMIT", it)
            }

            // высвечивать URL во встроенном браузере
            val launchBrowser = settings.getBoolean("DPR_LAUNCH_BROWSER")
            launchBrowser?.let {
                barcodeReader?.setProperty("DPR_LAUNCH_BROWSER", it)
            }

            // Set before the intensity value below.
            barcodeReader?.setProperty("IMG_OVERRIDE_RECOMMENDED_VALUES", true)

            // The stored value must be an Int: the as? cast turns a Long or Double into null, and
            // the reader keeps its intensity.
            val illumIntensity = settings.barcodeSettings.firstOrNull { it.key == "IMG_ILLUM_INTENSITY" }?.value as? Int
            illumIntensity?.let {
                barcodeReader?.setProperty("IMG_ILLUM_INTENSITY", it)
            }

            // The boolean is turned into the reader's string mode: true gives "both", false gives
            // "normal". Models that lack the key never receive it.
            if (hasProperty("DEC_VIDEO_REVERSE_ENABLED")) {
                val videoReverseEnabled = settings.getBoolean("DEC_VIDEO_REVERSE_ENABLED")
                videoReverseEnabled?.let {
                    val value = if (it) "both" else "normal"
                    barcodeReader?.setProperty("DEC_VIDEO_REVERSE_ENABLED", value)
                }
            }


            // The value is sent only when the reader reports this key, matching
            // getAvailableSettings, which offers it under the same condition.
            val datamatrixEnabled = settings.getBoolean("DEC_DATAMATRIX_ENABLED")
            datamatrixEnabled?.let {
                if (hasProperty("DEC_DATAMATRIX_ENABLED")) {
                    barcodeReader?.setProperty("DEC_DATAMATRIX_ENABLED", it)
                }
            }

            // This and the RSS and EAN-8 check-digit values below are fixed on every call and
            // cannot be changed from settings.
            barcodeReader?.setProperty("DPR_CHARSET", "UTF-8")

            //Дополнительное
            barcodeReader?.setProperty("DEC_RSS_14_ENABLED", true)
            barcodeReader?.setProperty("DEC_RSS_EXPANDED_ENABLED", true)
            barcodeReader?.setProperty("DEC_RSS_LIMITED_ENABLED", true)
            barcodeReader?.setProperty("DEC_EAN8_CHECK_DIGIT_TRANSMIT", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns false before connect or after a failed connect, when no property map has been
     * cached.
     */
    private fun hasProperty(key: String) = barcodeReaderProperties?.containsKey(key) == true


    /**
     * Parent entries carry their child options, and getAvailableSettingsWithSubItems flattens
     * them. Defaults listed here become the applied values when no settings are stored.
     */
    override fun getAvailableSettings(): List<AvailableBarcodeScannerProperty> {
        return mutableListOf<AvailableBarcodeScannerProperty>().apply {
            // Setting 1: Settings grouped into one category
            val highPrioritySettings = listOf(
                AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DPR_LAUNCH_BROWSER", false
                ),
                AvailableBarcodeScannerProperty.ScannerIntProperty(
                    "IMG_ILLUM_INTENSITY", DEFAULT_LIGHT_INTENSITY, 0, 100
                ),
                AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DEC_VIDEO_REVERSE_ENABLED", false
                )
            )
            // The category key is the three child keys joined together, and its children are the
            // three settings above.
            add(AvailableBarcodeScannerProperty.ScannerCategoryProperty(
                "DPR_LAUNCH_BROWSERIMG_ILLUM_INTENSITYDEC_VIDEO_REVERSE_ENABLED", highPrioritySettings
            ))

            // Setting 2: Basic settings
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_QR_ENABLED", true))

            // Depends on barcodeReaderProperties, so a call before the reader connects leaves Data
            // Matrix out of the list.
            if (hasProperty("DEC_DATAMATRIX_ENABLED")) {
                add(AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DEC_DATAMATRIX_ENABLED", true
                ))
            }

            // Setting 3: Sub-settings grouped for EAN13
            val ean13Settings = listOf(
                AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DEC_EAN13_5CHAR_ADDENDA_ENABLED", true
                ),
                AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DEC_EAN13_CHECK_DIGIT_TRANSMIT", true
                )
            )
            // The addenda and check-digit options are children of the EAN-13 flag and not separate
            // top-level entries.
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                "DEC_EAN13_ENABLED", true, ean13Settings
            ))

            // Setting 4: Other basic barcode types
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_CODE93_ENABLED", true))
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_CODE11_ENABLED", true))

            // Setting 5: More sub-settings
            val code39Settings = listOf(
                AvailableBarcodeScannerProperty.ScannerStringListProperty(
                    "DEC_CODE39_CHECK_DIGIT_MODE", "noCheck", Code39CheckDigitMode.entries.map { it.value }
                )
            )
            // The default "noCheck" is NO_CHECK's value, and the allowed choices are all three
            // enum values in declaration order.
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                "DEC_CODE39_ENABLED", true, code39Settings
            ))

            // Setting 6: Additional barcode types
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_CODE128_ENABLED", true))
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_PDF417_ENABLED", true))
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_EAN8_ENABLED", true))
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_GS1_128_ENABLED", true))

            // Setting 7: Settings for UPC-A
            val upcaSettings = listOf(
                AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DEC_UPCA_TRANSLATE_TO_EAN13", true
                ),
                AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DEC_UPCA_CHECK_DIGIT_TRANSMIT", false
                )
            )
            // UPC-A to EAN-13 translation defaults to on, while check-digit transmission defaults
            // to off.
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                "DEC_UPCA_ENABLE", true, upcaSettings
            ))

            // Setting 8: UPC-E settings
            val upceSettings = listOf(
                AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                    "DEC_UPCE_CHECK_DIGIT_TRANSMIT", false
                )
            )
            // The UPC-E check-digit option hangs under the DEC_UPCE0_ENABLED flag.
            add(AvailableBarcodeScannerProperty.ScannerBooleanProperty(
                "DEC_UPCE0_ENABLED", true, upceSettings
            ))
        }
    }


    /**
     * Each value string is what the setting list offers and what applySettings passes unchanged to
     * DEC_CODE39_CHECK_DIGIT_MODE.
     */
    enum class Code39CheckDigitMode(val value: String) {
        NO_CHECK("noCheck"),
        CHECK("check"),
        CHECK_AND_STRIP("checkAndStrip")
    }
}
