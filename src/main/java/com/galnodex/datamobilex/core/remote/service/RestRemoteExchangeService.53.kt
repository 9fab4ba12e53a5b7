package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToStringMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Online exchange over the REST API. Each call returns either a typed failure or the wrapped
 * response, and it reports errors through the Left side instead of throwing.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {
    /**
     * If this is read before it is assigned, the access throws inside the try below and comes back
     * as a generic RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi


    /**
     * Получает дату розлива ЕГАИС для артикула
     *
     * @param host параметр сессии
     * @param base параметр сессии
     * @param docId идентификатор документа
     * @param artId идентификатор артикула
     * @param barcode штрихкод
     * @param mark код маркировки
     *
     * @return [Failure]
     * Эмиттит:
     * [Failure.License.RejectedAccessForOnlineExchangeByLicense] если лицензия не разрешает онлайн-обмен
     * [Failure.MainFailure.RemoteFailure.NetworkConnectionFailure] при ошибках сетевого подключения
     * [Failure.MainFailure.RemoteFailure.RemoteServerUnreachable] при недоступности ЛС
     * [Failure.MainFailure.RemoteFailure.HandledError] при обработанной ошибке удаленной ЛС
     * [Failure.MainFailure.RemoteFailure.Error] при ошибки удаленной ЛС
     *
     */
    suspend fun getArtEgaisDateBottling(
        host: String, base: String,
        docId: String,
        artId: String,
        barcode: String,
        mark: String
    ): Either<Failure, ListRemoteResponse<String>> {
        val functionName = ExchangeFunction.GET_ART_EGAIS_DATE_BOTTLING

        return try {
            val mapper = JsonToStringMapper(false)

            // This throw is inside the try, so the license check becomes a Left license failure
            // before any network call is made.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val result = executeCall(
                restApi.getDocEgaisArtDateBottling(
                    QueryParams.getSession(host, base),
                    QueryParams.getDocId(docId),
                    QueryParams.getArtId(artId),
                    QueryParams.getBarcode(barcode),
                    QueryParams.getMark(mark)
                )
            )

            if (result.isSuccess) {
                val response = when (mapper) {
                    is JsonToDataPartMapper -> {
                        // Falling through here throws inside the try, so it ends in the Throwable
                        // catch as a RemoteFailure.Error.
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response = RemoteResponse<String>().apply {
                                this.isSuccess = result.isSuccess
                                this.inputStream = result.inputStream
                                this.headers = result.headers
                            },
                            mapper = mapper
                        )
                    }

                    else -> when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            remoteFunction = functionName,
                            response = RemoteResponse<String>().apply {
                                this.isSuccess = result.isSuccess
                                this.inputStream = result.inputStream
                                this.headers = result.headers
                            },
                            mapper = mapper as RemoteToEntityMapper<*, String>
                        )

                        // A class is always assignable from itself, so this branch runs whenever
                        // the previous one does not.
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse(
                            remoteFunction = functionName,
                            response = RemoteResponse<String>().apply {
                                this.isSuccess = result.isSuccess
                                this.inputStream = result.inputStream
                                this.headers = result.headers
                            },
                            mapper = JsonListToListMapper<String>(mapper)
                        )

                        else -> throw Exception("Unknown assignable response")
                    }
                } as ListRemoteResponse<String>

                // The wrapped response carries its own success flag, and it is checked again after
                // wrapping.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                // The exception is thrown rather than returned so that the catch blocks below sort
                // it. A HandledRemoteException becomes HandledError, and anything else becomes
                // Error.
                throw response.exception ?: RemoteException(
                    functionName,
                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                )
            } else {
                // A missing error stream and a null from parseException both end in the same
                // "Unparsed exception", which is reported as a RemoteFailure.Error.
                throw parseException(
                    functionName,
                    result.errorInputStream
                        ?: throw RemoteException(functionName, "Unparsed exception"),
                    result.responseCode
                ) ?: RemoteException(functionName, "Unparsed exception")
            }
        } catch (accessRejected: AccessRejectedByLicenseForOnline) {
            // Catch order matters: the specific exceptions must come before the final Throwable
            // catch, or every failure would turn into a generic Error.
            return Either.Left(Failure.License.RejectedAccessForOnlineExchangeByLicense)
        } catch (socketTimeoutException: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                functionName,
                socketTimeoutException
            ).toLeft()
        } catch (connectException: ConnectException) {
            // A refused connection with the network up means the server cannot be reached. With no
            // network, it counts as a connection failure, the same as a timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = functionName,
                    exception = connectException
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = functionName,
                    exception = connectException
                ).toLeft()
            }
        } catch (handledRemoteException: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                function = functionName,
                exception = handledRemoteException
            ).toLeft()
        } catch (throwable: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                function = functionName,
                exception = throwable
            ).toLeft()
        }
    }
}
