/*
 * Wraps a Float commit callback as a function object: each call passes the value to onCommit
 * first, then launches a coroutine in coroutineScope to hide the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InputNumberCommit(
        private val onCommit: (Float) -> Unit,
        private val coroutineScope: CoroutineScope,
        private val bottomSheetState: AppBottomSheetState,
) : (Float) -> Unit {

    override fun invoke(value: Float) {
        onCommit(value)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
