/*
 * Click action that writes its fixed completion status into the shared state; calling it again
 * keeps the same value rather than toggling it.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.MutableState

import com.galnodex.datamobilex.common.enums.DocState

internal class CompletionStatusSelectAction(
    private val selectedCompletionStatusState: MutableState<DocState.DocCompletionStatus>,
    private val item: DocState.DocCompletionStatus
) : () -> Unit {
    override fun invoke() {
        selectedCompletionStatusState.value = item
    }
}
