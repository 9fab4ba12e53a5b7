package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File

/**
 * Shows the empty-screen state while still passing four cells, so tareList is not empty even
 * though state is EMPTY_SCREEN. sortedBy compares names with String.compareTo, which goes by
 * UTF-16 code units rather than locale collation. For these names the result is Верхняя, Нижняя,
 * Ячейка отгрузки, Ячейка приемки.
 */
@Composable
@Preview("Empty screen loading | dark theme", device = Devices.PIXEL_7)
private fun DocEnterTareAfterArtInCellsScreenPreview() {
    AppThemePreview {
        DocEnterTareScreen(
            viewModel = getPreviewViewModel(PreviewHelper.scanManager),
            screenState = getPreviewScreenState(
                type = EnterCellType.AFTER_ART_IN_CELL,
                mix = DocFilterViewModeInMix.Tares,
                initialState = DocEnterTareScreenState.ScreenState.EMPTY_SCREEN,
                s = "",
                filters = DMDocFilters.ALL,
                initialCells = mutableStateListOf(
                    *getPreviewCells().sortedBy { it.name }.toTypedArray()
                )
            ),
            isUseSequenceScan = false,
            initialFocusedCellId = null,
            resultState = null,
            resultFlow = EmptyResultFlow,
            onDebugClick = {},
            onMainMenuDestination = {}
        )
    }
}

/**
 * Loading preview in PALLET_INCOME mode with the Articles view. It takes the default empty tare
 * and details lists, so only the loading state has anything to draw.
 */
@Composable
@Preview("Loading screen | dark theme", device = Devices.PIXEL_7)
private fun DocEnterTareLoadingScreenPreview() {
    AppThemePreview {
        DocEnterTareScreen(
            viewModel = getPreviewViewModel(PreviewHelper.scanManager),
            screenState = getPreviewScreenState(
                type = EnterCellType.PALLET_INCOME,
                mix = DocFilterViewModeInMix.Articles,
                initialState = DocEnterTareScreenState.ScreenState.LOADING,
                s = "",
                filters = DMDocFilters.ALL
            ),
            isUseSequenceScan = false,
            initialFocusedCellId = null,
            resultState = null,
            resultFlow = EmptyResultFlow,
            onDebugClick = {},
            onMainMenuDestination = {}
        )
    }
}

/**
 * Preview stub. Every action is a no-op, so taps and scans in the preview never reach storage,
 * tasks or a scanner. isUseSequenceScan is false here, which matches the value the previews pass
 * to the screen.
 */
private fun getPreviewViewModel(manager: ScanManager): DocEnterTareViewModel {
    return object : DocEnterTareViewModel() {
        override val snDocFormatUseCase = PreviewHelper.sNDocFormatUseCase
        override val scanManager: ScanManager = manager

        override fun onCommitDoTaskAsLog(
            tare: Cell,
            items: List<BaseTaskEntity>
        ) {
            // No-op
        }

        override fun onCommitCellNotFoundInTask(tare: Cell) {
            // No-op
        }

        override fun onCommitSnNotFoundInTask(tare: Cell) {
            // No-op
        }

        override fun onCommitRequestExistCellInLog(
            tare: Cell,
            items: List<BaseTaskEntity>
        ) {
            // No-op
        }

        override suspend fun init(
            doc: Doc,
            docInfo: DocInfo,
            cell: Cell,
            mode: EnterCellType,
            viewMode: DocFilterViewModeInMix,
            docDetails: DocDetails?,
            palletDetails: List<DocDetails>,
            scanInfo: ScanInfo?,
            barcodeArgs: BarcodeArgs?,
            docDetailWithoutTareName: String?
        ) {
            // No-op
        }

        override fun isUseSequenceScan(): Boolean =
            false

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
            // No-op
        }

        override fun onRfidScanned(rfidArgs: RFIDArgs) {
            // No-op
        }

        override fun reloadItems() {
            // No-op
        }

        override fun setFilter(
            filter: DMDocFilters,
            viewMode: DocFilterViewModeInMix,
            isUseUserFilters: Boolean
        ) {
            // No-op
        }

        override fun enterCell(tare: Cell) {
            // No-op
        }

        override fun checkTask(tare: Cell) {
            // No-op
        }

        override fun deleteArtFromDoc(
            docDetails: DocDetails,
            unknownArtName: String
        ) {
            // No-op
        }

        override fun deletePosition(docDetails: DocDetails) {
            // No-op
        }
    }
}

/**
 * Returns a fixed state for the previews. The string s becomes pack, and initialCells and
 * initialList default to empty lists.
 */
private fun getPreviewScreenState(
    type: EnterCellType,
    mix: DocFilterViewModeInMix,
    initialState: DocEnterTareScreenState.ScreenState,
    initialCell: Cell = Cell(),
    initialDetails: DocDetails? = null,
    s: String,
    filters: DMDocFilters,
    initialCells: SnapshotStateList<Cell> = mutableStateListOf(),
    initialList: SnapshotStateList<DocDetails> = mutableStateListOf(),
): DocEnterTareScreenState {
    return object : DocEnterTareScreenState() {

        override val imageFile: File? = null
        override var mode: EnterCellType = type
        override var viewMode: DocFilterViewModeInMix = mix
        override var state: DocEnterTareScreenState.ScreenState = initialState
        override var cell: Cell = initialCell
            /**
             * The setter is protected, so cell can only change from inside the state object.
             * Because applyCell is a no-op, cell keeps initialCell for the whole preview.
             */
            protected set
        override var docDetails: DocDetails? = initialDetails

        /**
         * Here the empty string from both previews is stored as pack, not as null.
         */
        override var pack: String? = s
            protected set

        override var isPackAllowed = true
        override var isAllowsTaskCheckByLicense = true
        override var isAllowPrintByLicense = true
        override var view = DocViewEntity()
        override var label = DocLabel()
        override var filter = filters
        /**
         * A single NAME filter item with NO_SORT, so the filter row has one entry to draw.
         */
        override var filterItems: SnapshotStateList<DocFilterItem> = mutableStateListOf(
            DocFilterItem(
                value = "123",
                fieldId = "1",
                field = DocFilterField(DocFilterType.NAME),
                title = "123",
                sortType = SortTypeFields.NO_SORT
            )
        )
        override var tareList: SnapshotStateList<Cell> = initialCells
        override var docDetailsList: SnapshotStateList<DocDetails> = initialList
        override var selectedPosition: Int? = 0
        /**
         * Exposes every CardFastOperation value, so each fast action can appear on the cards.
         */
        override val fastOperations =
            DocDetailCardViewData.CardFastOperation.values().toList()

        override fun applyPack(pack: String) {
            // No-op
        }

        override fun applyCell(cell: Cell) {
            // No-op
        }

        /**
         * Ignoring events means state, mode and the lists never leave their initial values while
         * the preview is shown.
         */
        override suspend fun handleScreenEvent(
            event: DocEnterTareViewModel.Event,
            notificationEvent: suspend (DocEnterTareScreenState.NotificationEvent) -> Unit
        ) {
            // No-op
        }
    }
}

private fun getPreviewDocDetails(): List<DocDetails> {
    return listOf(
        DocDetails().apply {
            art = Art().apply {
                name = "Большая, вкусная, сочная, красивая, жирная сосиска"
            }
        },
        DocDetails().apply {
            art = Art().apply {
                name = "Протухшая сосиска"
            }
        },
    )
}

/**
 * The quantities cover each relation to taskQty 10: 0 means not started, 5 is partial, 10 is
 * exactly done and 15 is over the task.
 */
private fun getPreviewCells(): List<Cell> {
    return listOf(
        Cell().apply {
            name = "Верхняя полка"
            barcode = "123"
            qty = 0F
            taskQty = 10F
        },
        Cell().apply {
            name = "Нижняя полка"
            barcode = "321"
            qty = 5F
            taskQty = 10F
        },
        Cell().apply {
            name = "Ячейка отгрузки"
            barcode = "321"
            qty = 10F
            taskQty = 10F
        },
        Cell().apply {
            name = "Ячейка приемки"
            barcode = "321"
            qty = 15F
            taskQty = 10F
        },
    )
}
