/*
 * Wraps the gateway so that errors from setting up the remote service come back as values. Any
 * Exception thrown while applying the settings becomes a SetupSettings RemoteFailure holding that
 * exception. Success yields UseCase.None.
 */
package com.galnodex.datamobilex.core.remote

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings

open class RemoteExchangeProviderImpl(
    private val remoteExchangeServiceGateway: RemoteExchangeServiceGateway
) : RemoteExchangeProvider {

    /**
     * Read from the gateway on each access, not stored in this class.
     */
    override val service: RemoteExchangeService
        get() = remoteExchangeServiceGateway.service

    override fun setupSettings(
        remoteServiceSettings: RemoteServiceSettings
    ): Either<Failure, UseCase.None> =
        try {
            remoteExchangeServiceGateway.setupSettings(remoteServiceSettings)
            UseCase.None.toRight()
        } catch (e: Exception) {
            // The caught exception is kept in the failure, so callers can still see the original
            // error.
            Failure.MainFailure.RemoteFailure.SetupSettings(exception = e)
                .toLeft()
        }
}
