/*
 * Fills a column with a full-width placeholder built from a scan icon and a prompt string resolved
 * through ResourcesProvider.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.widgets.WidgetPlaceholder

// Card content prompting the user to scan a mark code
@Composable
fun ColumnScope.DocMarkingEnterKizPlaceholder(
	resourcesProvider: ResourcesProvider,
) {
	// As a ColumnScope extension, this can only be called inside a Column.
	WidgetPlaceholder(
		modifier = Modifier.fillMaxWidth(),
		iconId = R.drawable.placeholder_scan_ki,
		text = resourcesProvider.getString(R.string.title_action_scan_mark_code),
	)
}
