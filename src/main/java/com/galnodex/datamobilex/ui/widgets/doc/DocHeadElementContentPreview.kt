/*
 * Previews document head content by drawing three sample documents, each inside a card, with list
 * spacing between them.
 */
package com.galnodex.datamobilex.ui.widgets.doc

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox

/** Превью документа */
@Preview
@Composable
private fun DocHeadElementContentPreview() {
    AppThemePreview {
        // The range 0..2 is inclusive, so getPreviewDoc is called with 0, 1 and 2, and a spacer
        // follows every card, including the last.
        for (index in 0..2) {
            AppCard {
                AppCardBox {
                    WidgetDocHeadElementContent(Modifier, getPreviewDoc(index))
                }
            }
            Spacer(Modifier.height(AppSize.listSpacer))
        }
    }
}
