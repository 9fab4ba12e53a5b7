/*
 * Wraps a WebViewState as a composable card body that shows it through FastAccessWebView.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.google.accompanist.web.WebViewState

/**
 * Content of web view card.
 */
class FastAccessWebViewWithHtmlCardContent(private val webViewState: WebViewState) :
    @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(self: ColumnScope) {
        // What the web view shows is set by the state passed to the constructor.
        FastAccessWebView(webViewState)
    }
}
