/*
 * Wraps every remote cloud call behind the CloudService interface so that callers get an Either
 * instead of an exception. Each public method follows the same path: it passes an endpoint label
 * to logInDebug, calls the matching CloudApi method, and returns that method's Either unchanged.
 * If the call throws any Exception, the method prints the stack trace and returns
 * Failure.License.Cloud.Exception as a Left. The shared cloudApi instance is built once at
 * construction from a base URL picked from build flags and developer settings. rebuild() replaces
 * it, so later calls use the new URL and a fresh authenticator.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.remote.data.request.cloud.ActivatePromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.CheckPromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.RegistrationCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.BaseCloudResponseEntity
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.api.CloudApi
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
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckCloudTokenUseCase

/**
 * Holds no request state of its own; the only mutable member is cloudApi, which every call reads
 * at the moment it runs.
 */
class CloudServiceImpl(
    private val settingsManager: SettingsManager,
    private val deviceIdProvider: DeviceIdProvider,
    private val checkCloudTokenUseCase: CheckCloudTokenUseCase,
    private val networkManager: NetworkManager,
    private val cloudRetrofitBuilder: CloudRetrofitBuilder,
    private val logger: Logger,
    private val appBuildInfo: AppBuildInfo

) : CloudService {

    /**
     * Built in the property initializer, after the constructor parameters are assigned, because
     * buildApi reads appBuildInfo, settingsManager and the other injected dependencies. It is a
     * var so that rebuild() can swap in a new client; a call already in progress keeps the
     * instance it read.
     */
    private var cloudApi: CloudApi = buildApi()

    /**
     * Chooses the custom endpoint only when all three conditions hold: developer mode is enabled,
     * custom endpoints are allowed, and a customCloudEndpoint is stored. For example, with both
     * flags true and no endpoint stored, the result is appBuildInfo.cloudApiEndPoint. The same
     * happens when either flag is false, even if an endpoint is stored.
     */
    private fun getBaseUrl(): String {
        val baseUrl =
            if (appBuildInfo.isDeveloperModeEnabled && appBuildInfo.isAllowCustomCloudEndpoint
                && settingsManager.developerMode().customCloudEndpoint != null)
                // The non-null assertion relies on the null check of customCloudEndpoint in the
                // condition above.
                settingsManager.developerMode().customCloudEndpoint?.url!!
        else
            appBuildInfo.cloudApiEndPoint
        return baseUrl
    }

    /**
     * Needed after the developer endpoint settings or build flags change, because the base URL is
     * fixed into the client only when buildApi runs. Without this call, requests keep going to the
     * old URL.
     */
    override fun rebuild() {
        cloudApi = buildApi()
    }

    /**
     * Creates a new CloudTokenAuthenticator on every build and gives it this service as
     * cloudService, so the authenticator can call back into this same object. Because of that
     * back-reference, the authenticator always works through whichever cloudApi is current.
     */
    private fun buildApi(): CloudApi {
        return cloudRetrofitBuilder
            .build(
                tokenAuthenticator = CloudTokenAuthenticator(
                    settingsManager = settingsManager,
                    deviceIdProvider = deviceIdProvider,
                    networkManager = networkManager,
                    cloudService = this,
                    checkCloudTokenUseCase = checkCloudTokenUseCase
                ),
                baseUrl = getBaseUrl()
            )
    }

    /**
     * Unlike the other calls, this one takes the token from the caller and adds the Bearer prefix
     * itself. For example, token "abc" is sent as "Bearer abc".
     */
    override suspend fun checkLicenseInfo(token: String): Either<Failure, String> {
        logInDebug("mobile/sync")
        // The CloudApi call already returns an Either, so a Right or a server-side Left passes
        // through as is. Only a thrown Exception, such as a network or parsing error, becomes a
        // Left here.
        return try {
            cloudApi.checkLicenseInfo("Bearer $token")
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun login(entity: LoginCloudRequestEntity): Either<Failure, LoginCloudResponseEntity> {
        logInDebug("mobile/login")
        return try {
            cloudApi.login(entity)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * Takes no arguments; whatever credentials the refresh needs must come from the client that
     * buildApi configured.
     */
    override suspend fun refreshToken(): Either<Failure, RefreshTokenCloudResponseEntity> {
        logInDebug("mobile/refresh")
        return try {
            cloudApi.refreshToken()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun getLicenseInfo(): Either<Failure, String> {
        logInDebug("mobile/sync")
        return try {
            cloudApi.getLicenseInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * This overload sends email and deviceId as separate arguments to registrationClient. The
     * overload below sends a single request entity to registration instead.
     */
    override suspend fun registration(
        email: String,
        deviceId: String
    ): Either<Failure, RegistrationCloudResponseEntity> {
        logInDebug("mobile/registrationClient")
        return try {
            cloudApi.registrationClient(email, deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun registration(entity: RegistrationCloudRequestEntity): Either<Failure, RegistrationCloudResponseEntity> {
        logInDebug("mobile/registration")
        return try {
            cloudApi.registration(entity)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun checkPromoDevice(entity: CheckPromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity> {
        logInDebug("mobile/checkPromoDevice")
        return try {
            cloudApi.checkPromoDevice(entity)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun activatePromoDevice(entity: ActivatePromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity> {
        logInDebug("mobile/activatePromoDevice")
        return try {
            cloudApi.activatePromoDevice(entity)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * merchantId may be null and is passed through to CloudApi unchanged. activateTrialForDevice
     * below follows the same rule.
     */
    override suspend fun checkTrialForDevice(deviceId: String, merchantId: String?): Either<Failure, CheckTrialCloudResponseEntity> {
        logInDebug("mobile/checkTrial")
        return try {
            cloudApi.checkTrial(deviceId, merchantId)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun activateTrialForDevice(deviceId: String, merchantId: String?): Either<Failure, ActivateTrialCloudResponseEntity> {
        logInDebug("mobile/activateTrial")
        return try {
            cloudApi.activateTrial(deviceId, merchantId)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * Returns the decoded body as List<Any>, so callers get untyped elements. bindLicense and
     * unbindLicense follow the same rule.
     */
    override suspend fun activateCertificate(entity: ActivateCertificateCloudRequestEntity): Either<Failure, List<Any>> {
        logInDebug("mobile/addCert")
        return try {
            cloudApi.activateCertificate(entity)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun bindLicense(entity: BindLicenseCloudRequestEntity): Either<Failure, List<Any>> {
        logInDebug("mobile/useCert")
        return try {
            cloudApi.bindLicense(entity)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * Sends no body; the device being released is not given here, so it must come from the
     * configured client or the server side.
     */
    override suspend fun unbindLicense(): Either<Failure, List<Any>> {
        logInDebug("mobile/releaseDevice")
        return try {
            cloudApi.unbindLicense()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * getSettings and putSettings pass the same label to logInDebug. Reading the settings returns
     * the raw String from CloudApi without parsing it.
     */
    override suspend fun getSettings(): Either<Failure, String> {
        logInDebug("mobile/settings")
        return try {
            cloudApi.getSettings()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun putSettings(data: CloudSettingsDataEntity): Either<Failure, Unit> {
        logInDebug("mobile/settings")
        return try {
            cloudApi.putSettings(data)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun setSystemDataUnloaded(data: UnloadSystemDataEntity): Either<Failure, Unit> {
        logInDebug("mobile/setSystemDataUnloaded")
        return try {
            cloudApi.setSystemDataUnloaded(data)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * The PIN code is passed straight through to CloudApi without any checks on its length or
     * format.
     */
    override suspend fun loginByPinCode(pinCode: String): Either<Failure, LoginByPinCodeCloudResponseEntity> {
        logInDebug("mobile/pincode")
        return try {
            cloudApi.loginByPinCode(pinCode)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * This overload asks for the review with the given id and returns ReviewResponseEntity. The
     * parameterless getReview further down returns a different type, CloudReviewResponse.
     */
    override suspend fun getReview(id: Int): Either<Failure, ReviewResponseEntity> {
        logInDebug("mobile/review")
        return try {
            cloudApi.getReview(id)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun sendReview(review: ReviewRequestEntity): Either<Failure, Unit> {
        logInDebug("mobile/review/result")
        return try {
            cloudApi.sendReview(review)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun getConfig(): Either<Failure, CloudConfigResponse> {
        logInDebug("mobile/config")
        return try {
            cloudApi.getConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun getReview(): Either<Failure, CloudReviewResponse> {
        logInDebug("mobile/review")
        return try {
            cloudApi.getReview()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * The auth overloads differ only in whether a code is sent. Both map a thrown Exception to the
     * same Failure type.
     */
    override suspend fun auth(code: String): Either<Failure, Unit> {
        logInDebug("mobile/auth")
        return try {
            cloudApi.auth(code)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    override suspend fun auth(): Either<Failure, Unit> {
        logInDebug("mobile/auth")
        return try {
            cloudApi.auth()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * Returns Unit on success, so a Right carries no data about the deleted account.
     */
    override suspend fun deleteUserAccount(): Either<Failure, Unit> {
        logInDebug("mobile/client")
        return try {
            cloudApi.deleteUserAccount()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * The statistics entity is sent as given. A failure comes back as a Left with the same Failure
     * type as every other call, so callers cannot tell it apart by type.
     */
    override suspend fun sendStatistics(operationStatistics: OperationStatisticsRequestEntity): Either<Failure, Unit> {
        logInDebug("mobile/statistics")
        return try {
            cloudApi.sendStatistics(operationStatistics)
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * Applies the same catch-and-wrap rule as the public methods to any block that returns an
     * Either. The block is not a suspend lambda, so it can only wrap code that does not suspend.
     */
    private fun <T> bySafety(block: () -> Either<Failure, T>): Either<Failure, T> {
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.License.Cloud.Exception(e).toLeft()
        }
    }

    /**
     * The body is empty, so the endpoint label passed by each method produces no output and has no
     * side effects.
     */
    private fun logInDebug(message: String?) {}
}
