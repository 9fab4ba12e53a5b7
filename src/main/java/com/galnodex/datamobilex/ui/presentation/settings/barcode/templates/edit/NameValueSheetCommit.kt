package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Commit handler for the name-value sheet. Forwards the entered name
 * to [onCommit] and then collapses the sheet through
 * [HideNameValueSheet].
 */
internal class NameValueSheetCommit(
    private val onCommit: (String) -> Unit,
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override fun invoke(value: String) {
        // An empty name is forwarded as is; nothing here trims or checks it before onCommit runs.
        onCommit(value)
        scope.launch { HideNameValueSheet(bottomSheetState)() }
    }
}
