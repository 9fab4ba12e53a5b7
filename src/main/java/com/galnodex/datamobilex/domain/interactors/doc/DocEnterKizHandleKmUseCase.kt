/*
 * Handles a scanned marking code inside a document row. GetKizArtsInteractor, built from the
 * injected dependencies, looks up which document rows the code maps to, and run branches on
 * whether that list is empty. An empty list ends in a failure for recount documents, for templates
 * that search by KM and for SSCC packs. Otherwise the scan is rejected if the code belongs to
 * another article. On success run copies the package data, the code and the GS1 barcode onto
 * params.docDetails in place. The SSCC pallet check is evaluated twice, first to reject an unknown
 * pack and later to store the full barcode.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.GetKizArtsInteractor
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase

/**
 * Обработка отсканированного КМ в документе
 */
class DocEnterKizHandleKmUseCase(
    private val markingLocator: MarkingLocator,
    private val licenseProvider: LicenseProvider,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val resourcesProvider: ResourcesProvider,
    private val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val settingsManager: SettingsManager,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase,
) : UseCase<DocEnterKizHandleKmUseCase.Result, DocEnterKizHandleKmUseCase.Params>() {

    /**
     * Only one outcome exists. It carries the edited row on, together with the scan info and the
     * parsed barcode.
     */
    sealed class Result {
        data class CheckItemOnArtScan(
            val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs
        ) : Result()

    }

    /**
     * The row in params.docDetails is changed in place, and that same object is returned inside
     * the result.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val artsList: List<DocDetails> = GetKizArtsInteractor(
                params.barcodeArgs,
                params.doc,
                params.docInfo.getDocOutIdListIfParent(params.doc),
                params.doc.getSettingsByType(params.docInfo.operationType),
                params.docInfo.cell ?: Cell(),
                params.docInfo.operationType,
                markingLocator,
                licenseProvider,
                changeLocalDocStatusUseCase,
                resourcesProvider,
                getArtsOnBarcodeFromOnlineCatalogUseCase,
                scanInfo = params.scanInfo,
                saveArtAfterScanFromRemoteUseCase = saveArtAfterScanFromRemoteUseCase
            ).exec()

            if (artsList.isNotEmpty()) {
                // Дополнительно проверим что если ранее уже выбирали артикул из документа или раньше то выбранный артикул.
                val artDetails = artsList.firstOrNull {
                    // A found row matches when its article id is the null-article id, the
                    // marking-article id, or the edited row's article id. For example, if the
                    // edited row is article X and the code resolved only to article Y, nothing
                    // matches and KmBelongsToAnotherArt is returned. A null art on either side
                    // throws, which ends as HandleKm.Error.
                    arrayOf(
                        Constants.NULL_ART_ID, Constants.MARKING_ART_ID, params.docDetails.art!!.id
                    ).contains(
                        it.art!!.id
                    )
                } ?: return toLeft(
                    Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmBelongsToAnotherArt
                )
                // The package coefficient and name of the matched row replace those of the edited
                // row.
                params.docDetails.barcode.coef = artDetails.barcode.coef
                params.docDetails.barcode.name =
                    artDetails.barcode.name // изменили наименование используемой упаковки
                // comparedArtId is set only when the match is the marking placeholder article.
                if (artDetails.art!!.id == Constants.MARKING_ART_ID) {
                    params.docDetails.comparedArtId =
                        artDetails.art!!.id
                }
            } else {
                // With no rows found, the checks run in this order: recount document, then
                // search-by-KM template, then SSCC pack. If none applies, the scan proceeds as a
                // new code.
                if (params.docInfo.isCompareDoc) {
                    // запрещено сканировать несуществующие КМ в документах пересчета
                    return toLeft(Failure.FeatureFailure.Document.MarkingKizBarcodeScan.ProhibitToScanUnknownKm)
                }
                if (params.doc.template.markingSettings.isSearchByKM) {
                    return toLeft(Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmNotFoundInLocal)
                }
                /*
                    При работе с SSCC кодами: упаковка не найдена
                 */
                if (isNeedScanPackAsKmLogic(params)) {
                    return toLeft(
                        Failure.FeatureFailure.Document.MarkingKizBarcodeScan.PackNotFound(
                            params.barcodeArgs.fullBarcode
                        )
                    )
                }
            }

            // Добавляем КИЗ (+ серийник) в params.docDetails
            params.barcodeArgs.kiz?.let {
                params.docDetails.kiz = it
                // The serial number is taken from the code only when the serial-number mode for
                // this operation type is NOT_USE.
                if (params.doc.getSettingsByType(params.docInfo.operationType).useSnMode == UseSN.NOT_USE) {
                    params.docDetails.sn = it.sn
                }
            }
            // This is assigned even when the barcode carries no kiz.
            params.docDetails.gs1Barcode = params.barcodeArgs.modifiedGs1Barcode

            // Сохраняем штрихкод SSCC паллеты если нужно
            if (isNeedScanPackAsKmLogic(params)) {
                // The full barcode is reached here only with a non-empty lookup, because an empty
                // lookup with the same check already returned PackNotFound.
                params.docDetails.egaisArt.barcodeFull = params.barcodeArgs.fullBarcode
            }

            return toRight(
                Result.CheckItemOnArtScan(
                    params.docDetails, params.scanInfo, params.barcodeArgs
                )
            )
        } catch (ex: Exception) {
            // Any exception, including the null assertions above, is printed and returned as a
            // failure instead of propagating.
            ex.printStackTrace()
            return toLeft(Failure.FeatureFailure.Document.HandleKm.Error(ex))
        }
    }

    // При работе с SSCC кодами: сканирование паллет/упаковок
    private fun isNeedScanPackAsKmLogic(params: Params): Boolean {
        val barcode = params.barcodeArgs
        // Работаем с SSCC кодами только при онлайн-учете
        val onlineRequired =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // The code counts as a pallet or pack locally if it is flagged UPL or matches a pallet
        // template.
        val localRequired = barcode.isUPL || barcodeTemplatesManager.isMatchToPalletPattern(barcode)
        // This is true only under online accounting, for a UPL, pallet or SSCC code that
        // markingLocator does not treat as a marking code. For example, an SSCC under offline
        // accounting gives false.
        return onlineRequired && (localRequired || barcode.isSsCcCode) && !barcode.isMarkingCode(markingLocator)
    }

    /**
     * docDetails is the row being edited, and run mutates it. doc supplies the template and the
     * per-operation settings.
     */
    data class Params(
        val barcodeArgs: BarcodeArgs,
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo
    )
}
