package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.EgaisArt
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToCellTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEgaisArtEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each exchange call first checks the license, then calls the REST API, then turns every outcome
 * into an Either; anything thrown inside the try ends up as a Left, so callers handle failures as
 * values.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException, which
     * the Throwable catch reports as an Error failure.
     */
    private lateinit var restApi: RestApi

    /**
     * The generic casts to ListRemoteResponse<Cell> cannot be checked at runtime because of type
     * erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun replaceCell(
        sn: String,
        userName: String,
        operationType: OperationType,
        docId: String,
        artId: String,
        artSn: String,
        pack: String,
        barcode: String,
    ): Either<Failure, ListRemoteResponse<Cell>> {
        val function = ExchangeFunction.REPLACE_CELL
        val mapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()

        return try {
            // Checked before the call is built, so no request is sent when online exchange is not
            // allowed by the license.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val call = restApi.replaceCell(
                QueryParams.getSession(sn, userName),
                QueryParams.getOperationType(operationType),
                QueryParams.getDocId(docId),
                QueryParams.getArtId(artId),
                QueryParams.getArtSn(artSn),
                QueryParams.getPack(pack),
                QueryParams.getBarcode(barcode)
            )
            // A false isSuccess means an error reply; it goes to the else branch, not to mapping.
            val resultCall = executeCall(call)

            if (resultCall.isSuccess) {
                // Pick the response wrapper that matches the mapper kind
                val remoteResponse: ListRemoteResponse<Cell> = if (mapper is JsonToDataPartMapper<*>) {
                    // The wrapper gets the success flag, body stream and headers from the finished
                    // call, so the mapper reads the same body the server sent.
                    val response = RemoteResponse<Cell>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<Cell>
                } else {
                    val response = RemoteResponse<Cell>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, response, mapper as RemoteToEntityMapper<Any?, Cell>) as ListRemoteResponse<Cell>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, response, JsonListToListMapper(mapper))
                    }
                }
                // Mapping can still fail on a successful call; the wrapper's own exception is
                // rethrown, or a RemoteException with a fixed message if it has none.
                if (remoteResponse.isSuccess) {
                    Either.Right(remoteResponse)
                } else throw remoteResponse.exception ?: RemoteException(
                    function,
                    "Неизвестная ошибка при обращении на сервер",
                )
            } else {
                val errorInputStream = resultCall.errorInputStream
                // Without an error body there is nothing to parse, so a generic RemoteException is
                // used.
                val failure = if (errorInputStream != null) {
                    val responseCode = resultCall.responseCode
                    parseException(function, errorInputStream, responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } else {
                    RemoteException(function, "Unparsed exception")
                }
                // Thrown rather than returned so the catches below turn it into a Failure; its
                // type decides between HandledError and Error.
                throw failure
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                throwable = ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // With a live network, a refused connection points at the server; without one, at the
            // device's connection.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    throwable = ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    throwable = ex
                ).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (t: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }

    /**
     * Same flow as replaceCell: license check, call, wrapper choice by mapper kind, and the same
     * failure mapping.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getDocArtsEgais(
        sn: String,
        userName: String,
        docId: String,
    ): Either<Failure, ListRemoteResponse<EgaisArt>> {
        val function = ExchangeFunction.GET_DOC_ARTS_EGAIS
        val mapper: JsonToEntityMapper<EgaisArt> = JsonToEgaisArtEntityMapper()

        return try {
            // No request is made unless online exchange is allowed.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val call = restApi.getDocEgaisArts(
                QueryParams.getSession(sn, userName),
                QueryParams.getDocId(docId)
            )
            val resultCall = executeCall(call)
            if (resultCall.isSuccess) {
                // Pick the response wrapper that matches the mapper kind
                val remoteResponse: ListRemoteResponse<EgaisArt> = if (mapper is JsonToDataPartMapper<*>) {
                    val response = RemoteResponse<EgaisArt>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<EgaisArt>
                } else {
                    val response = RemoteResponse<EgaisArt>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, response, mapper as RemoteToEntityMapper<Any?, EgaisArt>) as ListRemoteResponse<EgaisArt>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, response, JsonListToListMapper(mapper))
                    }
                }
                // A failed mapping rethrows the wrapper's exception, or a RemoteException with a
                // fixed message if it has none.
                if (remoteResponse.isSuccess) {
                    Either.Right(remoteResponse)
                } else throw remoteResponse.exception ?: RemoteException(
                    function,
                    "Неизвестная ошибка при обращении на сервер",
                )
            } else {
                val errorInputStream = resultCall.errorInputStream
                val failure = if (errorInputStream != null) {
                    val responseCode = resultCall.responseCode
                    parseException(function, errorInputStream, responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } else {
                    RemoteException(function, "Unparsed exception")
                }
                // The catches below turn this into a Failure; its type picks HandledError or
                // Error.
                throw failure
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                throwable = ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection counts as server unreachable only while the device reports a
            // network connection.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    throwable = ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    throwable = ex
                ).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (t: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }
}
