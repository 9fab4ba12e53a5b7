package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocIdRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocPhotoRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToStringMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Every exchange call here follows one flow: license check, session from credentials, REST call,
 * mapping. Every Throwable is caught and returned as Either.Left, so callers never see an
 * exception.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {
    // To REST API implementation class
    private lateinit var restApi: RestApi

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
            val remoteResponse = RemoteResponse<Boolean>().apply {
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
            val remoteResponse = RemoteResponse<String>().apply {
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

}
