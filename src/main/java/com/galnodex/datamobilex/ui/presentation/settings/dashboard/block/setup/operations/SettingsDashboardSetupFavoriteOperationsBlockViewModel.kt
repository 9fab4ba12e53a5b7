/*
 * Declares the contract for the view model behind the favorite-operations block setup screen.
 * Implementations publish Event values through BaseViewModel: loaded elements, the stages of
 * loading a block, or a general failure. Callers act on it through three abstract operations:
 * initializing, moving an item from one index to another, and setting one element's visibility.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations

import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsDashboardSetupFavoriteOperationsBlockViewModel : BaseViewModel<SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event>() {

    sealed class Event : VMEvent {
        data class ElementsLoaded(val widgetElements: List<FavoriteOperationsBlockElement>) :
            Event()

        /**
         * LoadBlock groups the load stages under one sealed type, so a receiver can match them
         * apart from the general Fail.
         */
        sealed class LoadBlock : Event() {
            object InProcess : LoadBlock()
            object Finished : LoadBlock()
            data class Fail(val failure: Failure) : LoadBlock()
        }

        data class Fail(val failure: Failure) : Event()
    }

    abstract fun initialize()
    abstract fun changeItemPosition(fromIndex: Int, toIndex: Int)
    abstract fun changeItemVisibility(element: FavoriteOperationsBlockElement, isVisible: Boolean)
}
