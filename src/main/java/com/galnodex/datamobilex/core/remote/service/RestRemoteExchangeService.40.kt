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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFloatMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each exchange call checks the online licence, runs the REST call and wraps the body in a
 * response object. Every error comes back as a Left Failure, because the last handler catches
 * Throwable.
 */
open class RestRemoteExchangeService(
    /** Провайдер лицензии. */
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /** Retrofit для работы с REST-сервером. */
    private lateinit var restApi: RestApi



    /**
     * Handler order matters. A socket timeout always maps to NetworkConnectionFailure. A
     * ConnectException maps to RemoteServerUnreachable if the device reports a network, otherwise
     * to NetworkConnectionFailure. HandledRemoteException is caught before Throwable so it becomes
     * HandledError rather than Error.
     */
    override suspend fun getArtRest(sn: String, userName: String, artId: String): Either<Failure, EntityRemoteResponse<Float>> {
        // This is declared outside try so every catch branch can tag its Failure with the exchange
        // function.
        var func = ExchangeFunction.GET_ART_REST
        return try {
            val mapper: JsonToEntityMapper<Float> = JsonToFloatMapper()
            // The licence is checked before any request is built. If online work is not allowed,
            // nothing is sent and the result is the licence Failure.
            if (licenseProvider.isAllowOnline()) {
                var callResult = executeCall(restApi.getArtRest(
                    sessionId = QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId)
                ))
                if (callResult.isSuccess) {
                    // A JsonToDataPartMapper is wrapped in EntityWithListRemoteResponse, which
                    // takes no exchange function. Other mappers go to the func-tagged branch
                    // below.
                    var success = if (mapper is JsonToDataPartMapper) {
                        val resultMapper = mapper
                        val response = RemoteResponse<Float>()
                        // Only isSuccess, inputStream and headers are copied. The response code
                        // and error stream are used only on the failure path.
                        response.isSuccess =  callResult.isSuccess
                        response.inputStream =  callResult.inputStream
                        response.headers =  callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) EntityWithListRemoteResponse(response, resultMapper) as EntityRemoteResponse<Float>
                        else throw Exception("Unknown assignable response")
                    } else {
                        val response = RemoteResponse<Float>()
                        response.isSuccess =  callResult.isSuccess
                        response.inputStream =  callResult.inputStream
                        response.headers =  callResult.headers
                        when{
                            // A class is always assignable from itself, so a mapper that is not a
                            // data-part mapper is wrapped in a plain EntityRemoteResponse.
                            EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(func, response, mapper)
                            EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse(func, response, JsonListToListMapper(mapper)) as EntityRemoteResponse<Float>
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                    // A mapping problem can still leave isSuccess false after an HTTP success. Its
                    // own exception is thrown, or a generic RemoteException if it has none.
                    if (success.isSuccess)
                        Either.Right(success)
                    else
                        throw (success.exception ?: RemoteException(func = func, message = "Неизвестная ошибка при обращении на сервер"))
                } else
                    throw (callResult.errorInputStream?.let { parseException(func, it, callResult.responseCode) } as? Exception ?: RemoteException(func = func, message = "Unparsed exception"))
            } else throw AccessRejectedByLicenseForOnline()
        } catch (ex: AccessRejectedByLicenseForOnline) { Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft() }
        catch (ex: SocketTimeoutException) { Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId = func, exception = ex).toLeft()
        } catch (ex: ConnectException) { if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionId = func, exception = ex).toLeft() else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId = func, exception = ex).toLeft()
        } catch (ex: HandledRemoteException) { Failure.MainFailure.RemoteFailure.HandledError(functionId = func, exception = ex).toLeft()
        } catch (ex: Throwable) { Failure.MainFailure.RemoteFailure.Error(functionId = func, exception = ex).toLeft() }
    }

    /**
     * Document variant of the article query. It sends the document, the article serial and the
     * cell barcode (as barcodeEtk) and tags failures with GET_DOC_ART_REST. Otherwise the flow and
     * error mapping match the overload above.
     */
    override suspend fun getArtRest(sn: String, userName: String, artId: String, docOutId: String, artSn: String, cellBarcode: String): Either<Failure, EntityRemoteResponse<Float>> {
        var func = ExchangeFunction.GET_DOC_ART_REST
        return try {
            val mapper: JsonToEntityMapper<Float> = JsonToFloatMapper()
            if (licenseProvider.isAllowOnline()) {
                var callResult = executeCall(restApi.getDocArtRest(
                    sessionId = QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId),
                    docOutId = QueryParams.getDocId(docOutId),
                    artSn = QueryParams.getArtSn(artSn),
                    barcodeEtk = QueryParams.getCellBarcode(cellBarcode),
                ))
                // On HTTP failure the error body goes to parseException. With no error stream, or
                // a parse result that is not an Exception, a RemoteException with "Unparsed
                // exception" is thrown instead.
                if (callResult.isSuccess) {
                    var success = if (mapper is JsonToDataPartMapper) {
                        val resultMapper = mapper
                        val response = RemoteResponse<Float>()
                        response.isSuccess =  callResult.isSuccess
                        response.inputStream =  callResult.inputStream
                        response.headers =  callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) EntityWithListRemoteResponse(response, resultMapper) as EntityRemoteResponse<Float>
                        else throw Exception("Unknown assignable response")
                    } else {
                        val response = RemoteResponse<Float>()
                        response.isSuccess =  callResult.isSuccess
                        response.inputStream =  callResult.inputStream
                        response.headers =  callResult.headers
                        when{
                            EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(func, response, mapper)
                            EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse(func, response, JsonListToListMapper(mapper)) as EntityRemoteResponse<Float>
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                    if (success.isSuccess)
                        Either.Right(success)
                    else
                        throw (success.exception ?: RemoteException(func = func, message = "Неизвестная ошибка при обращении на сервер"))
                } else
                    throw (callResult.errorInputStream?.let { parseException(func, it, callResult.responseCode) } as? Exception ?: RemoteException(func = func, message = "Unparsed exception"))
            } else throw AccessRejectedByLicenseForOnline()
        } catch (ex: AccessRejectedByLicenseForOnline) { Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft() }
        catch (ex: SocketTimeoutException) { Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId = func, exception = ex).toLeft()
        } catch (ex: ConnectException) { if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionId = func, exception = ex).toLeft() else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId = func, exception = ex).toLeft()
        } catch (ex: HandledRemoteException) { Failure.MainFailure.RemoteFailure.HandledError(functionId = func, exception = ex).toLeft()
        } catch (ex: Throwable) { Failure.MainFailure.RemoteFailure.Error(functionId = func, exception = ex).toLeft() }
    }

}
