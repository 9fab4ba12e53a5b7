/*
 * Mutable holder of scanner and device input settings: barcode, NFC and RFID. Each field starts at
 * a default and is read and written directly, with no validation.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.common.terminals.vendors.RfidVendors

class DeviceSettingsEntity {
    var sensitivity: Int = 30
    var ignoreDoubleOfBarcode: Boolean = false
    var ignoreDoubleOfBarcodeInterval: Int = 100
    var isIgnoreBarcodeWithMinInterval: Boolean = false
    var ignoreBarcodeMinInterval: Int = 0
    var isUseNfcToScan: Boolean = false
    var useScannerAsCursor: Boolean = false
    var isBarcodeTypeAutoConvertEnabled: Boolean = true
    var barcodeScanner: ScannerProvider.ScannerVendor = ScannerProvider.ScannerVendor.UNIVERSAL
    var useRfidScanner: Boolean = false
    /**
     * Stays null until a vendor is assigned, even when useRfidScanner is true.
     */
    var rfidScannerVendor: RfidVendors.Vendor? = null
}
