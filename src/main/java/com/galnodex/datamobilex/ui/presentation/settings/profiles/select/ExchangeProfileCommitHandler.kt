/*
 * Runs when a profile is picked, taking an optional index and profile: on the main dispatcher it
 * passes a non-null profile to onCommit, then hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExchangeProfileCommitHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (ExchangeProfile) -> Unit
) : (Int?, ExchangeProfile?) -> Unit {
    override fun invoke(index: Int?, item: ExchangeProfile?) {
        scope.launch(Dispatchers.Main) {
            // A null item skips the commit, but the sheet is still hidden; the index is never
            // used.
            item?.let { onCommit(it) }
            bottomSheetState.hide()
        }
    }
}
