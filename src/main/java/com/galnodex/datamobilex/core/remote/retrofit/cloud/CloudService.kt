/*
 * Declares the cloud operations as one interface: registration, login and token refresh, license
 * binding and checks, promo and trial activation, reviews, settings, config, statistics and
 * account deletion. Every member except rebuild is a suspend function that returns an Either, with
 * a Failure on the left and the payload on the right. CloudTokenAuthenticator passes an
 * implementation of it into GetCloudTokenUseCase when a request needs a new token.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.remote.data.request.cloud.ActivatePromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.CheckPromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.RegistrationCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.BaseCloudResponseEntity
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.data.request.cloud.ActivateCertificateCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.BindLicenseCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.LoginCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.OperationStatisticsRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.ReviewRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.ActivateTrialCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CheckTrialCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudConfigResponse
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudReviewResponse
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudSettingsDataEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.LoginByPinCodeCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.LoginCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.RefreshTokenCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.RegistrationCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.ReviewResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.UnloadSystemDataEntity

interface CloudService {

    /**
     * The only member that neither suspends nor returns an Either, so it can be called outside a
     * coroutine and reports no result.
     */
    fun rebuild()

    suspend fun setSystemDataUnloaded(data: UnloadSystemDataEntity): Either<Failure, Unit>

    /**
     * auth has two overloads, one with no arguments and one taking a code string. Both carry only
     * Unit on success, so they signal success or a Failure and nothing else.
     */
    suspend fun auth(): Either<Failure, Unit>

    suspend fun auth(code: String): Either<Failure, Unit>

    /**
     * Both registration overloads return the same response type: this one takes an email and a
     * device id, and the next one takes a ready request entity.
     */
    suspend fun registration(
        email: String,
        deviceId: String
    ): Either<Failure, RegistrationCloudResponseEntity>

    suspend fun registration(entity: RegistrationCloudRequestEntity): Either<Failure, RegistrationCloudResponseEntity>

    suspend fun checkPromoDevice(entity: CheckPromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity>

    suspend fun activatePromoDevice(entity: ActivatePromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity>

    suspend fun login(entity: LoginCloudRequestEntity): Either<Failure, LoginCloudResponseEntity>

    suspend fun loginByPinCode(pinCode: String): Either<Failure, LoginByPinCodeCloudResponseEntity>

    suspend fun refreshToken(): Either<Failure, RefreshTokenCloudResponseEntity>

    /**
     * bindLicense, unbindLicense and activateCertificate return List<Any>, so the right side has
     * no typed fields and callers must inspect its elements themselves.
     */
    suspend fun bindLicense(entity: BindLicenseCloudRequestEntity): Either<Failure, List<Any>>

    suspend fun unbindLicense(): Either<Failure, List<Any>>

    /**
     * getLicenseInfo, checkLicenseInfo and getSettings return their payload as a plain String,
     * which the caller has to parse.
     */
    suspend fun getLicenseInfo(): Either<Failure, String>

    suspend fun checkLicenseInfo(token: String): Either<Failure, String>

    suspend fun getReview(): Either<Failure, CloudReviewResponse>

    suspend fun getReview(id: Int): Either<Failure, ReviewResponseEntity>

    suspend fun sendReview(review: ReviewRequestEntity): Either<Failure, Unit>

    suspend fun getSettings(): Either<Failure, String>

    /**
     * Settings are sent as a CloudSettingsDataEntity but come back from getSettings as a String,
     * so the two calls do not share a type.
     */
    suspend fun putSettings(data: CloudSettingsDataEntity): Either<Failure, Unit>

    suspend fun activateCertificate(entity: ActivateCertificateCloudRequestEntity): Either<Failure, List<Any>>

    suspend fun getConfig(): Either<Failure, CloudConfigResponse>

    suspend fun sendStatistics(operationStatistics: OperationStatisticsRequestEntity): Either<Failure, Unit>

    /**
     * In both trial calls merchantId is nullable and deviceId is not.
     */
    suspend fun activateTrialForDevice(deviceId: String, merchantId: String?): Either<Failure, ActivateTrialCloudResponseEntity>

    suspend fun checkTrialForDevice(deviceId: String, merchantId: String?): Either<Failure, CheckTrialCloudResponseEntity>

    suspend fun deleteUserAccount(): Either<Failure, Unit>
}
