/*
 * Hides the bottom sheet from a coroutine and does nothing else.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideDeleteDocSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
