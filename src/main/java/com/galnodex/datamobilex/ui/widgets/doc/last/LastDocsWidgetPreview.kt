/*
 * Preview entry on PreviewHelperData that wraps the four-state widget preview content in
 * AppScaffold.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Composable
fun PreviewHelper.PreviewHelperData.LastDocsWidgetPreview() {
    AppScaffold {
        LastDocsWidgetPreviewContent()
    }
}
