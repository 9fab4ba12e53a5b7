/*
 * Hides the bottom sheet first and then reports the clicked menu item type, together with its
 * document details, to onDocDetailMenuItemClicked, so the handler runs only after hide returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType

internal class HideSheetAndNotifyDocDetailMenuItem(
    private val bottomSheetState: AppBottomSheetState,
    private val onDocDetailMenuItemClicked: (DocDetailMenuListItemType, DocDetails) -> Unit,
    private val type: DocDetailMenuListItemType,
    private val details: DocDetails,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()

        onDocDetailMenuItemClicked(type, details)
    }

}
