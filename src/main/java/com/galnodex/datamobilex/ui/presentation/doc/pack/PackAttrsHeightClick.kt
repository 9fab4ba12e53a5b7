/*
 * Opens a number input bottom sheet titled with the height hint and starting from the current
 * height. The committed number goes to PackAttrsHeightChanged, which updates the screen state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * When user clicks Pack Attributes Height
 */
internal class PackAttrsHeightClick(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val packAttrs: DocEnterPackScreenState.PackAttrs,
    private val screenState: DocEnterPackScreenState
) : Function0<Unit> {
    override fun invoke() {
        // The height is kept as text. toFloatOrNull turns "12.5" into 12.5f, but gives null for
        // blank or non-numeric text such as "" or "abc", so the sheet then gets no starting value.
        showInputNumberBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.hint_doc_pack_enter_height),
            value = packAttrs.height.toFloatOrNull(),
            onCommit = PackAttrsHeightChanged(screenState)
        )
    }
}
