package com.galnodex.datamobilex.data.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.data.request.cloud.ActivateCertificateCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.ActivatePromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.BindLicenseCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.CheckPromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.LoginCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.RegistrationCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.BaseCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.LoginCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.RefreshTokenCloudResponseEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.RegistrationCloudResponseEntity

/**
 * Cloud account and licensing calls. Each is suspend and yields an Either, with Failure on the
 * left and the result on the right. checkLicenseInfo takes the bare token, because
 * CloudRepositoryImpl adds the Bearer prefix itself. refreshToken, getLicenseInfo and
 * unbindLicense take no token or entity at all. activateCertificate, bindLicense and unbindLicense
 * return an untyped List<Any>, so callers must check element types themselves.
 */
interface CloudRepository {
    /**
     * Check license data
     *
     * @param token - bearer token
     * @return String or Failure
     */
    suspend fun checkLicenseInfo(token: String): Either<Failure, String>

    /**
     * Login
     *
     * @param entity - login entity
     * @return LoginCloudResponseEntity or Failure
     */
    suspend fun login(entity: LoginCloudRequestEntity): Either<Failure, LoginCloudResponseEntity>


    /**
     * Refresh token
     *
     * @return RefreshTokenCloudResponseEntity or Failure
     */
    suspend fun refreshToken(): Either<Failure, RefreshTokenCloudResponseEntity>

    /**
     * Get license info
     *
     * @return String or Failure
     */
    suspend fun getLicenseInfo(): Either<Failure, String>

    /**
     * Registration
     *
     * @return RegistrationCloudResponseEntity or Failure
     */
    suspend fun registration(entity: RegistrationCloudRequestEntity): Either<Failure, RegistrationCloudResponseEntity>

    /**
     * checkPromoDevice
     *
     * @return BaseCloudResponseEntity or Failure
     */
    suspend fun checkPromoDevice(entity: CheckPromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity>

    /**
     * Activate promo device
     *
     * @return BaseCloudResponseEntity or Failure
     */
    suspend fun activatePromoDevice(entity: ActivatePromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity>

    /**
     * Activate certificate
     *
     * @return List or Failure
     */
    suspend fun activateCertificate(entity: ActivateCertificateCloudRequestEntity): Either<Failure, List<Any>>

    /**
     * bindLicense
     *
     * @return List or Failure
     */
    suspend fun bindLicense(entity: BindLicenseCloudRequestEntity): Either<Failure, List<Any>>

    /**
     * unbindLicense
     *
     * @return List or Failure
     */
    suspend fun unbindLicense(): Either<Failure, List<Any>>
}
