/*
 * Reacts to a tare cell by sounding an error and then opening the sn-not-found confirmation sheet.
 * Unlike the other two launchers, it takes no task list and passes the document detail fixed at
 * construction instead.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Функція для запуску відображення нижнього вікна запиту підтвердження
 * Якщо серійний номер не знайдено по списку завдань
 */
private class CommitSnNotFoundLauncher(
    private val screenComponent: DocEnterTareComponent,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
    private val docDetails: DocDetails
) : (Cell) -> Unit {
    override fun invoke(tare: Cell) {
        // The sound is requested directly in invoke, before the coroutine is launched, so it does
        // not depend on the sheet being shown.
        screenComponent.playSoundIfAllow(SoundType.ERROR)
        coroutineScope.launch {
            showCommitSnNotFoundInTaskBottomSheet(
                resourcesProvider,
                coroutineScope,
                bottomSheetState,
                viewModel,
                tare,
                docDetails
            )
        }
    }
}
