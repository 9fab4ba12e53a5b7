/*
 * Only closes the given bottom sheet, and no document callback runs.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideEnableOfflineSheet(state: AppBottomSheetState) {
    state.hide()
}
