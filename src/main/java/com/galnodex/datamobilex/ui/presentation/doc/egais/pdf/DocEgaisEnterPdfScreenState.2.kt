package com.galnodex.datamobilex.ui.presentation.doc.egais.pdf

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDocEgaisEnterPdfScreenState(): DocEgaisEnterPdfScreenState {
    // remember keeps one state instance across recompositions, not a new one each time.
    return remember { DocEgaisEnterPdfScreenStateImpl() }
}
