/*
 * Menu handler for a swipeable document row, mirroring the row click: it launches the swipe
 * state's animated close, then forwards the chosen menu item.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.ui.base.view.RevealSwipeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DocumentItemMenuClick(
    private val onMenuClick: (DocumentsMenuItem) -> Unit,
    private val scope: CoroutineScope,
    private val state: RevealSwipeState
) : (DocumentsMenuItem) -> Unit {
    override fun invoke(it: DocumentsMenuItem) {
        // The callback is not delayed by the animation, which runs in its own coroutine in the
        // given scope.
        scope.launch { state.animatedClose() }
        onMenuClick(it)
    }
}
