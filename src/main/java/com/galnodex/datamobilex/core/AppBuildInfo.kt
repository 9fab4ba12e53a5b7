package com.galnodex.datamobilex.core

import android.content.Context
import android.os.Build

class AppBuildInfo(context: Context) {

    val isDebug: Boolean = false

    val isDeveloperModeEnabled: Boolean = false
    
    val isAllowCustomCloudEndpoint: Boolean = false

    val isUseCloudLogging: Boolean = false

    // Отключить логирование на уровне активности приложения. При false неактивно.
    val isLoggerEnabled: Boolean = false

    val isUseNfcEmulator: Boolean = false

    val isAllowDeleteCloudAccount: Boolean = false

    val appUpdateTime = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime

    val appVersionName: String = "3.8.11"

    /**
     * Encodes appVersionName as major × 1,000,000 + minor × 1,000 + patch: 3,000,000 + 8,000 + 11
     * = 3008011. Keep the two in step.
     */
    val appVersionCode: Int = 3008011

    val androidVersionName: String = Build.VERSION.RELEASE

    val androidVersionCode = Build.VERSION.SDK_INT

    // A system property of the same name points the app at another cloud (the stand-in of stubs/servers).
    val cloudApiEndPoint = System.getProperty("cloudApiEndPoint") ?: "https://cloud.vendor.example/api/"

    val cloudBetweenCheckTimeout: Long = 40 * 60L

    val cloudBetweenOfflineCheckTimeout: Long = 5 * 60L

    val cloudOfflineWorkMaxChecks: Long = 5

    // A system property of the same name points a marking service at another host (the stand-ins of
    // stubs/servers in a run or a test).
    val crptApiEndpoint = System.getProperty("crptApiEndpoint") ?: "https://mobile.api.crpt.ru/mobile/"

    val crptTrueApiEndpoint = System.getProperty("crptTrueApiEndpoint") ?: "https://markirovka.crpt.ru/api/"
    
    val isAllowAppUpdates = true

    val nationalCatalogUrl = System.getProperty("nationalCatalogUrl") ?: "https://апи.национальный-каталог.рф/"

    val buildNumber = Build.DISPLAY

    @Throws(Exception::class)
    fun getAndroidBuildCore(): String? {
        return System.getProperty("os.version")
    }

    @Throws(Exception::class)
    fun getAndroidFirmwareVersion(): String? {
        // Returns null when the radio version is unknown.
        return Build.getRadioVersion()
    }

    val brand get() = getInnerBrand()

    val model get() = getInnerModel()

    private fun getInnerBrand(): String {
        Build.BRAND.let {
            // Exact, case-sensitive match; every other brand passes through unchanged.
            return if (it == "iMACHINE") {
                "G-Sense"
            } else {
                it
            }
        }
    }

    private fun getInnerModel(): String {
        Build.MODEL.let {
            // The model is renamed only together with the iMACHINE brand, so a TK02 from any other
            // brand keeps its name.
            return if (Build.BRAND == "iMACHINE" && it == "TK02") "K-1" else it
        }
    }
}
