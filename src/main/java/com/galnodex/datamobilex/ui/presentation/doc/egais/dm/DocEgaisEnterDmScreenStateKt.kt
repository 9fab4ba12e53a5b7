/*
 * Creates the screen state once and keeps it across recompositions. remember has no keys, so later
 * contentState arguments are ignored.
 */
@file:JvmName("DocEgaisEnterDmScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.egais.dm

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun rememberDocEgaisEnterDmScreenState(
    contentState: DocEgaisEnterDmScreenState.ContentState
): DocEgaisEnterDmScreenState = remember {
    DocEgaisEnterDmScreenStateImpl(contentState)
}
