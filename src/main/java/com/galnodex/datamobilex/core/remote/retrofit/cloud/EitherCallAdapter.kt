/*
 * Retrofit call adapter that reports successType as the body type to convert and wraps each Call
 * in an EitherCall, so service calls yield Either<Failure, R?>.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

class EitherCallAdapter<R>(private val successType: Type) :
    CallAdapter<R?, Call<Either<Failure, R?>>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<R?>): Call<Either<Failure, R?>> {
        return EitherCall(call, successType)
    }
}
