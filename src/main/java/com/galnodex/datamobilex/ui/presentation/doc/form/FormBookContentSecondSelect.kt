/*
 * Hands a chosen form content entry to onSelectForm once the bottom sheet has been hidden, with
 * both steps running in a coroutine on the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FormBookContentSecondSelect(
    private val coroutineScope: CoroutineScope,
    private val appBottomSheetState: AppBottomSheetState,
    private val onSelectForm: (formContent: FormContentEntity) -> Unit
) : (FormContentEntity) -> Unit {
    override fun invoke(it: FormContentEntity) {
        // The launched Job is discarded, so callers cannot cancel or await this selection.
        coroutineScope.launch {
            appBottomSheetState.hide()
            onSelectForm(it)
        }
    }

}
