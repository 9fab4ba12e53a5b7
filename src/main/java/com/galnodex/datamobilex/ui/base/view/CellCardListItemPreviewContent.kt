/*
 * Draws one CellCardListItem preview from fixed sample data. The license provider comes from the
 * supplied preview data, and the two callback objects supply no-op handlers. Calling an instance
 * runs the composable invoke, which builds the document, cell, filter, info and view settings and
 * then passes them on.
 */
package com.galnodex.datamobilex.ui.base.view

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
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.presentation.doc.CellCardListItem

internal class CellCardListItemPreviewContent(private val previewData: PreviewHelper.PreviewHelperData) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier.fillMaxWidth()
        val doc = Doc()
        val cell = Cell().apply { name = "Нижняя полка" }
        val filters = DMDocFilters.ALL_DATA
        val info = DocInfo(previewData.licenseProvider)
        val mode = TextOverflowMode.VISIBLE
        val entity = DocViewEntity()
        // rememberCoroutineScope ties the scope to this composition, so any work launched from it
        // is cancelled when the preview leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // The arguments are positional, so they must follow CellCardListItem's parameter order;
        // the adjacent false and null values would swap silently if that order changed.
        CellCardListItem(
            modifier,
            3,
            filters,
            doc,
            info,
            cell,
            false,
            false,
            CellCardListItemPreviewCellClick.onCellClick,
            mode,
            CellCardListItemPreviewShowArtName.onShowArtName,
            null,
            entity,
            false,
            null,
            coroutineScope
        )
    }
}
