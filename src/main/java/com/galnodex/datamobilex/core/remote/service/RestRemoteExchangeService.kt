package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocLogsType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.DataPart
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.common.obj.EgaisMark
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.License.RejectedAccessForOnlineExchangeByLicense
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CellScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateDocRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateEgaisArtRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocEgaisArtScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocIdRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocIdWithArrayRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocStateIdRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GenerateNewBarcodeRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetDocHeadsListRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetEgaisPalletDetailsRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetPalletDetailsRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtMarkScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanMarkingRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintArtRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocPackRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.ReplaceTaskRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.RestRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveArtPhotoRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocDetailArtPhotoRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocPhotoRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SetDocWarehouseRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.StringDataRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.UpdateBarcodeRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyDocDetailsRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyPackRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDetailRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDocRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.NotFoundException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.UnauthorizedException
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AdditionalPriceNamesExchangeEntity
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.LoginResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ArtToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.StringListToJsonArrayMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonDocDetailToDocTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToAdditionalPriceNamesMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtAttributesNameMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMarkEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBarcodeEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBarcodeTemplateEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToCellEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToCellTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToClientEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocFormEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEgaisArtEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEgaisMarkEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToErrorEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFastAccessGeneralResultMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFloatMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFormContentEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFormEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToImageEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToLoginResponseMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToNewDataEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToPreviewImageEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToRoleEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToSnListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToSnTypeListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToStringMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToTemplateMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToUnitEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToUserEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToVerifyDocDetailResultMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToWarehouseEntityMapper
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestRetrofit
import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.form.FormEntity
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.text.Charsets
import okhttp3.Headers
import okhttp3.ResponseBody
import org.koin.core.component.get
import retrofit2.Call


open class RestRemoteExchangeService(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider,
    private val restRetrofit: RestRetrofit,
    networkManager: NetworkManager
) : RemoteExchangeService(networkManager) {

    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    /**
     * Retrofit is configured before the API is created, so restApi always uses the current
     * settings; calling this again rebuilds it.
     */
    override fun setupSettings(remoteServiceSettings: RemoteServiceSettings) {
        settings = remoteServiceSettings
        restRetrofit.setupSettings(remoteServiceSettings)
        restApi = restRetrofit.retrofit.create(RestApi::class.java)
    }

    /**
     * True only after setupSettings has run; before that, checkConnection fails on the
     * uninitialized properties and ends in the Throwable branch.
     */
    override fun isInitialized(): Boolean = this::restApi.isInitialized

    private suspend inline fun <D, reified R : RemoteResponse<D>> executeRequest(
        function: ExchangeFunction,
        call: (RestApi) -> Call<ResponseBody>,
        responseItemMapper: JsonToEntityMapper<D>
    ): R {
        // The license is checked before any network call, so a rejected license never reaches the
        // server.
        if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

        val callResult = executeCall(call(restApi))
        if (callResult.isSuccess) {
            return getResponse<D, R>(function, callResult, responseItemMapper)
        } else {
            callResult.errorInputStream?.also {
                throw parseException(function, it, callResult.responseCode)
            }
        }

        // Reached when the call failed but the server sent no error body to parse.
        throw RemoteException(function, "Unparsed exception")
    }

    @Throws(Exception::class)
    private inline fun <D, reified R> getResponse(
        function: ExchangeFunction,
        callResult: ExecuteCallResult,
        responseItemMapper: JsonToEntityMapper<D>
    ): R {
        val responseClass = R::class.java
        // A data-part mapper always yields an EntityWithListRemoteResponse, so R must be that
        // class or one of its supertypes.
        return if (responseItemMapper is JsonToDataPartMapper<*>) {
            val response = RemoteResponse<Any>().apply {
                this.isSuccess = callResult.isSuccess
                this.inputStream = callResult.inputStream
                this.headers = callResult.headers
            }
            if (!responseClass.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                throw Exception("Unknown assignable response")
            }
            EntityWithListRemoteResponse(
                response,
                responseItemMapper as JsonToDataPartMapper<D>,
            ) as R
        } else {
            val response = RemoteResponse<Any?>().apply {
                this.isSuccess = callResult.isSuccess
                this.inputStream = callResult.inputStream
                this.headers = callResult.headers
            }
            // Тип ответа определяется запрошенным классом R
            when {
                // The entity type is tested first, so an R that both branches would accept yields
                // an EntityRemoteResponse.
                responseClass.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                    function,
                    response,
                    responseItemMapper as RemoteToEntityMapper<Any>
                ) as R

                responseClass.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse<D>(
                    function,
                    response,
                    JsonListToListMapper(responseItemMapper)
                ) as R

                else -> throw Exception("Unknown assignable response")
            }
        }
    }

    protected open fun executeCall(call: Call<ResponseBody>): ExecuteCallResult {
        var errorInputStream: InputStream? = null
        var inputStream: InputStream? = null
        val isSuccess: Boolean

        // execute() is synchronous and blocks the calling thread until the response arrives.
        @Suppress("BlockingMethodInNonBlockingContext")
        val response = call.execute()
        val responseCode = response.code()
        // Only exactly 200 counts as success; any other code, including other 2xx, goes down the
        // error branch, where the error body may be null.
        if (responseCode == 200) {
            // A 200 without a body throws here instead of returning a failed result.
            inputStream = response.body()?.byteStream() ?: throw Exception("Body is null")
            isSuccess = true
        } else {
            isSuccess = false
            errorInputStream = response.errorBody()?.byteStream()
        }

        // The returned streams are left open; whoever reads them is responsible for them.
        return ExecuteCallResult(
            isSuccess,
            responseCode,
            inputStream,
            errorInputStream,
            response.headers()
        )
    }

    private suspend fun parseException(
        function: ExchangeFunction,
        error: InputStream,
        responseCode: Int
    ): Exception {
        return when (responseCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                // 401
                UnauthorizedException(
                    function,
                    resourcesProvider.getString(R.string.error_remote_invalid_login_or_password)
                )
            }

            HttpURLConnection.HTTP_NOT_FOUND -> {
                // 404
                NotFoundException(
                    function,
                    resourcesProvider.getString(R.string.error_remote_endpoint_not_found)
                )
            }

            in arrayOf(900, 901) -> {
                // Codes 900 and 901 carry a JSON error body; if it cannot be mapped, a generic
                // RemoteException is returned.
                val errorResponse = JsonToErrorEntityMapper().map(error)
                if (errorResponse != null) {
                    HandledRemoteException(
                        function,
                        errorResponse.message,
                        errorResponse.description,
                        errorResponse.isNeedPlaySound,
                        responseCode
                    )
                } else {
                    RemoteException(function, "Unparse handled exception")
                }
            }

            else -> {
                // For any other code, the whole error body is read as UTF-8 and used as the
                // message.
                RemoteException(
                    function, InputStreamReader(error, Charsets.UTF_8).readText()
                )
            }
        }
    }

    /**
     * Вызывает стандартную функцию сервера ping для проверки соединения
     * @return Either<Failure, RemoteResponse>
     */
    override suspend fun checkConnection(): Either<Failure, RemoteResponse<Any>> {
        val exchangeFunction = ExchangeFunction.PING
        return try {
            val endpoint = settings.endpoint.let { url ->
                // Обработка url: если endpoint не заканчивается на /api, добавляем /api/system/ping
                if (!url.endsWith("/api")) "$url/api/system/ping" else url
            }

            val callResult = executeCall(restApi.checkConnection(endpoint))
            val response = RemoteResponse<Any>().apply {
                isSuccess = callResult.isSuccess

                callResult.errorInputStream?.also {
                    // The parsed error is only stored here; it is thrown below once the failure is
                    // confirmed.
                    exception = parseException(exchangeFunction, it, callResult.responseCode)
                }

                // Если в ответе не удалось получить результат, то проброс исключения
                if (!isSuccess) {
                    // A failed call without an error body still throws, using a generic error.
                    throw exception ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
                }
            }

            Either.Right(response)
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device has a network means the server is unreachable;
            // without a network it counts as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e)
                    .toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e)
                .toLeft()
        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable catch, which would otherwise turn handled server
            // errors into a generic Error.
            Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    /**
     * Never throws to the caller; every outcome is returned as Right with the mapped response or
     * Left with a Failure.
     */
    override suspend fun getServerInfo(): Either<Failure, EntityRemoteResponse<String>> {
        val function = ExchangeFunction.SERVER_INFO
        return try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // The license is checked before any request, so no network call is made when online
            // exchange is not allowed. The exception is turned into the license failure below.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getServerInfo())
            // The body stream and headers are copied only for a successful call; failures take the
            // error stream path below.
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<Any>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                // Pick the response wrapper that fits the mapper
                val response: EntityRemoteResponse<String> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<String>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                }
                // The wrapper can still report failure after a successful HTTP call. Its own
                // exception is rethrown, or a generic RemoteException if it has none, so the catch
                // blocks below produce the Left.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                throw response.exception ?:
                    RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            }
            // On a failed call the error body, if present, is parsed together with the response
            // code. Without a body a plain "Unparsed exception" is thrown instead.
            throw result.errorInputStream?.let {
                parseException(function, it, result.responseCode)
            } ?: RemoteException(function, "Unparsed exception")
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection means different things depending on the device: with a network
            // up the server itself is unreachable, and with no network it is reported like any
            // other connection loss.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            // Anything else, including the exceptions thrown inside the try block, ends up as a
            // generic remote Error.
            Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    /**
     * Same flow as getServerInfo, tagged with SERVER_VERSION so failures name this function.
     */
    override suspend fun getServerVersionInfo(): Either<Failure, EntityRemoteResponse<String>> {
        val function = ExchangeFunction.SERVER_VERSION
        return try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getServerVersion())
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<Any>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                // Pick the response wrapper that fits the mapper
                val response: EntityRemoteResponse<String> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<String>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                }
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            }
            throw result.errorInputStream?.let {
                parseException(function, it, result.responseCode)
            } ?: RemoteException(function, "Unparsed exception")
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    override suspend fun login(
        sn: String,
        userName: String,
        deviceName: String
    ): Either<Failure, EntityRemoteResponse<LoginResponse>> {
        val function = ExchangeFunction.LOGIN
        return try {
            val mapper: JsonToEntityMapper<LoginResponse> = JsonToLoginResponseMapper()
            // The licence check runs before any request, so a device without online rights never
            // contacts the server; the exception it throws is mapped to the licence failure below.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            // If restApi was never assigned, this throws UninitializedPropertyAccessException,
            // which the final Throwable catch returns as a generic Error.
            val result = executeCall(restApi.login(QueryParams.getSession(sn, userName), deviceName))
            if (result.isSuccess) {
                // Only the success flag, body stream and headers are carried over; response code
                // and error stream matter only in the failure branch.
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = result.isSuccess
                    inputStream = result.inputStream
                    headers = result.headers
                }
                // Wraps the raw response in the response type matching the mapper
                val response: EntityRemoteResponse<LoginResponse> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<LoginResponse>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<LoginResponse>
                }
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A response that failed while mapping rethrows its own exception if it has
                    // one. Otherwise a generic RemoteException is thrown, so the caller still gets
                    // a Left.
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // A failed call with an error body is turned into a parsed server exception.
                // Without a body, a generic RemoteException stands in, so an exception is always
                // thrown here.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports an active network is blamed on the
            // server; with no network it counts as a local connection failure, like a timeout.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    override suspend fun logout(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.LOGOUT
        return try {
            val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // Same licence gate as login: no request is sent when online exchange is not allowed.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            // Logout sends only the session parameters; unlike login, no device name is passed.
            val result = executeCall(restApi.logout(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = result.isSuccess
                    inputStream = result.inputStream
                    headers = result.headers
                }
                // Wraps the raw response in the response type matching the mapper
                val response: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Boolean>
                }
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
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
            // Same split as in login: server unreachable versus no local network.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Asks the server whether there is new data for this session (sn, userName). It returns a
     * single-entity response mapped by JsonToNewDataEntityMapper.
     */
    override suspend fun isNewData(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<IsNewData>> {
        val function = ExchangeFunction.IS_NEW_DATA
        return try {
            val mapper: JsonToEntityMapper<IsNewData> = JsonToNewDataEntityMapper()
            // The license is checked before any request is built, so a rejected license never
            // reaches the network. The rejection is thrown here and mapped to a License failure by
            // its own catch.
            if (licenseProvider.isAllowOnline()) {
                executeCall(
                    call = restApi.getDeviceNewData(QueryParams.getSession(sn, userName))
                ).let { result ->
                    if (result.isSuccess) {
                        // The response type is chosen by the kind of mapper
                        val remoteResponse: EntityRemoteResponse<IsNewData> = if (mapper is JsonToDataPartMapper<*>) {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            // The class check runs before the cast on the next line. If the two
                            // types are unrelated, it fails with a plain Exception, which ends up
                            // as RemoteFailure.Error.
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            // This cast is unchecked for the generic parameter, so a wrong element
                            // type would only show up where the data is read.
                            EntityWithListRemoteResponse(response, mapper) as EntityRemoteResponse<IsNewData>
                        } else {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(function, response, mapper)
                            } else {
                                if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                ListRemoteResponse(function, response, JsonListToListMapper(mapper)) as EntityRemoteResponse<IsNewData>
                            }
                        }
                        // A successful HTTP result can still give a failed response object. Its
                        // own exception is thrown if it has one, otherwise a generic
                        // RemoteException for this function.
                        if (remoteResponse.isSuccess) {
                            // This returns from isNewData itself, from inside let and within the
                            // try.
                            return Either.Right(remoteResponse)
                        } else {
                            throw remoteResponse.exception ?: RemoteException(
                                function = function,
                                message = "Неизвестная ошибка при обращении на сервер"
                            )
                        }
                    } else {
                        // A failed call with an error body is parsed first. If there is no body,
                        // or parseException returns null, the code falls through to the "Unparsed
                        // exception" below.
                        result.errorInputStream?.let { errorInputStream ->
                            parseException(
                                function = function,
                                error = errorInputStream,
                                responseCode = result.responseCode
                            )?.let { throw it }
                        }
                        throw RemoteException(
                            function = function,
                            message = "Unparsed exception"
                        )
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This catch must stay above the Throwable catch, or a license rejection would be
            // reported as a generic RemoteFailure.Error.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // Ошибка - не удается установить соединение с сервером
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = exception
            ).toLeft()
        } catch (serverUnreachable: ConnectException) {
            // Ошибка удаленное устройство найдено но не доступно
            if (networkManager.isNetworkConnected()) {
                // A ConnectException is split by network state. With a network up, the server
                // itself is taken as unreachable. With no network, it is reported as a connection
                // failure, the same as a timeout.
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            }
        } catch (handledError: HandledRemoteException) {
            // Приложение перехватило ошибку, но ничего не сделало
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = handledError
            ).toLeft()
        } catch (error: Throwable) {
            // Все остальные ошибки, которые не удалось перехватить по какой-то причине
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                error
            ).toLeft()
        }
    }

    /**
     * Downloads the articles for the session (sn, userName) as a list response. Errors are handled
     * by the same rules as isNewData.
     */
    override suspend fun getArts(sn: String, userName: String): Either<Failure, ListRemoteResponse<Art>> {
        val function = ExchangeFunction.GET_ARTS
        return try {
            val mapper: JsonToEntityMapper<Art> = JsonToArtMapper()
            if (licenseProvider.isAllowOnline()) {
                // The value of the let block is returned directly, so the success branch produces
                // the Either.Right without a return of its own.
                return executeCall(
                    call = restApi.getArts(QueryParams.getSession(sn, userName))
                ).let { result ->
                    if (result.isSuccess) {
                        // The response type is chosen by the kind of mapper
                        val remoteResponse: ListRemoteResponse<Art> = if (mapper is JsonToDataPartMapper<*>) {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<Art>
                        } else {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(function, response, mapper) as ListRemoteResponse<Art>
                            } else {
                                if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                // JsonListToListMapper wraps the single-item JsonToArtMapper so
                                // that each element of the JSON list is mapped to an Art.
                                ListRemoteResponse(function, response, JsonListToListMapper(mapper))
                            }
                        }
                        if (remoteResponse.isSuccess) {
                            Either.Right(remoteResponse)
                        } else {
                            throw remoteResponse.exception ?: RemoteException(
                                function = function,
                                message = "Неизвестная ошибка при обращении на сервер"
                            )
                        }
                    } else {
                        // The error body is parsed only when one is present. A null body or a null
                        // parse result leads to the generic "Unparsed exception".
                        result.errorInputStream?.let { errorInputStream ->
                            parseException(
                                function,
                                error = errorInputStream,
                                responseCode = result.responseCode
                            )?.let { throw it }
                        }
                        throw RemoteException(
                            function = function,
                            message = "Unparsed exception"
                        )
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This is caught before Throwable so a license rejection keeps its own Failure type.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // Ошибка - не удается установить соединение с сервером
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = exception
            ).toLeft()
        } catch (serverUnreachable: ConnectException) {
            // Ошибка удаленное устройство найдено но не доступно
            if (networkManager.isNetworkConnected()) {
                // With a network up, a ConnectException means the server was found but refused the
                // connection.
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            } else {
                // Without a network, a ConnectException is reported the same way as a timeout.
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            }
        } catch (handledError: HandledRemoteException) {
            // Приложение перехватило ошибку, но ничего не сделало
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = handledError
            ).toLeft()
        } catch (error: Throwable) {
            // Все остальные ошибки, которые не удалось перехватить по какой-то причине
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                error
            ).toLeft()
        }
    }

    /**
     * Requests arts for the session built from sn and userName. part is passed to the API
     * unchanged.
     */
    override suspend fun getArtsByParts(
        sn: String, userName: String, part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Art>> {

        lateinit var response: EntityWithListRemoteResponse<Art>
        val function = ExchangeFunction.GET_ARTS_BY_PARTS

        return try {

            // The art mapper is wrapped per data part. The cast when building the response depends
            // on this concrete type.
            val dataLineMapper: JsonToEntityMapper<DataPart<Art>> = JsonToDataPartMapper(JsonToArtMapper())

            // Checked before the request, so a license without online rights never reaches the
            // network. It is caught below as a license Failure, not a remote one.
            if (!licenseProvider.isAllowOnline()) throw (AccessRejectedByLicenseForOnline())

            val result = executeCall(
                call = restApi.getArtsByParts(
                    QueryParams.getSession(sn, userName),
                    part = part
                )
            )

            response = if (result.isSuccess) {

                EntityWithListRemoteResponse<Art>(
                    response = RemoteResponse<Any>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.headers
                    },
                    dataLineMapper as JsonToDataPartMapper<Art>
                )
            } else {
                // If the server sends no error body, or parseException returns null, a generic
                // RemoteException is thrown instead. A failed call therefore never yields a Right.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } ?: RemoteException(function, "Unparsed exception")
            }

            // The wrapper can still report failure after a successful HTTP call. Its own exception
            // is preferred over the generic one.
            if (response.isSuccess) {
                Either.Right(response)
            } else {
                throw response.exception ?: RemoteException(
                    function,
                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                )
            }

        } catch (la: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (toe: SocketTimeoutException) {
            // A timeout is reported the same way as having no connection.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, toe).toLeft()
        } catch (ce: ConnectException) {
            // A refused connection while the device reports a network means the server cannot be
            // reached. Without a network the device's own connection is blamed.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ce).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ce).toLeft()
            }
        } catch (re: HandledRemoteException) {
            // Must stay before the Throwable branch, or server-described errors would be reported
            // as generic ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, re).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Requests attribute names for the session. License gating and error mapping match
     * getArtsByParts.
     */
    override suspend fun getArtAttributesName(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<ArtAttributesNameEntity>> {

        val function = ExchangeFunction.GET_ATTRIBUTE_NAMES
        lateinit var response: EntityRemoteResponse<ArtAttributesNameEntity>

        return try {

            // Declared as the base mapper type, so the when below picks the response wrapper from
            // the runtime class.
            val mapper: JsonToEntityMapper<ArtAttributesNameEntity> = JsonToArtAttributesNameMapper()

            if (!licenseProvider.isAllowOnline()) throw (AccessRejectedByLicenseForOnline())

            val result = executeCall(
                call = restApi.getAttributeNames(
                    QueryParams.getSession(sn, userName)
                )
            )

            response = if (result.isSuccess) {
                // A data-part mapper produces an EntityWithListRemoteResponse. Any other mapper
                // produces a single-entity response, or a list response through
                // JsonListToListMapper.
                when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response = RemoteResponse<Any>().also {
                                it.isSuccess = result.isSuccess
                                it.inputStream = result.inputStream
                                it.headers = result.headers
                            },
                            mapper
                        ) as EntityRemoteResponse<ArtAttributesNameEntity>
                    }
                    else -> {
                        when (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            true -> {
                                EntityRemoteResponse(
                                    function = function,
                                    response = RemoteResponse<Any>().also {
                                        it.isSuccess = result.isSuccess
                                        it.inputStream = result.inputStream
                                        it.headers = result.headers
                                    },
                                    mapper = mapper as RemoteToEntityMapper<ArtAttributesNameEntity>
                                )
                            }
                            else -> {
                                when (EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    true -> {
                                        ListRemoteResponse(
                                            function = function,
                                            response = RemoteResponse<Any>().also {
                                                it.isSuccess = result.isSuccess
                                                it.inputStream = result.inputStream
                                                it.headers = result.headers
                                            },
                                            mapper = JsonListToListMapper(mapper)
                                        )
                                    }
                                    else -> throw Exception("Unknown assignable response")
                                } as EntityRemoteResponse<ArtAttributesNameEntity>
                            }
                        }
                    }
                }
            } else {
                // A missing or unparsable error body becomes a generic RemoteException, so an
                // unsuccessful call is always thrown.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } ?: RemoteException(function, "Unparsed exception")
            }

            // A response that reports failure after a successful call throws its own exception
            // when present, else the generic one.
            if (response.isSuccess) {
                Either.Right(response)
            } else {
                throw response.exception ?: RemoteException(
                    function,
                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                )
            }

        } catch (la: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (toe: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, toe).toLeft()
        } catch (ce: ConnectException) {
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ce).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ce).toLeft()
            }
        } catch (re: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, re).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Получить дополнительные наименования цен
     */
    override suspend fun getArtAdditionalPriceNames(
        sn: String, userName: String
    ): Either<Failure, EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>> {
        // This is declared outside the try so that every catch branch can tag its Failure with the
        // exchange function.
        val remoteFunction = ExchangeFunction.GET_ADDITIONAL_PRICE_NAMES
        try {
            val mapToEntity: JsonToEntityMapper<AdditionalPriceNamesExchangeEntity> = JsonToAdditionalPriceNamesMapper()
            // The license is checked before any request is built, so no call reaches the server
            // when online exchange is not allowed. The exception is thrown inside the try so that
            // its catch returns Failure.License instead of propagating.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getAdditionalPriceNames(
                    sessionParams = QueryParams.getSession(sn, userName),
                )
            )
            if (result.isSuccess) {
                val mappedResponse: EntityRemoteResponse<AdditionalPriceNamesExchangeEntity> =
                    if (mapToEntity is JsonToDataPartMapper<*>) {
                        // Only the success flag, body stream and headers are carried over. The
                        // response code and error stream are read only on the failure path below.
                        val response = RemoteResponse<Any>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response,
                            mapToEntity as JsonToDataPartMapper<AdditionalPriceNamesExchangeEntity>
                        ) as EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>
                    } else {
                        val response = RemoteResponse<Any>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>(
                                function = remoteFunction,
                                response = response,
                                mapToEntity as RemoteToEntityMapper<AdditionalPriceNamesExchangeEntity>
                            )
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            ListRemoteResponse<AdditionalPriceNamesExchangeEntity>(
                                remoteFunction,
                                response,
                                JsonListToListMapper(mapToEntity)
                            ) as EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>
                        }
                    }
                // A successful HTTP result can still end up here unsuccessful. In that case the
                // wrapper's own exception is thrown, or a generic RemoteException when it has
                // none.
                if (mappedResponse.isSuccess) {
                    return Either.Right(mappedResponse)
                }
                val e = mappedResponse.exception ?: RemoteException(
                    function = remoteFunction,
                    message = "Неизвестная ошибка при обращении на сервер",
                )
                throw e
            }
            // Разбор ответа сервера с ошибкой
            val errorInputStream = result.errorInputStream
            // Both a missing error body and a body that parseException cannot read (null) produce
            // the same "Unparsed exception" RemoteException.
            val e = if (errorInputStream == null) {
                RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception",
                )
            } else {
                parseException(
                    function = remoteFunction,
                    error = errorInputStream,
                    responseCode = result.responseCode,
                ) ?: RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception"
                )
            }
            // Every throw inside this try is caught below, so the caller always receives a Left
            // value for any failure. The catch order matters: each specific type must stay above
            // the Throwable catch or it would never be reached.
            throw e
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // Есть сеть, но сервер не отвечает - сервер недоступен
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = remoteFunction, exception = e
                ).toLeft()
            } else {
                // With no network at all, a refused connection is reported the same way as a
                // timeout.
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = remoteFunction, exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // Only exceptions of type HandledRemoteException land here. A plain RemoteException
            // thrown above falls through to the Throwable catch and becomes RemoteFailure.Error.
            return Failure.MainFailure.RemoteFailure.HandledError(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: Throwable) {
            // This also converts the exceptions built above from an error body and the "Unknown
            // assignable response" exceptions into RemoteFailure.Error.
            return Failure.MainFailure.RemoteFailure.Error(
                function = remoteFunction, exception = e
            ).toLeft()
        }
    }

    /**
     * Получить список ЕГАИС артикулов
     */
    override suspend fun getEgaisArts(
        sn: String, userName: String,
    ): Either<Failure, ListRemoteResponse<EgaisArt>> {
        // The flow is the same as getArtAdditionalPriceNames, but the result is typed as
        // ListRemoteResponse.
        val remoteFunction = ExchangeFunction.GET_EGAIS_ARTS
        try {
            // The mapper's runtime type decides which response wrapper is built below.
            val mapToEntity: JsonToEntityMapper<EgaisArt> = JsonToEgaisArtEntityMapper()
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getEgaisArts(
                    sessionParams = QueryParams.getSession(sn, userName),
                )
            )
            // A successful call returns Right only if the wrapped response also reports success.
            // Otherwise its exception is thrown into the catch chain.
            if (result.isSuccess) {
                val mappedResponse: ListRemoteResponse<EgaisArt> =
                    if (mapToEntity is JsonToDataPartMapper<*>) {
                        val response = RemoteResponse<Any>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response,
                            mapToEntity as JsonToDataPartMapper<EgaisArt>
                        ) as ListRemoteResponse<EgaisArt>
                    } else {
                        val response = RemoteResponse<Any>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<EgaisArt>(
                                function = remoteFunction,
                                response = response,
                                mapToEntity as RemoteToEntityMapper<EgaisArt>
                            ) as ListRemoteResponse<EgaisArt>
                        } else {
                            if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            ListRemoteResponse<EgaisArt>(
                                remoteFunction,
                                response,
                                JsonListToListMapper(mapToEntity)
                            )
                        }
                    }
                // If the wrapper reports failure, its own exception is thrown, or a
                // RemoteException carrying the fallback message when it is null.
                if (mappedResponse.isSuccess) {
                    return Either.Right(mappedResponse)
                }
                val e = mappedResponse.exception ?: RemoteException(
                    function = remoteFunction,
                    message = "Неизвестная ошибка при обращении на сервер",
                )
                throw e
            }
            // Разбор ответа сервера с ошибкой
            val errorInputStream = result.errorInputStream
            // A null error stream and an unparseable error body both yield the same "Unparsed
            // exception" message.
            val e = if (errorInputStream == null) {
                RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception",
                )
            } else {
                parseException(
                    function = remoteFunction,
                    error = errorInputStream,
                    responseCode = result.responseCode,
                ) ?: RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception"
                )
            }
            // This throw is converted by the catches below, so getEgaisArts never propagates an
            // exception to its caller.
            throw e
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // Есть сеть, но сервер не отвечает - сервер недоступен
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = remoteFunction, exception = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = remoteFunction, exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // Only HandledRemoteException instances become HandledError. Any other thrown
            // RemoteException is mapped by the last catch.
            return Failure.MainFailure.RemoteFailure.HandledError(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                function = remoteFunction, exception = e
            ).toLeft()
        }
    }

    /*** Requests ***/

    override suspend fun getArtMarks(
        sn: String,
        userName: String
    ): Either<Failure, ListRemoteResponse<ArtMark>> {
        // Tags every Failure and RemoteException produced below, so errors can be traced to this
        // exchange function.
        val function = ExchangeFunction.GET_ART_MARKS

        return try {
            val jsonToMapper = JsonToArtMarkEntityMapper()
            // The license is checked before any network call, so an unlicensed device sends
            // nothing to the server.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            // executeCall's result is only read here. Its success flag picks between building a
            // response and throwing a parsed error.
            val result = executeCall(
                restApi.getArtMarks(QueryParams.getSession(sn, userName))
            )
            when (result.isSuccess) {
                true -> {
                    // The mapper's type picks the wrapper. A JsonToDataPartMapper needs
                    // EntityWithListRemoteResponse; any other mapper gets an entity or list
                    // wrapper.
                    val response = if (jsonToMapper is JsonToDataPartMapper<*>) {
                        // Stops before building a wrapper that could not pass the
                        // ListRemoteResponse cast at the end of this expression.
                        if (!ListRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            RemoteResponse<Any>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            jsonToMapper
                        )
                    } else {
                        // Each branch checks whether a wrapper class is a subtype of
                        // ListRemoteResponse. The first that matches is built, so branch order
                        // decides which wrapper is used.
                        when (true) {
                            ListRemoteResponse::class.java.isAssignableFrom(
                                EntityRemoteResponse::class.java
                            ) -> {
                                EntityRemoteResponse(
                                    function = function,
                                    RemoteResponse<Any>().apply {
                                        isSuccess = result.isSuccess
                                        inputStream = result.inputStream
                                        headers = result.headers
                                    },
                                    jsonToMapper as RemoteToEntityMapper<ArtMark>
                                )
                            }

                            ListRemoteResponse::class.java.isAssignableFrom(
                                ListRemoteResponse::class.java
                            ) -> {
                                ListRemoteResponse(
                                    function = function,
                                    RemoteResponse<Any>().apply {
                                        this.isSuccess = result.isSuccess
                                        this.inputStream = result.inputStream
                                        this.headers = result.headers
                                    },
                                    JsonListToListMapper(jsonToMapper)
                                )
                            }

                            else -> {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    } as ListRemoteResponse<ArtMark>
                    when (response.isSuccess) {
                        true -> Either.Right(response)
                        // The wrapper can still report failure. Its own exception is preferred,
                        // with a generic RemoteException as the fallback.
                        false -> throw response.exception ?: RemoteException(
                            function = function,
                            "Неизвестная ошибка при обращении на сервер"
                        )
                    }
                }

                false -> {
                    // An error body is parsed together with the HTTP response code. Without an
                    // error stream, a plain "Unparsed exception" is thrown. Either way, the
                    // catches below decide the Failure by the thrown type.
                    throw result.errorInputStream?.let { errorStream ->
                        parseException(function, errorStream, result.responseCode)
                    } ?: RemoteException(function, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // The license rejection is caught first so it maps to a license Failure rather than a
            // remote one.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network connection failure, whatever the device's
            // network state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device has network means the server is unreachable.
            // Without network, it is reported as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            // Exceptions the server side has already described keep their own Failure type. This
            // catch must stay above the Throwable catch.
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            // Catch-all for everything else, including runtime and cast errors. It must stay last,
            // or the typed catches above would never run.
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Same flow as getArtMarks, differing only in the exchange function, endpoint and mapper.
     * Changes to one should be mirrored in the other.
     */
    override suspend fun getEgaisMarks(
        sn: String,
        userName: String
    ): Either<Failure, ListRemoteResponse<EgaisMark>> {
        val function = ExchangeFunction.GET_EGAIS_MARKS

        return try {
            val jsonToMapper = JsonToEgaisMarkEntityMapper()
            // The license is checked before any network call, so an unlicensed device sends
            // nothing to the server.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getEgaisMarks(QueryParams.getSession(sn, userName))
            )
            when (result.isSuccess) {
                true -> {
                    val response = if (jsonToMapper is JsonToDataPartMapper<*>) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            RemoteResponse<Any>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            jsonToMapper
                        )
                    } else {
                        when (true) {
                            ListRemoteResponse::class.java.isAssignableFrom(
                                EntityRemoteResponse::class.java
                            ) -> {
                                EntityRemoteResponse(
                                    function = function,
                                    RemoteResponse<Any>().apply {
                                        isSuccess = result.isSuccess
                                        inputStream = result.inputStream
                                        headers = result.headers
                                    },
                                    jsonToMapper as RemoteToEntityMapper<EgaisMark>
                                )
                            }

                            ListRemoteResponse::class.java.isAssignableFrom(
                                ListRemoteResponse::class.java
                            ) -> {
                                ListRemoteResponse(
                                    function = function,
                                    RemoteResponse<Any>().apply {
                                        this.isSuccess = result.isSuccess
                                        this.inputStream = result.inputStream
                                        this.headers = result.headers
                                    },
                                    JsonListToListMapper(jsonToMapper)
                                )
                            }

                            else -> {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    } as ListRemoteResponse<EgaisMark>
                    // The wrapper can still report failure. Its own exception is preferred, with a
                    // generic RemoteException as the fallback.
                    when (response.isSuccess) {
                        true -> Either.Right(response)
                        false -> throw response.exception ?: RemoteException(
                            function = function,
                            "Неизвестная ошибка при обращении на сервер"
                        )
                    }
                }

                false -> {
                    throw result.errorInputStream?.let { errorStream ->
                        parseException(function, errorStream, result.responseCode)
                    } ?: RemoteException(function, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device has network means the server is unreachable.
            // Without network, it is reported as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Returns Right only when the call succeeds and the parsed response also reports success.
     * Every thrown error, including the license rejection, is turned into a Left by the catch
     * blocks below.
     */
    override suspend fun getClients(sn: String, userName: String): Either<Failure, ListRemoteResponse<Client>> {
        val functionId = ExchangeFunction.GET_CLIENTS
        try {
            val mapper: JsonToEntityMapper<Client> = JsonToClientEntityMapper()
            // The license is checked inside the try and before the request, so a denied license
            // sends nothing and ends as a license Failure.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getClients(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // The response class is chosen by the mapper kind and checked against the expected response type
                val response: ListRemoteResponse<Client> = if (mapper is JsonToDataPartMapper<*>) {
                    // Only the success flag, body stream and headers are carried over. The
                    // response code and error stream are not.
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<Client>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            functionId,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<Client>,
                        ) as ListRemoteResponse<Client>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        // The per-item mapper is wrapped so that the body is read as a JSON list
                        // of entities.
                        ListRemoteResponse(functionId, remoteResponse, JsonListToListMapper(mapper))
                    }
                }

                // A successful HTTP call can still fail while parsing the body. The response's own
                // exception is rethrown so the catch blocks map it like any other error.
                if (response.isSuccess)
                    return Either.Right(response)
                else
                    throw response.exception
                        ?: RemoteException(functionId, "Неизвестная ошибка при обращении на сервер")
            } else {
                // A failed call's error body is parsed with its response code. Without an error
                // stream, a generic RemoteException is thrown instead.
                throw result.errorInputStream?.let {
                    parseException(functionId, it, result.responseCode)
                } ?: RemoteException(functionId, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This catch must stay above the Throwable catch, or a license denial would be
            // reported as a generic Error.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, whatever the device's network
            // state.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network counts as the server being
            // unreachable. Without a network, it counts as a connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionId, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: HandledRemoteException) {
            // This catch must come before the Throwable catch so that server-described errors keep
            // their own Failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(functionId, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(functionId, e).toLeft()
        }
    }

    /**
     * This follows the same flow and error mapping as getClients, using the cell mapper and the
     * cells endpoint.
     */
    override suspend fun getCells(sn: String, userName: String): Either<Failure, ListRemoteResponse<CellEntity>> {
        val functionId = ExchangeFunction.GET_CELLS
        try {
            val mapper: JsonToEntityMapper<CellEntity> = JsonToCellEntityMapper()
            // The license is checked before any request is made, so a denied license never reaches
            // the server.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getCells(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // The response class is chosen by the mapper kind and checked against the expected response type
                val response: ListRemoteResponse<CellEntity> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<CellEntity>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            functionId,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<CellEntity>,
                        ) as ListRemoteResponse<CellEntity>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(functionId, remoteResponse, JsonListToListMapper(mapper))
                    }
                }

                if (response.isSuccess)
                    return Either.Right(response)
                else
                    throw response.exception
                        ?: RemoteException(functionId, "Неизвестная ошибка при обращении на сервер")
            } else {
                // Without an error stream to parse, a generic RemoteException is thrown instead.
                throw result.errorInputStream?.let {
                    parseException(functionId, it, result.responseCode)
                } ?: RemoteException(functionId, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: ConnectException) {
            // Device connectivity decides between reporting the server as unreachable and
            // reporting a local connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionId, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(functionId, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(functionId, e).toLeft()
        }
    }

    /**
     * Fetches templates for the session built from sn and userName. It returns Right only when
     * both the call and the parsing succeed, and every exception ends up as a Left.
     */
    override suspend fun getTemplates(sn: String, userName: String): Either<Failure, ListRemoteResponse<Template>> {
        val function: ExchangeFunction = ExchangeFunction.GET_TEMPLATES
        try {
            val mapper: JsonToEntityMapper<Template> = JsonToTemplateMapper()

            // Проверка разрешения
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The license is checked before the call, so nothing is sent when online exchange is
            // not allowed. The thrown marker is caught first and turned into the license failure.
            val result = executeCall(restApi.getTemplates(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // Получение удачного ответа
                val remoteResponse = RemoteResponse<Any>()
                // The response wrapper reads its data from these fields, so they are filled in
                // before it is built.
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers

                // The response type depends on the kind of mapper
                val response: ListRemoteResponse<Template> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<Template>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper) as ListRemoteResponse<Template>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    // The element mapper is wrapped in a list mapper, so the body here is read as
                    // a JSON list.
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }

                if (response.isSuccess) return Either.Right(response)
                // Parsing can still fail on an HTTP success. The response's own exception is
                // thrown if it has one, else a generic RemoteException, and the catch clauses
                // below map either.
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // Ошибочный ответ
                val errorInputStream = result.errorInputStream
                val remoteException =
                    if (errorInputStream != null) parseException(function, errorInputStream, result.responseCode)
                    else null
                // With no error body there is nothing to parse, so a generic "Unparsed exception"
                // is thrown instead.
                throw remoteException ?: RemoteException(function, "Unparsed exception")
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout always counts as a network connection failure, whatever the network state.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // A connection refused while the device reports a network means the server itself is
            // unreachable. Without a network it counts as a plain connection failure.
            return if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            // Errors already recognised from the server answer keep their own failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            // Last resort. Any exception not matched above becomes a generic Error, including the
            // "Unknown assignable response" ones thrown inside the try.
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    /**
     * Same flow as getTemplates, for units with GET_UNITS and JsonToUnitEntityMapper.
     */
    override suspend fun getUnits(sn: String, userName: String): Either<Failure, ListRemoteResponse<UnitEntity>> {
        val function: ExchangeFunction = ExchangeFunction.GET_UNITS
        try {
            val mapper: JsonToEntityMapper<UnitEntity> = JsonToUnitEntityMapper()

            // Проверка разрешения
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val result = executeCall(restApi.getUnits(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // Получение удачного ответа
                val remoteResponse = RemoteResponse<Any>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers

                // The response type depends on the kind of mapper
                val response: ListRemoteResponse<UnitEntity> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<UnitEntity>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper) as ListRemoteResponse<UnitEntity>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }

                if (response.isSuccess) return Either.Right(response)
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // Ошибочный ответ
                val errorInputStream = result.errorInputStream
                val remoteException =
                    if (errorInputStream != null) parseException(function, errorInputStream, result.responseCode)
                    else null
                throw remoteException ?: RemoteException(function, "Unparsed exception")
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // Same split as in getTemplates: with a network the server is reported unreachable,
            // without one it is a connection failure.
            return if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    // region Users
    override suspend fun getUsers(sn: String, userName: String): Either<Failure, ListRemoteResponse<UserEntity>> {
        val function = ExchangeFunction.GET_USERS
        try {
            val mapper: JsonToEntityMapper<UserEntity> = JsonToUserEntityMapper()
            // The license check comes before the network call, so a disallowed online exchange
            // never sends a request.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getUsers(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                // The mapper's type picks the wrapper: a JsonToDataPartMapper gets
                // EntityWithListRemoteResponse, and any other mapper gets EntityRemoteResponse or
                // ListRemoteResponse.
                val response: ListRemoteResponse<UserEntity> = when (mapper) {
                    is JsonToDataPartMapper<*> -> RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(it, mapper) as ListRemoteResponse<UserEntity>
                    }
                    else -> RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        when {
                            // EntityRemoteResponse is tried first. The plain ListRemoteResponse
                            // branch always matches (a class is assignable from itself), so it is
                            // reached only when EntityRemoteResponse is not a ListRemoteResponse
                            // subtype.
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                                EntityRemoteResponse(function, it, mapper as RemoteToEntityMapper<UserEntity>) as ListRemoteResponse<UserEntity>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                                ListRemoteResponse(function, it, JsonListToListMapper(mapper))
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                }
                // The wrapper's own isSuccess decides the result. On failure its exception is
                // rethrown, or a generic RemoteException if it has none, so the catches below can
                // map it.
                if (response.isSuccess) return Either.Right(response)
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The error body is parsed only when the server sent one. Otherwise a generic
                // RemoteException stands in.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                }
                    ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This catch must stay above the Throwable catch, or license rejections would turn
            // into generic errors.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e)
                .toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as server unreachable only while the device reports a
            // network. Without one it is treated as a connection failure, like a timeout.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            // Errors the server reported in a recognised form stay distinct from unexpected ones,
            // so this catch must precede Throwable.
            return Failure.MainFailure.RemoteFailure.HandledError(function, e)
                .toLeft()
        } catch (e: Throwable) {
            // This catch-all guarantees the method returns a Left instead of throwing.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    // endregion Users

    // region Roles
    override suspend fun getRoles(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<RoleEntity>> {
        // Same flow as getUsers. Only the exchange function, mapper and endpoint differ, so
        // changes to one should be mirrored in the other.
        val function = ExchangeFunction.GET_ROLES
        try {
            val mapper: JsonToEntityMapper<RoleEntity> = JsonToRoleEntityMapper()
            // Rejection happens before the request is sent, as in getUsers.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getRoles(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                val response: ListRemoteResponse<RoleEntity> = when (mapper) {
                    is JsonToDataPartMapper<*> -> RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(it, mapper) as ListRemoteResponse<RoleEntity>
                    }
                    else -> RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        when {
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                                EntityRemoteResponse(function, it, mapper as RemoteToEntityMapper<RoleEntity>) as ListRemoteResponse<RoleEntity>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                                ListRemoteResponse(function, it, JsonListToListMapper(mapper))
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                }
                if (response.isSuccess) return Either.Right(response)
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                }
                    ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e)
                .toLeft()
        } catch (e: ConnectException) {
            // The network state separates an unreachable server from a missing connection.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e)
                .toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    // endregion

    // <editor-fold defaultstate="collapsed" desc="Rest api properties">
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="SN types and barcode templates">
    override suspend fun getSnTypes(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<List<SnTypeEntity>>> {
        val exchangeFunction = ExchangeFunction.GET_SN_TYPES
        try {
            val mapper = JsonToSnTypeListMapper()
            // The license is checked before the request, so no call goes out when online exchange
            // is not allowed; the throw is caught below as a license failure, not a remote error.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(restApi.getSnTypes(QueryParams.getSession(sn, userName)))
            if (response.isSuccess) {
                // Data part mappers get a response that holds an entity with a list
                val entityResponse: EntityRemoteResponse<List<SnTypeEntity>> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        // Only the success flag, body stream and headers are carried over; the
                        // error stream and response code are not needed on the success path.
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<List<SnTypeEntity>>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(exchangeFunction, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                            as EntityRemoteResponse<List<SnTypeEntity>>
                    }
                }
                if (entityResponse.isSuccess) {
                    return Either.Right(entityResponse)
                }
                // Wrapping can fail after a successful HTTP call; its exception is rethrown so the
                // catch blocks classify it, with a fixed message when none was recorded.
                throw entityResponse.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            } else {
                // A failed HTTP call is turned into an exception parsed from the error body when
                // there is one, otherwise a generic remote error; either way it goes through the
                // catch blocks.
                throw response.errorInputStream?.let {
                    parseException(exchangeFunction, it, response.responseCode)
                } ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable; without a network it counts as a connection failure, the same as a
            // timeout.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            // This catch must stay last: anything not matched above, mapping errors included,
            // becomes a generic remote error, so nothing thrown inside the try escapes.
            return Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    /**
     * Same flow and failure mapping as getSnTypes; a change to one usually belongs in both.
     */
    override suspend fun getBarcodeTemplates(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<List<BarcodeTemplateEntity>>> {
        val exchangeFunction = ExchangeFunction.GET_BARCODE_TEMPLATES
        try {
            val mapper = JsonToBarcodeTemplateEntityMapper()
            // The license is checked before the request, so no call goes out when online exchange
            // is not allowed.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(restApi.getBarcodeTemplates(QueryParams.getSession(sn, userName)))
            if (response.isSuccess) {
                // Data part mappers get a response that holds an entity with a list
                val entityResponse: EntityRemoteResponse<List<BarcodeTemplateEntity>> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<List<BarcodeTemplateEntity>>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(exchangeFunction, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                            as EntityRemoteResponse<List<BarcodeTemplateEntity>>
                    }
                }
                if (entityResponse.isSuccess) {
                    return Either.Right(entityResponse)
                }
                throw entityResponse.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            } else {
                throw response.errorInputStream?.let {
                    parseException(exchangeFunction, it, response.responseCode)
                } ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable; otherwise it is a connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            // This catch must stay last so that any error not matched above still comes back as a
            // Left.
            return Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    // </editor-fold>

    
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
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }

                // Вид ответа выбирается по типу маппера и иерархии классов ответа.
                val result = if (mapper is JsonToDataPartMapper<*>) {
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
                throw result.exception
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
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }

                // Вид ответа выбирается по типу маппера и иерархии классов ответа.
                val result = if (mapper is JsonToDataPartMapper<*>) {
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
                throw result.exception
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

    //region Operations
    override suspend fun getForms(sn: String, userName: String): Either<Failure, ListRemoteResponse<FormEntity>> {
        val function = ExchangeFunction.GET_FORMS
        try {
            val jsonMapper: JsonToEntityMapper<FormEntity> = JsonToFormEntityMapper()
            // Checked before the request is made, so no call is sent when online exchange is not
            // licensed; the throw maps to the license failure below.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getForms(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                // The response type depends on the mapper's runtime type: a data-part mapper gets
                // EntityWithListRemoteResponse, any other mapper goes through the when below.
                val response: ListRemoteResponse<FormEntity> = if (jsonMapper is JsonToDataPartMapper<*>) {
                    val base = RemoteResponse<Any>().also {
                        // Always true here, since this branch runs only for a successful call.
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.headers
                    }
                    // Guards the cast below; if EntityWithListRemoteResponse were not a
                    // ListRemoteResponse, this plain Exception would end up as
                    // RemoteFailure.Error.
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        base,
                        jsonMapper as JsonToDataPartMapper<FormEntity>
                    ) as ListRemoteResponse<FormEntity>
                } else {
                    val base = RemoteResponse<Any>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.headers
                    }
                    when {
                        // Checked first, so EntityRemoteResponse is used whenever it is a
                        // ListRemoteResponse subtype.
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                            EntityRemoteResponse(
                                function,
                                base,
                                jsonMapper as RemoteToEntityMapper<FormEntity>
                            ) as ListRemoteResponse<FormEntity>
                        // A class is always assignable from itself, so this branch takes every
                        // case the first one does not.
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(function, base, JsonListToListMapper(jsonMapper))
                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // The wrapped response can still report failure. Its own exception is rethrown if
                // set, otherwise a generic RemoteException, and the catches below map either one.
                if (response.isSuccess) return Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {

                // The error body is parsed only when present; if parsing yields no exception, the
                // generic one below is thrown.
                result.errorInputStream?.let { errorInputStream ->
                    parseException(function, errorInputStream, result.responseCode)?.let { throw it }
                }

                throw RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, without checking whether the
            // network is up.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Серверная недоступность
            return if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            // Must stay before the Throwable catch, or handled server errors would be reported as
            // generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            // Everything else lands here, including unparsed server errors and failures of the
            // response-type checks above.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Same flow and failure mapping as getForms, with the form-content endpoint, mapper and
     * exchange function.
     */
    override suspend fun getFormContent(sn: String, userName: String): Either<Failure, ListRemoteResponse<FormContentEntity>> {
        val function = ExchangeFunction.GET_FORMS_CONTENT
        try {
            val jsonMapper: JsonToEntityMapper<FormContentEntity> = JsonToFormContentEntityMapper()
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getFormsContent(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                val response: ListRemoteResponse<FormContentEntity> = if (jsonMapper is JsonToDataPartMapper<*>) {
                    val base = RemoteResponse<Any>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        base,
                        jsonMapper as JsonToDataPartMapper<FormContentEntity>
                    ) as ListRemoteResponse<FormContentEntity>
                } else {
                    val base = RemoteResponse<Any>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.headers
                    }
                    when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                            EntityRemoteResponse(
                                function,
                                base,
                                jsonMapper as RemoteToEntityMapper<FormContentEntity>
                            ) as ListRemoteResponse<FormContentEntity>
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(function, base, JsonListToListMapper(jsonMapper))
                        else -> throw Exception("Unknown assignable response")
                    }
                }

                if (response.isSuccess) return Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {

                result.errorInputStream?.let { errorInputStream ->
                    parseException(function, errorInputStream, result.responseCode)?.let { throw it }
                }

                throw RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Серверная недоступность
            return if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    //endregion Operations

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
    override suspend fun createDoc(
        sn: String,
        userName: String,
        templateId: String,
        clientId: String?,
        warehousePrimaryId: String?,
        warehouseSecondaryId: String?,
        comment: String?,
    ): Either<Failure, EntityRemoteResponse<Doc>> {
        val function: ExchangeFunction = ExchangeFunction.CREATE_DOC
        try {
            val mapper: JsonToEntityMapper<Doc> = JsonToDocMapper()
            // The check sits inside the try, so a rejected license sends no request and is
            // returned as a license failure rather than thrown.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            executeCall(
                restApi.createDoc(
                    QueryParams.getSession(
                        sn,
                        userName
                    ),
                    CreateDocRequest(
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
                        val remoteResponse = RemoteResponse<Any>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        // List-shaped mappers need the wrapper that reads the data part; any other
                        // mapper gets the plain entity response.
                        val response: EntityRemoteResponse<Doc> = if (mapper is JsonToDataPartMapper<*>) {
                            EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Doc>
                        } else EntityRemoteResponse(
                            ExchangeFunction.CREATE_DOC,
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
                function,
                exception = ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection while the device reports connectivity means the server is
            // unreachable; without connectivity it is a local network failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function,
                    exception = ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function,
                    exception = ex
                ).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(
                function,
                ex
            ).toLeft()
        } catch (ex: Throwable) {
            // This stays last so the specific clauses above take precedence.
            return Failure.MainFailure.RemoteFailure.Error(
                function,
                ex
            ).toLeft()
        }
    }

    /**
     * Метод запроса на выгрузку документа
     * @param url URL
     * @param docUid Guid выгружаемого документа
     */
    override suspend fun writeDoc(
        url: String,
        docUid: String,
        doc: Doc,
        docDetails: List<DocDetails>,
        docLabelingData: List<DocDetails>,
        saveDoc: Boolean
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.WRITE_DOC

        return try {
            val jsonMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // The license check sits inside the try, so a rejection goes to the first catch and
            // becomes a license failure before any request is built or sent.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val call = restApi.writeDoc(
                QueryParams.getSession(url, docUid),
                WriteDocRequest(
                    DocDetailToRestJsonMapper(
                        settings.isUseSecondarySn,
                        doc.template.isUseEgais,
                    ),
                    doc = doc,
                    docDetails,
                    docLabelingData,
                    saveDoc
                )
            )

            val executeResponse = executeCall(call)

            if (executeResponse.isSuccess) {
                val response: EntityRemoteResponse<Boolean> = if (jsonMapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executeResponse.isSuccess
                        inputStream = executeResponse.inputStream
                        headers = executeResponse.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, jsonMapper) as EntityRemoteResponse<Boolean>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executeResponse.isSuccess
                        inputStream = executeResponse.inputStream
                        headers = executeResponse.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, jsonMapper as RemoteToEntityMapper<Boolean>)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(jsonMapper)) as EntityRemoteResponse<Boolean>
                    }
                }

                // Обрабатываем случай, когда у нас ошибка со стороны сервера
                if (response.isSuccess) {
                    return Either.Right(response)
                } else {
                    // The transport succeeded but the parsed body reports failure; the response's
                    // own exception is preferred, with a generic one as fallback.
                    throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                if (executeResponse.errorInputStream != null) {
                    // The error body is parsed together with the response code; if parsing yields
                    // nothing, a generic exception is thrown so the caller still gets a Left.
                    throw parseException(function, executeResponse.errorInputStream, executeResponse.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } else {
                    throw RemoteException(function, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is reported as a network failure whatever the device's connection state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as server unreachable only when the device reports a
            // network; otherwise it is treated as a loss of connectivity.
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
     * Requests the document rows for selection: runs the call, maps the response or the error,
     * and wraps any failure in a Left.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getDocRowsSelect(
        login: String,
        password: String,
        docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {

        val function = ExchangeFunction.GET_DOC_ROWS_SELECT

        return try {
            // Reading settings here before it has been assigned throws
            // UninitializedPropertyAccessException, which the Throwable catch turns into an Error
            // failure.
            val mapper: JsonToEntityMapper<DocDetails> =
                JsonToDocDetailEntityMapper(
                    settings.isUnloadFullBarcode,
                    settings.isUseSecondarySn,
                    false
                )

            // The license check sits inside the try so its exception is turned into a license
            // failure below, and it runs before any network call is made.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val execCallResult = executeCall(
                call = restApi.getDocDetails(
                    QueryParams.getSession(
                        login,
                        password
                    ),
                    operationType = QueryParams.getOperationType(OperationType.SELECT),
                    docId = QueryParams.getDocId(docId)
                )
            )

            if (execCallResult.isSuccess) {
                // Only the success flag, body stream and headers are carried into the mapped
                // response.
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = execCallResult.isSuccess
                    inputStream = execCallResult.inputStream
                    headers = execCallResult.headers
                }

                // The response type depends on the kind of mapper.
                val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        remoteResponse,
                        mapper as JsonToDataPartMapper<DocDetails>
                    ) as ListRemoteResponse<DocDetails>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(
                        function,
                        remoteResponse,
                        mapper as RemoteToEntityMapper<DocDetails>
                    ) as ListRemoteResponse<DocDetails>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }

                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A failed mapped response rethrows its own exception, or a fallback
                    // RemoteException when it has none.
                    throw response.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // A missing error stream, or one that parseException cannot turn into an
                // exception, both end as RemoteException("Unparsed exception").
                execCallResult.errorInputStream?.let {
                    val parsedEx = parseException(
                        function = function,
                        error = it,
                        responseCode = execCallResult.responseCode
                    )
                    throw parsedEx ?: RemoteException(function, "Unparsed exception")
                } ?: throw RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    // Requests the document rows of an insert operation; every failure is returned as Left.
    override suspend fun getDocRowsInsert(
        sessionId: String,
        deviceId: String,
        docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.GET_DOC_ROWS_INSERT
        return try {
            // Order by mark is always off for this function. Only the barcode and serial-number
            // options come from settings.
            @Suppress("SpellCheckingInspection") val jsonToEntityMapper: JsonToEntityMapper<DocDetails> =
                JsonToDocDetailEntityMapper(
                    settings.isUnloadFullBarcode,
                    settings.isUseSecondarySn,
                    false
                )

            // Checked inside the try so that the license exception is caught below and returned as
            // the license Left; no request is sent when online exchange is not allowed.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            // The request carries the session and device, operation type INSERT and the document
            // id.
            val result = with(restApi) {
                executeCall(
                    getDocDetails(
                        QueryParams.getSession(sessionId, deviceId),
                        QueryParams.getOperationType(OperationType.INSERT),
                        QueryParams.getDocId(docId)
                    )
                )
            }

            val response: ListRemoteResponse<DocDetails> = if (result.isSuccess) {
                // The response shape follows the mapper type. A JsonToDataPartMapper gets an
                // EntityWithListRemoteResponse; any other mapper gets a plain list response.
                if (jsonToEntityMapper is JsonToDataPartMapper<*>) {
                    val responseData = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse<DocDetails>(
                        responseData,
                        jsonToEntityMapper as JsonToDataPartMapper<DocDetails>
                    ) as ListRemoteResponse<DocDetails>

                } else {
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            function,
                            RemoteResponse<Any>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            jsonToEntityMapper
                        ) as ListRemoteResponse<DocDetails>

                    } else if (ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        ListRemoteResponse(
                            function,
                            RemoteResponse<Any>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            JsonListToListMapper(jsonToEntityMapper)
                        )

                    } else {
                        throw Exception("Unknown assignable response")
                    }
                }

            } else {
                // A failed call is turned into an exception and thrown, so that the catch blocks
                // below map it. The error body is parsed when present; otherwise a generic
                // RemoteException is used.
                throw result.errorInputStream?.let { error ->
                    parseException(
                        function = function,
                        error = error,
                        responseCode = result.responseCode
                    )

                } ?: RemoteException(function, "Unparsed exception")
            }

            // A successful call can still produce an unsuccessful response. Its own exception is
            // thrown, or a generic RemoteException if it has none, so this case also ends as Left.
            if (response.isSuccess) {
                Either.Right(response)

            } else throw (response.exception ?: RemoteException(
                function,
                description = "Неизвестная ошибка при обращении на сервер"
            ))

        } catch (online: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()

        } catch (socket: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                socket
            ).toLeft()

        } catch (connect: ConnectException) {
            //ConnectException - Не удалось подключиться к хосту
            //Instancing of error NetworkConnectionFailure or RemoteServerUnreachable depending on network state
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function,
                    connect
                ).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                connect
            ).toLeft()

        } catch (toRemote: HandledRemoteException) {
            // This clause must stay above the Throwable clause. Kotlin tries catch clauses in
            // order, so moving it down would turn handled server errors into generic Error
            // failures.
            Failure.MainFailure.RemoteFailure.HandledError(
                function,
                toRemote
            ).toLeft()

        } catch (all: Throwable) {
            // Any other Throwable, including a failure in parsing or mapping, becomes a generic
            // Error Left, so this method never throws to the caller.
            Failure.MainFailure.RemoteFailure.Error(function, all).toLeft()
        }
    }

    // Runs the replace-task call, maps a successful response, parses an error response
    // and turns every outcome into an Either.
    override suspend fun replaceTask(
        sessionName: String,
        schema: String,
        docId: String,
        contentList: List<DocDetails>,
        type: OperationType,
        cell: Cell,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.REPLACE_DOC_TASK

        // runCatching is inline, so the return of Either.Right below exits replaceTask directly.
        // Every exception thrown in this block, including the ones thrown on purpose, is turned
        // into a Left by getOrElse.
        return runCatching {
            val isFileMode = false
            val executeCallResult: ExecuteCallResult
            val remoteResponse: ListRemoteResponse<DocDetails>
            // The mapper's flags come from settings, and file mode is always off for this call.
            val mapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                isFileMode
            )
            // The license is checked before any request goes out, so a denied device never reaches
            // the server. Its exception is mapped to the License failure, not to a remote one.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            executeCallResult = executeCall(
                restApi.replaceDocTask(
                    QueryParams.getSession(sessionName, schema),
                    ReplaceTaskRequest(
                        docId,
                        type,
                        contentList,
                        cell
                    )
                )
            )
            // Only a successful call gets a mapped response. Any other outcome goes to the
            // error-body parsing further down.
            if (executeCallResult.isSuccess) {
                remoteResponse =
                    if (mapper is JsonToDataPartMapper<*>) {
                        // The success flag, body stream and headers are copied into a
                        // RemoteResponse, which the response wrapper then reads.
                        val response = RemoteResponse<Any>().apply {
                            isSuccess = executeCallResult.isSuccess
                            inputStream = executeCallResult.inputStream
                            headers = executeCallResult.headers
                        }
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<DocDetails>
                    } else {
                        val response = RemoteResponse<Any>().apply {
                            isSuccess = executeCallResult.isSuccess
                            inputStream = executeCallResult.inputStream
                            headers = executeCallResult.headers
                        }
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse(
                                function,
                                response,
                                mapper as RemoteToEntityMapper<DocDetails>
                            ) as ListRemoteResponse<DocDetails>
                        } else {
                            if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            ListRemoteResponse(
                                function,
                                response,
                                JsonListToListMapper(mapper)
                            )
                        }
                    }

                // A transport-level success can still become a failure after mapping. In that case
                // the wrapper's own exception is thrown, or a generic RemoteException if it has
                // none.
                if (remoteResponse.isSuccess) {
                    return Either.Right(remoteResponse)
                }
                throw remoteResponse.exception ?: RemoteException(
                    function,
                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                )
            }
            // The error body is parsed together with the HTTP code. If there is no error stream,
            // the result is an "Unparsed exception". Either way the throw lands in getOrElse,
            // which maps it to HandledError or Error.
            throw executeCallResult.errorInputStream?.let { inputStream ->
                parseException(
                    function = function,
                    error = inputStream,
                    responseCode = executeCallResult.responseCode
                )
            } ?: RemoteException(function, "Unparsed exception")
        }.getOrElse { ex ->
            return when (ex) {
                is AccessRejectedByLicenseForOnline ->
                    Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
                is SocketTimeoutException ->
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                        function,
                        ex
                    ).toLeft()
                is ConnectException -> if (networkManager.isNetworkConnected()) {
                    // A connect failure while the device reports a network means the server itself
                    // could not be reached.
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                        function,
                        ex
                    ).toLeft()
                } else {
                    // With no network at all, the same exception is reported as a connection
                    // failure, the same as a socket timeout.
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                        function,
                        ex
                    ).toLeft()
                }
                is HandledRemoteException ->
                    Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
                else ->
                    Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
            }
        }
    }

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
                    val response = RemoteResponse<Any>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<Cell>
                } else {
                    val response = RemoteResponse<Any>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, response, mapper as RemoteToEntityMapper<Cell>) as ListRemoteResponse<Cell>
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
                ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // With a live network, a refused connection points at the server; without one, at the
            // device's connection.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    ex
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
                    val response = RemoteResponse<Any>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<EgaisArt>
                } else {
                    val response = RemoteResponse<Any>()
                    response.isSuccess = resultCall.isSuccess
                    response.inputStream = resultCall.inputStream
                    response.headers = resultCall.headers
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, response, mapper as RemoteToEntityMapper<EgaisArt>) as ListRemoteResponse<EgaisArt>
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
                ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection counts as server unreachable only while the device reports a
            // network connection.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    ex
                ).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (t: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }

    override suspend fun getDocHeads(
        sn: String,
        userName: String,
        docIds: List<String>
    ): Either<Failure, ListRemoteResponse<Doc>> {
        val function = ExchangeFunction.GET_DOC_HEADS
        return try {
            val mapper: JsonToEntityMapper<Doc> = JsonToDocMapper()
            // The license check runs before any network call, so a rejected device never reaches
            // the server.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getDocHeads(
                    QueryParams.getSession(sn, userName),
                    GetDocHeadsListRequest(docIds)
                )
            )
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<Any>()
                // Copies the status, body stream and headers into a fresh response typed for Doc,
                // which the wrapper below reads.
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                // The response wrapper is chosen by the mapper kind and the expected response type
                val response: ListRemoteResponse<Doc> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<Doc>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper) as ListRemoteResponse<Doc>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }
                // HTTP success does not guarantee a usable result, because the wrapper can still
                // fail while reading the body.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                // Thrown inside the try so the catch blocks below map it. A HandledRemoteException
                // becomes HandledError and anything else becomes Error.
                throw response.exception ?: RemoteException(
                    function, "Неизвестная ошибка при обращении на сервер"
                )
            }
            // Failed call: use the server's error body when there is one
            throw result.errorInputStream?.let { parseException(function, it, result.responseCode) }
                ?: RemoteException(function, "Unparsed exception")
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This failure carries neither the function nor the cause, only the license rejection.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection with the network up points at the server. With the network down
            // it is treated like a timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // Must stay above the Throwable catch, or handled server errors would be reported as
            // generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    override suspend fun getDocArtsByParts(
        sn: String,
        userName: String,
        docOutId: String,
        part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Art>> {
        val function = ExchangeFunction.GET_DOC_ARTS_BY_PARTS
        return try {
            // Wraps the Art mapper in a part mapper, so each call reads the single part numbered
            // by part.
            val mapper = JsonToDataPartMapper(JsonToArtMapper())
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getDocArtsByParts(
                    QueryParams.getSession(sn, userName),
                    docOutId,
                    part
                )
            )
            if (result.isSuccess) {
                // Same copy as in getDocHeads, typed for Art this time.
                val remoteResponse = RemoteResponse<Any>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                    throw Exception("Unknown assignable response")
                }
                val response = EntityWithListRemoteResponse(remoteResponse, mapper)
                // As in getDocHeads, the wrapper's own status decides the result even after HTTP
                // success.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                throw response.exception ?: RemoteException(
                    function, "Неизвестная ошибка при обращении на сервер"
                )
            }
            // Failed call: use the server's error body when there is one
            throw result.errorInputStream?.let { parseException(function, it, result.responseCode) }
                ?: RemoteException(function, "Unparsed exception")
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Same split as in getDocHeads: server unreachable while connected, network failure
            // otherwise.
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

    // region Variables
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
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = result.isSuccess
                    inputStream = result.inputStream
                    headers = result.headers
                }
                // Wrap the raw response according to the kind of mapper
                val response: ListRemoteResponse<Art> = if (jsonToEntityMapper is JsonToDataPartMapper<*>) {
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

    // Checks document details on the server; every failure is returned as a Left.
    override suspend fun verifyDocDetail(login: String, password: String, useUuid: Boolean, className: String,
                                         objectMap: DocDetails, operationType: OperationType
    ): Either<Failure, EntityRemoteResponse<VerifyDocDetailResult>> {
        val funcType = ExchangeFunction.VERIFY_DOC_DETAILS
        val parser = JsonToVerifyDocDetailResultMapper()

        return try {
            // The license is checked before any request is built, so a rejected device never
            // reaches the network and gets the license failure from the first catch.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val api = restApi
            val auth = QueryParams.getSession(login, password)
            val mapper = DocDetailToRestJsonMapper(settings.isUseSecondarySn, useUuid)
            val payload = VerifyDocDetailsRequest(mapper, className, operationType, objectMap)

            val result = executeCall(api.verifyDocDetail(auth, payload))

            if (result.isSuccess) {
                // Parsing the response
                val remote = RemoteResponse<Any>()
                val response: EntityRemoteResponse<VerifyDocDetailResult> = when (parser) {
                    is JsonToDataPartMapper<*> -> {
                        // The response wrapper reads status, body stream and headers from this
                        // object, so all three are copied before it is built.
                        remote.isSuccess = result.isSuccess
                        remote.inputStream = result.inputStream
                        remote.headers = result.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse(remote, parser) as EntityRemoteResponse<VerifyDocDetailResult>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                    else -> {
                        remote.isSuccess = result.isSuccess
                        remote.inputStream = result.inputStream
                        remote.headers = result.headers
                        when {
                            EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                EntityRemoteResponse(funcType, remote, parser)
                            }
                            EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                ListRemoteResponse(funcType, remote, JsonListToListMapper(parser)) as EntityRemoteResponse<VerifyDocDetailResult>
                            }
                            else -> {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    }
                }

                // Returning the 'Right' result with the response, or throwing its error
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A failed parsed response is rethrown so the catch blocks below map it; a
                    // HandledRemoteException becomes HandledError, and any other exception becomes
                    // Error.
                    throw response.exception ?: RemoteException(funcType, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // Handling and parsing the exception
                throw result.errorInputStream?.let { parseException(function = funcType, error = it, responseCode = result.responseCode) }
                    ?: RemoteException(funcType, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(funcType, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only while the device
            // reports a network; otherwise it is reported as a lost connection, like a timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(funcType, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(funcType, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(funcType, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(funcType, e).toLeft()
        }
    }

    override suspend fun verifyPack(
        sn: String,
        userName: String,
        docOutId: String,
        packBarcode: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {

        val func = ExchangeFunction.VERIFY_PACK

        try {
            val mapper = JsonToBooleanMapper()
            // The license check runs before any request is built, so a refused license sends
            // nothing and ends as a License failure in the catch below.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val response = executeCall(
                restApi.verifyPack(QueryParams.getSession(sn, userName), VerifyPackRequest(docOutId, packBarcode))
            )

            if (response.isSuccess) {
                // A successful HTTP status can still carry a failure in the body; the mapper
                // decides that, and such a failure is rethrown.
                val remotePackResponse = EntityRemoteResponse(func, RemoteResponse<Any>().apply {
                    this.isSuccess = response.isSuccess
                    this.inputStream = response.inputStream
                    this.headers = response.headers
                }, mapper)

                // Rethrown exceptions land in the catch blocks below: a HandledRemoteException
                // becomes HandledError, and anything else becomes Error.
                return if (remotePackResponse.isSuccess) Either.Right(remotePackResponse)
                else throw (remotePackResponse.exception ?: RemoteException(func, "Неизвестная ошибка при обращении на сервер"))
            } else {
                // Without an error body the failure cannot be parsed
                throw (response.errorInputStream?.let { parseException(func, it, response.responseCode) } as? Exception ?: RemoteException(func, "Unparsed exception"))
            }
        } catch (exception: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
        } catch (exception: ConnectException) {
            // A refused connection is blamed on the device when it is offline, and on the server
            // otherwise.
            return if (!networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(func, exception).toLeft()
            }
        } catch (exception: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(func, exception).toLeft()
        } catch (error: Throwable) {
            // This must stay the last catch, or it would swallow the more specific cases above.
            return Failure.MainFailure.RemoteFailure.Error(func, error).toLeft()
        }
    }

    /**
     * Sends the document details with OperationType.SELECT. The flag is passed through as
     * separateTaskByDocType. Failures from this block come back as Left instead of being thrown.
     */
    override suspend fun onWriteRecSelect(
        login: String,
        password: String,
        flag: Boolean,
        docId: String,
        details: DocDetails,
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.ON_WRITE_REC_SELECT
        return try {
            val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            // The license is checked before any request is built, so nothing reaches the server
            // when online exchange is not allowed. This exception is mapped to the license failure
            // below.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val result = executeCall(
                restApi.writeDocDetail(
                    QueryParams.getSession(login, password),
                    WriteDetailRequest(
                        DocDetailToRestJsonMapper(
                            settings.isUseSecondarySn,
                            flag
                        ), docId, OperationType.SELECT,details
                    )
                )
            )
            if (result.isSuccess) {
                // Wrap the raw call result into the response type matching the mapper
                val response = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>()
                    remoteResponse.isSuccess = result.isSuccess
                    remoteResponse.inputStream = result.inputStream
                    remoteResponse.headers = result.headers
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        remoteResponse,
                        mapper
                    ) as EntityRemoteResponse<Boolean>
                }
                else {
                    val remoteResponse = RemoteResponse<Any>()
                    remoteResponse.isSuccess = result.isSuccess
                    remoteResponse.inputStream = result.inputStream
                    remoteResponse.headers = result.headers
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper as RemoteToEntityMapper<Boolean>)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Boolean>
                    }
                }

                // A successful HTTP result can still yield an unsuccessful response. Its own
                // exception is thrown if present, otherwise a generic RemoteException, so both
                // land in the catch chain.
                if (response.isSuccess) Either.Right(response) else throw (response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер"))
            } else {
                // The error body is parsed only when present. A missing body or an unparsable one
                // ends in the generic RemoteException below.
                result.errorInputStream?.let { error ->
                    val ex = parseException(function, error, result.responseCode)
                    if (ex != null) throw ex
                }
                throw RemoteException(function, "Unparsed exception")
            }
        } catch (exception: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the device connectivity.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception)
                .toLeft()
        } catch (exception: ConnectException) {
            // A refused connection while the device reports a network means the server is at
            // fault. Without a network it is a connectivity failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, exception)
                    .toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception)
                    .toLeft()
            }
        } catch (exception: HandledRemoteException) {
            // This must stay ahead of the Throwable catch, which would otherwise take handled
            // errors as generic ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, exception)
                .toLeft()
        } catch (exception: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, exception)
                .toLeft()
        }
    }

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
                    QueryParams.getSession(
                        sessionKey, deviceId
                    ),
                    WriteDetailRequest(
                        DocDetailToRestJsonMapper(
                            settings.isUseSecondarySn,
                            includeDetails
                        ),
                        docKey,
                        OperationType.INSERT,
                        details
                    )
                )
            ).run {
                if (isSuccess) {
                    // Парсим полученный ответ
                    val response = if (mapper is JsonToDataPartMapper<*>)
                        // Copies the call's success flag, stream and headers into a fresh
                        // RemoteResponse, which the wrapper below parses with the mapper.
                        RemoteResponse<Any>().also {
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
                    else RemoteResponse<Any>().also {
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
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable. Without a network it counts as a connection failure, the same as a
            // timeout.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = ExchangeFunction.ON_WRITE_REC_INSERT,
                    e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = ExchangeFunction.ON_WRITE_REC_INSERT,
                    e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            // Errors the server described are kept apart from unexpected ones, which become
            // RemoteFailure.Error below.
            Failure.MainFailure.RemoteFailure.HandledError(
                function = ExchangeFunction.ON_WRITE_REC_INSERT,
                e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                function = ExchangeFunction.ON_WRITE_REC_INSERT,
                e
            ).toLeft()
        }

  /**
   * Deletes a document for the session built from sn and userName. It returns Right only when both
   * the HTTP response and the parsed entity report success. Every exception becomes a Left
   * Failure, so callers never see a throw.
   */
  override suspend fun deleteDoc(
    sn: String,
    userName: String,
    docOutId: String
  ): Either<Failure, EntityRemoteResponse<Boolean>> {
    // Tags every Failure and RemoteException below, so callers can tell which operation failed.
    val function = ExchangeFunction.DELETE_DOC
    return try {
      val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
      // The license is checked before any request is built. When online use is not allowed,
      // nothing is sent, and the throw is caught below as the license Failure.
      val networkResponse = if (licenseProvider.isAllowOnline()) {
        executeCall(
          restApi.deleteDoc(QueryParams.getSession(sn, userName), QueryParams.getDocId(docOutId))
        )
      } else throw AccessRejectedByLicenseForOnline()

      // A non-success response skips mapping entirely and goes to the error-body branch.
      if (networkResponse.isSuccess) {
        val entityResponse: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
          val remoteResponse = RemoteResponse<Any>().apply {
            isSuccess = networkResponse.isSuccess
            inputStream = networkResponse.inputStream
            headers = networkResponse.headers
          }
          if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
            throw Exception("Unknown assignable response")
          }
          EntityWithListRemoteResponse(
            remoteResponse, mapper
          ) as EntityRemoteResponse<Boolean>
        } else {
          when {
            EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
              EntityRemoteResponse(
                function = function,
                RemoteResponse<Any>().apply {
                  isSuccess = networkResponse.isSuccess
                  inputStream = networkResponse.inputStream
                  headers = networkResponse.headers
                },
                mapper = mapper as RemoteToEntityMapper<Boolean>
              )
            }
            EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)  -> {
              ListRemoteResponse(
                function,
                RemoteResponse<Any>().apply {
                  isSuccess = networkResponse.isSuccess
                  inputStream = networkResponse.inputStream
                  headers = networkResponse.headers
                },
                mapper = mapper.let {
                  JsonListToListMapper(it as JsonToEntityMapper<Boolean>)
                }
              ) as EntityRemoteResponse<Boolean>
            }
            else -> throw Exception("Unknown assignable response")
          }
        }
        // A transport success can still carry a failed entity. Its own exception, or a generic
        // RemoteException, is thrown so the same catch chain below classifies it.
        if (entityResponse.isSuccess) Either.Right(entityResponse)
        else throw entityResponse.exception ?: RemoteException(
          function,
          "Неизвестная ошибка при обращении на сервер"
        )
      } else {
        // With no error body there is nothing to parse, so a plain RemoteException is thrown.
        // Whatever parseException returns is thrown and sorted by the catch clauses, and a
        // HandledRemoteException becomes HandledError.
        throw networkResponse.errorInputStream?.let { parseException(function, it, networkResponse.responseCode) } ?: RemoteException(
          function, "Unparsed exception"
        )
      }
    } catch (e: AccessRejectedByLicenseForOnline) {
      (Failure.License.RejectedAccessForOnlineExchangeByLicense as Failure).toLeft()
    } catch (e: SocketTimeoutException) {
      (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e) as Failure).toLeft()
    } catch (e: ConnectException) {
      // A refused connection while the device reports a network means the server itself is
      // unreachable. Without a network, it is reported as a connection failure, the same as a
      // timeout.
      if (networkManager.isNetworkConnected()) {
        (Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e) as Failure).toLeft()
      } else (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e) as Failure).toLeft()
    } catch (e: HandledRemoteException) {
      (Failure.MainFailure.RemoteFailure.HandledError(function, e) as Failure).toLeft()
    } catch (e: Throwable) {
      (Failure.MainFailure.RemoteFailure.Error(function, e) as Failure).toLeft()
    }
  }

  /**
   * Same flow as deleteDoc, but it calls the clear endpoint and tags results with CLEAR_DOC. A
   * change to one method's error mapping should be mirrored in the other.
   */
  override suspend fun clearDoc(
    sn: String,
    userName: String,
    docOutId: String
  ): Either<Failure, EntityRemoteResponse<Boolean>> {
    val function = ExchangeFunction.CLEAR_DOC
    return try {
      val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
      // The license check comes before the call, so a rejected license sends nothing.
      val networkResponse = if (licenseProvider.isAllowOnline()) {
        executeCall(
          restApi.clearDoc(QueryParams.getSession(sn, userName), QueryParams.getDocId(docOutId))
        )
      } else throw AccessRejectedByLicenseForOnline()

      if (networkResponse.isSuccess) {
        val entityResponse: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
          val remoteResponse = RemoteResponse<Any>().apply {
            isSuccess = networkResponse.isSuccess
            inputStream = networkResponse.inputStream
            headers = networkResponse.headers
          }
          if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
            throw Exception("Unknown assignable response")
          }
          EntityWithListRemoteResponse(
            remoteResponse, mapper
          ) as EntityRemoteResponse<Boolean>
        } else {
          when {
            EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
              EntityRemoteResponse(
                function = function,
                RemoteResponse<Any>().apply {
                  isSuccess = networkResponse.isSuccess
                  inputStream = networkResponse.inputStream
                  headers = networkResponse.headers
                },
                mapper = mapper as RemoteToEntityMapper<Boolean>
              )
            }
            EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)  -> {
              ListRemoteResponse(
                function,
                RemoteResponse<Any>().apply {
                  isSuccess = networkResponse.isSuccess
                  inputStream = networkResponse.inputStream
                  headers = networkResponse.headers
                },
                mapper = mapper.let {
                  JsonListToListMapper(it as JsonToEntityMapper<Boolean>)
                }
              ) as EntityRemoteResponse<Boolean>
            }
            else -> throw Exception("Unknown assignable response")
          }
        }
        // A failed entity is thrown so that it maps through the catches below like any other
        // error.
        if (entityResponse.isSuccess) Either.Right(entityResponse)
        else throw entityResponse.exception ?: RemoteException(
          function,
          "Неизвестная ошибка при обращении на сервер"
        )
      } else {
        throw networkResponse.errorInputStream?.let { parseException(function, it, networkResponse.responseCode) } ?: RemoteException(
          function, "Unparsed exception"
        )
      }
    } catch (e: AccessRejectedByLicenseForOnline) {
      (Failure.License.RejectedAccessForOnlineExchangeByLicense as Failure).toLeft()
    } catch (e: SocketTimeoutException) {
      (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e) as Failure).toLeft()
    } catch (e: ConnectException) {
      // Device connected means the server is unreachable. Otherwise it is a network connection
      // failure.
      if (networkManager.isNetworkConnected()) {
        (Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e) as Failure).toLeft()
      } else (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e) as Failure).toLeft()
    } catch (e: HandledRemoteException) {
      (Failure.MainFailure.RemoteFailure.HandledError(function, e) as Failure).toLeft()
    } catch (e: Throwable) {
      (Failure.MainFailure.RemoteFailure.Error(function, e) as Failure).toLeft()
    }
  }

    /**
     * Returns Right only when both the HTTP call and the parsed response report success. Every
     * failure raised inside the try comes back as a Left instead of being thrown.
     */
    override suspend fun reopenDoc(
        sn: String,
        userName: String,
        docOutId: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val exchangeFunction = ExchangeFunction.REOPEN_DOC
        val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
        return try {
            // The license is checked before any request is built, so a device without online
            // rights never contacts the server.
            if (licenseProvider.isAllowOnline().not())
                throw AccessRejectedByLicenseForOnline()

            val executeCallResult = executeCall(
                restApi.reopenDoc(
                    QueryParams.getSession(sn, userName),
                    DocStateIdRequest(docOutId, "")
                )
            )
            if (executeCallResult.isSuccess) {
                // Only the success flag, the body stream and the headers are carried over to the
                // wrapper.
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = executeCallResult.isSuccess
                    inputStream = executeCallResult.inputStream
                    headers = executeCallResult.headers
                }
                // Wrap the raw response into the response type that matches the mapper
                @Suppress("UNCHECKED_CAST")
                val exchangeResponse: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(
                        exchangeFunction,
                        remoteResponse,
                        mapper as RemoteToEntityMapper<Boolean>
                    )
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    ListRemoteResponse(
                        exchangeFunction,
                        remoteResponse,
                        JsonListToListMapper(mapper)
                    ) as EntityRemoteResponse<Boolean>
                }
                if (exchangeResponse.isSuccess) {
                    Either.Right(exchangeResponse)
                } else {
                    // A response that was received but reports failure rethrows its own exception,
                    // so the catches below map it like a transport error.
                    throw exchangeResponse.exception
                        ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The error body is parsed only when the server sent one. Otherwise a generic
                // RemoteException is raised.
                val exception = executeCallResult.errorInputStream?.let { errorInputStream ->
                    parseException(
                        function = exchangeFunction,
                        responseCode = executeCallResult.responseCode,
                        error = errorInputStream
                    )
                }
                throw exception ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (accessRejected: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (socketTimeout: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                socketTimeout
            ).toLeft()
        } catch (connectException: ConnectException) {
            // A refused connection while the device still has a network means the server itself is
            // unreachable. With no network it is reported as a connection failure, the same as a
            // timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction,
                    connectException
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    connectException
                ).toLeft()
            }
        } catch (handledError: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction,
                handledError
            ).toLeft()
        } catch (error: Throwable) {
            // Any other throwable, including the exceptions thrown above, becomes a generic remote
            // Error.
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, error).toLeft()
        }
    }

    override suspend fun onArtScanSelect(
        username: String,
        password: String,
        barcodeArgs: BarcodeArgs,
        docTypeCode: String,
        docNumber: String,
        needDetails: Boolean,
        forceOnline: Boolean,
        locator: MarkingLocator
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val exFnType = ExchangeFunction.ON_ART_SCAN_SELECT
        try {
            val mapper = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                needDetails
            )
            // The license is checked before any request is built, so a rejected license never
            // reaches the network.
            if (licenseProvider.isAllowOnline()) {
                val resp = executeCall(
                    restApi.getDocArtsDetails(
                        QueryParams.getSession(username, password),
                        OnArtScanRequest(
                            locator,
                            OperationType.SELECT,
                            barcodeArgs = barcodeArgs,
                            docTypeCode,
                            docNumber,
                            needDetails,
                            forceOnline
                        )
                    )
                )
                if (resp.isSuccess) {
                    // Wrap the raw call result into a response the mappers can read
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = resp.isSuccess
                        inputStream = resp.inputStream
                        headers = resp.headers
                    }
                    // The wrapper class is chosen by mapper type: data-part mappers read the body
                    // through EntityWithListRemoteResponse, others through entity or list
                    // wrappers.
                    val res = when (mapper) {
                        is JsonToDataPartMapper<*> -> {
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                                throw Exception("Unknown assignable response")
                            EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<DocDetails>
                        }
                        else -> when {
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                                exFnType,
                                remoteResponse,
                                mapper as RemoteToEntityMapper<DocDetails>
                            ) as ListRemoteResponse<DocDetails>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse(
                                exFnType, remoteResponse, JsonListToListMapper(mapper)
                            )
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                    // A mapped but unsuccessful response is rethrown so the catch blocks below
                    // convert it. If it carries no exception, a generic RemoteException is thrown
                    // instead.
                    if (res.isSuccess)
                        return Either.Right(res)
                    else {
                        throw res.exception
                            ?: RemoteException(exFnType, "Неизвестная ошибка при обращении на сервер")
                    }
                } else {
                    // The error body is parsed first. When the body is absent or yields no
                    // exception, the generic "Unparsed exception" below is thrown instead.
                    resp.errorInputStream?.apply {
                        parseException(
                            exFnType,
                            this,
                            resp.responseCode
                        )?.apply { throw this }
                    }
                    throw RemoteException(exFnType, "Unparsed exception")
                }
            } else
                throw AccessRejectedByLicenseForOnline()
        } catch (ex: AccessRejectedByLicenseForOnline) {
            // Raised above when the license forbids online exchange.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout is reported as a connection failure without checking connectivity.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exFnType,
                ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection counts as an unreachable server only when the device itself has
            // a network; otherwise it is a local connection failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exFnType,
                    ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exFnType,
                    ex
                ).toLeft()
            }
        } catch (ex: HandledRemoteException) { // It is already somehow handled
            // Must stay ahead of the Throwable catch so already handled errors keep their own
            // failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(
                exFnType,
                ex
            ).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                exFnType,
                ex
            ).toLeft()
        }
    }

    /**
     * Sends an article scan for insertion and returns the document details from the server.
     */
    override suspend fun onArtScanInsert(
        sessionName: String,
        sessionValue: String,
        args: BarcodeArgs,
        artNumber: String,
        serialNumber: String,
        disassemble: Boolean,
        useFullInput: Boolean,
        locator: MarkingLocator
    ): Either<Failure, ListRemoteResponse<DocDetails>> {

        val exchangeFunction = ExchangeFunction.ON_ART_SCAN_INSERT

        return try {

            // Settings are read on every call, so changes apply to the next scan. If settings was
            // never assigned, lateinit throws here, and the final catch turns that into
            // RemoteFailure.Error.
            val unloadFullBarcode = settings.isUnloadFullBarcode
            val useSecondarySN = settings.isUseSecondarySn

            // Маппер
            val mapper: JsonToEntityMapper<DocDetails> =
                JsonToDocDetailEntityMapper(unloadFullBarcode, useSecondarySN, disassemble)

            // The license check runs before any request is built or sent. Its exception is caught
            // below and becomes a license failure rather than a remote error.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            // Получить с сервера
            val res = executeCall(
                restApi.getDocArtsDetails(
                    QueryParams.getSession(sessionName, sessionValue),
                    OnArtScanRequest(
                        locator,
                        OperationType.INSERT,
                        args,
                        artNumber,
                        serialNumber,
                        disassemble,
                        useFullInput
                    )
                )
            )

            // Обработать ответ
            if (res.isSuccess) {
                // The mapper's type picks the wrapper. A data-part mapper gets
                // EntityWithListRemoteResponse. Any other mapper gets a list or entity response
                // built with the exchange function.
                @Suppress("UNCHECKED_CAST")
                val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = res.isSuccess
                        inputStream = res.inputStream
                        headers = res.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(
                        remoteResponse,
                        mapper as JsonToDataPartMapper<DocDetails>
                    ) as ListRemoteResponse<DocDetails>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = res.isSuccess
                        inputStream = res.inputStream
                        headers = res.headers
                    }
                    when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                            EntityRemoteResponse(
                                exchangeFunction,
                                remoteResponse,
                                mapper as RemoteToEntityMapper<DocDetails>
                            ) as ListRemoteResponse<DocDetails>
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                        else -> throw Exception("Unknown assignable response")
                    }
                }
                // A successful HTTP call can still fail once the response is parsed. Its own
                // exception is rethrown, or a generic RemoteException if it has none, so the catch
                // blocks below handle it.
                if (response.isSuccess) Either.Right(response)
                else throw response.exception ?: RemoteException(
                    exchangeFunction,
                    "Неизвестная ошибка при обращении на сервер"
                )
            } else throw res.errorInputStream?.let {
                // The error body is parsed into an exception and thrown. With no error stream,
                // "Unparsed exception" is thrown instead.
                parseException(exchangeFunction, it, res.responseCode)
            } ?: throw RemoteException(exchangeFunction, "Unparsed exception")

        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A ConnectException alone cannot tell a dead link from a down server. If the device
            // still reports a network, the server is treated as unreachable. Otherwise it is a
            // connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            // Anything not matched above, including mapping errors, ends up here.
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    /**
     * Выбор марки по товару документа
     *
     * @param sessionId Идентификатор сессии
     * @param sessionKey Ключ сессии
     * @param docId Идентификатор документа
     * @param artId Идентификатор товара
     * @param barcode Штрихкод
     * @param sn Штрихкод маркировки
     * @param isMarked Флаг, передаваемый в маппер деталей документа
     * @return Тип: [Either]<[Failure], [ListRemoteResponse]<[DocDetails]>>
     */
    override suspend fun onArtScanSelectMarking(
        sessionId: String,
        sessionKey: String,
        docId: String,
        artId: String,
        barcode: String,
        sn: String,
        isMarked: Boolean,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.ON_ART_SCAN_SELECT_MARKING

        try {
            // The mapper is built before the license check and reads the lateinit settings. If
            // settings is not yet assigned, that access throws, and the catch-all below returns it
            // as a generic Error.
            val resultMapper = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                isMarked,
            )

            // The license is checked before any request is sent, so a rejected license never
            // reaches the network and maps to a license failure.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val response = executeCall(
                restApi.getDocArtsMarkingDetails(
                    QueryParams.getSession(sessionId, sessionKey),
                    OnArtScanMarkingRequest(
                        operationType = OperationType.SELECT,
                        barcode = docId,
                        docOutId = barcode,
                        cell = sn,
                        gs1Barcode = artId,
                    )
                )
            )

            if (response.isSuccess) {
                RemoteResponse<Any>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }.let {
                    // Apart from the mapper type test, these branches compare only fixed classes.
                    // The same branch is chosen on every call, whatever the response holds. The
                    // third condition always holds, because a class is assignable from itself.
                    when {
                        resultMapper is JsonToDataPartMapper<*> ->
                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                EntityWithListRemoteResponse<DocDetails>(it, resultMapper as JsonToDataPartMapper<DocDetails>) as ListRemoteResponse<DocDetails>
                            } else throw Exception("Unknown assignable response")

                        // 2 - Один объект
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            function, it, resultMapper) as ListRemoteResponse<DocDetails>

                        // 3 - Список объектов
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(function, it, JsonListToListMapper(resultMapper))

                        else -> throw Exception("Unknown assignable response")
                    }
                }.let {
                    // A response can still fail after mapping. Its own exception, or a generic
                    // RemoteException, is rethrown into the catch chain below.
                    if (it.isSuccess) {
                        return Either.Right(it)
                    } else throw it.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // В ответе произошла ошибка
                val exception = response.errorInputStream?.let { inputStream ->
                    parseException(function, inputStream, response.responseCode)
                }
                // The error body is parsed only when present. A missing body or one that cannot be
                // parsed gives "Unparsed exception".
                throw exception ?: RemoteException(function, "Unparsed exception")
            }

        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()

        } catch (e: SocketTimeoutException) { // response timeout
            // A read timeout is reported the same way as having no network.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()

        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable. Otherwise the device itself is offline.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            }  else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }

        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable catch, or handled server errors would be reported
            // as generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()

        } catch (e: Throwable) {
            // This catches everything else, including mapping errors, cast errors and
            // uninitialized lateinit access.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    override suspend fun onArtScanInsertMarking(
        login: String,
        password: String,
        documentId: String,
        markingCode: String,
        lineId: String,
        batchId: String,
        withDetails: Boolean,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.ON_ART_SCAN_INSERT_MARKING
        // Every failure, including use of settings or restApi before they are assigned, is thrown
        // inside this try and turned into a Left by the catch blocks below, so callers never see
        // an exception.
        return try {
            val jsonMapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                withDetails,
            )
            // Checked inside the try so the rejection maps to the license failure rather than a
            // generic remote error, and before any request is sent.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            executeCall(
                restApi.getDocArtsMarkingDetails(
                    QueryParams.getSession(login, password),
                    OnArtScanMarkingRequest(
                        OperationType.INSERT,
                        documentId,
                        lineId,
                        batchId,
                        markingCode,
                    ),
                )
            ).let { executeCallResult ->
                if (executeCallResult.isSuccess) {
                    // isSuccess is always true on this branch; the wrapper can still report
                    // failure after parsing the stream.
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                    }
                    // Wrap the raw response according to the mapper kind
                    val response: ListRemoteResponse<DocDetails> = if (jsonMapper is JsonToDataPartMapper<*>) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(remoteResponse, jsonMapper) as ListRemoteResponse<DocDetails>
                    } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            function,
                            remoteResponse,
                            jsonMapper as RemoteToEntityMapper<DocDetails>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(jsonMapper))
                    }
                    response.let {
                        // A wrapper that failed while reading the body throws its own exception,
                        // or a generic RemoteException when it has none.
                        if (it.isSuccess) Either.Right(it)
                        else throw it.exception ?: RemoteException(
                            function,
                            "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                        )
                    }
                } else {
                    // parseException runs only when an error stream exists; with no stream, or
                    // nothing parsed, a generic RemoteException is thrown instead.
                    executeCallResult.errorInputStream?.run {
                        parseException(function, this, executeCallResult.responseCode)
                    }.run {
                        throw this ?: RemoteException(function, "Unparsed exception")
                    }
                }
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout is reported as a network connection failure whether or not the device is
            // online.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            (if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex)
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex)
            }).toLeft()
        } catch (ex: HandledRemoteException) {
            // Must stay above the Throwable catch, which would otherwise absorb handled server
            // errors as generic ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    // Online select of article mark scans: calls the server, maps the answer or the
    // error, and turns every failure into a left value.
    override suspend fun onArtMarkScanSelect(
        sessionId: String,
        sessionToken: String,
        kiz: Kiz,
        artGuid: String,
        artCharact1: String,
        artCharact2: String,
        artCharact3: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Tags every failure and response produced by this call.
        val exchangeFunction = ExchangeFunction.ON_ART_MARK_SCAN_SELECT
        try {
            val mapperJsonToEntity: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode, settings.isUseSecondarySn, false
            )
            // The license check sits inside the try so that the rejection is caught below and
            // returned as a license failure rather than a remote one.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(
                restApi.getDocArtMarksDetails(
                    QueryParams.getSession(sessionId, sessionToken),
                    data = OnArtMarkScanRequest(
                        operationType = OperationType.SELECT,
                        kiz = kiz,
                        artGuid,
                        artCharact1,
                        artCharact2,
                        artCharact3,
                    )
                )
            )
            if (response.isSuccess) {
                val remoteResponse: ListRemoteResponse<DocDetails> =
                    if (mapperJsonToEntity is JsonToDataPartMapper<*>) {
                        // Only the success flag, body stream and headers are carried over. The
                        // error stream and response code are not needed once the call has
                        // succeeded.
                        val rawResponse = RemoteResponse<Any>().apply {
                            isSuccess = response.isSuccess
                            inputStream = response.inputStream
                            headers = response.headers
                        }
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response = rawResponse,
                            mapperJsonToEntity as JsonToDataPartMapper<*>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        val rawResponse = RemoteResponse<Any>().apply {
                            isSuccess = response.isSuccess
                            inputStream = response.inputStream
                            headers = response.headers
                        }
                        when {
                            // The first branch whose type is assignable to ListRemoteResponse
                            // wins. The ListRemoteResponse check below always holds, so it is the
                            // fallback.
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                EntityRemoteResponse(
                                    exchangeFunction,
                                    response = rawResponse,
                                    mapper = mapperJsonToEntity as RemoteToEntityMapper<DocDetails>
                                ) as ListRemoteResponse<DocDetails>
                            }

                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                ListRemoteResponse(
                                    exchangeFunction,
                                    response = rawResponse,
                                    mapper = JsonListToListMapper(mapperJsonToEntity)
                                )
                            }

                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                // An HTTP success can still fail while the body is read or mapped. The wrapper
                // reports that through its own isSuccess and exception, and that exception reaches
                // the catch blocks below.
                if (remoteResponse.isSuccess) {
                    return Either.Right(remoteResponse)
                }
                // A failed response may carry no exception, so a generic RemoteException for this
                // function is thrown in its place.
                throw remoteResponse.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The error body is parsed into an exception when the server sent one. Without an
                // error stream a generic RemoteException is thrown instead, so this branch always
                // throws.
                throw response.errorInputStream?.let {
                    parseException(
                        function = exchangeFunction,
                        error = it,
                        responseCode = response.responseCode
                    )
                } ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (rejected: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (throwable: SocketTimeoutException) {
            return Failure
                .MainFailure
                .RemoteFailure
                .NetworkConnectionFailure(
                    exchangeFunction, throwable
                )
                .toLeft()
        } catch (throwable: ConnectException) {
            // A refused connection while the device reports a network means the server itself
            // cannot be reached. Without a network it is classed like a timeout, as a connection
            // failure.
            return if (networkManager.isNetworkConnected()) {
                Failure
                    .MainFailure
                    .RemoteFailure
                    .RemoteServerUnreachable(
                        exchangeFunction, throwable
                    )
                    .toLeft()
            } else {
                Failure
                    .MainFailure
                    .RemoteFailure
                    .NetworkConnectionFailure(
                        exchangeFunction, throwable
                    )
                    .toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure
                .MainFailure
                .RemoteFailure
                .HandledError(exchangeFunction, exception = e)
                .toLeft()
        } catch (e: Throwable) {
            return Failure
                .MainFailure
                .RemoteFailure
                .Error(exchangeFunction, e)
                .toLeft()
        }
    }

    // Sends a scanned mark for insertion into a document and maps the outcome, or any failure, to an Either.
    override suspend fun onArtMarkScanInsert(
        sessionId: String,
        userId: String,
        doc: Kiz,
        barcode: String,
        artCode: String,
        artCharWh: String,
        artUseMode: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val exchangeFunction = ExchangeFunction.ON_ART_MARK_SCAN_INSERT
        try {
            val mapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                false,
            )
            // Checked before any request is built or sent, so a rejected license never reaches the
            // network and is reported as a license failure.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val call =
                restApi.getDocArtMarksDetails(
                    QueryParams.getSession(sessionId, userId),
                    OnArtMarkScanRequest(
                        operationType = OperationType.INSERT,
                        doc,
                        barcode = barcode,
                        artCode,
                        artCharWh,
                        artUseMode,
                    ),
                )
            val callResult = executeCall(call)
            if (callResult.isSuccess) {
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = callResult.isSuccess
                    inputStream = callResult.inputStream
                    headers = callResult.headers
                }
                // The mapper's type picks the response wrapper. A data-part mapper gets the
                // entity-with-list wrapper, and the other branches get entity or list wrappers.
                val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<DocDetails>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(
                        exchangeFunction,
                        remoteResponse,
                        mapper as RemoteToEntityMapper<DocDetails>,
                    ) as ListRemoteResponse<DocDetails>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                }
                // Parsing can still fail after HTTP success. The wrapper's own exception is
                // thrown, or a generic one if it has none, and the catch blocks below map it.
                if (response.isSuccess)
                    return Either.Right(response)
                throw response.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            }
            // Non-success call: the error body, if any, is parsed together with the response code
            // into a typed exception.
            val errorInputStream = callResult.errorInputStream
            val exception = if (errorInputStream != null) {
                parseException(exchangeFunction, errorInputStream, callResult.responseCode)
            } else {
                null
            }
            // Used when there is no error body or parsing produced no exception.
            throw exception ?: RemoteException(exchangeFunction, "Unparsed exception")
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection with the device offline is a network failure. With the device
            // online it means the server itself is unreachable.
            return if (!networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    // Asks the server for the details of the scanned pallet; every failure is returned as Either.Left
    override suspend fun onPalletScan(
        userName: String,
        password: String,
        args: BarcodeArgs,
        docNumber: String,
        docDate: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Tags every failure and response from this call.
        val function = ExchangeFunction.ON_PALLET_SCAN

        try {
            // Built inside try, so reading settings before they are set (lateinit) ends in the
            // Throwable catch as an Error failure.
            val jsonToEntityMapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                false
            )

            // License is checked before any network call. The thrown exception is caught below and
            // becomes a license failure, not a remote error.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val result = executeCall(
                restApi.getPalletDetails(
                    QueryParams.getSession(userName, password),
                    GetPalletDetailsRequest(
                        args.barcode, docNumber, docDate,
                        args.modifiedGs1Barcode
                    )
                )
            )

            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<Any>()
                // Only status, stream and headers are carried over; the wrapper built below reads
                // the reply from this stream.
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers

                // The response type depends on the kind of mapper used for the reply
                val response: ListRemoteResponse<DocDetails> =
                    if (jsonToEntityMapper is JsonToDataPartMapper<*>) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(remoteResponse, jsonToEntityMapper) as ListRemoteResponse<DocDetails>
                    } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            function,
                            remoteResponse,
                            jsonToEntityMapper as RemoteToEntityMapper<DocDetails>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(jsonToEntityMapper))
                    }

                if (response.isSuccess) {
                    return Either.Right(response)
                }
                // The HTTP call succeeded but reading the reply failed. Its own exception is
                // rethrown so the catches below classify it, e.g. HandledRemoteException becomes
                // HandledError.
                throw response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            }

            // Error body, when present, is parsed into an exception with the response code;
            // otherwise a generic RemoteException is thrown.
            val errorInputStream = result.errorInputStream
            val exception =
                if (errorInputStream != null)
                    parseException(function, errorInputStream, result.responseCode)
                else
                    null
            throw exception ?: RemoteException(function, "Unparsed exception")

        } catch (ex: AccessRejectedByLicenseForOnline) {
            return toLeft(Failure.License.RejectedAccessForOnlineExchangeByLicense)

        } catch (ex: SocketTimeoutException) {
            // Timeouts are always reported as a connection failure, without checking connectivity
            // as ConnectException does.
            return toLeft(
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function,
                    ex
                )
            )

        } catch (ex: ConnectException) {
            // A refused connection is reported as server unreachable while the device has a
            // network, and as a connection failure when it has none.
            val relevanceFailure =
                if (networkManager.isNetworkConnected())
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex)
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex)
            return toLeft(relevanceFailure)

        } catch (ex: HandledRemoteException) {
            return toLeft(Failure.MainFailure.RemoteFailure.HandledError(function, ex))

        } catch (ex: Throwable) {
            return toLeft(Failure.MainFailure.RemoteFailure.Error(function, ex))
        }
    }

    // Экземпляр API.

    // Получение строк дока
    override suspend fun getNewGroupDocRows(
        login: String,
        deviceId: String,
        docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Tags every failure returned below, so callers can tell which exchange failed.
        val functionType = ExchangeFunction.GET_NEW_GROUP_DOC_ROWS
        return try {
            val mapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                false
            )

            // The license gate is checked before any network call.
            if (licenseProvider.isAllowOnline()) {
                val result = executeCall(
                    restApi.getDocNewGroupDetails(
                        QueryParams.getSession(login, deviceId),
                        QueryParams.getDocId(docId)
                    )
                )
                if (result.isSuccess) {
                    val remoteResponse = RemoteResponse<Any>()
                    remoteResponse.isSuccess = result.isSuccess
                    remoteResponse.inputStream = result.inputStream
                    remoteResponse.headers = result.headers
                    // The concrete response type is chosen by the mapper kind
                    val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<DocDetails>
                    } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            functionType,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<DocDetails>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(functionType, remoteResponse, JsonListToListMapper(mapper))
                    }
                    if (response.isSuccess) {
                        Either.Right(response)
                    } else {
                        // A response that reports failure is thrown so the catch clauses below map
                        // it; a generic RemoteException is used when it carries no exception.
                        throw response.exception ?: RemoteException(
                            functionType,
                            "Неизвестная ошибка при обращении на сервер"
                        )
                    }
                } else {
                    // The error body is parsed only when present; otherwise the failure falls back
                    // to an "Unparsed exception" RemoteException.
                    val error = result.errorInputStream?.let {
                        parseException(functionType, it, result.responseCode)
                    }
                    throw error ?: RemoteException(
                        functionType,
                        "Unparsed exception"
                    )
                }
            } else {
                // Thrown inside the try so the license catch turns it into a license failure; no
                // request is sent without online permission.
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // These specific catches must stay above the Throwable catch, which would otherwise
            // absorb them as generic errors.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionType, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable; without a network it is reported like a timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionType, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionType, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(functionType, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(functionType, e).toLeft()
        }
    }

    /**
     * Returns Right only when the call succeeds and the parsed response reports success. Every
     * exception raised in the body comes back as a Left.
     */
    override suspend fun setDocComment(
        sn: String,
        userName: String,
        docOutID: String,
        comment: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        ExchangeFunction.SET_DOC_COMMENT.run {
            // Inside run, this is SET_DOC_COMMENT. It tags every response, exception and failure
            // with the function that produced it.
            try {
                val entityDataMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
                // Checked before any request is built or sent. It is thrown inside the try so that
                // it maps to the license failure, not to a remote error.
                if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
                val sessionData = QueryParams.getSession(sn, userName)
                val postData = StringDataRequest(
                    docOutID,
                    data = comment,
                    "comment"
                )
                val callResult = executeCall(restApi.setDocComment(sessionData, postData))
                if (callResult.isSuccess) {
                    val response: EntityRemoteResponse<Boolean>
                    // The response wrapper is chosen by the runtime type of the mapper, not its
                    // declared type.
                    if (entityDataMapper is JsonToDataPartMapper<*>) {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        response = EntityWithListRemoteResponse(remoteResponse, entityDataMapper) as EntityRemoteResponse<Boolean>
                    } else {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            response = EntityRemoteResponse(this, remoteResponse, entityDataMapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            response = ListRemoteResponse(this, remoteResponse, JsonListToListMapper(entityDataMapper)) as EntityRemoteResponse<Boolean>
                        }
                    }
                    if (response.isSuccess) return@run Either.Right(response)
                    // A response that parsed but reports failure is rethrown. This uses its own
                    // exception when present, otherwise a generic server error, and lands in the
                    // catches below.
                    throw response.exception ?: RemoteException(
                        this,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
                // Unsuccessful call: parse the error body if there is one
                val errorInputStream = callResult.errorInputStream
                // Reached only when the call was not successful. A missing error body, or one
                // parseException cannot turn into an exception, falls back to "Unparsed
                // exception".
                throw (if (errorInputStream != null) parseException(this, errorInputStream, callResult.responseCode) else null)
                    ?: RemoteException(this, "Unparsed exception")
            } catch (e: AccessRejectedByLicenseForOnline) {
                Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
            } catch (e: SocketTimeoutException) {
                // A timeout is always reported as a connection failure, whatever the network
                // state.
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: ConnectException) {
                // A refused connection while the device has a network means the server itself is
                // unreachable. Without a network, it is reported as a connection failure.
                if (networkManager.isNetworkConnected())
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(this, e).toLeft()
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: HandledRemoteException) {
                // Must stay above the Throwable catch, or handled server errors would be reported
                // as unknown errors.
                Failure.MainFailure.RemoteFailure.HandledError(this, e).toLeft()
            } catch (e: Throwable) {
                //Непонятно, что случилось
                Failure.MainFailure.RemoteFailure.Error(this, e).toLeft()
            }
        }

    /**
     * Same flow as setDocComment, under APPROVE_GROUP_DOC_ROWS: license check, request, response
     * parsing, then failure mapping.
     */
    override suspend fun approveGroupDocRows(
        sn: String,
        userName: String,
        docId: String,
        rowIds: List<String>
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        ExchangeFunction.APPROVE_GROUP_DOC_ROWS.run {
            try {
                val entityDataMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
                if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
                val sessionData = QueryParams.getSession(sn, userName)
                // The row ids are sent as a JSON array under the "data" property, next to the
                // document guid.
                val postData = DocIdWithArrayRequest(
                    docId,
                    "data",
                    rowIds,
                    StringListToJsonArrayMapper()
                )
                val callResult = executeCall(restApi.approveDocGroupDetails(sessionData, postData))
                if (callResult.isSuccess) {
                    val response: EntityRemoteResponse<Boolean>
                    if (entityDataMapper is JsonToDataPartMapper<*>) {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        response = EntityWithListRemoteResponse(remoteResponse, entityDataMapper) as EntityRemoteResponse<Boolean>
                    } else {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            response = EntityRemoteResponse(this, remoteResponse, entityDataMapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            response = ListRemoteResponse(this, remoteResponse, JsonListToListMapper(entityDataMapper)) as EntityRemoteResponse<Boolean>
                        }
                    }
                    // A parsed response that reports failure is rethrown into the catches below.
                    if (response.isSuccess) return@run Either.Right(response)
                    throw response.exception ?: RemoteException(
                        this,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
                // Unsuccessful call: parse the error body if there is one
                val errorInputStream = callResult.errorInputStream
                // A missing or unparseable error body falls back to "Unparsed exception".
                throw (if (errorInputStream != null) parseException(this, errorInputStream, callResult.responseCode) else null)
                    ?: RemoteException(this, "Unparsed exception")
            } catch (e: AccessRejectedByLicenseForOnline) {
                Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
            } catch (e: SocketTimeoutException) {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: ConnectException) {
                // Distinguishes an unreachable server (network present) from a missing network.
                if (networkManager.isNetworkConnected())
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(this, e).toLeft()
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: HandledRemoteException) {
                Failure.MainFailure.RemoteFailure.HandledError(this, e).toLeft()
            } catch (e: Throwable) {
                //Непонятно, что случилось
                Failure.MainFailure.RemoteFailure.Error(this, e).toLeft()
            }
        }

    /** Установить клиента документа. */
    override suspend fun setDocClient(
        sn: String,
        userName: String,
        docOutId: String,
        client: Client
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        try {
            val function = ExchangeFunction.SET_DOC_CLIENT
            val jsonMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // The license check runs before any request, so a rejected license never reaches the
            // network. The throw is caught below and becomes a license failure, not a remote one.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The client is sent as a generic string update: its id goes in value, and object_id
            // names the field being set.
            val callResult = executeCall(restApi.setDocClient(
                QueryParams.getSession(sn, userName),
                StringDataRequest(
                    docId = docOutId,
                    client.id,
                    "client_id"
                )
            ))
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Boolean> =
                    if (jsonMapper is JsonToDataPartMapper<*>) {
                        // This guards the cast at the end of the branch. If the list response were
                        // not a subtype, the generic exception would be caught by the Throwable
                        // handler as an Error failure.
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse<Any>().apply {
                                // Inside this branch isSuccess is always true. The mapped response
                                // can still report failure after parsing the body.
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        ) as EntityRemoteResponse<Boolean>
                    } else {
                        EntityRemoteResponse(
                            function,
                            RemoteResponse<Any>().apply {
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        )
                    }
                // A reply that arrives but fails mapping is thrown. Its own exception is used, or
                // a generic RemoteException if it has none.
                if (response.isSuccess) Either.Right(response)
                else throw response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The server's error body is parsed into an exception when present
                val errorInputStream = callResult.errorInputStream
                // The error body is parsed only when present. A missing body, or a parse result of
                // null, falls back to "Unparsed exception".
                throw (if (errorInputStream != null)
                    parseException(function, errorInputStream, callResult.responseCode)
                else null) ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always a network failure, whatever the connectivity state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device is online means the server is unreachable.
            // Offline, it is a network failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        } catch (e: HandledRemoteException) {
            // HandledRemoteException must stay above the Throwable catch, or it would be reported
            // as a generic Error.
            Failure.MainFailure.RemoteFailure.HandledError(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        } catch (e: Throwable) {
            // This includes access to restApi before it is assigned, which throws
            // UninitializedPropertyAccessException.
            Failure.MainFailure.RemoteFailure.Error(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        }

    /** Установить склад документа заданного типа. */
    override suspend fun setDocWarehouse(
        sn: String,
        userName: String,
        docOutId: String,
        warehouse: WarehouseEntity,
        warehouseType: WarehouseType
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        try {
            val function = ExchangeFunction.SET_DOC_WAREHOUSE
            val jsonMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // Same flow as setDocClient. Only the request body and the function tag differ: the
            // whole warehouse entity and its type are sent.
            val callResult = executeCall(restApi.setDocWarehouse(
                QueryParams.getSession(sn, userName),
                SetDocWarehouseRequest(
                    docOutId,
                    warehouse = warehouse,
                    warehouseType
                )
            ))
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Boolean> =
                    if (jsonMapper is JsonToDataPartMapper<*>) {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse<Any>().apply {
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        ) as EntityRemoteResponse<Boolean>
                    } else {
                        EntityRemoteResponse(
                            function,
                            RemoteResponse<Any>().apply {
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        )
                    }
                if (response.isSuccess) Either.Right(response)
                else throw response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The server's error body is parsed into an exception when present
                val errorInputStream = callResult.errorInputStream
                throw (if (errorInputStream != null)
                    parseException(function, errorInputStream, callResult.responseCode)
                else null) ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        } catch (e: ConnectException) {
            // Online but refused means the server is unreachable. Offline, it is a network
            // failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        }

    /**
     * Установить DocState документу
     */
    override suspend fun setDocStatus(
        sn: String,
        userName: String,
        docId: String,
        status: DocState.DocStatus
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.SET_DOC_STATUS

        try {
            val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            // The check sits inside try so that a refused licence reaches the first catch and
            // becomes a Left. No request is sent in that case.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val callResult = executeCall(
                restApi.setDocState(
                    QueryParams.getSession(sn, userName),
                    DocStateIdRequest(docId, status.value.toString())
                )
            )

            if (callResult.isSuccess) {
                // Data-part mappers get a response with an embedded list, all others an entity response
                val response: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<Boolean>
                    }
                }

                // If the wrapped response reports failure, its own exception is rethrown. When it
                // has none, a generic RemoteException is thrown instead. Either way the catch
                // blocks below turn it into a Failure.
                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // A failed call carries its details in the error stream, and parseException builds
                // the exception from that stream and the response code. With no error stream, a
                // generic RemoteException is thrown.
                val exception = callResult.errorInputStream?.let {
                    parseException(
                        function,
                        it,
                        callResult.responseCode
                    )
                }

                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable. Without a network, it is reported as a connection failure, the same way
            // as a timeout.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (t: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }

    /**
     * Загрузить обновление штрихкода для артикула
     */
    override suspend fun updateBarcode(
        sn: String,
        userName: String,
        artId: String,
        barcode: Barcode
    ): Either<Failure, EntityRemoteResponse<Barcode>> {
        val function = ExchangeFunction.UPDATE_BARCODE

        try {
            val mapper: JsonToEntityMapper<Barcode> = JsonToBarcodeEntityMapper()

            // Same as in setDocStatus: a refused licence returns a Left and sends no request.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val callResult = executeCall(
                restApi.updateBarcode(
                    QueryParams.getSession(sn, userName),
                    UpdateBarcodeRequest(artId, barcode)
                )
            )

            if (callResult.isSuccess) {
                // Data-part mappers get a response with an embedded list, all others an entity response
                val response: EntityRemoteResponse<Barcode> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Barcode>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<Barcode>
                    }
                }

                // The same rethrow as in setDocStatus, so mapping and server errors reach the
                // catch blocks below.
                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // With no error stream, the fallback RemoteException is reported as
                // RemoteFailure.Error.
                val exception = callResult.errorInputStream?.let {
                    parseException(
                        function,
                        it,
                        callResult.responseCode
                    )
                }

                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // The same split as in setDocStatus: with a network present it means the server is
            // unreachable, and without one it is a connection failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (t: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }

    // region Функции обмена данными с сервером
    override suspend fun deleteBarcode(
        sn: String,
        userName: String,
        barcode: Barcode
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // Session, art id and barcode all go as query parameters. The server's reply is read as a
        // Boolean.
        val function = ExchangeFunction.DELETE_BARCODE
        return try {
            val responseMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // The license check runs before executeCall, so no request is sent without online
            // access. It sits inside the try so the thrown exception becomes the license Left.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.deleteBarcode(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getArtId(barcode.artId),
                    QueryParams.getBarcode(barcode.barcode),
                )
            )
            // The executed result's status, body stream and headers are copied into the
            // RemoteResponse the wrapper is built from.
            if (executeResult.isSuccess) {
                // Тип ответа выбирается по виду маппера
                val parsedResponse: EntityRemoteResponse<Boolean> = if (responseMapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Boolean>
                } else {
                    val remoteResponse = RemoteResponse<Any>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, responseMapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(responseMapper)
                        ) as EntityRemoteResponse<Boolean>
                    }
                }
                if (parsedResponse.isSuccess) Either.Right(parsedResponse)
                else {
                    // A response that reports failure without its own exception still throws a
                    // generic RemoteException, so the catches below always produce a Left.
                    val remoteException = parsedResponse.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                    throw remoteException
                }
            } else {
                // The error body is parsed only when the server sent one. A missing body, or a
                // parse that yields null, falls back to "Unparsed exception".
                val exception =
                    executeResult.errorInputStream?.let {
                        parseException(
                            function,
                            it,
                            executeResult.responseCode
                        )
                    }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device still reports a network means the server
            // itself is unreachable. Without a network it is reported as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    /**
     * Sends the art as the request body via ArtToRestJsonMapper and reads the reply back as an
     * Art. License, error and exception mapping are the same as in deleteBarcode.
     */
    override suspend fun updateArt(
        sn: String,
        userName: String,
        art: Art
    ): Either<Failure, EntityRemoteResponse<Art>> {
        val function = ExchangeFunction.UPDATE_ART
        return try {
            val responseMapper: JsonToEntityMapper<Art> = JsonToArtMapper()
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.updateArt(
                    QueryParams.getSession(sn, userName),
                    RestRequest(art, ArtToRestJsonMapper())
                )
            )
            if (executeResult.isSuccess) {
                // Тип ответа выбирается по виду маппера
                val parsedResponse: EntityRemoteResponse<Art> = if (responseMapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Art>
                } else {
                    val remoteResponse = RemoteResponse<Any>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, responseMapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(responseMapper)
                        ) as EntityRemoteResponse<Art>
                    }
                }
                if (parsedResponse.isSuccess) Either.Right(parsedResponse)
                else {
                    // Same fallback as in deleteBarcode. A failed parse with no exception still
                    // throws, so the result is a Left.
                    val remoteException = parsedResponse.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                    throw remoteException
                }
            } else {
                // The error body is parsed only if present. Otherwise, or when parsing yields
                // null, "Unparsed exception" is thrown.
                val exception =
                    executeResult.errorInputStream?.let {
                        parseException(
                            function,
                            it,
                            executeResult.responseCode
                        )
                    }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Network present but connection refused means the server is unreachable. No network
            // means a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            // Kept ahead of the Throwable catch so handled server errors keep their own failure
            // type.
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    // endregion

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
                    QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId)
                ))
                if (callResult.isSuccess) {
                    // A JsonToDataPartMapper is wrapped in EntityWithListRemoteResponse, which
                    // takes no exchange function. Other mappers go to the func-tagged branch
                    // below.
                    var success = if (mapper is JsonToDataPartMapper<*>) {
                        val resultMapper = mapper
                        val response = RemoteResponse<Any>()
                        // Only isSuccess, inputStream and headers are copied. The response code
                        // and error stream are used only on the failure path.
                        response.isSuccess =  callResult.isSuccess
                        response.inputStream =  callResult.inputStream
                        response.headers =  callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) EntityWithListRemoteResponse(response, resultMapper) as EntityRemoteResponse<Float>
                        else throw Exception("Unknown assignable response")
                    } else {
                        val response = RemoteResponse<Any>()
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
                        throw (success.exception ?: RemoteException(func, message = "Неизвестная ошибка при обращении на сервер"))
                } else
                    throw (callResult.errorInputStream?.let { parseException(func, it, callResult.responseCode) } as? Exception ?: RemoteException(func, message = "Unparsed exception"))
            } else throw AccessRejectedByLicenseForOnline()
        } catch (ex: AccessRejectedByLicenseForOnline) { Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft() }
        catch (ex: SocketTimeoutException) { Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception = ex).toLeft()
        } catch (ex: ConnectException) { if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(func, exception = ex).toLeft() else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception = ex).toLeft()
        } catch (ex: HandledRemoteException) { Failure.MainFailure.RemoteFailure.HandledError(func, exception = ex).toLeft()
        } catch (ex: Throwable) { Failure.MainFailure.RemoteFailure.Error(func, exception = ex).toLeft() }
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
                    QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId),
                    QueryParams.getDocId(docOutId),
                    QueryParams.getArtSn(artSn),
                    QueryParams.getCellBarcode(cellBarcode),
                ))
                // On HTTP failure the error body goes to parseException. With no error stream, or
                // a parse result that is not an Exception, a RemoteException with "Unparsed
                // exception" is thrown instead.
                if (callResult.isSuccess) {
                    var success = if (mapper is JsonToDataPartMapper<*>) {
                        val resultMapper = mapper
                        val response = RemoteResponse<Any>()
                        response.isSuccess =  callResult.isSuccess
                        response.inputStream =  callResult.inputStream
                        response.headers =  callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) EntityWithListRemoteResponse(response, resultMapper) as EntityRemoteResponse<Float>
                        else throw Exception("Unknown assignable response")
                    } else {
                        val response = RemoteResponse<Any>()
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
                        throw (success.exception ?: RemoteException(func, message = "Неизвестная ошибка при обращении на сервер"))
                } else
                    throw (callResult.errorInputStream?.let { parseException(func, it, callResult.responseCode) } as? Exception ?: RemoteException(func, message = "Unparsed exception"))
            } else throw AccessRejectedByLicenseForOnline()
        } catch (ex: AccessRejectedByLicenseForOnline) { Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft() }
        catch (ex: SocketTimeoutException) { Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception = ex).toLeft()
        } catch (ex: ConnectException) { if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(func, exception = ex).toLeft() else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception = ex).toLeft()
        } catch (ex: HandledRemoteException) { Failure.MainFailure.RemoteFailure.HandledError(func, exception = ex).toLeft()
        } catch (ex: Throwable) { Failure.MainFailure.RemoteFailure.Error(func, exception = ex).toLeft() }
    }

    private val ERROR_DEFAULT_EXCEPTION_MESSAGE = "Неизвестная ошибка при обращении на сервер"

    /**
     * Every outcome, including license rejection and any thrown error, is returned as Either. The
     * call itself does not throw.
     */
    override suspend fun getSelectedQtyGroupDocRows(token: String, deviceId: String, doc: Doc): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Every failure below is tagged with this function so callers know which exchange failed.
        var exchangeFunction = ExchangeFunction.GET_SELECTED_QTY_GROUP_DOC_ROWS

        return try {
            // settings and restApi must be set before this call. If they are not, the access
            // throws inside the try and is returned as RemoteFailure.Error.
            val jsonToResponse: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                doc.template.isUseEgais
            )

            // No request is sent unless the license allows online exchange. The rejection is
            // thrown so it turns into a license failure below.
            if (licenseProvider.isAllowOnline()) {
                val callResult = executeCall(
                    restApi.getSelectedQtyGroupDocDetails(
                        QueryParams.getSession(token, deviceId),
                        docId = QueryParams.getDocId(doc.outID),
                        lastRequestAt = QueryParams.getLastRequestAt(doc.groupLastRequestDate)
                    )
                )
                when (callResult.isSuccess) {
                    true -> {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        // The response wrapper depends on the mapper kind and must fit ListRemoteResponse
                        val response: ListRemoteResponse<DocDetails> = when {
                            // The data-part mapper is checked first. Otherwise the entity wrapper
                            // is used, and the plain list wrapper is the last choice.
                            jsonToResponse is JsonToDataPartMapper<*> -> {
                                if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                EntityWithListRemoteResponse(remoteResponse, jsonToResponse) as ListRemoteResponse<DocDetails>
                            }
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                                EntityRemoteResponse(
                                    exchangeFunction,
                                    remoteResponse,
                                    jsonToResponse as RemoteToEntityMapper<DocDetails>
                                ) as ListRemoteResponse<DocDetails>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                                ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(jsonToResponse))
                            else -> throw Exception("Unknown assignable response")
                        }
                        // A successful HTTP call can still give an unsuccessful response. Its own
                        // exception is rethrown, or a default RemoteException if it has none, so
                        // it reaches the catches below.
                        when (response.isSuccess) {
                            true -> Either.Right(response)
                            else -> throw response.exception ?: RemoteException(
                                exchangeFunction,
                                ERROR_DEFAULT_EXCEPTION_MESSAGE
                            )
                        }
                    }
                    false -> {
                        // If there is no error body, or parseException returns null, the failure
                        // falls back to a generic "Unparsed exception" RemoteException.
                        if (callResult.errorInputStream != null) {
                            throw parseException(
                                exchangeFunction,
                                callResult.errorInputStream as InputStream,
                                callResult.responseCode
                            ) ?: RemoteException(exchangeFunction, "Unparsed exception")
                        } else throw RemoteException(exchangeFunction, "Unparsed exception")
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the connectivity state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable. Without a network, it is reported as a connection failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction,
                    exception = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This catch must stay before the Throwable catch. Otherwise handled server errors
            // would be reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    /** Получить лог накладной истории */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getDocLogs(
        sn: String,
        userName: String,
        doc: Doc
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.GET_DOC_LOGS
        return try {
            val mapper = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                doc.template.isUseEgais
            )
            // The license check runs inside the try, so a refusal ends up as a license failure
            // rather than a remote error, and no request is sent.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val result = executeCall(
                restApi.getDocLogs(
                    QueryParams.getSession(sn, userName),
                    docId = QueryParams.getDocId(doc.outID),
                    lastRequestAt = QueryParams.getLastRequestAt(doc.groupLastRequestDate),
                    QueryParams.getLogsType(DocLogsType.LOGS_FROM_SERVER),
                )
            )

            if (result.isSuccess) {
                // The response wrapper depends on the mapper kind and on what the expected response type accepts
                val response: ListRemoteResponse<DocDetails> = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        if (!ListRemoteResponse::class.java
                                .isAssignableFrom(EntityWithListRemoteResponse::class.java)
                        ) {
                            throw Exception("Unknown assignable response")
                        }
                        // The raw result's success flag, stream and headers are copied into a
                        // fresh response that the mapper reads.
                        EntityWithListRemoteResponse(RemoteResponse<Any>().apply {
                            isSuccess = result.isSuccess
                            inputStream = result.inputStream
                            headers = result.headers
                        }, mapper) as ListRemoteResponse<DocDetails>
                    }

                    else -> when {
                        // Order matters here. A class is always assignable from itself, so the
                        // plain list branch below matches anything this entity branch lets
                        // through.
                        ListRemoteResponse::class.java
                            .isAssignableFrom(EntityRemoteResponse::class.java) -> {
                            EntityRemoteResponse(
                                function, RemoteResponse<Any>().apply {
                                    isSuccess = result.isSuccess
                                    inputStream = result.inputStream
                                    headers = result.headers
                                }, mapper as RemoteToEntityMapper<DocDetails>
                            ) as ListRemoteResponse<DocDetails>
                        }

                        ListRemoteResponse::class.java
                            .isAssignableFrom(ListRemoteResponse::class.java) -> {
                            ListRemoteResponse(
                                function,
                                RemoteResponse<Any>().apply {
                                    isSuccess = result.isSuccess
                                    inputStream = result.inputStream
                                    headers = result.headers
                                }, JsonListToListMapper(mapper)
                            ) as ListRemoteResponse<DocDetails>
                        }

                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // A wrapper that reports failure throws its own exception if it has one. That
                // exception is then sorted by the catch clauses below.
                if (response.isSuccess) {
                    Either.Right(response)
                } else throw response.exception ?: RemoteException(
                    function = function, message = "Неизвестная ошибка при обращении на сервер"
                )
            } else {
                // The error body is parsed only when the server sent one. With no error stream the
                // call fails with a generic "Unparsed exception".
                val executeResponseError: Throwable? = result.errorInputStream?.let {
                    parseException(
                        function = function,
                        error = it,
                        responseCode = result.responseCode
                    )
                }
                throw executeResponseError ?: RemoteException(
                    function = function,
                    message = "Unparsed exception"
                )
            }

        } catch (exception: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // A timeout is always reported as a network connection failure, whether or not the
            // device has a network.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception).toLeft()
        } catch (exception: ConnectException) {
            (if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, exception).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception).toLeft()
            })
        } catch (exception: HandledRemoteException) {
            // This catch sits before the Throwable catch, so errors the server reported stay
            // distinct from unexpected ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, exception).toLeft()
        } catch (exception: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, exception).toLeft()
        }
    }

    // Calls the REST API, maps the response or the error, and turns failures into Either values.
    override suspend fun generateNewBarcode(
        baseUrl: String,
        userName: String,
        password: String,
        prefix: String,
        info: String,
        sessionId: String,
        serverIp: String,
        serverPort: String,
        locationId: String,
    ): Either<Failure, EntityRemoteResponse<Barcode>> {
        // Every RemoteFailure returned carries this value, so callers can tell which exchange
        // failed.
        val remoteExchangeFunction = ExchangeFunction.GENERATE_BARCODE
        return try {
            val responseConverter: JsonToEntityMapper<Barcode> = JsonToBarcodeEntityMapper()
            // Checked before any request is sent, so a license without online access never reaches
            // the server; its catch returns a License failure, not a RemoteFailure.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(
                restApi.generateBarcode(
                    QueryParams.getSession(baseUrl, userName),
                    GenerateNewBarcodeRequest(
                        password,
                        prefix,
                        serverPort,
                        locationId,
                        info,
                        sessionId,
                        serverIp,
                    )
                )
            )
            if (response.isSuccess) {
                val remoteResponse = RemoteResponse<Any>()
                remoteResponse.isSuccess = response.isSuccess
                remoteResponse.inputStream = response.inputStream
                remoteResponse.headers = response.headers
                // Wraps the raw response in the response type that fits the mapper
                val result: EntityRemoteResponse<Barcode> = if (responseConverter is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, responseConverter) as EntityRemoteResponse<Barcode>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(remoteExchangeFunction, remoteResponse, responseConverter)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(
                        remoteExchangeFunction,
                        remoteResponse,
                        JsonListToListMapper(responseConverter)
                    ) as EntityRemoteResponse<Barcode>
                }
                // A successful HTTP response can still fail while its body is mapped. The mapper's
                // exception is rethrown, or a generic RemoteException if it gives none, and the
                // catches below classify it.
                if (result.isSuccess) {
                    Either.Right(result)
                } else {
                    throw result.exception ?: RemoteException(remoteExchangeFunction, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The error body is parsed together with the response code. A missing body and a
                // body that yields no exception both end as the same generic RemoteException.
                val errorInputStream: InputStream? = response.errorInputStream
                if (errorInputStream != null) {
                    val exception: Exception? =
                        parseException(remoteExchangeFunction, errorInputStream, response.responseCode)
                    if (exception != null) {
                        throw exception
                    } else {
                        throw RemoteException(remoteExchangeFunction, "Unparsed exception")
                    }
                } else {
                    throw RemoteException(remoteExchangeFunction, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the network state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(remoteExchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only when the device
            // reports a network; without one it is reported as a network failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(remoteExchangeFunction, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(remoteExchangeFunction, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This catch must stay above the Throwable catch, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(remoteExchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(remoteExchangeFunction, e).toLeft()
        }
    }

    // Запрашивает ячейки товара по документу для операции SELECT.
    override suspend fun getArtCellsSelect(
        sessionId: String,
        sessionGroup: String,
        docId: String,
        artId: String,
        artSn: String,
        packBarcode: String
    ): Either<Failure, ListRemoteResponse<Cell>> {
        val function: ExchangeFunction = ExchangeFunction.GET_ART_CELLS_SELECT
        try {
            val responseMapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()

            // The license check runs before any request, so a device without online rights never
            // reaches the server; the thrown marker is turned into a license failure below.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val baseResponse = executeCall(
                call = restApi.getDocArtCells(
                    QueryParams.getSession(sessionId, sessionGroup),
                    QueryParams.getOperationType(OperationType.SELECT),
                    docId = QueryParams.getDocId(docId),
                    artId = QueryParams.getArtId(artId),
                    QueryParams.getArtSn(artSn),
                    QueryParams.getPack(packBarcode)
                )
            )
            if (baseResponse.isSuccess) {
                // Only the success flag, stream and headers are carried over; the mappers read the
                // body from this stream.
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = baseResponse.isSuccess
                    inputStream = baseResponse.inputStream
                    headers = baseResponse.headers
                }
                // Pick the response type that matches the mapper kind.
                @Suppress("UNCHECKED_CAST")
                val mappedRes: ListRemoteResponse<Cell> = when {
                    // Data-part mappers are checked first, because they need the combined
                    // entity-and-list response rather than a per-entity or list wrapper.
                    responseMapper is JsonToDataPartMapper<*> -> {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(remoteResponse, responseMapper) as ListRemoteResponse<Cell>
                    }
                    ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                        EntityRemoteResponse(
                            function,
                            remoteResponse,
                            responseMapper as RemoteToEntityMapper<Cell>
                        ) as ListRemoteResponse<Cell>
                    else -> {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(responseMapper))
                    }
                }
                // A mapping failure is rethrown instead of returned, so it passes through the same
                // catch clauses as transport errors and gets the same classification.
                if (mappedRes.isSuccess) return Either.Right(mappedRes)
                throw mappedRes.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The server's error body is parsed only when one was sent; with no body, or an
                // unparsable one, a generic remote exception is thrown instead.
                val exceptionMappedRes = baseResponse.errorInputStream?.let {
                    parseException(
                        function = function,
                        error = it,
                        responseCode = baseResponse.responseCode
                    )
                }
                throw exceptionMappedRes ?: RemoteException(function, "Unparsed exception")
            }
        } catch (_: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection is reported as an unreachable server only while the device has
            // a network; otherwise it counts as a local connection failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This clause must stay before the Throwable catch, or errors the server already
            // explained would be reported as generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                function = function,
                exception = e
            ).toLeft()
        }
    }

    /**
     * Asks for the cells of an article for an INSERT operation. Every outcome, including licence
     * denial and network errors, is returned as Either, so callers get a Left instead of an
     * exception.
     */
    override suspend fun getArtCellsInsert(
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
                    is JsonToDataPartMapper<*> -> {
                        // The new response copies the success flag, body stream and headers from
                        // the raw result. The stream is handed over unread, so only the wrapper
                        // should consume it.
                        val baseResponse = RemoteResponse<Any>()
                        baseResponse.isSuccess = result.isSuccess
                        baseResponse.inputStream = result.inputStream
                        baseResponse.headers = result.headers
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(baseResponse, mapper) as ListRemoteResponse<Cell>
                    }
                    else -> {
                        val baseResponse = RemoteResponse<Any>()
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
    override suspend fun getArtOnBarcode(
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
                    is JsonToDataPartMapper<*> -> {
                        val baseResponse = RemoteResponse<Any>()
                        baseResponse.isSuccess = result.isSuccess
                        baseResponse.inputStream = result.inputStream
                        baseResponse.headers = result.headers
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(baseResponse, mapper) as ListRemoteResponse<Art>
                    }
                    else -> {
                        val baseResponse = RemoteResponse<Any>()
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

    /**
     * Получения состава ячейки хранения на удаленном сервере
     */
    override suspend fun getCellContent(
        sn: String, userName: String, barcode: String, docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // This tag goes into every failure and wrapper so callers can tell which exchange failed.
        val function = ExchangeFunction.GET_CELL_CONTENT

        try {
            val jsonEntityMapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(false, false, false)

            // The license check sits inside the try so that AccessRejectedByLicenseForOnline
            // reaches its own catch and becomes a license failure, not a generic error. When
            // online exchange is not allowed, no request is sent.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val executeCallResult = executeCall(
                restApi.getCellContent(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getCellBarcode(barcode),
                    docId = QueryParams.getDocId(docId)
                )
            )

            if (executeCallResult.isSuccess) {
                var response: ListRemoteResponse<DocDetails>

                // The mapper's type chooses the wrapper. A JsonToDataPartMapper gets
                // EntityWithListRemoteResponse; any other mapper goes through the class checks
                // below.
                if (jsonEntityMapper is JsonToDataPartMapper<*>) {
                    response = with(RemoteResponse<Any>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse<DocDetails>(this, jsonEntityMapper as JsonToDataPartMapper<DocDetails>) as ListRemoteResponse<DocDetails>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                } else {
                    response = with(RemoteResponse<Any>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java))
                            EntityRemoteResponse<DocDetails>(function,
                                this,
                                jsonEntityMapper as RemoteToEntityMapper<DocDetails>) as ListRemoteResponse<DocDetails>
                        else if (ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            // JsonListToListMapper applies the per-entity mapper to each element
                            // of a JSON list.
                            ListRemoteResponse<DocDetails>(function, this, JsonListToListMapper(jsonEntityMapper))
                        }
                        else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }

                // This reads the wrapper's own success state, not the HTTP result copied in above.
                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A wrapper that reports failure is rethrown into the same catch chain. A
                    // HandledRemoteException becomes HandledError and anything else becomes Error.
                    // Without its own exception, a RemoteException carrying this function is used.
                    throw (response.exception ?: RemoteException(
                        function, "Неизвестная ошибка при обращении на сервер"
                    ))
                }
            } else {
                // The error body is parsed only when the error stream is present. A null stream or
                // a null parse result falls back to "Unparsed exception".
                val exception: Exception? = executeCallResult.errorInputStream?.let {
                    parseException(function, it, executeCallResult.responseCode)
                }
                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is reported the same way as having no network connection.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection is split by device state. With the network up it counts as
            // server unreachable, and without it as a connection failure.
            val networkManager = networkManager
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Получения состава тары на удаленном сервере
     */
    override suspend fun getTareContent(
        sn: String, userName: String, barcode: String, docId: String
    ): Either<Failure, ListRemoteResponse<BaseTaskEntity>> {
        val function = ExchangeFunction.GET_TARE_CONTENT
        try {
            // Its type decides the response wrapper below, just as in getCellContent.
            val jsonEntityMapper: JsonToEntityMapper<BaseTaskEntity> = JsonDocDetailToDocTaskEntityMapper(false)

            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            // Request parameters and the whole error mapping match getCellContent. Only the mapper
            // differs, producing BaseTaskEntity items.
            val executeCallResult = executeCall(
                restApi.getCellContent(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getCellBarcode(barcode),
                    docId = QueryParams.getDocId(docId)
                )
            )
            if (executeCallResult.isSuccess) {
                var response: ListRemoteResponse<BaseTaskEntity>

                if (jsonEntityMapper is JsonToDataPartMapper<*>) {
                    response = with(RemoteResponse<Any>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse<BaseTaskEntity>(this, jsonEntityMapper as JsonToDataPartMapper<BaseTaskEntity>) as ListRemoteResponse<BaseTaskEntity>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                } else {
                    response = with(RemoteResponse<Any>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java))
                            EntityRemoteResponse<BaseTaskEntity>(function,
                                this,
                                jsonEntityMapper as RemoteToEntityMapper<BaseTaskEntity>) as ListRemoteResponse<BaseTaskEntity>
                        else if (ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            ListRemoteResponse<BaseTaskEntity>(function, this, JsonListToListMapper(jsonEntityMapper))
                        }
                        else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }

                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw (response.exception ?: RemoteException(
                        function, "Неизвестная ошибка при обращении на сервер"
                    ))
                }
            } else {
                val exception: Exception? = executeCallResult.errorInputStream?.let {
                    parseException(function, it, executeCallResult.responseCode)
                }
                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            val networkManager = networkManager
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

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
        val mapper: JsonToEntityMapper<List<String>> = JsonToSnListMapper()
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
                if (mapper is JsonToDataPartMapper<*>) {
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
        val mapper: JsonToEntityMapper<BaseTaskEntity> = JsonDocDetailToDocTaskEntityMapper(true)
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
                if (mapper is JsonToDataPartMapper<*>) {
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

    //region vars and init


    //endregion

    //region exchange service functions

    //region Pdm

    override suspend fun onEgaisPalletScan2(
        organizationGuid: String,
        documentGuid: String,
        args: BarcodeArgs,
        palletABNumber: String,
        shopGuid: String,
        version: Int,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // The exchange function becomes the receiver, so every `this` below, in responses,
        // exceptions and failures, names ON_EGAIS_PALLET_SCAN_2.
        with(ExchangeFunction.ON_EGAIS_PALLET_SCAN_2) {
            try {
                // Built from the current settings on each call, so a settings change applies to
                // the next scan.
                val mapper: JsonToEntityMapper<DocDetails> =
                    JsonToDocDetailEntityMapper(
                        settings.isUnloadFullBarcode,
                        settings.isUseSecondarySn,
                        true,
                    )

                // Checked before any request is made; the thrown exception is caught below and
                // returned as a license failure, so no network call happens when online exchange
                // is not allowed.
                if (!licenseProvider.isAllowOnline()) {
                    throw AccessRejectedByLicenseForOnline()
                }

                val result = executeCall(
                    restApi.getEgaisPalletDetails(
                        QueryParams.getSession(organizationGuid, documentGuid),
                        GetEgaisPalletDetailsRequest(
                            palletABNumber,
                            args?.barcode,
                            version,
                        ),
                    ),
                )

                if (result.isSuccess) {
                    // Wrap the raw call result into the response type that fits the mapper
                    val remoteResponse: ListRemoteResponse<DocDetails> =
                        if (mapper is JsonToDataPartMapper<*>) {
                            // The raw result's success flag, body stream and headers are carried
                            // over so the wrapper can read and map the body.
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<DocDetails>
                        } else {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(
                                    this,
                                    response,
                                    mapper as RemoteToEntityMapper<DocDetails>,
                                ) as ListRemoteResponse<DocDetails>
                            } else {
                                if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                ListRemoteResponse(this, response, JsonListToListMapper(mapper))
                            }
                        }
                    // A response that reports failure is turned into a thrown exception, so it
                    // goes through the same failure mapping as a failed call.
                    if (remoteResponse.isSuccess) {
                        return Either.Right(remoteResponse)
                    } else {
                        if (remoteResponse.exception != null) {
                            throw remoteResponse.exception!!
                        }
                        throw RemoteException(this, "Неизвестная ошибка при обращении на сервер")
                    }
                } else {
                    val errorInputStream = result.errorInputStream
                    if (errorInputStream != null) {
                        // A parsed server error is thrown and mapped by the catches below; only
                        // when parsing yields null does the generic unparsed error apply.
                        parseException(this, errorInputStream, result.responseCode)
                            ?.also { throw it }
                            ?: throw RemoteException(this, "Unparsed exception")
                    } else {
                        throw RemoteException(this, "Unparsed exception")
                    }
                }
            } catch (exception: AccessRejectedByLicenseForOnline) {
                // Catch order matters: the specific types must stay above Throwable, which turns
                // every remaining throwable into a generic Error failure, so this function returns
                // a Left instead of throwing.
                return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
            } catch (e: SocketTimeoutException) {
                return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: ConnectException) {
                // A refused connection while the device reports a network means the server itself
                // is unreachable; without a network it is a connection failure, the same as a
                // timeout.
                return if (networkManager.isNetworkConnected())
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(this, e).toLeft()
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: HandledRemoteException) {
                return Failure.MainFailure.RemoteFailure.HandledError(this, e).toLeft()
            } catch (t: Throwable) {
                return Failure.MainFailure.RemoteFailure.Error(this, t).toLeft()
            }
        }
    }

    //endregion

    //endregion

    /**
     * Sends a label print job for one article with the given printer and layout options,
     * authenticated by the session header pair.
     */
    override suspend fun sendArtToPrint(
        sessionName: String,
        sessionValue: String,
        artId: String,
        scale: Float,
        printerName: String,
        paperSize: String,
        copies: Int,
        labelType: String,
        barcode: String,
        fontName: String,
        comment: String,
        isBold: Boolean,
        colorName: String,
        isCut: Boolean
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val exchangeFunction = ExchangeFunction.SEND_ART_TO_PRINT
        return try {
            val responseMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            // The licence check sits inside the try so its rejection comes back as a Left. It runs
            // before the call, so no request is sent when online exchange is not licensed.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult = executeCall(
                call = restApi.printArt(
                    QueryParams.getSession(sessionName, sessionValue),
                    PrintArtRequest(
                        artId = artId,
                        scale,
                        printerName,
                        paperSize,
                        copies,
                        labelType,
                        barcode,
                        fontName,
                        comment,
                        isBold,
                        colorName,
                        isCut
                    )
                )
            )
            if (!callResult.isSuccess) {
                val errorInputStream = callResult.errorInputStream
                val errorText =
                    if (errorInputStream != null)
                        parseException(exchangeFunction, errorInputStream, callResult.responseCode)
                    else null
                // A parsed server error is preferred. When there is no error body, or parsing
                // yields null, a generic RemoteException is thrown, and the catch blocks below map
                // it.
                throw errorText ?: RemoteException(exchangeFunction, "Unparsed exception")
            }

            // Wrap the raw call result into a typed response using the mapper
            val remoteResponse = RemoteResponse<Any>().apply {
                // Always true here, because every failed call has already thrown above.
                isSuccess = callResult.isSuccess
                inputStream = callResult.inputStream
                headers = callResult.headers
            }
            val response: EntityRemoteResponse<Boolean> =
                if (responseMapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Boolean>
                } else {
                    EntityRemoteResponse(exchangeFunction, remoteResponse, responseMapper)
                }

            // The typed response can still report failure after a successful call. Its exception,
            // or a generic one when it has none, is thrown so the same catch blocks map it.
            if (response.isSuccess) Either.Right(response)
            else throw response.exception
                ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")

        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout counts as a connectivity failure, the same as a refused connection while
            // offline.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only when the device
            // itself has a network. Otherwise it is reported as a connectivity failure, like a
            // timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction,
                    e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This catch must stay before the Throwable catch, which would otherwise take these
            // errors and report them as a plain Error.
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction,
                e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction,
                e
            ).toLeft()
        }
    }



    /**
     * Prints a whole document by id, with the same licence check, error parsing and failure
     * mapping as sendArtToPrint.
     */
    override suspend fun sendDocToPrint(
        sessionName: String,
        sessionValue: String,
        docId: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val exchangeFunction = ExchangeFunction.SEND_DOC_TO_PRINT
        return try {
            val responseMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult = executeCall(
                call = restApi.printDoc(
                    QueryParams.getSession(sessionName, sessionValue),
                    PrintDocRequest(
                        docId = docId
                    )
                )
            )
            if (!callResult.isSuccess) {
                val errorInputStream = callResult.errorInputStream
                val errorText =
                    if (errorInputStream != null)
                        parseException(exchangeFunction, errorInputStream, callResult.responseCode)
                    else null
                throw errorText ?: RemoteException(exchangeFunction, "Unparsed exception")
            }

            // Wrap the raw call result into a typed response using the mapper
            val remoteResponse = RemoteResponse<Any>().apply {
                isSuccess = callResult.isSuccess
                inputStream = callResult.inputStream
                headers = callResult.headers
            }
            val response: EntityRemoteResponse<Boolean> =
                if (responseMapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Boolean>
                } else {
                    EntityRemoteResponse(exchangeFunction, remoteResponse, responseMapper)
                }

            if (response.isSuccess) Either.Right(response)
            else throw response.exception
                ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")

        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout counts as a connectivity failure, the same as a refused connection while
            // offline.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only when the device has
            // a network. Otherwise it is reported as a connectivity failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction,
                    e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction,
                e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction,
                e
            ).toLeft()
        }
    }

    /**
     * Returns Right only when the HTTP call succeeded and the parsed response also reports
     * success. Every other outcome becomes a Failure.
     */
    override suspend fun sendPackToPrint(
        sessionId: String,
        userId: String,
        docId: String,
        packId: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // Declared outside the try so every catch branch can tag its Failure with the exchange
        // function.
        val function = ExchangeFunction.SEND_PACK_TO_PRINT

        try {
            val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            // Checking on online-access by license
            if (!licenseProvider.isAllowOnline()) {
                // This is thrown before any request is built, so a device without online rights
                // never reaches the server. The caller gets the license Failure instead of a
                // remote one.
                throw AccessRejectedByLicenseForOnline()
            }
            // Sending request to thr API
            val executedCall = executeCall(
                restApi.printDocPack(
                    QueryParams.getSession(sessionId, userId),
                    PrintDocPackRequest(
                        docId = docId,
                        packId,
                    )
                )
            )

            // A successful call can still carry a failed payload, so the parsed response is
            // checked again below.
            return if (executedCall.isSuccess) {
                // Spet #2. Parsing response data
                val response: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                    // Parsing of response of entity with list
                    val remoteResponse = RemoteResponse<Any>().apply {
                        // Only the success flag, body stream and headers are carried over. The
                        // response code and error stream are used only on the failure path.
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    // Unchecked cast: the Boolean type argument is erased at runtime and rests on
                    // JsonToBooleanMapper being the mapper chosen above.
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else {
                    // Parsing of entity or list response
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                            as EntityRemoteResponse<Boolean>
                    }
                }

                // Step #3. Checking the parsing data
                if (response.isSuccess) {
                    // if data is expected, parses them with mapper, and returns the result
                    Either.Right(response)
                } else {
                    // if not expected - throwing an exception
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // Step #2. Exception handling
                if (executedCall.errorInputStream != null) {
                    // parseException may return null, so an unreadable error body still yields a
                    // RemoteException carrying the function.
                    val exception = parseException(
                        function,
                        executedCall.errorInputStream,
                        executedCall.responseCode
                    ) ?: RemoteException(function, "Unparsed exception")
                    throw exception
                } else {
                    // A failed call with no error stream has nothing to parse, so a generic
                    // RemoteException is raised.
                    throw RemoteException(function, "Unparsed exception")
                }
            }
        } catch (accessEx: AccessRejectedByLicenseForOnline) {
            // The catch order matters. Each specific type must come before Throwable, or Throwable
            // would swallow it. Exceptions thrown inside the try, including the license rejection
            // and parsed server errors, land here too.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (networkEx: SocketTimeoutException) {
            // A timeout is always reported as a network failure, never as an unreachable server.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, networkEx)
                .toLeft()
        } catch (connectionEx: ConnectException) {
            // A ConnectException is split by the device's own network state. If networkManager
            // reports a connection, the server is treated as unreachable. Otherwise it is reported
            // as a network failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connectionEx)
                    .toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connectionEx)
                    .toLeft()
            }
        } catch (handledEx: HandledRemoteException) {
            // Exceptions from response.exception or parseException that are HandledRemoteException
            // end up here. Any other type falls through to the generic Error below.
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    /**
     * Same flow as sendPackToPrint. The scanned barcode is sent as codeBc, egaisCode as codeFsrar,
     * and serial as barcodeSerial.
     */
    override suspend fun onArtEgaisScan(
        sessionId: String,
        userId: String,
        artID: String,
        barcode: String,
        pdfBarcode: String,
        docOutID: String,
        cell: String
    ): Either<Failure, EntityRemoteResponse<EgaisArt>> {
        val function = ExchangeFunction.ON_ART_EGAIS_SCAN
        try {
            val mapper: JsonToEntityMapper<EgaisArt> = JsonToEgaisArtEntityMapper()

            // Checking on online-access by license
            if (!licenseProvider.isAllowOnline()) {
                // Checked before the request so no scan details are sent without online rights.
                throw AccessRejectedByLicenseForOnline()
            }
            // Sending request to thr API
            val executedCall = executeCall(
                restApi.getDocEgaisArtDetails(
                    QueryParams.getSession(sessionId, userId),
                    DocEgaisArtScanRequest(
                        docOutID,
                        artID,
                        barcode,
                        pdfBarcode,
                        cell
                    )
                )
            )

            return if (executedCall.isSuccess) {
                // Spet #2. Parsing response data
                val parsedResponse: RemoteResponse<*> = if (mapper is JsonToDataPartMapper<*>) {
                    // Parsing of response of entity with list
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (!RemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper)
                } else {
                    // Parsing of entity or list response
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (RemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!RemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                    }
                }
                // Only the class is checked at runtime; the EgaisArt type argument is erased, so
                // it rests on JsonToEgaisArtEntityMapper having been chosen above.
                val response = parsedResponse as EntityRemoteResponse<EgaisArt>

                // Step #3. Checking the parsing data
                if (response.isSuccess) {
                    // if data is expected, parses them with mapper, and returns the result
                    Either.Right(response)
                } else {
                    // if not expected - throwing an exception
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // Step #2. Exception handling
                if (executedCall.errorInputStream != null) {
                    val exception = parseException(
                        function,
                        executedCall.errorInputStream,
                        executedCall.responseCode
                    ) ?: RemoteException(function, "Unparsed exception")
                    throw exception
                } else {
                    throw RemoteException(function, "Unparsed exception")
                }
            }
        } catch (accessEx: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (networkEx: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, networkEx)
                .toLeft()
        } catch (connectionEx: ConnectException) {
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connectionEx)
                    .toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connectionEx)
                    .toLeft()
            }
        } catch (handledEx: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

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
                    val resp = RemoteResponse<Any>().also {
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
                    val resp = RemoteResponse<Any>().also {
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
                    val resp = RemoteResponse<Any>().also {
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
                    val resp = RemoteResponse<Any>().also {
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

    /**
     * Asks the server to select a cell for the scanned barcode. A Right carries the mapped
     * response. Every exception raised inside the try, including the license refusal, comes back
     * as a Left.
     */
    override suspend fun onCellScanSelect(
        barcode: String,
        cellPrefixBarcodePart: String,
        userPlaceId: String,
        storageSectionId: String,
        orderId: String,
        cellId: String
    ): Either<Failure, EntityRemoteResponse<Cell>> {
        // Tags every response and failure from this call, so callers can tell which exchange
        // failed.
        val func = ExchangeFunction.ON_CELL_SCAN_SELECT
        return try {
            val mapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()
            // Checked before the request is built, so no network call is made when the license
            // forbids online exchange. The catch below turns this into a License failure, not a
            // remote one.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The barcode and prefix go in the query parameters. The place, section, order and
            // cell ids are sent in the barcode fields of the body.
            val callResult = executeCall(
                restApi.cellScan(
                    QueryParams.getSession(barcode, cellPrefixBarcodePart),
                    CellScanRequest(
                        OperationType.SELECT,
                        userPlaceId,
                        storageSectionId,
                        orderId,
                        cellId
                    )
                )
            )
            // This is only transport success. The mapped response can still fail and is checked
            // again below.
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Cell> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Cell>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(func, remoteResponse, mapper as RemoteToEntityMapper<Cell>)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(func, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Cell>
                    }
                }
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // Throwing here sends mapping failures through the same catch chain as
                    // transport failures. The wrapper's own exception is used when present,
                    // otherwise a fixed message.
                    throw response.exception ?: RemoteException(
                        func,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
            } else {
                // Error body is parsed into an exception; without a body or a parsed result a generic one is thrown
                val errorInputStream: InputStream? = callResult.errorInputStream
                val parsed = if (errorInputStream != null) {
                    // The response code travels with the error body so the parsed exception can
                    // reflect it.
                    parseException(func, errorInputStream, callResult.responseCode)
                } else {
                    null
                }
                // Used when there is no error body or it could not be parsed.
                throw parsed ?: RemoteException(func, "Unparsed exception")
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
        } catch (exception: ConnectException) {
            // A refused connection while the device has a network points at the server. Without a
            // network it is reported as a connection failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(func, exception).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
            }
        } catch (exception: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(func, exception).toLeft()
        } catch (throwable: Throwable) {
            // Catches everything else, including the generic exceptions thrown above, so no
            // exception escapes the method.
            Failure.MainFailure.RemoteFailure.Error(func, throwable).toLeft()
        }
    }

    /**
     * Same flow as the select call, but sends OperationType.INSERT and tags results with
     * ON_CELL_SCAN_INSERT. A change to one method's handling needs the same change in the other.
     */
    override suspend fun onCellScanInsert(
        barcode: String,
        cellPrefixBarcodePart: String,
        userPlaceId: String,
        storageSectionId: String,
        orderId: String,
        cellId: String
    ): Either<Failure, EntityRemoteResponse<Cell>> {
        val func = ExchangeFunction.ON_CELL_SCAN_INSERT
        return try {
            val mapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()
            // Checked before the request is built, so no network call is made when the license
            // forbids online exchange.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val callResult = executeCall(
                restApi.cellScan(
                    QueryParams.getSession(barcode, cellPrefixBarcodePart),
                    CellScanRequest(
                        OperationType.INSERT,
                        userPlaceId,
                        storageSectionId,
                        orderId,
                        cellId
                    )
                )
            )
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Cell> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Cell>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(func, remoteResponse, mapper as RemoteToEntityMapper<Cell>)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(func, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Cell>
                    }
                }
                // Throwing here sends mapping failures through the same catch chain as transport
                // failures.
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception ?: RemoteException(
                        func,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
            } else {
                // Error body is parsed into an exception; without a body or a parsed result a generic one is thrown
                val errorInputStream: InputStream? = callResult.errorInputStream
                val parsed = if (errorInputStream != null) {
                    parseException(func, errorInputStream, callResult.responseCode)
                } else {
                    null
                }
                throw parsed ?: RemoteException(func, "Unparsed exception")
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
        } catch (exception: ConnectException) {
            // A refused connection while the device has a network means the server is unreachable.
            // Otherwise it is a connection failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(func, exception).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
            }
        } catch (exception: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(func, exception).toLeft()
        } catch (throwable: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(func, throwable).toLeft()
        }
    }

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
    override suspend fun getArtEgaisDateBottling(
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
                    is JsonToDataPartMapper<*> -> {
                        // Falling through here throws inside the try, so it ends in the Throwable
                        // catch as a RemoteFailure.Error.
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response = RemoteResponse<Any>().apply {
                                this.isSuccess = result.isSuccess
                                this.inputStream = result.inputStream
                                this.headers = result.headers
                            },
                            mapper
                        )
                    }

                    else -> when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            functionName,
                            response = RemoteResponse<Any>().apply {
                                this.isSuccess = result.isSuccess
                                this.inputStream = result.inputStream
                                this.headers = result.headers
                            },
                            mapper = mapper as RemoteToEntityMapper<String>
                        )

                        // A class is always assignable from itself, so this branch runs whenever
                        // the previous one does not.
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse(
                            functionName,
                            response = RemoteResponse<Any>().apply {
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

    override suspend fun getArtQtyByScales(
        sn: String,
        userName: String,
        docId: String,
        scalesBarcode: String,
        details: DocDetails,
    ): Either<Failure, EntityRemoteResponse<Float>> {
        // Passed into every response, exception and failure below so the caller can tell which
        // exchange produced it.
        val funName = ExchangeFunction.GET_ART_QTY_BY_SCALES

        return try {
            val resultMapper = JsonToFloatMapper()

            // Checked before executeCall so that no request leaves the device when the licence
            // forbids online work.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val executeCallRes = executeCall(
                restApi.getDocArtQtyByScales(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getDocId(docId),
                    QueryParams.getArtId(details.art?.id.orEmpty()),
                    QueryParams.getCellBarcode(details.cell.barcode),
                    QueryParams.getArtSn(details.sn),
                    QueryParams.getScalesBarcode(scalesBarcode)
                )
            )

            // A failed call skips the response mapping below and goes to the error-stream branch.
            if (executeCallRes.isSuccess) {
                val resultResponse: EntityRemoteResponse<Float> =
                    when (resultMapper) {
                        is JsonToDataPartMapper<*> -> {
                            // isSuccess is always true here, since this branch runs only for a
                            // successful call. The body stream and headers are handed on unread.
                            val baseRemoteResponse = RemoteResponse<Any>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }
                            if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                EntityWithListRemoteResponse(
                                    baseRemoteResponse, resultMapper
                                ) as EntityRemoteResponse<Float>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }

                        else -> {
                            val baseRemoteResponse = RemoteResponse<Any>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }

                            if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(
                                    funName, baseRemoteResponse, resultMapper as RemoteToEntityMapper<Float>
                                )
                            } else if (EntityRemoteResponse::class.java.isAssignableFrom(
                                    ListRemoteResponse::class.java
                                )
                            ) {
                                ListRemoteResponse(
                                    funName, baseRemoteResponse, JsonListToListMapper(resultMapper)
                                ) as EntityRemoteResponse<Float>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    }
                // A response can still report failure after it is wrapped. Its exception is
                // rethrown so the catch clauses below classify it the same way as transport
                // errors.
                if (resultResponse.isSuccess) {
                    Either.Right(resultResponse)
                } else {
                    throw resultResponse.exception
                        ?: RemoteException(funName, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The error body is parsed together with the HTTP status code. With no error
                // stream there is nothing to parse, so a generic RemoteException is thrown
                // instead.
                throw executeCallRes.errorInputStream?.let {
                    parseException(funName, it, executeCallRes.responseCode)
                } ?: RemoteException(funName, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // A licence rejection carries no cause, which keeps it separate from the remote
            // failures below.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, without checking whether a
            // network is present.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                funName, e
            ).toLeft()
        } catch (e: ConnectException) {
            // With a live network the server itself is unreachable, otherwise the device is offline
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    funName,
                    e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    funName, e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable clause, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(
                funName,
                e,
            ).toLeft()

        } catch (e: Throwable) {
            // Catches everything not matched above, including mapping errors and the "Unknown
            // assignable response" exceptions.
            Failure.MainFailure.RemoteFailure.Error(
                funName,
                e,
            ).toLeft()
        }
    }

    /**
     * Same flow as getArtQtyByScales, with the reply wrapped as a ListRemoteResponse of images.
     */
    override suspend fun getArtPhotos(
        sn: String,
        userName: String,
        artId: String,
    ): Either<Failure, ListRemoteResponse<Image>> {
        val funName = ExchangeFunction.GET_ART_PHOTOS

        return try {
            val resultMapper = JsonToImageEntityMapper()

            // Checked before executeCall so that no request leaves the device when the licence
            // forbids online work.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val executeCallRes = executeCall(
                restApi.getArtPhotos(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getArtId(artId),
                )
            )

            if (executeCallRes.isSuccess) {
                val resultResponse: ListRemoteResponse<Image> =
                    when (resultMapper) {
                        is JsonToDataPartMapper<*> -> {
                            // isSuccess is always true here, since this branch runs only for a
                            // successful call. The body stream and headers are handed on unread.
                            val baseRemoteResponse = RemoteResponse<Any>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }

                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                EntityWithListRemoteResponse(
                                    baseRemoteResponse, resultMapper
                                ) as ListRemoteResponse<Image>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }

                        else -> {
                            val baseRemoteResponse = RemoteResponse<Any>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }

                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(
                                    funName, baseRemoteResponse, resultMapper as RemoteToEntityMapper<Image>
                                ) as ListRemoteResponse<Image>
                            } else if (ListRemoteResponse::class.java.isAssignableFrom(
                                    ListRemoteResponse::class.java
                                )
                            ) {
                                ListRemoteResponse(
                                    funName, baseRemoteResponse, JsonListToListMapper(resultMapper)
                                ) as ListRemoteResponse<Image>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    }
                // A response can still report failure after it is wrapped. Its exception is
                // rethrown so the catch clauses below classify it.
                if (resultResponse.isSuccess) {
                    Either.Right(resultResponse)
                } else {
                    throw resultResponse.exception
                        ?: RemoteException(
                            funName,
                            "Неизвестная ошибка при обращении на сервер"
                        )
                }
            } else {
                // The error body is parsed together with the HTTP status code. With no error
                // stream, a generic RemoteException is thrown instead.
                throw executeCallRes.errorInputStream?.let {
                    parseException(funName, it, executeCallRes.responseCode)
                } ?: RemoteException(funName, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, without checking whether a
            // network is present.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                funName, e
            ).toLeft()
        } catch (e: ConnectException) {
            // With a live network the server itself is unreachable, otherwise the device is offline
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    funName,
                    e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    funName, e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable clause, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(
                funName,
                e,
            ).toLeft()

        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                funName,
                e,
            ).toLeft()
        }
    }

    override suspend fun getArtPhotosByParts(
        sn: String,
        userName: String,
        artId: String,
        part: Int
    ): Either<out Failure, EntityWithListRemoteResponse<Image>> {
        val apiFunc = ExchangeFunction.GET_ART_PHOTOS_BY_PARTS
        try {
            val mapper = JsonToDataPartMapper(
                JsonToImageEntityMapper()
            )
            // This runs before any request, so a license without online access never reaches the
            // server.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The sn and userName pair is sent as the session parameter. The part index goes
            // through unchanged.
            val response = executeCall(
                call = restApi.getArtPhotosByParts(
                    QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId),
                    part = QueryParams.getPart(part)
                )
            )
            return if (response.isSuccess) {
                // Only the success flag, body stream and headers are passed to the parser. The
                // response code and error stream are left out.
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                    throw Exception("Unknown assignable response")
                }
                val parsedResponse = EntityWithListRemoteResponse<Image>(remoteResponse, mapper)
                // A body that fails to parse is thrown, not returned, so it ends in the same catch
                // blocks as transport errors. Without a parser exception, a generic
                // RemoteException is used.
                if (parsedResponse.isSuccess) {
                    Either.Right(parsedResponse)
                } else
                    throw parsedResponse.exception ?: RemoteException(
                        apiFunc,
                        message = "Неизвестная ошибка при обращении на сервер"
                    )
            } else {
                // A failed response with no error stream throws right away. A failed response
                // whose error body cannot be parsed falls back to the same "Unparsed exception"
                // message.
                val parsedException = parseException(
                    function = apiFunc,
                    error = response.errorInputStream ?: throw RemoteException(
                        apiFunc,
                        message = "Unparsed exception"
                    ),
                    responseCode = response.responseCode
                )
                throw parsedException ?: RemoteException(
                    apiFunc,
                    message = "Unparsed exception"
                )
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeout: SocketTimeoutException) {
            // A timeout counts as a network failure, not a server error.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                apiFunc,
                timeout
            ).toLeft()
        } catch (refused: ConnectException) {
            // A refused connection while the device reports a network points at the server. A null
            // result counts as no network, because only true selects RemoteServerUnreachable.
            return if (networkManager.isNetworkConnected() == true) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    apiFunc,
                    refused
                )
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    apiFunc,
                    refused
                )
            }.toLeft()
        } catch (remote: HandledRemoteException) {
            // Errors the server reported and that were parsed keep their own failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(
                apiFunc,
                remote
            ).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                apiFunc,
                error
            ).toLeft()
        }
    }

    /**
     * This does the same as getArtPhotosByParts, with the preview endpoint and the preview image
     * mapper in place of the full-size ones.
     */
    override suspend fun getArtPreviewPhotosByParts(
        sn: String,
        userName: String,
        artId: String,
        part: Int
    ): Either<out Failure, EntityWithListRemoteResponse<Image>> {
        val apiFunc = ExchangeFunction.GET_ART_PREVIEW_PHOTOS_BY_PARTS
        try {
            val mapper = JsonToDataPartMapper(
                JsonToPreviewImageEntityMapper()
            )
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val response = executeCall(
                call = restApi.getArtPreviewPhotosByParts(
                    QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId),
                    part = QueryParams.getPart(part)
                )
            )
            return if (response.isSuccess) {
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                    throw Exception("Unknown assignable response")
                }
                val parsedResponse = EntityWithListRemoteResponse<Image>(remoteResponse, mapper)
                if (parsedResponse.isSuccess) {
                    Either.Right(parsedResponse)
                } else
                    throw parsedResponse.exception ?: RemoteException(
                        apiFunc,
                        message = "Неизвестная ошибка при обращении на сервер"
                    )
            } else {
                val parsedException = parseException(
                    function = apiFunc,
                    error = response.errorInputStream ?: throw RemoteException(
                        apiFunc,
                        message = "Unparsed exception"
                    ),
                    responseCode = response.responseCode
                )
                throw parsedException ?: RemoteException(
                    apiFunc,
                    message = "Unparsed exception"
                )
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeout: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                apiFunc,
                timeout
            ).toLeft()
        } catch (refused: ConnectException) {
            return if (networkManager.isNetworkConnected() == true) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    apiFunc,
                    refused
                )
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    apiFunc,
                    refused
                )
            }.toLeft()
        } catch (remote: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(
                apiFunc,
                remote
            ).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                apiFunc,
                error
            ).toLeft()
        }
    }

    override suspend fun getArtsPhotos(
            sn: String,
            userName: String
    ): Either<Failure, ListRemoteResponse<Image>> {
        val function = ExchangeFunction.GET_PHOTOS

        try {
            val responseMapper: JsonToEntityMapper<*> = JsonToImageEntityMapper()
            // The check sits inside the try so the rejection maps to the license failure below. It
            // also runs before the call, so no request is sent without online permission.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult: ExecuteCallResult =
                    executeCall(restApi.getArtsPhotos(QueryParams.getSession(sn, userName)))

            if (callResult.isSuccess) {
                val remote = RemoteResponse<Any>()
                // This is always true in this branch. The flag is copied so the response wrapper
                // sees the call as successful.
                remote.isSuccess = callResult.isSuccess
                remote.inputStream = callResult.inputStream
                remote.headers = callResult.headers
                val result: ListRemoteResponse<Image> =
                        if (responseMapper is JsonToDataPartMapper<*>) {
                            // Passes only when EntityWithListRemoteResponse is a subtype of
                            // ListRemoteResponse, so the unchecked cast below cannot produce a
                            // value of the wrong type.
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                                throw Exception("Unknown assignable response")
                            @Suppress("UNCHECKED_CAST")
                            EntityWithListRemoteResponse(
                                    remote,
                                    responseMapper as JsonToDataPartMapper<Image>
                            ) as ListRemoteResponse<Image>
                        } else {
                            // The first matching branch wins. EntityRemoteResponse is tried before
                            // the plain ListRemoteResponse.
                            when {
                                ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                    @Suppress("UNCHECKED_CAST")
                                    EntityRemoteResponse(
                                            function,
                                            remote,
                                            responseMapper as RemoteToEntityMapper<Image>
                                    ) as ListRemoteResponse<Image>
                                }

                                // A class is always assignable from itself, so this branch catches
                                // every case the branch above does not.
                                ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                    @Suppress("UNCHECKED_CAST")
                                    ListRemoteResponse(
                                            function,
                                            remote,
                                            JsonListToListMapper(responseMapper as JsonToEntityMapper<Image>)
                                    )
                                }

                                else -> throw Exception("Unknown assignable response")
                            }
                        }
                return if (result.isSuccess) Either.Right(result)
                else {
                    // A parse failure stored on the response is rethrown here so the catch blocks
                    // classify it. A HandledRemoteException becomes HandledError.
                    throw result.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // No error body, or a body that parseException cannot turn into an exception, ends
                // up as the "Unparsed exception" fallback.
                val exception = callResult.errorInputStream
                        ?.let { parseException(function, it, callResult.responseCode) }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }

        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the connectivity state.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Network up but connection refused means the server itself is unreachable
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            // Must stay last, because any catch placed after a Throwable catch could never be
            // reached.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Same flow as getArtsPhotos, but it requests one numbered part and always builds an
     * EntityWithListRemoteResponse.
     */
    override suspend fun getArtsPhotosByParts(
            sn: String,
            userName: String,
            part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Image>> {
        val function = ExchangeFunction.GET_PHOTOS_BY_PARTS

        try {
            // The image mapper is wrapped in a data-part mapper so that the cast to
            // JsonToDataPartMapper below holds.
            val responseMapper: JsonToEntityMapper<*> = JsonToDataPartMapper(JsonToImageEntityMapper())
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult: ExecuteCallResult =
                    executeCall(
                            restApi.getArtsPhotosByParts(
                                    QueryParams.getSession(sn, userName),
                                    QueryParams.getPart(part)
                            )
                    )

            if (callResult.isSuccess) {
                val remote = RemoteResponse<Any>()
                remote.isSuccess = callResult.isSuccess
                remote.inputStream = callResult.inputStream
                remote.headers = callResult.headers
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                    throw Exception("Unknown assignable response")
                @Suppress("UNCHECKED_CAST")
                val result = EntityWithListRemoteResponse(
                        remote,
                        responseMapper as JsonToDataPartMapper<Image>
                )
                return if (result.isSuccess) Either.Right(result)
                else {
                    throw result.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                val exception = callResult.errorInputStream
                        ?.let { parseException(function, it, callResult.responseCode) }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }

        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Network up but connection refused means the server itself is unreachable
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    override suspend fun getArtsPreviewPhotosByParts(
        sn: String,
        userName: String,
        part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Image>> {
        val function = ExchangeFunction.GET_PREVIEW_PHOTOS_BY_PARTS
        return try {
            val mapper = JsonToDataPartMapper<Image>(JsonToPreviewImageEntityMapper())
            // The license check comes before any request. When online exchange is not allowed, no
            // network call is made.
            if (licenseProvider.isAllowOnline()) {
                executeCall(
                    call = restApi.getArtsPreviewPhotosByParts(
                        QueryParams.getSession(sn, userName),
                        QueryParams.getPart(part)
                    )
                ).let {
                    if (it.isSuccess) {
                        // The mapped response reads from a copy of the call result
                        val connectionResponseBody = RemoteResponse<Any>().apply {
                            isSuccess = it.isSuccess
                            inputStream = it.inputStream
                            headers = it.headers
                        }
                        val response = EntityWithListRemoteResponse(connectionResponseBody, mapper)
                        // The call can succeed while the mapped response still fails, for example
                        // when the body cannot be mapped. That case throws the mapper's exception,
                        // or a generic RemoteException when there is none.
                        if (response.isSuccess) Either.Right(response)
                        else throw response.exception
                            ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                    } else {
                        // On an unsuccessful call, the error body and response code are turned
                        // into an exception. When there is no error body, a generic "Unparsed
                        // exception" is thrown, so this branch never returns normally.
                        throw it.errorInputStream?.let { error ->
                            parseException(
                                function,
                                error,
                                it.responseCode
                            )
                        } ?: RemoteException(function, "Unparsed exception")
                    }
                }
            } else {
                // Thrown only so the catch below maps it to the license failure, keeping a single
                // exit path for all failures.
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (functionException: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (socketTimeoutException: SocketTimeoutException) {
            // Timeouts always count as connection failures. A refused connection is split in the
            // next catch: server unreachable if the device reports a network, connection failure
            // if not.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                socketTimeoutException
            ).toLeft()
        } catch (connectExceptionException: ConnectException) {
            (if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                function,
                connectExceptionException
            )
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                connectExceptionException
            )).toLeft()
        } catch (handledRemoteException: HandledRemoteException) {
            // This catch must stay above the Throwable catch, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(function, handledRemoteException).toLeft()
        } catch (exception: Throwable) {
            // Catch-all for everything else, including mapping errors and the generic
            // RemoteExceptions thrown above.
            Failure.MainFailure.RemoteFailure.Error(function, exception).toLeft()
        }
    }

    /**
     * Same flow as getArtsPreviewPhotosByParts, but the body is mapped to a single Boolean result.
     */
    override suspend fun deleteArtPhoto(
        sn: String,
        userName: String,
        artId: String,
        imageId: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.DELETE_ART_PHOTO
        return try {
            val mapper = JsonToBooleanMapper()
            if (licenseProvider.isAllowOnline()) {
                executeCall(
                    call = restApi.deleteArtPhoto(
                        QueryParams.getSession(sn, userName),
                        QueryParams.getArtId(artId),
                        QueryParams.getImageId(imageId)
                    )
                ).let {
                    if (it.isSuccess) {
                        // The mapped response reads from a copy of the call result
                        val connectionResponseBody = RemoteResponse<Any>().apply {
                            isSuccess = it.isSuccess
                            inputStream = it.inputStream
                            headers = it.headers
                        }
                        val response = EntityRemoteResponse(function, connectionResponseBody, mapper)
                        if (response.isSuccess) Either.Right(response)
                        else throw response.exception
                            ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                    } else {
                        throw it.errorInputStream?.let { error ->
                            parseException(
                                function,
                                error,
                                it.responseCode
                            )
                        } ?: RemoteException(function, "Unparsed exception")
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (functionException: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (socketTimeoutException: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                socketTimeoutException
            ).toLeft()
        } catch (connectExceptionException: ConnectException) {
            (if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                function,
                connectExceptionException
            )
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                connectExceptionException
            )).toLeft()
        } catch (handledRemoteException: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, handledRemoteException).toLeft()
        } catch (exception: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, exception).toLeft()
        }
    }

    /**
     * Uploads the photo for image.artID under a session built from sn and userName. It returns
     * Right only when both the HTTP call and the body mapping succeed. Every exception, including
     * the license check, becomes a Left.
     */
    override suspend fun setArtPhoto(
        sn: String,
        userName: String,
        image: Image
    ): Either<Failure, EntityRemoteResponse<String>> {
        // Declared outside the try so every catch block can tag its Failure with this exchange
        // function.
        val function: ExchangeFunction = ExchangeFunction.SET_ART_PHOTO
        return try {
            val entityMapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // Checked before any request is built, so a device without online permission never
            // reaches the network. It gets a License failure, not a remote one.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val valueExchangeResult = executeCall(
                call = restApi.setArtPhoto(
                    QueryParams.getSession(
                        sn,
                        userName
                    ),
                    SaveArtPhotoRequest(image.artID, image)
                )
            )
            if (valueExchangeResult.isSuccess) {
                // The mapper is fixed just above, so which branch runs depends only on its class,
                // not on the response.
                val entityResponse: EntityRemoteResponse<String> = when (entityMapper) {
                    is JsonToDataPartMapper<*> -> {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = valueExchangeResult.isSuccess
                        remoteResponse.inputStream = valueExchangeResult.inputStream
                        remoteResponse.headers = valueExchangeResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            // `as` checks only the class at runtime, because generic arguments are
                            // erased. If the class doesn't match, the ClassCastException lands in
                            // the Throwable catch.
                            EntityWithListRemoteResponse(
                                remoteResponse,
                                entityMapper
                            ) as EntityRemoteResponse<String>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }

                    else -> {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = valueExchangeResult.isSuccess
                        remoteResponse.inputStream = valueExchangeResult.inputStream
                        remoteResponse.headers = valueExchangeResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<String>(
                                function = function,
                                remoteResponse,
                                mapper = entityMapper,
                            )
                        } else if (EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            ListRemoteResponse(
                                function = function,
                                remoteResponse,
                                mapper = JsonListToListMapper(entityMapper)
                            ) as EntityRemoteResponse<String>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }
                // A body that failed to map is rethrown so the catch blocks below build the Left.
                // If the response carries no exception of its own, a RemoteException with a
                // generic message is used instead.
                if (entityResponse.isSuccess) {
                    Either.Right(entityResponse)
                } else {
                    throw entityResponse.exception ?: RemoteException(
                        function = function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // An HTTP failure with an error body is parsed together with the response code. If
                // there is no body, or parsing yields null, control falls through to the generic
                // "Unparsed exception".
                valueExchangeResult.errorInputStream?.let {
                    parseException(function, it, valueExchangeResult.responseCode)
                }?.let { throw it }
                throw RemoteException(function = function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // The device has a network, so the refusal is blamed on the server. Without a network
            // it is reported as a connection problem instead.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = e,
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                exception = e
            ).toLeft()
        }
    }

    /**
     * Same flow as setArtPhoto, but the body is mapped to a Boolean and the request carries the
     * document identity (docID, docType, parentGuid) along with the image.
     */
    override suspend fun setRowPhoto(
        serverID: String,
        userName: String,
        docID: String,
        docType: String,
        parentGuid: String,
        image: Image
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function: ExchangeFunction = ExchangeFunction.SAVE_DOC_DETAILS_PHOTO
        return try {
            val entityMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // As in setArtPhoto, an unlicensed device is stopped here before the request is
            // created.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val valueExchangeResult = executeCall(
                call = restApi.saveDocDetailArtPhoto(
                    QueryParams.getSession(
                        serverID,
                        userName
                    ),
                    SaveDocDetailArtPhotoRequest(
                        docId = docID,
                        docType,
                        parentGuid,
                        image = image
                    )
                )
            )
            if (valueExchangeResult.isSuccess) {
                val entityResponse: EntityRemoteResponse<Boolean> = when (entityMapper) {
                    is JsonToDataPartMapper<*> -> {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = valueExchangeResult.isSuccess
                        remoteResponse.inputStream = valueExchangeResult.inputStream
                        remoteResponse.headers = valueExchangeResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse(
                                remoteResponse,
                                entityMapper
                            ) as EntityRemoteResponse<Boolean>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }

                    else -> {
                        val remoteResponse = RemoteResponse<Any>()
                        remoteResponse.isSuccess = valueExchangeResult.isSuccess
                        remoteResponse.inputStream = valueExchangeResult.inputStream
                        remoteResponse.headers = valueExchangeResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<Boolean>(
                                function = function,
                                remoteResponse,
                                mapper = entityMapper,
                            )
                        } else if (EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            ListRemoteResponse(
                                function = function,
                                remoteResponse,
                                mapper = JsonListToListMapper(entityMapper)
                            ) as EntityRemoteResponse<Boolean>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }
                // A mapping failure is rethrown so it takes the same catch path as a transport
                // error.
                if (entityResponse.isSuccess) {
                    Either.Right(entityResponse)
                } else {
                    throw entityResponse.exception ?: RemoteException(
                        function = function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // The parsed server error is thrown only if parseException returns one. Otherwise
                // the generic RemoteException below is thrown.
                valueExchangeResult.errorInputStream?.let {
                    parseException(function, it, valueExchangeResult.responseCode)
                }?.let { throw it }
                throw RemoteException(function = function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // This branch is only reached on a refused connection: a connected device means an
            // unreachable server, an offline one means a network failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = e,
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                exception = e
            ).toLeft()
        }
    }

    // To REST API implementation class

    // Option with Either return
    override suspend fun setDocPhoto(
        login: String,
        password: String,
        docId: String,
        doc: Image,
    ): Either<Failure, EntityRemoteResponse<Boolean>> = try {
        // The catch blocks repeat SAVE_DOC_PHOTO because this local is out of scope there; change
        // both together.
        val function = ExchangeFunction.SAVE_DOC_PHOTO
        val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
        // Make call by API
        if (!licenseProvider.isAllowOnline())
            // This is thrown inside the try, so it becomes the license Failure below and no
            // request is sent.
            throw AccessRejectedByLicenseForOnline()
        // The session is built from login and password on every call; nothing is cached between
        // calls.
        val sessionId = QueryParams.getSession(login, password)
        val request = SaveDocPhotoRequest(
            docId,
            doc
        )
        val answer = restApi.saveDocPhoto(sessionId, request).run {
            executeCall(this)
        }
        // Checking response and return or raise exception if problems
        if (answer.isSuccess) {
            // Only the success flag, body stream and headers are copied; the error stream is
            // handled in the else branch below.
            val remoteResponse = RemoteResponse<Any>().apply {
                isSuccess = answer.isSuccess
                inputStream = answer.inputStream
                headers = answer.headers
            }
            // Data part mappers need a response holding an entity with a list
            val response: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                // This guards the unchecked cast below; if it fails, the generic Exception ends up
                // as RemoteFailure.Error.
                if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                    throw Exception("Unknown assignable response")
                @Suppress("UNCHECKED_CAST")
                (EntityWithListRemoteResponse(remoteResponse, mapper) as Any) as EntityRemoteResponse<Boolean>
            } else {
                EntityRemoteResponse(function, remoteResponse, mapper)
            }
            // A successful HTTP answer can still fail mapping; then the mapper's exception is
            // thrown, or a generic RemoteException if it set none.
            if (response.isSuccess) Either.Right(response)
            else throw response.exception
                ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
        } else throw answer.errorInputStream?.let { inputStream ->
            parseException(function, inputStream, answer.responseCode)
        } ?: RemoteException(function, "Unparsed exception")

    } catch (e: AccessRejectedByLicenseForOnline) {
        (Failure.License.RejectedAccessForOnlineExchangeByLicense as Failure).toLeft()
    } catch (e: SocketTimeoutException) {
        (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
            ExchangeFunction.SAVE_DOC_PHOTO, e
        ) as Failure).toLeft()
    } catch (e: ConnectException) {
        // A refused connection while the device reports a network means the server is unreachable;
        // otherwise it counts as a network failure, like a timeout.
        if (networkManager.isNetworkConnected())
            (Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                ExchangeFunction.SAVE_DOC_PHOTO, e
            ) as Failure).toLeft()
        else
            (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                ExchangeFunction.SAVE_DOC_PHOTO, e
            ) as Failure).toLeft()
    } catch (e: HandledRemoteException) {
        (Failure.MainFailure.RemoteFailure.HandledError(
            ExchangeFunction.SAVE_DOC_PHOTO, e
        ) as Failure).toLeft()
    } catch (e: Throwable) {
        (Failure.MainFailure.RemoteFailure.Error(
            ExchangeFunction.SAVE_DOC_PHOTO, e
        ) as Failure).toLeft()
    }

    /**
     * Same flow as setDocPhoto, but for GENERATE_DOC_PACK with a string result.
     */
    override suspend fun onNewPack(
        login: String,
        password: String,
        docId: String,
    ): Either<Failure, EntityRemoteResponse<String>> = try {
        // The catch blocks repeat GENERATE_DOC_PACK because this local is out of scope there; keep
        // them in step.
        val function = ExchangeFunction.GENERATE_DOC_PACK
        val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
        // Make call by API
        if (!licenseProvider.isAllowOnline())
            throw AccessRejectedByLicenseForOnline()
        val params = QueryParams.getSession(login, password)
        val request = DocIdRequest(
            docId
        )
        val answer = restApi.generateDocPack(
            params,
            request
        ).run {
            executeCall(this)
        }
        // Checking response and return or raise exception if problems
        if (answer.isSuccess) {
            val remoteResponse = RemoteResponse<Any>().apply {
                isSuccess = answer.isSuccess
                inputStream = answer.inputStream
                headers = answer.headers
            }
            // Data part mappers need a response holding an entity with a list
            val response: EntityRemoteResponse<String> = if (mapper is JsonToDataPartMapper<*>) {
                // This guards the unchecked cast below; a failure here is reported as
                // RemoteFailure.Error.
                if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                    throw Exception("Unknown assignable response")
                @Suppress("UNCHECKED_CAST")
                (EntityWithListRemoteResponse(remoteResponse, mapper) as Any) as EntityRemoteResponse<String>
            } else {
                EntityRemoteResponse(function, remoteResponse, mapper)
            }
            // If mapping fails on an HTTP success, the mapper's exception or a generic
            // RemoteException is thrown. An HTTP error with no error body becomes "Unparsed
            // exception".
            if (response.isSuccess) Either.Right(response)
            else throw response.exception
                ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
        } else throw answer.errorInputStream?.let { inputStream ->
            parseException(function, inputStream, answer.responseCode)
        } ?: RemoteException(function, "Unparsed exception")

    } catch (e: AccessRejectedByLicenseForOnline) {
        (Failure.License.RejectedAccessForOnlineExchangeByLicense as Failure).toLeft()
    } catch (e: SocketTimeoutException) {
        (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
            ExchangeFunction.GENERATE_DOC_PACK, e
        ) as Failure).toLeft()
    } catch (e: ConnectException) {
        // A refused connection with the network up points to the server, not the device link.
        if (networkManager.isNetworkConnected())
            (Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                ExchangeFunction.GENERATE_DOC_PACK, e
            ) as Failure).toLeft()
        else
            (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                ExchangeFunction.GENERATE_DOC_PACK, e
            ) as Failure).toLeft()
    } catch (e: HandledRemoteException) {
        (Failure.MainFailure.RemoteFailure.HandledError(
            ExchangeFunction.GENERATE_DOC_PACK, e
        ) as Failure).toLeft()
    } catch (e: Throwable) {
        (Failure.MainFailure.RemoteFailure.Error(
            ExchangeFunction.GENERATE_DOC_PACK, e
        ) as Failure).toLeft()
    }

    /**
     * This returns the document answer as a plain string. Network, license and server errors come
     * back as Left.
     */
    override suspend fun fastAccessDoc(
        sn: String,
        userName: String,
        docOutId: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<String>> {
        // Every Failure built below carries this function, so callers can tell which exchange
        // failed.
        val function = ExchangeFunction.FAST_ACCESS_DOC
        try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // The license is checked inside the try and before the request, so a rejected license
            // sends nothing and maps to the license failure instead of a remote error.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val callResult = executeCall(
                restApi.fastAccessDoc(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getDocId(docOutId),
                    QueryParams.getBarcode(barcode),
                    QueryParams.getFullBarcode(fullBarcode)
                )
            )
            return if (callResult.isSuccess) {
                // isSuccess is always true on this branch. The stream and headers are handed over
                // unread, so the response object parses them later.
                val remoteResponse = RemoteResponse<Any>().apply {
                    this.isSuccess = callResult.isSuccess
                    this.inputStream = callResult.inputStream
                    this.headers = callResult.headers
                }
                val rz = EntityRemoteResponse::class.java
                // The response type is picked by the mapper's kind. A JsonToDataPartMapper needs a
                // response class with a (RemoteResponse, JsonToDataPartMapper) constructor. Any
                // other mapper is wrapped together with the exchange function.
                @Suppress("USELESS_CAST") val response = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        //Единственное требование при использовании вложенного модели и унаследования от класса EntityRemoteResponse - это конструктор с параметрами
                        // (RemoteResponse, JsonToDataPartMapper)
                        @Suppress("UNCHECKED_CAST") when {
                            rz.isAssignableFrom(EntityWithListRemoteResponse::class.java) -> EntityWithListRemoteResponse(remoteResponse, mapper)
                            else -> throw Exception("Unknown assignable response")
                        } as EntityRemoteResponse<String>
                    }
                    else -> when {
                        // rz is EntityRemoteResponse itself, and a class is always assignable from
                        // itself, so this check always holds and a plain mapper always yields an
                        // EntityRemoteResponse.
                        rz.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            function,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<String>
                        )
                        @Suppress("UNCHECKED_CAST")
                        rz.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse<String>(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<String>
                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // A failed parse is thrown rather than returned, so it passes through the catch
                // blocks below and becomes a Left like every other error.
                if (response.isSuccess) Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // errorInputStream may be null and parseException may return null. In either case
                // the generic RemoteException below is thrown, so an HTTP error never returns
                // normally.
                callResult.errorInputStream?.run { parseException(function, this, callResult.responseCode)?.let { throw it } }
                throw RemoteException(function, "Unparsed exception")
            }
        } catch (licEx: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeEx: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, timeEx).toLeft()
        } catch (connEx: ConnectException) {
            // A refused connection counts as the server being unreachable only while the device
            // reports a network. Otherwise it is a local connectivity failure, the same as a
            // timeout.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connEx).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connEx).toLeft()
        } catch (handledEx: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (t: Throwable) {
            // This last catch turns any other throwable into a generic Error. Because of it, the
            // method always returns an Either and never throws. More specific catches must stay
            // above it.
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }


    /**
     * This returns the same fast-access answer parsed into a FastAccessGeneralResult, with the
     * same failure mapping as fastAccessDoc.
     */
    override suspend fun fastAccessJsonDoc(
        sn: String,
        userName: String,
        docOutId: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> {
        val function = ExchangeFunction.FAST_ACCESS_JSON_DOC
        try {
            val mapper: JsonToEntityMapper<FastAccessGeneralResult> = JsonToFastAccessGeneralResultMapper()
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // This calls the same fastAccessDoc endpoint with the same query parameters as the
            // string variant. Only the mapper differs, so the body is parsed into a
            // FastAccessGeneralResult instead of a raw string.
            val callResult = executeCall(
                restApi.fastAccessDoc(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getDocId(docOutId),
                    QueryParams.getBarcode(barcode),
                    QueryParams.getFullBarcode(fullBarcode)
                )
            )
            return if (callResult.isSuccess) {
                val remoteResponse = RemoteResponse<Any>().apply {
                    this.isSuccess = callResult.isSuccess
                    this.inputStream = callResult.inputStream
                    this.headers = callResult.headers
                }
                val rz = EntityRemoteResponse::class.java
                @Suppress("USELESS_CAST") val response = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        //Единственное требование при использовании вложенного модели и унаследования от класса EntityRemoteResponse - это конструктор с параметрами
                        // (RemoteResponse, JsonToDataPartMapper)
                        @Suppress("UNCHECKED_CAST") when {
                            rz.isAssignableFrom(EntityWithListRemoteResponse::class.java) -> EntityWithListRemoteResponse(remoteResponse, mapper)
                            else -> throw Exception("Unknown assignable response")
                        } as EntityRemoteResponse<FastAccessGeneralResult>
                    }

                    else -> when {
                        rz.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            function,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<FastAccessGeneralResult>
                        )

                        @Suppress("UNCHECKED_CAST")
                        rz.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse<FastAccessGeneralResult>(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<FastAccessGeneralResult>

                        else -> throw Exception("Unknown assignable response")
                    }
                }

                if (response.isSuccess) Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                callResult.errorInputStream?.run { parseException(function, this, callResult.responseCode)?.let { throw it } }
                throw RemoteException(function, "Unparsed exception")
            }
        } catch (licEx: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeEx: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, timeEx).toLeft()
        } catch (connEx: ConnectException) {
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connEx).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connEx).toLeft()
        } catch (handledEx: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (t: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }

    //region ================== API Methods ==================

    override suspend fun fastAccessCustom(
        sn: String,
        userName: String,
        function: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<String>> {
        // exFunc tags the Left failures built in the catch blocks and RemoteException from an
        // unsuccessful mapped response; responseFunc tags the response and the parsed server
        // error. Both hold the same exchange function here.
        val exFunc = ExchangeFunction.FAST_ACCESS_CUSTOM
        return try {
            val responseFunc = ExchangeFunction.FAST_ACCESS_CUSTOM
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // The license check runs before any request is built, so a device without online
            // rights never calls the server. The catch below turns it into the license failure.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            val call = restApi.fastAccessCustom(
                function = function,
                QueryParams.getSession(sn, userName),
                barcode = QueryParams.getBarcode(barcode),
                QueryParams.getFullBarcode(fullBarcode),
            )
            // The raw call result carries the success flag, body stream, headers, error stream and
            // response code that the steps below read.
            val callRes = executeCall(call)
            if (callRes.isSuccess) {
                val remResp: EntityRemoteResponse<String> =
                    if (mapper is JsonToDataPartMapper<*>) {
                        // This branch is taken only for a JsonToDataPartMapper. If
                        // EntityWithListRemoteResponse were not an EntityRemoteResponse, the
                        // thrown Exception would end as a generic Error failure.
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse<Any>().apply {
                                // The wrapper gets the raw call's success flag, body stream and
                                // headers. A new field on the raw result is not passed on unless
                                // it is copied here and in the branches below.
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            },
                            mapper
                        ) as EntityRemoteResponse<String>
                    } else when {
                        // A class is always assignable from itself, so this branch is taken
                        // whenever the mapper is not a JsonToDataPartMapper.
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            EntityRemoteResponse::class.java
                        ) -> EntityRemoteResponse(
                            responseFunc, RemoteResponse<Any>().apply {
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            }, mapper
                        )
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            ListRemoteResponse::class.java
                        ) -> ListRemoteResponse(responseFunc, RemoteResponse<Any>().apply {
                            this.isSuccess = callRes.isSuccess
                            this.inputStream = callRes.inputStream
                            this.headers = callRes.headers
                        }, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                        else -> throw Exception("Unknown assignable response")
                    }
                // The mapped response has its own success flag. When it is false, its stored
                // exception is thrown, or a generic RemoteException if none is set, so the catch
                // blocks still produce a Left.
                if (remResp.isSuccess)
                    return Either.Right(remResp)
                else
                    throw remResp.exception ?: RemoteException(
                        exFunc,
                        "Неизвестная ошибка при обращении на сервер"
                    )
            } else
                throw callRes.errorInputStream?.let {
                    // The server error body is parsed together with the HTTP response code. With
                    // no error stream, the generic "Unparsed exception" is thrown instead.
                    parseException(
                        responseFunc,
                        it,
                        callRes.responseCode
                    )
                } ?: RemoteException(
                    responseFunc,
                    "Unparsed exception"
                )
        } catch (e: AccessRejectedByLicenseForOnline) {
            // The license failure carries no exchange function or cause.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout counts as a network connection failure, not as an unreachable server.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exFunc,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is down or
            // unreachable. Without a network it is reported as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exFunc,
                    e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exFunc,
                    e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            // This catch must stay before Throwable, or handled server errors would be reported as
            // generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(
                exFunc,
                e
            ).toLeft()
        } catch (e: Throwable) {
            // This catches everything else, including the "Unknown assignable response" exceptions
            // and an uninitialised restApi. Coroutine cancellation thrown inside the try also ends
            // here as an Error, not as a rethrow.
            Failure.MainFailure.RemoteFailure.Error(
                exFunc,
                e
            ).toLeft()
        }
    }

    // Uses the same endpoint as fastAccessCustom, but maps the body to a FastAccessGeneralResult.
    override suspend fun fastAccessJsonCustom(
        sn: String,
        userName: String,
        function: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> {
        // Same flow as fastAccessCustom. Only the exchange function and the mapper differ, so a
        // change to one method usually belongs in both.
        val exFunc = ExchangeFunction.FAST_ACCESS_JSON_CUSTOM
        return try {
            val responseFunc = ExchangeFunction.FAST_ACCESS_JSON_CUSTOM
            // This mapper turns the response body into a FastAccessGeneralResult instead of a
            // plain string.
            val mapper: JsonToEntityMapper<FastAccessGeneralResult> = JsonToFastAccessGeneralResultMapper()
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            // This is the same REST endpoint as fastAccessCustom with identical query parameters.
            val call = restApi.fastAccessCustom(
                function = function,
                QueryParams.getSession(sn, userName),
                barcode = QueryParams.getBarcode(barcode),
                QueryParams.getFullBarcode(fullBarcode),
            )
            val callRes = executeCall(call)
            if (callRes.isSuccess) {
                val remResp: EntityRemoteResponse<FastAccessGeneralResult> =
                    if (mapper is JsonToDataPartMapper<*>) {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse<Any>().apply {
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            },
                            mapper
                        ) as EntityRemoteResponse<FastAccessGeneralResult>
                    } else when {
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            EntityRemoteResponse::class.java
                        ) -> EntityRemoteResponse(
                            responseFunc, RemoteResponse<Any>().apply {
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            }, mapper
                        )
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            ListRemoteResponse::class.java
                        ) -> ListRemoteResponse(responseFunc, RemoteResponse<Any>().apply {
                            this.isSuccess = callRes.isSuccess
                            this.inputStream = callRes.inputStream
                            this.headers = callRes.headers
                        }, JsonListToListMapper(mapper)) as EntityRemoteResponse<FastAccessGeneralResult>
                        else -> throw Exception("Unknown assignable response")
                    }
                if (remResp.isSuccess)
                    return Either.Right(remResp)
                else
                    throw remResp.exception ?: RemoteException(
                        exFunc,
                        "Неизвестная ошибка при обращении на сервер"
                    )
            } else
                throw callRes.errorInputStream?.let {
                    parseException(
                        responseFunc,
                        it,
                        callRes.responseCode
                    )
                } ?: RemoteException(
                    responseFunc,
                    "Unparsed exception"
                )
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exFunc,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exFunc,
                    e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exFunc,
                    e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                exFunc,
                e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                exFunc,
                e
            ).toLeft()
        }
    }

    //endregion

    override suspend fun fastAccessJsonTypical(
        sn: String,
        userName: String,
        barcode: String,
        fullBarcode: String,
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> {
        // The function tag goes into every remote failure so callers can tell which exchange
        // failed.
        val function = ExchangeFunction.FAST_ACCESS_JSON_TYPICAL
        try {
            val mapper: JsonToEntityMapper<FastAccessGeneralResult> = JsonToFastAccessGeneralResultMapper()
            // The check sits inside the try so its exception is caught below and becomes a License
            // failure rather than a remote one. No request is sent when online access is not
            // allowed.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.fastAccessTypical(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getBarcode(barcode),
                    QueryParams.getFullBarcode(fullBarcode)
                )
            )
            return if (executeResult.isSuccess) {
                val remoteResponse: EntityRemoteResponse<FastAccessGeneralResult> = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        // The stream and headers are handed from the call result to the response
                        // object, which the mapper then works on.
                        val data = RemoteResponse<Any>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        EntityWithListRemoteResponse(data, mapper) as EntityRemoteResponse<FastAccessGeneralResult>
                    }
                    else -> {
                        val remoteData = RemoteResponse<Any>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse(function, remoteData, mapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            ListRemoteResponse(function, remoteData, JsonListToListMapper(mapper)) as EntityRemoteResponse<FastAccessGeneralResult>
                        }
                    }
                }
                if (remoteResponse.isSuccess) {
                    Either.Right(remoteResponse)
                } else {
                    // The call succeeded but the wrapped response reports failure. Its own
                    // exception is rethrown, or a default RemoteException if it has none, so it
                    // takes the same catch path as other errors.
                    throw remoteResponse.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The HTTP call failed. If there is an error body, it is parsed together with the
                // response code into an exception. Without a body, a generic RemoteException is
                // used. Either one is thrown only so the catch clauses below map it to a Left.
                throw executeResult.errorInputStream?.let {
                    parseException(function, it, executeResult.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (error: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (error: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable. Without a network, it is reported as a plain connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, error).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: HandledRemoteException) {
            // This catch must stay above the Throwable catch, or handled server errors would come
            // back as generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(function, error).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, error).toLeft()
        }
    }

    override suspend fun getCrptToken(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<String>> {
        val function = ExchangeFunction.GET_CRPT_TOKEN
        try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // Same license rule as fastAccessJsonTypical: no request is sent and a License failure
            // is returned.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.getCrptToken(
                    QueryParams.getSession(sn, userName)
                )
            )
            return if (executeResult.isSuccess) {
                val remoteResponse: EntityRemoteResponse<String> = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        val data = RemoteResponse<Any>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        EntityWithListRemoteResponse(data, mapper) as EntityRemoteResponse<String>
                    }
                    else -> {
                        val remoteData = RemoteResponse<Any>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse(function, remoteData, mapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            ListRemoteResponse(function, remoteData, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                        }
                    }
                }
                if (remoteResponse.isSuccess) {
                    Either.Right(remoteResponse)
                } else {
                    throw remoteResponse.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // Same error handling as fastAccessJsonTypical: the error body is parsed with the
                // response code, or a generic exception is used, and then mapped by the catches
                // below.
                throw executeResult.errorInputStream?.let {
                    parseException(function, it, executeResult.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (error: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (error: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: ConnectException) {
            // Same split as above: server unreachable when the device has a network, otherwise a
            // connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, error).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, error).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, error).toLeft()
        }
    }

    /**
     * Класс для хранения результатов выполнения запроса
     *
     * @param isSuccess успешное выполнение запроса
     * @param responseCode код ответа
     * @param inputStream входной поток
     * @param errorInputStream поток ошибки
     * @param headers заголовки ответа
     */
    data class ExecuteCallResult(
        val isSuccess: Boolean,
        val responseCode: Int,
        val inputStream: InputStream?,
        val errorInputStream: InputStream?,
        val headers: Headers?
    )
}
