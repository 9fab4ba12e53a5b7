/*
 * Holds the editable filter and sort settings of a documents filter screen in Compose mutable
 * state, so composables that read them recompose when they change. View-model events come in
 * through handleEvent, which either stores loaded data or forwards a matching notification through
 * the given suspend callback. The change and reset methods never mutate editingFilter in place;
 * each stores a new copy of it. Switching the filter field clears both the filter value and the
 * shown attribute value name, so a value picked for one field is not kept for another.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter.DocumentsFilterScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter.DocumentsFilterViewModel.Event

/**
 * initialFilter is read once as the starting value; every later edit goes through
 * setEditingFilter.
 */
class DocumentsFilterScreenStateImpl(initialFilter: TemplateFilterItem) : DocumentsFilterScreenState() {

    private val editingFilterState: MutableState<TemplateFilterItem> = mutableStateOf(initialFilter)
    private fun setEditingFilter(item: TemplateFilterItem) {
        editingFilterState.value = item
    }
    override val editingFilter: TemplateFilterItem get() = editingFilterState.value

    /**
     * Stays null until a LoadFilters.Success event sets it.
     */
    private val filterItemsState: MutableState<List<TemplateFilterField>?> = mutableStateOf(null)
    private fun setFilterItems(list: List<TemplateFilterField>?) {
        filterItemsState.value = list
    }
    override val filterItems: List<TemplateFilterField>? get() = filterItemsState.value

    /**
     * Set by both LoadFilters.Success and LoadAttributes.Success, so whichever of them arrives
     * last decides the list.
     */
    private val docFormAttributesState: MutableState<List<DocFormAttributeEntity>?> = mutableStateOf(null)
    private fun setDocFormAttributes(list: List<DocFormAttributeEntity>?) {
        docFormAttributesState.value = list
    }
    override val docFormAttributes: List<DocFormAttributeEntity>? get() = docFormAttributesState.value

    // Значение для фильтра по полю документа
    private val docHeadAttributeValueNameState: MutableState<String?> = mutableStateOf(null)
    /**
     * Besides being set by events, it is cleared by changeFilterField and resetFilterAndSort and
     * set by changeAttributeFilterValue.
     */
    override val docHeadAttributeValueName: String? get() = docHeadAttributeValueNameState.value
    private fun setDocHeadAttributeValueName(s: String?) {
        docHeadAttributeValueNameState.value = s
    }

    /**
     * Save and Reset events only produce notifications and leave the state untouched; any event
     * not matched here falls into else and is ignored.
     */
    override suspend fun handleEvent(event: Event, notificationEvent: suspend (NotificationEvent) -> Unit) {
        when (event) {
            is Event.Save.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))
            Event.Save.Loading -> notificationEvent(NotificationEvent.FilterSaving)
            Event.Save.Saved -> notificationEvent(NotificationEvent.FilterSaved)
            Event.Reset.Success -> notificationEvent(NotificationEvent.FilterReset)
            Event.Reset.Loading -> notificationEvent(NotificationEvent.FilterResetProcessing)
            is Event.LoadFilters -> handleLoadFiltersEvent(event, notificationEvent)
            is Event.LoadAttributes -> handleLoadAttributesEvent(event, notificationEvent)
            else -> {}
        }
    }

    private suspend fun handleLoadAttributesEvent(
        event: Event.LoadAttributes,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ){
        when(event){
            Event.LoadAttributes.InProcess -> notificationEvent(NotificationEvent.LoadAttributes.InProcess)
            is Event.LoadAttributes.Finished -> {
                changeFilterField(event.templateFilterField)
                notificationEvent(NotificationEvent.LoadAttributes.Finished)
            }
            is Event.LoadAttributes.Success -> setDocFormAttributes(event.docFormAttributes)
            is Event.LoadAttributes.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))
            else -> {}
        }
    }

    private suspend fun handleLoadFiltersEvent(
        event: Event.LoadFilters,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.LoadFilters.Success -> {
                // All three values are stored without a notification; completion is reported by
                // the separate Finished event.
                setFilterItems(event.filters)
                setDocHeadAttributeValueName(event.docHeadAttributeValue)
                setDocFormAttributes(event.docFormAttributes)
            }
            is Event.LoadFilters.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))
            Event.LoadFilters.Finished -> notificationEvent(NotificationEvent.LoadFilters.Finished)
            Event.LoadFilters.InProcess -> notificationEvent(NotificationEvent.LoadFilters.InProcess)
            else -> {}
        }
    }

    override fun changeFilterField(filterBy: TemplateFilterField) {
        // Если фильтр по полям шапки документа, то id формы
        val formId = filterBy.form?.formId.takeIf { filterBy.type == TemplateFilterFieldType.DOC_HEAD_FORM }
        setEditingFilter(editingFilter.copy(filterBy = filterBy, filterValue = "", docHeadFormId = formId))
        setDocHeadAttributeValueName(null)
    }

    override fun changeFilterValue(value: String) {
        setEditingFilter(editingFilter.copy(filterValue = value))
    }

    override fun changeSortingField(sortBy: TemplateSortingField) {
        setEditingFilter(editingFilter.copy(sortBy = sortBy))
    }

    override fun changeSortType(sortType: SortingValues) {
        setEditingFilter(editingFilter.copy(sortType = sortType))
    }

    /**
     * Only filterBy, filterValue, sortBy, sortType and docHeadFormId are reset; other properties
     * of the current TemplateFilterItem are kept by copy.
     */
    override fun resetFilterAndSort() {
        setEditingFilter(
            editingFilter.copy(
                filterBy = TemplateFilterField(TemplateFilterFieldType.NONE),
                filterValue = "",
                sortBy = TemplateSortingField.NONE,
                sortType = SortingValues.DESC,
                docHeadFormId = null
            )
        )
        setDocHeadAttributeValueName(null)
    }

    /**
     * For example, attributeValue "A1" with a null attributeValueName stores "A1" as the filter
     * value and also shows "A1" as the name.
     */
    override fun changeAttributeFilterValue(attributeValue: String, attributeValueName: String?) {
        // Изменить значение фильтра
        changeFilterValue(attributeValue)
        // Отобразить имя значения поля
        setDocHeadAttributeValueName(attributeValueName ?: attributeValue)
    }
}
