/*
 * Click action that shows the hint bottom bar with the given title and hint text, using the
 * supplied sheet state and coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class OpenHintBottomBar(
    private val hint: String?,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val title: String,
) : () -> Unit {
    override fun invoke() {
        // A null hint makes the click do nothing, so fields without a hint can still use this
        // handler.
        hint?.let {
            showHintBottomBar(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = title,
                hint = it
            )
        }
    }

}
