/*
 * Previews the app scaffold with a toolbar titled "Title" and the two demo indicators as its
 * content; the preview data argument is not used.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper

private object AppScaffoldDemoPreviewLambda : @Composable (PreviewHelper.PreviewHelperData) -> Unit {
    @Composable
    override fun invoke(data: PreviewHelper.PreviewHelperData) {
        AppScaffold(
            toolbarState = rememberAppToolbarState("Title"),
            content = AppScaffoldDemoIndicatorsLambda
        )
    }
}
