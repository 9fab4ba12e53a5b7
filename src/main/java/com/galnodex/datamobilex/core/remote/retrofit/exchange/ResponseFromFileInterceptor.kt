/*
 * Lets recorded files answer requests. The request path becomes a function key, and the use case
 * looks up a saved log for that key. A hit is mapped into a Response, and a miss falls through to
 * the real network.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.core.ext.getFunction
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Перехватывает запрос к серверу и возвращает ответ из файла сценария эмулятора.
 */
abstract class ResponseFromFileInterceptor(
    private val responseFromFileUseCase: ResponseFromFileUseCase,
    private val retrofitLogToResponseMapper: Mapper<RetrofitLog, Response>,
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return handleInterception(chain)
    }

    private fun handleInterception(chain: Interceptor.Chain): Response {
        // Drops the leading slash and joins the segments with dashes, e.g. "/orders/list" becomes
        // "orders-list", the prefix that response file names start with.
        val method = chain.request().getFunction()
            .removePrefix("/")
            .replace("/", "-")
        val params = ResponseFromFileUseCase.Params(method)

        return when (val handledResult = responseFromFileUseCase.execute(params)) {
            is Either.Left -> {
                val failure = handledResult.a
                // Any lookup failure, such as no matching file, sends the request on unchanged.
                proceedRequest(chain)
            }
            is Either.Right -> {
                val logModel = handledResult.b
                // On this path chain.proceed is never called; the Response is built entirely from
                // the recorded log.
                retrofitLogToResponseMapper.map(logModel)!!
            }
        }
    }

    private fun proceedRequest(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request())
}
