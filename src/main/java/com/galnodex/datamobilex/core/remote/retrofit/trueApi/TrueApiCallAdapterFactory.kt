/*
 * Lets TrueApi methods return Either<Failure, T>. For a suspend method Retrofit asks for an
 * adapter for Call<ReturnType>, so get() accepts only Call<Either<Failure, T>> and passes on every
 * other type. EitherCall wraps the real call and turns every HTTP status and every transport error
 * into Response.success carrying Left or Right. The outer callback therefore never receives
 * onFailure, and suspend callers get a Failure value instead of an exception. Only enqueue is
 * supported, so blocking execute is not available.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi

import com.google.gson.Gson
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.remote.data.response.crpt.CrptErrorResponseEntity
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class TrueApiCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): EitherCallAdapter<*>? {
        // Returning null lets Retrofit try the next registered factory for types this adapter does
        // not handle.
        if (getRawType(returnType) != Call::class.java) return null

        check(returnType is ParameterizedType) { "Return type must be a parameterized type." }

        val responseType = getParameterUpperBound(0, returnType)

        if (getRawType(responseType) != Either::class.java) return null

        check(responseType is ParameterizedType) { "Response type must be a parameterized type." }

        val errorType = getParameterUpperBound(0, responseType)

        // Only Either types whose left parameter is exactly Failure are adapted.
        if (getRawType(errorType) != Failure::class.java) return null

        // For Either<Failure, TrueCheckCodesResponse> this is TrueCheckCodesResponse, the type the
        // converters parse the body into.
        val successType = getParameterUpperBound(1, responseType)

        return EitherCallAdapter<Any>(successType!!)
    }

    class EitherCallAdapter<R : Any>(private val successType: Type) :
        CallAdapter<R, Call<Either<Failure, out R>>> {
        override fun responseType(): Type = successType

        override fun adapt(call: Call<R>): Call<Either<Failure, out R>> {
            return EitherCall(call, successType)
        }
    }

    private class EitherCall<R : Any>(
        delegate: Call<R>,
        private val successType: Type
    ) : CallDelegate<R, Either<Failure, R>>(delegate) {
        override fun enqueueImpl(callback: Callback<Either<Failure, R>>) {
            delegate.enqueue(object : Callback<R> {
                override fun onResponse(call: Call<R>, response: Response<R>) {
                    val code = response.code()
                    val message = response.message()

                    // Example mappings: a 200 with a null body becomes NotFoundFailure. A 401
                    // becomes RefreshTrueApiToken with the parsed error text, or the HTTP reason
                    // phrase if there is none. Statuses 409 and 500 both become NoInnFoundFailure,
                    // and any status not listed becomes BadResponse with its code and message.
                    val result = when (code) {
                        in 200..299 -> response.body()?.let { Either.Right(it) } ?: Failure.FeatureFailure.Crpt.NotFoundFailure.toLeft()
                        401 -> Failure.FeatureFailure.Crpt.RefreshTrueApiToken(getResponseErrorMessage(response) ?: message).toLeft()
                        403 -> Failure.FeatureFailure.Crpt.Forbidden(getResponseErrorMessage(response)).toLeft()
                        409,
                        500 -> Failure.FeatureFailure.Crpt.NoInnFoundFailure.toLeft()
                        404,
                        502,
                        503,
                        504 -> Failure.FeatureFailure.Crpt.NotFoundFailure.toLeft()

                        else -> Failure.FeatureFailure.Crpt.BadResponse(code, message).toLeft()
                    }

                    // Even failures are wrapped in Response.success, so Retrofit resumes the
                    // coroutine with the Either value.
                    return callback.onResponse(this@EitherCall, Response.success(result))
                }

                override fun onFailure(call: Call<R>, throwable: Throwable) {
                    throwable.printStackTrace()

                    // An IOException, such as a timeout or a lost connection, becomes
                    // NetworkRequestError. Any other throwable is kept inside UnknownError.
                    val result = when (throwable is IOException) {
                        true -> Failure.FeatureFailure.Crpt.NetworkRequestError.toLeft()
                        else -> Failure.FeatureFailure.Crpt.UnknownError(throwable).toLeft()
                    }

                    callback.onResponse(this@EitherCall, Response.success(result))
                }

                // Expects the error body to be a JSON array and takes the first element's error
                // field. An empty array, a missing body or malformed JSON gives null. Reading the
                // body consumes it, so it can be read only once per response.
                private fun getResponseErrorMessage(response: Response<R>): String? =
                    try {
                        response
                            .errorBody()
                            ?.string()
                            ?.let {
                                Gson()
                                    .fromJson(it, Array<CrptErrorResponseEntity>::class.java)
                                    ?.firstOrNull()
                                    ?.error
                            }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
            })
        }

        /**
         * A clone wraps a clone of the delegate, so the copy can be enqueued independently of the
         * original.
         */
        override fun cloneImpl(): Call<Either<Failure, R>> {
            return EitherCall(delegate.clone(), successType)
        }

        override fun timeout(): Timeout = delegate.timeout()
    }

    internal abstract class CallDelegate<TIn, TOut>(
        protected val delegate: Call<TIn>
    ) : Call<TOut> {
        /**
         * Any synchronous execute on these calls throws.
         */
        override fun execute(): Response<TOut> = throw NotImplementedError()
        /**
         * enqueue and clone are final, so subclasses only supply enqueueImpl and cloneImpl.
         */
        final override fun enqueue(callback: Callback<TOut>) = enqueueImpl(callback)
        final override fun clone(): Call<TOut> = cloneImpl()

        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()

        abstract fun enqueueImpl(callback: Callback<TOut>)
        abstract fun cloneImpl(): Call<TOut>
    }

    companion object {
        fun create() = TrueApiCallAdapterFactory()
    }
}
