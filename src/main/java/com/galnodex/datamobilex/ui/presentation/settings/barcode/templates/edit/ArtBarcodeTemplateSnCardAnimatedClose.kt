/*
 * Suspends while the reveal-swipe state animates closed, so it must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

private suspend fun artBarcodeTemplateSnCardAnimatedClose(
    state: RevealSwipeState
) = state.animatedClose()
