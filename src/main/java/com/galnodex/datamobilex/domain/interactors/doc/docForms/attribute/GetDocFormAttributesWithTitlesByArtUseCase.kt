/*
 * Builds the list of row form attribute groups for one document line's article. It reads them from
 * the repository, keeps only the attributes whose row form has an allowed enter mode, attaches
 * form titles, and drops groups with nothing filled. The steps are chained with Either.flatMap, so
 * the first Left skips the rest and is returned as is. The enter-mode and title steps change the
 * repository's entity objects in place rather than copying them.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.EnterCellPosition
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase

class GetDocFormAttributesWithTitlesByArtUseCase(
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val getFormTitlesMapUseCase: GetFormTitlesMapUseCase,
    private val getDocFormsUseCase: GetDocFormsUseCase
) : UseCase<List<DocFormAttributesEntity>, GetDocFormAttributesWithTitlesByArtUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<DocFormAttributesEntity>> {
        val doc = params.doc
        val docDetails = params.docDetails
        val docSettings = doc.getSettingsByType(params.operationType)

        // The serial number is passed only when the article exists, the article uses serials, the
        // settings' useSnMode is not NOT_USE and isCheckSnByTask is set; otherwise the query gets
        // null.
        val snToCheck = docDetails.sn.takeIf {
            with(docDetails.art) {
                this != null
                        && this.isUseSn
                        && docSettings.useSnMode != UseSN.NOT_USE
                        && docSettings.isCheckSnByTask
            }
        }
        // The cell barcode is left out (null) only when cells are in use and are entered after the
        // article, just before it is committed. For example, useCellMode NONE keeps the barcode
        // whatever the other two settings are.
        val cellBarcodeToCheck: String? = docDetails.cell.barcode.takeIf {
            !((docSettings.useCellMode != UseCell.NONE
                    && docSettings.enterCellType == EnterCellType.AFTER_ART
                    && docSettings.enterCellPosition == EnterCellPosition.BEFORE_COMMIT_ART))
        }

        // This needs docDetails.art to be non-null: the !! throws instead of producing a Left, so
        // the art check in snToCheck does not cover this call.
        val resultAttributes = docFormRowAttributesRepository.getAttributesByDocIdAndArtId(
            docId = doc.outID,
            operationType = params.operationType,
            artId = docDetails.art?.id!!,
            pack = docDetails.pack,
            cell = cellBarcodeToCheck,
            tare = docDetails.tare.barcode,
            sn = snToCheck,
            attributesToFilter = params.attributesToFilter,
            attributesToGroupBy = params.attributesToGroupBy
        ).flatMap {
            filterAttributesByEnterMode(
                params = params,
                attributes = it
            )
        }.flatMap {
            addTitlesToAttributes(
                attributes = it
            )
        }.flatMap {
            Either.Right(filterOnlyFilledAttributes(it))
        }
        return resultAttributes
    }

    /**
     * Because any on an empty collection is false, a group whose attributes were all removed by
     * the enter-mode filter is dropped here too.
     */
    private fun filterOnlyFilledAttributes(
        attributes: List<DocFormAttributesEntity>
    ): List<DocFormAttributesEntity> {
        return attributes.filter { docFormAttributes ->
            // Проверяем, есть ли хотя бы одна заполненная строка
            docFormAttributes.attributes.any { attr ->
                attr.value.isFilledWithTitle()
            }
        }
    }

    private suspend fun filterAttributesByEnterMode(
        params: Params,
        attributes: List<DocFormAttributesEntity>,
    ): Either<Failure, List<DocFormAttributesEntity>> {
        // A null or empty allowedEnterModes turns the filter off and returns the list unchanged
        // without loading the forms.
        if (params.allowedEnterModes.isNullOrEmpty()) return attributes.toRight()

        val rowForms = getDocFormsUseCase.run(
            GetDocFormsUseCase.Params(params.doc.outID, params.doc.template.id, DocFormType.ROW)
        ).flatMap { result ->
            val forms = result.rowForms
            // Each group's attributes are replaced by a filtered copy. An attribute survives only
            // when a row form exists at its number, that form's enter mode is allowed and its
            // formId matches. If there is no form, rowForm is null, and null is not in the enum
            // list, so the attribute is removed.
            attributes.forEach { docForm ->
                val filteredAttributes = docForm.attributes.filter { docAttribute ->
                    val rowForm = forms[docAttribute.value.number]
                    rowForm?.enterMode in params.allowedEnterModes && rowForm?.formId == docAttribute.value.formId
                }
                docForm.attributes = filteredAttributes
            }
            Either.Right(attributes)
        }
        return rowForms
    }

    private suspend fun addTitlesToAttributes(
        attributes: List<DocFormAttributesEntity>
    ): Either<Failure, List<DocFormAttributesEntity>> {
        return getFormTitlesMapUseCase.run().flatMap { titlesMap ->
            for (docForm in attributes) {
                for (docFormAttribute in docForm.attributes.values) {
                    // Attributes with a null or empty formId keep whatever title they already had.
                    if (!docFormAttribute.formId.isNullOrEmpty())
                        docFormAttribute.title = titlesMap[docFormAttribute.formId]
                }
            }
            Either.Right(attributes)
        }
    }

    /**
     * allowedEnterModes controls filtering as described above; attributesToFilter and
     * attributesToGroupBy go straight to the repository query unchanged.
     */
    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val docDetails: DocDetails,
        val allowedEnterModes: List<DocFormEnterMode>?,
        val attributesToFilter: List<DocFormAttributeEntity>?,
        val attributesToGroupBy: List<DocFormAttributeNumber>?
    )
}
