/*
 * Passes ipAddress, unchanged and unchecked, to sendEvent inside a ClientAccepted loading event.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onClientAccepted(ipAddress: String) {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.ClientAccepted(ipAddress))
}
