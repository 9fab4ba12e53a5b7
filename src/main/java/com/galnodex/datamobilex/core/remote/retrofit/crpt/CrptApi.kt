/*
 * Declares the single JSON POST call to the relative path check, which sends a barcode request and
 * gets back either a Failure or the check response.
 */
package com.galnodex.datamobilex.core.remote.retrofit.crpt

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.data.request.crpt.CrptCheckBarcodeRequest
import com.galnodex.datamobilex.core.remote.data.response.crpt.CrptCheckBarcodeResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CrptApi {
    /**
     * Retrofit can only return Either here because CrptRetrofitBuilderImpl registers
     * TrueApiCallAdapterFactory.
     */
    @POST("check")
    @Headers("Content-Type: application/json")
    suspend fun checkBarcodeInfo(@Body request: CrptCheckBarcodeRequest): Either<Failure, CrptCheckBarcodeResponse>
}
