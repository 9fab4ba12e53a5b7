/*
 * Wraps the sheet's hide() call as a suspend block so that callers can pass it to launch.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
internal fun HideBottomSheetCoroutine(
    bottomSheetState: AppBottomSheetState,
): suspend CoroutineScope.() -> Unit = {
    bottomSheetState.hide()
}
