/*
 * Navigation destination that ignores its back stack entry and shows DocScreenStub.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object DocGraphDocumentEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = {
        DocScreenStub()
    }
}
