/*
 * Wraps the shared lambda_10 content in an AppCardBox with its default parameters and needs no
 * receiver.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal object ComposableSingletonsButtonsKt3 {
    @Composable
    operator fun invoke() {
        AppCardBox(content = ComposableSingletonsButtonsKt.lambda_10)
    }
}
