/*
 * Resolves a scanned pallet or box code into document detail rows and checks them before they are
 * added to a document. run calls onScan, which first searches local task, mark and EGAIS mark data
 * through getOfflinePalletOrBoxArts for each SSCC variant of the code. It asks the server's
 * pallet-scan endpoints only when the document mode and exchange settings allow. run then adds
 * pack, box and cell data to the rows and saves their barcodes. For marking documents it checks
 * the scan logs and a nested pack check, so that a pack or its marks are not counted twice.
 * Exceptions raised inside run become a PalletScan.Error failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.utils.BarcodeUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.BaseLogEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Взаимодействие с учетной программой.
 * Обработка сканирования поддона или короба.
 * [Params]:
 *      [doc] - текущий документ.
 *      [docInfo] - данные текущего документа: тип операции, адрес, паллета.
 *      [type] - тип сканирования, передается на сервер при сканировании ЕГАИС.
 *      [barcodeArgs] - Аргумент, содержащий данные о штрихкода.
 * [Result]:
 *      Список считаных объектов учета.
 */
class CommitUsualPalletOrBoxUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val checkPackAsKmAlreadyScannedUC: CheckPackAsKmAlreadyScannedUseCase,
    private val barcodesRepository: BarcodesRepository,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
) : UseCase<CommitUsualPalletOrBoxUseCase.Result, CommitUsualPalletOrBoxUseCase.Params>() {

    /**
     * The steps run in a fixed order. Rows are completed and persisted before the marking checks,
     * so a pack later rejected as already scanned still has its barcodes saved and its unit ids
     * updated.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            val operationType = docInfo.operationType
            // When docInfo has no cell, a default Cell() is used, and the cell assignment below
            // only runs when the cell's barcode is not blank.
            val currentCell = docInfo.cell ?: Cell()
            // The document's pallet code, or an empty string when none is set; with an empty
            // value, the cell step keeps each row's own pack.
            val documentPallet =
                docInfo.pack ?: ""

            // Lazy, so the template settings are read only when the usePack branch is reached.
            // Pack mode counts only for the settings that match the operation: select settings for
            // SELECT and insert settings for INSERT. Any other operation type gives false.
            val usePack by lazy {
                doc.template.selectSettings.usePackMode != UsePack.NOT_USE && operationType == OperationType.SELECT || doc.template.insertSettings.usePackMode != UsePack.NOT_USE && operationType == OperationType.INSERT
            }

            // Процедура сканирования поддона или короба
            val scanResult = onScan(
                doc,
                operationType,
                params.type,
                barcodeArgs,
                currentCell,
                docInfo
            )
            // A failed scan ends the use case with that failure. A success is copied into a
            // mutable list so that later steps can change it in place.
            val resultOnScan = when (scanResult) {
                is Either.Left -> return Either.Left(scanResult.a)
                is Either.Right -> scanResult.b.toMutableList()
            }

            // Every row gets the scanned code as its box and the document pallet as its pack,
            // which overwrites what onScan set.
            if (usePack) {
                resultOnScan.forEach { docDetails ->
                    val fullBarcode = if (settingsManager.barcodeTemplates().unloadFullBC) {
                        // unloadFullBC chooses the full code over the short one. A null in the
                        // chosen field throws here and ends as a PalletScan.Error through the
                        // catch below.
                        barcodeArgs.fullBarcode!!
                    } else barcodeArgs.barcode!!
                    docDetails.apply {
                        boxPack = fullBarcode
                        pack = documentPallet
                    }
                }
            }

            resultOnScan.apply {
                // В ответе нет объектов учета
                if (isEmpty()) return Either.Left(Failure.FeatureFailure.Document.PalletScan.OnPalletScanEmpty)
                // Установка типа операции и найденой ячейки хранения
                if (currentCell.barcode.isNotBlank())
                    // Only rows without a cell barcode are moved to the current cell, so rows that
                    // already have one keep it. Their pack becomes the document pallet; if the
                    // document pallet is empty, each row keeps its own pack.
                    filter { it.cell.barcode.isEmpty() }.forEach {
                        it.cell = currentCell
                        it.pack = documentPallet.ifEmpty { it.pack }
                        it.operationType = operationType
                    }
            }.forEach { docDetails ->
                barcodesRepository.saveOrAddBarcode(docDetails.barcode)
                // Each row's barcode is saved first. The unit id is written only when both the art
                // id and the task unit id are non-empty, so rows with a null art skip this step.
                docDetails.art?.id?.let { artId ->
                    val unitId = docDetails.task.unitId
                    if (artId.isNotEmpty() && !unitId.isNullOrEmpty()) {
                        docDetailsRepository.updateUnitId(
                            doc.outID,
                            operationType,
                            artId,
                            currentCell.barcode,
                            null,
                            unitId
                        )
                    }
                }
            }

            // A row with neither a box nor a pack code ends the checks early, as any non-marking
            // document does, and the rows are returned as they are.
            val boxPackWithoutKizInAccEgais = resultOnScan.any {
                it.boxPack.isEmpty() && it.pack.isEmpty()
            }
            if (!doc.template.markingSettings.isMarkingsDoc || boxPackWithoutKizInAccEgais) {
                return Either.Right(Result(resultOnScan, ScanInfo(), barcodeArgs))
            }
            // True when at least one row has no full mark code. It affects both the duplicate test
            // below and whether already scanned marks are filtered out at the end.
            val isBoxPackWithoutKiz =
                resultOnScan.any { it.kiz.fullBarcode.isEmpty() }
            val logsByBoxPack: MutableList<BaseLogEntity> = ArrayList()
            // Reads the scan logs already recorded for this code in the document and operation; a
            // failure here stops the scan.
            val logsResult = GetLogsByBoxPackInteractor(
                doc.outID,
                barcodeArgs,
                operationType,
                docDetailsRepository
            ).exec()
            when (logsResult) {
                is Either.Left -> return Either.Left(logsResult.a)
                is Either.Right -> logsByBoxPack.addAll(logsResult.b)
            }

            // Rejects the pack in two cases: some row has no mark and any log exists, or the log
            // count equals the row count. For example, 4 rows and 4 logs mean every mark was
            // scanned before.
            if (boxPackWithoutKizOrAllKizInPackAlreadyScanned(
                    isBoxPackWithoutKiz,
                    resultOnScan,
                    logsByBoxPack
                )
            ) {
                return Either.Left(
                    Failure.FeatureFailure
                        .Document.PalletScan.PackAlreadyScanned(barcodeArgs.fullBarcode)
                )
            }

            // Runs only for marking documents that passed the log test; a failure from it is
            // passed on.
            val checkResult = checkPackAlreadyScannedAsKM(
                doc,
                barcodeArgs,
                operationType
            )
            when (checkResult) {
                is Either.Left -> return Either.Left(checkResult.a)
                is Either.Right -> {
                    val isAlreadyContainsKM = checkResult.b
                    if (isAlreadyContainsKM) return Either.Left(
                        Failure.FeatureFailure.Document.PalletScan.PackAlreadyScanned(
                            barcodeArgs.fullBarcode
                        )
                    )
                }
            }

            // Lazy, so the EAN scan type is read only when the marking check is reached. It is
            // true for the DISABLE and MARK_ART modes.
            val isTypeButtonEanSelectedOrNotDisable by lazy {
                arrayOf(
                    MarkEanScanType.DISABLE,
                    MarkEanScanType.MARK_ART
                ).contains(
                    doc.template.markingSettings.eanScanType
                )
            }
            // The composition checks below apply only when the document has a task for the current
            // operation.
            val isNeedCheckPackService =
                operationType == OperationType.SELECT && doc.hasTaskSelect || operationType == OperationType.INSERT && doc.hasTaskInsert
            // Проверка состава паллеты или короба маркированного документа
            if (doc.template.markingSettings.isMarkingsDoc && isTypeButtonEanSelectedOrNotDisable && isNeedCheckPackService) {
                // Проверка наличия не марочной ТМЦ
                val isContainsNonMarkingArt =
                    resultOnScan.any { docDetails ->
                        !arrayOf(
                            Constants.NULL_ART_ID,
                            Constants.MARKING_ART_ID
                        ).contains(docDetails.art?.id)
                    }
                val isContainsMarkingArt =
                    resultOnScan.any { docDetails ->
                        arrayOf(
                            Constants.NULL_ART_ID,
                            Constants.MARKING_ART_ID
                        ).contains(docDetails.art?.id)
                    }
                // Rows whose art id is NULL_ART_ID or MARKING_ART_ID count as marking rows, and a
                // pack that mixes them with any other art is rejected.
                if (isContainsNonMarkingArt && isContainsMarkingArt) return Either.Left(Failure.FeatureFailure.Document.PalletScan.PackContainsDifferentArtTypes)

                val isContainsEmptyBcFull =
                    resultOnScan.any { docDetails ->
                        docDetails.kiz.fullBarcode.isEmpty() && arrayOf(
                            Constants.NULL_ART_ID,
                            Constants.MARKING_ART_ID
                        ).contains(docDetails.art?.id)
                    }
                // Marking rows must carry a full mark code; one such row without it rejects the
                // whole pack.
                if (isContainsEmptyBcFull) return Either.Left(Failure.FeatureFailure.Document.PalletScan.PackContainsEmptyBarcodeFull)
            }

            // When every row has a mark, rows whose mark already appears in the logs are dropped,
            // so only new marks are returned. If some row lacks a mark, the pack reaches this
            // point only when the logs are empty, so there is nothing to filter.
            if (!isBoxPackWithoutKiz) {
                removeAlreadyScannedKm(resultOnScan, logsByBoxPack)
            }
            // Both successful returns of run build a default ScanInfo().
            Either.Right(Result(resultOnScan, ScanInfo(), barcodeArgs))
        } catch (error: Exception) {
            // Any Exception from the steps above, including the !! reads, becomes a
            // PalletScan.Error that carries the exception.
            Either.Left(Failure.FeatureFailure.Document.PalletScan.Error(error))
        }
    }

    /**
     * Возвращает признак нужно ли распознавать данные из штрихкода по шаблонам.
     */
    private fun isNeedReceiveArtsByBarcodeTemplate(
        doc: Doc,
        barcodeArgs: BarcodeArgs,
        docInfo: DocInfo,
    ): Boolean {
        // Lazy, so the template lookup happens only when the two cheaper conditions before it in
        // the return expression hold.
        val barcodeTemplate by lazy {
            barcodeTemplatesManager.getBarcodeTemplateBy(
                barcodeArgs,
                docInfo.step?.state,
                settingsManager.barcodeTemplates()
            )
        }
        // Templates are tried only when the short and full codes differ. Otherwise the full-code
        // search in onScan would look up the same value.
        return doc.template.isUseBarcodeTemplates && barcodeArgs.barcode != barcodeArgs.fullBarcode && barcodeTemplate != null
    }


    private suspend fun onScan(
        doc: Doc,
        operationType: OperationType,
        type: Int,
        barcodeArgs: BarcodeArgs,
        currentCell: Cell,
        docInfo: DocInfo,
    ): Either<Failure, List<DocDetails>> {
        val isDocMarking = doc.template.markingSettings.isMarkingsDoc
        val isDocEgais = doc.template.isUseEgais
        // SELECT uses select settings and every other operation uses insert settings. Only the
        // weight rule in the general server branch reads them.
        val docTaskSettings = when (operationType) {
            OperationType.SELECT -> doc.template.selectSettings
            else -> doc.template.insertSettings
        }

        val results = mutableListOf<DocDetails>()

        // Пытаемся получить артикулы по обычному штрихкоду
        if (isNeedReceiveArtsByBarcodeTemplate(doc, barcodeArgs, docInfo)) {
            // The short code is searched first when a template matches. The full code is searched
            // only if that found nothing, so a hit on the short code wins.
            when (val offlineArts = getOfflinePalletOrBoxArts(barcodeArgs.barcode, doc.outID, isDocMarking)) {
                is Either.Left -> return Either.Left(offlineArts.a)
                is Either.Right -> results.addAll(offlineArts.b)
            }
        }
        // Если артикулов в документе нет то фильтруем по полному баркоду
        if (results.isEmpty()) {
            when (val offlineArts = getOfflinePalletOrBoxArts(barcodeArgs.fullBarcode, doc.outID, isDocMarking)) {
                is Either.Left -> return Either.Left(offlineArts.a)
                is Either.Right -> results.addAll(offlineArts.b)
            }
        }
        // Результат: либо по обычному баркоду, либо по полному или не найдено.
        val isOnline = isOnline(doc, operationType)
        // Marking and EGAIS documents return the local rows whenever any were found or the
        // document is not online, and those rows may be an empty list. Other documents go on to
        // the server step even when local rows were found, and those local rows are dropped.
        if ((isDocMarking || isDocEgais) && (!isOnline || results.size > 0)) {
            return Either.Right(results)
        }

        val deviceID = settingsManager.app().deviceId
        val user = settingsManager.session().userName
        // Without an online accounting exchange, nothing is returned. A plain document in that
        // mode therefore gets an empty list, and run reports OnPalletScanEmpty.
        if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE) {
            // Only online account
            return Either.Right(emptyList())
        }
        // Онлайн сканирование на сервере
        if (isDocEgais && doc.template.egaisVersion == EgaisVersion.V_3_0) {
            // EGAIS documents of version V_3_0 use the EGAIS endpoint, which also receives the
            // scan type. Other EGAIS versions and plain documents use the general pallet endpoint.
            val egaisResult: Either<Failure, List<DocDetails>> =
                when (val response = remoteExchangeProvider.service.onEgaisPalletScan2(
                    deviceID,
                    user,
                    barcodeArgs,
                    doc.outID,
                    currentCell.barcode,
                    type
                )) {
                    is Either.Left -> Either.Left(response.a)
                    is Either.Right -> response.b.allEither
                }
            return when (egaisResult) {
                is Either.Left -> Either.Left(egaisResult.a)
                is Either.Right -> {
                    // Scan type 1 or 3 stores the code as the row's box, and any other type stores
                    // it as the row's pallet. Every returned row is marked as a pallet art.
                    egaisResult.b.forEach { docDetails ->
                        if (type == 1 || type == 3) {
                            docDetails.boxPack = barcodeArgs.barcode
                        } else {
                            docDetails.pack = barcodeArgs.barcode
                        }
                        docDetails.isPalletArt = true
                    }
                    Either.Right(egaisResult.b)
                }
            }
        } else {
            val barcodeResult: Either<Failure, List<DocDetails>> =
                when (val response = remoteExchangeProvider.service.onPalletScan(
                    deviceID,
                    user,
                    barcodeArgs,
                    doc.outID,
                    currentCell.barcode
                )) {
                    is Either.Left -> Either.Left(response.a)
                    is Either.Right -> response.b.allEither
                }
            return when (barcodeResult) {
                is Either.Left -> Either.Left(barcodeResult.a)
                is Either.Right -> {
                    barcodeResult.b.forEach { docDetails ->
                        docDetails.apply {
                            pack = barcodeArgs.barcode
                            isPalletArt = true
                            // For weight arts, the quantity is replaced by the weight from the
                            // mark when the mark has one, and left as it is otherwise. The serial
                            // number is then copied to snFull.
                            if (isAllowRecordWeightIntoQty(docDetails.art, docTaskSettings)) {
                                qty = kiz.weightGram ?: qty
                            }
                            snFull = sn
                        }
                    }
                    Either.Right(barcodeResult.b)
                }
            }
        }
    }

    /**
     * Возвращает признак режима документа - онлайн или нет.
     */
    private fun isOnline(doc: Doc, operationType: OperationType): Boolean {
        val docTaskSettings = when (operationType) {
            OperationType.SELECT -> doc.template.selectSettings
            else -> doc.template.insertSettings
        }
        val isActionOnline = arrayOf(
            ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND,
            ArtScanAction.IN_BASE_FIRST_ON_SERVER_SECOND,
            ArtScanAction.ON_SERVER
        ).contains(docTaskSettings.artScanAction)
        // Online means the accounting exchange is ONLINE and the scan action uses the server,
        // whether first, second or only.
        return settingsManager.exchange().accounting.type === AccountingExchangeType.ONLINE && isActionOnline
    }

    private fun getOfflinePalletOrBoxArts(
        boxPack: String,
        docOutId: String,
        isDocMarking: Boolean,
    ): Either<Failure, List<DocDetails>> {
        val result = mutableListOf<DocDetails>()
        // Поиск по всем вариантам кода SSCC.
        val searchVariants = BarcodeUtils.getSSCCVariants(boxPack)
        // Each SSCC variant is looked up in turn, and the rows found are appended in variant
        // order.
        for (variant in searchVariants) {
            val filterResults: Either<Failure, List<DocDetails>> =
                when (val fromTask = getPalletOrBoxArtsFromTask(docOutId, variant)) {
                    is Either.Left -> Either.Left(fromTask.a)
                    is Either.Right -> when {
                        // For each variant the document task is searched first. Only when it has
                        // nothing are marks searched for marking documents, or EGAIS marks for all
                        // other documents.
                        fromTask.b.isNotEmpty() -> Either.Right(fromTask.b)
                        isDocMarking -> when (val fromMarks =
                            docDetailsRepository.getPalletOrBoxArtsFromMarksEither(docOutId, variant)) {
                            is Either.Left -> Either.Left(fromMarks.a)
                            is Either.Right -> {
                                fromMarks.b.forEach {
                                    // The quantity is multiplied by the barcode coefficient and
                                    // the coefficient is reset to 1, so a later qty times coef
                                    // gives the same total. For example, qty 2 with coef 6 becomes
                                    // qty 12 with coef 1.
                                    it.qty = it.qty * it.barcode.coef
                                    it.barcode.coef = 1f
                                }
                                Either.Right(fromMarks.b)
                            }
                        }
                        else -> docDetailsRepository.getPalletOrBoxArtsFromEgaisMarksEither(
                            docOutId,
                            variant
                        )
                    }
                }
            // The first failing variant stops the loop, and its failure is returned.
            when (filterResults) {
                is Either.Left -> return Either.Left(filterResults.a)
                is Either.Right -> result.addAll(filterResults.b)
            }
        }
        return Either.Right(result)
    }

    private fun getPalletOrBoxArtsFromTask(
        docOutId: String,
        boxOrPack: String,
    ): Either<Failure, List<DocDetails>> =
        docDetailsRepository.getPalletOrBoxArtsFromTaskEither(docOutId, boxOrPack)

    /**
     * Возвращает признак если паллеты или короба без кода км добалены ранее, или все отсканированные КМ из паллеты/короба уже добалены ранее.
     */
    private fun boxPackWithoutKizOrAllKizInPackAlreadyScanned(
        isBoxPackWithoutKiz: Boolean,
        resultOnScan: List<DocDetails>,
        logs: List<BaseLogEntity>,
    ): Boolean =
        isBoxPackWithoutKiz && logs.isNotEmpty() || logs.size == resultOnScan.size

    /**
     * Убирает из результата сканирования КМ, добавленные ранее.
     */
    private fun removeAlreadyScannedKm(
        resultOnScan: MutableList<DocDetails>,
        logs: List<BaseLogEntity>,
    ) {
        // The kept rows are computed before the list is cleared and refilled, so the caller's own
        // list is updated. For example, marks A, B and C with a log for B leave A and C.
        resultOnScan.filter { docDetail ->
            logs.none { logEntity -> logEntity.barcodeFull == docDetail.kiz.fullBarcode }
        }.let {
            resultOnScan.clear()
            resultOnScan.addAll(it)
        }
    }

    /**
     * Возвращает признак возможности записи в поле вес(кг)/количество значения веса кг из кода км.
     */
    private fun isAllowRecordWeightIntoQty(art: Art?, docTaskSettings: DocTaskSettings): Boolean {
        val isManualQuantityUsing = docTaskSettings.isManualQuantity
        val isManualEnterQtyTemplate = settingsManager.template().manualEnterQty
        // Returns false for a null art or for any measure type other than WEIGHT.
        return art?.measureType === MeasureType.WEIGHT && (isManualQuantityUsing && !isManualEnterQtyTemplate || !isManualQuantityUsing || isManualEnterQtyTemplate)
    }

    /**
     * Any failure from the nested pack check is passed on; a successful result is reported as
     * false.
     */
    private suspend fun checkPackAlreadyScannedAsKM(
        doc: Doc,
        barcodeArgs: BarcodeArgs,
        operationType: OperationType,
    ): Either<Failure, Boolean> =
        when (val checkResult = checkPackAsKmAlreadyScannedUC.run(
            CheckPackAsKmAlreadyScannedUseCase.Params(
                doc.template.selectiveCheckPackMode,
                doc.outID,
                barcodeArgs.fullBarcode,
                operationType
            )
        )) {
            is Either.Left -> Either.Left(checkResult.a)
            is Either.Right -> Either.Right(false)
        }

    /**
     * type is sent only to the EGAIS endpoint, where it decides whether the code becomes the row's
     * box (1 or 3) or its pallet.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val type: Int,
        val barcodeArgs: BarcodeArgs,
    )

    /**
     * docDetailsList holds the rows to add, and barcodeArgs is the scanned input handed back to
     * the caller.
     */
    data class Result(
        val docDetailsList: List<DocDetails>,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
    )
}
