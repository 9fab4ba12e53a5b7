/*
 * Commits a prefix entered in a bottom sheet and then closes the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PrefixValueSheetCommit(
    private val onCommit: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // A null value is committed as the empty string, so onCommit always receives a non-null
        // String.
        onCommit(value.orEmpty())
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
