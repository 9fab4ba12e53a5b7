/*
 * Hides the bottom sheet, then passes the chosen menu item and its document details to the click
 * callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType

internal suspend fun hideAndInvokeDocDetailMenuItemClicked(
    bottomSheetState: AppBottomSheetState,
    onDocDetailMenuItemClicked: (DocDetailMenuListItemType, DocDetails) -> Unit,
    item: DocDetailMenuListItemType,
    docDetail: DocDetails,
) {
    bottomSheetState.hide()
    // Runs only after hide() returns, and keeps the callback's own parameter order of item first,
    // details second.
    onDocDetailMenuItemClicked(item, docDetail)
}
