/*
 * Lets Retrofit service methods return Call<Either<Failure, R>>. The factory checks the declared
 * return type one layer at a time and hands R to an EitherCallAdapter. Any other shape yields
 * null, so Retrofit moves on to its other registered call adapter factories.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class CloudCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): EitherCallAdapter<*>? {
        // Проверяем, что возвращаемый тип — Call
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        // Получаем Type объект T
        check(returnType is ParameterizedType) { "Return type must be a parameterized type." }
        val firstParameterType = getParameterUpperBound(0, returnType)

        if (getRawType(firstParameterType) != Either::class.java) {
            return null
        }

        // Получаем Type объектов L и R
        check(firstParameterType is ParameterizedType) { "Response type must be a parameterized type." }
        val leftParameterType = getParameterUpperBound(0, firstParameterType)
        if (getRawType(leftParameterType) != Failure::class.java) {
            return null
        }
        // Example: for Call<Either<Failure, UserDto>> this is UserDto, the type the adapter is
        // built for.
        val rightParameterType = getParameterUpperBound(1, firstParameterType)!!
        return EitherCallAdapter<Any>(rightParameterType)
    }

    companion object {
        fun create(): CloudCallAdapterFactory {
            return CloudCallAdapterFactory()
        }
    }
}
