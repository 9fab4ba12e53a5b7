/*
 * Holds the editable state of one document filter item as Compose snapshot state, so UI that reads
 * these properties recomposes when they change. The view model passes load events into
 * handleEvent, which routes each one to a handler for its kind. Progress, finish and failure
 * events are only forwarded to the caller's notification callback. Success events write loaded
 * data into the matching list and may switch the active filter field. The screen calls
 * changeDocFilterField, changeFilterValue and onRowAttributeChanged directly, and these share
 * resetFilterValue with the success handlers.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel.Event
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel.Mode

/**
 * The constructor arguments seed the mode, field, value, sort type and attribute display name.
 * Every loaded list starts as null until its success event arrives.
 */
class DocFilterEditItemScreenStateImpl(
    initialMode: Mode,
    initialFilterBy: DocFilterField,
    initialFilterValue: String?,
    initialSortType: SortTypeFields,
    initialAttributeValueName: String?
) : DocFilterEditItemScreenState() {

    /**
     * Unlike most properties here, mode has a public setter, so callers can change it directly.
     */
    override var mode by mutableStateOf(initialMode)

    /**
     * A null list means the filters have not loaded yet, which is different from an empty result.
     */
    override var filterFields: List<DocFilterField>? by mutableStateOf(null)
        private set

    override var filterBy: DocFilterField by mutableStateOf(initialFilterBy)
        private set

    override var filterValue: String? by mutableStateOf(initialFilterValue)
        private set

    /**
     * No event handler changes sortType. It changes only through its public setter.
     */
    override var sortType: SortTypeFields by mutableStateOf(initialSortType)

    /**
     * The attribute, EGAIS-name, tare-name and row-attribute lists each stay null until their own
     * Success event replaces them.
     */
    override var attributeValues: List<String>? by mutableStateOf(null)
        private set

    override var egaisNames: List<String>? by mutableStateOf(null)
        private set

    override var tareNames: List<String>? by mutableStateOf(null)
        private set

    override var docRowAttributes: List<DocFormAttributeEntity>? by mutableStateOf(null)
        private set

    /**
     * This is the text shown for the chosen row attribute. It is cleared together with filterValue
     * so a stale name never outlives its value.
     */
    override var docRowAttributeValueName: String? by mutableStateOf(initialAttributeValueName)
        private set

    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // The Complete event is accepted but changes nothing in this state.
        when (event) {
            is Event.LoadAttributes -> handleLoadAttributesEvent(event, notificationEvent)
            is Event.LoadDocFormAttributes -> handleLoadDocFormAttributesEvent(event, notificationEvent)
            is Event.LoadEgaisNames -> handleLoadEgaisNamesEvent(event, notificationEvent)
            is Event.LoadFilters -> handleLoadFiltersEvent(event, notificationEvent)
            is Event.LoadTareNames -> handleLoadTareNamesEvent(event, notificationEvent)
            is Event.Complete -> {}
        }
    }

    /**
     * Failed events from every loader collapse into the same NotificationEvent.Failed, so the
     * receiver cannot tell which load failed from the event type alone.
     */
    private suspend fun handleLoadDocFormAttributesEvent(
        event: Event.LoadDocFormAttributes,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.LoadDocFormAttributes.Finished -> {
                notificationEvent(NotificationEvent.LoadDocFormAttributes.Finished)
            }
            is Event.LoadDocFormAttributes.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
            is Event.LoadDocFormAttributes.InProcess -> {
                notificationEvent(NotificationEvent.LoadDocFormAttributes.InProcess)
            }
            is Event.LoadDocFormAttributes.Success -> {
                // The field is switched before the optional reset. A success result therefore both
                // selects its field and, when the event asks for it, drops the value that belonged
                // to the previous field.
                filterBy = event.docFilterField
                docRowAttributes = event.docFormAttributes
                if (event.isNeedResetCurrentValues) resetFilterValue()
            }
        }
    }

    private suspend fun handleLoadFiltersEvent(
        event: Event.LoadFilters,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.LoadFilters.Finished -> {
                notificationEvent(NotificationEvent.LoadFilters.Finished)
            }
            is Event.LoadFilters.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
            is Event.LoadFilters.InProcess -> {
                notificationEvent(NotificationEvent.LoadFilters.InProcess)
            }
            is Event.LoadFilters.Success -> {
                // Unlike the other success handlers, this one only replaces the list of choosable
                // fields. It keeps the current field and value.
                filterFields = event.filterFields
            }
        }
    }

    private suspend fun handleLoadTareNamesEvent(
        event: Event.LoadTareNames,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.LoadTareNames.Finished -> {
                notificationEvent(NotificationEvent.LoadTareNames.Finished)
            }
            is Event.LoadTareNames.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
            is Event.LoadTareNames.InProcess -> {
                notificationEvent(NotificationEvent.LoadTareNames.InProcess)
            }
            is Event.LoadTareNames.Success -> {
                // This follows the same order as the document-form case: set the field, store the
                // names, then reset only if the event's flag is set.
                filterBy = event.docFilterField
                tareNames = event.tareNames
                if (event.isNeedResetCurrentValues) resetFilterValue()
            }
        }
    }

    private suspend fun handleLoadEgaisNamesEvent(
        event: Event.LoadEgaisNames,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.LoadEgaisNames.Finished -> {
                notificationEvent(NotificationEvent.LoadEgaisNames.Finished)
            }
            is Event.LoadEgaisNames.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
            is Event.LoadEgaisNames.InProcess -> {
                notificationEvent(NotificationEvent.LoadEgaisNames.InProcess)
            }
            is Event.LoadEgaisNames.Success -> {
                filterBy = event.docFilterField
                egaisNames = event.egaisNames
                if (event.isNeedResetCurrentValues) resetFilterValue()
            }
        }
    }

    private suspend fun handleLoadAttributesEvent(
        event: Event.LoadAttributes,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.LoadAttributes.Finished -> {
                notificationEvent(NotificationEvent.LoadAttributes.Finished)
            }
            is Event.LoadAttributes.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
            is Event.LoadAttributes.InProcess -> {
                notificationEvent(NotificationEvent.LoadAttributes.InProcess)
            }
            is Event.LoadAttributes.Success -> {
                filterBy = event.docFilterField
                attributeValues = event.attributeValues
                if (event.isNeedResetCurrentValues) resetFilterValue()
            }
        }
    }

    /**
     * A manual field change always clears the value, whereas success events clear it only when
     * isNeedResetCurrentValues is true. For example, switching fields after typing "abc" leaves
     * filterValue null.
     */
    override fun changeDocFilterField(docFilterField: DocFilterField) {
        filterBy = docFilterField
        resetFilterValue()
    }

    override fun changeFilterValue(filterValue: String) {
        this.filterValue = filterValue
    }

    private fun resetFilterValue() {
        filterValue = null
        docRowAttributeValueName = null
    }

    /**
     * When no display name is given, the raw value is shown. For example, value "12" with a null
     * valueName sets both filterValue and docRowAttributeValueName to "12".
     */
    override fun onRowAttributeChanged(value: String, valueName: String?) {
        changeFilterValue(value)
        docRowAttributeValueName = valueName ?: value
    }
}
