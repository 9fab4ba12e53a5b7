/*
 * Shows the placeholder for when no documents are found: a full-width WidgetPlaceholder with the
 * empty-docs icon, plus a title and subtitle read through resourcesProvider.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.widgets.WidgetPlaceholder

class EmptyContentPlaceholder(private val resourcesProvider: ResourcesProvider) {

    /**
     * As a ColumnScope extension operator, this can only be invoked inside a column's content; the
     * strings are looked up again each time it composes.
     */
    @Composable
    operator fun ColumnScope.invoke() = WidgetPlaceholder(
        modifier = Modifier.fillMaxWidth(),
        iconId = R.drawable.icon_placeholder_widget_empty_docs,
        text = resourcesProvider.getString(R.string.placeholder_widget_last_docs_not_found_title),
        subtitle = resourcesProvider.getString(R.string.placeholder_widget_last_docs_not_found_subtitle)
    )
}
