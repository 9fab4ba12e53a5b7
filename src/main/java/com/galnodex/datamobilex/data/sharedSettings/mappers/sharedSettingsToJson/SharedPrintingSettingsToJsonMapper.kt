/*
 * Writes the printing settings as one flat JSONObject with twenty-five keys. These cover the
 * printer connection, the text masks, the print triggers, a remote host and its credentials. Every
 * key is written unconditionally, and there are no sub-objects.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedPrintingSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.Printing, JSONObject> {
    override fun map(from: SharedSettingsEntity.Printing): JSONObject {
        return JSONObject().apply {
            put("type", from.type)
            put("encoding", from.encoding)
            put("bluetooth_device_mac", from.bluetoothDeviceMac)
            put("bluetooth_device_name", from.bluetoothDeviceName)
            put("is_tsc", from.isTsc)
            put("mask_art", from.maskArt)
            put("mask_km", from.maskKM)
            put("mask_in_doc", from.maskInDoc)
            put("mask_discount", from.maskDiscount)
            put("mask_doc", from.maskDoc)
            put("mask_pack", from.maskPack)
            put("mask_row_length", from.maskRowLength)
            put("is_use_line_break", from.isUseLineBreak)
            put("is_on_scan_print", from.isOnScanPrint)
            put("is_km_print", from.isKmPrint)
            put("is_complex_print", from.isComplexPrint)
            put("connect_timeout_sec", from.connectTimeoutSec)
            put("is_check_price", from.isCheckPrice)
            // The remote host fields, including remote_password, are written as they are held in
            // the entity, so the exported JSON contains them in readable form.
            put("remote_ip", from.remoteIp)
            put("remote_port", from.remotePort)
            put("remote_username", from.remoteUsername)
            put("remote_password", from.remotePassword)
            put("km_printer", from.kmPrinter)
            put("is_print_price", from.isPrintPrice)
            // Unlike every other key here, this one is in camel case, so a reader must look it up
            // under exactly this spelling.
            put("isNeedSaveFileToExchangeDir", from.isNeedSaveFileToExchangeDir)
        }
    }
}
