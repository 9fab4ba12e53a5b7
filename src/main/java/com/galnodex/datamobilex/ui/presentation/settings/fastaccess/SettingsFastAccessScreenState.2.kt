package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

@Stable
abstract class SettingsFastAccessScreenState {
    abstract val screenState: ScreenState
    abstract val bottomSheetState: AppBottomSheetState
    /**
     * Unlike the other members this is publicly writable, so code outside handleEvent can replace
     * the list.
     */
    abstract var functions: List<FastAccessEntity>?

    abstract suspend fun handleEvent(
        event: SettingsFastAccessViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    enum class ScreenState { USUAL, LOADING }

    /**
     * One-shot messages delivered through the handleEvent callback rather than kept as state.
     */
    sealed class NotificationEvent {
        sealed class FunctionSaving : NotificationEvent() {
            data class Failed(val failure: Failure) : FunctionSaving()
            object Finished : FunctionSaving()
            object InProcess : FunctionSaving()
        }
    }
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
