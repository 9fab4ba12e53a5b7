/*
 * Sends a document status change to the remote server, along with this device's ID and the session
 * user name read from SettingsManager. Transport failures from the service are passed on unchanged
 * as Left. A response whose value is not exactly true becomes a RequestRejected failure, so
 * callers get Right(true) only when the server confirms the change.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.RemoteException

class SetRemoteDocStatusUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager
) : UseCase<Boolean, SetRemoteDocStatusUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val deviceInstanceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName
        // The exchange function is kept in a local because it tags both the failure and its
        // wrapped exception below.
        val exchangeFunction = ExchangeFunction.SET_DOC_STATUS
        when (val result = remoteExchangeProvider.service.setDocStatus(
            deviceInstanceId,
            userName,
            params.docOutID,
            params.status
        )) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {
                // Comparing with == true treats both false and null as a rejection.
                if (result.b.get() == true) {
                    return Either.Right(true)
                }
                // Both the failure and its RemoteException carry SET_DOC_STATUS, so the rejected
                // call can be traced to this exchange function.
                return Either.Left(
                    Failure.MainFailure.RemoteFailure.RequestRejected(
                        exchangeFunction,
                        RemoteException(
                            exchangeFunction,
                            "Remote SetDocStatus failed"
                        )
                    )
                )
            }
        }
    }

    data class Params(val docOutID: String, val status: DocState.DocStatus)
}
