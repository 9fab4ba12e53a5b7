/*
 * Defines the abstract UI state for the documents filter screen. Read-only properties describe the
 * filter being edited and the options to pick from. The change and reset methods are the only
 * members that alter that state. handleEvent takes a view model event and reports progress through
 * the supplied suspending callback instead of returning a result.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.compose.runtime.Stable
import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Состояние UI экрана фильтров.
 */
@Stable
abstract class DocumentsFilterScreenState : BaseScreenState() {
    abstract val docHeadAttributeValueName: String?
    abstract val docFormAttributes: List<DocFormAttributeEntity>?
    abstract val editingFilter: TemplateFilterItem
    abstract val filterItems: List<TemplateFilterField>?

    abstract fun changeFilterField(filterBy: TemplateFilterField)
    abstract fun changeSortType(sortType: SortingValues)
    abstract fun changeSortingField(sortBy: TemplateSortingField)
    abstract fun changeFilterValue(value: String)
    /**
     * The attribute value and its display name are passed together; the name may be null, the
     * value may not.
     */
    abstract fun changeAttributeFilterValue(attributeValue: String, attributeValueName: String?)
    abstract fun resetFilterAndSort()

    /**
     * Event bus для взаимодействия c другими слоями приложения
     */
    abstract suspend fun handleEvent(
        event: DocumentsFilterViewModel.Event, notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * События уведомлений о состоянии экрана
     */
    @Stable
    sealed class NotificationEvent {
        object FilterSaved : NotificationEvent()
        object FilterSaving : NotificationEvent()
        object FilterReset : NotificationEvent()
        object FilterResetProcessing : NotificationEvent()
        // The only case that carries data; the others are singleton objects.
        data class Failed(val failure: Failure) : NotificationEvent()
        // Nested sealed parents let a receiver match every loading stage of attributes or of
        // filters with one is-check.
        sealed class LoadAttributes : NotificationEvent() {
            object InProcess : LoadAttributes()
            object Finished : LoadAttributes()
        }

        sealed class LoadFilters : NotificationEvent() {
            object InProcess : LoadFilters()
            object Finished : LoadFilters()
        }
    }
}
