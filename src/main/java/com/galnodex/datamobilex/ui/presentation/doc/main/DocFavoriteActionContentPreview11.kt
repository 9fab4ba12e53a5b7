/*
 * Shows the four-item favorite-action preview inside AppScaffold with its drawer enabled.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * It can only be called where a PreviewHelperData receiver is in scope.
 */
@Composable
fun PreviewHelper.PreviewHelperData.DocFavoriteActionContentPreview11() {
    AppScaffold(withDrawer = true, content = { DocFavoriteActionContent4ItemsPreview() })
}
