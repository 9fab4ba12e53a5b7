/*
 * Supplies one span lambda for lazy grid items. It never reads its scope argument, so every item
 * gets the same span.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Item takes two grid columns.
internal object FullRowSpan: (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
