/*
 * Converts the outcome of a remote exchange call into Either: a successful RemoteResponse becomes
 * Right. Any failure, whether thrown by the call or reported by the response itself, becomes a
 * Left Failure chosen by exception type. Subclasses supply the actual exchange calls, the settings
 * setup and an initialization check.
 */
package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import java.net.ConnectException
import java.net.SocketTimeoutException

abstract class RemoteExchangeService(
    val networkManager: NetworkManager
) : RemoteExchangeServiceApi {
    abstract fun setupSettings(remoteServiceSettings: RemoteServiceSettings)
    abstract fun isInitialized(): Boolean

    protected fun <D, T : RemoteResponse<D>> byEither(
        exchangeFunction: ExchangeFunction,
        fN: () -> T,
    ): Either<Failure, T> = try {
        Either.Right(fN().also {
            if (!it.isSuccess) {
                // An unsuccessful response is turned into a throw so that it goes through the same
                // catch clauses as call errors; if it carries no exception of its own, a
                // RemoteException with a generic message is used.
                throw it.exception ?: RemoteException(
                    exchangeFunction,
                    "Неизвестная ошибка при обращении на сервер",
                )
            }
        })
    } catch (e: AccessRejectedByLicenseForOnline) {
        Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
    } catch (timeout: SocketTimeoutException) {
        Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
            exchangeFunction,
            timeout,
        ).toLeft()
    } catch (connectRefused: ConnectException) {
        // A refused connection counts as the server being unreachable if the device has a network,
        // for example when it is online but the server is down; when offline, it counts as a
        // network failure, like a timeout.
        if (networkManager.isNetworkConnected()) {
            Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                exchangeFunction,
                connectRefused,
            ).toLeft()
        } else {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                connectRefused,
            ).toLeft()
        }
    } catch (e: HandledRemoteException) {
        Failure.MainFailure.RemoteFailure.HandledError(
            exchangeFunction,
            e,
        ).toLeft()
    } catch (e: Throwable) {
        // Catches Throwable, so Errors as well as unexpected exceptions end up as a generic remote
        // Error instead of propagating.
        Failure.MainFailure.RemoteFailure.Error(
            exchangeFunction,
            e,
        ).toLeft()
    }
}
