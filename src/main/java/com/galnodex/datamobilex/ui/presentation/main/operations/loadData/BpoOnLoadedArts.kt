/*
 * Passes the loaded art count, as given, to sendEvent in a LoadedArts event.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

internal suspend fun LoadDataViewModelImpl.onLoadedArts(count: Int) {
    sendEvent(LoadDataViewModel.Event.Loading.Bpo.LoadedArts(count))
}
