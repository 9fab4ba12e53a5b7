/*
 * Wraps a fixed hint string in a composable lambda, so each call during composition renders
 * HintContent with that text.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.HintContent

private class ShowHintBottomBarContent(
    private val hint: String,
) : @Composable () -> Unit
{
    @Composable
    override operator fun invoke() {
        HintContent(hint)
    }
}
