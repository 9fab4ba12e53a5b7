/*
 * Commits a two-int range from a bottom sheet by splitting the pair into onCommit's two arguments,
 * then closes the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RangeIntValueSheetCommit(
    private val onCommit: (Int, Int) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (Pair<Int, Int>) -> Unit {
    override fun invoke(it: Pair<Int, Int>) {
        // Pair(2, 5) becomes onCommit(2, 5), keeping first and second in order.
        onCommit(it.first, it.second)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
