/*
 * Defines the contract of the favorite-operations widget view model: the events it emits and two
 * abstract entry points. Event is sealed, so a when over it, as in the state's handleEvent, must
 * cover every subtype. Load groups loading progress, and NavigateToOperation has one object per
 * target. The other events carry errors or rejections that the state shows as notifications.
 */
package com.galnodex.datamobilex.ui.widgets.operation.list

import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.widgets.WidgetViewModel

abstract class FavoriteOperationsWidgetViewModel :
    WidgetViewModel<FavoriteOperationsWidgetViewModel.Event>() {

    // <editor-fold desc="Event" defaultstate="collapsed">
    //-----------------------------------------Event---------------------------------------------
    sealed class Event : VMEvent {
        sealed class Load : Event() {
            object InProcess : Load()
            /**
             * Finished is nested under Load but extends Event directly, so it is not a Load
             * subtype.
             */
            data class Finished(val elements: List<FavoriteOperationsBlockElement>) : Event()
            data class Failed(val failure: Failure) : Load()
        }

        sealed class NavigateToOperation : Event() {
            object Scanner : NavigateToOperation()
            object Printing : NavigateToOperation()
            object CheckKi : NavigateToOperation()
            object RfidSearch : NavigateToOperation()
            object FastAccess : NavigateToOperation()
        }

        object FastAccessRequiredOnlineProfile : Event()
        object RejectedByDemoLicense : Event()
        /**
         * This differs from Load.Failed: the widget state turns this one into a notification,
         * while it ignores Load.Failed.
         */
        data class Failed(val failure: Failure) : Event()
    }
    //--------------------------------------------------------------------------------------------
    // </editor-fold>

    abstract fun initWidget()
    /**
     * Receives a menu choice; mapping OperationsMenu values to NavigateToOperation events is left
     * to subclasses.
     */
    abstract fun handleOperationAction(operationsMenu: OperationsMenu)
}
