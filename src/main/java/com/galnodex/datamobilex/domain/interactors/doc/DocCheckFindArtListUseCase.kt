/*
 * Decides what the scanning flow does after a barcode has been matched against document lines, and
 * returns one of four Result variants or a Failure. run sends a lone kit line straight to
 * CheckItemOnArtScan and hands everything else to checkUsualArt. checkUsualArt may take a serial
 * number from a GS1 decode or a barcode template, and may end early with
 * SnCheckLogicWithoutFragment. Otherwise it picks a result by MRC matches, line count and the
 * multi-barcode licence. The ScanInfo and DocDetails passed in Params are changed in place (serial
 * numbers, skip flag, external quantity), and those same objects come back inside the result.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnSource

class DocCheckFindArtListUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val docGetDataFromGsBarcodeUseCase: GetDataFromGsBarcodeUseCase
) : UseCase<DocCheckFindArtListUseCase.Result, DocCheckFindArtListUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, Result> {
        // Kit mode is read from the document's settings for the current operation type, so the
        // same document can treat kits differently per operation.
        val isUseKit: Boolean = params.let { it.doc.getSettingsByType(it.docInfo.operationType).useKitMode } == DocUseKitMode.ENABLED
        val isSingle = params.list.size == 1
        val docDetail = params.list.firstOrNull()
        return when {
            // The kit shortcut needs all three conditions; a kit line among several matches, or
            // kit mode off, goes through the usual checks.
            isUseKit && isSingle && docDetail?.art?.type == ArtType.KIT -> {
                checkKitArt(docDetail, params)
            }
            else -> checkUsualArt(params)
        }
    }

    /**
     * Kit lines skip serial, MRC and quantity handling entirely, and scanInfo and barcodeArgs pass
     * through unchanged.
     */
    private fun checkKitArt(docDetail: DocDetails, params: Params): Either<Failure, Result> {
        return Result.CheckItemOnArtScan(
            docDetail = docDetail,
            scanInfo = params.scanInfo,
            barcodeArgs = params.barcodeArgs
        ).toRight()
    }

    private suspend fun checkUsualArt(params: Params): Either<Failure, Result> {
        return try {
            with(params) {
                val snFromBarcodeTemplate: String?
                val isDivideCoef: Boolean
                var snFromGs1: String? = null
                // Multi-SN logic needs the template flag and at least two lines whose art has
                // serial-number types; a null art or null snTypes counts as none. In that case no
                // serial is extracted here, and the SN step is forced on so that a serial can be
                // set for each line.
                val isMultiSnLogic = doc.template.isMultiSnLogic && list.count { it.art?.snTypes?.isNotEmpty() ?: false } > 1
                if (isMultiSnLogic) {
                    //Set to scanInfo we need to set SN to each docDetail
                    scanInfo.skipSnStep = false
                } else if (list.size == 1) {
                    //Quantity is divided when the barcode has AI 30 and the barcode name is marked with [1]
                    isDivideCoef = barcodeArgs.gs1Tags?.data?.firstOrNull { it.code == "30" } != null &&  list[0].barcode.name.orEmpty().contains("[1]")
                    // Only GS1 and GS1 DataMatrix barcodes are decoded. A decode failure leaves
                    // checkUsualArt with that Failure, without reaching the catch below, and a
                    // successful decode may still yield a null sn.
                    if (barcodeArgs.barcodeType == BarcodeTypes.GS1 || barcodeArgs.barcodeType == BarcodeTypes.GS1_DATA_MATRIX) {
                        snFromGs1 = when (val decodedData =
                            docGetDataFromGsBarcodeUseCase.run(GetDataFromGsBarcodeUseCase.Params(barcodeArgs))) {
                            is Either.Left -> return decodedData.a.toLeft()
                            is Either.Right -> decodedData.b.sn
                        }
                    }
                    snFromBarcodeTemplate =
                        if (doc.template.isUseBarcodeTemplates) {
                            // docInfo.step must be non-null when templates are on; otherwise the
                            // !! throws, and the catch turns it into a CheckFindArt error.
                            barcodeTemplatesManager.getBarcodeTemplateBy(
                                barcodeArgs = barcodeArgs,
                                state = docInfo.step!!.state,
                                barcodeTemplateSettings = settingsManager.barcodeTemplates()
                            )?.sn
                        } else {
                            null
                        }
                    if (list.first().art?.isUseSn == true) {
                        // A GS1 serial wins over a template serial when both are non-empty. The
                        // chosen value goes to scanInfo, tagged BARCODE, and to the first line.
                        if (!snFromGs1.isNullOrEmpty() || !snFromBarcodeTemplate.isNullOrEmpty()) {
                            when {
                                !snFromGs1.isNullOrEmpty() -> {
                                    scanInfo.setSn(snFromGs1, SnSource.BARCODE)
                                    list.first().sn = snFromGs1
                                }

                                !snFromBarcodeTemplate.isNullOrEmpty() -> {
                                    scanInfo.setSn(snFromBarcodeTemplate, SnSource.BARCODE)
                                    list.first().sn = snFromBarcodeTemplate
                                }
                            }
                            // With snSkipScreen set, the SN screen is bypassed. Without it,
                            // control falls through to the selection below, carrying the serial
                            // already set.
                            if (settingsManager.docs().snSkipScreen) {
                                //Skip check SN step and check qty step
                                return Result.SnCheckLogicWithoutFragment(
                                    docDetail = list[0],
                                    scanInfo = scanInfo,
                                    isDivideCoef = isDivideCoef,
                                    barcodeArgs = barcodeArgs,
                                ).toRight()
                            }
                        } else if (scanInfo.externalSn?.source == SnSource.REMOTE
                            && list.first().sn.orEmpty().isNotEmpty()
                        ) {
                            // The line's own serial replaces the remote one in scanInfo and is
                            // tagged as BARCODE before the SN step is skipped.
                            scanInfo.setSn(list.first().sn, SnSource.BARCODE)
                            //Set to scanInfo we need to skip check SN step and check qty
                            return Result.SnCheckLogicWithoutFragment(
                                docDetail = list[0],
                                scanInfo = scanInfo,
                                isDivideCoef = isDivideCoef,
                                barcodeArgs = barcodeArgs,
                            ).toRight()
                        } else {
                            // Both CRPT dates must be present. If either date, or the whole
                            // externalCrptSn, is missing, the array holds a null and selection
                            // continues below.
                            val crptDates = arrayOf(scanInfo.externalCrptSn?.dateExp,scanInfo.externalCrptSn?.dateProd)
                            if (!crptDates.contains(null)) {
                                return Result.SnCheckLogicWithoutFragment(
                                    docDetail = list[0],
                                    scanInfo = scanInfo,
                                    isDivideCoef = isDivideCoef,
                                    barcodeArgs = barcodeArgs,
                                ).toRight()
                            }
                        }
                    }
                }
                // A line matches when the text of its art name contains the line's stringMrc. An
                // empty MRC would match every name, which the second check excludes.
                val artsWithMrc = list.filter {
                    it.art?.name.toString().contains(it.kiz.stringMrc) && it.kiz.stringMrc != ""
                }
                // Unlike isDivideCoef, this checks every line's barcode name and also runs in the
                // multi-SN path. For example, an external quantity of 5000 becomes 5, and a null
                // quantity is left alone.
                if (barcodeArgs.gs1Tags?.data?.firstOrNull { it.code == "30" } != null
                    && list.any { it.barcode.name.orEmpty().contains("[1]") }){
                    scanInfo.qtyFromExternal?.let { scanInfo.qtyFromExternal = it / 1000 }
                }
                // Branches are tried in order, so MRC matches outrank plain line count. Without
                // the multi-barcode licence, several matches collapse to the first one. An empty
                // list with no MRC match reaches CheckNewArt.
                return when {
                    //Only one art with this MRC, or multi barcode is not licensed
                    artsWithMrc.size == 1 || (artsWithMrc.size > 1 && !licenseProvider.isAllowsMultiBarcode()) -> {
                        Result.CheckItemOnArtScan(
                            docDetail = artsWithMrc[0],
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs,
                        ).toRight()
                    }

                    //For multi MRC barcode
                    artsWithMrc.size > 1 && licenseProvider.isAllowsMultiBarcode() -> {
                        Result.ShowAllArtsOnBC(
                            docDetailList = artsWithMrc.toMutableList(),
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs,
                        ).toRight()
                    }

                    //Simple art barcode
                    list.size == 1 || (list.size > 1 && !licenseProvider.isAllowsMultiBarcode()) -> {
                        val artItem = list.first()
                        // The secondary serial is applied only in this single-line branch; MRC and
                        // multi-line results carry lines without it.
                        val artWithSN2 = setSN2IfExists(barcodeArgs,artItem)
                        Result.CheckItemOnArtScan(
                            docDetail = artWithSN2,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs,
                        ).toRight()
                    }

                    //For multi art barcode
                    list.size > 1 && licenseProvider.isAllowsMultiBarcode() -> {
                        Result.ShowAllArtsOnBC(
                            docDetailList = list,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs,
                        ).toRight()
                    }

                    else -> {
                        //For new art barcode check screen
                        Result.CheckNewArt(
                            barcodeArgs = barcodeArgs,
                            scanInfo = scanInfo,
                        ).toRight()
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            // Any exception during selection, such as a failed !! or a throwing template lookup,
            // becomes a CheckFindArt error instead of escaping run.
            Failure.FeatureFailure.Document.CheckFindArt.Error(ex).toLeft()
        }
    }

    /**
     * When secondary serials are enabled, this takes the first GS1 tag whose AI code is configured
     * with useAsSN2 and writes its data text into sn2. The same DocDetails object is changed and
     * returned, and it stays unchanged if nothing matches or barcodeArgs is null.
     */
    private fun setSN2IfExists(barcodeArgs: BarcodeArgs?, art: DocDetails):DocDetails {
        if (settingsManager.general().useSecondarySN) {
            val sn2FromGs1Tags = barcodeArgs?.gs1Tags?.data
                ?.find { aii ->
                    settingsManager.gs1().gs1AiSn2.data
                        .filter { it.useAsSN2 }
                        .any { it.code == aii.code }
                }
            if (barcodeArgs?.gs1Tags != null && sn2FromGs1Tags != null) {
                art.sn2 = sn2FromGs1Tags.data.toString()
            }
        }
        return art
    }

    /**
     * list holds the document lines already matched to the scanned barcode; it may be empty, and
     * its entries and scanInfo may be changed in place during run.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val list: List<DocDetails>,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
    )

    /**
     * Tells the caller which screen or step follows the scan; every variant carries the possibly
     * changed scanInfo.
     */
    sealed class Result {
        /**
         * A single item was found for the scanned barcode
         */
        data class CheckItemOnArtScan(
            val docDetail: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Result()

        /**
         * Several items were found for the scanned barcode
         */
        data class ShowAllArtsOnBC(
            val docDetailList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Result()

        /**
         * No item was found for the scanned barcode
         */
        data class CheckNewArt(
            val barcodeArgs: BarcodeArgs,
            val scanInfo: ScanInfo,
        ) : Result()

        /**
         * Returned when the serial is already settled (from the barcode, a remote source or
         * complete CRPT dates), so the SN check screen can be skipped; isDivideCoef marks a single
         * line whose quantity should be divided.
         */
        data class SnCheckLogicWithoutFragment(
            val docDetail: DocDetails,
            val scanInfo: ScanInfo,
            val isDivideCoef: Boolean,
            val barcodeArgs: BarcodeArgs
        ) : Result()
    }
}
