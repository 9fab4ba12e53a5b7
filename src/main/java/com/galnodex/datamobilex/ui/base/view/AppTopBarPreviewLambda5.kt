/*
 * Previews the top bar alone with a remembered toolbar state titled "Title"; the preview data
 * argument is ignored and only the default modifier is passed.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.PreviewHelper

private object AppTopBarPreviewLambda5 : @Composable (PreviewHelper.PreviewHelperData) -> Unit {
    @Composable
    override fun invoke(data: PreviewHelper.PreviewHelperData) {
        AppTopBar(
            modifier = Modifier,
            state = rememberAppToolbarState(title = "Title"),
        )
    }
}
