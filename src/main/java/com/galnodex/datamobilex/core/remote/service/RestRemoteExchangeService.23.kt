package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyPackRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * verifyPack turns every outcome into an Either and never lets an exception escape to the caller.
 */
open class RestRemoteExchangeService : RemoteExchangeService() {

    private lateinit var restApi: RestApi

    private val licenseProvider: LicenseProvider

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
                val remotePackResponse = EntityRemoteResponse(func, RemoteResponse<Boolean>().apply {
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
            return if (!networkManager.isNetworkConnected) {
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

}
