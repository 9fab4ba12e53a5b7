/*
 * Reports the clear-before-load step by passing the parameterless ClearDataBeforeLoad event to
 * sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onClearDataBeforeLoad() {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.ClearDataBeforeLoad)
}
