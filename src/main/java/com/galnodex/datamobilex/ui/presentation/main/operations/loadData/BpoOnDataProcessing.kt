/*
 * Reports the data-processing stage by handing the DataProcessing event to sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onDataProcessing() {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.DataProcessing)
}
