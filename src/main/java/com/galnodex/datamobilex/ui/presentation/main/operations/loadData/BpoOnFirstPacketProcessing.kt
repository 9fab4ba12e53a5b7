/*
 * Signals that the first packet is being processed through the parameterless FirstPacketProcessing
 * event.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onFirstPacketProcessing() {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.FirstPacketProcessing)
}
