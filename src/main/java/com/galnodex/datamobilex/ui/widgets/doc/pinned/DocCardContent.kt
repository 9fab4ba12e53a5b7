/*
 * Renders one Doc as a card. invoke() puts the doc's head content inside an AppCardBox, using the
 * doc given at construction.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.widgets.doc.WidgetDocHeadElementContent

class DocCardContent(private val doc: Doc) {
    @Composable
    fun invoke() {
        AppCardBox {
            WidgetDocHeadElementContent(
                modifier = Modifier.widthIn(max = 250.dp),
                doc = doc,
            )
        }
    }
}
