package com.galnodex.datamobilex.common.terminals

import android.content.Context
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.settings.BarcodeScannerSettings

/**
 * Abstract class for barcode scanner.
 * @property internalContext The context.
 * @property scannerParams The barcode scanner parameters. (See [ScannerParams])
 * @property scannerListener The scanner listener. (See [ScannerListener])
 */
abstract class Scanner(
    var internalContext: Context?,
    scannerParams: ScannerParams,
    var scannerListener: ScannerListener?
) {
    /**
     * The barcode scanner parameters.
     */
    var scannerParams: ScannerParams = scannerParams
        /**
         * Replaced only through applySettings, which keeps the stored params in line with the last
         * applied settings.
         */
        private set

    // region Info

    /**
     * Indicates if the scanner is in broadcast mode.
     * Default is false.
     */
    open val isBroadcastMode: Boolean = false

    // endregion Info

    // region Scan

    /**
     * Called when starting to scan.
     */
    open fun startScan() {}

    /**
     * Called when stopping to scan.
     */
    open fun stopScan() {}

    /**
     * Called when barcode is scanned.
     * @param barcodeArgs The barcode arguments. (See [BarcodeArgs])
     */
    open fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
    ) {
        // Blank or null barcodes are rejected before the interval filters run. So they never
        // update the last barcode or the scan timestamp.
        if (barcodeArgs.barcode.isNullOrBlank() ||
            canObtainBarcode(barcodeArgs.barcode) == false
        ) {
            scannerListener?.onCantObtainScannedBarcode()
        } else {
            // State is saved only for accepted scans, so rejected scans do not restart either
            // window. Example: interval 300 ms, accepted at t=0, rejected at t=200, accepted at
            // t=350.
            saveScanBarcodeDetails(barcodeArgs.barcode)
            scannerListener?.onBarcodeScanned(barcodeArgs)
        }
    }

    /**
     * Save the barcode details.
     * @param barcode Barcode.
     */
    protected open fun saveScanBarcodeDetails(barcode: String) {
        lastBarcode = barcode
        lastScanTimestamp = System.currentTimeMillis()
    }

    /**
     * Check barcode is correct and can be obtained.
     * @param barcode Barcode data.
     * @return true - allow obtaining. false - obtaining denied.
     */
    protected open fun canObtainBarcode(
        barcode: String,
    ): Boolean {
        // One timestamp serves both checks, so both measure against the same instant.
        val allowOnTime = System.currentTimeMillis()
        if (!isAllowByMinIntervalScanVerify(allowOnTime)) {
            return false
        }
        if (!isAllowByDoublesVerify(allowOnTime, barcode)) {
            return false
        }
        return true
    }

    /**
     * Verify is allowed scan barcode at [wasScannedAt] time.
     * @param wasScannedAt Barcode scan timestamp.
     * @return true - allowed; false - not allowed
     */
    private fun isAllowByDoublesVerify(wasScannedAt: Long, barcode: String): Boolean {
        // The comparison is inclusive. Example: interval 1000 ms, same barcode at t=0 then t=1000
        // is rejected; at t=1001 it is accepted. The first scan passes because lastScanTimestamp
        // is still 0.
        if (scannerParams.isIgnoreDoubleOfBarcodes &&
            lastScanTimestamp > 0 &&
            lastBarcode != null &&
            lastBarcode == barcode &&
            wasScannedAt - lastScanTimestamp <= scannerParams.ignoreDoubleOfBarcodesInterval
        ) {
            return false
        }
        return true
    }

    /**
     * Verify is allowed scan [wasScannedAt] time.
     * @param wasScannedAt Barcode scan timestamp.
     * @return true - allowed; false - not allowed
     */
    private fun isAllowByMinIntervalScanVerify(wasScannedAt: Long): Boolean {
        // Applies to any barcode, not only repeats. A zero or negative interval turns this filter
        // off even when the flag is set.
        if (scannerParams.isIgnoreBarcodeWithMinInterval &&
            scannerParams.ignoreBarcodeMinInterval > 0 &&
            lastScanTimestamp > 0 &&
            wasScannedAt - lastScanTimestamp <= scannerParams.ignoreBarcodeMinInterval
        ) {
            return false
        }
        return true
    }

    // endregion Scan

    // region Connection

    /**
     * Connects to the barcode scanner.
     * @return True if the scanner is connected, false otherwise.
     */
    abstract fun connect(): Boolean

    /**
     * Disconnects from the barcode scanner.
     */
    abstract fun disconnect()

    // endregion Connection

    // region Context

    /**
     * Setup the context and scanner listener.
     * @param context The context.
     * @param scannerListener The scanner listener.
     */
    abstract fun setupContext(
        context: Context,
        scannerListener: ScannerListener,
    )

    /**
     * Releases the context and scanner listener.
     */
    protected fun releaseContext() {
        // After release, reading context throws until setupContext or the setter supplies a new
        // one.
        internalContext = null
        scannerListener = null
    }

    /**
     * Context of the scanner.
     * @throws Exception If the context is null.
     */
    protected var context: Context
        get() = internalContext ?: throw Exception("Context is null")
        set(value) {
            internalContext = value
        }

    // endregion Context

    // *** SETTINGS  ***

    /**
     * Returns list of available barcode scanner settings.
     * @return List of available barcode scanner settings. (See [AvailableBarcodeScannerProperty])
     */
    open fun getAvailableSettings(): List<AvailableBarcodeScannerProperty>? = null

    /**
     * Checks if the scanner has settings.
     * @return True if the scanner has settings, false otherwise.
     */
    open fun hasSettings(): Boolean {
        // A null settings list counts as no settings, the same as an empty list.
        return getAvailableSettings()?.isNotEmpty() ?: false
    }

    /**
     * Initializes the settings of the scanner.
     * This function can be used to set the default values for the scanner settings.
     */
    open fun initSettings() {}

    /**
     * Applies the settings to the barcode scanner.
     * @param scannerParams The barcode scanner parameters. (See [ScannerParams])
     */
    fun applySettings(scannerParams: ScannerParams) {
        // The params are stored even when settings is null. The protected overload runs only for
        // non-null settings.
        this.scannerParams = scannerParams
        scannerParams.settings?.let { applySettings(it) }
    }

    /**
     * Applies the barcode scanner settings.
     *
     * @param settings The barcode scanner settings. (See [BarcodeScannerSettings])
     */
    protected open fun applySettings(settings: BarcodeScannerSettings) {

    }

    /**
     * Check if the scan button can be changed.
     * @return True if the scan button can be changed, false otherwise.
     */
    open fun canChangeScanButton(): Boolean = false

    // Last barcode details
    private var lastBarcode: String? = null
    /**
     * 0 means no barcode has been accepted yet, and both filters skip their check while it stays
     * 0.
     */
    private var lastScanTimestamp: Long = 0
}
