/*
 * Commits a Delimiter picked in a bottom sheet; null selections are dropped and the index argument
 * is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DelimiterSheetCommit(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (Delimiter) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, Delimiter?) -> Unit {
    override fun invoke(integer: Int?, delimiter: Delimiter?) {
        delimiter?.let {
            // Inside the launched coroutine onCommit runs first, then the sheet hides; neither
            // runs synchronously within invoke.
            coroutineScope.launch {
                onCommit(delimiter)
                bottomSheetState.hide()
            }
        }
    }
}
