/*
 * Previews the top bar with a plain modifier and a remembered toolbar state titled "Title"; the
 * call matches the other top bar preview, and its preview data is not used.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.PreviewHelper

private object AppTopBarPreviewLambda6 : @Composable (PreviewHelper.PreviewHelperData) -> Unit {
    @Composable
    override fun invoke(data: PreviewHelper.PreviewHelperData) {
        AppTopBar(
            modifier = Modifier,
            state = rememberAppToolbarState(
                title = "Title"
            )
        )
    }
}
