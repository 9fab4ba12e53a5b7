package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetEgaisPalletDetailsRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonDocDetailToDocTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToSnListMapper
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import org.koin.core.component.get
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Online exchange calls. Each method reports failures as Either.Left with a Failure tied to its
 * ExchangeFunction instead of throwing.
 */
open class RestRemoteExchangeService : RemoteExchangeService() {

    /**
     * Must be assigned before either method runs. An unassigned access throws inside the try and
     * comes back as RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Resolved through Koin when the instance is constructed.
     */
    private val licenseProvider: LicenseProvider = get()

    ///////////////////////////////////////////
    //Реализация: Обработка
    ///////////////////////////////////////////
    /**
     * Получить список серийных номеров онлайн
     * */
    override suspend fun getSnList(
        login: String,
        pass: String,
        artId: String,
        docId: String,
        cellBarcode: String,
    ): Either<Failure, EntityRemoteResponse<List<String>>> {
        val function = ExchangeFunction.GET_SN_LIST
        val callResult: ExecuteCallResult
        val mapper: JsonToEntityMapper = JsonToSnListMapper()
        try {
            // The license check comes before any request, so no network traffic happens when
            // online exchange is not allowed.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            callResult = executeCall(
                restApi.getDocArtSnList(
                    QueryParams.getSession(login, pass),
                    QueryParams.getDocId(docId),
                    QueryParams.getArtId(artId),
                    QueryParams.getCellBarcode(cellBarcode)
                )
            )

            val remoteResponse: EntityRemoteResponse<List<String>> = if (callResult.isSuccess) {
                // Copies the call's stream and headers for the mapper; isSuccess is always true in
                // this branch.
                val response = RemoteResponse<Any>().apply {
                    isSuccess = callResult.isSuccess
                    inputStream = callResult.inputStream
                    headers = callResult.headers
                }
                // Тип ответа выбирается по виду маппера
                if (mapper is JsonToDataPartMapper) {
                    // The cast below is done only after checking that EntityWithListRemoteResponse
                    // is a subtype of the declared response type. Otherwise the call fails as a
                    // generic Error.
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(response, mapper) as EntityRemoteResponse<List<String>>
                } else {
                    EntityRemoteResponse(function, response, mapper)
                }
            } else {
                // With no error stream, a generic "Unparsed exception" is thrown. Like every throw
                // in this try, it returns as a Left rather than escaping the method.
                val e = callResult.errorInputStream?.let {
                    parseException(function, it, callResult.responseCode)
                }
                    ?: RemoteException(function, "Unparsed exception")
                throw e
            }

            // A successful call can still yield a response whose isSuccess is false; its own
            // exception, or a generic one when none is set, is thrown and mapped by the catch
            // blocks below.
            return if (remoteResponse.isSuccess) {
                Either.Right(remoteResponse)
            } else {
                throw (remoteResponse.exception
                    ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    ))
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network is treated as the server
            // being unreachable; without a network it is a connection failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Сканирование палеты онлайн
     * */
    override suspend fun onEgaisPalletScan(
        login: String,
        pass: String,
        palletCode: String,
        cellBarcode: String
    ): Either<Failure, ListRemoteResponse<BaseTaskEntity>> {
        val function = ExchangeFunction.ON_EGAIS_PALLET_SCAN
        val callResult: ExecuteCallResult
        // The mapper's type decides the response class built below.
        val mapper: JsonToEntityMapper = JsonDocDetailToDocTaskEntityMapper(true)
        try {
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            callResult = executeCall(
                restApi.getEgaisPalletDetails(
                    QueryParams.getSession(login, pass),
                    GetEgaisPalletDetailsRequest(
                        cellBarcode,
                        palletCode,
                        1
                    )
                )
            )

            val remoteResponse: ListRemoteResponse<BaseTaskEntity> = if (callResult.isSuccess) {
                val response = RemoteResponse<Any>().apply {
                    isSuccess = callResult.isSuccess
                    inputStream = callResult.inputStream
                    headers = callResult.headers
                }
                // Тип ответа выбирается по виду маппера
                if (mapper is JsonToDataPartMapper) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<BaseTaskEntity>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse<BaseTaskEntity>(function, response, mapper) as ListRemoteResponse<BaseTaskEntity>
                } else {
                    ListRemoteResponse(function, response, JsonListToListMapper(mapper))
                }
            } else {
                val e = callResult.errorInputStream?.let {
                    parseException(function, it, callResult.responseCode)
                }
                    ?: RemoteException(function, "Unparsed exception")
                throw e
            }

            return if (remoteResponse.isSuccess) {
                Either.Right(remoteResponse)
            } else {
                throw (remoteResponse.exception
                    ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    ))
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
}
