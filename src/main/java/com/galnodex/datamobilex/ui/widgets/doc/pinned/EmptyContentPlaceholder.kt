/*
 * Shows the placeholder for when no pinned docs are found: a full-width widget with a fixed icon,
 * plus a title and subtitle read from resources each time it composes.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.widgets.WidgetPlaceholder

class EmptyContentPlaceholder(private val resourcesProvider: ResourcesProvider) {
    @Composable
    fun ColumnScope.invoke() {
        WidgetPlaceholder(
            modifier = Modifier.fillMaxWidth(),
            iconId = R.drawable.icon_placeholder_widget_empty_docs,
            text = resourcesProvider.getString(R.string.placeholder_widget_pinned_docs_not_found_title),
            subtitle = resourcesProvider.getString(R.string.placeholder_widget_pinned_docs_not_found_subtitle),
        )
    }
}
