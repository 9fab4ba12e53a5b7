package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Subclasses supply all state; functions is a var holding a mutable list, so it can be replaced or
 * edited in place.
 */
@Stable
abstract class SettingsFastAccessScreenState : BaseScreenState() {

    /**
     * Состояния экрана
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),           // Обычное состояние
        LOADING(1)          // Процесс загрузки
    }

    /**
     * События для отображения уведомлений
     */
    sealed class NotificationEvent {
        /**
         * Sealed, so a when over FunctionSaving covers InProcess, Finished and Failed exhaustively
         * with no else branch.
         */
        sealed class FunctionSaving : NotificationEvent()  {
            data object InProcess : FunctionSaving() // Процесс сохранения операции
            data object Finished : FunctionSaving() // Процесс сохранения завершен
            /**
             * Only Failed carries data; InProcess and Finished are data objects with a single
             * instance each.
             */
            data class Failed(val failure: Failure) :
                FunctionSaving() // Ошибка во время сохранения операции
        }
    }

    // Modal Bottom sheet state
    abstract val bottomSheetState: AppBottomSheetState

    // Состояние экрана
    abstract val screenState: ScreenState

    // Список операций
    abstract var functions: List<FastAccessEntity>?

    /**
     * Обработчик событий для коммуникации с view модель
     */
    abstract suspend fun handleEvent(
        event: SettingsFastAccessViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )
}

@Composable
fun rememberSettingsFastAccessScreenState(
    screenState: SettingsFastAccessScreenState.ScreenState,
    appBottomSheetState: AppBottomSheetState
): SettingsFastAccessScreenState {
    // remember has no keys, so the arguments are read only on first composition and later values
    // are ignored.
    return remember { SettingsFastAccessScreenStateImpl(screenState, appBottomSheetState) }
}
