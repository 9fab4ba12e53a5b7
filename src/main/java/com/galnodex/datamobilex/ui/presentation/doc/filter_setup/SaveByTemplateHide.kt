/*
 * Hides the bottom sheet first, then invokes the template save callback once hide has returned.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun saveByTemplateHide(
    bottomSheetState: AppBottomSheetState,
    onSaveByTemplateClicked: () -> Unit
) {
    bottomSheetState.hide()
    onSaveByTemplateClicked.invoke()
}
