/*
 * Turns a DeviceSystemInfoEntity into text for a device info file, one "Key: value" line per field
 * that has text. Lines follow a fixed order from brand to device ID, and each ends with a newline.
 */
package com.galnodex.datamobilex.domain.entities.mappers

import com.galnodex.datamobilex.core.converter.Converter
import com.galnodex.datamobilex.domain.entities.DeviceSystemInfoEntity

/**
 * Конвертер [DeviceSystemInfoEntity] [-> String], для вывода в файл данных об устройстве.
 */
class DeviceSystemInfoEntityToFileStringConverter :
    Converter<DeviceSystemInfoEntity, String> {

    override fun convert(from: DeviceSystemInfoEntity): String {
        return with(from) {
            val sb = StringBuilder()
            // A null or empty field drops its whole line, so with only brand "X" and model "Y" set
            // the output is two lines; if no field has text, the result is an empty string.
            if (!deviceBrand.isNullOrEmpty()) sb.append("Device-Brand: $deviceBrand\n")
            if (!deviceModel.isNullOrEmpty()) sb.append("Device-Model: $deviceModel\n")
            if (!androidVersion.isNullOrEmpty()) sb.append("Android-Version: $androidVersion\n")
            if (!androidCore.isNullOrEmpty()) sb.append("Android-Core: $androidCore\n")
            if (!androidBuild.isNullOrEmpty()) sb.append("Android-Build: $androidBuild\n")
            if (!androidVersionCode.isNullOrEmpty()) sb.append("Android-Version-Code: $androidVersionCode\n")
            if (!firmwareVersion.isNullOrEmpty()) sb.append("Firmware-Version: $firmwareVersion\n")
            if (!appVersion.isNullOrEmpty()) sb.append("App-Version-Name: $appVersion\n")
            if (!deviceId.isNullOrEmpty()) sb.append("Device-ID: $deviceId\n")
            sb.toString()
        }
    }
}
