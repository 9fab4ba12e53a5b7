/*
 * Wraps a Retrofit Call so that every outcome reaches the callback through onResponse as
 * Response.success holding an Either<Failure, R?>. This covers successes, HTTP errors and thrown
 * exceptions alike, so callers never receive onFailure. HTTP codes are sorted into Failure kinds,
 * a 500 body is parsed as a cloud error, and thrown exceptions are classified by type. cloneImpl
 * and timeout pass through to the wrapped call.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.mapper.JsonToCloudErrorEntityMapper
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudErrorResponseEntity
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueApiCallAdapterFactory.CallDelegate
import com.galnodex.datamobilex.domain.entities.CloudError

import java.io.IOException
import java.lang.reflect.Type

import javax.net.ssl.SSLHandshakeException

import okhttp3.ResponseBody

import okio.Timeout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class EitherCall<R>(
    delegate: Call<R>,
    private val successType: Type,
) : CallDelegate<R, Either<Failure, R?>>(delegate) {

    val jsonToCloudErrorEntityMapper = JsonToCloudErrorEntityMapper()

    override fun enqueueImpl(callback: Callback<Either<Failure, R?>>) {
        delegate.enqueue(object : Callback<R?> {
            override fun onResponse(call: Call<R?>, response: Response<R?>) {

                val responseCode = response.code()
                val responseMessage = response.message()

                // Examples: a 204 with no body gives EmptyResponseBody, a 503 gives
                // ServerIsDown(503, message), a 511 gives TwoFactorAuthRequired, and a 401 or 400
                // falls to BadResponse with its code and message.
                val either: Either<Failure, R?> = when {
                    responseCode in 200..299 -> {
                        val body = response.body()
                        if (body != null) {
                            Either.Right(body)
                        } else
                            Failure.License.Cloud.EmptyResponseBody.toLeft()
                    }
                    responseCode == 500 -> {
                        val cloudError = handleCloudError(
                            responseCode,
                            responseMessage,
                            response.errorBody()
                        )
                        cloudError.toLeft()
                    }
                    responseCode == 404 || responseCode == 502 || responseCode == 503 || responseCode == 504 -> {
                        Failure.License.Cloud.ServerIsDown(
                            responseCode, responseMessage
                        ).toLeft()
                    }
                    responseCode == HTTP_TWO_FACTOR_REQUIRED -> Failure.License.Cloud.TwoFactorAuthRequired.toLeft()
                    else -> Failure.License.Cloud.BadResponse(
                        responseCode,
                        responseMessage
                    ).toLeft()
                }

                callback.onResponse(this@EitherCall, Response.success(either))
            }

            override fun onFailure(call: Call<R?>, throwable: Throwable) {
                val either: Either<Failure, R?> = when (throwable) {
                    is CloudTokenAuthenticator.CloudAuthenticationException -> {
                        Failure.License.Cloud.AuthenticationError(throwable).toLeft()
                    }
                    is IOException -> {
                        // SSLHandshakeException is also an IOException, so it is picked out here
                        // before the general network case.
                        if (throwable is SSLHandshakeException) {
                            Failure.License.Cloud.RequestError.IncorrectSSLCertificate(throwable).toLeft()
                        } else {
                            Failure.License.Cloud.RequestError.IncorrectNetworkRequest(throwable).toLeft()
                        }
                    }
                    else -> Failure.License.Cloud.UnknownError(throwable).toLeft()
                }

                val mappedResponse = Response.success(either)
                callback.onResponse(this@EitherCall, mappedResponse)
            }
        })
    }

    override fun cloneImpl(): EitherCall<R> = EitherCall(delegate.clone(), successType)
    override fun timeout(): Timeout = delegate.timeout()

    // Парсим ответ с ошибкой дмклауда
    private fun handleCloudError(
        httpCode: Int?,
        httpMessage: String?,
        responseBody: ResponseBody?
    ): Failure {
        // string() reads and closes the error body, so the body can be consumed only once. A
        // missing body leaves cloudError null.
        val body = responseBody?.string()
        val cloudError = body?.let { mapCloudError(body)?.let { entity -> CloudError(entity.error, entity.code) } }

        // Worked cases: a parsed code 1 gives AccessDenied.ByRoot, and a parsed code 7 gives
        // ServerError.Handled(500, cloudError). Unparseable JSON or a null code gives Unhandled,
        // with the cloud message if there is one and otherwise the HTTP reason phrase.
        return when {
            cloudError?.code != null -> when (cloudError.code) {
                1 -> Failure.License.Cloud.AccessDenied.ByRoot
                else -> Failure.License.Cloud.ServerError.Handled(httpCode, cloudError)
            }
            else -> Failure.License.Cloud.ServerError.Unhandled(
                httpCode,
                cloudError?.message ?: httpMessage
            )
        }
    }

    /**
     * Any exception from the mapper, such as one from malformed JSON, is printed and swallowed and
     * null is returned. handleCloudError then treats the response as an unhandled server error.
     */
    fun mapCloudError(errorBody: String): CloudErrorResponseEntity? {
        var mapped: CloudErrorResponseEntity? = null
        try {
            mapped = jsonToCloudErrorEntityMapper.map(errorBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mapped
    }

    companion object {
        /**
         * HTTP 511 is mapped to TwoFactorAuthRequired rather than BadResponse.
         */
        const val HTTP_TWO_FACTOR_REQUIRED = 511
    }
}
