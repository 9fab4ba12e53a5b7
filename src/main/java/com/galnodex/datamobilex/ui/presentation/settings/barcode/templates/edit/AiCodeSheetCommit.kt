/*
 * Commits a code chosen in a bottom sheet; a null value does nothing, and the index argument is
 * ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AiCodeSheetCommit(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (String) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, String?) -> Unit {
    override fun invoke(integer: Int?, value: String?) {
        value?.let { aiCode ->
            coroutineScope.launch {
                onCommit(aiCode)
                bottomSheetState.hide()
            }
        }
    }
}
