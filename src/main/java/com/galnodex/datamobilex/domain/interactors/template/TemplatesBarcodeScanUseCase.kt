/*
 * Sorts a scanned barcode into a document barcode or a user barcode by looking it up among the
 * barcode templates from settings. run chains three steps as Either values: find a template,
 * replace the barcode in the passed BarcodeArgs with the template's barcode when one is found,
 * then test whether that template's type is USER. A Left from any step skips the later steps and
 * is returned as is. The BarcodeArgs in Params is changed in place, so the caller sees the
 * replaced barcode after run returns.
 */
package com.galnodex.datamobilex.domain.interactors.template

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager

class TemplatesBarcodeScanUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val settingsManager: SettingsManager,
) : UseCase<TemplatesBarcodeScanUseCase.Result, TemplatesBarcodeScanUseCase.Params>() {

    /**
     * Both cases carry the barcode as it stands after step 2, not necessarily the scanned one.
     */
    sealed class Result {
        data class DocBarcode(val barcode: String) : Result()
        data class UserBarcode(val barcode: String) : Result()
    }

    data class Params(val barcodeArgs: BarcodeArgs)

    override suspend fun run(params: Params): Either<Failure, Result> {
        /* 1. Получение шаблона */
        val templateResult: Either<Failure, BarcodeTemplate?> =
            when (val barcodeTemplate = getBarcodeTemplate(params)) {
                is Either.Left -> Either.Left(barcodeTemplate.a)
                is Either.Right -> {
                    /* 2. Обновление баркода */
                    when (val updateResult = updateBarcodeArgsByBarcodeTemplate(barcodeTemplate.b, params)) {
                        is Either.Left -> Either.Left(updateResult.a)
                        is Either.Right -> Either.Right(barcodeTemplate.b)
                    }
                }
            }
        /* 3. Проверка шаблона на пользовательский тип */
        val userTypeResult: Either<Failure, Boolean> = when (templateResult) {
            is Either.Left -> Either.Left(templateResult.a)
            is Either.Right -> verifyBarcodeTemplateForUserType(templateResult.b)
        }
        val result: Either<Failure, Result> = when (userTypeResult) {
            is Either.Left -> Either.Left(userTypeResult.a)
            is Either.Right -> with(params) {
                // barcodeArgs.barcode is read after updateBarcodeArgsByBarcodeTemplate, so a found
                // template's barcode is returned here.
                if (userTypeResult.b) Result.UserBarcode(barcodeArgs.barcode).toRight() else Result.DocBarcode(
                    barcodeArgs.barcode
                ).toRight()
            }
        }
        return result
    }

    /**
     * Always returns Right, and a null template is passed on rather than turned into a Left.
     */
    private fun getBarcodeTemplate(params: Params): Either<Failure, BarcodeTemplate?> {
        return Either.Right(
            with(params) {
                barcodeTemplatesManager.getBarcodeTemplateBy(
                    barcodeArgs.barcode,
                    settingsManager.barcodeTemplates()
                )
            }
        )
    }

    private fun updateBarcodeArgsByBarcodeTemplate(
        barcodeTemplate: BarcodeTemplate?,
        params: Params
    ): Either<Failure, None> {
        if (barcodeTemplate != null) {
            // Writes into the caller's BarcodeArgs; with a null template the scanned barcode is
            // kept.
            params.barcodeArgs.barcode = barcodeTemplate.barcode
        }
        return None.toRight()
    }

    private fun verifyBarcodeTemplateForUserType(
        barcodeTemplate: BarcodeTemplate?
    ): Either<Failure, Boolean> {
        // A null template compares unequal to USER, so no template gives false and leads to
        // DocBarcode.
        return Either.Right(barcodeTemplate?.templateType == BarcodeTemplateType.USER)
    }
}
