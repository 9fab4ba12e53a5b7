/*
 * Applies a scanned form barcode to a document's header. run checks that the barcode is a form
 * barcode and parses a form id and form content id from it. handleScannedForm then looks up that
 * content among the form's contents and finds the document's link to the form. It writes a header
 * attribute holding the chosen content, then resets the document's local status to USUAL when
 * needed. Every failing step returns early as Left, and a thrown exception becomes
 * ErrorFromBarcode.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.extensions.isAdditionalFormBarcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrNone
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import kotlin.Pair

class ApplyDocHeaderFormFromBarcodeUseCase(
    private val docFormsRepository: DocFormsRepository,
    private val formContentRepository: FormContentsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase
) : UseCase<DocFormEntity, ApplyDocHeaderFormFromBarcodeUseCase.Params>() {

    data class Params(val doc: Doc, val barcodeArgs: BarcodeArgs)

    override suspend fun run(params: Params): Either<Failure, DocFormEntity> {
        return try {
            // The extension check and the parse below can each reject the barcode, and both give
            // NotFormBarcode.
            if (!params.barcodeArgs.isAdditionalFormBarcode()) {
                return Failure.FeatureFailure.Document.Forms.NotFormBarcode.toLeft()
            }

            val (formId, formContentId) = getFormContentFromBarcode(params.barcodeArgs)
                ?: return Failure.FeatureFailure.Document.Forms.NotFormBarcode.toLeft()

            handleScannedForm(params.doc, formId, formContentId)
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.FeatureFailure.Document.Forms.ErrorFromBarcode(e).toLeft()
        }
    }

    // Barcode format: form_<formId>_<formContentId>
    private fun getFormContentFromBarcode(barcodeArgs: BarcodeArgs): Pair<String, String>? {
        // fullBarcode is used only when barcode is an empty string.
        val barcode = barcodeArgs.barcode.ifEmpty { barcodeArgs.fullBarcode }!!

        // The split runs only once the "form" prefix has matched, because the && stops on a false
        // prefix.
        val formBarcodes = lazy { barcode.split("_") }
        return if (barcode.startsWith("form")
            && formBarcodes.value.size >= 3
        ) {
            // For example, "form_12_34" splits into ["form", "12", "34"], which gives ("12",
            // "34"); any parts after the third are ignored.
            return formBarcodes.value[1] to formBarcodes.value[2]
        } else {
            null
        }
    }

    private suspend fun handleScannedForm(
        doc: Doc, formId: String, formContentId: String
    ): Either<Failure, DocFormEntity> {
        // The content id must belong to the scanned form, otherwise the result is NotFound.
        val formContent = when (val currentFormsResult = formContentRepository.getAllByFormId(formId)) {
            is Either.Left -> return currentFormsResult.a.toLeft()
            is Either.Right -> {
                val currentForms = currentFormsResult.b
                currentForms.find { it.id == formContentId }
                    ?: return Failure.FeatureFailure.Document.Forms.NotFound.toLeft()
            }
        }

        // The document must already have this form attached; a null result means it does not, and
        // gives NotFound.
        val docFormsResult = when (val currentFormsResult = docFormsRepository.getDocFormByDocIdAndFormId(doc.outID, formId)) {
            is Either.Left -> return currentFormsResult.a.toLeft()
            is Either.Right -> {
                currentFormsResult.b ?: return Failure.FeatureFailure.Document.Forms.NotFound.toLeft()
            }
        }

        // The attribute slot comes from the document form's attributeNum, and it stores the
        // content's id as value and its text as valueName.
        when (val attributeUpdateResult = docFormHeaderAttributesRepository.updateOrInsertHeaderAttribute(
            DocFormAttributeEntity(
                docId = doc.outID,
                number = docFormsResult.attributeNum,
                formId = formId,
                value = formContent.id,
                valueName = formContent.value
            )
        )) {
            is Either.Left -> return attributeUpdateResult.a.toLeft()
            is Either.Right -> {}
        }
        // Обновляем статус документа, если он не был "Обычным" или "Обновленным"
        when(val updateDocStatusResult = updateDocStatus(doc)) {
            is Either.Left -> return updateDocStatusResult.a.toLeft()
            is Either.Right -> {}
        }

        // On success the result is the document form found above, not the attribute that was
        // written.
        return docFormsResult.toRight()
    }

    /**
     * The condition is true only for statuses other than USUAL and UPDATED. In that case the
     * status use case is run and its success is reduced to None, so only a failure reaches
     * handleScannedForm.
     */
    private suspend fun updateDocStatus(doc: Doc): Either<Failure, UseCase.None> =
        ifEitherOrNone(doc.status != DocState.DocStatus.USUAL && doc.status != DocState.DocStatus.UPDATED) {
            when (val changeStatusResult = changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(
                    doc,
                    DocState.DocStatus.USUAL
                )
            )) {
                is Either.Left -> Either.Left(changeStatusResult.a)
                is Either.Right -> Either.Right(UseCase.None)
            }
        }
}
