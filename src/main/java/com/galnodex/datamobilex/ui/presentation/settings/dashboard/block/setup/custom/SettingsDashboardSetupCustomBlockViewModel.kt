/*
 * Defines the contract for a view model that edits one custom dashboard block. It declares four
 * abstract operations: load the block, move a widget, add a widget and delete a widget. Results
 * reach observers as Event values through BaseViewModel. Each operation has its own sealed event
 * group with InProcess, Finished and Fail cases.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsDashboardSetupCustomBlockViewModel : BaseViewModel<SettingsDashboardSetupCustomBlockViewModel.Event>() {

    sealed class Event : VMEvent {

        /**
         * LoadBlock has four subtypes, counting WidgetsUpdated declared below, so an exhaustive
         * when over LoadBlock must handle it too.
         */
        sealed class LoadBlock : Event() {
            object InProcess : LoadBlock()
            /**
             * widgets is nullable, so observers must treat null separately from an empty list.
             */
            data class Finished(
                val blockCategory: DashboardBlockCategory,
                val widgets: List<DashboardWidget>?,
                val allowedWidgets: List<DashboardWidgetType>,
                val isCanAddWidget: Boolean
            ) : LoadBlock()

            data class Fail(val failure: Failure) : LoadBlock()
        }

        sealed class ChangeWidgetPosition : Event() {
            object InProcess : ChangeWidgetPosition()
            object Finished : ChangeWidgetPosition()
            data class Fail(val failure: Failure) : ChangeWidgetPosition()
        }

        // Nested directly in Event but reported as part of the block loading flow.
        data class WidgetsUpdated(val widgets: List<DashboardWidget>?) : LoadBlock()

        sealed class AddWidget : Event() {
            object InProcess : AddWidget()
            object Finished : AddWidget()
            data class Fail(val failure: Failure) : AddWidget()
        }

        sealed class DeleteWidget : Event() {
            object InProcess : DeleteWidget()
            object Finished : DeleteWidget()
            data class Fail(val failure: Failure) : DeleteWidget()
        }
    }

    /**
     * Returns nothing; outcomes arrive only as LoadBlock events.
     */
    abstract fun loadData()
    /**
     * Reports completion through ChangeWidgetPosition events instead of a return value.
     */
    abstract fun changeWidgetPosition(fromIndex: Int, toIndex: Int)
    abstract fun addWidget(widgetType: DashboardWidgetType)
    abstract fun deleteWidget(widget: DashboardWidget)
}
