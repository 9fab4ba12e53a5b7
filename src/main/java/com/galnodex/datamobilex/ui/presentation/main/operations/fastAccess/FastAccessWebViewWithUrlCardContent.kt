/*
 * Wraps a WebViewState as a composable card body, drawn by the same FastAccessWebView call as the
 * HTML card.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.google.accompanist.web.WebViewState

/**
 * Content of web view card loaded from a URL.
 */
class FastAccessWebViewWithUrlCardContent(private val webViewState: WebViewState) :
    @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(self: ColumnScope) {
        // What this card shows is set by the state passed to the constructor.
        FastAccessWebView(webViewState)
    }
}
