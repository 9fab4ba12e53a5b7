/*
 * Turns a span function that takes scope, index and item into the (scope, index) form. It fetches
 * the item from the held list and then calls span.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.galnodex.datamobilex.common.obj.TemplateItem

internal class IndexedItemSpan(
    private val span: (LazyGridItemSpanScope, Int, TemplateItem) -> GridItemSpan,
    private val items: List<TemplateItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // An index outside items throws.
        val item = items[index]
        return span(scope, index, item)
    }
}
