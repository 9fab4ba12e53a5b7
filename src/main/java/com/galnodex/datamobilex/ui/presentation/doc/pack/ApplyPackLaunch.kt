/*
 * Fire-and-forget wrapper usable as a plain () -> Unit click handler: each call launches a
 * coroutine in the given scope that runs ApplyPackHide.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action: запускаем в корутине Hide + Apply
 */
internal class ApplyPackLaunch(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onApplyPack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, before the sheet is hidden or the callback runs; a new
        // ApplyPackHide is built on each call, so nothing is kept between clicks.
        coroutineScope.launch {
            ApplyPackHide(bottomSheetState, onApplyPack).invoke()
        }
    }
}
