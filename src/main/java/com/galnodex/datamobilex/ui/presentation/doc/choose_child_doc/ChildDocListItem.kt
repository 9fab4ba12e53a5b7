/*
 * Renders one lazy-list row for a child document, looking it up by index and forwarding taps on it
 * to the click callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

class ChildDocListItem(
    private val items: List<ChildDocData>,
    private val onDocClick: (ChildDocData) -> Unit
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val data = items[index]
        // The click lambda captures this row's item, so the callback receives the document itself
        // rather than its index.
        ChildDocItemView(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            data = data,
            onClick = { onDocClick(data) }
        )
        // A spacer follows every row, the last one included.
        Spacer(Modifier.height(AppSize.listSpacer))
    }
}
