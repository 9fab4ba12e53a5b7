package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel.Event
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel.Mode

/**
 * Contract read by the filter-item editor UI. Everything except sortType is read-only here, so
 * other state changes go through handleEvent or the change functions.
 */
abstract class DocFilterEditItemScreenState {

    abstract val mode: Mode
    abstract val filterFields: List<DocFilterField>?
    abstract val filterBy: DocFilterField
    abstract val filterValue: String?
    abstract var sortType: SortTypeFields
    abstract val attributeValues: List<String>?
    abstract val egaisNames: List<String>?
    abstract val tareNames: List<String>?
    abstract val docRowAttributes: List<DocFormAttributeEntity>?
    abstract val docRowAttributeValueName: String?

    abstract suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    abstract fun changeDocFilterField(docFilterField: DocFilterField)
    abstract fun changeFilterValue(filterValue: String)
    abstract fun onRowAttributeChanged(value: String, valueName: String?)

    /**
     * Each loader reports an InProcess and Finished pair. The outer objects are NotificationEvents
     * too, but the implementation only emits the nested ones and Failed.
     */
    sealed class NotificationEvent {
        data object LoadFilters : NotificationEvent() {
            data object Finished : NotificationEvent()
            data object InProcess : NotificationEvent()
        }

        data object LoadDocFormAttributes : NotificationEvent() {
            data object Finished : NotificationEvent()
            data object InProcess : NotificationEvent()
        }

        data object LoadAttributes : NotificationEvent() {
            data object InProcess : NotificationEvent()
            data object Finished : NotificationEvent()
        }

        data object LoadEgaisNames : NotificationEvent() {
            data object InProcess : NotificationEvent()
            data object Finished : NotificationEvent()
        }

        data object LoadTareNames : NotificationEvent() {
            data object InProcess : NotificationEvent()
            data object Finished : NotificationEvent()
        }

        // Shared by all loaders, so it does not say which load failed.
        data class Failed(val failure: Failure) : NotificationEvent()
    }
}

@Composable
fun rememberDocFilterEditItemScreenState(
    mode: Mode,
    docFilterItem: DocFilterItem
): DocFilterEditItemScreenState {
    // remember has no keys, so the state is built once per composition. Later changes to mode or
    // docFilterItem are ignored.
    return remember {
        DocFilterEditItemScreenStateImpl(
            initialMode = mode,
            initialFilterBy = docFilterItem.filterBy,
            initialFilterValue = docFilterItem.filterValue,
            initialSortType = docFilterItem.sortType,
            initialAttributeValueName = docFilterItem.filterBy.attributeValueName
        )
    }
}
