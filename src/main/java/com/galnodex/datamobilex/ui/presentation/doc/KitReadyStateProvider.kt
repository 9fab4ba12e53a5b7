/*
 * Computes a kit row's ready state from its logged, task and selected-item quantities, reading the
 * logged quantity from Compose state on each call so the result follows its changes.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.runtime.State
import com.galnodex.datamobilex.common.enums.KitReadyState
import com.galnodex.datamobilex.common.obj.DocDetails

internal class KitReadyStateProvider(
    private val docDetail: DocDetails,
    private val logQty: State<Float?>,
    private val isCheckUnitTask: Boolean
) : () -> KitReadyState? {
    override fun invoke(): KitReadyState? {
        // Rows that are not kits have no ready state.
        if (docDetail.rowType != DocDetails.Type.KIT) return null

        // A null logged quantity counts as 0, and the task quantity is the unit quantity when unit
        // checking is on.
        return KitReadyState.getByQty(
            logQty.value ?: 0F,
            if (isCheckUnitTask) docDetail.task.unitQty else docDetail.taskQty,
            docDetail.kitSelectedItemsQty
        )
    }
}
