/*
 * When invoked, commits the selected indices together with the values found at those indices.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.snapshots.SnapshotStateList

class MultiFlowListBottomSheetCommit(
    private val selectedValueState: SnapshotStateList<Int>?,
    private val commit: (List<Int>?, List<Any?>?) -> Unit,
    private val values: List<Any?>,
) : () -> Unit {
    override fun invoke() {
        // A null list sends two nulls. toList gives commit a plain copy, and an index past values'
        // end throws.
        commit(selectedValueState?.toList(), selectedValueState?.map{ values[it] })
    }

}
