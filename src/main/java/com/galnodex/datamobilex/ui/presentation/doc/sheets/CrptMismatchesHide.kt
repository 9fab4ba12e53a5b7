/*
 * Only hides the sheet: no commit or dismiss callback follows, unlike CrptMismatchesHideThenCommit
 * for the same sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Скрыть шит несоответствий КМ. */
internal class CrptMismatchesHide(
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}
