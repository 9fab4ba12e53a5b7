/*
 * Holds the cells screen's found cell and mode in Compose state and applies CellsViewModel events
 * to it. handleEvent is the only path that changes the found cell. Failures are forwarded to the
 * NotificationBus, and a successful lookup replaces the current cell, which recomposes readers of
 * foundCell.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.cells

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CellsBookMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsViewModel.Event

class CellsScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialFoundCell: Cell?,
    initialMode: CellsBookMode
) : CellsScreenState() {

    /**
     * mutableStateOf makes reads of foundCell observable, so composables reading it recompose when
     * setFoundCell assigns a new value.
     */
    private var foundCellState by mutableStateOf(initialFoundCell)
    private var modeState by mutableStateOf(initialMode)

    private fun setFoundCell(cell: Cell?) {
        foundCellState = cell
    }

    override val foundCell: Cell?
        get() = foundCellState
    override val mode: CellsBookMode
        get() = modeState

    /**
     * The outer when has a single branch because Event's only subtype is BarcodeScanResult. The
     * inner when is exhaustive over its three subclasses.
     */
    override suspend fun handleEvent(event: Event, notificationBus: NotificationBus) {
        when (event) {
            is Event.BarcodeScanResult -> {
                when (event) {
                    is Event.BarcodeScanResult.Failed -> {
                        notificationBus.showError(event.failure)
                    }

                    is Event.BarcodeScanResult.CellNotFound -> {
                        // For a barcode such as "123", the message string is formatted with that
                        // barcode, and both strings are shown as a snackbar error.
                        val title = resourcesProvider.getString(R.string.error_cell_not_found)
                        val message = resourcesProvider.getString(
                            R.string.error_doc_cell_not_found_by_barcode_with_data,
                            event.barcode
                        )
                        val type = DisplayType.SNACKBAR
                        notificationBus.showError(FailureResult(title, message, displayType = type))
                    }

                    is Event.BarcodeScanResult.CellFound -> {
                        // This overwrites any previously found cell. The Failed and CellNotFound
                        // branches leave the current cell unchanged.
                        setFoundCell(event.cell)
                    }
                }
            }
        }
    }

}
