/*
 * Builds the details for a bottom-sheet grid item from the current MaterialTheme's basicMenuItem
 * colour. The result is the same for every index and item, and it must be called during
 * composition.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails

@Composable
fun additionalMenuItemDetails(index: Int, item: BottomSheetGridItem): BottomSheetGridItemDetails {
    return BottomSheetGridItemDetails(
        MaterialTheme.colors.basicMenuItem
    )
}
