/*
 * Draws one Doc as a card by wrapping the shared document head content in AppCardBox; callers draw
 * it by invoking the instance.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.widgets.doc.WidgetDocHeadElementContent

class DocCard(private val doc: Doc) {

    @Composable
    operator fun invoke() = AppCardBox {
        // Width is capped at 250 dp so a long header cannot stretch the card.
        WidgetDocHeadElementContent(
            modifier = Modifier.widthIn(max = 250.dp),
            doc = doc
        )
    }
}
