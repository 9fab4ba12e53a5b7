/*
 * Wraps a swipe state so that invoking it from a CoroutineScope suspends until animatedClose
 * returns.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState
import kotlinx.coroutines.CoroutineScope

internal class DocItemRevealClose1(private val state: RevealSwipeState) {
    suspend operator fun CoroutineScope.invoke() = state.animatedClose()
}
