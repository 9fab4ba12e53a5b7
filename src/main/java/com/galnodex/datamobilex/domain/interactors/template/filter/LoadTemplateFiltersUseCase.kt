/*
 * Loads what a template filter screen needs: the filter fields a template offers and, when the
 * current filter targets a header form, the chosen value's display name plus header attributes
 * from the template's documents. run reads header forms first, then the second-warehouse flag, and
 * a Left from either ends the call with that failure. The later lookups never fail the call: their
 * failures become null or are skipped. The result bundles the fields with three extras that stay
 * null unless the filter is by a header form.
 */
package com.galnodex.datamobilex.domain.interactors.template.filter

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

/**
 * Holds no state between calls; every run reads the four repositories afresh, in sequence.
 */
class LoadTemplateFiltersUseCase(
    private val docFormsRepository: DocFormsRepository,
    private val docsRepository: DocsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val templatesRepository: TemplatesRepository,
) : UseCase<LoadTemplateFiltersUseCase.TemplateFiltersData, LoadTemplateFiltersUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, TemplateFiltersData> {
        val filterItem = params.filterItem
        return when (val headerFormsResult = docFormsRepository.getDocFormsByTemplateId(
            templateId = filterItem.templateId,
            docFormType = DocFormType.HEADER,
        )) {
            is Either.Left -> Either.Left(headerFormsResult.a)
            is Either.Right -> {
                val headerFormEntities: List<DocFormEntity> = headerFormsResult.b

                // Only read after the header forms load; it decides whether WAREHOUSE_DESTINATION
                // is offered.
                when (val secondWarehouseResult = templatesRepository.isUseSecondWarehouse(filterItem.templateId)) {
                    is Either.Left -> Either.Left(secondWarehouseResult.a)
                    is Either.Right -> {
                        val isUseSecondWarehouse: Boolean = secondWarehouseResult.b
                        val templateFilterFields =
                            getTemplateFilterFields(headerFormEntities, isUseSecondWarehouse)

                        // Null here means the form-specific data was never loaded, while an empty
                        // list means it was loaded and nothing was found.
                        var filteredDocNumbers: List<String>? = null
                        var attributeValueName: String? = null
                        var docFormAttributes: List<DocFormAttributeEntity>? = null
                        if (filterItem.filterBy.type == TemplateFilterFieldType.DOC_HEAD_FORM) {
                            val attributeNumber = filterItem.filterBy.form?.attributeNum
                            val formId = filterItem.docHeadFormId

                            // Both the selected form's attribute number and the doc head form id
                            // are required; if either is null, only the filter fields are
                            // returned.
                            if (attributeNumber != null && formId != null) {
                                loadDocFormAttribute(attributeNumber, formId, filterItem.filterValue)?.let {
                                    // Prefers the display name and falls back to the raw value; a
                                    // failed or empty lookup leaves the name null.
                                    attributeValueName = it.valueName ?: it.value
                                }

                                // Додаткове завантаження даних для випадку, коли обрана форма для фільтру.
                                val docsResult: Either<Failure, List<DocFormAttributeEntity>> =
                                    when (val allDocsResult = docsRepository.getAllByTemplateId(filterItem.templateId)) {
                                        is Either.Left -> Either.Left(allDocsResult.a)
                                        is Either.Right -> {
                                            val docList = allDocsResult.b
                                            // Ids are taken before attributes load, so they cover
                                            // every document of the template, even those without
                                            // this attribute: three documents, one lacking it,
                                            // give three ids but two attributes.
                                            filteredDocNumbers = docList.map { it.outID } // Збереження необхідних документів.

                                            val attrList = mutableListOf<DocFormAttributeEntity>()
                                            docList.forEach {
                                                // One repository call per document; a Left or
                                                // missing attribute is skipped instead of failing
                                                // the run, so attrList can be shorter than docList.
                                                val attr = docFormHeaderAttributesRepository.getHeaderAttribute(
                                                    docId = it.outID,
                                                    attributeNum = attributeNumber,
                                                ).getOrElse(null)
                                                if (attr != null) attrList.add(attr)
                                            }
                                            Either.Right(attrList)
                                        }
                                    }
                                // If loading the documents failed, this stays null, and so do the
                                // doc ids, because their assignment was never reached.
                                docFormAttributes = docsResult.getOrElse(null)
                            }
                        }

                        TemplateFiltersData(
                            filterFields = templateFilterFields,
                            docHeadAttributeValueName = attributeValueName,
                            docFormAttributes = docFormAttributes,
                            docIds = filteredDocNumbers,
                        ).toRight()
                    }
                }
            }
        }
    }

    /**
     * Generates a list of available filter fields for a document based on its header forms.
     *
     * This method builds a list of filter fields starting with static options
     * such as `NONE`, `NUMBER`, `DATE`, `COMMENT`, and other standard fields.
     * If the second warehouse is enabled (`isUseSecondWarehouse = true`),
     * the field "WAREHOUSE_DESTINATION" will also be added.
     *
     * Additionally, it dynamically adds filter fields based on the available `headerForms`.
     * Each header form becomes a separate filter field of the type `DOC_HEAD_FORM`.
     *
     * @param headerForms List of document header forms used to generate additional filter fields.
     * @param isUseSecondWarehouse Flag indicating whether the second warehouse is enabled. If `true`,
     * the "WAREHOUSE_DESTINATION" field will be added to the list.
     * @return List of `TemplateFilterField`, containing all available filter fields.
     */
    private fun getTemplateFilterFields(
        headerForms: List<DocFormEntity>,
        isUseSecondWarehouse: Boolean,
    ): List<TemplateFilterField> {
        // Fixed fields come first in this order, NONE leading, then one DOC_HEAD_FORM per header
        // form in input order: eight fixed entries, nine with the second warehouse, so two forms
        // with the flag on give eleven.
        val filterFields = mutableListOf<TemplateFilterField>()
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.NONE))
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.NUMBER))
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.DATE))
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.COMMENT))
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.CLIENT_NAME))
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.PRIORITY))
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.WAREHOUSE))
        if (isUseSecondWarehouse) filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.WAREHOUSE_DESTINATION))
        filterFields.add(TemplateFilterField(type = TemplateFilterFieldType.STATUS))

        headerForms.forEach {
            filterFields.add(
                TemplateFilterField(
                    type = TemplateFilterFieldType.DOC_HEAD_FORM,
                    form = it
                )
            )
        }

        // Returns a read-only copy, so callers cannot change the builder list.
        return filterFields.toList()
    }

    /**
     * Finds the header attribute of the given form whose value matches the filter's value;
     * formValue may be null and is passed on unchanged, and a Left becomes null.
     */
    private fun loadDocFormAttribute(
        attributeNumber: DocFormAttributeNumber,
        formId: String,
        formValue: String?,
    ): DocFormAttributeEntity? {
        return docFormHeaderAttributesRepository.getHeaderAttributeByFormIdAndValue(
            attributeNumber = attributeNumber,
            formId = formId,
            formValue = formValue,
        ).getOrElse(null)
    }

    data class Params(
        val filterItem: TemplateFilterItem,
    )

    /**
     * filterFields is always set by run; the other three are set only for header-form filters.
     */
    data class TemplateFiltersData(
        val filterFields: List<TemplateFilterField>?,
        val docHeadAttributeValueName: String?,
        val docFormAttributes: List<DocFormAttributeEntity>?,
        val docIds: List<String>?,
    )
}
