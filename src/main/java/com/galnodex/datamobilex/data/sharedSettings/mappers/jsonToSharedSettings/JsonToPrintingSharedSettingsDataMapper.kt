/*
 * Maps the printing section of shared settings from JSON into a Printing entity. The printer type
 * is the only field converted to an enum; every other field is a string, integer or boolean copied
 * from its key through the nullable getters. There are two layers of exception handling: a bad
 * type name only clears the type, while any other exception discards the whole entity and returns
 * null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToPrintingSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.Printing?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Printing? {
        return try {
            SharedSettingsEntity.Printing().apply {
                // valueOf needs the exact constant name, case included. A missing key skips the
                // lookup, and an unknown name is caught here so the rest of the section still
                // loads.
                this.type = from.getStringOrNull("type")?.let {
                    try {
                        PrintingType.valueOf(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                // Encoding is kept as a raw string here, unlike the data-exchange mapper, which
                // converts its encoding to an enum.
                this.encoding = from.getStringOrNull("encoding")
                this.bluetoothDeviceMac = from.getStringOrNull("bluetooth_device_mac")
                this.bluetoothDeviceName = from.getStringOrNull("bluetooth_device_name")
                this.isTsc = from.getBooleanOrNull("is_tsc")
                this.maskArt = from.getStringOrNull("mask_art")
                this.maskKM = from.getStringOrNull("mask_km")
                this.maskInDoc = from.getStringOrNull("mask_in_doc")
                this.maskDiscount = from.getStringOrNull("mask_discount")
                this.maskDoc = from.getStringOrNull("mask_doc")
                this.maskPack = from.getStringOrNull("mask_pack")
                this.maskRowLength = from.getIntOrNull("mask_row_length")
                this.isUseLineBreak = from.getBooleanOrNull("is_use_line_break")
                this.isOnScanPrint = from.getBooleanOrNull("is_on_scan_print")
                this.isKmPrint = from.getBooleanOrNull("is_km_print")
                this.isComplexPrint = from.getBooleanOrNull("is_complex_print")
                this.connectTimeoutSec = from.getIntOrNull("connect_timeout_sec")
                this.isCheckPrice = from.getBooleanOrNull("is_check_price")
                this.remoteIp = from.getStringOrNull("remote_ip")
                this.remotePort = from.getIntOrNull("remote_port")
                this.remoteUsername = from.getStringOrNull("remote_username")
                this.remotePassword = from.getStringOrNull("remote_password")
                this.kmPrinter = from.getStringOrNull("km_printer")
                this.isPrintPrice = from.getBooleanOrNull("is_print_price")
                // This key is read in camelCase, exactly as written, unlike the snake_case keys
                // above, so the JSON must spell it the same way.
                this.isNeedSaveFileToExchangeDir =
                    from.getBooleanOrNull("isNeedSaveFileToExchangeDir")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
