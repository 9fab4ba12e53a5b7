package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

/**
 * Сообщает об отмене загрузки. Отправляет событие Canceled.
 */
internal suspend fun LoadDataViewModelImpl.cancelLoading() {
    // Only sends the event; no state or flags change here.
    sendEvent(LoadDataViewModel.Event.Loading.Canceled)
}
