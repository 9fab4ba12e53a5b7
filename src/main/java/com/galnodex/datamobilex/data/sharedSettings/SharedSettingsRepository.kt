/*
 * Declares the contract for stored shared settings: saving them from cloud settings and exporting
 * them as cloud settings, converting them to and from a JSON string, and reading three kinds of QR
 * barcode text. Every result is an Either whose left side is a Failure, and the three suspend
 * methods need a coroutine caller.
 */
package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudSettingsDataEntity
import com.galnodex.datamobilex.domain.entities.settings.CloudSettings

/**
 * These are top-level constants visible to any importer; the interface itself never refers to
 * them.
 */
const val OFFLINE_QR_TITLE = "OfflineSettings"
const val ONLINE_NTLM_QR_TITLE = "ConnectNtlmSettings"
const val ONLINE_QR_TITLE = "ConnectSettings"

interface SharedSettingsRepository {

    suspend fun saveFromCloudSettings(cloudSettings: CloudSettings): Either<Failure, UseCase.None>

    suspend fun asCloudSettings(): Either<Failure, CloudSettingsDataEntity>

    suspend fun asJsonString(): Either<Failure, String>

    fun fromJsonString(jsonString: String): Either<Failure, UseCase.None>

    fun readOfflineSettingsFromQrCode(barcode: String): Either<Failure, Boolean>

    fun readOnlineSettingsFromQrCode(barcode: String): Either<Failure, Boolean>

    fun readNtlmSettingsFromQrCode(barcode: String): Either<Failure, Boolean>
}
