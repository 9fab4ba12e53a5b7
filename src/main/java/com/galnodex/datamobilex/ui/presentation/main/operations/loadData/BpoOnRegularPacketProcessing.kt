/*
 * Sends packetNum, unchanged, inside a RegularPacketProcessing loading event via sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onRegularPacketProcessing(packetNum: Int) {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.RegularPacketProcessing(packetNum))
}
