package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class DocFilterEditItemScreenState : BaseScreenState() {
    abstract val mode: DocFilterEditItemViewModel.Mode
    /**
     * sortType is the only member here that can be reassigned directly; the others change through
     * the methods.
     */
    abstract var sortType: SortTypeFields
    abstract fun changeDocFilterField(docFilterField: DocFilterField)
    abstract fun changeFilterValue(filterValue: String)
    abstract fun onRowAttributeChanged(
        value: String,
        valueName: String
    )

    abstract val filterFields: List<DocFilterField>
    abstract val filterBy: DocFilterField
    abstract val filterValue: String
    abstract val attributeValues: List<String>
    abstract val tareNames: List<String>
    abstract val egaisNames: List<String>
    abstract val docRowAttributes: List<DocFormAttributeEntity>
    abstract val docRowAttributeValueName: String
    /**
     * Each load kind has its own InProcess and Finished pair, so loads of different kinds can be
     * told apart.
     */
    sealed class NotificationEvent {
        sealed class LoadFilters : NotificationEvent() {
            object InProcess : LoadFilters()
            object Finished : LoadFilters()
        }

        sealed class LoadAttributes : NotificationEvent() {
            object InProcess : LoadAttributes()
            object Finished : LoadAttributes()
        }

        sealed class LoadTareNames : NotificationEvent() {
            object InProcess : LoadTareNames()
            object Finished : LoadTareNames()
        }

        sealed class LoadEgaisNames : NotificationEvent() {
            object InProcess : LoadEgaisNames()
            object Finished : LoadEgaisNames()
        }

        sealed class LoadDocFormAttributes : NotificationEvent() {
            object InProcess : LoadDocFormAttributes()
            object Finished : LoadDocFormAttributes()
        }

        /**
         * Failed carries the Failure, whichever load it came from.
         */
        data class Failed(val failure: Failure) : NotificationEvent()
    }

    /**
     * Progress and failures are passed out through the suspending notificationEvent callback
     * rather than returned.
     */
    abstract suspend fun handleEvent(
        event: DocFilterEditItemViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
