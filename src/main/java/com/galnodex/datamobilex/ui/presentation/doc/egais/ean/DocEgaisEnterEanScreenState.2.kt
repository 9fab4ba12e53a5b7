package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDocEgaisEnterEanScreenState(): DocEgaisEnterEanScreenState {
    // remember keeps one instance across recompositions, but not across configuration changes.
    return remember { DocEgaisEnterEanScreenStateImpl() }
}
