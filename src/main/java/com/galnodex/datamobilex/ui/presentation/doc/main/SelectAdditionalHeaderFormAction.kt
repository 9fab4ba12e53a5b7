/*
 * Opens the additional header form for the held form entity, then hides the bottom sheet it was
 * picked from, both in the caller's coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

class SelectAdditionalHeaderFormAction(
    private val navigator: DocNavigator,
    private val entity: DocFormEntity,
    private val state: AppBottomSheetState
) {
    suspend operator fun invoke() {
        navigator.navigateToAdditionalForm(
            DocFormNavigationData.Header(entity, false)
        )
        // Runs only after navigation returns, so if navigation throws, the sheet stays open.
        state.hide()
    }
}
