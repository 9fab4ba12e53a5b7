/*
 * Creates the screen state for a composable, starting in Loading; remember with no keys keeps the
 * same instance across recompositions.
 */
@file:JvmName("ChoiceWarehouseScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberChoiceWarehouseState(): ChoiceWarehouseScreenState {
    return remember {
        ChoiceClientScreenStateImpl(ChoiceWarehouseScreenState.ChoiceWarehouseState.Loading)
    }
}
