/*
 * Handles a scanned marking code inside a document and decides what the scan screen does next. run
 * builds a GetKizArtsInteractor from the document's settings, cell and output doc ids to get
 * candidate lines, and treats an empty list or a single placeholder art as "nothing found".
 * Otherwise it narrows the candidates: it drops usual-type arts in marking-only mode and, for
 * cigarette or block codes, filters by the price in the code. It then returns one of three Result
 * cases, or a Failure. Remote, database and other exceptions are all turned into Failure values,
 * so callers only see Either.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import android.database.SQLException
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.GetKizArtsInteractor
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Обработка штрихкода марки. Результаты обработки см. в [Result].
 */
class DocHandleKmUseCase(
    private val markingLocator: MarkingLocator,
    private val licenseProvider: LicenseProvider,
    private val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val docDetailsRepository: DocDetailsRepository,
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase
) : UseCase<DocHandleKmUseCase.Result, DocHandleKmUseCase.Params>() {

    /**
     * Inputs for one scan. doc and docInfo supply the template, settings, cell and operation type,
     * and barcodeArgs holds the parsed code.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
    )

    /**
     * Every case carries the same scanInfo and barcodeArgs that came in, so the caller can
     * continue the scan without keeping them elsewhere.
     */
    sealed class Result(
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs
    ) {
        /**
         * Сценарий. (Когда подходящих номенклатур не найдено)
         * Переходим на следующий шаг с новой строкой, собранной по данным марки.
         */
        class NextStep(
            val docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs
        ) : Result(scanInfo, barcodeArgs)

        /**
         * Сценарий. (Когда несколько номенклатур, при этом есть лицензия на разрешение записи)
         * Даем пользователю, выбрать какую номенклатуру он будет записывать.
         */
        class ShowAllArtsOnBarcode(
            val docDetailsList: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs
        ) : Result(scanInfo, barcodeArgs)

        /**
         * Сценарий. (Когда 1 номенклатура, или несколько номенклатур, при этом нет лицензии
         * на разрешение записи)
         * Переходим к проверке выбранной номенклатуры.
         */
        class CheckItemOnArtScan(
            val docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs
        ) : Result(scanInfo, barcodeArgs)
    }

    /**
     * Any exception thrown below, including those raised on purpose in getDocDetailsFromTask, ends
     * in one of the two catch blocks. So run itself never throws to the caller.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            val scanInfo = params.scanInfo
            // The operation type selects the table settings and is also passed to the interactor,
            // so both use the same operation.
            val operationType = docInfo.operationType
            // Получаем настройки табличной части в зависимости от типа операции.
            val taskSettings = doc.getSettingsByType(operationType)
            // Берём id regDoc.
            val docOutIds = docInfo.getDocOutIdListIfParent(doc)
            // Берём ячейку.
            val storageCell = docInfo.cell ?: Cell()
            // The interactor is built for each call because it takes the per-scan arguments in its
            // constructor. The mutable list it returns is edited in place by the steps below.
            val getKizArtsInteractor = GetKizArtsInteractor(
                barcodeArgs = barcodeArgs,
                doc = doc,
                docOutIdList = docOutIds,
                taskSettings = taskSettings,
                currentCell = storageCell,
                currentTypeTask = operationType,
                markingLocator = markingLocator,
                licenseProvider = licenseProvider,
                changeLocalDocStatusUseCase = changeLocalDocStatusUseCase,
                resourcesProvider = resourcesProvider,
                getArtsOnBarcodeFromOnlineCatalogUseCase = getArtsOnBarcodeFromOnlineCatalogUseCase,
                scanInfo = scanInfo,
                saveArtAfterScanFromRemoteUseCase = saveArtAfterScanFromRemoteUseCase
            )
            // The placeholder check needs exactly one art. A placeholder inside a longer list
            // stays as a normal candidate.
            val arts = getKizArtsInteractor.exec()
            // Если найден только один артикул "Неизвестный" или маркировочный,
            // обрабатываем так же, как если бы артикулы не были найдены.
            val isPlaceholderArtFound =
                arts.size == 1 && arts.first().art?.id in listOf(Constants.NULL_ART_ID, Constants.MARKING_ART_ID)

            // An empty list, or a list holding only the placeholder, goes to checkEanScan. The
            // list is passed along so checkEanScan can still see the placeholder id.
            if (arts.isNotEmpty() && !isPlaceholderArtFound) {
                // Удаляем из arts не табачные товары, если они не обязательны для маркировки.
                if (doc.template.markingSettings.isOnlyMarkArt) {
                    // Indices run from last to first so that removeAt does not shift elements that
                    // have not been checked yet. Removing every art leads to ArtForMarkingNotFound
                    // below.
                    val range = arts.lastIndex downTo 0
                    for (i in range) {
                        if (arts[i].art!!.markType == MarkType.USUAL) {
                            arts.removeAt(i)
                        }
                    }
                }

                // Фильтруем список артикулов, если нам пришел блок сигарет с мрц:
                if ((barcodeArgs.isMarkingCigarettesCode(markingLocator)
                            || barcodeArgs.isMarkingBlockCode(markingLocator))
                    && barcodeArgs.kiz.decodedMrc.isNotEmpty()
                ) {

                    // If the price text does not parse as a float, "0" is used. Example: "120"
                    // becomes 120.0f, then "120.0", then BigDecimal 120.0 with scale 1.
                    val mrcFromBarcode = barcodeArgs.kiz.stringMrc.toFloatOrNull()
                    val mrcString = mrcFromBarcode?.toString() ?: "0"
                    val mrcBigDecimal = BigDecimal(mrcString).setScale(1)
                    val filteredList = arrayListOf<DocDetails>()
                    for (nomenclature in arts) {
                        // Both values are set to scale 1. A coef of 10 becomes 10.0.
                        val nomenclatureCoefBigDecimal =
                            BigDecimal(nomenclature.barcode.coef.toString()).setScale(1)
                        // divide with only a rounding mode keeps the dividend's scale of 1. So
                        // 120.0 / 10.0 gives 12.0, and toBigInteger cuts it to 12. A coef of zero
                        // throws ArithmeticException, which the generic catch turns into
                        // HandleKm.Error.
                        val dividedMrc = mrcBigDecimal.divide(
                            nomenclatureCoefBigDecimal,
                            RoundingMode.HALF_EVEN
                        )
                        val targetMrc = dividedMrc.toBigInteger()
                        // A candidate is kept when its art name contains the per-unit price as
                        // text. With target 12, a name holding "12" matches.
                        if (nomenclature.art!!.name.contains(targetMrc.toString())) {
                            filteredList.add(nomenclature)
                        }
                    }
                    // The filter can only narrow the list. If no name matches, the original
                    // candidates are kept instead of emptying the list.
                    if (filteredList.isNotEmpty()) {
                        arts.clear()
                        arts.addAll(filteredList)
                    }
                }
                // Если в списке артикулов есть хоть один, который подходит - продолжаем записывать.
                val readyToContinue = arts.isNotEmpty()
                        && !this.isIncorrectArtsInUnregulatedPacks(arts, barcodeArgs)

                if (readyToContinue) {
                    // With one candidate, or without both licenses, the first element is checked.
                    // With several candidates this is simply the interactor's first one after
                    // filtering.
                    val isOneDocDetailsFounded = arts.size == 1
                    if (isOneDocDetailsFounded || !isAllowsRecordAllWithLicence()) {
                        // Сценарий. (Когда 1 номенклатура)
                        // ИЛИ сценарий. (Когда несколько номенклатур, при этом нет лицензии на
                        // разрешение записи, то есть проверять)
                        return Result.CheckItemOnArtScan(
                            docDetails = arts.first(),
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs
                        ).toRight()
                    } else {
                        // Сценарий. (Когда несколько номенклатур, при этом есть лицензия на
                        // разрешение записи, то есть не проверять)
                        return getResultForManyArts(
                            params = params,
                            arts = arts
                        ).toRight()
                    }
                } else {
                    // Reached when the filtering emptied the list or the unregulated-pack check
                    // failed. This differs from the ArtNotFound failure of checkEanScan.
                    return Failure.FeatureFailure.Document.HandleKm.ArtForMarkingNotFound.toLeft()
                }
            } else {
                return checkEanScan(doc, docInfo, taskSettings, arts, scanInfo, barcodeArgs)
            }
        } catch (remoteErr: HandledRemoteException) {
            // Ошибка в API, полученная из ответа.
            remoteErr.printStackTrace()
            // This catch must stay before the generic one. Otherwise the remote error would lose
            // its function and be reported as HandleKm.Error.
            return Failure.MainFailure.RemoteFailure.HandledError(
                function = remoteErr.function,
                exception = remoteErr,
            ).toLeft()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Also receives the SQLException and plain Exception that getDocDetailsFromTask throws
            // when the repository returns Left.
            return Failure.FeatureFailure.Document.HandleKm.Error(ex).toLeft()
        }
    }

    /** Обработка марки, когда подходящих артикулов не найдено, в зависимости от настроек скана EAN. */
    private fun checkEanScan(
        doc: Doc,
        docInfo: DocInfo,
        taskSettings: DocTaskSettings,
        arts: MutableList<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ): Either<Failure, Result> {
        // The first branch needs EAN scan type MARK_ART or AUTO with search by KM off. The second
        // needs a compare document with EAN scan DISABLE and non-empty arts. Coming from run,
        // non-empty arts here always means the single placeholder art.
        if ((doc.template.markingSettings.eanScanType == MarkEanScanType.MARK_ART
                    || doc.template.markingSettings.eanScanType == MarkEanScanType.AUTO)
            && !doc.template.markingSettings.isSearchByKM
            || (docInfo.isCompareDoc
                    && doc.template.markingSettings.eanScanType == MarkEanScanType.DISABLE
                    && arts.isNotEmpty())
        ) {
            // The new line is built only from the marking data: the decoded kiz and the modified
            // GS1 string.
            val docDetails = DocDetails()
            docDetails.kiz = barcodeArgs.kiz
            docDetails.gs1Barcode = barcodeArgs.modifiedGs1Barcode

            // Weight in grams from the code replaces qty only when the helper allows it. If the
            // code has no weight, the current qty is kept.
            if (isAllowRecordWeightIntoQty(docDetails.art, taskSettings)) {
                docDetails.qty = barcodeArgs.kiz?.weightGram ?: docDetails.qty
            }
            // Only the marking placeholder id is recorded as comparedArtId. The NULL_ART_ID
            // placeholder leaves it unset.
            if (arts.firstOrNull()?.art?.id == Constants.MARKING_ART_ID) {
                docDetails.comparedArtId = arts.first().art?.id
            }
            return Result.NextStep(
                docDetails = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            ).toRight()
        } else {
            // Reached for any other combination of the EAN settings, including an empty candidate
            // list with EAN scan disabled.
            return Failure.FeatureFailure.Document.HandleKm.ArtNotFound.toLeft()
        }
    }

    /**
     * Returns true only when collecting unregulated packs is enabled and the code is not a marking
     * code, as markingLocator decides, and no candidate is of type CIGARETTE or DRAG. A candidate
     * with a null art counts as not matching.
     */
    private fun isIncorrectArtsInUnregulatedPacks(
        arts: MutableList<DocDetails>,
        barcodeArgs: BarcodeArgs
    ): Boolean {
        return if (!settingsManager.docs().canCollectUnregulatedPack
            || barcodeArgs.isMarkingCode(markingLocator)
        ) {
            false
        } else {
            arts.none { it.art?.markType in listOf(MarkType.CIGARETTE, MarkType.DRAG) }
        }
    }

    /**
     * Сценарий. (Когда несколько номенклатур)
     * При приоритете поиска по заданию: если в задании по штрихкоду найдена ровно одна строка,
     * переходим к проверке соответствующей номенклатуры, иначе показываем все номенклатуры.
     */
    private suspend fun getResultForManyArts(
        params: Params,
        arts: MutableList<DocDetails>
    ): Result {
        // Only the TASK search priority consults the task lines. Every other priority shows all
        // candidates.
        if (params.doc.template.searchBarcodePriority != SearchBarcodePriority.TASK) {
            return Result.ShowAllArtsOnBarcode(
                docDetailsList = arts,
                scanInfo = params.scanInfo,
                barcodeArgs = params.barcodeArgs
            )
        }

        val docDetailsFromTask = getDocDetailsFromTask(params, arts)

        // Exactly one task line picks the candidate whose art id matches it. Zero task lines, or
        // more than one, show all candidates.
        return if (docDetailsFromTask.size == 1) {
            Result.CheckItemOnArtScan(
                docDetails = arts.first { it.art?.id == docDetailsFromTask.first().art?.id },
                scanInfo = params.scanInfo,
                barcodeArgs = params.barcodeArgs
            )
        } else {
            Result.ShowAllArtsOnBarcode(
                docDetailsList = arts,
                scanInfo = params.scanInfo,
                barcodeArgs = params.barcodeArgs
            )
        }
    }

    /** Получаем строки задания по артикулам, найденным в задании по штрихкоду. */
    private suspend fun getDocDetailsFromTask(
        params: Params,
        initialDocDetails: List<DocDetails>
    ): List<DocDetails> {
        // Uses the same output doc id list and operation type as run, so the task lookup matches
        // the interactor's context.
        val docOutIds = params.docInfo.getDocOutIdListIfParent(params.doc)
        // The GTIN from the decoded marking is preferred over the raw barcode.
        val targetBarcodeValue = params.barcodeArgs.kiz?.gtin ?: params.barcodeArgs.barcode ?: ""
        val operationType = params.docInfo.operationType

        val docDetailsFromTask = mutableListOf<DocDetails>()

        val artIdsFromTaskEither = docDetailsRepository.getArtIdsFromTaskByBarcode(
            docOutIds, targetBarcodeValue, operationType
        )
        // A Left is turned into an exception so that run's catch reports it. A local database
        // failure becomes SQLException, and any other failure becomes a plain Exception.
        val artIdsFromTask = when (artIdsFromTaskEither) {
            is Either.Left -> when (artIdsFromTaskEither.a) {
                is Failure.MainFailure.LocalDbFailure -> throw SQLException()
                else -> throw Exception()
            }
            is Either.Right -> artIdsFromTaskEither.b
        }
        // An empty id list gives an empty result. getResultForManyArts then shows all candidates.
        if (artIdsFromTask.isEmpty()) {
            return docDetailsFromTask
        } else {
            // Lines are collected for each art id found. An art with several task lines, or
            // several matching ids, pushes the count above one, and that leads to showing all
            // candidates.
            for (artIdFromTask in artIdsFromTask) {
                val artsDocDetailsByArtId = docDetailsRepository.getArtsDocDetailsByArtId(
                    docOutIds, artIdFromTask, targetBarcodeValue
                )
                docDetailsFromTask.addAll(artsDocDetailsByArtId)
            }
            return docDetailsFromTask
        }
    }

    /**
     * For every combination of the two manual-quantity flags, the bracketed expression is true.
     * For example, manual = true with restriction = true gives false || false || true. So the
     * result equals isWeightArt, and a null art gives false.
     */
    private fun isAllowRecordWeightIntoQty(art: Art?, taskSettings: DocTaskSettings): Boolean {
        val isManualEnterQty = taskSettings.isManualQuantity
        val isManualEnterQtyRestriction = settingsManager.template().manualEnterQty
        val isWeightArt = art?.measureType == MeasureType.WEIGHT
        val isRestriction = isManualEnterQty && !isManualEnterQtyRestriction
        return isWeightArt && (isRestriction || !isManualEnterQty || isManualEnterQtyRestriction)
    }

    /**
     * Разрешена ли запись в любую из нескольких номенклатур под одним штрихкодом.
     * Требуются обе лицензии: на проверку задания и на множественный штрихкод.
     */
    private fun isAllowsRecordAllWithLicence(): Boolean {
        // Both licenses are needed. Without either one, run checks the first candidate instead of
        // offering the choice.
        return licenseProvider.isAllowsTaskCheck() && licenseProvider.isAllowsMultiBarcode()
    }
}
