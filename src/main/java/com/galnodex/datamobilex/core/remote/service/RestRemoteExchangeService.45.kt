package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Cell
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToCellTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * This must be assigned before any call. Otherwise reading it throws inside try and the call
     * returns a generic Error Failure.
     */
    private lateinit var restApi: RestApi

    /**
     * Asks for the cells of an article for an INSERT operation. Every outcome, including licence
     * denial and network errors, is returned as Either, so callers get a Left instead of an
     * exception.
     */
    open suspend fun getArtCellsInsert(
        login: String, password: String, docId: String,
        artId: String, artSn: String, pack: String
    ): Either<Failure, ListRemoteResponse<Cell>> {
        val function = ExchangeFunction.GET_ART_CELLS_INSERT
        return try {
            val mapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()
            // The licence check sits inside try so its exception becomes a licence Failure rather
            // than escaping. It also runs before restApi is touched, so a denied licence never
            // reaches the network.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getDocArtCells(
                    QueryParams.getSession(login, password),
                    QueryParams.getOperationType(OperationType.INSERT),
                    QueryParams.getDocId(docId),
                    QueryParams.getArtId(artId),
                    QueryParams.getArtSn(artSn),
                    QueryParams.getPack(pack)
                )
            )
            if (result.isSuccess) {
                // Picks the response wrapper that fits the expected ListRemoteResponse type
                val response: ListRemoteResponse<Cell> = when (mapper) {
                    is JsonToDataPartMapper -> {
                        // The new response copies the success flag, body stream and headers from
                        // the raw result. The stream is handed over unread, so only the wrapper
                        // should consume it.
                        val baseResponse = RemoteResponse<Cell>()
                        baseResponse.isSuccess = result.isSuccess
                        baseResponse.inputStream = result.inputStream
                        baseResponse.headers = result.headers
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(baseResponse, mapper) as ListRemoteResponse<Cell>
                    }
                    else -> {
                        val baseResponse = RemoteResponse<Cell>()
                        baseResponse.isSuccess = result.isSuccess
                        baseResponse.inputStream = result.inputStream
                        baseResponse.headers = result.headers
                        when {
                            // First matching branch wins. If EntityRemoteResponse is a
                            // ListRemoteResponse subtype, the single-entity wrapper is used. The
                            // next branch compares a class with itself and always matches, so the
                            // final else never runs.
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                EntityRemoteResponse(function, baseResponse, mapper as RemoteToEntityMapper<Cell>) as ListRemoteResponse<Cell>
                            }
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                ListRemoteResponse(function, baseResponse, JsonListToListMapper(mapper))
                            }
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                }
                // A wrapper can report failure even after a successful HTTP result. Throwing here
                // sends that case through the same catch mapping below, with a generic
                // RemoteException when the wrapper carries no exception.
                if (response.isSuccess) Either.Right(response) else throw (response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер"))
            } else {
                // The error body is parsed together with the response code. With no error stream,
                // only a generic RemoteException is possible.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable; without a network it counts as a connection failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Looks up articles by barcode. Licence check, wrapper choice and failure mapping match
     * getArtCellsInsert.
     */
    open suspend fun getArtOnBarcode(
        login: String, password: String, barcode: String
    ): Either<Failure, ListRemoteResponse<Art>> {
        val function = ExchangeFunction.GET_ART_ON_BARCODE
        return try {
            val mapper: JsonToEntityMapper<Art> = JsonToArtMapper()
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getArtByBarcode(
                    QueryParams.getSession(login, password),
                    QueryParams.getBarcode(barcode)
                )
            )
            if (result.isSuccess) {
                // Picks the response wrapper that fits the expected ListRemoteResponse type
                val response: ListRemoteResponse<Art> = when (mapper) {
                    is JsonToDataPartMapper -> {
                        val baseResponse = RemoteResponse<Art>()
                        baseResponse.isSuccess = result.isSuccess
                        baseResponse.inputStream = result.inputStream
                        baseResponse.headers = result.headers
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(baseResponse, mapper) as ListRemoteResponse<Art>
                    }
                    else -> {
                        val baseResponse = RemoteResponse<Art>()
                        baseResponse.isSuccess = result.isSuccess
                        baseResponse.inputStream = result.inputStream
                        baseResponse.headers = result.headers
                        when {
                            // Same branch order as in getArtCellsInsert: the entity wrapper wins
                            // when assignable, and the list branch always matches otherwise.
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                EntityRemoteResponse(function, baseResponse, mapper as RemoteToEntityMapper<Art>) as ListRemoteResponse<Art>
                            }
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                ListRemoteResponse(function, baseResponse, JsonListToListMapper(mapper))
                            }
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                }
                if (response.isSuccess) Either.Right(response) else throw (response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер"))
            } else {
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // As above, a refused connection maps to an unreachable server only while the device
            // reports a network.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

}
