/*
 * Plugs into Retrofit so that request bodies typed as RestJsonBody, or any subclass of it, are
 * serialized through the body's own getJsonString. Every other type is left to the base factory,
 * and so to the next converter Retrofit has.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestJsonBody
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Настройка сериализатора объектов JSON для модели [RestJsonBody].
 */
class RestBodyFactory(
    private val usePretty: Boolean
) : Converter.Factory() {
    private class RequestJsonBodyConverter(
        private val usePretty: Boolean
    ) : Converter<RestJsonBody<*>, RequestBody> {

        override fun convert(value: RestJsonBody<*>): RequestBody {
            // usePretty is passed to getJsonString unchanged, and the body is sent with the UTF-8
            // JSON media type below.
            return value.getJsonString(usePretty).toRequestBody(MEDIA_TYPE.toMediaTypeOrNull())
        }

        companion object {
            const val MEDIA_TYPE = "application/json; charset=UTF-8"
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val rawType = getRawType(type)
        return if (isClazz(rawType, RestJsonBody::class.java)) {
            RequestJsonBodyConverter(usePretty)
        } else super.requestBodyConverter(
            type,
            parameterAnnotations,
            methodAnnotations,
            retrofit
        )
    }

    fun isClazz(inClass: Class<*>, outClass: Class<*>): Boolean {
        return if (outClass.isAssignableFrom(inClass)) true else {
            // isAssignableFrom already accepts subclasses, so this walk only repeats the check up
            // the superclass chain. It stops with false once superclass is null, at Object or at
            // an interface.
            inClass.superclass?.let { isClazz(it, outClass) } ?: false
        }
    }
}
