/*
 * Suspending function object that, when invoked, runs the held reveal-swipe state's animated close
 * and suspends until that call returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState
import kotlinx.coroutines.CoroutineScope

class CloseRevealSwipe(
    private val state: RevealSwipeState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        state.animatedClose()
    }
}
