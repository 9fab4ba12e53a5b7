/*
 * Declares the contract for a view model behind a document filter screen. Four abstract operations
 * load a template's filter fields, load form attributes for one field, save a filter and reset it.
 * Their outcomes reach observers as Event values through BaseViewModel, and each operation has its
 * own sealed family of progress, success and failure events.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class DocumentsFilterViewModel : BaseViewModel<DocumentsFilterViewModel.Event>() {
    sealed class Event : VMEvent {

        sealed class LoadFilters : Event() {
            object InProcess : LoadFilters()
            object Finished : LoadFilters()
            /**
             * All three fields are nullable, so observers must handle a load that yields no
             * filters, no head value or no attributes.
             */
            data class Success(
                val filters: List<TemplateFilterField>?,
                val docHeadAttributeValue: String?,
                val docFormAttributes: List<DocFormAttributeEntity>?,
            ) : LoadFilters()

            data class Failed(val failure: Failure) : LoadFilters()
        }

        sealed class LoadAttributes : Event() {
            object InProcess : LoadAttributes()
            /**
             * Finished carries the field whose attributes were requested, so the observer can tie
             * the result to that field.
             */
            data class Finished(val templateFilterField: TemplateFilterField) : LoadAttributes()
            data class Success(val docFormAttributes: List<DocFormAttributeEntity>) :
                LoadAttributes()

            data class Failed(val failure: Failure) : LoadAttributes()
        }

        sealed class Save : Event() {
            object Saved : Save()
            object Loading : Save()
            data class Failed(val failure: Failure) : Save()
        }

        sealed class Reset : Event() {
            object Success : Save()
            object Loading : Save()
        }
    }

    abstract fun loadTemplateFilters(filterItem: TemplateFilterItem)
    abstract fun loadDocFormAttributes(templateId: String, templateFilterField: TemplateFilterField)
    /**
     * isAfterReset defaults to false, so ordinary saves need not pass it.
     */
    abstract fun saveFilter(filterItem: TemplateFilterItem, isAfterReset: Boolean = false)
    abstract fun resetFilter(filterItem: TemplateFilterItem)
}
