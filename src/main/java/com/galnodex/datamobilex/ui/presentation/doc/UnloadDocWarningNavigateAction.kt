/*
 * A function object that launches a coroutine which hides the bottom sheet and then navigates to
 * the pack-entry destination through the given DocNavigator.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Скрывает нижнюю панель и переходит к вводу упаковки
internal class UnloadDocWarningNavigateAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: DocNavigator
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // Hide runs first in the same coroutine, so navigate starts only after hide returns,
            // and it is skipped if hide throws.
            bottomSheetState.hide()

            navigator.navigate(
                DocDestinations.Document.Pack.Enter.data()
            )
        }
    }
}
