package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    // region Variables
    private lateinit var restApi: RestApi
    // endregion Variables

    // region Remote Functions

    override suspend fun getDocArts(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, ListRemoteResponse<Art>> {
        val function = ExchangeFunction.GET_DOC_ARTS
        try {
            val jsonToEntityMapper: JsonToEntityMapper<Art> = JsonToArtMapper()
            // The licence check runs before any request, so a device without online rights never
            // reaches the server and gets a licence failure instead of a network one.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getDocArts(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getDocId(docOutId),
                )
            )
            if (result.isSuccess) {
                // The wrapper reads the body from this typed copy, so the success flag, stream and
                // headers must all be carried over.
                val remoteResponse = RemoteResponse<Art>().apply {
                    isSuccess = result.isSuccess
                    inputStream = result.inputStream
                    headers = result.headers
                }
                // Wrap the raw response according to the kind of mapper
                val response: ListRemoteResponse<Art> = if (jsonToEntityMapper is JsonToDataPartMapper) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    @Suppress("UNCHECKED_CAST")
                    (EntityWithListRemoteResponse(remoteResponse, jsonToEntityMapper) as Any) as ListRemoteResponse<Art>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    (EntityRemoteResponse(function, remoteResponse, jsonToEntityMapper) as Any) as ListRemoteResponse<Art>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(jsonToEntityMapper))
                }

                // The wrapper may still report failure after reading the body; its exception is
                // rethrown so the catch blocks below map it.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                throw response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            }

            // Not successful: try to read the error returned by the server
            val errorInputStream = result.errorInputStream
            // Without an error body there is nothing to parse, so the generic remote exception
            // below is used.
            val parsedException = if (errorInputStream != null) {
                parseException(function, errorInputStream, result.responseCode)
            } else {
                null
            }
            // Every unsuccessful path ends in a throw, so the catch blocks are the one place where
            // errors become a Failure.
            throw parsedException ?: RemoteException(function, "Unparsed exception")
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // Distinguish an unreachable server from a missing network connection
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }
    // endregion Remote Functions
}
