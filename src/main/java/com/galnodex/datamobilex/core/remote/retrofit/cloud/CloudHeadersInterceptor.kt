/*
 * Stamps every outgoing cloud request with a fixed set of device, app, license, language and
 * timezone headers. Each call of intercept reads the values anew from settings, build info, the
 * root check and the header-attribute use case, so changed settings show up on the next request.
 * Optional values that are null or fail to load are sent as empty strings instead of being
 * dropped. As a result, every request that passes through carries all eighteen header names from
 * the companion object.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetCloudHeaderAttributeUseCase
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.TimeZone

class CloudHeadersInterceptor(
    private val appBuildInfo: AppBuildInfo,
    private val deviceProvider: DeviceProvider,
    private val settingsManager: SettingsManager,
    private val getCloudHeaderAttributeUseCase: GetCloudHeaderAttributeUseCase
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val deviceCode = settingsManager.app().deviceId
        val licenseClientCode = settingsManager.license().merchantId
        val deviceBrand = appBuildInfo.brand
        val deviceModel = appBuildInfo.model
        val androidVersion = appBuildInfo.androidVersionName
        val androidVersionCode = appBuildInfo.androidVersionCode
        val androidOsBuild = appBuildInfo.buildNumber
        // Any exception from getAndroidBuildCore is swallowed and becomes an empty Android-Core
        // header instead of failing the request. The firmware lookup below works the same way.
        val androidCore = try {
            appBuildInfo.getAndroidBuildCore()
        } catch (e: Exception) {
            null
        }
        val androidFirmware = try {
            appBuildInfo.getAndroidFirmwareVersion()
        } catch (e: Exception) {
            null
        }
        // A failed use case result maps to null through getOrElse, and so to an empty Attribute
        // header.
        val cloudAttribute = getCloudHeaderAttributeUseCase.execute(GetCloudHeaderAttributeUseCase.Params).getOrElse(null)
        val appLanguage = settingsManager.language().language.code
        val timezoneId = try { TimeZone.getDefault().id } catch (e: Throwable) { e.printStackTrace(); null }
        // rawOffset is in milliseconds and ignores daylight saving time. Dividing by 1000 and then
        // by 60 gives minutes: UTC+3 gives 10800000 / 1000 / 60 = 180, and UTC-5 gives -300.
        val timezoneOffset = try { (TimeZone.getDefault().rawOffset / 1000 / 60).toString() } catch (e: Throwable) { e.printStackTrace(); "" }
        // addHeader appends instead of replacing, so a header of the same name already on the
        // request stays beside these. The timestamp is taken at interception time, just before the
        // request proceeds.
        return chain.proceed(
            chain.request().newBuilder()
                .addHeader(APP_VERSION_HEADER, appBuildInfo.appVersionName)
                .addHeader(APP_VERSION_CODE_HEADER, appBuildInfo.appVersionCode.toString())
                .addHeader(DEVICE_TIMESTAMP, timestampInSeconds().toString())
                .addHeader(PRODUCT_ID, "1")
                .addHeader(DEVICE_BRAND, deviceBrand ?: "")
                .addHeader(DEVICE_MODEL, deviceModel ?: "")
                .addHeader(ANDROID_VERSION, androidVersion)
                .addHeader(ANDROID_VERSION_CODE, androidVersionCode.toString())
                .addHeader(ANDROID_CORE, androidCore ?: "")
                .addHeader(ANDROID_BUILD, androidOsBuild ?: "")
                .addHeader(FIRMWARE_VERSION, androidFirmware ?: "")
                .addHeader(ATTRIBUTE, cloudAttribute ?: "")
                .addHeader(DEVICE_CODE, deviceCode)
                .addHeader(CLIENT_CODE, licenseClientCode ?: "")
                .addHeader(APP_LANGUAGE, appLanguage)
                .addHeader(HAS_DEVICE_ROOT, deviceProvider.hasRoot().toString())
                .addHeader(TIMEZONE_ID, timezoneId ?: "")
                .addHeader(TIMEZONE_OFFSET, timezoneOffset)
                .build()
        )
    }

    companion object {
        const val APP_VERSION_HEADER = "App-Version"
        const val APP_VERSION_CODE_HEADER = "App-Version-Code"
        const val DEVICE_TIMESTAMP = "Device-Timestamp"
        const val ATTRIBUTE = "Attribute"
        const val PRODUCT_ID = "Product-Id"
        const val DEVICE_BRAND = "Device-Brand"
        const val DEVICE_MODEL = "Device-Model"
        const val ANDROID_VERSION = "Android-Version"
        const val FIRMWARE_VERSION = "Firmware-Version"
        const val ANDROID_VERSION_CODE = "Android-Version-Code"
        const val ANDROID_CORE = "Android-Core"
        const val ANDROID_BUILD = "Android-Build"
        const val CLIENT_CODE = "Client-Code" // Опционально: код клиента или пустая строка.
        const val DEVICE_CODE = "Device-Code"
        const val APP_LANGUAGE = "App-Language"
        const val HAS_DEVICE_ROOT = "Has-Device-Root"
        const val TIMEZONE_ID = "Timezone-Id"
        const val TIMEZONE_OFFSET = "Timezone-Offset"
    }
}
