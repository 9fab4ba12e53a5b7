/*
 * Array-backed span adapter that passes the grid span scope through and calls span with items[p2],
 * so an out-of-range index throws ArrayIndexOutOfBoundsException.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class CompletionItemSpanArray(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: Array<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan =
        span(p1, items[p2])
}
