/*
 * Sorts a scanned barcode into one of three results: a user barcode, a command to create a new
 * document, or a search for an existing document. The steps run as an Either chain, so a Left from
 * any step stops the rest. The first step may overwrite the barcode inside Params, and every later
 * step reads that overwritten value.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager

class DocumentsBarcodeScanUseCase(
  private val barcodeTemplatesManager: BarcodeTemplatesManager,
  private val settingsManager: SettingsManager
) : UseCase<DocumentsBarcodeScanUseCase.Result, DocumentsBarcodeScanUseCase.Params>() {

  /**
   * Order matters because the template lookup must rewrite the barcode before the user check and
   * the document check read it. For example, if a USER template matches, the result is UserBarcode
   * carrying the template's barcode rather than the raw scan.
   */
  override suspend fun run(params: Params): Either<Failure, Result> =
    getBarcodeTemplate(params)
      .flatMap { barcodeTemplate ->
        updateBarcodeArgsByBarcodeTemplate(barcodeTemplate, params).fold(
          { Either.Left(it) },
          { Either.Right(barcodeTemplate) }
        )
      }
      .flatMap { barcodeTemplate -> verifyBarcodeTemplateForUserType(barcodeTemplate) }
      .flatMap {isUserBarcode ->
        if (isUserBarcode){
          toRight(Result.UserBarcode(params.barcodeArgs.barcode))
        } else verifyDocBarcode(params)
        }

  /**
   * This step never fails. A null template is passed on unchanged, and later steps then keep the
   * scanned barcode and treat it as not a user barcode.
   */
  private fun getBarcodeTemplate(params: Params): Either<Failure, BarcodeTemplate?> {
    val barcodeTemplate = barcodeTemplatesManager.getBarcodeTemplateBy(
      params.barcodeArgs.barcode,
      settingsManager.barcodeTemplates()
    )
    return Either.Right(barcodeTemplate)
  }

  private fun updateBarcodeArgsByBarcodeTemplate(
    barcodeTemplate: BarcodeTemplate?, params: Params
  ): Either<Failure, None> {
    // This mutates the caller's BarcodeArgs in place, so every Result variant carries the replaced
    // barcode.
    barcodeTemplate?.let { params.barcodeArgs.barcode = it.barcode }
    return toRight(None)
  }

  /**
   * A null template compares unequal to USER, so it yields false and the flow moves on to the
   * document check.
   */
  private fun verifyBarcodeTemplateForUserType(
    barcodeTemplate: BarcodeTemplate?
  ): Either<Failure, Boolean> =
    Either.Right(barcodeTemplate?.templateType == BarcodeTemplateType.USER)

  private fun verifyDocBarcode(params: Params): Either<Failure, Result> {
    val docSettings = settingsManager.docs()
    // A scan counts as a create command only when the setting is on and the barcode exactly equals
    // the configured create barcode.
    val isCreateDocCommand = docSettings.isUseBarcodeCreateDoc &&
            (params.barcodeArgs.barcode == docSettings.barcodeCreateDoc)

    // A matching create barcode still falls back to FindDoc when the caller disallows creating on
    // the device.
    return if (params.isAllowCreateOnDevice && isCreateDocCommand) {
      toRight(Result.CreateNewDoc(params.barcodeArgs.barcode))
    } else toRight(Result.FindDoc(params.barcodeArgs.barcode))
  }

  data class Params(
    val barcodeArgs: BarcodeArgs,
    val isAllowCreateOnDevice: Boolean
  )

  sealed class Result {
    data class CreateNewDoc(val barcode: String): Result()
    data class FindDoc(val barcode: String): Result()
    data class UserBarcode(val barcode: String): Result()
  }
}
