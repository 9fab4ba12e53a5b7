/*
 * Reports that the loaded data came back empty by sending LoadedDataIsEmpty.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onLoadedDataIsEmpty() {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.LoadedDataIsEmpty)
}
