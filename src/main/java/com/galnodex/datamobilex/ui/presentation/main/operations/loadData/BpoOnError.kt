/*
 * Wraps the message in a new Exception inside a Dictionary LoadError failure, then sends it as a
 * Bpo Error event.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.core.exception.Failure

internal suspend fun LoadDataViewModelImpl.onError(message: String) {
    sendEvent(
        LoadDataViewModel.Event.Loading.Bpo.Error(
            Failure.MainFailure.Dictionary.LoadError(
                Exception(message)
            )
        )
    )
}
