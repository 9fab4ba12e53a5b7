package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.domain.interactors.load.LoadDataResult

/** Завершает загрузку: выставляет Finished, опционально запускает таймер возврата. */
internal suspend fun LoadDataViewModelImpl.finishLoading(
    loadDataResult: LoadDataResult?,
    doBackAfterFinishInMillis: Long?,
) {
    // Завершение загрузки
    sendEvent(LoadDataViewModel.Event.Loading.Finished)

    // Проверка успеха загрузки пользователей
    val isUsersSuccessfullyLoaded = loadDataResult?.isUsersWasLoaded == true

    // A null result counts as users not loaded. When users were loaded, the close timer never
    // starts; otherwise it starts only if a delay was given.
    if (isUsersSuccessfullyLoaded) {
        // Загружены пользователи — требуется перезапуск
        isNeedRestart = true

        // Сообщаем о необходимости перезапуска
        sendEvent(LoadDataViewModel.Event.NeedRestart)
    } else {
        // Таймер закрытия экрана
        doBackAfterFinishInMillis?.let { startTimerToCloseScreen(it) }
    }
}
