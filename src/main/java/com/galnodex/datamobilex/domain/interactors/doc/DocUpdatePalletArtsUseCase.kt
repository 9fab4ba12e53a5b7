/*
 * Resolves the articles of a pallet (pack) document's lines, taking one of three paths by
 * template: marking codes, EGAIS excise barcodes or ordinary barcodes. Before choosing a path, run
 * refreshes article rests and fills empty limit quantities. Each path edits the DocDetails objects
 * it was given in place and returns that same list, or a failure as soon as a line cannot be
 * resolved. During RFID scanning, unresolved lines are collected instead of failing, and they are
 * dropped from the result only if at least one other line was matched.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.interactors.DecodeAlcocodeFromExciseBarcodeIfNeededUseCase
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.UpdateArtsRestIfExistsParams
import com.galnodex.datamobilex.domain.interactors.UpdateArtsRestIfExistsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnTypesByArtIdUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The use case returns the updated DocDetails list. Several dependencies are internal rather than
 * private, so code elsewhere in the module can reach them; the instance itself is passed to
 * fetchMarkingPalletArts.
 */
class DocUpdatePalletArtsUseCase(
    private val updateArtsRestIfExistsUseCase: UpdateArtsRestIfExistsUseCase,
    internal val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val decodeAlcocodeFromExciseBarcodeIfNeededUseCase: DecodeAlcocodeFromExciseBarcodeIfNeededUseCase,
    private val onArtEgaisScanUseCase: OnArtEgaisScanUseCase,
    internal val markingLocator: MarkingLocator,
    internal val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val egaisArtsRepository: EgaisArtsRepository,
    private val docGetArtsOnBarcodeUseCase: DocGetArtsOnBarcodeUseCase,
    internal val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    internal val resourcesProvider: ResourcesProvider,
    private val getSnTypesByArtIdUseCase: GetSnTypesByArtIdUseCase,
    internal val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase,
) : UseCase<List<DocDetails>, DocUpdatePalletArtsUseCase.Params>() {

    /**
     * doc supplies the template flags and the task settings. docInfo supplies the operation type
     * and the target cell. docDetailsList holds the lines to resolve, which are changed in place.
     * isRfid turns "not found" and "ambiguous" lines from failures into lines that are dropped.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetailsList: List<DocDetails>,
        val isRfid: Boolean,
    )

    /**
     * Any exception other than cancellation thrown along the way is returned as an UpdatePalletArts.Error failure rather
     * than rethrown.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        try {
            val doc = params.doc
            val docInfo = params.docInfo
            val isRfid = params.isRfid
            val docDetails = params.docDetailsList
            val operationType = docInfo.operationType
            // The per-operation settings supply artScanAction, which decides whether the usual and
            // EGAIS paths search locally, on the server, or both.
            val taskSettings: DocTaskSettings = doc.getSettingsByType(operationType)

            // Sets to true if the document contains marked products
            val isHasMark: Boolean = docDetails.any {
                // For an empty list this is false, so the marking path is never taken when there
                // are no lines.
                it.egaisArt.barcodeFull.isNotEmpty() || it.kiz.fullBarcode.isNotEmpty()
            }

            // Rests are refreshed first so that the limit fill below reads current art.rest
            // values. A failure here aborts the call before any line is changed.
            updateArtsRestIfExistsUseCase.run(UpdateArtsRestIfExistsParams(docDetails)).let {
                when (it) {
                    is Either.Left -> return it.a.toLeft()
                    is Either.Right -> {}
                }
            }

            docDetails.forEach {
                // A limit of exactly 0 counts as unset and takes the article's rest, e.g. limitQty
                // 0 with art.rest 12 becomes 12. Lines with a null art keep 0.
                if (it.limitQty == 0f) {
                    it.art?.let { art ->
                        it.limitQty = art.rest
                    }
                }
            }

            // The marking path needs both the template flag and at least one line that carries a
            // code. Otherwise an EGAIS template falls through to the EGAIS check.
            if (doc.template.markingSettings.isMarkingsDoc && isHasMark) {
                return updateMarkingPalletArts(
                    doc = doc,
                    docInfo = docInfo,
                    taskSettings = taskSettings,
                    operationType = operationType,
                    docDetails = docDetails,
                    rfidScanning = isRfid
                )
            } else if (doc.template.isUseEgais) {
                // If any line lacks an EGAIS id, every line is reprocessed, including those that
                // already have one. If all lines have ids, or the list is empty, the list is
                // returned as it is.
                if (!docDetails.all { it.egaisArt.id.isNotEmpty() }) {
                    return updateEgaisPalletArts(
                        doc = doc,
                        docInfo = docInfo,
                        taskSettings = taskSettings,
                        operationType = operationType,
                        docDetails = docDetails,
                        rfidScanning = isRfid
                    )
                }
                return docDetails.toRight()
            } else {
                // Templates that are neither marking-with-codes nor EGAIS resolve lines by their
                // plain barcode.
                return updateUsualPalletArts(
                    doc = doc,
                    docInfo = docInfo,
                    taskSettings = taskSettings,
                    operationType = operationType,
                    docDetails = docDetails,
                    rfidScanning = isRfid
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation keeps propagating instead of
            // being turned into an UpdatePalletArts.Error failure.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.FeatureFailure.Document.UpdatePalletArts.Error(e))
        }
    }

    /**
     * Works in three passes: first parse every line's code into a Kiz, then reject the pack if its
     * codes are already logged, then look up articles for lines that have none. Parsing changes
     * each line before any later check can fail, so a failure part-way leaves earlier lines
     * already rewritten.
     */
    private suspend fun updateMarkingPalletArts(
        doc: Doc,
        docInfo: DocInfo,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        docDetails: List<DocDetails>,
        rfidScanning: Boolean = false,
    ): Either<Failure, List<DocDetails>> {

        // Matched lines are collected only to decide, at the end, whether unresolved RFID lines
        // get filtered out.
        val foundedDocDetails = arrayListOf<DocDetails>()
        // Lines whose lookup found no article, or more than one, during RFID scanning.
        var onlyRfid = arrayListOf<DocDetails>()

        // The EGAIS full barcode wins over the KIZ full barcode. If a code yields no marking
        // instance, the whole call fails with ScannedKizNotValid.
        docDetails.forEach { docDetail ->
            val marking = markingLocator.getMarkingInstanceFromKiz(
                if (docDetail.egaisArt.barcodeFull.isNotEmpty()) docDetail.egaisArt.barcodeFull
                else docDetail.kiz.fullBarcode
            )
                ?: return Either.Left(Failure.FeatureFailure.Document.UpdatePalletArts.ScannedKizNotValid)
            // The Kiz is rebuilt from the parsed code, so kiz.fullBarcode and kiz.sn used below
            // come from the parse result.
            docDetail.kiz = Kiz(marking.parseBarcode())
        }

        var kizsAlreadyInDocArea: List<String> = arrayListOf()
        // The repository gets this document's id, the operation type and the non-empty codes of
        // the pack. It returns the codes already in the log.
        docDetailsRepository.getKizsAlreadyInLogEither(
            docId = doc.outID,
            operationType = operationType,
            kizsFromPack = docDetails.map { it.kiz.fullBarcode }.filter { it != "" }
        ).let {
            when (it) {
                is Either.Left -> return it.a.toLeft()
                is Either.Right -> kizsAlreadyInDocArea = it.b
            }
        }

        // isNeverMode is false exactly when the mode is NOT_CHECK. So codes already in the log
        // reject the pack only in NOT_CHECK mode; every other mode lets them through.
        val isNeverMode =
            doc.template.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK
        if (kizsAlreadyInDocArea.isNotEmpty() && !isNeverMode)
            return Either.Left(Failure.FeatureFailure.Document.UpdatePalletArts.DocContainsKizFromGroupPack)

        // Only lines with no art, or an art whose id is empty, are looked up. Lines that are
        // already resolved pass through unchanged and stay in the result.
        docDetails.forEach { docDetail ->
            if (docDetail.art == null || docDetail.art?.id == "") {
                // The lookup key is the same code chosen during parsing, typed as GS1 DataMatrix,
                // with the parsed Kiz attached to the arguments.
                val args = BarcodeArgs(
                    if (docDetail.egaisArt.barcodeFull.isNotEmpty()) docDetail.egaisArt.barcodeFull
                    else docDetail.kiz.fullBarcode,
                    BarcodeTypes.GS1_DATA_MATRIX
                )
                args.kiz = docDetail.kiz
                // Resolves the article of the marked item off the main thread
                val arts: MutableList<DocDetails> = withContext(Dispatchers.IO) {
                    // The lookup runs on the IO dispatcher and yields candidate lines for this
                    // single code.
                    fetchMarkingPalletArts(args, doc, docInfo, taskSettings, operationType, this@DocUpdatePalletArtsUseCase)
                        .toMutableList()
                }

                // No candidate: an RFID scan sets the line aside. Otherwise the call fails with
                // EgaisArtWithBarcodeNotFound.
                if (arts.isEmpty()) {
                    if (rfidScanning)
                        onlyRfid.add(docDetail)
                    else
                        return Either.Left(
                            Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeNotFound(
                                docDetail.egaisArt.barcodeFull
                            )
                        )
                } else if (arts.size > 1) {
                    // More than one candidate makes the code ambiguous. It is handled like "not
                    // found", but fails with MultipleEntries.
                    if (rfidScanning)
                        onlyRfid.add(docDetail)
                    else
                        return Either.Left(
                            Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeMultipleEntries(
                                docDetail.egaisArt.barcodeFull
                            )
                        )
                } else {
                    // The quantity is scaled by the matched barcode's coefficient, e.g. qty 2 with
                    // coef 6 becomes 12. The match's art, egaisArt and barcode then replace the
                    // line's own, and the serial number comes from the parsed Kiz.
                    docDetail.qty = docDetail.qty * arts[0].barcode.coef
                    docDetail.art = arts[0].art
                    docDetail.egaisArt = arts[0].egaisArt
                    docDetail.barcode = arts[0].barcode
                    docDetail.cell = docInfo.cell ?: Cell()
                    docDetail.operationType = operationType
                    docDetail.sn = docDetail.kiz.sn
                    foundedDocDetails.add(docDetail)
                }
            }
        }


        // Filtering happens only when scanning RFID and at least one line matched. Example: three
        // lines need a lookup and one matches, so the other two are removed. If none match, all
        // three are returned unresolved.
        var filteredDocDetails: List<DocDetails> = docDetails
        if (rfidScanning && foundedDocDetails.isNotEmpty()) {
            filteredDocDetails = docDetails.filterNot { docDetail -> onlyRfid.contains(docDetail) }
        }
        return Either.Right(filteredDocDetails)
    }

    /**
     * Resolves lines without an article through the general barcode lookup. With OnNewArt.ALLOW,
     * an unknown barcode becomes a placeholder match instead of a failure.
     */
    private suspend fun updateUsualPalletArts(
        doc: Doc,
        docInfo: DocInfo,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        docDetails: List<DocDetails>,
        rfidScanning: Boolean = false,
    ): Either<Failure, List<DocDetails>> {

        val foundedDocDetails = arrayListOf<DocDetails>()
        val onlyRfid = arrayListOf<DocDetails>()

        docDetails.forEach { docDetail ->
            if (docDetail.art == null || docDetail.art?.id == "") {

                // A line without a short barcode throws. run catches the exception and returns
                // UpdatePalletArts.Error, so no per-line failure type is used here.
                if (docDetail.barcode.barcode == "")
                    throw Exception("Упаковочный лист содержит товар без штрихкода")

                // Only the short barcode is passed. fullBarcode in the placeholder below comes
                // from what BarcodeArgs derives.
                val args = BarcodeArgs(docDetail.barcode.barcode)

                // The lookup follows the task's artScanAction and uses the document id list that
                // docInfo gives for parent documents. The target cell falls back to an empty Cell.
                docGetArtsOnBarcodeUseCase.run(
                    DocGetArtsOnBarcodeUseCase.Params(
                        doc,
                        docInfo,
                        args,
                        null,
                        ScanInfo(),
                        null,
                        taskSettings.artScanAction,
                        false,
                        docInfo.getDocOutIdListIfParent(doc),
                        docInfo.cell ?: Cell(),
                        "",
                        false
                    )
                ).let {
                    when (it) {
                        is Either.Left -> return it.a.toLeft()
                        is Either.Right -> it.b
                    }
                }.let { response ->
                    val docDetailsFounded: MutableList<DocDetails> = response.list.toMutableList()

                    // When nothing is found and the template allows new articles, a blank
                    // DocDetails carrying the scanned barcode counts as the single match. The line
                    // then takes its art and barcode.
                    if (docDetailsFounded.isEmpty() && doc.template.newArtAction == OnNewArt.ALLOW) {
                        val newDocDetail = DocDetails().apply {
                            barcode.barcode = args.barcode
                            barcode.fullBarcode = args.fullBarcode
                        }
                        docDetailsFounded.add(newDocDetail)
                    }

                    // Unlike the marking path, an unresolved RFID line still gets the target cell
                    // before it is set aside.
                    if (docDetailsFounded.isEmpty()) {
                        if (rfidScanning) {
                            docDetail.cell = docInfo.cell ?: Cell()
                            onlyRfid.add(docDetail)
                        } else
                            return Either.Left(
                                Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeNotFound(
                                    args.barcode
                                )
                            )
                    } else if (docDetailsFounded.size > 1) {
                        if (rfidScanning) {
                            docDetail.cell = docInfo.cell ?: Cell()
                            onlyRfid.add(docDetail)
                        } else
                            return Either.Left(
                                Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeMultipleEntries(
                                    args.barcode
                                )
                            )
                    } else {
                        // The quantity is not scaled by the barcode coefficient here, unlike the
                        // marking path. The line is recorded as matched before its fields are
                        // overwritten.
                        var docDetailFounded = docDetailsFounded[0]
                        foundedDocDetails.add(docDetail)
                        docDetail.art = docDetailFounded.art
                        docDetail.barcode = docDetailFounded.barcode
                        docDetail.cell = docInfo.cell ?: Cell()
                        docDetail.operationType = operationType

                        // For RFID only: the serial is cleared when the article is unknown or does
                        // not use serials. For serial articles in multi-serial templates, it is
                        // converted to JSON parts. Serial articles in other templates keep the raw
                        // value.
                        if (rfidScanning) {
                            if (docDetailFounded.art == null || docDetailFounded.art?.isUseSn == false) {
                                docDetail.sn = ""
                            } else if (docDetailFounded.art?.isUseSn == true && doc.template.isMultiSnLogic) {
                                modifySnToMultiSnOnRfidScanned(docDetail).let {
                                    when (it) {
                                        is Either.Left -> return it.a.toLeft()
                                        is Either.Right -> {}
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The same filtering rule as the marking path: unresolved RFID lines are dropped only when
        // at least one line matched.
        var filteredDocDetails: List<DocDetails> = docDetails
        if (rfidScanning && foundedDocDetails.isNotEmpty()) {
            filteredDocDetails = docDetails.filterNot { docDetail -> onlyRfid.contains(docDetail) }
        }
        return Either.Right(filteredDocDetails)
    }

    /**
     * Turns the single scanned serial into the JSON part lists used by multi-serial logic. A line
     * with no art is left unchanged and still returns None. A failure loading the serial types is
     * passed through.
     */
    private suspend fun modifySnToMultiSnOnRfidScanned(
        docDetails: DocDetails
    ): Either<Failure, UseCase.None> {
        docDetails.art?.let { art ->
            getSnTypesByArtIdUseCase.run(art.id).let {
                when (it) {
                    is Either.Left -> return Either.Left(it.a)
                    is Either.Right -> it.b
                }
            }.let { snTypes ->
                val snPartsFull = arrayListOf<String>()
                val snPartsForScan = arrayListOf<String>()
                // Each serial type yields one part, in type order. Only GS1 application identifier
                // 21 (serial number) receives the scanned serial; every other part is empty.
                snTypes.forEach { snType: SnTypeEntity ->
                    val part = if (snType.ai == "21") docDetails.sn else ""
                    // Example: types [21 checked, 10 unchecked] with serial "ABC" give full parts
                    // ["ABC", ""] and scan parts ["ABC"].
                    snPartsFull.add(part)
                    // Only parts flagged for checking against the task go into the scan list, so
                    // sn may hold fewer parts than snFull.
                    if (snType.isNeedCheckTask) {
                        snPartsForScan.add(part)
                    }
                }
                docDetails.sn = JsonUtils.convertSnPartsToJsonString(snPartsForScan)
                docDetails.snFull = JsonUtils.convertSnPartsToJsonString(snPartsFull)
            }
        }
        return UseCase.None.toRight()
    }

    /**
     * Reprocesses every line by its EGAIS full barcode, including lines that already have an id.
     * Each lookup also checks the scan log, so a single repeated mark can fail the whole pack.
     */
    private suspend fun updateEgaisPalletArts(
        doc: Doc,
        docInfo: DocInfo,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        docDetails: List<DocDetails>,
        rfidScanning: Boolean = false,
    ): Either<Failure, List<DocDetails>> {

        val foundedDocDetails = arrayListOf<DocDetails>()
        val onlyRfid = arrayListOf<DocDetails>()

        docDetails.forEach { docDetail ->
            if (docDetail.egaisArt.barcodeFull == "") {
                // A line without an EGAIS barcode fails the call. Lines before it have already
                // been rewritten.
                return Either.Left(Failure.FeatureFailure.Document.UpdatePalletArts.DocPackContainsArtWithoutBarcode)
            } else {
                val args = BarcodeArgs(docDetail.egaisArt.barcodeFull)
                // On success getEgaisArtsOnBarcode returns a one-element list.
                getEgaisArtsOnBarcode(
                    doc,
                    docInfo,
                    taskSettings,
                    args
                ).let {
                    when (it) {
                        is Either.Left -> return it.a.toLeft()
                        is Either.Right -> it.b
                    }
                }.let { docDetailsFounded ->
                    if (docDetailsFounded.isEmpty()) {
                        if (rfidScanning)
                            onlyRfid.add(docDetail)
                        else
                            return Either.Left(
                                Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeNotFound(
                                    args.barcode
                                )
                            )
                    } else if (docDetailsFounded.size > 1) {
                        if (rfidScanning)
                            onlyRfid.add(docDetail)
                        else
                            return Either.Left(
                                Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeMultipleEntries(
                                    args.barcode
                                )
                            )
                    } else {
                        // The single result supplies art, egaisArt (including the decoded alcocode
                        // and isFindInTask) and barcode. The cell falls back to an empty Cell.
                        foundedDocDetails.add(docDetail)
                        docDetail.art = docDetailsFounded[0].art
                        docDetail.egaisArt = docDetailsFounded[0].egaisArt
                        docDetail.barcode = docDetailsFounded[0].barcode
                        docDetail.cell = docInfo.cell ?: Cell()
                        docDetail.operationType = operationType
                    }
                }
            }
        }
        // The same filtering rule as the other paths.
        var filteredDocDetails: List<DocDetails> = docDetails
        if (rfidScanning && foundedDocDetails.isNotEmpty()) {
            filteredDocDetails = docDetails.filterNot { docDetail -> onlyRfid.contains(docDetail) }
        }
        return Either.Right(filteredDocDetails)
    }

    /**
     * Checks whether the mark was already scanned, decodes its alcocode, then finds the EGAIS
     * article locally, on the server, or both, as artScanAction directs. It always returns one
     * line, even when nothing was found.
     */
    private suspend fun getEgaisArtsOnBarcode(
        doc: Doc,
        docInfo: DocInfo,
        taskSettings: DocTaskSettings,
        barcodeArgs: BarcodeArgs,
    ): Either<Failure, MutableList<DocDetails>> {
        var scansCount = 0
        // Counts how often this barcode already appears in the selection log for the document. The
        // query is group-aware for multi-document templates.
        docDetailsRepository.getCountOfPdfInSelectLogEither(
            docOutID = doc.outID,
            pdf = barcodeArgs.barcode,
            isGroupDoc = doc.template.isMultiDoc
        ).let {
            when (it) {
                is Either.Left -> return it.a.toLeft()
                is Either.Right -> scansCount = it.b.toInt()
            }
        }

        // As in the marking path, a repeat scan fails with MarkWasScanned only in NOT_CHECK mode.
        val isNeverMode =
            doc.template.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK
        if (scansCount > 0 && !isNeverMode)
            return Either.Left(Failure.FeatureFailure.Document.UpdatePalletArts.MarkWasScanned(barcodeArgs.barcode))

        // The result line is built around a fresh EgaisArt that carries the scanned barcode.
        val docDetails = DocDetails()
        docDetails.egaisArt = EgaisArt()
        docDetails.egaisArt.barcodeFull = barcodeArgs.barcode

        var alcocode = ""
        // A failure to decode the alcocode aborts the lookup before any search.
        decodeAlcocodeFromExciseBarcodeIfNeededUseCase.run(docDetails.egaisArt.barcodeFull)
            .let {
                when (it) {
                    is Either.Left -> return it.a.toLeft()
                    is Either.Right -> alcocode = it.b
                }
            }
        docDetails.egaisArt.alcocode = alcocode

        // Non-server modes search only locally. A failed search keeps the empty EgaisArt with the
        // scanned barcode and the alcocode instead of a failure.
        if (taskSettings.artScanAction != ArtScanAction.ON_SERVER &&
            taskSettings.artScanAction != ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND
        ) {
            docDetails.egaisArt.alcocode = alcocode
            docDetails.egaisArt.barcodeFull = barcodeArgs.barcode
            // If the local search succeeds, its EgaisArt replaces the line's one. isFindInTask is
            // not computed on this branch.
            docDetails.egaisArt = egaisArtsRepository.findEgaisArtEither(
                doc.outID,
                barcodeArgs.barcode,
                alcocode,
                true
            ).fold(
                { docDetails.egaisArt },
                { it }
            )
        } else {
            // Server modes still try the local base first. A local failure leaves a blank
            // EgaisArt, whose isFindInBase state decides whether the server is asked.
            var egaisArtFound: EgaisArt = EgaisArt()
            egaisArtFound.barcodeFull = docDetails.egaisArt.barcodeFull

            egaisArtsRepository.findEgaisArtEither(
                doc.outID,
                egaisArtFound.barcodeFull,
                alcocode,
                false
            ).let {
                when (it) {
                    is Either.Left -> egaisArtFound = EgaisArt()
                    is Either.Right -> egaisArtFound = it.b
                }
            }

            // The server is consulted only when the local search did not find the article and the
            // document is not offline. Offline, the local or blank result is kept.
            if (!egaisArtFound.isFindInBase) {
                if (!doc.isOfflineMode) {
                    // Server first, base second: a failure returned by the server aborts the call.
                    // A thrown exception instead falls back to another local search, and a blank
                    // EgaisArt is used if that search fails too.
                    if (taskSettings.artScanAction == ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND) {
                        try {
                            onArtEgaisScanUseCase.run(
                                OnArtEgaisScanUseCaseParams(
                                    "",
                                    "",
                                    barcodeArgs.barcode,
                                    doc.outID,
                                    docInfo.cell?.barcode ?: ""
                                )
                            ).let {
                                when (it) {
                                    is Either.Left -> return it.a.toLeft()
                                    is Either.Right -> egaisArtFound = it.b
                                }
                            }
                        } catch (e: CancellationException) {
                            // Cancellation must not fall into the local fallback below, so it is
                            // rethrown.
                            throw e
                        } catch (e: Exception) {
                            egaisArtsRepository.findEgaisArtEither(
                                doc.outID,
                                barcodeArgs.barcode,
                                alcocode, true
                            ).fold(
                                { EgaisArt() },
                                { it }
                            ).also { egaisArt ->
                                egaisArtFound = egaisArt
                            }
                        }
                    } else {
                        // Server only: a returned failure aborts the call. A thrown exception
                        // propagates to run and becomes UpdatePalletArts.Error.
                        onArtEgaisScanUseCase.run(
                            OnArtEgaisScanUseCaseParams(
                                "",
                                "",
                                barcodeArgs.barcode,
                                doc.outID,
                                docInfo.cell?.barcode ?: ""
                            )
                        ).let {
                            when (it) {
                                is Either.Left -> return it.a.toLeft()
                                is Either.Right -> egaisArtFound = it.b
                            }
                        }
                    }
                }
            }
            // The scanned barcode and the decoded alcocode are written back onto the found object,
            // so the line keeps the scanned values whatever the lookup returned.
            docDetails.egaisArt = egaisArtFound
            docDetails.egaisArt.alcocode = alcocode
            docDetails.egaisArt.barcodeFull = barcodeArgs.barcode
            // The article counts as in the task when the task quantity for the found id is above
            // zero. A failure to read the quantity aborts the lookup.
            egaisArtsRepository.getQtyInTask(
                doc.outID,
                egaisArtFound.id
            ).let {
                when (it) {
                    is Either.Left -> return it.a.toLeft()
                    is Either.Right -> docDetails.egaisArt.isFindInTask = it.b > 0
                }
            }
        }
        // The result is wrapped in a one-element list to match the shape of the other lookups.
        var docDetailsList: MutableList<DocDetails> = mutableListOf()
        docDetailsList.add(docDetails)
        return Either.Right(docDetailsList)
    }

}
