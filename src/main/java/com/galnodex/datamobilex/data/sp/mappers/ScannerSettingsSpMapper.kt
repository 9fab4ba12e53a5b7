/*
 * Reads and writes scanner and RFID device settings in SharedPreferences. Device choices are
 * stored as string ids and resolved back to vendor enums on read. The barcode scanner falls back
 * to UNIVERSAL, and the RFID vendor is null when no entry matches. The other fields are plain
 * booleans and integers with fixed defaults.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.common.terminals.vendors.RfidVendors
import com.galnodex.datamobilex.domain.entities.settings.DeviceSettingsEntity

class ScannerSettingsSpMapper : SharedPreferencesMapper<DeviceSettingsEntity> {

    override fun read(sp: SharedPreferences): DeviceSettingsEntity {
        val entity = DeviceSettingsEntity()

        val rfidDeviceId = sp.getString("rfid_device", null)
        // A stored RFID id matches a vendor either by id or by stringValue, while save writes only
        // id; the first matching entry wins, and no match gives null.
        entity.rfidScannerVendor = rfidDeviceId?.let { deviceId ->
            RfidVendors.Vendor.entries.firstOrNull {
                deviceId == it.id || deviceId == it.stringValue()
            }
        }
        entity.useScannerAsCursor = sp.getBoolean("is_use_scanner_as_cursor_mode", false)
        entity.useRfidScanner = sp.getBoolean("is_use_rfid", false)
        entity.sensitivity = sp.getInt("scanner_cursor_mode_sensitivity", 30)
        entity.ignoreDoubleOfBarcode = sp.getBoolean("is_need_ignore_double_of_barcode", false)
        // When unset, the double-barcode interval defaults to 100 and the minimum interval on the
        // following lines to 0.
        entity.ignoreDoubleOfBarcodeInterval = sp.getInt("ignore_double_of_barcode_interval", 100)
        entity.isIgnoreBarcodeWithMinInterval = sp.getBoolean("is_ignore_barcode_with_min_interval", false)
        entity.ignoreBarcodeMinInterval = sp.getInt("ignore_barcode_min_interval", 0)
        // Null and blank ids both give UNIVERSAL, and an id that getById does not know also falls
        // back to UNIVERSAL.
        entity.barcodeScanner = when (val barcodeScannerDeviceId =
            sp.getString("barcode_scanner_device", null)?.takeIf { it.isNotBlank() }) {
            null -> ScannerProvider.ScannerVendor.UNIVERSAL
            // A stored "SpeedData" id is looked up as "Speedata"
            "SpeedData" -> ScannerProvider.ScannerVendor.getById("Speedata")
                ?: ScannerProvider.ScannerVendor.UNIVERSAL

            else -> ScannerProvider.ScannerVendor.getById(barcodeScannerDeviceId)
                ?: ScannerProvider.ScannerVendor.UNIVERSAL
        }
        entity.isUseNfcToScan = sp.getBoolean("use_nfc_to_scan", false)
        // Unlike the other flags read here, barcode type auto conversion defaults to true.
        entity.isBarcodeTypeAutoConvertEnabled = sp.getBoolean("is_barcode_type_auto_convert_enabled", true)
        return entity
    }

    override fun save(sp: SharedPreferences, entity: DeviceSettingsEntity) {
        sp.edit {
            putString("barcode_scanner_device", entity.barcodeScanner.id)
            putBoolean("is_use_rfid", entity.useRfidScanner)
            // A null vendor is written as null, which removes the key, so the next read finds no
            // id and yields null.
            putString("rfid_device", entity.rfidScannerVendor?.id)
            putBoolean("is_use_scanner_as_cursor_mode", entity.useScannerAsCursor)
            putInt("scanner_cursor_mode_sensitivity", entity.sensitivity)
            putBoolean("is_need_ignore_double_of_barcode", entity.ignoreDoubleOfBarcode)
            putInt("ignore_double_of_barcode_interval", entity.ignoreDoubleOfBarcodeInterval)
            putBoolean("is_ignore_barcode_with_min_interval", entity.isIgnoreBarcodeWithMinInterval)
            putInt("ignore_barcode_min_interval", entity.ignoreBarcodeMinInterval)
            putBoolean("use_nfc_to_scan", entity.isUseNfcToScan)
            putBoolean("is_barcode_type_auto_convert_enabled", entity.isBarcodeTypeAutoConvertEnabled)
        }
    }
}
