package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * remember keeps this one instance across recompositions, creating it only on first composition.
 */
@Composable
fun rememberDocFilterSetupScreenState(): DocFilterSetupScreenState =
    remember { DocFilterSetupScreenStateImpl() }
