/*
 * Exposes the remote exchange service and a way to apply its settings, with failures returned as
 * Either rather than thrown. newInstance builds the default implementation around the given
 * gateway.
 */
package com.galnodex.datamobilex.core.remote

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings

interface RemoteExchangeProvider {
    val service: RemoteExchangeService

    /**
     * Returns UseCase.None on success.
     */
    fun setupSettings(remoteServiceSettings: RemoteServiceSettings): Either<Failure, UseCase.None>

    companion object {
        fun newInstance(
            remoteExchangeServiceGateway: RemoteExchangeServiceGateway
        ): RemoteExchangeProvider = RemoteExchangeProviderImpl(
            remoteExchangeServiceGateway
        )
    }
}
