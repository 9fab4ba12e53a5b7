package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateDocRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before createDoc runs; otherwise the access error is caught by the
     * Throwable branch and returned as a generic Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Request to create a separate document
     *
     * @param sn SN of the device
     * @param userName User name from the remote application
     * @param templateId ID of the document template
     * @param clientId ID of the client
     * @param warehousePrimaryId ID docWarehousePrimary
     * @param warehouseSecondaryId ID docWarehouseSecondary
     * @param comment Comment to the document
     *
     * @return Either<Failure, EntityRemoteResponse<Doc>> Response or Failure
     */
    open suspend fun createDoc(
        sn: String,
        userName: String,
        templateId: String,
        clientId: String,
        warehousePrimaryId: String,
        warehouseSecondaryId: String,
        comment: String,
    ): Either<Failure, EntityRemoteResponse<Doc>> {
        val function: ExchangeFunction = ExchangeFunction.CREATE_DOC
        try {
            val mapper: JsonToEntityMapper = JsonToDocMapper()
            // The check sits inside the try, so a rejected license sends no request and is
            // returned as a license failure rather than thrown.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            executeCall(
                restApi.createDoc(
                    queryParams = QueryParams.getSession(
                        sn = sn,
                        userName = userName
                    ),
                    createDocRequest = CreateDocRequest(
                        templateId = templateId,
                        clientId = clientId,
                        warehousePrimaryId = warehousePrimaryId,
                        warehouseSecondaryId = warehouseSecondaryId,
                        comment = comment
                    )
                )
            ).let { result ->
                when (result.isSuccess) {
                    true -> {
                        // Only the success fields are copied; the error stream is read solely on
                        // the failure branch.
                        val remoteResponse = RemoteResponse<Doc>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        // List-shaped mappers need the wrapper that reads the data part; any other
                        // mapper gets the plain entity response.
                        val response: EntityRemoteResponse<Doc> = if (mapper is JsonToDataPartMapper) {
                            EntityWithListRemoteResponse(remoteResponse, mapper)
                        } else EntityRemoteResponse(
                            exchangeFunction = ExchangeFunction.CREATE_DOC,
                            response = remoteResponse,
                            mapper = mapper
                        )
                        if (response.isSuccess) {
                            return Either.Right(response)
                        } else {
                            // A parsed HandledRemoteException becomes HandledError below; a
                            // missing exception falls back to a generic RemoteException, which
                            // ends up as Error.
                            throw response.exception
                                ?: RemoteException(
                                    function,
                                    "Неизвестная ошибка при обращении на сервер"
                                )
                        }
                    }
                    else -> {
                        // Both a missing error body and an unparseable one end as the same
                        // RemoteException, which maps to the generic Error failure.
                        val errorInputStream: InputStream = result.errorInputStream
                            ?: throw RemoteException(function, "Unparsed exception")
                        val exception: Exception = parseException(
                            function = ExchangeFunction.CREATE_DOC,
                            error = errorInputStream,
                            responseCode = result.responseCode
                        )
                            ?: throw RemoteException(function, "Unparsed exception")
                        // Rethrown so the catch clauses below choose the Failure type, for example
                        // HandledError for a HandledRemoteException.
                        throw exception
                    }
                }
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout is reported as a network failure without checking connectivity, unlike
            // ConnectException.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = function,
                exception = ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection while the device reports connectivity means the server is
            // unreachable; without connectivity it is a local network failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = function,
                    exception = ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = function,
                    exception = ex
                ).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = function,
                handledRemoteException = ex
            ).toLeft()
        } catch (ex: Throwable) {
            // This stays last so the specific clauses above take precedence.
            return Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = function,
                throwable = ex
            ).toLeft()
        }
    }
}
