/*
 * Builds what a document filter screen lists, in one of two modes. In CELLS mode it returns the
 * cells already in the document's scope and, when online exchange allows it, cells recommended by
 * the server; both lists pass through the same narrowing step. In ARTS mode it returns document
 * rows cut by article. Both modes first append row sorting, chosen by the active filter, to the
 * caller's filter items. A Left from any helper ends the run and is returned unchanged, and any
 * thrown exception becomes a cells failure that wraps it.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.enums.TypeFilterCutViewInCells
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Both row queries are made by calling the injected row use cases' run directly inside this use
 * case's own run, so they happen in the same coroutine and their Either results are handled here.
 */
class LoadDocCellsFilterDetailsUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val getDocRowsByFilterForCellsWithCellsCutUseCase: GetDocRowsByFilterForCellsWithCellsCutUseCase,
    private val getDocRowsByFilterForCellsWithArtsCutUseCase: GetDocRowsByFilterForCellsWithArtsCutUseCase,
    private val cellsRepository: CellsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val docFilterDataRepository: DocFilterDataRepository,
) : UseCase<LoadDocCellsFilterDetailsUseCase.Result, LoadDocCellsFilterDetailsUseCase.Params>() {

    /**
     * scanInfo and barcodeArgs are read only by the server request for SELECT, searchFilterValue
     * only in ARTS mode and withKits only by the in-scope cell query; currentDocDetails supplies
     * the article, serial number, barcode, cell and box pack used by both cell sections.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo?,
        val barcodeArgs: BarcodeArgs?,
        val currentDocDetails: DocDetails?,
        val filter: DMDocFilters,
        val filterItems: List<DocFilterItem>,
        val viewMode: DocFilterViewModeInMix,
        val moveDoneCellToEnd: Boolean,
        val withKits: Boolean,
        val searchFilterValue: String?,
    )

    /**
     * CELLS mode always yields Cells and ARTS mode always yields DocDetails.
     */
    sealed class Result {
        /**
         * recommendationCells is null, not empty, whenever the server lookup is skipped;
         * cellsInDocScope is null when the row query returns null.
         */
        data class Cells(
            val cellsInDocScope: List<Cell>?,
            val recommendationCells: List<Cell>?,
        ) : Result()

        /**
         * The name shadows common.obj.DocDetails inside Result, which is why the list element type
         * is written with its full package.
         */
        data class DocDetails(
            val list: List<com.galnodex.datamobilex.common.obj.DocDetails>,
        ) : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val doc = params.doc
            val docInfo = params.docInfo
            val viewMode = params.viewMode
            val filter = params.filter
            val filterItems = params.filterItems
            val currentDocDetails = params.currentDocDetails
            val operationType = docInfo.operationType
            val moveDoneCellToEnd = params.moveDoneCellToEnd

            when (viewMode) {
                DocFilterViewModeInMix.CELLS -> {
                    // The in-scope list is fetched and narrowed before the server is asked for
                    // recommendations. A failure at this stage returns straight out of run, so no
                    // server request is made.
                    val cellsInDocScopeEither = when (val cellsEither = getCellsInDocumentScope(params)) {
                        is Either.Left -> Either.Left(cellsEither.a)
                        is Either.Right -> filterCells(cellsEither.b, doc, operationType, currentDocDetails)
                    }
                    val cellsInDocScope = when (cellsInDocScopeEither) {
                        is Either.Left -> return Either.Left(cellsInDocScopeEither.a)
                        is Either.Right -> cellsInDocScopeEither.b
                    }
                    // Recommendations go through the same filterCells step, so the current cell
                    // and the serial-number check apply to them too.
                    val recommendedEither = when (val cellsEither = getRecommendedCells(params)) {
                        is Either.Left -> Either.Left(cellsEither.a)
                        is Either.Right -> filterCells(cellsEither.b, doc, operationType, currentDocDetails)
                    }
                    val cellsRecomendation = when (recommendedEither) {
                        is Either.Left -> return Either.Left(recommendedEither.a)
                        is Either.Right -> recommendedEither.b
                    }

                    Either.Right(
                        Result.Cells(
                            cellsInDocScope = cellsInDocScope,
                            recommendationCells = cellsRecomendation,
                        )
                    )
                }

                DocFilterViewModeInMix.ARTS -> {
                    // ARTS mode applies the same extra sorting as CELLS mode, but its rows skip
                    // filterCells and the kit-mode article selection.
                    val filterItemsV2 = getAdditionFilterItems(
                        filterItems = filterItems,
                        filter = filter,
                        moveDoneCellToEnd = moveDoneCellToEnd,
                        doc = doc,
                    )

                    // When docInfo has no cell or no pack, an empty string is sent in its place.
                    val result =
                        getDocRowsByFilterForCellsWithArtsCutUseCase.run(
                            GetDocRowsByFilterForCellsWithArtsCutUseCase.Params(
                                filter,
                                operationType,
                                doc.template,
                                docInfo.getDocOutIdListIfParent(doc).toMutableList(),
                                DbDocTaskConst.TABLE,
                                DbDocLogConst.TABLE,
                                docInfo.cell?.barcode ?: "",
                                docInfo.pack ?: "",
                                docInfo.attributesToGroupBy,
                                filterItemsV2,
                                params.searchFilterValue,
                                0,
                                0,
                                TypeFilterCutViewInCells.ARTS,
                            )
                        )

                    // The row list is wrapped as-is; a Left keeps its original failure.
                    when (result) {
                        is Either.Left -> Either.Left(result.a)
                        is Either.Right -> Either.Right(Result.DocDetails(list = result.b))
                    }
                }
            }
        } catch (e: Exception) {
            // Only Exception subclasses are caught here, including any thrown inside the helpers
            // and the row use cases.
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.Document.Cells.Error(e))
        }
    }

    // Секция ячеек в документе с учетом фильтров (все ячейки добавленные в документ согласно настройкам вида разделения
    // на ячейки)
    private suspend fun getCellsInDocumentScope(
        params: Params,
    ): Either<Failure, List<Cell>?> {
        val doc = params.doc
        val docInfo = params.docInfo
        val filter = params.filter
        val filterItems = params.filterItems
        val currentDocDetails = params.currentDocDetails
        val operationType = docInfo.operationType
        // Settings are chosen by operation type, so the same document can have different cell
        // flags for SELECT and INSERT.
        val docSettings = doc.getSettingsByType(operationType)
        val moveDoneCellToEnd = params.moveDoneCellToEnd

        // Kit mode needs both conditions. For example, ENABLED with a cell entered before the
        // article gives false, and the article comes from currentDocDetails.
        val useKitMode = docSettings.useKitMode == DocUseKitMode.ENABLED &&
                docSettings.enterCellType == EnterCellType.AFTER_ART
        // In kit mode a missing kitInfo leaves details null, so artId below becomes an empty
        // string.
        val details = if (useKitMode) docInfo.kitInfo?.details else currentDocDetails

        val filterItemsV2 = getAdditionFilterItems(
            filterItems = filterItems,
            filter = filter,
            moveDoneCellToEnd = moveDoneCellToEnd,
            doc = doc,
        )

        // Only the article id follows the kit details. The serial number and barcode always come
        // from currentDocDetails, even in kit mode.
        return getDocRowsByFilterForCellsWithCellsCutUseCase.run(
            GetDocRowsByFilterForCellsWithCellsCutUseCase.Params(
                selectedFilter = filter,
                taskSettings = docSettings,
                docOutId = doc.outID,
                docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc).toMutableList(),
                operationType = operationType,
                tableTask = DbDocTaskConst.TABLE,
                tableLog = DbDocLogConst.TABLE,
                template = doc.template,
                artId = details?.art?.id ?: "",
                sn = currentDocDetails?.sn ?: "",
                barcode = currentDocDetails?.barcode?.barcode ?: "",
                filterItems = filterItemsV2,
                withKits = params.withKits,
            )
        )
    }

    // Секция рекомендованных ячеек (полученных с сервера)
    private suspend fun getRecommendedCells(
        params: Params,
    ): Either<Failure, List<Cell>?> {
        val doc = params.doc
        val docInfo = params.docInfo
        val scanInfo = params.scanInfo
        val barcodeArgs = params.barcodeArgs
        val currentDocDetails = params.currentDocDetails
        val operationType = docInfo.operationType
        val docSettings = doc.getSettingsByType(operationType)

        // All three conditions must hold before the server is called. For example, ONLINE
        // accounting with isGetCellsFromServer set but an offline document returns Right(null)
        // without any request.
        val isOnLineMode =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val isGetCellsFromServer = docSettings.isGetCellsFromServer
        val isServer = !doc.isOfflineMode

        if (!(isOnLineMode && isServer && isGetCellsFromServer))
            return Either.Right(null)

        val deviceId = settingsManager.app().deviceId
        val userId = settingsManager.session().userName
        val service = remoteExchangeProvider.service
        val docId = doc.outID
        val artId = currentDocDetails?.art?.id

        // For SELECT the scanned barcode is sent only when scanInfo marks it as isUplScanned. A
        // null scanInfo or null barcodeArgs sends an empty string.
        val response = when (operationType) {
            OperationType.SELECT -> {
                service.getArtCellsSelect(deviceId, userId, docId, artId.orEmpty(), currentDocDetails?.sn.orEmpty(), barcodeArgs?.barcode.takeIf { scanInfo?.isUplScanned ?: false }.orEmpty())
            }

            else -> {
                // For other operations the article id is sent only when there is no box pack. If
                // boxPack is "P1", artId is sent as "" and "P1" is sent as the pack; if boxPack is
                // null or empty, the article id is sent with an empty pack.
                val isOnlyArt = currentDocDetails?.boxPack.isNullOrEmpty()
                service.getArtCellsInsert(deviceId, userId, docId, if (isOnlyArt) artId.orEmpty() else "", currentDocDetails?.sn.orEmpty(), currentDocDetails?.boxPack.orEmpty())
            }
        }

        val cellsEither = when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> {
                // A null list passes through as Right(null). Each element is stored locally before
                // quantities are read, and the cast requires every element to be a CellEntity,
                // otherwise the exception reaches the catch in run.
                val all = response.b.all
                all?.forEach {
                    cellsRepository.insertOrUpdate(it as CellEntity)
                }
                Either.Right(all)
            }
        }

        return when (cellsEither) {
            is Either.Left -> Either.Left(cellsEither.a)
            is Either.Right -> {
                val cells = cellsEither.b
                // Each cell's qty is read from the document rows for this article (an empty id
                // when there is no current row). The first Left stops the loop and is returned,
                // while cells handled before it keep their new qty and stored state.
                cells?.forEach { cell ->
                    val either = docDetailsRepository.getQtyArtInCell(
                        typeTask = operationType,
                        docId = docId,
                        artId = artId.orEmpty(),
                        cell = cell.barcode
                    )
                    if (either is Either.Left) return either.a.toLeft()
                    if (either is Either.Right) cell.qty = either.b
                }
                Either.Right(cells)
            }
        }
    }

    private fun filterCells(
        cells: List<Cell>?,
        doc: Doc,
        operationType: OperationType,
        currentDocDetails: DocDetails?,
    ): Either<Failure, List<Cell>?> {
        // Narrowing happens in two independent steps: dropping the current row's cell, then
        // keeping only the cells allowed for the serial number.
        val docSettings = doc.getSettingsByType(operationType)

        // result starts as a mutable copy, so the caller's list is never changed by removeAt
        // below.
        var result = cells?.toMutableList()

        // When a template goes from select to insert article by article and the current row
        // already has a cell, that cell is not offered again. For example, cells A, B, C with
        // current cell B give A, C.
        if (
            doc.template.isFromSelectToInsertArtByArt &&
            operationType == OperationType.INSERT &&
            currentDocDetails?.cell != null
        ) {
            // A null or empty input is left unchanged here.
            if (!cells.isNullOrEmpty()) {
                result = cells.filter { it.barcode != currentDocDetails.cell?.barcode }.toMutableList()
            }
        }

        // The serial-number check runs only when cells are entered after the article, both task
        // checks are on and the current row has a serial number. Otherwise the list from the first
        // step is returned.
        return if (docSettings.enterCellType == EnterCellType.AFTER_ART &&
            docSettings.isCheckSnByTask && docSettings.isCheckCellByTask
            && !currentDocDetails?.sn.isNullOrEmpty()
        ) {
            val sn = currentDocDetails?.sn
            // The check is repeated on a local copy so that a non-null serial number can be passed
            // to the repository.
            if (!sn.isNullOrEmpty()) {
                val allowCellsEither = docDetailsRepository.getCellBarcodesForDeletingByArtIdAndSnEither(
                    docOutId = doc.outID,
                    artId = currentDocDetails?.art?.id.orEmpty(),
                    sn = sn,
                    operationType = operationType,
                )
                when (allowCellsEither) {
                    is Either.Left -> return allowCellsEither.a.toLeft()
                    is Either.Right -> {
                        val allowCells = allowCellsEither.b
                        // Оставляем только ячейки, разрешенные для данного товара и серийного номера
                        if (result != null) {
                            // The loop goes from the end so removeAt does not shift entries that
                            // are still to be checked. For example, [A, B, C] with only C allowed:
                            // index 2 is kept, then B and A are removed, giving [C].
                            for (i in result.size - 1 downTo 0) {
                                if (!allowCells.contains(result[i].barcode)) {
                                    result.removeAt(i)
                                }
                            }
                        }
                        Either.Right(result)
                    }
                }
            } else {
                Either.Right(result)
            }
        } else {
            Either.Right(result)
        }
    }

    private fun getAdditionFilterItems(
        filterItems: List<DocFilterItem>,
        filter: DMDocFilters,
        moveDoneCellToEnd: Boolean,
        doc: Doc,
    ): List<DocFilterItem> {
        // При ALL_DATA добавляем сортировку по признаку Выполнена (если выполненные переносятся в конец) и по id.
        // Для SELECTED сортировка по убыванию id, для LOST_SELECT, DISCREPANCY и TASK - по возрастанию id
        val resultItems = filterItems.toMutableList()
        // The extra items are appended after the caller's items and never replace them. Filters
        // not listed here return an unchanged copy.
        when (filter) {
            DMDocFilters.ALL_DATA -> {
                // The IS_DONE item is added only when moveDoneCellToEnd is set, and it always
                // comes before the ROW_ID item.
                if (moveDoneCellToEnd) {
                    resultItems.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(
                                type = DocFilterType.IS_DONE,
                            ),
                            filterValue = "",
                            sortType = SortTypeFields.ASC,
                        )
                    )
                }

                // Доп сорт по возрастанию по id
                resultItems.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(
                            type = DocFilterType.ROW_ID,
                        ),
                        filterValue = "",
                        sortType = SortTypeFields.ASC,
                    )
                )
            }

            DMDocFilters.SELECTED -> {
                resultItems.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(
                            type = DocFilterType.ROW_ID,
                        ),
                        filterValue = "",
                        sortType = SortTypeFields.DESC,
                    )
                )
            }

            DMDocFilters.LOST_SELECT,
            DMDocFilters.DISCREPANCY,
            DMDocFilters.TASK,
                -> {
                resultItems.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(
                            type = DocFilterType.ROW_ID,
                        ),
                        filterValue = "",
                        sortType = SortTypeFields.ASC,
                    )
                )
            }

            else -> {}
        }
        // A new list is returned each time, so repeated calls do not pile extra items onto the
        // caller's filterItems.
        return resultItems
    }
}
