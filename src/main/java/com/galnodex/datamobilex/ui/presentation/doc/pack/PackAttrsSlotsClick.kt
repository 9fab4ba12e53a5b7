/*
 * Opens the number input bottom sheet for the slots attribute, titled with the slots hint and
 * starting from the current slots text. The confirmed number is routed to PackAttrsSlotsChanged,
 * which writes it to the screen state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * On pack attributes slots click
 */
internal class PackAttrsSlotsClick(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val packAttrs: DocEnterPackScreenState.PackAttrs,
    private val screenState: DocEnterPackScreenState
) : Function0<Unit> {
    override fun invoke() {
        // The slots text is converted with toFloatOrNull, so "3" is shown as 3.0f. Text that
        // cannot be parsed gives null instead of throwing.
        showInputNumberBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.hint_doc_pack_enter_slots),
            value = packAttrs.slots.toFloatOrNull(),
            onCommit = PackAttrsSlotsChanged(screenState)
        )
    }
}
