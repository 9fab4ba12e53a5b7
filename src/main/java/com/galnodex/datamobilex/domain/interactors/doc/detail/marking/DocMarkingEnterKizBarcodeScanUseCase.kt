/*
 * Decides what happens after a barcode is scanned while entering marked goods for a document line,
 * returning either the next step for the caller or a Failure that says why the scan was rejected.
 * run works as a chain of checks that stop at the first early return. It first asks
 * CanDoWorkAfterScanKmUseCase whether scanning is allowed, then checks for an EAN that belongs to
 * another article. Next it takes either the lenient handleMarkWithoutKm path or the strict path,
 * which covers pack-as-KM, EAN-13 and handleKm. The mark parser found along the way goes to
 * continueHandling, which checks for duplicates and EAN/GTIN rules before choosing the result
 * variant. The handlers rewrite params.barcodeArgs in place (kiz, barcode), and continueHandling
 * reads those rewritten values, so the order of steps matters.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail.marking

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.marking.IMarking
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.validator.MarkFormatValidator
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.CanDoWorkAfterScanKmUseCase
import com.galnodex.datamobilex.domain.interactors.CheckPackAsKmAlreadyScannedUseCase
import com.galnodex.datamobilex.domain.interactors.FindArtsByScannedBCUseCase
import com.galnodex.datamobilex.domain.params.FindArtsByScannedBCParams

/**
 * Every dependency is used only while run executes. The class keeps no state between calls apart
 * from what it writes into the passed-in BarcodeArgs.
 */
class DocMarkingEnterKizBarcodeScanUseCase(
    private val canDoWorkAfterScanKmUseCase: CanDoWorkAfterScanKmUseCase,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val markingLocator: MarkingLocator,
    private val checkPackAsKmAlreadyScannedUC: CheckPackAsKmAlreadyScannedUseCase,
    private val docDetailsRepository: DocDetailsRepository,
    private val settingsManager: SettingsManager,
    private val findArtsByScannedBCUseCase: FindArtsByScannedBCUseCase,
    private val markFormatValidator: MarkFormatValidator
) : UseCase<DocMarkingEnterKizBarcodeScanUseCase.Result, DocMarkingEnterKizBarcodeScanUseCase.Params>() {

    /**
     * The order of checks matters: the availability check and the other-article check can return
     * early before any handler changes barcodeArgs.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        val canScanKm = checkScanKmAvailable(params)
        if (canScanKm is Either.Left) return canScanKm.a.toLeft()

        val isEanAnotherArt = isEanAnotherArt(params)
        if (isEanAnotherArt) return Result.ShowWaitArtStep(params.barcodeArgs).toRight()

        // If any one of the three conditions holds, the lenient path is used. That path accepts a
        // barcode that is not a mark, so no NeedScanKM or KmFormatIncorrect failure can come from
        // this branch.
        val handleMarkWithoutKmResult = if (isArtMarkEnterKmNotRequired(params)
            || isAllowEnterMarkWithoutKm(params)
            || isOsu(params)
        ) handleMarkWithoutKm(params)
        else {
            // The pack-as-KM test runs before the EAN-13 test, so a pallet or SSCC code under
            // online accounting never reaches the EAN or KM checks.
            val isNeedScanPackAsKm = isNeedScanPackAsKmLogic(params)
            if (isNeedScanPackAsKm) return handlePackAsKm(params)
            if (params.barcodeArgs.isEAN13()) {
                // If the product EAN of the current line is scanned on the strict path, the user
                // gets NeedScanKM. An EAN that is already logged for this document and operation
                // instead leads to the wait-article step.
                val isEanInOrder = params.docDetails?.barcode?.barcode == params.barcodeArgs.barcode
                if (isEanInOrder) return Failure.FeatureFailure.Document.MarkingKizBarcodeScan.NeedScanKM.toLeft()
                return when (val eanInLog = docDetailsRepository.checkEanInLogEither(
                    params.doc.outID, params.barcodeArgs.barcode, params.docInfo.operationType
                )) {
                    is Either.Left -> eanInLog.a.toLeft()
                    is Either.Right ->
                        if (eanInLog.b) Result.ShowWaitArtStep(params.barcodeArgs).toRight()
                        else Failure.FeatureFailure.Document.MarkingKizBarcodeScan.NeedScanKM.toLeft()
                }
            }
            // This Either<Failure, IMarking> becomes the value of the if-expression, together with
            // the lenient branch's Either<Failure, IMarking?>.
            handleKm(params)
        }

        // Only a successful handler result reaches continueHandling. A Left failure passes through
        // unchanged.
        return when (handleMarkWithoutKmResult) {
            is Either.Left -> handleMarkWithoutKmResult.a.toLeft()
            is Either.Right -> continueHandling(params, handleMarkWithoutKmResult.b)
        }
    }

    /**
     * Any Left from CanDoWorkAfterScanKmUseCase passes through as it is. A Right(false) is turned
     * into NeedScanKM, so success only ever carries None.
     */
    private suspend fun checkScanKmAvailable(params: Params): Either<Failure, None> {
        return when (val canDoWork = canDoWorkAfterScanKmUseCase.run(CanDoWorkAfterScanKmUseCase.Params(
            barcodeArgs = params.barcodeArgs,
            doc = params.doc,
            docInfo = params.docInfo
        ))) {
            is Either.Left -> canDoWork.a.toLeft()
            is Either.Right ->
                if (canDoWork.b) None.toRight()
                else Failure.FeatureFailure.Document.MarkingKizBarcodeScan.NeedScanKM.toLeft()
        }
    }

    /**
     * Returns false without a lookup in two cases: when the barcode is not EAN-13 but is
     * recognised as a marking code, or when it equals the line's barcode. Any other barcode,
     * including a non-EAN code that is not a mark, is looked up by article.
     */
    private suspend fun isEanAnotherArt(params: Params): Boolean {
        val isEan = params.barcodeArgs.isEAN13()
        val isEanEqualsDocEan = params.docDetails?.barcode?.barcode == params.barcodeArgs.barcode
        val isNotPalletOrBox = !isEan && isBarcodeKm(params)
        if (isNotPalletOrBox || isEanEqualsDocEan) return false
        return isAnotherArt(params)
    }

    /**
     * True when some marking implementation accepts the raw or GS1-modified barcode.
     */
    private fun isBarcodeKm(params: Params): Boolean {
        return markingLocator.getMarkingInstanceByBarcode(params.barcodeArgs.barcode, params.barcodeArgs.modifiedGs1Barcode) != null
    }

    /**
     * If the lookup fails, the barcode counts as the same article. Only the first article found is
     * compared. When the list is empty, its null id still differs from a non-null line article id,
     * so the result is true.
     */
    private suspend fun isAnotherArt(params: Params): Boolean {
        return when (val foundArts = findArtsByScannedBCUseCase.run(
            FindArtsByScannedBCParams(params.barcodeArgs, "")
        )) {
            is Either.Left -> false
            is Either.Right -> foundArts.b.firstOrNull()?.id != params.docDetails?.art?.id
        }
    }

    /**
     * A null mark type (no line or no article) is not in the list, so the result is false.
     */
    private fun isArtMarkEnterKmNotRequired(params: Params): Boolean {
        val artMarkType = params.docDetails?.art?.markType
        return listOf(MarkType.WITHOUT_KM, MarkType.USUAL).contains(artMarkType)
    }

    /**
     * ALLOW always permits entry without a KM. INSIDE_PACK permits it only when the pack mode for
     * this operation type is BEFORE_ART.
     */
    private fun isAllowEnterMarkWithoutKm(params: Params): Boolean {
        val usePackMode =
            params.doc.getSettingsByType(params.docInfo.operationType).usePackMode
        val withoutKmEnterType = params.doc.template.markingSettings.withoutKmEnterType
        return withoutKmEnterType == WithoutKmEnterType.ALLOW
                || (withoutKmEnterType == WithoutKmEnterType.INSIDE_PACK
                && usePackMode == UsePack.BEFORE_ART)
    }

    private fun isOsu(params: Params): Boolean = params.docDetails?.isOsu() == true

    /**
     * Only applies under online accounting. The barcode must look like a pallet (UPL or a pallet
     * template) or an SSCC code, and must not also parse as a marking code.
     */
    private fun isNeedScanPackAsKmLogic(params: Params): Boolean {
        val barcodeArgs = params.barcodeArgs
        val isOnline =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val isPallet = barcodeArgs.isUPL() || barcodeTemplatesManager
            .isMatchToPalletPattern(barcodeArgs)
        return isOnline && (isPallet || barcodeArgs.isSsCcCode()) &&
                !barcodeArgs.isMarkingCode(markingLocator)
    }

    /**
     * isNotMatchEan is true when the scanned barcode equals the line's barcode. The failure only
     * occurs for a non-mark barcode that differs from the line's EAN while eanScanType is ART_MARK
     * or AUTO. Otherwise a null instance is returned as Right(null).
     */
    private fun handleMarkWithoutKm(params: Params): Either<Failure, IMarking?> {
        val markingInstance =
            markingLocator.getMarkingInstanceByBarcode(params.barcodeArgs.barcode, params.barcodeArgs.modifiedGs1Barcode)
        val isEanScanArtMark =
            params.doc.template.markingSettings.eanScanType == MarkEanScanType.ART_MARK
                    || params.doc.template.markingSettings.eanScanType == MarkEanScanType.AUTO
        val isNotMatchEan = params.docDetails?.barcode?.barcode == params.barcodeArgs.barcode
        return if (markingInstance == null && !isNotMatchEan && isEanScanArtMark)
            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmNotMatchBarcode
                .toLeft()
        else {
            if (markingInstance != null) {
                val kiz = Kiz(markingInstance.parseBarcode())
                params.barcodeArgs.kiz = kiz
                // The barcode is replaced by the GTIN parsed from the mark. The EAN of the line
                // wins over the EAN parsed from the mark.
                params.barcodeArgs.barcode = kiz.gtin
                params.barcodeArgs.kiz.ean = params.docDetails?.barcode?.barcode ?: kiz.ean
                params.docDetails?.egaisArt?.barcodeFull = kiz.fullBarcode
            }
            markingInstance.toRight()
        }
    }

    /**
     * The content of a successful check result is not inspected. Any Right produces PalletScan
     * with a new Kiz that holds only the full and raw barcodes.
     */
    private suspend fun handlePackAsKm(params: Params): Either<Failure, Result> {
        val selectiveCheckPackModeSettings =
            params.doc.template.selectiveCheckPackMode
        return when (val checkResult = checkPackAsKmAlreadyScannedUC.run(
            CheckPackAsKmAlreadyScannedUseCase.Params(
                selectiveCheckPackModeSettings, params.doc.outID, params.barcodeArgs.fullBarcode,
                params.docInfo.operationType
            )
        )) {
            is Either.Left -> checkResult.a.toLeft()
            is Either.Right -> {
                params.barcodeArgs.kiz = Kiz()
                params.barcodeArgs.kiz.fullBarcode = params.barcodeArgs.fullBarcode
                params.barcodeArgs.kiz.rawBarcode = params.barcodeArgs.rawBarcode
                Result.PalletScan(params.barcodeArgs).toRight()
            }
        }
    }

    private fun handleKm(params: Params): Either<Failure, IMarking> {
        // A barcode of type GS1 or GS1_DATA_MATRIX gets past this gate even when it is not
        // recognised as a marking code. For it, the typed lookup below decides.
        if (!params.barcodeArgs.isMarkingCode(markingLocator)
            && !arrayOf(BarcodeTypes.GS1, BarcodeTypes.GS1_DATA_MATRIX).contains(
                params.barcodeArgs.barcodeType
            )
        ) {
            return Failure.FeatureFailure.Document.MarkingKizBarcodeScan.NeedScanKM.toLeft()
        }

        val markInstance = markingLocator.getMarkingInstanceByBarcode(
            params.barcodeArgs.barcode,
            params.barcodeArgs.modifiedGs1Barcode,
            params.barcodeArgs.barcodeType
        )

        // Unregulated GS1 packs skip the mark format check
        val canAddInCrpt = settingsManager.docs().canCollectUnregulatedPack
            && params.barcodeArgs.barcodeType == BarcodeTypes.GS1
        // A GS1 pack that may be collected skips the format validator, but it still needs a
        // non-null marking instance.
        return if (markInstance != null && (canAddInCrpt || markFormatValidator.isMarkFormatNotCheckedOrCorrect(
                params.barcodeArgs,
                markInstance.type
            ))
        ) {
            val kiz = Kiz(markInstance.parseBarcode())
            // A mark whose crypto part contains TEST is rejected before barcodeArgs is changed.
            if (kiz.cryptoInfo.contains("TEST")) {
                return Failure.FeatureFailure.Document.MarkingKizBarcodeScan.TestKm
                    .toLeft()
            }
            params.barcodeArgs.kiz = kiz
            params.barcodeArgs.barcode = params.barcodeArgs.kiz.gtin.let {
                // For an OSU line when OSU mode is USE, leading zeros are stripped from the GTIN,
                // so 04601234567890 becomes 4601234567890.
                if (params.docDetails?.isOsu() == true && params.doc.template.markingSettings.useOsuMode == UseOsuMode.USE) it.trimStart(
                    '0'
                ) else it
            }
            params.barcodeArgs.kiz.ean = params.docDetails?.barcode?.barcode ?: kiz.ean
            markInstance.toRight()
        } else Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmFormatIncorrect
            .toLeft()
    }

    /**
     * The duplicate check only runs when a marking parser was found. The null result from the
     * lenient path therefore skips it. A non-zero count of log entries for the full barcode means
     * the mark is already scanned.
     */
    private fun continueHandling(
        params: Params,
        kizParser: IMarking?
    ): Either<Failure, Result> {
        val markingSettings = params.doc.template.markingSettings
        if (kizParser != null && docDetailsRepository.getCountOfPdfInLog(
                params.doc.outID, params.barcodeArgs.kiz.fullBarcode, params.docInfo.operationType
            ) != 0
        ) return Failure.FeatureFailure.Document.FilterBarcodeScan
            .SuchMarkCodeAlreadyScanned(params.barcodeArgs.kiz.fullBarcode).toLeft()

        // Only the scanned side is trimmed. A line barcode of 4601234567890 matches a scan of
        // 04601234567890, but a line barcode with a leading zero never matches. A null docDetails
        // always fails when isEanEqualsGtin is set.
        return if (markingSettings.isEanEqualsGtin && params.docDetails?.barcode?.barcode != params.barcodeArgs.barcode.trimStart(
                '0'
            )
        ) Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmShouldMatchEan
            .toLeft()
        else {
            // The two success variants carry the same data. Only isUseCrptLogic picks between
            // them.
            if (markingSettings.isUseCrptLogic())
                Result.ContinueKmHandlingWithCrptCheck(
                    params.barcodeArgs,
                    params.scanInfo
                ).toRight()
            else Result.ContinueKmHandling(params.barcodeArgs, params.scanInfo).toRight()
        }
    }

    /**
     * PalletScan is a plain class rather than a data class, so two instances are equal only if
     * they are the same object.
     */
    sealed class Result {
        data class ShowWaitArtStep(val barcodeArgs: BarcodeArgs) : Result()
        class PalletScan(val barcodeArgs: BarcodeArgs) : Result()

        data class ContinueKmHandling(
            val barcodeArgs: BarcodeArgs,
            val scanInfo: ScanInfo
        ) : Result()

        data class ContinueKmHandlingWithCrptCheck(
            val barcodeArgs: BarcodeArgs,
            val scanInfo: ScanInfo
        ) : Result()
    }

    /**
     * barcodeArgs is changed in place by the handlers. docDetails can be null, and every check
     * that reads it then compares against null.
     */
    data class Params(
        val barcodeArgs: BarcodeArgs,
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo,
        val docDetails: DocDetails?
    )
}
