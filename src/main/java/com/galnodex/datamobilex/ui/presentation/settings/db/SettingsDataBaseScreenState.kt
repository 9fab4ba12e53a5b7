/*
 * Defines the state contract for the database settings screen: the export file path, whether
 * content is loading, and notification events for the import, export and clear operations.
 * handleEvent takes a view-model event and a suspend callback that receives NotificationEvent
 * values. rememberSettingsDataBaseScreenState creates the concrete implementation.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsDataBaseScreenState: BaseScreenState() {

    abstract val fileOutPath: String

    abstract val contentState: ContentState

    /**
     * Each state has a fixed integer id, USUAL 0 and LOADING 1, which does not depend on
     * declaration order.
     */
    enum class ContentState(val id: Int) {
        USUAL(0), LOADING(1)
    }

    sealed class NotificationEvent {
        sealed class Import : NotificationEvent() {
            object InProcess: Import()

            object Finished: Import()

            data class Error(val failure: Failure) : Import()
        }

        sealed class Export: NotificationEvent() {
            object InProcess: Export()

            /**
             * Only a successful export carries a value, the path of the written file.
             */
            data class Finished(val fileOutPath: String) : Export()

            data class Error(val failure: Failure) : Export()
        }

        sealed class Clear : NotificationEvent() {
            object InProcess : Clear()

            data class Finished(val isNeedShowSignInScreen: Boolean) : Clear()

            data class Error(val failure: Failure) : Clear()
        }
    }

    abstract suspend fun handleEvent(
        event: SettingsDataBaseViewModel.Event,
        notificationEvent: suspend (SettingsDataBaseScreenState.NotificationEvent) -> Unit
    )

}

@Composable
fun rememberSettingsDataBaseScreenState(
    contentState: SettingsDataBaseScreenState.ContentState,
    fileOutPath: String = ""
): SettingsDataBaseScreenState {
    // remember has no keys, so the state is built on first composition only; later contentState or
    // fileOutPath arguments are ignored.
    return remember { SettingsDataBaseScreenStateImpl(contentState, fileOutPath) }
}
