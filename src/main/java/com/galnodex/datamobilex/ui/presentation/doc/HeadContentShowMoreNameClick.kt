/*
 * Returns a click callback that passes the title to showFullDialog, remembered until the title or
 * callback changes.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun HeadContentShowMoreNameClick(
    showFullDialog: (String) -> Unit, title: String
): () -> Unit {
    return remember(title, showFullDialog) { { showFullDialog(title) } }
}
