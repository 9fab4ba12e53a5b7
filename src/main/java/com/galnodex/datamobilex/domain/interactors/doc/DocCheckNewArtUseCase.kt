/*
 * Decides whether a scan in a document may lead to creating a new article or binding its barcode,
 * and whether the user must confirm first. run applies a fixed sequence of checks: the document
 * template's newArtAction, the user rights, the license, and finally the GS1 content of the
 * barcode. The first check that fails is returned as a Left failure. Otherwise the template
 * setting picks which Result is returned as Right. The use case keeps no state, and the providers
 * are queried again on every call.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.CheckNewArt.ArtNotFound
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.CheckNewArt.BarcodePdf417Decoding
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.CheckNewArt.Error
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.CheckNewArt.LicenseRejectedNotAllowAddArtWithScan
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.CheckNewArt.NoRightToAddOrEditArt
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.CheckNewArt.NoRightToCreateBarcode
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocCheckNewArtUseCase(
    private val licenseProvider: LicenseProvider,
    private val userRightsProvider: UserRightsProvider,
    private val settingsManager: SettingsManager
) : UseCase<DocCheckNewArtUseCase.Result, DocCheckNewArtUseCase.Params>() {

    /**
     * Both variants carry the scan's barcode arguments and scan info, so the caller can carry on
     * with the same scan.
     */
    sealed class Result(
        val barcodeArgs: BarcodeArgs,
        val scanInfo: ScanInfo,
    ) {
        class CreateNewArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) :
            Result(barcodeArgs, scanInfo)

        /**
         * Sent when the template asks for confirmation; the two flags tell the caller which
         * actions it may offer.
         */
        class RequestCommitCreateNewArt(
            val isAllowBarcodeBinding: Boolean,
            val isAllowArtCreating: Boolean,
            barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo,
        ) :
            Result(barcodeArgs, scanInfo)
    }

    /**
     * Checks stop at the first failure, so order decides which failure is reported. A template set
     * to NOT_ALLOW yields ArtNotFound even when the user also lacks rights.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val barcodeArgs = params.barcodeArgs
            val scanInfo = params.scanInfo
            val doc = params.doc

            // Если шаблон запрещает работу с новыми артикулами
            if (doc.template.newArtAction == OnNewArt.NOT_ALLOW) {
                return ArtNotFound.toLeft()
            }

            // Проверка прав на формирование штрихкодов
            if (!userRightsProvider.isAllowCreateBarcodes()) {
                return NoRightToCreateBarcode.toLeft()
            }

            // Проверка на возможность привязок штрихкодов к артикулу
            // или создание кода и артикула
            val isAllowBarcodeBinding = licenseProvider.isAllowBarcodeBindingByScan()
            // Binding needs only the license, while creating an article needs both the license and
            // the user right.
            val isAllowArtCreation =
                licenseProvider.isAllowArtAddingByScan() && userRightsProvider.isAllowCreateArts()


            // Если запрещено привязывать коды к артикулу и добавление запрещено
            if (isAllowBarcodeBinding.not() && isAllowArtCreation.not()) {
                // For example, with no binding license and no adding license, this returns here
                // before any template or barcode check.
                return NoRightToAddOrEditArt.toLeft()
            }


            // Если шаблон запрещает работу с новыми артикулами
            if (doc.template.newArtAction == OnNewArt.NOT_ALLOW) {
                return ArtNotFound.toLeft()
            }

            // Если нет лицензии на добавление новых артикулов
            if (licenseProvider.isAllowArtAddingByScan().not()) {
                // Every success path therefore has the adding license. isAllowArtCreating in the
                // result can still be false when the user lacks the right to create articles.
                return LicenseRejectedNotAllowAddArtWithScan.toLeft()
            }

            // Если это pdf417 и он полон не de-coded
            if (barcodeArgs.gs1Tags != null &&
                barcodeArgs.gs1Tags?.getByCode("01") == null && // GS1
                barcodeArgs.gs1Tags?.getByCode("02") == null &&
                settingsManager.gs1().additionalBarcodeAi
                    ?.let { barcodeArgs.gs1Tags?.getByCode(it.code) } == null
            ) {
                // A parsed GS1 set that holds none of AI 01, AI 02 or the configured additional AI
                // ends up here. For example, tags holding only AI 21, with no additional AI set,
                // return this failure. When gs1Tags is null the check is skipped.
                return BarcodePdf417Decoding.toLeft()
            }

            // Проверка на правила настроек документа
            // Если шаблон разрешает работу, но требует вопроса.
            when (doc.template.newArtAction) {
                OnNewArt.NOT_ALLOW -> ArtNotFound.toLeft()
                // Hands the decision to the caller together with the permission flags worked out
                // above.
                OnNewArt.QUESTION -> Result.RequestCommitCreateNewArt(
                    isAllowBarcodeBinding = isAllowBarcodeBinding,
                    isAllowArtCreating = isAllowArtCreation,
                    barcodeArgs = barcodeArgs,
                    scanInfo = scanInfo
                ).toRight()

                // Creation proceeds without asking; the permission flags are not passed on.
                OnNewArt.ALLOW -> Result.CreateNewArt(
                    barcodeArgs = barcodeArgs,
                    scanInfo = scanInfo
                ).toRight()
            }
        } catch (error: Exception) {
            error.printStackTrace()
            // An exception from the providers or the settings is returned as an Error failure
            // instead of being thrown to the caller.
            Error(error).toLeft()
        }
    }

    /**
     * Gathers the document whose template is checked and the scan data that is echoed back in the
     * Result.
     */
    data class Params(
        val doc: Doc,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs
    )

}
