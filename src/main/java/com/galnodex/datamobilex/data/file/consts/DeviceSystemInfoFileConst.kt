/*
 * Holds string keys for device and app system information, such as brand, model, firmware and
 * Android version, written as hyphen-separated words.
 */
package com.galnodex.datamobilex.data.file.consts

object DeviceSystemInfoFileConst {
    const val DEVICE_BRAND = "Device-Brand"
    const val DEVICE_MODEL = "Device-Model"
    const val DEVICE_ID = "Device-ID"
    const val FIRMWARE_VERSION = "Firmware-Version"
    const val ANDROID_VERSION = "Android-Version"
    const val ANDROID_CORE = "Android-Core"
    const val ANDROID_BUILD = "Android-Build"

    const val APP_VERSION_NAME = "App-Version-Name"

    const val ANDROID_VERSION_CODE = "Android-Version-Code"
}
