/*
 * Provides the given values, each typed as some screen action handler, to the enclosed content, so
 * nested composables can read them.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.CompositionLocalProvider

import com.galnodex.datamobilex.ui.base.component.screen.ScreenActionHandler

@Composable
fun <T : ScreenActionHandler<*>> ActionHandlerScreen(
    vararg values: ProvidedValue<T>,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(*values, content = content)
}
