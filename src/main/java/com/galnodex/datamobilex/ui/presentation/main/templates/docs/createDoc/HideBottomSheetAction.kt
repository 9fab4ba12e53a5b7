/*
 * Produces a click handler that launches a coroutine in the given scope to hide the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun HideBottomSheetAction(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
): () -> Unit {
    return { coroutineScope.launch(block = HideBottomSheetCoroutine(bottomSheetState)) }
}
