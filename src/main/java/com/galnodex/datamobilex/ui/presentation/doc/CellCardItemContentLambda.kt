/*
 * Draws the body of a cell card. It works out a title for the cell and renders the head with the
 * cell's logged and task quantities. Below the head it stacks an optional barcode and description
 * at the top left, with an optional position chip at the bottom right. All inputs are fixed at
 * construction, and each call of invoke from a composable reads them again to build the same
 * layout.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.grayCounterChipStyle

internal class CellCardItemContentLambda(
    private val barcode: String,
    private val name: String,
    private val resourcesProvider: ResourcesProvider,
    private val isTare: Boolean,
    private val cell: Cell,
    private val colors: ColorPair,
    private val countDecimalSymbolsInQty: Int,
    private val artNameOverflowMode: TextOverflowMode,
    private val onShowArtName: (String) -> Unit,
    private val needShowBarcode: Boolean,
    private val needShowCounter: Boolean,
    private val position: Int?
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Without a barcode and a real name the row is shown as "no cell" / "no tare"
        val cellName = if (barcode.isEmpty() &&
            (name.isEmpty() ||
                    name == resourcesProvider.getString(R.string.title_doc_detail_cell_without_name))
        ) {
            if (isTare) {
                resourcesProvider.getString(R.string.title_doc_detail_without_tare)
            } else {
                resourcesProvider.getString(R.string.title_doc_detail_without_cell)
            }
        } else {
            // Otherwise the title falls back from the cell's own name to its barcode, then to the
            // without-name text; for example, name "" and barcode "A-01" give "A-01".
            cell.name.ifEmpty {
                cell.barcode.ifEmpty {
                    resourcesProvider.getString(R.string.title_doc_detail_cell_without_name)
                }
            }
        }

        // The trailing positional arguments are the same fixed values for every cell card.
        HeadContent(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            colors = colors,
            title = cellName,
            logQty = cell.qty,
            taskQty = cell.taskQty,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            artNameOverflowMode = artNameOverflowMode,
            onShowArtName = onShowArtName,
            false,
            false,
            false,
            0F,
            "",
            null
        )

        // The Box overlays the chip on the column, so the chip takes no row of its own and the Box
        // is as tall as its taller child.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(modifier = Modifier.align(Alignment.TopStart)) {
                // Barcode
                if (needShowBarcode) {
                    // Shows the constructor's barcode, which can differ from cell.barcode and can
                    // be empty even when this flag is set.
                    TitleSubtitleView(
                        modifier = Modifier
                            .align(Alignment.Start)
                            .wrapContentHeight(),
                        title = resourcesProvider.getString(R.string.title_doc_detail_cell_barcode),
                        subtitle = barcode,
                    )
                }

                // Description: only shown when there is actual text
                if (!cell.description.isNullOrEmpty()) {
                    TitleSubtitleView(
                        modifier = Modifier
                            .align(Alignment.Start)
                            .wrapContentHeight(),
                        title = resourcesProvider.getString(R.string.books_cells_description),
                        subtitle = cell.description.orEmpty(),
                    )
                }
            }

            // Counter
            if (needShowCounter) {
                // A null position is rendered as the text "null".
                Chip(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .wrapContentHeight(),
                    text = position.toString(),
                    style = grayCounterChipStyle(),
                    isSingleLine = true
                )
            }
        }
    }
}
