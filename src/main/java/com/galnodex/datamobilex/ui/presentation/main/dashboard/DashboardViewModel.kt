/*
 * Declares the dashboard view model's operations and the sealed event hierarchy it publishes
 * through BaseViewModel. DashboardScreenStateImpl consumes these events: Load changes loading and
 * content state, LoadDocs becomes notifications, and Hints.Setup sets the hint state.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class DashboardViewModel : BaseViewModel<DashboardViewModel.Event>() {
    abstract fun initialize()
    abstract fun loadDashboard()
    abstract fun refreshDocs()
    abstract fun startLoadDocs()
    abstract fun stopLoadDocs()

    sealed class Event : VMEvent {
        sealed class Load : Event() {
            object InProcess : Load()
            /**
             * Finished replaces the screen's whole block list, so an empty list leaves no blocks
             * and no docs block.
             */
            data class Finished(val blocks: List<DashboardBlock>) : Load()
            data class Fail(val failure: Failure) : Load()
        }

        sealed class LoadDocs : Event() {
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
            data class Failed(val failure: Failure) : LoadDocs()
        }

        sealed class Hints : Event() {
            data class Setup(val hints: List<AppUserHint>) : Hints()
        }
    }
}
