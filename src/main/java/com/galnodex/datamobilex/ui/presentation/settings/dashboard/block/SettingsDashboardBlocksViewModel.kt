/*
 * Declares the contract for a dashboard-block settings screen: four abstract operations, plus a
 * sealed Event hierarchy that BaseViewModel is typed with, so every outcome is a VMEvent subtype.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsDashboardBlocksViewModel : BaseViewModel<SettingsDashboardBlocksViewModel.Event>() {

    abstract fun initialize()
    abstract fun changeItemPosition(fromIndex: Int, toIndex: Int)
    abstract fun changeBlockActivity(isVisible: Boolean, block: DashboardBlock)
    abstract fun changeEnabledDashboard(isEnabled: Boolean)

    /**
     * LoadBlocks, ChangePosition and ChangeVisibility each split into InProcess, Finished and
     * Fail, so an observer can follow a request's progress; each Fail carries a Failure.
     */
    sealed class Event : VMEvent {
        data class BlocksUpdated(val blocks: List<DashboardBlock>) : Event()
        sealed class LoadBlocks : Event() {
            object InProcess : LoadBlocks()
            /**
             * Finished carries both the block list and the SetupBlockElement list, which holds
             * only an id and a category per entry.
             */
            data class Finished(val blocks: List<DashboardBlock>, val setupBlocks: List<SetupBlockElement>) : LoadBlocks()
            data class Fail(val failure: Failure) : LoadBlocks()
        }
        sealed class ChangePosition : Event() {
            object InProcess : ChangePosition()
            object Finished : ChangePosition()
            data class Fail(val failure: Failure) : ChangePosition()
        }
        sealed class ChangeVisibility : Event() {
            object InProcess : ChangeVisibility()
            object Finished : ChangeVisibility()
            data class Fail(val failure: Failure) : ChangeVisibility()
        }
        data class EnabledDashboardChanged(val isEnabled: Boolean) : Event()
    }
}
