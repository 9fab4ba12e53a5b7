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
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

// REST implementations of the document delete and clear operations: each runs the
// license check, the call, and maps every error to a Failure.
open class RestRemoteExchangeService(
  private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

  /**
   * Must be assigned before either call runs. Otherwise the access throws
   * UninitializedPropertyAccessException, which the Throwable catch turns into a
   * RemoteFailure.Error.
   */
  private lateinit var restApi: RestApi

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
        val entityResponse: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper) {
          val remoteResponse = RemoteResponse().apply {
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
                remoteResponse = RemoteResponse().apply {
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
                remoteResponse = RemoteResponse().apply {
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
        val entityResponse: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper) {
          val remoteResponse = RemoteResponse().apply {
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
                remoteResponse = RemoteResponse().apply {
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
                remoteResponse = RemoteResponse().apply {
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

}
