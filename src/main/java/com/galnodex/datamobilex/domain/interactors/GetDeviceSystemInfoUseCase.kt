/*
 * Gathers device and app details into one DeviceSystemInfoEntity. Build properties come from
 * AppBuildInfo, a model suffix from DeviceProvider and the device id from DeviceIdProvider. The
 * result is always wrapped with toRight, so run never returns a Left. A missing brand, model or
 * build number becomes an empty string, and an exception while reading core or firmware becomes a
 * null field. Params carries no data.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.domain.entities.DeviceSystemInfoEntity

class GetDeviceSystemInfoUseCase(
    private val appBuildInfo: AppBuildInfo,
    private val deviceProvider: DeviceProvider,
    private val deviceIdProvider: DeviceIdProvider,
) : UseCase<DeviceSystemInfoEntity, GetDeviceSystemInfoUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, DeviceSystemInfoEntity> {
        val deviceBrand = appBuildInfo.brand ?: ""
        val deviceModel = getDeviceModel() ?: ""
        val androidVersionName = appBuildInfo.androidVersionName
        val androidVersionCode = appBuildInfo.androidVersionCode.toString()
        val buildNumber = appBuildInfo.buildNumber ?: ""
        // Exceptions from the core and firmware lookups are caught so that one unreadable property
        // does not abort the whole report; the entity receives null instead.
        val androidBuildCore = try {
            appBuildInfo.getAndroidBuildCore()
        } catch (e: Exception) {
            null
        }

        val androidFirmwareVersion = try {
            appBuildInfo.getAndroidFirmwareVersion()
        } catch (e: Exception) {
            null
        }

        // The app version is a fixed literal here rather than a value read from AppBuildInfo.
        val appVersion = "3.8.11"

        val deviceUID = deviceIdProvider.getDeviceId()

        return toRight(
            DeviceSystemInfoEntity(
                deviceBrand = deviceBrand,
                deviceModel = deviceModel,
                androidVersion = androidVersionName,
                androidVersionCode = androidVersionCode,
                androidCore = androidBuildCore,
                androidBuild = buildNumber,
                firmwareVersion = androidFirmwareVersion,
                appVersion = appVersion,
                deviceId = deviceUID,
            )
        )
    }

    private fun getDeviceModel(): String? {
        val systemModel = appBuildInfo.model

        // A null or empty model returns null, which run turns into an empty string, so the suffix
        // is never appended to nothing.
        if (systemModel.isNullOrEmpty()) {
            return null
        }

        val model: StringBuilder = StringBuilder().append(systemModel)

        // When deviceProvider's check is true, " (Lite)" is appended, so a model "X" becomes "X
        // (Lite)".
        if (deviceProvider.isUrovoDt40Lite()) {
            model.append(" (Lite)")
        }

        return model.toString()
    }

    object Params
}
