package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.core.exception.Failure

/**
 * Сообщает об исключении при загрузке как об ошибке загрузки справочника.
 */
internal suspend fun LoadDataViewModelImpl.reportLoadException(ex: Exception) {
    // Any exception, whatever its cause, is reported as a dictionary load error.
    sendEvent(
        LoadDataViewModel.Event.Loading.Error(
            Failure.MainFailure.Dictionary.LoadError(ex)
        )
    )
}
