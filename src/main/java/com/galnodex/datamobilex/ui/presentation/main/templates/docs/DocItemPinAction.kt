/*
 * Runs the pin action as a callable object by starting an animated close of the swipe state, then
 * calling onPinClick.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DocItemPinAction(
    private val coroutineScope: CoroutineScope,
    private val onPinClick: () -> Unit,
    private val state: RevealSwipeState,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so onPinClick runs without waiting for the close animation to
        // finish.
        coroutineScope.launch { state.animatedClose() }
        onPinClick()
    }
}
