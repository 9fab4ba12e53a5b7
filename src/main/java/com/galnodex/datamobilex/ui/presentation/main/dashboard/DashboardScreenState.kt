/*
 * Defines the dashboard screen's state contract: a loading or content mode, an observable block
 * list, hint contents keyed by hint type, and flags for the docs block and main hint. handleEvent
 * takes ViewModel events and reports user-facing outcomes by calling the notificationEvent
 * callback with a NotificationEvent. rememberDashboardScreenState builds the concrete state once
 * per composition.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

//region State
abstract class DashboardScreenState : BaseScreenState() {
    /**
     * Состояние экрана.
     */
    enum class ScreenState {
        /**
         * Данные загружены.
         */
        CONTENT,

        /**
         * Загрузка данных.
         */
        LOADING,
    }

    /**
     * События уведомлений.
     */
    sealed class NotificationEvent {
        /** Ошибка. @see Failure */
        data class Fail(val failure: Failure) : NotificationEvent()

        /**
         * Groups the document-loading notifications, so a when over LoadDocs is exhaustive with
         * FoundNew alone.
         */
        sealed class LoadDocs : NotificationEvent() {
            /** Найдено 1 или более новых документов. */
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
        }

        //region Hints
        sealed class Hints : NotificationEvent() {
            /**
             * Carries the hints to display in the order they are listed.
             */
            data class ShowContent(val hints: List<AppUserHint>) : Hints()
        }
        //endregion
    }

    //region Properties
    abstract val state: ScreenState
    /**
     * A snapshot list, so adding or removing blocks recomposes any composable that reads it.
     */
    abstract val blocks: SnapshotStateList<DashboardBlock>
    /**
     * ShowMainHintAction looks up AppHintType.Dashboard.Main here; when that key is missing, no
     * hint is shown.
     */
    abstract val hints: Map<AppHintType, HintContent>
    abstract val hasDocsBlock: Boolean
    //endregion Properties

    //region Events
    abstract suspend fun handleEvent(
        event: DashboardViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )
    //endregion Events

    //region Helpers
    abstract val isMainHintVisible: Boolean
    //endregion Helpers
}

/**
 * remember has no keys, so the arguments apply only on first composition. Later calls with
 * different values return the same instance.
 */
@Composable
fun rememberDashboardScreenState(
    state: DashboardScreenState.ScreenState,
    blocks: List<DashboardBlock> = emptyList(),
    hasDocsBlock: Boolean = false,
    isMainHintVisible: Boolean = false
): DashboardScreenState = remember {
    // The arguments are passed by position, and hasDocsBlock comes before blocks, so this order
    // must match the implementation's constructor.
    DashboardScreenStateImpl(state, hasDocsBlock, blocks, isMainHintVisible)
}
