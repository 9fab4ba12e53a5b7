/*
 * Wraps one Doc in a composable card slot that shows the Doc's head element content inside
 * AppCardBox.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.widgets.doc.WidgetDocHeadElementContent

internal class DocCardSlot(
    private val doc: Doc
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AppCardBox {
            // The card's width is capped at 250 dp and can be narrower.
            WidgetDocHeadElementContent(
                modifier = Modifier.widthIn(max = 250.dp),
                doc = doc
            )
        }
    }
}
