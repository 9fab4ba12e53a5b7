/*
 * Relays each event from the BPO unload repository to the unloading-state callback in the use case
 * params, mapping every event to its matching UnloadingState.Bpo value so the caller can follow
 * the connection and processing steps as they happen.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase.UnloadingState

internal class UnloadBpoEventListener(private val params: UnloadDocUseCase.Params) :
    BpoUnloadArtsRepository.EventListener {

    override suspend fun onWaitingConnect() {
        params.unloadingState(
            UnloadingState.Bpo.WaitingForConnection
        )
    }

    override suspend fun onClientAccepted(ipAddress: String) {
        params.unloadingState(
            UnloadingState.Bpo.ClientAccepted
        )
    }

    override suspend fun onLoadedDataIsEmpty() {
        params.unloadingState(
            UnloadingState.Bpo.LadedDataIsEmpty
        )
    }

    override suspend fun onDataProcessing() {
        params.unloadingState(
            UnloadingState.Bpo.DataProcessing
        )
    }

    /**
     * A null message becomes an empty string, so the Error state always carries non-null text.
     */
    override suspend fun onError(message: String?) {
        params.unloadingState(
            UnloadingState.Bpo.Error(message.orEmpty())
        )
    }

}
