/*
 * Resolves a picked index to a template, then commits it and hides the bottom sheet inside a
 * launched coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Обработчик выбора шаблона печати.
 */
internal class PrintTemplateSelectCallback(
    private val values: List<PrintTemplateItem>,
    private val coroutineScope: CoroutineScope,
    private val onCommit: (PrintTemplateItem) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, String?) -> Unit {
    override fun invoke(index: Int?, code: String?) {
        // A null index or an out-of-range one, such as 3 for a three-item list, does nothing, and
        // the code argument is ignored.
        index?.let { values.getOrNull(it) }?.let { item ->
            coroutineScope.launch {
                onCommit(item)
                bottomSheetState.hide()
            }
        }
    }
}
