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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocFormEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToWarehouseEntityMapper
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each exchange method follows one flow: check the license, make the call, wrap the body, and turn
 * every exception into a Left.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {
    /**
     * Rest интерфейс.
     */
    private lateinit var restApi: RestApi

    
    //region =============================Справочники===================================
    
    override suspend fun getWarehouses(
        sn: String, userName: String
    ): Either<Failure, ListRemoteResponse<WarehouseEntity>> {
        // Declared outside try so every catch branch can tag its failure with the exchange
        // function.
        val fnc = ExchangeFunction.GET_WAREHOUSES

        try {
            // Маппер ответа.
            val mapper = JsonToWarehouseEntityMapper()

            // Запрет на обмен с сервером в лицензии.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            // The license check above runs first, so no request is sent when online exchange is
            // forbidden. restApi must already be assigned; otherwise the access throws and the
            // caller gets a generic Error.
            val call = restApi.getWarehouses(QueryParams.getSession(sn, userName))
            val response = executeCall(call)

            if (response.isSuccess) {
                // A fresh response carries only the success flag, body stream and headers; the
                // wrapper below reads its data from these.
                val remoteResponse = RemoteResponse<WarehouseEntity>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }

                // Вид ответа выбирается по типу маппера и иерархии классов ответа.
                val result = if (mapper is JsonToDataPartMapper) {
                    // Guards the unchecked cast below, which relies on
                    // EntityWithListRemoteResponse being a ListRemoteResponse.
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<WarehouseEntity>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    // Chosen only when EntityRemoteResponse is a ListRemoteResponse, so the cast
                    // cannot fail.
                    EntityRemoteResponse(fnc, remoteResponse, mapper) as ListRemoteResponse<WarehouseEntity>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(fnc, remoteResponse, JsonListToListMapper(mapper))
                }

                // Mapping can fail after an HTTP success. Its own exception is rethrown, or a
                // generic one if it has none.
                if (result.isSuccess) return Either.Right(result)
                throw result.getException()
                    ?: RemoteException(fnc, "Неизвестная ошибка при обращении на сервер")
            }

            // On a non-success reply the error body is parsed together with the HTTP code. A null
            // parse result falls back to a generic exception.
            response.errorInputStream?.let { error ->
                val positionErr = response.responseCode
                throw parseException(fnc, error, positionErr)
                    ?: RemoteException(fnc, "Unparsed exception")
            }

            // No success and no error body.
            throw RemoteException(fnc, "Unparsed exception")
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout counts as a network problem, not a server fault.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(fnc, ex).toLeft()
        } catch (ex: ConnectException) {
            // Separates "device offline" from "network up but server not answering".
            if (networkManager.isNetworkConnected()) {
                return Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(fnc, ex).toLeft()
            } else {
                return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(fnc, ex).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            // Must stay before the Throwable branch, or handled server errors would be reported as
            // generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(fnc, ex).toLeft()
        } catch (ex: Throwable) {
            // Catches everything else, including the RemoteExceptions thrown above. The method
            // returns a Left instead of throwing.
            return Failure.MainFailure.RemoteFailure.Error(fnc, ex).toLeft()
        }
    }

    //endregion

    //region =============================Виды документов===============================

    override suspend fun getDocForms(
        sn: String, userName: String
    ): Either<Failure, ListRemoteResponse<DocFormEntity>> {
        // Same flow and failure mapping as getWarehouses, for document forms.
        val fnc = ExchangeFunction.GET_DOC_FORMS

        try {
            // Маппер ответа.
            val mapper = JsonToDocFormEntityMapper()

            // Запрет на обмен с сервером в лицензии.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            // Sent only after the license check passes.
            val call = restApi.getDocForms(QueryParams.getSession(sn, userName))
            val response = executeCall(call)

            if (response.isSuccess) {
                val remoteResponse = RemoteResponse<DocFormEntity>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }

                // Вид ответа выбирается по типу маппера и иерархии классов ответа.
                val result = if (mapper is JsonToDataPartMapper) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<DocFormEntity>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(fnc, remoteResponse, mapper) as ListRemoteResponse<DocFormEntity>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(fnc, remoteResponse, JsonListToListMapper(mapper))
                }

                // Mapping failures after an HTTP success are rethrown and end in the catch
                // branches below.
                if (result.isSuccess) return Either.Right(result)
                throw result.getException()
                    ?: RemoteException(fnc, "Неизвестная ошибка при обращении на сервер")
            }

            response.errorInputStream?.let { error ->
                val positionErr = response.responseCode
                throw parseException(fnc, error, positionErr)
                    ?: RemoteException(fnc, "Unparsed exception")
            }

            throw RemoteException(fnc, "Unparsed exception")
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(fnc, ex).toLeft()
        } catch (ex: ConnectException) {
            // Separates "device offline" from "network up but server not answering".
            if (networkManager.isNetworkConnected()) {
                return Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(fnc, ex).toLeft()
            } else {
                return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(fnc, ex).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(fnc, ex).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(fnc, ex).toLeft()
        }
    }

    //endregion
}
