/*
 * Implements CloudRepository by forwarding each call to the injected CloudService and returning
 * its Either<Failure, T> result unchanged. No method maps, caches or retries anything. The only
 * change to a value is in checkLicenseInfo, which adds the Bearer scheme to the token before the
 * call. Failures reach callers as the service reports them, and the class keeps no state beyond
 * the service reference, so its methods can be called in any order.
 */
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
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

class CloudRepositoryImpl(
    private val cloudService: CloudService
) : CloudRepository {
    override suspend fun checkLicenseInfo(token: String): Either<Failure, String> {
        // Callers pass the bare token. For example, "abc" is sent as "Bearer abc". The prefix is
        // added unconditionally, so a token that already carries it gets it twice.
        return cloudService.checkLicenseInfo("Bearer " + token)
    }

    override suspend fun login(entity: LoginCloudRequestEntity): Either<Failure, LoginCloudResponseEntity> {
        return cloudService.login(entity)
    }

    /**
     * Nothing is passed to the service here, and this repository stores no token of its own.
     */
    override suspend fun refreshToken(): Either<Failure, RefreshTokenCloudResponseEntity> {
        return cloudService.refreshToken()
    }

    /**
     * Unlike checkLicenseInfo, this call takes no token argument.
     */
    override suspend fun getLicenseInfo(): Either<Failure, String> {
        return cloudService.getLicenseInfo()
    }

    override suspend fun registration(entity: RegistrationCloudRequestEntity): Either<Failure, RegistrationCloudResponseEntity> {
        return cloudService.registration(entity)
    }

    override suspend fun checkPromoDevice(entity: CheckPromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity> {
        return cloudService.checkPromoDevice(entity)
    }

    override suspend fun activatePromoDevice(entity: ActivatePromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity> {
        return cloudService.activatePromoDevice(entity)
    }

    /**
     * The List<Any> result is passed through as is, and its element type is not narrowed here.
     */
    override suspend fun activateCertificate(entity: ActivateCertificateCloudRequestEntity): Either<Failure, List<Any>> {
        return cloudService.activateCertificate(entity)
    }

    override suspend fun bindLicense(entity: BindLicenseCloudRequestEntity): Either<Failure, List<Any>>  {
        return cloudService.bindLicense(entity)
    }

    /**
     * Takes no input, in contrast to bindLicense, which sends a request entity.
     */
    override suspend fun unbindLicense(): Either<Failure, List<Any>>  {
        return cloudService.unbindLicense()
    }
}
