/*
 * Creates a ChooseChildDocScreenStateImpl and keeps it across recompositions. By default it starts
 * LOADING with no documents.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.entities.ChildDocData

@Composable
fun rememberChooseChildDocScreenState(
    state: ChooseChildDocScreenState.ContentState = ChooseChildDocScreenState.ContentState.LOADING,
    list: List<ChildDocData> = emptyList(),
): ChooseChildDocScreenState = remember {
    // remember has no keys, so later changes to the state or list arguments are ignored.
    ChooseChildDocScreenStateImpl(state, list)
}
