/*
 * Wraps a finished RemoteResponse and turns its stream into a value through the given mapper. The
 * constructor copies the stream, success flag, extra data, exception and headers from the wrapped
 * response, so every later read uses these copies. get and getOrThrow throw on failure. getEither
 * and the either property instead return failures as a Left.
 */
package com.galnodex.datamobilex.core.remote.data.response

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.Error
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.MapperFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.NetworkNoDataFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.UnknownFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.WrongInstanceFailure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper

open class EntityRemoteResponse<D>(private val function: ExchangeFunction, response: RemoteResponse<D>, private val mapper: RemoteToEntityMapper<D>) :
    RemoteResponse<D>() {

    /**
     * The fields are copied once here, and the wrapped response object itself is not kept.
     */
    init {
        this.inputStream = response.inputStream
        this.isSuccess = response.isSuccess
        this.additionalData = response.additionalData
        this.exception = response.exception
        this.headers = response.headers
    }

    open fun get(): D {
        if (inputStream == null) throw Exception("InputStream is null")
        // Unlike getEither, this passes the headers to the mapper and throws when the mapped
        // result is null.
        return mapper.map(inputStream!!, headers) ?: throw Exception("RemoteMapper is null")
    }

    @SuppressWarnings("Unused")
    fun getOrThrow(): D {
        // A stored exception is rethrown as it is; without one, a RemoteException naming the
        // function is thrown.
        if (!isSuccess) throw exception ?: RemoteException(function, "Unknown remote server error")
        return get()
    }

    /**
     * The property form of [getEither], for callers that read it as `either`.
     */
    val either: Either<Failure, D> @JvmName("eitherProperty") get() = getEither()

    @SuppressWarnings("Unused")
    fun getEither(): Either<Failure, D> {

        if (!isSuccess)
            // The stored exception is ignored here, and a new RemoteException is wrapped instead.
            return NetworkNoDataFailure(function, RemoteException(function, "Unknown remote server error")).toLeft()

        try {
            return if (inputStream == null)
                WrongInstanceFailure(Exception("InputStream is null")).toLeft()
            else {
                val result = mapper.map(inputStream!!)
                result?.let { Either.Right(it) }
                    ?: MapperFailure(function).toLeft()
            }

        } catch (e: RemoteException) {
            e.printStackTrace()
            // This catch comes before the general Exception catch, so a RemoteException from the
            // mapper becomes Error rather than UnknownFailure.
            return Error(function, e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            return UnknownFailure(e).toLeft()
        }
    }

}
