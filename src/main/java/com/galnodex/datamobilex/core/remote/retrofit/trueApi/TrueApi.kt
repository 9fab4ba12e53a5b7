/*
 * Declares three Retrofit POST endpoints for checking codes. The two v3 calls send a token in the
 * Authorization header, and the v4 call sends a registration key instead. Each suspend method
 * returns Either<Failure, T> rather than throwing, which works only because
 * TrueApiCallAdapterFactory is registered on the Retrofit instance.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.data.request.trueApi.CheckCisesEaesInfoRequest
import com.galnodex.datamobilex.core.remote.data.request.trueApi.TrueCheckCodesRequest
import com.galnodex.datamobilex.core.remote.data.response.trueApi.TrueCheckCisesEaesResponse
import com.galnodex.datamobilex.core.remote.data.response.trueApi.TrueCheckCisesResponse
import com.galnodex.datamobilex.core.remote.data.response.trueApi.TrueCheckCodesResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TrueApi {
    @POST("v3/true-api/cises/info")
    suspend fun checkCisesInfo(
        @Header("Authorization") token: String,
        @Body cises: List<String>
    ): Either<Failure, List<TrueCheckCisesResponse>>

    @POST("v3/true-api/cises/eaes/info")
    suspend fun checkCisesEaesInfo(
        @Header("Authorization") token: String,
        @Query("country", encoded = true) country: Int,
        @Body cis: CheckCisesEaesInfoRequest
    ): Either<Failure, TrueCheckCisesEaesResponse>

    @POST("v4/true-api/codes/check")
    suspend fun checkCodesInfo(
        @Header("X-RegistrationKey") registrationKey: String,
        @Body request: TrueCheckCodesRequest
    ): Either<Failure, TrueCheckCodesResponse>
}
