/*
 * Builds grid cell details from the color of the menu item at the same index, which must lie
 * within filteredItems. The item argument is unused.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails

@Composable
private fun gridItemDetails(
    filteredItems: List<DocumentsMenuItem>,
    index: Int,
    item: BottomSheetGridItem
): BottomSheetGridItemDetails = BottomSheetGridItemDetails(filteredItems[index].getColor())
