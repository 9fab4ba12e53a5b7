/*
 * Defines the state a screen uses to edit one document filter item: the chosen filter field, its
 * value and sort type, and the value lists offered for picking (attribute values, tare names,
 * egais names, row attributes). Callers pass view-model events to handleEvent, which reports each
 * load through a suspend callback as NotificationEvent values.
 * rememberDocFilterEditItemScreenState builds the implementation from a mode and a DocFilterItem.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel.Event
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel.Mode

abstract class DocFilterEditItemScreenState : BaseScreenState() {
    abstract val mode: DocFilterEditItemViewModel.Mode

    /**
     * Unlike the read-only properties, sortType is a var, so callers assign the sort directly
     * rather than through a change method.
     */
    abstract var sortType: SortTypeFields

    abstract fun changeDocFilterField(docFilterField: DocFilterField)

    abstract fun changeFilterValue(filterValue: String)

    /**
     * Nullable lists let the type tell an absent list apart from an empty one.
     */
    abstract val filterFields: List<DocFilterField>?

    abstract val filterBy: DocFilterField

    abstract val filterValue: String?

    abstract val attributeValues: List<String>?

    abstract val tareNames: List<String>?

    abstract val egaisNames: List<String>?

    abstract val docRowAttributes: List<DocFormAttributeEntity>?

    abstract val docRowAttributeValueName: String?

    sealed class NotificationEvent {
        // Each load kind has an InProcess and a Finished object, so a listener can start and stop
        // a per-load indicator without any payload.
        sealed class LoadFilters : NotificationEvent() {
                        data object InProcess : LoadFilters()

                        data object Finished : LoadFilters()
}

        sealed class LoadAttributes : NotificationEvent() {
                        data object InProcess : LoadAttributes()

                        data object Finished : LoadAttributes()
}

        sealed class LoadTareNames : NotificationEvent() {
                        data object InProcess : LoadTareNames()

                        data object Finished : LoadTareNames()
}

        sealed class LoadEgaisNames : NotificationEvent() {
                        data object InProcess : LoadEgaisNames()

                        data object Finished : LoadEgaisNames()
}

        sealed class LoadDocFormAttributes : NotificationEvent() {
                        data object InProcess : LoadDocFormAttributes()

                        data object Finished : LoadDocFormAttributes()
}

        /**
         * Failed carries the Failure, whichever load it came from.
         */
        // Shared by all loaders, so it does not say which load failed.
        data class Failed(
    val failure: Failure
) : NotificationEvent()
    {
}
}

    /**
     * The callback is itself suspend, so handleEvent can wait while the caller handles each
     * notification before it goes on.
     */
    abstract suspend fun handleEvent(
        event: DocFilterEditItemViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * valueName may be null, so a value can be set without a display name.
     */
    abstract fun onRowAttributeChanged(value: String, valueName: String?)
}

@Composable
fun rememberDocFilterEditItemScreenState(
    mode: Mode,
    docFilterItem: DocFilterItem
): DocFilterEditItemScreenState {
    // remember has no keys, so the state is built once per composition; a different mode or
    // docFilterItem passed on later recompositions does not rebuild it.
    return remember {
        // The starting attribute value name is read from filterBy, not from a separate field of
        // the item.
        DocFilterEditItemScreenStateImpl(
            initialMode = mode,
            initialFilterBy = docFilterItem.filterBy,
            initialFilterValue = docFilterItem.filterValue,
            initialSortType = docFilterItem.sortType,
            initialAttributeValueName = docFilterItem.filterBy.attributeValueName
        )
    }
}
