/*
 * Renders CellCardListItem once inside the app's preview theme, using a sample cell, an empty Doc,
 * a DocInfo and DocViewEntity built with defaults, and do-nothing callbacks. This lets the item's
 * layout be checked without real data or handlers.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.theme.AppThemePreview

@Composable
private fun CellCardListItemPreview() = AppThemePreview {
    // The bare false is positional, so it must stay right after cell to bind to the same
    // parameter.
    CellCardListItem(
        modifier = Modifier.fillMaxWidth(),
        position = 3,
        filter = DMDocFilters.ALL_DATA,
        doc = Doc(),
        docInfo = DocInfo(licenseProvider),
        cell = Cell().apply {
            // Only name and barcode are set; every other Cell field keeps its default.
            name = "Нижняя полка"
            barcode = "094-234-3"
        },
        false,
        onCellClick = CellClickNoOpPreview,
        artNameOverflowMode = TextOverflowMode.VISIBLE,
        onCopyCell = CellStringNoOpPreview,
        data = DocViewEntity(),
        showCopyButton = false,
        onLongClick = null,
        coroutineScope = rememberCoroutineScope(),
    )
}
