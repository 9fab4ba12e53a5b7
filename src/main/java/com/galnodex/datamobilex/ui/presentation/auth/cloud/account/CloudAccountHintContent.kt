/*
 * Turns a hint string into a composable lambda that draws HintContent.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.HintContent

internal class CloudAccountHintContent(
    private val hint: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The title is always blank; only the hint text changes.
        HintContent(title = "", hint = hint)
    }
}
