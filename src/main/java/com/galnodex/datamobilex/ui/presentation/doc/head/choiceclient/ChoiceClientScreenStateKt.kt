/*
 * Creates the client-choice screen state starting in Loading, and remember keeps the same instance
 * across recompositions.
 */
@file:JvmName("ChoiceClientScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberChoiceClientState(): ChoiceClientScreenState = remember {
    ChoiceClientScreenStateImpl(ChoiceClientScreenState.ChoiceClientState.Loading)
}
