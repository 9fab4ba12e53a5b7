/*
 * Shows the given name as title text that the user can scroll vertically when it is longer than
 * the space it has.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.TitleText

@Composable
fun ArtNameContent(name: String) {
    TitleText(
        name,
        modifier = Modifier.verticalScroll(state = rememberScrollState())
    )
}
