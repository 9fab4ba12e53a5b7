/*
 * Works out a grid cell's span by passing the span scope and the list item at an index to the
 * given function.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class DocFilterItemsSpanAt(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>
) {
    /**
     * An index outside the list throws before the span function runs.
     */
    operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
