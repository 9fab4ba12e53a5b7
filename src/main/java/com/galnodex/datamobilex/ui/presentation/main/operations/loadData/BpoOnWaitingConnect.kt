/*
 * Signals the wait for a connection by passing WaitingConnect to sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onWaitingConnect() {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.WaitingConnect)
}
