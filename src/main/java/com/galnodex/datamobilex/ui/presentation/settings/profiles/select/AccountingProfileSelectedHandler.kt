/*
 * Handles a pick from the accounting profile list. It launches on the main dispatcher, passes a
 * non-null profile to onCommit and then hides the bottom sheet; the index argument is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountingProfileSelectedHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (profile: ExchangeProfile) -> Unit,
) : (Int?, ExchangeProfile?) -> Unit {
    override fun invoke(index: Int?, profile: ExchangeProfile?) {
        coroutineScope.launch(Dispatchers.Main) {
            // A null profile skips the commit, but the sheet is still hidden on the next line.
            profile?.let(onCommit)
            bottomSheetState.hide()
        }
    }
}
