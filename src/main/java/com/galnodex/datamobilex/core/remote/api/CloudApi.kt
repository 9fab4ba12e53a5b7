/*
 * Declares the Retrofit endpoints the app uses to talk to its cloud backend: sign-in and
 * registration, config and settings, statistics, reviews, trials, promo devices and licence
 * certificates. Retrofit generates the implementation, and each suspend function becomes one HTTP
 * call on a path relative to the base URL of the Retrofit instance that builds it. Every method
 * returns Either<Failure, T>, so callers branch on a failure or a typed result. Some paths serve
 * more than one method, differing only in query, path or header arguments.
 */
package com.galnodex.datamobilex.core.remote.api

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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Cloud API interface for Data Mobile X
 */
interface CloudApi {
    /**
     * This overload sends no pincode; the overload below posts to the same path with the code as a
     * query parameter.
     */
    @POST("mobile/auth")
    suspend fun auth(): Either<Failure, Unit>

    @POST("mobile/auth")
    suspend fun auth(@Query("pincode") code: String): Either<Failure, Unit>

    /**
     * Sends DELETE with no body or arguments, so the account to delete is not named by anything in
     * this call.
     */
    @DELETE("mobile/client")
    suspend fun deleteUserAccount(): Either<Failure, Unit>

    @POST("mobile/login")
    suspend fun login(@Body entity: LoginCloudRequestEntity): Either<Failure, LoginCloudResponseEntity>

    /**
     * With encoded = true, Retrofit inserts the email and device code into the URL without
     * percent-encoding them. Characters such as '+' or '&' must already be encoded by the caller,
     * or they will change the query.
     */
    @GET("mobile/fastRegisterClient")
    suspend fun registrationClient(
        @Query("email", encoded = true) email: String,
        @Query("device_code", encoded = true) deviceId: String,
    ): Either<Failure, RegistrationCloudResponseEntity>

    @POST("mobile/registration")
    suspend fun registration(@Body entity: RegistrationCloudRequestEntity): Either<Failure, RegistrationCloudResponseEntity>

    @POST("mobile/checkPromoDevice")
    suspend fun checkPromoDevice(@Body entity: CheckPromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity>

    @POST("mobile/activatePromoDevice")
    suspend fun activatePromoDevice(@Body entity: ActivatePromoDeviceCloudRequestEntity): Either<Failure, BaseCloudResponseEntity>

    @POST("mobile/refresh")
    suspend fun refreshToken(): Either<Failure, RefreshTokenCloudResponseEntity>

    @GET("mobile/config")
    suspend fun getConfig(): Either<Failure, CloudConfigResponse>

    /**
     * The pin code is also sent unencoded, so it is passed into the URL exactly as given.
     */
    @GET("mobile/pincode")
    suspend fun loginByPinCode(
        @Query("pincode", encoded = true) pinCode: String
    ): Either<Failure, LoginByPinCodeCloudResponseEntity>

    @POST("mobile/setSystemDataUnloaded")
    suspend fun setSystemDataUnloaded(
        @Body data: UnloadSystemDataEntity
    ): Either<Failure, Unit>

    /**
     * The settings body comes back as raw text and is not parsed into a type here, so callers must
     * parse it themselves.
     */
    @GET("mobile/settings")
    suspend fun getSettings(): Either<Failure, String> // Return as a string

    /**
     * Unlike the GET above, this call sends a typed entity, so reading and writing settings use
     * different forms.
     */
    @PUT("mobile/settings")
    suspend fun putSettings(
        @Body data: CloudSettingsDataEntity
    ): Either<Failure, Unit>

    @PUT("mobile/statistics")
    suspend fun sendStatistics(
        @Body operationStatistics: OperationStatisticsRequestEntity
    ): Either<Failure, Unit>

    @GET("mobile/review")
    suspend fun getReview(): Either<Failure, CloudReviewResponse>

    @POST("mobile/review/result")
    suspend fun sendReview(
        @Body review: ReviewRequestEntity
    ): Either<Failure, Unit>

    /**
     * This overloads getReview by adding an id, which is placed in the path unencoded, for example
     * mobile/review/42. The no-argument version returns a different response type.
     */
    @GET("mobile/review/{id}")
    suspend fun getReview(@Path("id", encoded = true) id: Int): Either<Failure, ReviewResponseEntity>

    @GET("mobile/activateTrial")
    suspend fun activateTrial(
        @Query("device_code", encoded = true) deviceId: String,
        @Query("client_code", encoded = true) merchantId: String?
    ): Either<Failure, ActivateTrialCloudResponseEntity>

    @GET("mobile/checkTrial")
    suspend fun checkTrial(
        @Query("device_code", encoded = true) deviceId: String,
        @Query("client_code", encoded = true) merchantId: String?
    ): Either<Failure, CheckTrialCloudResponseEntity>

    /**
     * The unbind, bind and activate calls all type their body as List<Any>, so any items come back
     * untyped.
     */
    @POST("mobile/releaseDevice")
    suspend fun unbindLicense(): Either<Failure, List<Any>>

    @POST("mobile/useCert")
    suspend fun bindLicense(
        @Body entity: BindLicenseCloudRequestEntity
    ): Either<Failure, List<Any>>

    @POST("mobile/addCert")
    suspend fun activateCertificate(
        @Body entity: ActivateCertificateCloudRequestEntity
    ): Either<Failure, List<Any>>

    /**
     * Both sync methods post to the same path; this one adds no Authorization header of its own.
     */
    @POST("mobile/sync")
    suspend fun getLicenseInfo(): Either<Failure, String>

    /**
     * The caller gives the full Authorization header value for this one call, including any scheme
     * prefix the server expects.
     */
    @POST("mobile/sync")
    suspend fun checkLicenseInfo(
        @Header("Authorization") token: String
    ): Either<Failure, String>
}
