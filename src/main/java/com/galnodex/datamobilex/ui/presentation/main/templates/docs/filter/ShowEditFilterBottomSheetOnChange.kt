/*
 * Hides the bottom sheet in the given scope, then hands the edited text to the callback, mapping
 * null to an empty string so the callback never receives null.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowEditFilterBottomSheetOnChange(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onChange: (String) -> Unit,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        coroutineScope.launch {
            bottomSheetState.hide()
            onChange(value ?: "")
        }
    }
}
