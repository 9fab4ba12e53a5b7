package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.License.RejectedAccessForOnlineExchangeByLicense
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateEgaisArtRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocScanRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEgaisArtEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

// REST exchange: calls the API, maps the response and turns failures into Either results.
open class RestRemoteExchangeService constructor(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {
    /**
     * Must be assigned before any exchange call; reading it earlier throws inside the try blocks
     * below, where the Throwable catch returns it as RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi


    // Создание номенклатуры егаис
    override suspend fun createEgaisArt(
        sn: String,
        userName: String,
        art: Art,
        egaisArt: EgaisArt
    ): Either<Failure, EntityRemoteResponse<EgaisArt>> {
        // Declared outside the try so every catch block can tag its failure with the exchange
        // function.
        val function = ExchangeFunction.CREATE_EGAIS_ART

        try {
            // 1. Инициализация
            val mapper: JsonToEntityMapper<EgaisArt> = JsonToEgaisArtEntityMapper()

            // 2. Проверяем доступность онлайн доступа в зависимости от режима лицензии
            if (!licenseProvider.isAllowOnline()) {
                // Thrown only to be caught below and turned into the license failure; no request
                // is built or sent.
                throw AccessRejectedByLicenseForOnline()
            }

            // 3. Подготовка запроса
            val params = QueryParams.getSession(sn, userName)
            val requestBody = CreateEgaisArtRequest(art, egaisArt)

            // 5. Выполнение вызова
            val execCall = executeCall(restApi.createEgaisArt(params, requestBody))

            // 6. Парсинг результата
            val execCallResult: EntityRemoteResponse<EgaisArt>

            // Every path below ends in a return or a throw, and each throw lands in the catch
            // chain, so the caller always gets an Either.
            if (execCall.isSuccess) {
                // Вызов выполнен успешно - читаем data часть
                execCallResult = if (mapper is JsonToDataPartMapper<*>){
                    // Only the body stream and headers are carried over; the response code is used
                    // only on the failure path.
                    val resp = RemoteResponse<EgaisArt>().also {
                        it.isSuccess = execCall.isSuccess
                        it.inputStream = execCall.inputStream
                        it.headers = execCall.headers
                    }
                    // Both the mapper type and the result type are erased generics, so the casts
                    // cannot be checked at runtime.
                    @Suppress("UNCHECKED_CAST")
                    when {
                        // The first branch whose class is a subtype of RemoteResponse wins;
                        // reordering the branches changes which wrapper is built.
                        RemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java) -> {
                            val r = EntityWithListRemoteResponse(resp, mapper as JsonToDataPartMapper<EgaisArt>) as EntityRemoteResponse<EgaisArt>
                            r
                        }

                        else -> throw Exception("Unknown assignable response")
                    }
                }
                else{
                    val resp = RemoteResponse<EgaisArt>().also {
                        it.isSuccess = execCall.isSuccess
                        it.inputStream = execCall.inputStream
                        it.headers = execCall.headers
                    }
                    @Suppress("UNCHECKED_CAST")
                    when {
                        RemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                            val r = EntityRemoteResponse(function, resp, mapper as RemoteToEntityMapper<EgaisArt>) as EntityRemoteResponse<EgaisArt>
                            r
                        }

                        RemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                            val r = ListRemoteResponse(function, resp, JsonListToListMapper(mapper)) as EntityRemoteResponse<EgaisArt>
                            r
                        }

                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // 6.2 Парсим результат на интерфейсный класс
                if (execCallResult.isSuccess) {
                    // The wrapped response keeps its own success flag, separate from the HTTP
                    // call's success; when it is false, its exception is thrown, or a generic
                    // RemoteException if it has none.
                    return Either.Right(execCallResult)
                } else throw execCallResult.exception ?: RemoteException(
                    function = function,
                    description = "Неизвестная ошибка при обращении на сервер",
                )
            }
            // Вызов не выполнен
            else {
                // A missing error body and a body that parseException cannot read both end in the
                // same "Unparsed exception".
                val resultErrorParsing = execCall.errorInputStream?.let {
                    parseException(function, it, execCall.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } ?: RemoteException(
                    function,
                    "Unparsed exception"
                )

                // Thrown rather than returned so the catch chain classifies it; a
                // HandledRemoteException becomes HandledError.
                throw resultErrorParsing
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // The catches run from specific to general; Throwable must stay last or it would take
            // every case.
            return RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: java.net.SocketTimeoutException) {
            // A timeout is always reported as a connection failure, whatever the network state.
            return RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: java.net.ConnectException) {
            // A refused connection is split by device state: network present means the server is
            // unreachable, otherwise the device is offline.
            return if (networkManager.isNetworkConnected()) {
                RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            // Also receives the "Unknown assignable response" exceptions thrown while choosing the
            // wrapper.
            return RemoteFailure.Error(function, e).toLeft()
        }
    }

    // Обработка скана по документам RestRq
    override suspend fun onDocScan(
        sn: String,
        userName: String,
        docSn: String,
        barcode: String
    ): Either<Failure, ListRemoteResponse<Doc>> {
        // Same flow as createEgaisArt; the function is kept outside the try for tagging failures
        // in the catches.
        val function = ExchangeFunction.ON_DOC_SCAN

        try {
            // 1. Инициализация
            val mapper: JsonToEntityMapper<Doc> = JsonToDocMapper()

            // 2. Проверяем доступность онлайн доступа в зависимости от режима лицензии
            if (!licenseProvider.isAllowOnline()) {
                // Rejected before any request is sent; mapped to the license failure below.
                throw AccessRejectedByLicenseForOnline()
            }

            // 3. Подготовка запроса
            val params = QueryParams.getSession(sn, userName)
            val requestBody = DocScanRequest(docSn, barcode)

            // 5. Выполнение вызова
            val execCall = executeCall(restApi.getDocByBarcode(params, requestBody))

            // 6. Парсинг результата
            val execCallResult: ListRemoteResponse<Doc>

            if (execCall.isSuccess) {
                // Вызов выполнен успешно - читаем data часть
                execCallResult = if (mapper is JsonToDataPartMapper<*>){
                    val resp = RemoteResponse<Doc>().also {
                        it.isSuccess = execCall.isSuccess
                        it.inputStream = execCall.inputStream
                        it.headers = execCall.headers
                    }
                    @Suppress("UNCHECKED_CAST")
                    when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java) -> {
                            // The cast is unchecked; a wrapper that is not a ListRemoteResponse
                            // fails here and is reported through the Throwable catch.
                            val r = EntityWithListRemoteResponse(resp, mapper as JsonToDataPartMapper<Doc>) as ListRemoteResponse<Doc>
                            r
                        }

                        else -> throw Exception("Unknown assignable response")
                    }
                }
                else{
                    val resp = RemoteResponse<Doc>().also {
                        it.isSuccess = execCall.isSuccess
                        it.inputStream = execCall.inputStream
                        it.headers = execCall.headers
                    }
                    @Suppress("UNCHECKED_CAST")
                    when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                            val r = EntityRemoteResponse(function, resp, mapper as RemoteToEntityMapper<Doc>) as ListRemoteResponse<Doc>
                            r
                        }

                        // A class is always assignable from itself, so this branch takes every
                        // case the previous one does not.
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                            val r = ListRemoteResponse(function, resp, JsonListToListMapper(mapper))
                            r
                        }

                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // 6.2 Парсим результат на интерфейсный класс
                if (execCallResult.isSuccess) {
                    // Success requires both the HTTP call and the wrapped response to report
                    // success.
                    return Either.Right(execCallResult)
                } else throw execCallResult.exception ?: RemoteException(
                    function = function,
                    description = "Неизвестная ошибка при обращении на сервер",
                )
            }
            // Вызов не выполнен
            else {
                // A missing or unparsable error body yields the same generic RemoteException.
                val resultErrorParsing = execCall.errorInputStream?.let {
                    parseException(function, it, execCall.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } ?: RemoteException(
                    function,
                    "Unparsed exception"
                )

                throw resultErrorParsing
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: java.net.SocketTimeoutException) {
            return RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: java.net.ConnectException) {
            // Same split as in createEgaisArt: network present means the server is unreachable,
            // otherwise the device is offline.
            return if (networkManager.isNetworkConnected()) {
                RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return RemoteFailure.Error(function, e).toLeft()
        }
    }

}
