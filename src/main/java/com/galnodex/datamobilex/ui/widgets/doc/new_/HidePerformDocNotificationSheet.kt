/*
 * Only hides the given bottom sheet; no callback or document is involved.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hidePerformDocNotificationSheet(
    bottomSheetState: AppBottomSheetState
) {
    bottomSheetState.hide()
}
