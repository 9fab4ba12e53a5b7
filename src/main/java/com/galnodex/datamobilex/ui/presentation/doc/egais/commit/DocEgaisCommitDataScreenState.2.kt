package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Remembered so recomposition reuses one state instead of resetting it.
 */
@Composable
fun rememberDocEgaisCommitDataScreenState(): DocEgaisCommitDataScreenState = remember { DocEgaisCommitDataScreenStateImpl() }
