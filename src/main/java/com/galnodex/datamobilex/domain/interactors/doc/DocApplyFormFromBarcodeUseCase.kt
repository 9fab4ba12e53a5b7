package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.extensions.isFormBarcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.data.db.FormContentRepository
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.domain.entities.FormContentEntity
import com.galnodex.datamobilex.domain.entities.FormEntity
import com.galnodex.datamobilex.domain.interactors.GetPreviousFormRequiredToFillUseCase

/**
 * Use case для добавления в документ формы по штрихкоду.
 * Параметры, необходимые для использования:
 * [doc] - Документ, к которому будет применена форма при успешном обработке;
 * [barcodeArgs] - Аргументы переданного в use case штрихкода.
 * @property docFormContentsRepository - Репозиторий значений форм документа.
 * @property formsRepository - Репозиторий форм.
 * @property getPreviousFormRequiredToFillUseCase - Use case поиска предыдущей формы, требующей
 * заполнения.
 * @property docUpdateLocalStatusUseCase - Use case изменения статуса документа
 * на Usual при успешном приминении формы.
 * @property formContentRepository - Репозиторий значений форм.
 */
class DocApplyFormFromBarcodeUseCase(
    private val docFormContentsRepository: DocFormContentsRepository,
    private val formsRepository: FormsRepository,
    private val getPreviousFormRequiredToFillUseCase: GetPreviousFormRequiredToFillUseCase,
    private val docUpdateLocalStatusUseCase: DocUpdateLocalStatusUseCase,
    private val formContentRepository: FormContentRepository,
) : UseCase<DocApplyFormFromBarcodeUseCase.Result, DocApplyFormFromBarcodeUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            // Barcodes that are not form barcodes get NotFormBarcode before any parsing or
            // repository lookup.
            if (!params.barcodeArgs.isFormBarcode)
                return Failure.FeatureFailure.Document.Forms.NotFormBarcode.toLeft()

            getFormBarcode(params.barcodeArgs)?.let { barcode ->
                handleScannedForm(doc = params.doc, barcode)
            } ?: Failure.FeatureFailure.Document.Forms.NotFound.toLeft()

        } catch (e: Exception) {
            // Any exception from parsing or repositories is returned as ErrorFromBarcode instead
            // of being thrown.
            e.printStackTrace()
            Failure.FeatureFailure.Document.Forms.ErrorFromBarcode(exception = e).toLeft()
        }
    }


    /**
     * Штрихкод формы состоит из частей, разделённых "_":
     * префикс "form", id формы и id значения формы.
     */
    private fun getFormBarcode(barcodeArgs: BarcodeArgs): FormContentEntity? {
        // barcode takes priority; fullBarcode is used only when barcode is empty.
        val fullBarcode = barcodeArgs.barcode.ifEmpty { barcodeArgs.fullBarcode }
        return if (fullBarcode.startsWith("form")) {
            val formBarcodes by lazy {
                fullBarcode.split("_")
            }
            // "form_12_34" gives formId "12" and content id "34". Parts after the third are
            // ignored. "form_12" returns null.
            if (formBarcodes.size >= 3) {
                val formId = formBarcodes[1]
                val formContentId = formBarcodes[2]

                // Returns null when the form has no value with this id, which run reports as
                // NotFound.
                formContentRepository.getStepValues(formId).find { it.id == formContentId }
            } else null
        } else null
    }


    /**
     * Метод обработки отсканированного штрихкода.
     * @param doc - Документ, к которому следует применить форму.
     * @param barcode - Отсканированный штрихкод, преобразованный в FormContentEntity.
     */
    private suspend fun handleScannedForm(
        doc: Doc,
        barcode: FormContentEntity
    ): Either<Failure, Result> {
        val form = formsRepository.getStep(barcode.formId)
        val formContent = form?.let {
            DocFormContentEntity().also {
                it.docId = doc.outID
                it.formId = barcode.formId
                it.formContentId = barcode.id
            }
        }

        if (form == null || formContent == null)
            return Failure.FeatureFailure.Document.Forms.NotFound.toLeft()

        val hasPreviousFormsRequiredToFill = getPreviousFormRequiredToFillUseCase.execute(
            GetPreviousFormRequiredToFillUseCase.Params(
                docOutId = doc.outID,
                maxSortNumber = form.sortNumber ?: 0
            )
        ).isPreviousFormRequiredToFill

        // An unfilled earlier form is reported as NotFound, the same failure as an unknown form.
        if (hasPreviousFormsRequiredToFill)
            return Failure.FeatureFailure.Document.Forms.NotFound.toLeft()

        // The value is saved before the status update. If that update throws, the value stays
        // saved and run returns ErrorFromBarcode.
        docFormContentsRepository.saveOrAddDocStepValue(docFormContentEntity = formContent)

        // A document already USUAL or UPDATED keeps its status; any other status becomes USUAL.
        if (!(doc.status == DocStatus.USUAL || doc.status == DocStatus.UPDATED)) {
            val statusResult = docUpdateLocalStatusUseCase.run(
                DocUpdateLocalStatusUseCase.Params(
                    doc = doc,
                    status = DocStatus.USUAL
                )
            )
            if (statusResult is Either.Left) return statusResult.a.toLeft()
        }

        return Result(isSuccess = true, form = form).toRight()
    }


    /**
     * Выходные данные use case.
     */
    data class Result(val isSuccess: Boolean, val form: FormEntity)


    /**
     * Параметры передачи в use case.
     */
    data class Params(val doc: Doc, val barcodeArgs: BarcodeArgs)
}

/**
 * Заполнение предыдущей формы не требуется только если все предыдущие формы заполнены.
 */
val Either<Failure, FormEntity>.isPreviousFormRequiredToFill: Boolean
    get() {
        // A Right (some earlier form still needs filling) counts as required. A Left counts as not
        // required only for AllPreviousFormsFilledIn; any other failure counts as required.
        return when (this) {
            is Either.Left -> a !is Failure.FeatureFailure.AllPreviousFormsFilledIn
            is Either.Right -> true
        }
    }
