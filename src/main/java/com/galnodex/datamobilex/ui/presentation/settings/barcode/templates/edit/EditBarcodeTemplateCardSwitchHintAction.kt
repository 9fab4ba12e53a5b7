/*
 * Click handler that opens the hint bottom sheet for a group title through showHintBottomBar. When
 * the hint is null, invoking it does nothing, so groups without a hint can still be given this
 * handler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class EditBarcodeTemplateCardSwitchHintAction(
    private val hint: String?,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val title: String,
): () -> Unit {
    override fun invoke() {
        hint?.also {
            showHintBottomBar(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = title,
                hint = it
            )
        }
    }
}
