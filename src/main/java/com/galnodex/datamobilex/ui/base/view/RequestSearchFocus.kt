/*
 * Suspending wrapper that asks the given FocusRequester to move focus to its target.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestSearchFocus(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
