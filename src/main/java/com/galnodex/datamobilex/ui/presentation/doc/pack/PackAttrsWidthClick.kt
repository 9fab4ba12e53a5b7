/*
 * Opens the number input bottom sheet titled with the width hint, starting from the current width.
 * The committed number is passed to PackAttrsWidthChanged, which updates the screen state,
 * following the same flow as the other pack attribute clicks.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Click handler of button to change width of pack on Doc Pack screen
 */
internal class PackAttrsWidthClick(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val packAttrs: DocEnterPackScreenState.PackAttrs,
    private val screenState: DocEnterPackScreenState
) : Function0<Unit> {
    override fun invoke() {
        // The width is parsed from its text with toFloatOrNull. For example, "30" becomes 30.0f,
        // while "30cm" cannot be parsed and becomes null.
        showInputNumberBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.hint_doc_pack_enter_width),
            value = packAttrs.width.toFloatOrNull(),
            onCommit = PackAttrsWidthChanged(screenState)
        )
    }
}
