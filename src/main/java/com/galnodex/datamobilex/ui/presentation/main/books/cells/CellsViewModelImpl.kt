package com.galnodex.datamobilex.ui.presentation.main.books.cells

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.cells.CellsByFilterDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Реализация класса [CellsViewModel] для управления операциями со списком ячеек хранения.
 *
 * Этот ViewModel предоставляет методы для фильтрации и обработки результатов сканирования штрихкодов, связанных с ячейками.
 * Он использует [CellsRepository] для работы с данными и отправки событий на UI.
 *
 * @param cellsRepository Репозиторий для работы с ячейками хранения.
 */
class CellsViewModelImpl(private val cellsRepository: CellsRepository) : CellsViewModel() {
    // Значение фильтра, используемое для фильтрации ячеек
    private var filterValue: String? = null

    // Адаптер для постраничного отображения списка ячеек
    private var cellPagerAdapter: ListPagerAdapter<Cell>? = ListPagerAdapter(
        150,
        50,
        {
            // The lambda reads filterValue each time a data source is created, so a refresh picks
            // up the current filter.
            CellsByFilterDataSource(cellsRepository, filterValue)
        }
    )

    // Поток данных ячеек для отображения
    override var cellsPagerFlow: Flow<PagingData<Cell>>? = cellPagerAdapter!!.flow

    /**
     * After this, onFilterChanged becomes a no-op because the adapter is null.
     */
    override fun onCleared() {
        cellPagerAdapter?.destroy()
        cellPagerAdapter = null
        cellsPagerFlow = null
        super.onCleared()
    }

    /**
     * Обрабатывает изменение значения фильтра.
     */
    override fun onFilterChanged(filterValue: String?) {
        // The filter must be stored before refresh, or the new data source would still query with
        // the old value.
        this.filterValue = filterValue
        cellPagerAdapter?.refresh()
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain { handleBarcodeScan(barcodeArgs) }
    }

    /**
     * Обрабатывает результат сканирования штрих-кода ячейки.
     * Выполняет поиск соответствующих ячеек и отправляет соответствующее событие.
     */
    private suspend fun handleBarcodeScan(barcodeArgs: BarcodeArgs) {
        // The repository lookup runs on the IO dispatcher; the result is handled back in the
        // calling coroutine's context.
        val cellsEither = withContext(Dispatchers.IO) {
            cellsRepository.getCellsByBarcode(barcodeArgs.barcode)
        }
        when (cellsEither) {
            is Either.Left -> {
                // The failure value is passed to the UI unchanged.
                sendEvent(Event.BarcodeScanResult.Failed(cellsEither.a))
            }

            is Either.Right -> {
                // An empty result is not an error: it is reported as CellNotFound with the scanned
                // barcode.
                if (cellsEither.b.isEmpty()) {
                    sendEvent(Event.BarcodeScanResult.CellNotFound(barcodeArgs.barcode))
                } else {
                    // When several cells match, only the first one is reported.
                    sendEvent(Event.BarcodeScanResult.CellFound(cellsEither.b.first()))
                }
            }
        }
    }
}
