/*
 * Turns a load failure into one event: Exchange.Bpo failures get their own Bpo error event, and
 * every other failure gets the generic loading error.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.core.exception.Failure

/**
 * Сообщает об ошибке загрузки. Для BPO‑фейлов — отдельное событие.
 */
internal suspend fun LoadDataViewModelImpl.reportLoadFailure(failure: Failure) {
    if (failure is Failure.Exchange.Bpo) {
        sendEvent(LoadDataViewModel.Event.Loading.Bpo.Error(failure))
    } else {
        sendEvent(LoadDataViewModel.Event.Loading.Error(failure))
    }
}
