/*
 * Declares what a custom block setup screen state must provide: the block's nullable category, the
 * widget types it allows, an observable widget list and whether another widget can be added.
 * handleEvent takes a view model event and reports progress through the suspend callback it is
 * given. Those reports use the NotificationEvent hierarchy, where each operation has an InProcess
 * case followed by either Finished or a Fail that carries a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsDashboardSetupCustomBlockScreenState : BaseScreenState() {

    // Notifications sent while handling custom block events
    sealed class NotificationEvent {

        sealed class LoadBlock : NotificationEvent() {
            object InProcess : LoadBlock()

            /**
             * Only block loading carries data on success, the loaded block list; the other
             * Finished cases are plain objects.
             */
            data class Finished(val blocks: List<DashboardBlock>) : LoadBlock()

            data class Fail(val failure: Failure) : LoadBlock()
        }

        sealed class AddWidget : NotificationEvent() {
            object InProcess : AddWidget()

            object Finished : AddWidget()

            data class Fail(val failure: Failure) : AddWidget()
        }

        sealed class DeleteWidget : NotificationEvent() {
            object InProcess : DeleteWidget()

            object Finished : DeleteWidget()

            data class Fail(val failure: Failure) : DeleteWidget()
        }

        sealed class ChangeWidgetPosition : NotificationEvent() {
            object InProcess : ChangeWidgetPosition()

            object Finished : ChangeWidgetPosition()

            data class Fail(val failure: Failure) : ChangeWidgetPosition()
        }

    }

    abstract val blockCategory: DashboardBlockCategory?
    abstract val allowedWidgets: List<DashboardWidgetType>
    /**
     * Being a SnapshotStateList, reads of it in Compose recompose when its contents change.
     */
    abstract val widgets: SnapshotStateList<DashboardWidget>

    abstract suspend fun handleEvent(
        event: SettingsDashboardSetupCustomBlockViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    abstract val isCanAddWidget: Boolean
}
