/*
 * A callback of a tare cell and a task list that shows the request-exist-tare-in-log confirmation
 * bottom sheet. It forwards the scope, resources provider, sheet state and view model fixed at
 * construction.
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
private class CommitRequestExistTareLauncher(
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
) : (Cell, List<BaseTaskEntity>) -> Unit {
    override fun invoke(tare: Cell, items: List<BaseTaskEntity>) {
        // Only the launch happens here: the tare and items are captured by the coroutine and
        // passed on unchanged, and invoke does not wait for the sheet work.
        coroutineScope.launch {
            showCommitRequestExistTareInLogBottomSheet(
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
