/*
 * Loads the items shown for one document filter and reports the outcome to the shared view model
 * only as ItemsLoading events. It picks which document details to send, runs the cells or details
 * load, and only if that succeeds loads the filter footer info. The two results are then joined
 * into one DocDetailsLoaded or CellsLoaded event, and a cells load also writes the view model's
 * cells. A returned or thrown failure becomes a Fail event, and cancellation becomes Canceled.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocCellsFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.ui.presentation.doc.cell.DocEnterCellViewModel.Event
import java.util.concurrent.CancellationException

private class LoadItemsByFilter(
    private val impl: DocEnterCellViewModelImpl,
    private val filter: DMDocFilters
) {
    suspend operator fun invoke(): Any = try {
        // Filled in once the cells/details load succeeds, read again after the footer info is loaded
        lateinit var loadResult: LoadDocCellsFilterDetailsUseCase.Result

        // For an INSERT whose template selects to insert art by art, the previous document's
        // details are used; every other case uses the current docDetails.
        val prevDocDetails = if (impl.docInfo.operationType == OperationType.INSERT) {
            if (impl.doc.template.isFromSelectToInsertArtByArt())
                impl.docInfo.previousDocDetails
            else
                impl.docDetails
        } else {
            impl.docDetails
        }

        // User filter values are sent only when user filters are on; kits are used only when the
        // operation's kit mode is ENABLED and docInfo has no kit yet.
        impl.loadDocCellsFilterDetailsUseCase.run(
            LoadDocCellsFilterDetailsUseCase.Params(
                doc = impl.doc,
                docInfo = impl.docInfo,
                barcodeArgs = impl.barcodeArgs,
                docDetails = prevDocDetails,
                docCellsFilter = filter,
                filterValues = if (impl.isUseUserFilters) impl.filterValues else emptyList(),
                scanInfo = impl.scanInfo,
                viewMode = impl.viewMode,
                moveDoneCellToEnd = impl.settingsManager.docs().moveDoneCellToEnd,
                isUseKits = impl.doc.getSettingsByType(impl.docInfo.operationType).useKitMode == DocUseKitMode.ENABLED && impl.docInfo.kitInfo == null,
            )
        ).flatMap { loadedItemsData ->
            loadResult = loadedItemsData
            // Runs only when the first load returned Right, so loadResult is always set before
            // doOnRight reads it.
            impl.loadDocFilterInfoUseCase.run(
                LoadDocFilterInfoUseCase.Params(
                    doc = impl.doc,
                    filterType = impl.filterType
                )
            )
        }.doOnLeft { fail ->
            impl.sendEvent(Event.ItemsLoading.Fail(fail))
        }.doOnRight { filterFooterData ->
            when (val loadedItemsData = loadResult) {
                is LoadDocCellsFilterDetailsUseCase.Result.DocDetails ->
                    impl.sendEvent(
                        Event.ItemsLoading.DocDetailsLoaded(
                            list = loadedItemsData.list,
                            docFooterData = filterFooterData.view,
                            docFooterLabel = filterFooterData.label,
                            activeFilter = filter,
                            itemsFastOperations = impl.docDetailCardFastOperations
                        )
                    )
                is LoadDocCellsFilterDetailsUseCase.Result.Cells -> {
                    // Scoped cells come first, then recommendation cells, with a null list counted
                    // as empty; for example, 3 scoped cells and null recommendations give 3 cells.
                    impl.cells = loadedItemsData.cellsInDocScope.orEmpty() + loadedItemsData.recommendationCells.orEmpty()
                    impl.sendEvent(
                        Event.ItemsLoading.CellsLoaded(
                            scopedCells = loadedItemsData.cellsInDocScope,
                            recommendationCells = loadedItemsData.recommendationCells,
                            docFooterData = filterFooterData.view,
                            docFooterLabel = filterFooterData.label,
                            activeFilter = filter,
                            itemsFastOperations = impl.docDetailCardFastOperations
                        )
                    )
                }
            }
        }
    } catch (e: CancellationException) {
        // Must stay before the Exception branch, which would otherwise report a cancel as Fail;
        // coroutine cancellation on the JVM extends this type.
        impl.sendEvent(Event.ItemsLoading.Canceled)
    } catch (e: Exception) {
        // Wraps thrown errors as a cells feature failure so they reach the UI through the same
        // Fail event as returned failures.
        impl.sendEvent(Event.ItemsLoading.Fail(
            Failure.FeatureFailure.Document.Cells.Error(e)
        ))
    }
}
