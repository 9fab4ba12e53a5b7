/*
 * Turns showing the do-tare confirmation bottom sheet into a callback of a tare cell and a task
 * list, with the scope, resources provider, sheet state and view model fixed at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Функція для запуску відображення нижнього вікна запиту підтвердження
 */
private class CommitDoTareLauncher(
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
) : (Cell, List<BaseTaskEntity>) -> Unit {
    override fun invoke(tare: Cell, items: List<BaseTaskEntity>) {
        // The sheet is shown in a new coroutine of the stored scope, so invoke does not wait for
        // it, and the work stops if that scope is cancelled.
        coroutineScope.launch {
            showCommitDoTareContentBottomSheet(
                resourcesProvider,
                coroutineScope,
                bottomSheetState,
                viewModel,
                tare,
                items
            )
        }
    }
}
