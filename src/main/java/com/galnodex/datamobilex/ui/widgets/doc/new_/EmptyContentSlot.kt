/*
 * Renders the empty-state placeholder for the new-docs widget as a composable slot that receives a
 * ColumnScope. Its texts come from string resources through the injected ResourcesProvider.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.widgets.WidgetPlaceholder

internal class EmptyContentSlot(
    private val resourcesProvider: ResourcesProvider
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The placeholder spans the full width of its parent. The title and subtitle strings are
        // fetched again on every recomposition, because the getString calls are not wrapped in
        // remember.
        WidgetPlaceholder(
            modifier = Modifier.fillMaxWidth(),
            iconId = R.drawable.icon_placeholder_widget_empty_docs,
            text = resourcesProvider.getString(R.string.placeholder_widget_new_docs_not_found_title),
            subtitle = resourcesProvider.getString(R.string.placeholder_widget_new_docs_not_found_subtitle),
        )
    }
}
