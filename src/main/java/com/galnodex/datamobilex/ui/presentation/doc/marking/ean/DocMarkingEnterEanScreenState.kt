package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDocMarkingEnterEanScreenState(
): DocMarkingEnterEanScreenState {
    // Same instance across recompositions; a new one is created if this call leaves the
    // composition.
    return remember {
        DocMarkingEnterEanScreenStateImpl()
    }
}
