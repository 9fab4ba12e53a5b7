/*
 * Declares what the quick actions setup screen can call and hear: it asks to load elements, show
 * or hide one, or move one, and gets results back as the Event types emitted through
 * BaseViewModel.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsDashboardSetupQuickActionsBlockViewModel :
    BaseViewModel<SettingsDashboardSetupQuickActionsBlockViewModel.Event>() {

    abstract fun initialize()
    abstract fun changeItemVisibility(element: QuickActionsBlockElement, isVisible: Boolean)
    /**
     * Both indices refer to positions in the element list; the ordering they act on is kept by the
     * implementation.
     */
    abstract fun changeItemPosition(fromIndex: Int, toIndex: Int)

    sealed class Event : VMEvent {
        data class ElementsLoaded(val widgetElements: List<QuickActionsBlockElement>) : Event()

        // Load progress is its own nested sealed family, so a failed block load is told apart from
        // the general Fail below.
        sealed class LoadBlock : Event() {
            object InProcess : LoadBlock()
            object Finished : LoadBlock()
            data class Fail(val failure: Failure) : LoadBlock()
        }

        data class Fail(val failure: Failure) : Event()
    }
}
