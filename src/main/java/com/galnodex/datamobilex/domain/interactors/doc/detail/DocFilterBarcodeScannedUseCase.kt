/*
 * Classifies a barcode scanned in a document's filter step and picks the follow-up handler by
 * returning a Result variant, or rejects the scan with a Failure. run follows a fixed order:
 * additional-form barcodes, pack detection, barcode-template data, the marking branch
 * (prepareMarking, then checkMark), GS1 barcode substitution, duplicate checks against the
 * document log, the EGAIS branch (prepareEgais), a status reset, and finally routing to a pack or
 * article result. The BarcodeArgs and ScanInfo inside Params are changed in place as these steps
 * run, so each later step sees the barcode and data written by the earlier ones. Any exception
 * thrown on the way is caught and returned as a FilterBarcodeScan.Error failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UniqueBarcode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.extensions.isAdditionalFormBarcode
import com.galnodex.datamobilex.common.marking.Marking
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.validator.MarkFormatValidator
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnSource
import com.galnodex.datamobilex.domain.interactors.CanDoWorkAfterScanKmUseCase
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.GetKizArtsInteractor
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.GetDataFromBarcodeByBarcodeTemplateUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDataFromGsBarcodeUseCase

/**
 * Declares only injected read-only collaborators and no mutable fields, so each run call works
 * only on its Params and the objects they point to.
 */
class DocFilterBarcodeScannedUseCase constructor(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val markingLocator: MarkingLocator,
    private val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val docGetArtsOnBarcodeUseCase: DocGetArtsOnBarcodeUseCase,
    private val getDataFromGsBarcodeUseCase: GetDataFromGsBarcodeUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val canDoWorkAfterScanKmUseCase: CanDoWorkAfterScanKmUseCase,
    private val resourcesProvider: ResourcesProvider,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase,
    private val getDataFromBarcodeByBarcodeTemplateUseCase: GetDataFromBarcodeByBarcodeTemplateUseCase,
    private val markFormatValidator: MarkFormatValidator,
) : UseCase<DocFilterBarcodeScannedUseCase.Result, DocFilterBarcodeScannedUseCase.Params>() {

    /**
     * Each variant carries the ScanInfo that the next handler should use. None is produced only by
     * prepareMarking and prepareEgais and means "not handled here"; run checks for it and moves on
     * to its later steps, so run itself never returns None.
     */
    sealed class Result(
        val scanInfo: ScanInfo
    ) {
        /**
         * A shared singleton built with an empty ScanInfo.
         */
        object None : Result(scanInfo = ScanInfo())

        /**
         * Built by run for a whole-pack scan, and by prepareEgais for EGAIS documents whose
         * barcode is not EAN-13/PDF417 or starts with "UPL". needRetryBarcodeIfPackIsEmpty is true
         * only when run treats the barcode as an unregulated tobacco-block pack;
         * initialBarcodeArgs then holds a copy taken before the GS1 rewrite.
         */
        class PalletScan(
            val barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo,
            val needRetryBarcodeIfPackIsEmpty: Boolean,
            val initialBarcodeArgs: BarcodeArgs? = null,
        ) : Result(scanInfo = scanInfo)

        /**
         * Default outcome for a barcode that is not a pack and was not taken by the marking or
         * EGAIS branches.
         */
        class FindArt(
            val barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) : Result(scanInfo = scanInfo)

        /**
         * Carries no scan data of its own, because run returns it before any template or GS1
         * parsing.
         */
        data class HandleScannedForm(
            val barcodeArgs: BarcodeArgs
        ) : Result(scanInfo = ScanInfo())

        /**
         * Returned only by prepareEgais while the step waits for a PDF417 mark, together with a
         * DocDetails already filled in for that mark.
         */
        class ShowWaitScanPdf417(
            val docDetails: DocDetails,
            scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs
        ) : Result(scanInfo = scanInfo)

        /**
         * Chosen over PalletScan only when the general usePartialUPL setting is on.
         */
        class ProcessPartialUPL(
            val barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) : Result(scanInfo = scanInfo)

        /**
         * Results of prepareMarking. The _scanInfo parameter only forwards the value to Result, so
         * subclasses can expose their own scanInfo argument name.
         */
        sealed class Marking(
            _scanInfo: ScanInfo
        ) : Result(scanInfo = _scanInfo) {
            /**
             * Returned after checkMark succeeds, when the document's marking settings use the Crpt
             * logic; barcodeArgs already holds the parsed Kiz, with its GTIN as the barcode.
             */
            class HandleScannedBarcodeWithCrptCheck(
                val barcodeArgs: BarcodeArgs,
                scanInfo: ScanInfo,
            ) : Marking(_scanInfo = scanInfo)

            /**
             * The non-Crpt counterpart of HandleScannedBarcodeWithCrptCheck; prepareMarking always
             * passes false for needRetryBarcodeIfArtNotFound.
             */
            class ContinueKmHandling(
                val barcodeArgs: BarcodeArgs,
                scanInfo: ScanInfo,
                val needRetryBarcodeIfArtNotFound: Boolean,
            ) : Marking(_scanInfo = scanInfo)

            /**
             * Produced by the EAN-then-mark path; docDetail is the first element of docDetailList,
             * and its kiz.fullBarcode has been set to the scanned full barcode.
             */
            class CheckFindingArts(
                val docDetail: DocDetails,
                val docDetailList: List<DocDetails>,
                val barcodeArgs: BarcodeArgs,
                scanInfo: ScanInfo,
            ) : Marking(_scanInfo = scanInfo)

            /**
             * Produced by the pallet/SSCC path; docDetail is the first found article, whose art
             * markType has been set to PALLET.
             */
            class CheckItemOnArtScan(
                val docDetail: DocDetails,
                val barcodeArgs: BarcodeArgs,
                scanInfo: ScanInfo,
            ) : Marking(_scanInfo = scanInfo)
        }
    }

    /**
     * isPalletArt turns pack detection off entirely. needHandleBarcodeAsUnregulatedPack is only a
     * request: run honours it only when the barcode is also a pack, is recognised as a tobacco
     * block, and the settings allow unregulated packs.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
        val isPalletArt: Boolean,
        val needHandleBarcodeAsUnregulatedPack: Boolean,
    )


    /**
     * The order of the numbered steps matters: form barcodes bypass every check, marking runs
     * before the GS1 barcode rewrite, and duplicate checks run after it, so they compare the
     * extracted code rather than the raw scan.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            // Task settings are taken for the current operation type, so pack mode, SN mode and
            // art scan action can differ between operations of the same document.
            val taskSettings = doc.getSettingsByType(docInfo.operationType)
            val isPalletArt = params.isPalletArt
            // A null step throws here; the catch block at the end turns that into a
            // FilterBarcodeScan.Error failure rather than a crash.
            val step = docInfo.step!!
            val operationType = docInfo.operationType
            // Passed on to the article lookups so they can search across the listed document IDs
            // when the document is a parent.
            val docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc)
            val cell = docInfo.cell
            val pack = docInfo.pack
            // This instance is written to by the template step and later by
            // getScanInfoFromBarcode, so the values it gathers reach the returned pack or article
            // result.
            val scanInfo = params.scanInfo

            // 1 Обработка дополнительных шрихкодов на реквизиты.
            if (barcodeArgs.isAdditionalFormBarcode()) {
                // Returning first means form barcodes never reach the pack, marking, duplicate or
                // EGAIS logic.
                return Result.HandleScannedForm(barcodeArgs).toRight()
            }

            // 2 Проверка шрихкода на формат УПЛ.
            var isPack = barcodeArgs.isUPL && !isPalletArt
            // Или для док-тов с шаблонами штрих-кодов
            if (!isPack && !isPalletArt && doc.template.isUseBarcodeTemplates) {
                // The pallet template is consulted only when the barcode is not already UPL; for
                // pallet articles isPack stays false whatever the barcode looks like.
                isPack = barcodeTemplatesManager.isMatchToPalletPattern(barcodeArgs)
            }

            // 3 Проверка реквизитов упаковки в документе.
            if (taskSettings.usePackMode == UsePack.BOX && isPack) {
                // In BOX pack mode a pack barcode is refused outright, before any template or
                // marking work.
                return Failure.FeatureFailure.Document.FilterBarcodeScan.BoxCantContainPack.toLeft()
            }

            // 4 Пропускать ли шаг ввода серийного номера (выставляется при разборе тегов GS1).
            var skipSnStep = false

            // 5 Если используется шаблон штрихкода, получить данные (кол-во, вес, СН) из шаблона.
            if (doc.template.isUseBarcodeTemplates) {
                // A failure from the template use case aborts the whole scan with that same
                // failure.
                when (val templateData = getDataFromBarcodeByBarcodeTemplate(
                    taskSettings, barcodeArgs, step
                )) {
                    is Either.Left -> return templateData.a.toLeft()
                    is Either.Right -> {
                        // Template values overwrite whatever quantity and weight flags the
                        // caller's ScanInfo held; getScanInfoFromBarcode may overwrite the
                        // quantity again if the GS1 data has one.
                        scanInfo.apply {
                            qtyFromExternal = templateData.b.qty
                            isBarcodeHasWeightOrQty = templateData.b.isBreakStepIfArtIsWeight
                            isUseTareWeight = templateData.b.isUseTareWeight
                        }
                        // The serial number is set only when the template produced one, so an SN
                        // already in scanInfo is kept otherwise.
                        templateData.b.sn?.let { sn ->
                            scanInfo.setSn(sn, SnSource.BARCODE)
                        }
                    }
                }
            }

            // 7 Определить, нужно ли обрабатывать ШК как нерегламентированную упаковку (блок табака).
            val markingInstanceByBarcode = markingLocator.getMarkingInstanceByBarcode(
                barcodeArgs.barcode, barcodeArgs.modifiedGs1Barcode, barcodeArgs.barcodeType
            )
            // All four conditions must hold. For example, a caller passes true, the scan is a UPL
            // pack, the locator recognises it as TOBACCO_BLOCK and canCollectUnregulatedPack is
            // on; the result is true, the marking branch below is skipped and the final PalletScan
            // asks for a retry.
            val needHandleBarcodeAsUnregulatedPack =
                params.needHandleBarcodeAsUnregulatedPack &&
                        isPack &&
                        markingInstanceByBarcode?.type == Marking.Type.TOBACCO_BLOCK &&
                        settingsManager.docs().canCollectUnregulatedPack
            // The copy keeps only the barcode and its two types, and it is made before step 9 can
            // replace barcodeArgs.barcode, so the originally scanned value survives for the retry.
            val initialBarcodeArgs = if (needHandleBarcodeAsUnregulatedPack) {
                BarcodeArgs(
                    barcodeArgs.barcode, barcodeArgs.barcodeType, barcodeArgs.rawBarcodeType
                )
            } else null

            // 8 Обработка марок в дополнительном модуле.
            if (doc.template.markingSettings.isMarkingsDoc &&
                licenseProvider.isAllowMarking() &&
                !needHandleBarcodeAsUnregulatedPack
            ) {

                // The marking branch either finishes the scan with a failure or a Marking result,
                // or returns None to let run carry on with GS1, duplicate and EGAIS handling.
                when (val markingResult = prepareMarking(
                    doc,
                    docInfo,
                    cell,
                    isPalletArt,
                    docOutIdListIfParent,
                    operationType,
                    taskSettings,
                    barcodeArgs,
                    isPack = isPack,
                    markingInstanceByBarcode
                )) {
                    is Either.Left -> return markingResult.a.toLeft()
                    is Either.Right -> if (markingResult.b != Result.None) {
                        // Any result other than None ends run here, so the duplicate check and the
                        // status reset below are not applied to it.
                        return markingResult.b.toRight()
                    }
                }
            }

            //9 Если в ШК есть теги GS1, взять ШК из тега 01, иначе из 02, иначе из
            //дополнительного AI из настроек.
            barcodeArgs.getGS1Tags()?.let { gs1TagsList ->
                // Этот пункт не выполняется для егаис
                if (!doc.template.isUseEgais) {

                    // Sources are tried in order: tag 01 first, then tag 02, then the additional
                    // AI configured in the GS1 settings; if none of them is present, the barcode
                    // stays as scanned.
                    gs1TagsList.getByCode("01")?.data?.let {
                        barcodeArgs.setBarcode(it)
                    } ?: gs1TagsList.getByCode("02")?.data?.let {
                        barcodeArgs.setBarcode(it)
                    } ?: settingsManager.gs1().additionalBarcodeAi?.let { ai ->
                        gs1TagsList.getByCode(ai.code)?.let { tag ->
                            barcodeArgs.setBarcode(tag.data)
                        }
                    }

                    // skipSnStep can become true only on this path, for a barcode with GS1 tags in
                    // a non-EGAIS document; it reaches the result through getScanInfoFromBarcode.
                    if (settingsManager.docs().snSkipScreen) {
                        skipSnStep = true
                    }

                }

            }

            // Если штрихкод на весовой артикул (или уникальность требуется для всех ШК) - проверка
            // на дубликат ШК кода и полного ШК в логе текущего документа
            val needCheckBarcodesOnDuplicate = checkUniqueWeightBcCase(
                barcodeArgs = barcodeArgs, doc = doc, docState = step.state
            ) || doc.template.uniqueBarcodeMode == UniqueBarcode.FOR_ALL_BC

            // When active, both the main code and the full barcode are looked up in the current
            // document's log for this operation type; a repository failure aborts the scan.
            if (needCheckBarcodesOnDuplicate) {
                // По основному коду
                val barcodeIsUnique = when (val uniqueResult = docDetailsRepository.isBarcodeUniqueInLogEither(
                    operationType,
                    doc.outID,
                    barcodeArgs.barcode
                )) {
                    is Either.Left -> return uniqueResult.a.toLeft()
                    is Either.Right -> uniqueResult.b
                }

                // По полному шрих-коду
                val fullBarcodeIsUnique = when (val uniqueResult = docDetailsRepository.isBarcodeUniqueInLogEither(
                    operationType,
                    doc.outID,
                    barcodeArgs.fullBarcode
                )) {
                    is Either.Left -> return uniqueResult.a.toLeft()
                    is Either.Right -> uniqueResult.b
                }

                // Если хоть один не уникален, то выдать сообщение о том что отсканирован шрихкод
                if (!barcodeIsUnique || !fullBarcodeIsUnique) {
                    // One repeated value is enough; for example, a unique full barcode whose
                    // extracted main code was already logged is still rejected.
                    return Failure.FeatureFailure.Document.FilterBarcodeScan.BarcodeAlreadyWasScanned.toLeft()
                }
            }

            // 10 Обработка марок в компоненте ЕГАИС.
            if (doc.template.isUseEgais) {
                // For EGAIS documents prepareEgais returns PalletScan for any barcode outside its
                // EAN-13/PDF417 case, so steps 11 and 12 are reached only when it returns None.
                when (val egaisResult = prepareEgais(
                    doc, operationType, barcodeArgs, step, isPalletArt, pack
                )) {
                    is Either.Left -> return egaisResult.a.toLeft()
                    is Either.Right -> if (egaisResult.b != Result.None) {
                        return egaisResult.b.toRight()
                    }
                }
            }

            // 11 Обновить признак актуальности заявки.
            if (doc.status == DocState.DocStatus.UPDATED) {
                // Runs only for scans that got past every earlier rejection and early return; the
                // returned Either is not inspected, so a failed status change does not stop the
                // scan.
                changeLocalDocStatusUseCase.run(
                    ChangeLocalDocStatusUseCase.Params(
                        doc,
                        DocState.DocStatus.USUAL
                    )
                )
            }

            // 12 Обработка УПЛ: при включенной настройке частичного УПЛ - обработка части упаковок,
            // иначе - сканирование упаковки целиком.
            if (isPack) {
                // Both pack outcomes build their ScanInfo from the same shared scanInfo, so
                // template and GS1 data end up in the result.
                return if (settingsManager.general().usePartialUPL) {
                    Result.ProcessPartialUPL(
                        barcodeArgs,
                        getScanInfoFromBarcode(barcodeArgs, skipSnStep, scanInfo)
                    ).toRight()
                } else {

                    // needRetryBarcodeIfPackIsEmpty mirrors the unregulated-pack decision of step
                    // 7, and initialBarcodeArgs is non-null only in that case.
                    Result.PalletScan(
                        barcodeArgs,
                        getScanInfoFromBarcode(barcodeArgs, skipSnStep, scanInfo),
                        needRetryBarcodeIfPackIsEmpty = needHandleBarcodeAsUnregulatedPack,
                        initialBarcodeArgs = initialBarcodeArgs
                    ).toRight()
                }
            } else {
                // Non-pack barcodes go to the article search with the possibly rewritten barcode
                // and the gathered scan data.
                return Result.FindArt(
                    barcodeArgs,
                    getScanInfoFromBarcode(barcodeArgs, skipSnStep, scanInfo)
                ).toRight()
            }

        } catch (e: Exception) {
            // Every exception, including the null step from above, ends up here and becomes an
            // Error failure that carries the exception.
            e.printStackTrace()
            return Failure.FeatureFailure.Document.FilterBarcodeScan.Error(e).toLeft()
        }
    }


    /**
     * Если используется шаблон штрихкода, получить данные из шаблона.
     * */
    private suspend fun getDataFromBarcodeByBarcodeTemplate(
        taskSettings: DocTaskSettings,
        barcodeArgs: BarcodeArgs,
        docStep: DocStep,
    ) = getDataFromBarcodeByBarcodeTemplateUseCase.run(
        GetDataFromBarcodeByBarcodeTemplateUseCase.Params(taskSettings, barcodeArgs, docStep)
    )

    /**
     * Validates a marking code and, on success, stores the parsed Kiz in barcodeArgs and replaces
     * barcodeArgs.barcode with its GTIN. A null parser, or a failed format check, gives
     * BarcodeWrongFormat. For example, with canCollectUnregulatedPack on and a GS1-type barcode,
     * the format check is skipped and only a non-null parser is needed.
     */
    private fun checkMark(
        barcodeArgs: BarcodeArgs,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        markingParser: Marking?,
    ): Either<Failure, UseCase.None> {

        // Если позволяется собирать нерегламентированные упаковки и ШК формата GS1,
        // то проверку формата марки не выполняем.
        val needCheckMarkFormat =
            !(settingsManager.docs().canCollectUnregulatedPack &&
                    barcodeArgs.barcodeType == BarcodeTypes.GS1)

        // Если код отсканирован как код маркировки.
        if (markingParser != null &&
            (!needCheckMarkFormat ||
                    markFormatValidator.isMarkFormatNotCheckedOrCorrect(
                        barcodeArgs, markingParser.type
                    ))
        ) {

            // parseBarcode is run on the parser found for this barcode, and Kiz is built from its
            // output.
            val kiz = Kiz(markingParser.parseBarcode())

            // Если код для проверки
            if (kiz.cryptoInfo.contains("TEST")) {
                // A code whose crypto part contains "TEST" is refused before barcodeArgs is
                // touched.
                return Failure.FeatureFailure.Document.FilterBarcodeScan.ScannedMarkCodeForTest.toLeft()
            }

            barcodeArgs.kiz = kiz
            // From here on, later steps and the article lookup see the GTIN instead of the full
            // mark.
            barcodeArgs.barcode = barcodeArgs.kiz.gtin
            if (taskSettings.useSnMode != UseSN.NOT_USE) {
                // The serial number is cleared whenever SN mode is anything other than NOT_USE,
                // which leaves it to be filled in later.
                barcodeArgs.kiz.sn = ""
            }

            // Если такой код был просканирован ранее.
            return when (val countResult = docDetailsRepository.getCountOfPdfInLogEither(
                doc.outID, barcodeArgs.kiz.fullBarcode, operationType
            )) {
                is Either.Left -> countResult.a.toLeft()
                is Either.Right -> if (countResult.b != 0) {
                    // The duplicate check uses the mark's full barcode, so marks that share a GTIN
                    // are still counted separately.
                    Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned(
                        barcodeArgs.kiz.fullBarcode
                    ).toLeft()
                } else {
                    UseCase.None.toRight()
                }
            }
        }

        // Reached when there is no parser, or when the format check was required and failed.
        return Failure.FeatureFailure.Document.FilterBarcodeScan.BarcodeWrongFormat.toLeft()
    }

    /**
     * Handles a scan in a marking document in three stages: first a gate through
     * CanDoWorkAfterScanKmUseCase, then a branch for marks, pallet mode, SSCC and unregulated
     * packs, then, for other barcodes, an EAN-then-mark lookup. It returns None when none of these
     * applies, which tells run to go on.
     */
    private suspend fun prepareMarking(
        doc: Doc,
        docInfo: DocInfo,
        cell: Cell?,
        isPalletArt: Boolean,
        docOutIdListIfParent: List<String>,
        operationType: OperationType,
        taskSettings: DocTaskSettings,
        barcodeArgs: BarcodeArgs,
        isPack: Boolean,
        markingParser: Marking?,
    ): Either<Failure, Result> {


        // Обработка КМ
        when (val canDoWorkResult = canDoWorkAfterScanKmUseCase.run(
            CanDoWorkAfterScanKmUseCase.Params(barcodeArgs, doc, docInfo)
        )) {
            is Either.Left -> return canDoWorkResult.a.toLeft()
            is Either.Right -> if (!canDoWorkResult.b) {
                // The gate use case answered false, so no further marking work is allowed for this
                // scan.
                return Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanKM.toLeft()
            }
        }

        val isUsePalletMode = taskSettings.usePackMode == UsePack.PALLET
        val markIsSsccCode = barcodeArgs.isSsCcCode == true
        val barcodeIsMark = barcodeArgs.isMarkingCode(markingLocator)
        val canCollectUnregulatedPack = settingsManager.docs().canCollectUnregulatedPack
        // Tells whether the marking settings treat SSCC codes with the MAK logic for the current
        // art scan action.
        val markingEanTypeIsSsccAsMakLogic =
            doc.template.markingSettings.isSsccAsMakLogic(taskSettings.artScanAction)
        // ART_MARK and ART_MARK_ART both expect an EAN to be entered, which is checked inside the
        // branch below.
        val isEanScanTypeArtMark = arrayOf(
            MarkEanScanType.ART_MARK,
            MarkEanScanType.ART_MARK_ART
        ).contains(doc.template.markingSettings.eanScanType)


        // Если у документа используется упаковка или отсканирован код
        if (isUsePalletMode ||
            (!isPack && barcodeIsMark) ||
            (markIsSsccCode && markingEanTypeIsSsccAsMakLogic) ||
            // Если разрешается собирать нерегламентированные упаковки.
            (
                    (canCollectUnregulatedPack &&
                            !barcodeIsMark &&
                            !isEanScanTypeArtMark &&
                            !markIsSsccCode) ||
                            (isPack &&
                                    markingParser?.type == Marking.Type.TOBACCO_BLOCK &&
                                    canCollectUnregulatedPack)
                    )
        ) {

            // Если тип сканирования ЕАН предполагает ввод ЕАН и паллета не используется,
            // то ожидается ввод ЕАН.
            if (isEanScanTypeArtMark && !isUsePalletMode) {
                // Outside pallet mode, these EAN scan types reject a scan that entered the branch
                // and wait for an EAN value instead.
                return Failure.FeatureFailure.Document.FilterBarcodeScan.EnterEanWaitingValue.toLeft()
            }

            // Проверка отсканированного КМ.
            if (!isUsePalletMode && !(
                        (markIsSsccCode) &&
                                markingEanTypeIsSsccAsMakLogic)
            ) {
                // Reached for ordinary marks and unregulated packs, but never in pallet mode or
                // for SSCC-as-MAK codes, which go on to the pallet path below.
                val checkMarkResult = checkMark(
                    barcodeArgs = barcodeArgs,
                    doc = doc,
                    taskSettings = taskSettings,
                    operationType = operationType,
                    markingParser = markingParser,
                )
                if (checkMarkResult is Either.Left) {
                    return checkMarkResult.a.toLeft()
                }

                // Both success results use a new ScanInfo, so template data collected in run is
                // not carried into marking results.
                return if (doc.template.markingSettings.isUseCrptLogic()) {
                    Result.Marking.HandleScannedBarcodeWithCrptCheck(
                        barcodeArgs,
                        getScanInfoFromBarcode(barcodeArgs, false, ScanInfo())
                    ).toRight()
                } else {
                    Result.Marking.ContinueKmHandling(
                        barcodeArgs,
                        getScanInfoFromBarcode(barcodeArgs, false, ScanInfo()),
                        false
                    ).toRight()
                }
            }

            // Сгенерировать реквизиты.
            val kiz = Kiz()
            // The pallet or SSCC code has no mark to parse, so the Kiz is built from the raw scan:
            // the barcode serves as GTIN and the EAN is left blank.
            kiz.fullBarcode = barcodeArgs.fullBarcode
            kiz.rawBarcode = barcodeArgs.rawBarcode
            kiz.gtin = barcodeArgs.barcode
            kiz.ean = ""
            // Set before the lookup because GetKizArtsInteractor receives barcodeArgs, and the
            // duplicate check below reads barcodeArgs.kiz.
            barcodeArgs.kiz = kiz

            // Найти артикулы на ШК.
            GetKizArtsInteractor(
                barcodeArgs = barcodeArgs,
                doc = doc,
                docOutIdList = docOutIdListIfParent,
                taskSettings = taskSettings,
                currentCell = cell ?: Cell(),
                currentTypeTask = operationType,
                markingLocator = markingLocator,
                licenseProvider = licenseProvider,
                changeLocalDocStatusUseCase = changeLocalDocStatusUseCase,
                resourcesProvider = resourcesProvider,
                getArtsOnBarcodeFromOnlineCatalogUseCase = getArtsOnBarcodeFromOnlineCatalogUseCase,
                saveArtAfterScanFromRemoteUseCase = saveArtAfterScanFromRemoteUseCase
            ).exec().also {
                // Выставить тип марки "паллета" для всех найденных артикулов.
                it.forEach { docDetail -> docDetail.art?.markType = MarkType.PALLET }
            }.apply {

                // Если такая паллета уже была просканирована?
                when (val countResult = docDetailsRepository.getCountOfPdfInLogEither(
                    doc.outID, barcodeArgs.kiz.fullBarcode, operationType
                )) {
                    is Either.Left -> return countResult.a.toLeft()
                    is Either.Right -> if (countResult.b != 0) {
                        // The duplicate check comes before the emptiness check, so a repeated pack
                        // is reported as PackAlreadyScanned even when no article was found.
                        return Failure.FeatureFailure.Document.FilterBarcodeScan.PackAlreadyScanned(barcodeArgs.kiz.fullBarcode)
                            .toLeft()
                    }
                }

                // No article matched the pack or SSCC code.
                if (isEmpty()) {
                    return Failure.FeatureFailure.Document.FilterBarcodeScan.ArtNotFound.toLeft()
                }

                // Only the first found article is passed on, together with the barcode and a fresh
                // ScanInfo.
                return Result.Marking.CheckItemOnArtScan(
                    first(), barcodeArgs, getScanInfoFromBarcode(barcodeArgs, false, ScanInfo())
                ).toRight()
            }

        }

        // Если код пришел для режима УПЛ или паллеты, то не обрабатываем
        if (isPack || isPalletArt) {
            // Pack and pallet-article barcodes that did not enter the branch above are left to
            // run's later steps.
            return Result.None.toRight()
        }


        // The EAN-then-mark lookup applies only to the MARK_ART scan type or to SSCC codes under
        // MAK logic; any other combination returns None.
        if (!((doc.template.markingSettings.eanScanType == MarkEanScanType.MARK_ART) ||
                    markingEanTypeIsSsccAsMakLogic)
        ) {
            return Result.None.toRight()
        }


        // Получить артикул на штрихкод.
        val docGetArtsResult = when (val artsResult = docGetArtsOnBarcodeUseCase.run(
            DocGetArtsOnBarcodeUseCase.Params(
                doc,
                docInfo,
                barcodeArgs,
                null,
                ScanInfo(),
                null,
                taskSettings.artScanAction,
                isPalletArt,
                docOutIdListIfParent,
                cell,
                "",
                false
            )
        )) {
            is Either.Left -> return artsResult.a.toLeft()
            is Either.Right -> artsResult.b
        }

        // Inside run, this is the found article list, and each return leaves prepareMarking
        // itself.
        docGetArtsResult.list.run {
            if (isEmpty()) {
                // An EAN without any matching article cannot be accepted in a marking document, so
                // a mark scan is asked for.
                return Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanKM.toLeft()
            }

            // Можно ли добавить артикул без КМ
            val isWithoutKmOrUsual =
                listOf(MarkType.WITHOUT_KM, MarkType.USUAL).contains(first().art!!.markType)
            // Entry without a mark is allowed either always (ALLOW) or only inside a pack
            // (INSIDE_PACK together with BEFORE_ART pack mode). For example, an article needing a
            // mark under INSIDE_PACK with BOX pack mode is refused.
            val isAllowNoKMScan =
                doc.template.markingSettings.withoutKmEnterType == WithoutKmEnterType.ALLOW ||
                        (doc.template.markingSettings.withoutKmEnterType == WithoutKmEnterType.INSIDE_PACK
                                && taskSettings.usePackMode == UsePack.BEFORE_ART)
            // Only the first article's mark type is checked; it must be WITHOUT_KM or USUAL,
            // unless entry without a mark is allowed.
            if (!isWithoutKmOrUsual && !isAllowNoKMScan) {
                return Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanKM.toLeft()
            }
            if (!isWithoutKmOrUsual && !isAllowNoKMScan) {
                // Если такой код был просканирован ранее.
                when (val countResult = docDetailsRepository.getCountOfPdfInLogEither(
                    doc.outID, barcodeArgs.barcode, operationType
                )) {
                    is Either.Left -> return countResult.a.toLeft()
                    is Either.Right -> if (countResult.b != 0) {
                        return Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned(
                            barcodeArgs.barcode
                        ).toLeft()
                    }
                }
            }

            // Заполнить полный ШК.
            first().kiz.fullBarcode = barcodeArgs.fullBarcode

            // The ScanInfo returned by the article lookup is enriched with GS1 data and handed on,
            // unlike the fresh ScanInfo used by the other marking results.
            return Result.Marking.CheckFindingArts(
                first(),
                this,
                barcodeArgs,
                getScanInfoFromBarcode(barcodeArgs, false, docGetArtsResult.scanInfo)
            ).toRight()
        }
    }

    /**
     * Only EAN-13 or PDF417 barcodes that do not start with "UPL" get EGAIS handling. They either
     * produce ShowWaitScanPdf417 or None, and every other barcode becomes a PalletScan with a
     * fresh ScanInfo.
     */
    private suspend fun prepareEgais(
        doc: Doc,
        operationType: OperationType,
        barcodeArgs: BarcodeArgs,
        step: DocStep,
        isPalletArt: Boolean,
        pack: String?,
    ): Either<Failure, Result> {

        // Обработка ЕГАИС.
        if ((barcodeArgs.isEAN13 || barcodeArgs.isPDF417) &&
            !barcodeArgs.barcode.startsWith("UPL")
        ) {

            // Марка длиной 150 символов требует ЕГАИС 3.0
            if (barcodeArgs.barcode.length == 150 && doc.template.egaisVersion == EgaisVersion.V_2_0) {
                // A 150-character code in a document set to EGAIS 2.0 is refused.
                return Failure.FeatureFailure.Document.FilterBarcodeScan.EgaisRequeriedVersion_3_0.toLeft()
            }

            val egaisMarkTypes = listOf(
                DocStepState.WAIT_SCAN_PDF417_IN_FILTER,
                DocStepState.WAIT_SCAN_PDF417
            )

            // All three parts must hold: the step waits for a PDF417 code; the document is either
            // 2.0 without EGAIS compare or 3.0; and the barcode is not EAN-13, which leaves only
            // PDF417 here.
            if (egaisMarkTypes.contains(step.state) && (((doc.template.isEgaisCompare).not()
                        && doc.template.egaisVersion == EgaisVersion.V_2_0
                        ) || doc.template.egaisVersion == EgaisVersion.V_3_0) &&
                !barcodeArgs.isEAN13
            ) {

                val docDetails: DocDetails
                // For an ordinary article the new details carry the full mark, the operation type
                // and the current pack, with an empty string when there is no pack.
                if (isPalletArt.not()) {
                    docDetails = DocDetails().apply {
                        egaisArt.barcodeFull = barcodeArgs.getBarcode()
                        this.operationType = operationType
                        this.pack = pack ?: ""
                    }
                } else {
                    docDetails = DocDetails()
                    // For a pallet article only the pack is set, and DocDetails' own default is
                    // kept when the current pack is null or empty.
                    docDetails.pack = (pack ?: "").ifEmpty { docDetails.pack }
                }
                docDetails.isPalletArt = isPalletArt
                return Result.ShowWaitScanPdf417(
                    docDetails = docDetails,
                    scanInfo = getScanInfoFromBarcode(barcodeArgs, false, ScanInfo()),
                    barcodeArgs = barcodeArgs
                ).toRight()
            }

            // EAN-13 barcodes, and PDF417 codes scanned outside the waiting states, are handed
            // back to run.
            return Result.None.toRight()
        }

        // This PalletScan never asks for a retry and does not carry the skipSnStep value computed
        // in run.
        return Result.PalletScan(
            barcodeArgs = barcodeArgs,
            scanInfo = getScanInfoFromBarcode(barcodeArgs, false, ScanInfo()),
            needRetryBarcodeIfPackIsEmpty = false
        ).toRight()
    }

    /**
     * True only when all three hold: the unique-barcode mode is limited to weight barcodes,
     * templates are used, and the barcode matches a weight template for the current step state.
     */
    private fun checkUniqueWeightBcCase(
        barcodeArgs: BarcodeArgs,
        doc: Doc,
        docState: DocStepState,
    ): Boolean {
        return doc.template.uniqueBarcodeMode == UniqueBarcode.FOR_ONLY_WEIGHT_BC &&
                doc.template.isUseBarcodeTemplates &&
                barcodeTemplatesManager.isMatchToWeightTemplate(
                    barcodeArgs, docState, settingsManager.barcodeTemplates()
                )
    }

    /**
     * Получает данные из ШК формата GS1 и дополняет ими переданный ScanInfo.
     * При ошибке разбора возвращает новый ScanInfo.
     * */
    private suspend fun getScanInfoFromBarcode(
        barcodeArgs: BarcodeArgs,
        skipSnStep: Boolean,
        scanInfo: ScanInfo,
    ): ScanInfo {
        // On success, the given instance is changed and returned, so callers that pass run's
        // scanInfo see its values kept and extended.
        return when (val gsResult = getDataFromGsBarcodeUseCase.run(
            GetDataFromGsBarcodeUseCase.Params(barcodeArgs)
        )) {
            is Either.Left -> ScanInfo()
            is Either.Right -> {
                val gs1Data = gsResult.b
                // A GS1 quantity overrides a quantity taken from the template and also marks the
                // barcode as carrying weight or quantity.
                gs1Data.qty?.let { qty ->
                    scanInfo.qtyFromExternal = qty
                    scanInfo.isBarcodeHasWeightOrQty = true
                }
                scanInfo.skipSnStep = skipSnStep
                // The GS1 barcode is remembered only together with a serial number taken from it,
                // and that serial replaces any earlier one.
                if (!gs1Data.sn.isNullOrEmpty()) {
                    scanInfo.setSn(gs1Data.sn, SnSource.BARCODE)
                    scanInfo.gs1Barcode = barcodeArgs
                }
                scanInfo
            }
        }
    }
}
