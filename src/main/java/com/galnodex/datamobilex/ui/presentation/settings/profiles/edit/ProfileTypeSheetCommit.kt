/*
 * Commits a choice from the profile-type bottom sheet by passing the chosen type to onCommit and
 * then hiding the sheet, both inside one coroutine launched on the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Коммит выбора типа профиля: передаёт выбранный тип в onCommit и закрывает sheet. */
internal class ProfileTypeSheetCommit(
    private val scope: CoroutineScope,
    private val onCommit: (ExchangeProfileType) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : Function2<Int?, ExchangeProfileType?, Unit> {

    override fun invoke(index: Int?, item: ExchangeProfileType?) {
        // A null item is ignored and the sheet stays open; the index is never read.
        if (item != null) {
            scope.launch {
                onCommit(item)
                bottomSheetState.hide()
            }
        }
    }
}
