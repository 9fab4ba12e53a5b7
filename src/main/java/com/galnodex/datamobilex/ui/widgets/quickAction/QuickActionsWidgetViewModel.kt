/*
 * Defines the events and entry points shared by quick-action widget view models. A subclass
 * implements initWidget to load its actions and report each stage as an Event. It implements
 * handleQuickActionAction to turn a clicked action type into a navigation Event. Events are typed
 * through the base WidgetViewModel on Event.
 */
package com.galnodex.datamobilex.ui.widgets.quickAction

import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.widgets.WidgetViewModel

/**
 * VM for widgets with quick actions.
 */
abstract class QuickActionsWidgetViewModel :
    WidgetViewModel<QuickActionsWidgetViewModel.Event>() {

    /**
     * Sealed, so a when over these events can cover every subtype without an else branch.
     */
    sealed class Event : VMEvent {
        /**
         * Groups load states: InProcess is sent before the work starts, and Failed carries the
         * Failure that stopped the load.
         */
        sealed class Load : Event() {
            object InProcess : Load()
            data class Finished(val elements: List<QuickActionsBlockElement>) : Event()
            data class Failed(val failure: Failure) : Load()
        }

        data class Failed(val failure: Failure) : Event()

        /**
         * Each subtype names one destination the UI should open after a quick action is clicked.
         */
        sealed class NavigateToQuickAction : Event() {
            object LoadData : NavigateToQuickAction()
        }
    }

    /**
     * Initializes the quick actions widget view model.
     */
    abstract fun initWidget()

    /**
     * Handles quick action click.
     */
    abstract fun handleQuickActionAction(quickActionElement: DashboardQuickActionsType)
}
