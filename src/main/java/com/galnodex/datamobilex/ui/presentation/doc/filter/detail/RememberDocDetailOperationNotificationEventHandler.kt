/*
 * Gives a composable one notification event handler that survives recomposition.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDocDetailOperationNotificationEventHandler(
): DocDetailOperationNotificationEventHandler = remember {
    // With no keys, the handler is created once and kept while this call stays in composition.
    DocDetailOperationNotificationEventHandler()
}
