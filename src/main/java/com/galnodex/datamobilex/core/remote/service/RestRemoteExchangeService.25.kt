package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDetailRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Every outcome of onWriteRecInsert comes back as Either. Each exception thrown inside the try,
 * including the license rejection, becomes a Left.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {
    /**
     * Must be assigned before onWriteRecInsert runs. Otherwise reading it throws inside the try
     * and the caller gets a RemoteFailure.Error.
     */
    private lateinit var settings: RemoteServiceSettings

    private lateinit var restApi: RestApi

    /**
     * Команда обработчика на событие вставка записи в документ
     *
     * @param sessionKey Сессия пользователя
     * @param deviceId Идентификатор устройства
     */
    override suspend fun onWriteRecInsert(
        sessionKey: String,
        deviceId: String,
        includeDetails: Boolean,
        docKey: String,
        details: DocDetails
    ): Either<Failure, EntityRemoteResponse<Boolean>> =

        try {
            val function = ExchangeFunction.ON_WRITE_REC_INSERT

            val mapper: JsonToEntityMapper<Boolean> =
                JsonToBooleanMapper()

            // Проверка на разрешение онлайн обмена по лицензии
            if (!licenseProvider.isAllowOnline())
                // Checked before any request is built, so a rejected license never reaches the
                // network. It is thrown inside the try so the first catch turns it into a License
                // failure.
                throw AccessRejectedByLicenseForOnline()

            // includeDetails reaches the mapper as includeTotalSum, and the server receives this
            // write as an INSERT.
            executeCall(
                restApi.writeDocDetail(
                    session = QueryParams.getSession(
                        sessionKey, deviceId
                    ),
                    body = WriteDetailRequest(
                        mapper = DocDetailToRestJsonMapper(
                            useSecondarySn = settings.isUseSecondarySn,
                            includeTotalSum = includeDetails
                        ),
                        docKey = docKey,
                        operType = OperationType.INSERT,
                        details = details
                    )
                )
            ).run {
                if (isSuccess) {
                    // Парсим полученный ответ
                    val response = if (mapper is JsonToDataPartMapper)
                        // Copies the call's success flag, stream and headers into a fresh
                        // RemoteResponse, which the wrapper below parses with the mapper.
                        RemoteResponse<Boolean>().also {
                            it.isSuccess = isSuccess
                            it.inputStream = inputStream
                            it.headers = headers
                        }.let {
                            when {
                                EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java) ->
                                    EntityWithListRemoteResponse(
                                        it,
                                        mapper
                                    ) as EntityRemoteResponse<Boolean>

                                else -> throw Exception("Unknown assignable response")
                            }
                        }
                    else RemoteResponse<Boolean>().also {
                        it.isSuccess = isSuccess
                        it.inputStream = inputStream
                        it.headers = headers
                    }.let {
                        when {
                            EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                                EntityRemoteResponse(
                                    function,
                                    it,
                                    mapper
                                )

                            EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                                ListRemoteResponse(
                                    function,
                                    it,
                                    JsonListToListMapper(mapper)
                                ) as EntityRemoteResponse<Boolean>

                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                    // The HTTP call succeeded, but the parsed body can still report failure. Its
                    // own exception is thrown, or a generic RemoteException if it carries none.
                    if (response.isSuccess) Either.Right(response)
                    else throw (
                        response.exception
                            ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                    )
                } else {
                    // With no error stream, or when parseException returns null, this falls
                    // through to "Unparsed exception", so a failed call never returns normally.
                    errorInputStream?.let {
                        parseException(
                            function, it, responseCode
                        )?.let {
                            throw it
                        }
                    } ?: throw RemoteException(function, "Unparsed exception")
                }
            }

        } catch (e: AccessRejectedByLicenseForOnline) {
            // These catches run in order, so the specific types must stay above the final
            // Throwable catch, which takes everything else.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = ExchangeFunction.ON_WRITE_REC_INSERT,
                error = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable. Without a network it counts as a connection failure, the same as a
            // timeout.
            if (networkManager.isNetworkConnected)
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = ExchangeFunction.ON_WRITE_REC_INSERT,
                    error = e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = ExchangeFunction.ON_WRITE_REC_INSERT,
                    error = e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            // Errors the server described are kept apart from unexpected ones, which become
            // RemoteFailure.Error below.
            Failure.MainFailure.RemoteFailure.HandledError(
                function = ExchangeFunction.ON_WRITE_REC_INSERT,
                error = e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                function = ExchangeFunction.ON_WRITE_REC_INSERT,
                error = e
            ).toLeft()
        }

}
