/*
 * Forwards hotkey lists from the event bus to the document hotkey handler, dropping them while the
 * bottom sheet is visible.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

internal class HotkeyFlowCollector(
    private val hotkeyEventBus: HotkeyEventBus,
    private val bottomSheetState: AppBottomSheetState,
    private val hotkeyActionHandler: DocHotkeyActionHandler
) {
    /**
     * Suspends for as long as the hotkey flow keeps running; each emission is checked against the
     * bottom sheet's visibility at the moment it arrives.
     */
    suspend fun collectHotkeys() {
        hotkeyEventBus.hotkeyFlow.collect(object : FlowCollector<List<Hotkey>> {
            override suspend fun emit(value: List<Hotkey>) {
                if (!bottomSheetState.isVisible)
                    hotkeyActionHandler.handleHotkeyAction(value)
            }
        })
    }
}
