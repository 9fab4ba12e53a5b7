/*
 * Commits a choice from the web-protocol bottom sheet by passing the chosen protocol to onCommit
 * and then hiding the sheet, both in one coroutine on the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Коммит выбора веб-протокола: передаёт выбранный протокол в onCommit и закрывает sheet. */
internal class WebProtocolSheetCommit(
    private val scope: CoroutineScope,
    private val onCommit: (WebProtocol) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) : Function2<Int?, WebProtocol?, Unit> {

    override fun invoke(index: Int?, item: WebProtocol?) {
        // A null item does nothing and the sheet stays open; the index is unused.
        if (item != null) {
            scope.launch {
                onCommit(item)
                bottomSheetState.hide()
            }
        }
    }
}
