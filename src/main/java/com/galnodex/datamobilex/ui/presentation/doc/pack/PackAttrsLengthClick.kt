/*
 * Handles a click on the pack length by opening the number input bottom sheet with the length hint
 * as its title. The sheet commits its result through PackAttrsLengthChanged into the same screen
 * state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class PackAttrsLengthClick(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val packAttrs: DocEnterPackScreenState.PackAttrs,
    private val screenState: DocEnterPackScreenState
) : Function0<Unit> {
    override fun invoke() {
        // The stored length text is parsed for the starting value. For example, "40" becomes
        // 40.0f, and unparsable text becomes null.
        showInputNumberBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.hint_doc_pack_enter_length),
            value = packAttrs.length.toFloatOrNull(),
            onCommit = PackAttrsLengthChanged(screenState)
        )
    }
}
