/*
 * Runs the editor for one document filter item. `init` stores the document, its info, the item and
 * the mode, then loads the fields the filter may use and, for the item's current field type, the
 * distinct values that field has in the document. Each load calls its use case inside `withIo`
 * from a `launchOnMain` coroutine and reports through events in a fixed order: `InProcess`,
 * `Finished`, then `Failed` or `Success`. `applyData` builds the finished item from the user's
 * choices and sends it as `Event.Complete`. `init` must come first, because every load and
 * `applyData` read the lateinit `doc`.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.ArtAttributeType
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFormRowAttributesByDocIdUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueArtAttributesInDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueEgaisNamesInDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueTareNamesInDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.LoadDocFiltersUseCase

class DocFilterEditItemViewModelImpl(
    private val loadDocFiltersUseCase: LoadDocFiltersUseCase,
    private val getUniqueArtAttributesInDocUseCase: GetUniqueArtAttributesInDocUseCase,
    private val getUniqueEgaisNamesInDocUseCase: GetUniqueEgaisNamesInDocUseCase,
    private val getUniqueTareNamesInDocUseCase: GetUniqueTareNamesInDocUseCase,
    private val getDocFormRowAttributesByDocIdUseCase: GetDocFormRowAttributesByDocIdUseCase
) : DocFilterEditItemViewModel() {

    override lateinit var docFilterItem: DocFilterItem
    override lateinit var mode: Mode

    /**
     * Set only in `init`. Its `outID` keys every value lookup, and its template feeds both the
     * field load and `applyData`. Reading it before `init` throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var doc: Doc
    lateinit var docInfo: DocInfo

    override fun init(
        doc: Doc, docInfo: DocInfo,
        docFilterItem: DocFilterItem, mode: Mode,
        sortTargetFields: SortTargetFields
    ) {
        this.doc = doc
        this.docInfo = docInfo
        this.docFilterItem = docFilterItem
        this.mode = mode
        // Init filter fields and values
        loadFilterFields(sortTargetFields)
        // Passes the reset flag as false, so `Success` events from this start-up load carry
        // `isNeedResetCurrentValues = false`.
        loadFilterValues(docFilterItem.filterBy)
    }

    override fun applyData(
        filterBy: DocFilterField,
        sortType: SortTypeFields,
        filterValue: String,
        attributeValueName: String?
    ) {
        launchOnMain {
            // The chosen value's display name is stored on the field itself, so it travels with
            // `filterBy` in the result.
            val filterFieldWithValue = filterBy.copy(attributeValueName = attributeValueName)
            // `copy` keeps the item's other properties. `docId` and `templateId` are overwritten
            // from the current `doc`, so the result belongs to this document. `docRowFormId` stays
            // null unless the chosen field has a form.
            val result = docFilterItem.copy(
                docId = doc.outID,
                templateId = doc.template.id,
                filterBy = filterFieldWithValue,
                filterValue = filterValue ?: "",
                docRowFormId = filterBy.form?.formId,
                sortType = sortType
            )
            sendEvent(Event.Complete(result))
        }
    }

    override fun loadFilterFields(sortTargetFields: SortTargetFields) {
        launchOnMain {
            sendEvent(Event.LoadFilters.InProcess)
            val result = withIo {
                // The last parameter is true when the document has any of the three task flags
                // set.
                loadDocFiltersUseCase.run(
                    LoadDocFiltersUseCase.Params(
                        doc.template, sortTargetFields,
                        doc.hasTaskInsert || doc.hasTaskSelect || doc.hasTaskInsertOnSelect
                    )
                )
            }
            // `Finished` is sent before the outcome, so the view can stop its progress state
            // first. A `Left` result carries the failure in `a`, and a `Right` result carries the
            // loaded fields in `b`.
            sendEvent(Event.LoadFilters.Finished)
            if (result is Either.Left) sendEvent(Event.LoadFilters.Failed(result.a))
            if (result is Either.Right) sendEvent(Event.LoadFilters.Success(result.b.docFilterFields))
        }
    }

    private fun loadFilterValues(
        filterField: DocFilterField
    ) {
        // Only `ATTR1` to `ATTR10`, `EGAIS_NAME`, `TARE_NAME` and `DOC_ROW_FORM` start a value
        // load. Any other type sends no events at all.
        when (filterField.type) {
            DocFilterType.ATTR1, DocFilterType.ATTR2,
            DocFilterType.ATTR3, DocFilterType.ATTR4,
            DocFilterType.ATTR5, DocFilterType.ATTR6,
            DocFilterType.ATTR7, DocFilterType.ATTR8,
            DocFilterType.ATTR9, DocFilterType.ATTR10 -> {
                loadAttributeValues(filterField, false)
            }

            DocFilterType.EGAIS_NAME -> {
                loadEgaisNames(filterField, false)
            }

            DocFilterType.TARE_NAME -> {
                loadTare(filterField, false)
            }

            DocFilterType.DOC_ROW_FORM -> {
                loadDocFormAttributes(filterField, false)
            }

            else -> {}
        }
    }

    override fun loadAttributeValues(filterField: DocFilterField, isNeedResetCurrentValues: Boolean) {
        // For example, `ATTR3` maps to `ATTRIBUTE_3`, which is then queried for `doc.outID`.
        val artAttributeType = convertFilterFieldToArtAttributeType(filterField.type)
        // A type with no attribute mapping launches nothing, so no `InProcess` or `Finished`
        // events are sent either.
        if (artAttributeType != null) {
            launchOnMain {
                sendEvent(Event.LoadAttributes.InProcess)
                val result = withIo {
                    getUniqueArtAttributesInDocUseCase.run(
                        GetUniqueArtAttributesInDocUseCase.Params(doc.outID, artAttributeType)
                    )
                }
                sendEvent(Event.LoadAttributes.Finished)
                if (result is Either.Left) sendEvent(Event.LoadAttributes.Failed(result.a))
                if (result is Either.Right) {
                    // The field and the reset flag are passed back with the values, so the
                    // receiver knows which field they belong to and whether to drop the values
                    // already chosen.
                    sendEvent(Event.LoadAttributes.Success(result.b, filterField, isNeedResetCurrentValues))
                }
            }
        }
    }

    /**
     * Loads the distinct EGAIS names in the document. It emits the same event sequence as the
     * other loads, under `LoadEgaisNames`.
     */
    override fun loadEgaisNames(filterField: DocFilterField, isNeedResetCurrentValues: Boolean) {
        launchOnMain {
            sendEvent(Event.LoadEgaisNames.InProcess)
            val result = withIo {
                getUniqueEgaisNamesInDocUseCase.run(
                    GetUniqueEgaisNamesInDocUseCase.Params(doc.outID)
                )
            }
            sendEvent(Event.LoadEgaisNames.Finished)
            if (result is Either.Left) sendEvent(Event.LoadEgaisNames.Failed(result.a))
            if (result is Either.Right) {
                sendEvent(Event.LoadEgaisNames.Success(result.b, filterField, isNeedResetCurrentValues)) }
        }
    }

    /**
     * Loads the distinct tare names in the document, reporting through the `LoadTareNames` events.
     */
    override fun loadTare(filterField: DocFilterField, isNeedResetCurrentValues: Boolean) {
        launchOnMain {
            sendEvent(Event.LoadTareNames.InProcess)
            val result = withIo {
                getUniqueTareNamesInDocUseCase.run(
                    GetUniqueEgaisNamesInDocUseCase.Params(doc.outID)
                )
            }
            sendEvent(Event.LoadTareNames.Finished)
            if (result is Either.Left) sendEvent(Event.LoadTareNames.Failed(result.a))
            if (result is Either.Right) {
                sendEvent(Event.LoadTareNames.Success(result.b, filterField, isNeedResetCurrentValues)) }
        }
    }

    override fun loadDocFormAttributes(docFilterField: DocFilterField, isNeedResetCurrentValues: Boolean) {
        // The attribute number comes from the field's form. Without a form or an attribute number,
        // nothing is launched and no events are sent.
        val docFormAttributeNumber = docFilterField.form?.attributeNum
        if (docFormAttributeNumber != null) {
            launchOnMain {
                sendEvent(Event.LoadDocFormAttributes.InProcess)
                val result = withIo {
                    getDocFormRowAttributesByDocIdUseCase.run(
                        GetDocFormRowAttributesByDocIdUseCase.Params(doc.outID, docFormAttributeNumber)
                    )
                }
                sendEvent(Event.LoadDocFormAttributes.Finished)
                if (result is Either.Left) sendEvent(Event.LoadDocFormAttributes.Failed(result.a))
                if (result is Either.Right) {
                    sendEvent(Event.LoadDocFormAttributes.Success(result.b, docFilterField, isNeedResetCurrentValues)) }
            }
        }
    }

    /**
     * Maps `ATTRn` to `ATTRIBUTE_n` for n from 1 to 10. A null input or any other type returns
     * null, which `loadAttributeValues` treats as "do not load".
     */
    private fun convertFilterFieldToArtAttributeType(filterField: DocFilterType?): ArtAttributeType? {
        return when (filterField) {
            DocFilterType.ATTR1 -> ArtAttributeType.ATTRIBUTE_1
            DocFilterType.ATTR2 -> ArtAttributeType.ATTRIBUTE_2
            DocFilterType.ATTR3 -> ArtAttributeType.ATTRIBUTE_3
            DocFilterType.ATTR4 -> ArtAttributeType.ATTRIBUTE_4
            DocFilterType.ATTR5 -> ArtAttributeType.ATTRIBUTE_5
            DocFilterType.ATTR6 -> ArtAttributeType.ATTRIBUTE_6
            DocFilterType.ATTR7 -> ArtAttributeType.ATTRIBUTE_7
            DocFilterType.ATTR8 -> ArtAttributeType.ATTRIBUTE_8
            DocFilterType.ATTR9 -> ArtAttributeType.ATTRIBUTE_9
            DocFilterType.ATTR10 -> ArtAttributeType.ATTRIBUTE_10
            else -> null
        }
    }

}
