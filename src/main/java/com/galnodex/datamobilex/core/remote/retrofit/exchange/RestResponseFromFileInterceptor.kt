/*
 * Binds the response-from-file interceptor to the REST stack. It passes the use case and the
 * log-to-response mapper straight to the base class and adds no behavior of its own.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import okhttp3.Response

class RestResponseFromFileInterceptor(
    responseFromFileUseCase: ResponseFromFileUseCase,
    retrofitLogToResponseMapper: Mapper<RetrofitLog, Response>
) : ResponseFromFileInterceptor(
    responseFromFileUseCase = responseFromFileUseCase,
    retrofitLogToResponseMapper = retrofitLogToResponseMapper
)
