/*
 * Acts as the commit callback for a name-entry bottom sheet: it closes the sheet and then forwards
 * the entered name.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EnterNameCommit(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (name: String) -> Unit,
) : (String?) -> Unit {
    override fun invoke(name: String?) {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide returns, and a null name just closes the sheet without calling
            // onCommit.
            name?.let { onCommit(it) }
        }
    }
}
