/*
 * Renders the given string through TitleText inside a vertical scroll, so long text stays readable
 * within a bounded container.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.TitleText

// Scrollable article name shown in the bottom sheet
@Composable
fun ArtNameTextContent(
	text: String
) {
	// The scroll state is remembered, so the position survives recomposition.
	TitleText(
		text = text,
		modifier = Modifier
			.verticalScroll(state = rememberScrollState()),
	)
}
