/*
 * Forwards each non-null screen data value from a flow to the bottom sheet state's handleEvent.
 * Null values are skipped.
 */
package com.galnodex.datamobilex.ui.base.view

import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор для [AppBottomSheetState.ScreenData], передаёт их в [AppBottomSheetState.handleEvent]
 */
internal class ScreenDataCollector(
    private val contentBottomSheetState: AppBottomSheetState,
) : FlowCollector<AppBottomSheetState.ScreenData?> {
    override suspend fun emit(value: AppBottomSheetState.ScreenData?) {
        // Exceptions from handleEvent are printed and swallowed, so emit returns normally and the
        // collecting flow is not failed.
        try {
            value?.let { contentBottomSheetState.handleEvent(it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
