/*
 * Hides the bottom sheet, then passes the chosen source to the commit callback, while a null
 * source just closes the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun commitSelectedCheckKiSource(
    bottomSheetState: AppBottomSheetState,
    source: CheckKiSource?,
    onCommitClicked: (CheckKiSource) -> Unit
) {
    bottomSheetState.hide()
    source?.let(onCommitClicked)
}
