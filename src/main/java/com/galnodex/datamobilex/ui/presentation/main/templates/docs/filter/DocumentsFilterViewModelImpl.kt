/*
 * Drives a template's documents filter screen by running three use cases off the main thread and
 * reporting each step as an Event through sendEvent. loadTemplateFilters fetches the stored filter
 * fields and keeps the returned document ids. loadDocFormAttributes passes those ids along when a
 * form field's attribute values are requested, so it relies on an earlier successful load.
 * saveFilter persists a TemplateFilterItem, and resetFilter reuses it with a cleared copy. Each
 * use case returns an Either, with Left carrying the failure and Right the data.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.template.filter.LoadDocFormAttributesUseCase
import com.galnodex.datamobilex.domain.interactors.template.filter.LoadTemplateFiltersUseCase
import com.galnodex.datamobilex.domain.interactors.template.filter.SaveTemplateFilterUseCase

class DocumentsFilterViewModelImpl(
    private val logger: Logger,
    val loadTemplateFiltersUseCase: LoadTemplateFiltersUseCase,
    val loadDocFormAttributesUseCase: LoadDocFormAttributesUseCase,
    val saveTemplateFilterUseCase: SaveTemplateFilterUseCase,
) : DocumentsFilterViewModel() {

    /**
     * Document ids from the last successful loadTemplateFilters. The value is null until then, and
     * loadDocFormAttributes sends it as it is.
     */
    private var docIds: List<String>? = null

    /**
     * isAfterReset only chooses which success event is sent. The loading and failure events are
     * the Save ones in both cases.
     */
    override fun saveFilter(filterItem: TemplateFilterItem, isAfterReset: Boolean) {
        launchOnMain {
            logger.writeActionIfEnabled(
                message = "Сохранение фильтра для формы со списком документов шаблона",
                data = filterItem
            )
            sendEvent(Event.Save.Loading)
            // The use case runs inside withIo, while the events are sent from the coroutine
            // started by launchOnMain.
            val result = withIo {
                saveTemplateFilterUseCase.run(SaveTemplateFilterUseCase.Params(filterItem))
            }
            if (result is Either.Left) {
                logger.writeActionIfEnabled(
                    message = "Не удалось сохранить фильтр",
                    data = result.a
                )
                sendEvent(Event.Save.Failed(result.a))
            }
            if (result is Either.Right) {
                if (isAfterReset) {
                    logger.writeActionIfEnabled(message = "Фильтр сброшен")
                    sendEvent(Event.Reset.Success)
                } else {
                    logger.writeActionIfEnabled(message = "Фильтр сохранен")
                    sendEvent(Event.Save.Saved)
                }
            }
        }
    }

    override fun loadTemplateFilters(filterItem: TemplateFilterItem) {
        launchOnMain {
            sendEvent(Event.LoadFilters.InProcess)
            val result = withIo {
                loadTemplateFiltersUseCase.run(LoadTemplateFiltersUseCase.Params(filterItem))
            }
            // Finished goes out before the outcome event, so observers can end their progress
            // state whether the load failed or succeeded.
            sendEvent(Event.LoadFilters.Finished)
            if (result is Either.Left) {
                sendEvent(Event.LoadFilters.Failed(result.a))
            }
            if (result is Either.Right) {
                val data = result.b
                docIds = data.docIds
                sendEvent(
                    Event.LoadFilters.Success(
                        filters = data.filterFields,
                        docHeadAttributeValue = data.docHeadAttributeValueName,
                        docFormAttributes = data.docFormAttributes,
                    )
                )
            }
        }
    }

    override fun loadDocFormAttributes(templateId: String, templateFilterField: TemplateFilterField) {
        // A field without a form or attribute number returns at once and sends no event at all.
        val attributeNum = templateFilterField.form?.attributeNum ?: return
        launchOnMain {
            sendEvent(Event.LoadAttributes.InProcess)
            val result = withIo {
                loadDocFormAttributesUseCase.run(
                    LoadDocFormAttributesUseCase.Params(
                        docIds = docIds,
                        templateId = templateId,
                        attributeNumber = attributeNum
                    )
                )
            }
            // Finished carries the requested field, so the receiver can match the following
            // Success or Failed to it.
            sendEvent(Event.LoadAttributes.Finished(templateFilterField))
            if (result is Either.Left) {
                sendEvent(Event.LoadAttributes.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.LoadAttributes.Success(result.b))
            }
        }
    }

    override fun resetFilter(filterItem: TemplateFilterItem) {
        launchOnMain {
            sendEvent(Event.Reset.Loading)
        }.also {
            // Clears the filter and sort settings: no filter field, an empty value, no sort field
            // and descending order. All other properties of filterItem are kept by copy.
            val resetedFilterItem = filterItem.copy(
                filterBy = TemplateFilterField(TemplateFilterFieldType.NONE),
                filterValue = "",
                sortBy = TemplateSortingField.NONE,
                sortType = SortingValues.DESC,
            )
            // Goes through saveFilter with isAfterReset true, so success ends with Reset.Success
            // and failure with Save.Failed.
            saveFilter(filterItem = resetedFilterItem, isAfterReset = true)
        }
    }
}
