/*
 * Maps a bottom-sheet grid tile, by its index into the shared toolbar item array, to the details
 * it is drawn with; delete-docs tiles take the theme's negative menu-item color pair.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.negativeMenuItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import com.galnodex.datamobilex.ui.presentation.doc.DocToolbarMenuItem

internal class DocumentsToolbarMenuItemDetails(private val items: Array<DocToolbarMenuItem>) {
	@Composable
	public final fun invoke(index: Int, item: BottomSheetGridItem): BottomSheetGridItemDetails {
		// The index must lie within items, or the array lookup throws.
		return when (items[index]) {
			DocToolbarMenuItem.DELETE_DOCS -> {
				val colorPair: ColorPair = MaterialTheme.colors.negativeMenuItem
				BottomSheetGridItemDetails(colorPair)
			}
		}
	}
}
