package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler

/**
 * Создаёт и запоминает состояние экрана с сохранением между пересозданиями.
 * @param resourcesProvider Провайдер ресурсов
 * @param failureHandler Обработчик ошибок
 * @param initialContentState Начальное состояние контента
 * @return Состояние экрана [ArtsScreenState]
 */
@Composable
fun rememberArtsScreenState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    initialContentState: ArtsScreenState.ContentState = ArtsScreenState.ContentState.LOADING,
): ArtsScreenState {
    // No keys are passed, so later changes to these arguments never rebuild the state; the saver
    // restores it after recreation.
    return rememberSaveable(
        saver = ArtsScreenStateImpl.saver(resourcesProvider, failureHandler)
    ) {
        // Runs only when nothing was saved, so initialContentState never overrides a restored
        // state.
        ArtsScreenStateImpl(resourcesProvider, failureHandler, initialContentState)
    }
}
